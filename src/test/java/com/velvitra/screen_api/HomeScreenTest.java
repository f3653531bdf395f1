/*
 * Checks that HomeScreen.getFromCache returns the app's bundled string resources while nothing is
 * cached. After addToCache it returns the server values, and any label the server copy leaves
 * unset still falls back to its bundled string.
 */
package com.velvitra.screen_api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velvitra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void givesTheBundledLabelsUntilServerLabelsAreCached() {
        Context context = RuntimeEnvironment.getApplication();
        HomeScreen bundled = HomeScreen.getFromCache(context);
        assertEquals(context.getString(R.string.home_fragment_title), bundled.getTitle());
        assertEquals(context.getString(R.string.home_fragment_my_favorites), bundled.getMyFavorites());

        // Only the title is set, so the cached copy has a server title and no favorites label,
        // which is what the fallback check below needs.
        HomeScreen fromServer = new HomeScreen();
        fromServer.setTitle("Welcome");
        HomeScreen.addToCache(fromServer, context);

        HomeScreen cached = HomeScreen.getFromCache(context);
        assertEquals("Welcome", cached.getTitle());
        // a label the server left out still falls back to the bundled string
        assertEquals(context.getString(R.string.home_fragment_my_favorites), cached.getMyFavorites());
    }
}
