/*
 * Turns network bundle responses into Announcement objects and app update details, and stores both
 * through CacheUtils. It shows the first applicable announcement whose id is not yet seen in an
 * AlertDialog. Seen ids live as a string set in a private SharedPreferences file, and closing the
 * dialog adds the shown id there. A static flag stops a second dialog from opening while one is
 * showing. environmentDidChange clears both the seen ids and the cached list, so announcements can
 * show again once they are fetched anew.
 */
package com.velvitra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.velvitra.fragments.SettingsFragment;
import com.velvitra.models.network.AppUpdateDetail;
import com.velvitra.models.network.AppUpdateResponse;
import com.velvitra.models.network.Bundles;
import com.velvitra.models.network.BundlesResponse;
import com.velvitra.models.network.Component;
import com.velvitra.models.network.Item;
import com.velvitra.models.ui.Announcement;
import com.velvitra.models.ui.UpdateAppDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AnnouncementUtils {

    private static final String TAG = "AnnouncementUtils";

    // region Public Methods

    public static void showFirstUnseenAnnouncement(@NonNull Activity context) {
        // Show on main thread if necessary
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Log.w(TAG, "Cannot show announcements off background thread. Switching to main");
            // Posting to the main looper runs the whole method again there, so the dialog and the
            // static flag are only handled on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> showFirstUnseenAnnouncement(context));
            return;
        }

        // Ensure this user has saved and accepted
        if (!SettingsFragment.isUserSaveAndAccepted(context)) {
            Log.d(TAG, "Cannot show announcement if the user has not saved+accepted");
            return;
        }

        // The flag is set just before the dialog is shown and cleared only in
        // markAnnouncementSeen, which the cancel and dismiss listeners call.
        if (isDisplayingAnnouncement) {
            return;
        }

        // Load cached announcements and all viewed ids
        List<Announcement> cachedAnnouncements = CacheUtils.getAnnouncementList(context);
        Announcement unseenAnnouncement = null;
        if (cachedAnnouncements != null) {
            final SharedPreferences preferences = AnnouncementUtils.sharedPreferences(context);
            Set<String> seenIds = preferences.getStringSet(SEEN_IDS_PREFERENCES_KEY, Collections.emptySet());
            for (Announcement announcement : cachedAnnouncements) {
                // The cached list order decides which announcement wins, and an id already in the
                // seen set is skipped even if still applicable.
                if (announcement.isApplicable() && !seenIds.contains(announcement.getId())) {
                    unseenAnnouncement = announcement;
                    break;
                }
            }
        }

        if (unseenAnnouncement == null) {
            return;
        }

        // Show the first unseen announcement
        isDisplayingAnnouncement = true;
        final Announcement finalAnnouncement = unseenAnnouncement;
        // Pressing the button dismisses the dialog and cancelling also ends in a dismiss, so
        // markAnnouncementSeen can run twice for one dialog; adding the same id twice leaves the
        // set unchanged.
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(unseenAnnouncement.getTitle())
                .setMessage(unseenAnnouncement.getDescription())
                .setPositiveButton(unseenAnnouncement.getDismiss(), (dialog, which) -> {})
                .setOnCancelListener((dialog) -> markAnnouncementSeen(context, finalAnnouncement))
                .setOnDismissListener((dialog) -> markAnnouncementSeen(context, finalAnnouncement))
                .create()
                .show();
    }

    /**
     * Removes the seen ids and empties the cached list, so no announcement shows until a new
     * response is cached; after that, every applicable one counts as unseen.
     */
    public static void environmentDidChange(@NonNull Activity context) {
        // Reset seen state
        sharedPreferences(context).edit().remove(SEEN_IDS_PREFERENCES_KEY).apply();

        CacheUtils.addAnnouncementList(Collections.emptyList(), context);
    }

    // endregion

    // region Private Methods

    private static void markAnnouncementSeen(@NonNull Activity context, @NonNull Announcement unseenAnnouncement) {
        isDisplayingAnnouncement = false;
        final SharedPreferences preferences = AnnouncementUtils.sharedPreferences(context);
        // A new HashSet is built because the set from getStringSet must not be changed in place;
        // putting a fresh set back is what makes the change stick.
        Set<String> copy = new HashSet<>(preferences.getStringSet(SEEN_IDS_PREFERENCES_KEY, Collections.emptySet()));
        copy.add(unseenAnnouncement.getId());
        preferences.edit().putStringSet(SEEN_IDS_PREFERENCES_KEY, copy).apply();
    }

    /**
     * Converts a {@link BundlesResponse} to a List of {@link Announcement}s and caches them
     *
     * @param bundlesResponse that may or may not be null, with the latest available announcements
     */
    static void deserializeAndCacheAnnouncements(@NonNull Context applicationContext, @Nullable BundlesResponse bundlesResponse) {
        List<Item> items = null;
        // A null response, null bundles or a null item list all lead to the same branch that
        // stores an empty list.
        Bundles bundles = bundlesResponse != null ? bundlesResponse.getBundles() : null;
        if (bundles != null) {
            items = bundles.getItems();
        }
        if (items == null) {
            // Ensure we empty out the old list if none is returned
            Log.e(TAG, "Found no announcements");
            CacheUtils.addAnnouncementList(Collections.emptyList(), applicationContext);
            return;
        }
        List<Announcement> announcements = new ArrayList<>();
        for (Item item : items) {
            String type = item.getType();
            // Only items of this type are turned into announcements; any others are logged and
            // left out of the cache.
            if (TextUtils.equals(type, "df-announcement-item")) {
                Announcement newAnnouncement = deserializeAnnouncement(item);
                if (newAnnouncement != null) {
                    announcements.add(newAnnouncement);
                }
            } else {
                Log.d(TAG, "Expected \"df-announcement-item\" found " + type);
            }
        }

        CacheUtils.addAnnouncementList(announcements, applicationContext);
    }

    /**
     * Converts a {@link Item} to an Announcement.
     *
     * @param item representing an Announcement
     * @return {@link Announcement} or null if not a valid Announcement
     */
    @CheckResult
    @Nullable
    private static Announcement deserializeAnnouncement(@NonNull Item item) {
        List<Component> components = item.getComponents();
        if (components == null) {
            return null;
        }
        // Return if not enabled for android
        boolean enabledForAndroid = false;
        // A missing "android" component leaves this false, and parseBoolean gives true only for
        // "true" in any letter case, so "yes" or "1" disable the item.
        for (Component component : components) {
            if (TextUtils.equals("android", component.getAdminName())) {
                enabledForAndroid = Boolean.parseBoolean(component.getValue());
            }
        }

        if (!enabledForAndroid) {
            return null;
        }

        final Announcement announcement = new Announcement();
        announcement.setId(item.getId());
        // Example: components title="Hi", dismiss="OK", android="true" give an Announcement with
        // the item's id, title "Hi", dismiss "OK", and description and release left unset; the
        // "android" component hits the default case and is only logged.
        for (Component component : components) {
            String adminName = component.getAdminName();
            if (adminName == null) {
                continue;
            }
            switch (adminName) {
                case "title": {
                    announcement.setTitle(component.getValue());
                    break;
                }
                case "description": {
                    announcement.setDescription(component.getValue());
                    break;
                }
                case "dismiss": {
                    announcement.setDismiss(component.getValue());
                    break;
                }
                case "release": {
                    announcement.setRelease(component.getValue());
                    break;
                }
                default: {
                    Log.d(TAG, "Unhandled adminName: " + adminName);
                    break;
                }
            }
        }
        return announcement;
    }

    @CheckResult
    @NonNull
    private static SharedPreferences sharedPreferences(@NonNull Context context) {
        // Both the seen ids and nothing else are kept in this private preferences file.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Copies the update detail field by field into an UpdateAppDetail; with no response or no
     * detail, a blank UpdateAppDetail is cached instead, replacing any earlier one.
     */
    static void deserializeAppDetails(@NonNull Context applicationContext, @Nullable AppUpdateResponse appUpdateResponse) {

        AppUpdateDetail appUpdateDetail = null;
        if (appUpdateResponse != null) {
            appUpdateDetail = appUpdateResponse.getAppDetail();
        }
        if (appUpdateDetail != null) {
            UpdateAppDetail updateAppDetail = new UpdateAppDetail();
            updateAppDetail.setTitle(appUpdateDetail.getTitle());
            updateAppDetail.setAndroidBuildNumber(appUpdateDetail.getAndroidBuildNumber());
            updateAppDetail.setLaterBtn(appUpdateDetail.getLaterBtn());
            updateAppDetail.setPlayStoreLink(appUpdateDetail.getPlayStoreLink());
            updateAppDetail.setPlayStoreVersion(appUpdateDetail.getPlayStoreVersion());
            updateAppDetail.setUpdateBtn(appUpdateDetail.getUpdateBtn());
            updateAppDetail.setUpdateNotes(appUpdateDetail.getUpdateNotes());

            CacheUtils.addUpdateAppDetail(updateAppDetail, applicationContext);
        } else {
            CacheUtils.addUpdateAppDetail(new UpdateAppDetail(), applicationContext);
        }
    }

    // endregion

    // region Private members

    private static boolean isDisplayingAnnouncement;
    private static final String SHARED_PREFERENCES_NAME = ".AnnouncementUtils";
    /**
     * The key reuses the file name string, and only this one key is ever stored in that file.
     */
    private static final String SEEN_IDS_PREFERENCES_KEY = SHARED_PREFERENCES_NAME;
    // endregion

    private AnnouncementUtils() {
        // Private constructor for utility class
    }
}
