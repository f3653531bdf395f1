/*
 * Holds the nine button labels of the training details view, backed by a cached key-to-label map.
 * addToCache stores the map as given, as JSON under its own key in the shared screens preferences
 * file. getFromCache parses it back, copies each hyphenated key into the matching field, and falls
 * back to a bundled string resource for any key that is absent or null. The fields are never
 * serialized themselves, so the stored JSON must use the hyphenated keys looked up in
 * getFromCache, not the field names.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class TrainingDetailsScreen {
    /**
     * Same file as the other screen classes; only the key below separates this map from their
     * entries.
     */
    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
    private static final String PREF_KEY_TRAINING_DETAILS_SCREEN = "PREF_KEY_TRAINING_DETAILS_SCREEN";
    /**
     * Button labels, all filled by getFromCache from "...-button-label" keys; a fresh instance has
     * them all null.
     */
    private String viewButtonLabel;
    private String favoriteButtonLabel;
    private String deleteButtonLabel;
    private String downloadButtonLabel;
    private String shareButtonLabel;
    private String playButtonLabel;
    private String openButtonLabel;
    private String closeButtonLabel;
    private String downloadingButtonLabel;

    /**
     * Label for a download in progress, from the "downloading-button-label" key or the
     * training_details_downloading resource.
     */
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
     * Writes the map unchanged, so only keys matching those read in getFromCache have any effect;
     * other keys are stored but ignored. A null context skips the write.
     */
    public static void addToCache(LinkedHashMap<String, String> mapTrainingLabels, Context context) {
        if (context != null) {
            // Gson writes the map as a flat JSON object in the map's entry order.
            String jsonTrainingDetailsLabels = new Gson().toJson(mapTrainingLabels);

            SharedPreferences sharedPref = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(PREF_KEY_TRAINING_DETAILS_SCREEN, jsonTrainingDetailsLabels);
            // apply makes the map visible to reads at once and saves to disk in the background.
            editor.apply();
        }
    }

    //get training details labels from the cache
    @NonNull
    public static TrainingDetailsScreen getFromCache(Context context) {
        // Requires a non-null context, used both to read the cache and to load every fallback.
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        // Null when nothing was cached, which Gson then parses to null.
        String jsonTrainingDetailsLabels = prefs.getString(PREF_KEY_TRAINING_DETAILS_SCREEN, null);

        //build the message map object from json
        Gson gson = new Gson();

        //generic map type needed to parse the json into a map
        Type mapType = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();
        // Stored text that is not valid JSON makes Gson throw here rather than fall back.
        LinkedHashMap<String, String> mapTrainingDetailsLabels = gson.fromJson(jsonTrainingDetailsLabels, mapType);

        if (mapTrainingDetailsLabels == null) {
            // With an empty map every lookup misses, so all nine labels take their resource text.
            mapTrainingDetailsLabels = new LinkedHashMap<>();
        }

        // Built fresh on each call, so later cache writes do not change an instance already
        // returned.
        TrainingDetailsScreen detailsLabelsModel = new TrainingDetailsScreen();

        // Every label follows one rule: the mapped value if non-null, otherwise the resource. For
        // example, the map {"close-button-label": "Done", "play-button-label": null} yields
        // closeButtonLabel "Done" and playButtonLabel from training_details_play, since a JSON
        // null also counts as missing.
        detailsLabelsModel.setCloseButtonLabel(mapTrainingDetailsLabels.get("close-button-label") != null ?
                mapTrainingDetailsLabels.get("close-button-label") :
                context.getString(R.string.training_details_close));

        detailsLabelsModel.setDeleteButtonLabel(mapTrainingDetailsLabels.get("delete-button-label") != null ?
                mapTrainingDetailsLabels.get("delete-button-label") :
                context.getString(R.string.training_details_delete));

        detailsLabelsModel.setDownloadButtonLabel(mapTrainingDetailsLabels.get("download-button-label") != null ?
                mapTrainingDetailsLabels.get("download-button-label") :
                context.getString(R.string.training_details_download));

        detailsLabelsModel.setFavoriteButtonLabel(mapTrainingDetailsLabels.get("favorite-button-label") != null ?
                mapTrainingDetailsLabels.get("favorite-button-label") :
                context.getString(R.string.training_details_favorite));

        detailsLabelsModel.setOpenButtonLabel(mapTrainingDetailsLabels.get("open-button-label") != null ?
                mapTrainingDetailsLabels.get("open-button-label") :
                context.getString(R.string.training_details_open));

        detailsLabelsModel.setPlayButtonLabel(mapTrainingDetailsLabels.get("play-button-label") != null ?
                mapTrainingDetailsLabels.get("play-button-label") :
                context.getString(R.string.training_details_play));

        detailsLabelsModel.setShareButtonLabel(mapTrainingDetailsLabels.get("share-button-label") != null ?
                mapTrainingDetailsLabels.get("share-button-label") :
                context.getString(R.string.training_details_share));

        detailsLabelsModel.setViewButtonLabel(mapTrainingDetailsLabels.get("view-button-label") != null ?
                mapTrainingDetailsLabels.get("view-button-label") :
                context.getString(R.string.training_details_view));

        detailsLabelsModel.setDownloadingButtonLabel(mapTrainingDetailsLabels.get("downloading-button-label") != null ?
                mapTrainingDetailsLabels.get("downloading-button-label") :
                context.getString(R.string.training_details_downloading));

        return detailsLabelsModel;
    }

    @Override
    public String toString() {
        // Lists all nine labels, the downloading one first.
        return "TrainingDetailsScreen{" +
                "downloadingButtonLabel='" + downloadingButtonLabel + '\'' +
                ", viewButtonLabel='" + viewButtonLabel + '\'' +
                ", favoriteButtonLabel='" + favoriteButtonLabel + '\'' +
                ", deleteButtonLabel='" + deleteButtonLabel + '\'' +
                ", downloadButtonLabel='" + downloadButtonLabel + '\'' +
                ", shareButtonLabel='" + shareButtonLabel + '\'' +
                ", playButtonLabel='" + playButtonLabel + '\'' +
                ", openButtonLabel='" + openButtonLabel + '\'' +
                ", closeButtonLabel='" + closeButtonLabel + '\'' +
                '}';
    }
}
