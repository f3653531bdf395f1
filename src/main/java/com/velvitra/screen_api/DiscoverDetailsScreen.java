/*
 * Holds the nine button captions for the discover details screen and persists them as a JSON
 * string map in the preferences file the other screen classes share, each class under its own key.
 * addToCache stores a raw label map keyed by hyphenated names. getFromCache reads that map back
 * and builds a fresh instance, filling each caption from the map. When a key is absent or its
 * value is null, it falls back to a bundled string resource instead. The setters only hold values.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.velvitra.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class DiscoverDetailsScreen {

	/**
	 * The file name is the same in every screen class; the per-screen key below keeps their
	 * entries apart.
	 */
	private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
	private static final String PREF_KEY_DISCOVER_DETAILS_SCREEN = "PREF_KEY_DISCOVER_DETAILS_SCREEN";

	/**
	 * After getFromCache each caption is set, either to the cached text or to its resource string.
	 */
	private String viewButtonLabel;
	private String favoriteButtonLabel;
	private String deleteButtonLabel;
	private String downloadButtonLabel;
	private String openButtonLabel;
	private String playButtonLabel;
	private String shareButtonLabel;
	private String closeButtonLabel;
	private String downloadingButtonLabel;

	public String getDownloadingButtonLabel() {
		return downloadingButtonLabel;
	}

	public void setDownloadingButtonLabel(String downloadingButtonLabel) {
		this.downloadingButtonLabel = downloadingButtonLabel;
	}

	public String getViewButtonLabel() {
		return viewButtonLabel;
	}

	public void setViewButtonLabel(String viewButtonLabel) {
		this.viewButtonLabel = viewButtonLabel;
	}

	public String getFavoriteButtonLabel() {
		return favoriteButtonLabel;
	}

	public void setFavoriteButtonLabel(String favoriteButtonLabel) {
		this.favoriteButtonLabel = favoriteButtonLabel;
	}

	public String getDeleteButtonLabel() {
		return deleteButtonLabel;
	}

	public void setDeleteButtonLabel(String deleteButtonLabel) {
		this.deleteButtonLabel = deleteButtonLabel;
	}

	public String getDownloadButtonLabel() {
		return downloadButtonLabel;
	}

	public void setDownloadButtonLabel(String downloadButtonLabel) {
		this.downloadButtonLabel = downloadButtonLabel;
	}

	public String getShareButtonLabel() {
		return shareButtonLabel;
	}

	public void setShareButtonLabel(String shareButtonLabel) {
		this.shareButtonLabel = shareButtonLabel;
	}

	public String getPlayButtonLabel() {
		return playButtonLabel;
	}

	public void setPlayButtonLabel(String playButtonLabel) {
		this.playButtonLabel = playButtonLabel;
	}

	public String getOpenButtonLabel() {
		return openButtonLabel;
	}

	public void setOpenButtonLabel(String openButtonLabel) {
		this.openButtonLabel = openButtonLabel;
	}

	public String getCloseButtonLabel() {
		return closeButtonLabel;
	}

	public void setCloseButtonLabel(String closeButtonLabel) {
		this.closeButtonLabel = closeButtonLabel;
	}

	/**
	 * A null context makes this a no-op. The map is written as one JSON object, for example
	 * {"close-button-label":"Close"}. apply() updates the in-memory preferences at once and writes
	 * to disk in the background, so a getFromCache made right after sees the new value.
	 */
	public static void addToCache(LinkedHashMap<String, String> labels, Context context) {
		if (context != null) {
			Gson gson = new Gson();
			String json = gson.toJson(labels);
			Log.e("TEEEST", "addToCache: " + json);
			SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString(PREF_KEY_DISCOVER_DETAILS_SCREEN, json);
			edit.apply();
		}
	}

	/**
	 * Unlike addToCache, this needs a non-null context. A missing key reads as null, and Gson
	 * returns null for null input, so the null check below supplies an empty map and every caption
	 * then falls back to its resource.
	 */
	public static @NonNull DiscoverDetailsScreen getFromCache(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
		String discoverDetailsScreenJson = sharedPreferences.getString(PREF_KEY_DISCOVER_DETAILS_SCREEN, null);

		// The anonymous TypeToken subclass keeps the generic type LinkedHashMap<String, String> at
		// runtime, so Gson builds that map type with String values.
		Type type = new TypeToken<LinkedHashMap<String, String>>() {
		}.getType();

		Gson gson = new Gson();
		LinkedHashMap<String, String> labels = gson.fromJson(discoverDetailsScreenJson, type);
		if (labels == null) {
			labels = new LinkedHashMap<>();
		}
		DiscoverDetailsScreen discoverDetailsScreen = new DiscoverDetailsScreen();

		// Every caption uses the same rule: a stored non-null value wins, otherwise the resource
		// string. For example, a map holding only "close-button-label" → "Done" gives a close
		// caption of Done and the other eight from resources. Keys not named in these nine lines
		// are ignored.
		discoverDetailsScreen.setCloseButtonLabel(labels.get("close-button-label") != null ? labels.get("close-button-label") : context.getString(R.string.training_details_close));
		discoverDetailsScreen.setDeleteButtonLabel(labels.get("delete-button-label") != null ? labels.get("delete-button-label") : context.getString(R.string.training_details_delete));
		discoverDetailsScreen.setDownloadButtonLabel(labels.get("download-button-label") != null ? labels.get("download-button-label") : context.getString(R.string.training_details_download));
		discoverDetailsScreen.setFavoriteButtonLabel(labels.get("favorite-button-label") != null ? labels.get("favorite-button-label") : context.getString(R.string.training_details_favorite));
		discoverDetailsScreen.setOpenButtonLabel(labels.get("open-button-label") != null ? labels.get("open-button-label") : context.getString(R.string.training_details_open));
		discoverDetailsScreen.setPlayButtonLabel(labels.get("play-button-label") != null ? labels.get("play-button-label") : context.getString(R.string.training_details_play));
		discoverDetailsScreen.setShareButtonLabel(labels.get("share-button-label") != null ? labels.get("share-button-label") : context.getString(R.string.training_details_share));
		discoverDetailsScreen.setViewButtonLabel(labels.get("view-button-label") != null ? labels.get("view-button-label") : context.getString(R.string.training_details_view));
		discoverDetailsScreen.setDownloadingButtonLabel(labels.get("downloading-button-label") != null ? labels.get("downloading-button-label") : context.getString(R.string.training_details_downloading));

		return discoverDetailsScreen;
	}
}
