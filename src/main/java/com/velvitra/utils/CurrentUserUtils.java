/*
 * Keeps per-installation and per-user data as JSON in SharedPreferences: a random installation ID
 * created on first request, the user details, and a locally saved settings profile. Readers of the
 * details and the profile substitute fresh default objects rather than return null, while
 * isUserRegistered, isDistributorIdSet and getCurrentFboID test the raw stored profile. Each
 * reader deserializes anew, so no state is held in memory.
 */
package com.velvitra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvitra.models.network.LocaleGSON;
import com.velvitra.models.network.UserDetailsGSON;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * Reads and writes user data. Installation ID and user details live in
 * PREFERENCES_FILE_CURRENT_USER, while the settings profile lives in
 * com.velvitra.USER_PREFERENCES.
 */
public class CurrentUserUtils {
    private static final String TAG = "CurrentUser";
    private static final String PREF_USER_DETAILS = "PREF_USER_DETAILS";
    private static final String PREF_INSTALLATION_APP_ID = "INSTALLATION_APP_ID";


    /**
     * Generates a random UUID on the first call and saves it with apply; since apply updates the
     * in-memory preferences at once, later calls in the same process return the same ID.
     */
    public static String getInstallationId(Context applicationContext) {

        SharedPreferences insallationIdPref = applicationContext.getSharedPreferences(PREFERENCES_FILE_CURRENT_USER, Context.MODE_PRIVATE);
        String savedInstallationId = insallationIdPref.getString(PREF_INSTALLATION_APP_ID, null);

        if (savedInstallationId == null) {
            savedInstallationId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = insallationIdPref.edit();
            editor.putString(PREF_INSTALLATION_APP_ID, savedInstallationId);
            editor.apply();
        }

        return savedInstallationId;
    }

    /**
     * A compile-time constant, so declaring it after getInstallationId has no effect on its use
     * there.
     */
    private static final String PREFERENCES_FILE_CURRENT_USER = "com.velvitra.PREFERENCES_FILE_CURRENT_USER";

    /**
     * Overwrites any stored details with apply; a null argument is stored as JSON "null", which
     * getUserDetails turns into a default object.
     */
    public static void persistUserDetails(UserDetailsGSON userDetails, Context applicationContext) {
        Log.d(TAG, "persistUserDetails: ");
        Gson gson = new Gson();
        String userDetailsJsonString = gson.toJson(userDetails);

        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CURRENT_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(PREF_USER_DETAILS, userDetailsJsonString);
        editor.apply();
    }

    /**
     * Never returns null: missing or null stored details yield a new empty UserDetailsGSON, which
     * is not saved.
     */
    public static UserDetailsGSON getUserDetails(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CURRENT_USER, Context.MODE_PRIVATE);
        String userJsonString = settings.getString(PREF_USER_DETAILS, null);
        Gson gson = new Gson();
        UserDetailsGSON userDetailsGSON = gson.fromJson(userJsonString, UserDetailsGSON.class);
        if (userDetailsGSON == null) {
            Log.d(TAG, "getUserDetails: User not yet registered. Creating default ser profile");
            userDetailsGSON = new UserDetailsGSON();
        }
        return userDetailsGSON;
    }


    /**
     * With no stored profile, builds an unsaved default with language "en-us" and country "usa".
     * Any profile, stored or default, also gets an empty LocaleGSON if its locale is null, so
     * callers such as FavoritesStorageUtils can call getLocale() without a null check.
     */
    public static LocalUserSettingsProfile getSavedUserSettingsProfile(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences("com.velvitra.USER_PREFERENCES", Context.MODE_PRIVATE);
        String userJsonString = settings.getString("PREF_KEY_USER_SETTINGS", null);
        Gson gson = new Gson();
        LocalUserSettingsProfile localUserSettingsProfile = gson.fromJson(userJsonString, LocalUserSettingsProfile.class);
        if (localUserSettingsProfile == null) {
            localUserSettingsProfile = new LocalUserSettingsProfile();
            localUserSettingsProfile.setLanguageCode("en-us");
            LocaleGSON locale = new LocaleGSON();
            locale.setCountry("usa");

            localUserSettingsProfile.setLocale(locale);

            Log.d(TAG, "getSavedUserSettingsProfile:User not yet registered. Using default ser profile. <LanguageCode>: " +
                    localUserSettingsProfile.getLanguageCode() + " <Country code>: " + locale.getCountryCode());
        }

        if (localUserSettingsProfile.getLocale() == null) {
            localUserSettingsProfile.setLocale(new LocaleGSON());
        }

        return localUserSettingsProfile;
    }

    /**
     * True once profile JSON is stored and parses to an object; the defaults built by
     * getSavedUserSettingsProfile don't count.
     */
    public static boolean isUserRegistered(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences("com.velvitra.USER_PREFERENCES", Context.MODE_PRIVATE);
        String userJsonString = settings.getString("PREF_KEY_USER_SETTINGS", null);
        Gson gson = new Gson();
        LocalUserSettingsProfile localUserSettingsProfile = gson.fromJson(userJsonString, LocalUserSettingsProfile.class);
        return localUserSettingsProfile != null;
    }

    /**
     * True only for a stored profile whose FBO ID is non-null and non-empty; a missing profile, a
     * null ID or "" all give false.
     */
    public static boolean isDistributorIdSet(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences("com.velvitra.USER_PREFERENCES", Context.MODE_PRIVATE);
        String userJsonString = settings.getString("PREF_KEY_USER_SETTINGS", null);
        Gson gson = new Gson();
        LocalUserSettingsProfile localUserSettingsProfile = gson.fromJson(userJsonString, LocalUserSettingsProfile.class);
        if (localUserSettingsProfile != null) {
            if (localUserSettingsProfile.getFboId() != null && !localUserSettingsProfile.getFboId().isEmpty()) {

                Log.d(TAG, "DFMA-503 Android isDistributorIdSet: true" + localUserSettingsProfile.getFboId());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Returns the stored FBO ID under the same conditions as isDistributorIdSet, otherwise null,
     * so an empty string is never returned.
     */
    public static String getCurrentFboID(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences("com.velvitra.USER_PREFERENCES", Context.MODE_PRIVATE);
        String userJsonString = settings.getString("PREF_KEY_USER_SETTINGS", null);
        Gson gson = new Gson();
        LocalUserSettingsProfile localUserSettingsProfile = gson.fromJson(userJsonString, LocalUserSettingsProfile.class);
        if (localUserSettingsProfile != null) {
            if (localUserSettingsProfile.getFboId() != null && !localUserSettingsProfile.getFboId().isEmpty()) {

                Log.d(TAG, "DFMA-503 Android isDistributorIdSet: true" + localUserSettingsProfile.getFboId());
                return localUserSettingsProfile.getFboId();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
