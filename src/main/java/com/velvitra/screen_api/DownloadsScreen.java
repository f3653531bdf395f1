/*
 * Stores the downloads screen's title and removal confirmation text as a Gson-serialized object in
 * the shared screens preferences file. It restores them with each null field replaced by a bundled
 * string resource.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

public class DownloadsScreen {
	
	private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
	private static final String PREF_KEY_DOWNLOADS_SCREEN = "PREF_KEY_DOWNLOADS_SCREEN";
	
	private String title;
	private String confirmMessage;
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getConfirmMessage() {
		return confirmMessage;
	}
	
	public void setConfirmMessage(String confirmMessage) {
		this.confirmMessage = confirmMessage;
	}
	
	/**
	 * A missing key reads as null, which Gson turns into a null object, so a fresh instance is
	 * used and both fields come from resources.
	 */
	public static @NonNull DownloadsScreen getFromCache(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
		String downloadsScreenJson = sharedPreferences.getString(PREF_KEY_DOWNLOADS_SCREEN, null);
		
		Gson gson = new Gson();
		DownloadsScreen downloadsScreen = gson.fromJson(downloadsScreenJson, DownloadsScreen.class);
		
		if (downloadsScreen == null) {
			downloadsScreen = new DownloadsScreen();
		}
		
		// Each field is defaulted separately, so a cached title with no confirmation message keeps
		// the title and takes only the message from resources.
		if (downloadsScreen.getTitle() == null) {
			downloadsScreen.setTitle(context.getString(R.string.downloads_fragment_title));
		}
		if (downloadsScreen.getConfirmMessage() == null) {
			downloadsScreen.setConfirmMessage(context.getString(R.string.downloads_fragment_remove_download));
		}
		
		return downloadsScreen;
	}
	
	/**
	 * Writing is skipped for a null context; apply() makes the new JSON visible to later reads at
	 * once while the disk write happens in the background.
	 */
	public static void addToCache(DownloadsScreen downloadsScreen, Context context) {
		if (context != null) {
			Gson gson = new Gson();
			String json = gson.toJson(downloadsScreen);
			SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(PREF_KEY_DOWNLOADS_SCREEN, json);
			edit.apply();
		}
	}
	
}
