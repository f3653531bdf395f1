/*
 * Keeps the training screen's title and its category, sort and type label maps, and stores them as
 * one JSON string in a private SharedPreferences file. addToCache turns an instance into JSON with
 * Gson and writes it with apply(), so the write happens in the background. getFromCache reads that
 * string back, or starts from an empty instance when nothing is stored. It then fills in a default
 * title from resources and rebuilds the categories map so the all-categories entry comes first.
 * The maps are LinkedHashMaps, so their insertion order is the order callers see.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrainingScreen {

    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
    private static final String PREF_KEY_TRAINING_SCREEN = "PREF_KEY_TRAINING_SCREEN";

    /**
     * Each map is keyed by a display label, with an identifier as the value (for example
     * "category-all-categories"), and these initializers give a fresh instance empty maps to work
     * on.
     */
    LinkedHashMap<String, String> categoriesLabels = new LinkedHashMap<>();
    LinkedHashMap<String, String> sortLabels = new LinkedHashMap<>();
    LinkedHashMap<String, String> typeLabels = new LinkedHashMap<>();
    private String title;

    public TrainingScreen() {
    }

    public LinkedHashMap<String, String> getCategoriesLabels() {
        return categoriesLabels;
    }

    public void setCategoriesLabels(LinkedHashMap<String, String> categoriesLabels) {
        this.categoriesLabels = categoriesLabels;
    }

    public LinkedHashMap<String, String> getSortLabels() {
        return sortLabels;
    }

    public void setSortLabels(LinkedHashMap<String, String> sortLabels) {
        this.sortLabels = sortLabels;
    }

    public LinkedHashMap<String, String> getTypeLabels() {
        return typeLabels;
    }

    public void setTypeLabels(LinkedHashMap<String, String> typeLabels) {
        this.typeLabels = typeLabels;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    public static TrainingScreen getFromCache(Context context) {
        SharedPreferences cacheManager = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String trainingScreenJson = cacheManager.getString(PREF_KEY_TRAINING_SCREEN, null);
        // If no string was stored, the key yields null and Gson returns null for it, which the
        // check below replaces with an empty instance.
        TrainingScreen trainingScreen = new Gson().fromJson(trainingScreenJson, TrainingScreen.class);
        if (trainingScreen == null) {
            trainingScreen = new TrainingScreen();
        }
        // A stored title wins; only a missing one falls back to the bundled title string.
        trainingScreen.setTitle(trainingScreen.getTitle() != null? trainingScreen.getTitle() : context.getString(R.string.training_fragment_title));
        LinkedHashMap<String, String> categories = trainingScreen.getCategoriesLabels();
        // If no entry has the all-categories value this stays null, and the bundled label is then
        // put first with that value.
        String allCategoryKey = null;
        // Move All Categories to first
        for (Map.Entry<String, String> entry : categories.entrySet()) {
            // There is no break, so if several entries carry this value, the last one's key is the
            // one moved to the front.
            if (entry.getValue().equals("category-all-categories")) {
                allCategoryKey = entry.getKey();
            }
        }
        categories.remove(allCategoryKey);
        LinkedHashMap<String, String> newCategories = new LinkedHashMap<>();
        // Example: {"Strength":"cat-strength","All":"category-all-categories"} becomes
        // {"All":"category-all-categories","Strength":"cat-strength"}, because the all-categories
        // entry is put into the new map before putAll copies the rest in their old order.
        newCategories.put(allCategoryKey != null ? allCategoryKey : context.getString(R.string.filter_control_view_category_all), "category-all-categories");
        newCategories.putAll(categories);
        trainingScreen.setCategoriesLabels(newCategories);

        return trainingScreen;
    }

    public static void addToCache(TrainingScreen trainingScreen, Context context) {
        if (context != null) {
            String trainingScreenJson = new Gson().toJson(trainingScreen);
            SharedPreferences cacheManager = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = cacheManager.edit();
            editor.putString(PREF_KEY_TRAINING_SCREEN, trainingScreenJson);
            editor.apply();
        }
    }
}
