/*
 * Persists the favorites screen's title, empty-list message and three label maps as one JSON
 * object in the shared screens preferences file. getFromCache rebuilds the object and substitutes
 * a resource string for a missing title, leaving every other field as it was deserialized.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

public class FavoritesScreen {
	
	private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
	private static final String PREF_KEY_FAVORITES_SCREEN = "PREF_KEY_FAVORITES_SCREEN";
	
	private String title;
	/**
	 * getFromCache gives this field no fallback, so it stays null whenever the cached JSON lacks
	 * it.
	 */
	private String noFavoritesMessage;
	
	/**
	 * Package-private defaults that Gson leaves in place when the JSON omits a map. getFromCache
	 * returns these maps as stored, without the all-categories reordering that DiscoverScreen
	 * applies.
	 */
	LinkedHashMap<String, String> categoriesLabels = new LinkedHashMap<>();
	LinkedHashMap<String, String> sortLabels = new LinkedHashMap<>();
	LinkedHashMap<String, String> typeLabels = new LinkedHashMap<>();
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getNoFavoritesMessage() {
		return noFavoritesMessage;
	}
	
	public void setNoFavoritesMessage(String noFavoritesMessage) {
		this.noFavoritesMessage = noFavoritesMessage;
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
	
	/**
	 * When the key is unset, getString returns null and Gson returns null for it, so a fresh
	 * instance is built and only its title is filled from resources.
	 */
	public static @NonNull FavoritesScreen getFromCache(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
		String favoritesScreenJson = sharedPreferences.getString(PREF_KEY_FAVORITES_SCREEN, null);
		
		Gson gson = new Gson();
		FavoritesScreen favoritesScreen = gson.fromJson(favoritesScreenJson, FavoritesScreen.class);
		if (favoritesScreen == null) {
			favoritesScreen = new FavoritesScreen();
		}
		
		favoritesScreen.setTitle(favoritesScreen.getTitle() != null ? favoritesScreen.getTitle() : context.getString(R.string.favorites_fragment_title));
		
		return favoritesScreen;
	}
	
	/**
	 * The whole object, including its maps, replaces any earlier entry under this key; a null
	 * context skips the write.
	 */
	public static void addToCache(FavoritesScreen favoritesScreen, Context context) {
		if (context != null) {
			Gson gson = new Gson();
			String json = gson.toJson(favoritesScreen);
			SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(PREF_KEY_FAVORITES_SCREEN, json);
			edit.apply();
		}
	}
	
}
