/*
 * Caches the two First Steps to Manager labels as JSON and reads them back with defaults.
 * addToCache serializes an instance with Gson into the screens preferences file shared by this
 * package, under its own key. getFromCache parses that entry and fills any label still null from
 * the bundled string resources, so callers get both labels set whether or not anything was cached.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

// class to hold data for the First Steps to Manager section
public class FirstStepsToManagerScreen {
    /**
     * Same file name as the other screen classes, so only the key below keeps this entry apart
     * from theirs.
     */
    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
    private static final String PREF_KEY_FSTM_SCREEN = "PREF_KEY_FSTM_SCREEN";
    private String title;
    private String levelDropDownLabel;

    @Override
    public String toString() {
        return "HomeScreen{" +
                "title='" + title + '\'' +
                ", levelDropDownLabel='" + levelDropDownLabel + '\'' +
                '}';
    }

    public String getLevelDropDownLabel() {
        return levelDropDownLabel;
    }

    public void setLevelDropDownLabel(String levelDropDownLabel) {
        this.levelDropDownLabel = levelDropDownLabel;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * add the screen labels to the cache
     * @param firstStepsToManagerScreen screen to add to cache
     * @param context context
     */
    public static void addToCache(FirstStepsToManagerScreen firstStepsToManagerScreen, Context context) {
        if (context != null) {
            // Gson writes only instance fields, so the static constants stay out of the JSON.
            String jsonFirstStepsToManagerScreen = new Gson().toJson(firstStepsToManagerScreen);

            SharedPreferences sharedPref = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(PREF_KEY_FSTM_SCREEN, jsonFirstStepsToManagerScreen);
            // apply updates the in-memory values at once and saves to disk in the background.
            editor.apply();
        }
    }

    //get the screen labels from the cache, falling back to the bundled strings
    @NonNull
    public static FirstStepsToManagerScreen getFromCache(Context context) {
        FirstStepsToManagerScreen firstStepsToManagerScreen;

        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String jsonFSTm = prefs.getString(PREF_KEY_FSTM_SCREEN, null);

        //build the screen object from json
        Gson gson = new Gson();
        // A missing entry gives a null string, which Gson parses to null; the check below handles
        // that.
        firstStepsToManagerScreen = gson.fromJson(jsonFSTm, FirstStepsToManagerScreen.class);

        if (firstStepsToManagerScreen == null) {
            firstStepsToManagerScreen = new FirstStepsToManagerScreen();
        }

        // Only null labels are replaced: a cached title of "" stays "", while a missing dropdown
        // label takes the bundled text.
        firstStepsToManagerScreen.setLevelDropDownLabel(firstStepsToManagerScreen.getLevelDropDownLabel() != null ?
                firstStepsToManagerScreen.getLevelDropDownLabel() :
                context.getString(R.string.fstm_level_dropdown_label)
        );

        firstStepsToManagerScreen.setTitle(firstStepsToManagerScreen.getTitle() != null ?
                firstStepsToManagerScreen.getTitle() :
                context.getString(R.string.fstm_title)
        );

        return firstStepsToManagerScreen;
    }

}
