/*
 * Reads a bundles response in two passes: top-level items supply the level dropdown options, the
 * dropdown label and the header title, then each template child is turned into an FSTMTemplate by
 * deserializeTemplate. The option-to-level map from the first pass must be complete before
 * templates are read, because "t3" items are routed to levels by looking their component names up
 * in it. FSTMLevel objects are shared: one instance sits in the map and in every template that
 * references it, and it collects videos, attachments and input fields from all of them. The
 * template list and a screen object holding the title and dropdown label are then handed to the
 * caches.
 */
package com.velvitra.utils;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.velvitra.models.network.BundlesResponse;
import com.velvitra.models.network.Component;
import com.velvitra.models.network.Item;
import com.velvitra.models.ui.FSTMInputField;
import com.velvitra.models.ui.FSTMLevel;
import com.velvitra.models.ui.FSTMTemplate;
import com.velvitra.models.ui.FSTMVideo;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.FirstStepsToManagerScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*package*/final class FirstStepsToManagerUtils {

    private static final String TAG = "FirstStepsToManagerUtil";
    /**
     * Each content kind comes as a plain type and a "-t3" variant; only types ending in "t3" are
     * routed to levels, and the others attach to the template itself.
     */
    private static final Set<String> VIDEO_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "df-fstm-item-video",
            "df-fstm-item-video-t3"
    )));
    private static final Set<String> INPUT_FIELD_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "df-fstm-item-inputtext",
            "df-fstm-item-inputtext-t3"
    )));
    private static final Set<String> ATTACHMENT_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "df-fstm-item-pdf",
            "df-fstm-item-pdf-t3"
    )));

    private FirstStepsToManagerUtils() {
    }

    /*package*/
    static void deserializeAndCacheChildren(@NonNull final Context context,
                                            @Nullable final BundlesResponse bundlesResponse,
                                            final boolean cancelIfCached) {
        final List<FSTMLevel> allLevels = new ArrayList<>();
        // Keys are rewritten option names such as "level-2", which "t3" item components use as
        // their admin names.
        final Map<String, FSTMLevel> optionToLevelMap = new HashMap<>();
        // A null response, as the annotation allows, leaves the cache as it is.
        List<Item> items = bundlesResponse != null ? bundlesResponse.getBundles().getItems() : null;
        // A missing item list likewise returns before any caching.
        if (items == null) {
            Log.e(TAG, "Found no items");
            return;
        }
        // Both stay null when no matching component appears, and are then stored on the screen
        // object as null.
        String levelDropDownLabel = null;
        String headerTitle = null;

        for (Item item : items) {
            if (item.getType().equals("df-fstm-general")) {
                for (Component component : item.getComponents()) {
                    String adminName = component.getAdminName();
                    if (adminName.equals("level-dropdown-label")) {
                        levelDropDownLabel = component.getValue();
                    } else if (adminName.startsWith("level-dropdown-option-")) {
                        FSTMLevel level = new FSTMLevel();
                        level.setId(component.getId());
                        level.setName(component.getValue());
                        // Example: "level-dropdown-option-2" becomes option "level-2"; replaceAll
                        // treats the prefix as a regex, which here holds no special characters.
                        level.setOption(adminName.replaceAll("level-dropdown-option-", "level-"));
                        allLevels.add(level);
                        // A repeated option name replaces the earlier map entry, while both levels
                        // remain in allLevels.
                        optionToLevelMap.put(level.getOption(), level);
                    } else {
                        Log.d(TAG, "Unexpected adminName " + adminName);
                    }
                }

            }
            if (item.getType().equals("df-screen-info")) {
                // Collecting into a map first keeps the last value for a repeated admin name; a
                // later df-screen-info item without a header-title leaves the earlier title in
                // place.
                Map<String, String> values = new HashMap<>();
                for (Component component : item.getComponents()) {
                    values.put(component.getAdminName(), component.getValue());
                }
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (entry.getKey().equals("header-title")) {
                        headerTitle = entry.getValue();
                    }
                }
            }
        }
        List<FSTMTemplate> templateList = new ArrayList<>();
        // bundlesResponse is non-null here, since a null response returned above.
        List<Item> children = bundlesResponse.getBundles().getChildren();
        // Returning here skips both caches even though the level data was parsed.
        if (children == null) {
            Log.e(TAG, "Found no children");
            return;
        }
        for (Item item : children) {
            String type = item.getType();
            // Only the two template types are deserialized; other children are logged and dropped,
            // so the cached list keeps the order of the accepted children.
            if (TextUtils.equals(type, "df-fstm-template") || TextUtils.equals(type, "df-fstm-template-3")) {
                templateList.add(deserializeTemplate(item, optionToLevelMap));
            } else {
                Log.d(TAG, "Expected \"df-fstm-template\" or \"df-fstm-template-3\" found " + type);
            }
        }
        // cancelIfCached is passed through unchanged; the screen object below is cached without
        // it.
        CacheUtils.addTemplateList(templateList, context, cancelIfCached);
        FirstStepsToManagerScreen firstStepsToManagerScreen = new FirstStepsToManagerScreen();
        firstStepsToManagerScreen.setTitle(headerTitle);
        firstStepsToManagerScreen.setLevelDropDownLabel(levelDropDownLabel);
        FirstStepsToManagerScreen.addToCache(firstStepsToManagerScreen, context);
    }

    /**
     * Builds one template from a template child: each inner item is assigned to the template or,
     * for "t3" types, to the levels it flags true, and copy components set the template's
     * headline, marketing text and button label. Items without components, and "t3" items flagging
     * no known level, are skipped.
     */
    @CheckResult
    @NonNull
    private static FSTMTemplate deserializeTemplate(@NonNull final Item templateItem,
                                                    @NonNull final Map<String, FSTMLevel> optionToLevelMap) {
        FSTMTemplate template = new FSTMTemplate();
        template.setId(templateItem.getId());

        for (Item item : templateItem.getItems()) {
            // A null type becomes the string "null", which matches no known type, so the item's
            // components are only logged.
            String type = item.getType() != null ? item.getType() : "null";
            List<Component> components = item.getComponents();
            if (components == null) {
                Log.e(TAG, "No components");
                continue;
            }
            // Stays empty for non-"t3" types, which is what sends their objects to the template
            // instead of to levels.
            List<FSTMLevel> levels = new LinkedList<>();
            // "t3" items are assigned to the levels flagged true in their components
            if (type.endsWith("t3")) {
                for (Component component : components) {
                    String adminName = component.getAdminName();
                    // parseBoolean yields true only for "true" in any letter case, so null or
                    // other values never assign a level.
                    boolean value = Boolean.parseBoolean(component.getValue());
                    if (adminName != null && optionToLevelMap.containsKey(adminName) && value) {
                        FSTMLevel level = optionToLevelMap.get(adminName);
                        // Guards against a repeated flag component adding the same video or field
                        // to a level twice; the template also records each level once.
                        if (!levels.contains(level)) {
                            levels.add(level);
                        }
                        if (!template.getLevels().contains(level)) {
                            template.getLevels().add(level);
                        }
                    }
                }
                // Example: a "df-fstm-item-video-t3" whose flags are all "false", or name options
                // missing from the map, creates no video at all.
                if (levels.isEmpty()) {
                    Log.w(TAG, "Failed to find level for item wtih type " + type);
                    continue;
                }
            }
            // Declared outside the branch so the component loop below can fill in the URLs; it is
            // non-null whenever the type is a video type.
            FSTMVideo video = null;
            if (VIDEO_TYPES.contains(type)) {
                video = new FSTMVideo();
                video.setId(item.getId());
                if (levels.isEmpty()) {
                    template.getVideos().add(video);
                } else {
                    // The same instance goes into every flagged level, so URLs set later in the
                    // component loop show up in all of them.
                    for (FSTMLevel level : levels) {
                        level.getVideos().add(video);
                    }
                }
            }
            if (ATTACHMENT_TYPES.contains(type)) {
                Training pdf = new Training(item, Collections.<String, String>emptyMap());
                if (levels.isEmpty()) {
                    template.getAttachments().add(pdf);
                } else {
                    for (FSTMLevel level : levels) {
                        level.getAttachments().add(pdf);
                    }
                }
                // The Training is built from the whole item and an empty map, and this continue
                // skips the component loop, so attachment components are not read here.
                continue;
            }
            FSTMInputField fstmInputField = null;
            // Like the video, this object is added to its lists first and filled in by the
            // component loop afterwards.
            if (INPUT_FIELD_TYPES.contains(type)) {
                fstmInputField = new FSTMInputField();
                fstmInputField.setId(item.getId());
                if (levels.isEmpty()) {
                    template.getInputFields().add(fstmInputField);
                } else {
                    for (FSTMLevel level : levels) {
                        level.getInputFields().add(fstmInputField);
                    }
                }
            }

            for (Component component : components) {
                String adminName = component.getAdminName();
                // level flags were handled above
                if (adminName == null || adminName.startsWith("level")) {
                    continue;
                }
                // Copy items write straight to the template, so with several copy items the last
                // value of each field wins.
                if (TextUtils.equals(type, "df-fstm-item-copy")) {
                    switch (adminName) {
                        case "headline":
                            template.setHeadline(component.getValue());
                            break;
                        case "marketing-text":
                            template.setMarketingText(component.getValue());
                            break;
                        case "next-button-label":
                            template.setNextButtonLabel(component.getValue());
                            break;
                        default:
                            Log.d(TAG, "Unhandled adminName: " + adminName);
                            break;
                    }
                } else if (VIDEO_TYPES.contains(type)) {
                    switch (adminName) {
                        case "download-video-link":
                            video.setVideoUrl(component.getValue());
                            break;
                        case "thumbnail":
                            video.setVideoThumbnailUrl(component.getValue());
                            break;
                        default:
                            Log.d(TAG, "Unhandled adminName: " + adminName);
                            break;
                    }
                } else if (INPUT_FIELD_TYPES.contains(type)) {
                    switch (adminName) {
                        case "field-label":
                            fstmInputField.setFieldLabel(component.getValue());
                            break;
                        case "placeholder-text":
                            fstmInputField.setPlaceholderText(component.getValue());
                            break;
                        default:
                            Log.d(TAG, "Unhandled adminName: " + adminName);
                            break;
                    }
                } else {
                    // Any other type, including "null" and "t3" types outside the three sets, only
                    // logs once per component.
                    Log.d(TAG, "Unexpected type " + type);
                }
            }
        }
        return template;
    }
}
