/*
 * Checks that the user screen's labels, and the USER menu entry title drawn from them, come from
 * the cached UserScreen once one is stored, with bundled strings for each label it leaves unset.
 */
package com.velvitra.screen_api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velvitra.models.ui.MenuEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserScreenTest {

    @Test
    public void labelsFallBackToTheBundledStrings() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is cached, the menu title is the bundled Settings string.
        assertEquals("Settings", MenuEntry.USER.getTitleString(context));

        UserScreen fromServer = new UserScreen();
        fromServer.setTitle("Profile");
        fromServer.setSaveButtonLabel("Keep");
        UserScreen.addToCache(fromServer, context);

        UserScreen cached = UserScreen.getFromCache(context);
        // The menu entry now reads the cached title, so its text follows the cache rather than a
        // fixed resource.
        assertEquals("Profile", MenuEntry.USER.getTitleString(context));
        assertEquals("Keep", cached.getSaveButtonLabel());
        // Skip, the terms label and the FBO placeholder were never set on the server copy, so
        // these show the fallback.
        assertEquals("Skip", cached.getSkipButtonLabel());
        assertEquals("I accept the terms of use", cached.getAcceptanceOfTermsLabel());
        assertEquals("FBO ID", cached.getFboIdPlaceholder());
    }
}
