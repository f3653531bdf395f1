/*
 * Caches the home screen's title and favorites label as JSON and reads them back with defaults.
 * addToCache serializes an instance with Gson into the screens preferences file under its own key.
 * getFromCache parses it and replaces any null label with a bundled string resource, so both
 * labels come back set even when nothing was cached.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

// class to hold data for the home fragment
public class HomeScreen {
    /**
     * Same file as the other screen classes; the key below keeps this entry separate.
     */
    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
    private static final String PREF_KEY_HOME_SCREEN = "PREF_KEY_HOME_SCREEN";
    private String myFavorites;
    private String title;

    @Override
    public String toString() {
        return "HomeScreen{" +
                "title='" + title + '\'' +
                ", myFavorites='" + myFavorites + '\'' +
                '}';
    }

    public String getMyFavorites() {
        return myFavorites;
    }

    public void setMyFavorites(String myFavorites) {
        this.myFavorites = myFavorites;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * add the home screen labels to the cache
     * @param homeScreen - screen to add
     * @param context - context
     */
    public static void addToCache(HomeScreen homeScreen, Context context) {
        if (context != null) {
            // Only the two instance fields reach the JSON; Gson skips the static constants.
            String jsonHomeScreen = new Gson().toJson(homeScreen);

            SharedPreferences sharedPref = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(PREF_KEY_HOME_SCREEN, jsonHomeScreen);
            editor.apply();
        }
    }

    //get the home screen labels from the cache, falling back to the bundled strings
    @NonNull
    public static HomeScreen getFromCache(Context context) {
        HomeScreen homeScreen;

        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String jsonHomeScreen = prefs.getString(PREF_KEY_HOME_SCREEN, null);

        //build the screen object from json
        Gson gson = new Gson();
        // Null when nothing is stored under the key, since Gson returns null for a null string.
        homeScreen = gson.fromJson(jsonHomeScreen, HomeScreen.class);

        if (homeScreen == null) {
            homeScreen = new HomeScreen();
        }

        // A cached non-null label is kept even if empty; only a null one takes the resource text.
        homeScreen.setMyFavorites(homeScreen.getMyFavorites() != null ?
                homeScreen.getMyFavorites() :
                context.getString(R.string.home_fragment_my_favorites)
        );

        homeScreen.setTitle(homeScreen.getTitle() != null ?
                homeScreen.getTitle() :
                context.getString(R.string.home_fragment_title)
        );

        return homeScreen;
    }
}
