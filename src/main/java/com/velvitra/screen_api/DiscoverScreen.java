/*
 * Caches the discover screen's title and three label maps as one Gson-serialized object in the
 * shared screens preferences file. getFromCache restores the object and falls back to a resource
 * title. It then rebuilds the category map so the all-categories entry comes first, adding a
 * bundled label for it when the cache has none.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class DiscoverScreen {
	
	private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
	private static final String PREF_KEY_DISCOVER_SCREEN = "PREF_KEY_DISCOVER_SCREEN";
	
	private String title;
	/**
	 * Package-private maps with field initializers. Gson runs the implicit no-argument
	 * constructor, so a map the JSON omits stays as this empty default. Keys serve as labels and
	 * values as identifiers, as the all-categories handling in getFromCache shows.
	 */
	LinkedHashMap<String, String> categoriesLabels = new LinkedHashMap<>();
	LinkedHashMap<String, String> sortLabels = new LinkedHashMap<>();
	LinkedHashMap<String, String> typeLabels = new LinkedHashMap<>();
	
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
	
	public static @NonNull DiscoverScreen getFromCache(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
		String discoverScreenJson = sharedPreferences.getString(PREF_KEY_DISCOVER_SCREEN, null);
		
		Gson gson = new Gson();
		DiscoverScreen discoverScreen = gson.fromJson(discoverScreenJson, DiscoverScreen.class);
		if (discoverScreen == null) {
			discoverScreen = new DiscoverScreen();
		}
		
		discoverScreen.setTitle(discoverScreen.getTitle() != null ? discoverScreen.getTitle() : context.getString(R.string.discover_fragment_title));
		LinkedHashMap<String, String> categoriesLabels = discoverScreen.getCategoriesLabels();
		LinkedHashMap<String, String> sortedCatLabels = new LinkedHashMap<>();
		
		// Finds the key whose value is the all-categories marker; if several keys carry it, the
		// last in iteration order is kept and the earlier ones remain in the map.
		String allCategories = null;
		for (Map.Entry<String, String> entry : categoriesLabels.entrySet()) {
			if (entry.getValue().equals("category-all-categories")) {
				allCategories = entry.getKey();
			}
		}
		
		// move the "all categories" entry to the front
		categoriesLabels.remove(allCategories);
		// With no marker present, the bundled label is added at the front with the marker value.
		sortedCatLabels.put(allCategories != null ? allCategories : context.getString(R.string.filter_control_view_category_all), "category-all-categories");
		// putAll appends the remaining entries in their stored order after the marker entry; for
		// example {A:a, All:category-all-categories, B:b} becomes {All:category-all-categories,
		// A:a, B:b}.
		sortedCatLabels.putAll(categoriesLabels);
		
		// The rebuilt map replaces the original on the returned object, so callers see the new
		// order.
		discoverScreen.setCategoriesLabels(sortedCatLabels);
		
		return discoverScreen;
	}
	
	/**
	 * Serializes the whole object, maps included, under this screen's key; a null context skips
	 * the write.
	 */
	public static void addToCache(DiscoverScreen discoverScreen, Context context) {
		if (context != null) {
			Gson gson = new Gson();
			String json = gson.toJson(discoverScreen);
			SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(PREF_KEY_DISCOVER_SCREEN, json);
			edit.apply();
		}
	}
	
	
}
