/*
 * Checks CurrentUserUtils against the profile stored as JSON in shared preferences. With nothing
 * stored it gives a usa / en-us default and reports no registration, no distributor id and a null
 * FBO id. Once any profile is stored the user counts as registered, and the distributor id counts
 * as set only when the stored FBO id is non-empty.
 */
package com.velvitra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.velvitra.models.network.LocaleGSON;
import com.velvitra.models.ui.LocalUserSettingsProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrentUserUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // stores the profile where the settings screen keeps it
    private void store(LocalUserSettingsProfile profile) {
        // Writes the same preferences file and key that the code under test reads, serialised with
        // Gson; commit writes synchronously, so the next read already sees the value.
        context.getSharedPreferences("com.velvitra.USER_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("PREF_KEY_USER_SETTINGS", new Gson().toJson(profile)).commit();
    }

    @Test
    public void defaultProfileWhenNoneIsStored() {
        LocalUserSettingsProfile profile = CurrentUserUtils.getSavedUserSettingsProfile(context);

        assertEquals("usa", profile.getLocale().getCountryCode());
        assertEquals("en-us", profile.getLanguageCode());
        assertFalse(CurrentUserUtils.isUserRegistered(context));
        assertFalse(CurrentUserUtils.isDistributorIdSet(context));
        assertNull(CurrentUserUtils.getCurrentFboID(context));
    }

    @Test
    public void distributorIdFollowsTheStoredFboId() {
        LocalUserSettingsProfile profile = new LocalUserSettingsProfile();
        LocaleGSON locale = new LocaleGSON();
        locale.setCountry("tur");
        profile.setLocale(locale);
        profile.setLanguageCode("tr-tr");
        // An empty FBO id still produces a stored profile, so the user is registered while the
        // distributor id is not set.
        profile.setFboId("");
        store(profile);

        assertTrue(CurrentUserUtils.isUserRegistered(context));
        assertFalse(CurrentUserUtils.isDistributorIdSet(context));
        // The country and language read back are the stored ones, not the usa / en-us default.
        assertEquals("tur", CurrentUserUtils.getSavedUserSettingsProfile(context).getLocale().getCountryCode());
        assertEquals("tr-tr", CurrentUserUtils.getSavedUserSettingsProfile(context).getLanguageCode());

        // The same profile object is reused with only the FBO id changed, and storing it again
        // overwrites the earlier JSON under the same key.
        profile.setFboId("360000123456");
        store(profile);

        assertTrue(CurrentUserUtils.isDistributorIdSet(context));
        // The FBO id is returned exactly as stored.
        assertEquals("360000123456", CurrentUserUtils.getCurrentFboID(context));
    }
}
