/*
 * Stores favorite item IDs with the time each was added as a JSON list, in a preferences file
 * whose name ends with the user's current locale country code, so each country keeps its own
 * favorites. Additions and removals read the whole list, change it and write it back; the file
 * name is recomputed on every call from the saved settings profile.
 */
package com.velvitra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvitra.models.ui.FavoriteModel;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesStorageUtils {
    private static final String TAG = "TEMPORARYStorageUtils";

    private static final String PREFERENCES_FILE_FAVORITES = "com.velvitra.FAVORITES";

    /**
     * Appends the country code to the base name; a null code gives the base name followed by
     * "null", as Java string concatenation writes null that way. Changing the saved country
     * switches which favorites file is read.
     */
    private static String getPreferencesFileFavorites(Context applicationContext) {
        LocalUserSettingsProfile localUserSettingsProfile = CurrentUserUtils.getSavedUserSettingsProfile(applicationContext);
        String countryCode = localUserSettingsProfile.getLocale().getCountryCode();
        return PREFERENCES_FILE_FAVORITES + countryCode;
    }

    private static final String PREF_KEY_FAVORITES_LIST = "PREF_KEY_FAVORITES_LIST";

    /**
     * Returns null when the context is null, nothing is stored, or the JSON is malformed; the
     * syntax error is caught and printed.
     */
    static public ArrayList<FavoriteModel> getFavoritesLocalList(Context applicationContext) {
        if (applicationContext != null) {
            try {
                String preferencesFileName = getPreferencesFileFavorites(applicationContext);
                SharedPreferences settings = applicationContext.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
                String listStringJson = settings.getString(PREF_KEY_FAVORITES_LIST, null);
                Type type = new TypeToken<ArrayList<FavoriteModel>>() {
                }.getType();
                return new Gson().fromJson(listStringJson, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Replaces the whole stored list with apply; a null list is saved as JSON "null".
     */
    public static void persistFavoritesList(ArrayList<FavoriteModel> favoriteModels, Context applicationContext) {
        Gson gson = new Gson();
        String listStringJson = gson.toJson(favoriteModels);

        String preferencesFileName = getPreferencesFileFavorites(applicationContext);
        SharedPreferences settings = applicationContext.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_KEY_FAVORITES_LIST, listStringJson);
        editor.apply();
    }

    /**
     * The new entry carries the current time and is skipped when contains finds an equal
     * FavoriteModel; the list is saved either way.
     */
    public static void addToFavorites(String faveUniqueID, Context applicationContext) {
        ArrayList<FavoriteModel> favoritesLocalList = getFavoritesLocalList(applicationContext);
        if (favoritesLocalList == null) {
            favoritesLocalList = new ArrayList<>();
        }
        FavoriteModel favoriteModel = new FavoriteModel(faveUniqueID, System.currentTimeMillis());
        if (!favoritesLocalList.contains(favoriteModel)) {
            favoritesLocalList.add(favoriteModel);
        }
        persistFavoritesList(favoritesLocalList, applicationContext);
    }

    /**
     * Removes by equality with a probe whose time is 0, so an entry goes only if
     * FavoriteModel.equals treats it as equal. When nothing was stored, null is persisted and
     * reads keep returning null.
     */
    public static void removeFromFavorites(String faveUniqueID, Context applicationContext) {
        ArrayList<FavoriteModel> favoritesLocalList = getFavoritesLocalList(applicationContext);
        if (favoritesLocalList != null) {
            favoritesLocalList.remove(new FavoriteModel(faveUniqueID, 0L));
        }
        persistFavoritesList(favoritesLocalList, applicationContext);
    }

}
