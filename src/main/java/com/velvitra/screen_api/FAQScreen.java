/*
 * Persists the FAQ screen's title and category label map as JSON in the shared screens preferences
 * file, under this screen's own key. It restores them with a resource fallback for the title.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

public class FAQScreen {
	
	private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
	private static final String PREF_KEY_FAQ_SCREEN = "PREF_KEY_FAQ_SCREEN";
	
	private String title;
	/**
	 * getFromCache returns this map as it was deserialized; there is no reordering and no default
	 * other than the empty initializer that Gson keeps when the JSON omits the map.
	 */
	LinkedHashMap<String, String> categoriesLabels = new LinkedHashMap<>();
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public LinkedHashMap<String, String> getCategoriesLabels() {
		return categoriesLabels;
	}
	
	public void setCategoriesLabels(LinkedHashMap<String, String> categoriesLabels) {
		this.categoriesLabels = categoriesLabels;
	}
	
	/**
	 * An absent stored string makes Gson return null, so a new empty instance is built, and the
	 * title then comes from the FAQ resource string.
	 */
	public static @NonNull FAQScreen getFromCache(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
		String faqScreenJson = sharedPreferences.getString(PREF_KEY_FAQ_SCREEN, null);
		
		Gson gson = new Gson();
		FAQScreen faqScreen = gson.fromJson(faqScreenJson, FAQScreen.class);
		if (faqScreen == null) {
			faqScreen = new FAQScreen();
		}
		
		
		faqScreen.setTitle(faqScreen.getTitle() != null ? faqScreen.getTitle() : context.getString(R.string.faq_fragment_title));
		
		return faqScreen;
	}
	
	/**
	 * A null context makes this a no-op; otherwise the whole object replaces any earlier entry
	 * under this key.
	 */
	public static void addToCache(FAQScreen faqScreen, Context context) {
		if (context != null) {
			Gson gson = new Gson();
			String json = gson.toJson(faqScreen);
			SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(PREF_KEY_FAQ_SCREEN, json);
			edit.apply();
		}
	}
	
}
