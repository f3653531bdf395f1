/*
 * Feeds a first-steps bundle, parsed by Gson into a BundlesResponse, through
 * deserializeAndCacheChildren and reads the results back through CacheUtils and
 * FirstStepsToManagerScreen. The bundle's general item supplies the level names and the drop-down
 * label, its screen-info item supplies the title, and each child becomes a template. Items of the
 * t3 types end up on the levels whose level flag is true rather than on the template. A second
 * call with no response must leave the earlier cache in place.
 */
package com.velvitra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.velvitra.models.network.BundlesResponse;
import com.velvitra.models.ui.FSTMLevel;
import com.velvitra.models.ui.FSTMTemplate;
import com.velvitra.screen_api.FirstStepsToManagerScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstStepsToManagerUtilsTest {

    // a first-steps bundle as the server sends it: two levels, one template with a video for
    // level 1, a pdf for level 2, and an input field flagged for no level
    private static final String BUNDLE = """
            {"bundles": {
              "items": [
                {"id": "g", "type": "df-fstm-general", "components": [
                  {"adminName": "level-dropdown-label", "value": "Your level"},
                  {"id": "L1", "adminName": "level-dropdown-option-1", "value": "Bronze"},
                  {"id": "L2", "adminName": "level-dropdown-option-2", "value": "Silver"}]},
                {"id": "s", "type": "df-screen-info", "components": [
                  {"adminName": "header-title", "value": "First steps"}]}],
              "children": [
                {"id": "T1", "type": "df-fstm-template", "items": [
                  {"id": "C1", "type": "df-fstm-item-copy", "components": [
                    {"adminName": "headline", "value": "Welcome"}]},
                  {"id": "V1", "type": "df-fstm-item-video-t3", "components": [
                    {"adminName": "level-1", "value": "true"},
                    {"adminName": "level-2", "value": "false"},
                    {"adminName": "download-video-link", "value": "/files/videos/v1.mp4"}]},
                  {"id": "P1", "type": "df-fstm-item-pdf-t3", "sequence": 2, "components": [
                    {"adminName": "level-2", "value": "true"},
                    {"adminName": "title", "value": "Plan"},
                    {"adminName": "binary-file", "value": "/files/pdf/plan.pdf"}]},
                  {"id": "I1", "type": "df-fstm-item-inputtext-t3", "components": [
                    {"adminName": "level-1", "value": "false"},
                    {"adminName": "field-label", "value": "Goal"}]}]}]}}
            """;

    @Test
    public void parsesLevelsAndAttachesT3ItemsToTheirLevels() {
        Context context = RuntimeEnvironment.getApplication();
        // Starting from the JSON that Gson maps means the test also covers the model mapping, not
        // only the deserializer.
        BundlesResponse response = new Gson().fromJson(BUNDLE, BundlesResponse.class);

        FirstStepsToManagerUtils.deserializeAndCacheChildren(context, response, true);

        List<FSTMTemplate> templates = CacheUtils.getTemplateList(context);
        assertEquals(1, templates.size());
        FSTMTemplate template = templates.get(0);
        assertEquals("T1", template.getId());
        assertEquals("Welcome", template.getHeadline());
        // The two levels come from the two level-dropdown-option components of the general item,
        // in bundle order.
        assertEquals(2, template.getLevels().size());

        FSTMLevel bronze = template.getLevels().get(0);
        assertEquals("L1", bronze.getId());
        assertEquals("Bronze", bronze.getName());
        // The option string level-1 is the same admin name the items use as their flag, which is
        // how V1, with level-1 true, ends up on Bronze.
        assertEquals("level-1", bronze.getOption());
        assertEquals(1, bronze.getVideos().size());
        assertEquals("/files/videos/v1.mp4", bronze.getVideos().get(0).getVideoUrl());
        // Bronze has no attachments because P1 sets only level-2 true; V1 has level-2 false, so
        // Silver gets no video.
        assertTrue(bronze.getAttachments().isEmpty());

        FSTMLevel silver = template.getLevels().get(1);
        assertEquals("Silver", silver.getName());
        assertTrue(silver.getVideos().isEmpty());
        // The attachment keeps its item id P1 as its unique id and takes its title from the title
        // component.
        assertEquals("P1", silver.getAttachments().get(0).getUniqueID());
        assertEquals("Plan", silver.getAttachments().get(0).getTitle());

        // the input field flagged for no level is dropped, not put on the template
        assertTrue(template.getInputFields().isEmpty());
        // I1 has level-1 false and no level-2 component, so it matches no level at all.
        assertTrue(bronze.getInputFields().isEmpty() && silver.getInputFields().isEmpty());
        // None of the t3 items land on the template itself; only the headline, from the copy item
        // C1, comes from the template's own items.
        assertTrue(template.getVideos().isEmpty() && template.getAttachments().isEmpty());

        // The same call also cached the screen labels: the header-title of df-screen-info and the
        // level-dropdown-label of the general item.
        FirstStepsToManagerScreen screen = FirstStepsToManagerScreen.getFromCache(context);
        assertEquals("First steps", screen.getTitle());
        assertEquals("Your level", screen.getLevelDropDownLabel());

        // a response without a body keeps what is cached
        FirstStepsToManagerUtils.deserializeAndCacheChildren(context, null, false);
        // Reading index 0 shows the list from the first call is still there and was not replaced
        // by an empty one.
        assertEquals("T1", CacheUtils.getTemplateList(context).get(0).getId());
    }
}
