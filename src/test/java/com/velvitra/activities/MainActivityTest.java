/*
 * Launches MainActivity either fresh or with a profile written straight into shared preferences,
 * and checks the settings-then-home flow. Until settings are saved with the terms accepted, the
 * drawer stays locked and the toolbar menu empty; a save without acceptance stays put and shows a
 * toast. Once saved, each drawer entry opens its fragment with its title, only broadcasts sent
 * with the app's permission switch screens, and skipping to another country reloads content in
 * that country's language. The tests synchronize with the app's loading through
 * ContentServerRule.idleUntil, polling conditions read from views, RemoteUtils and
 * CurrentUserUtils.
 */
package com.velvitra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.CONTENT_CALLS;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.drawer;
import static com.velvitra.AppDriver.drawerEntries;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launch;
import static com.velvitra.AppDriver.tap;
import static com.velvitra.AppDriver.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvitra.AppDriver;
import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.adapters.CarouselPhoneAdapter;
import com.velvitra.fragments.DiscoverFragment;
import com.velvitra.fragments.DownloadsFragment;
import com.velvitra.fragments.FAQFragment;
import com.velvitra.fragments.FavoritesFragment;
import com.velvitra.fragments.FirstStepsToManagerFragment;
import com.velvitra.fragments.HomeFragment;
import com.velvitra.fragments.JourneyFragment;
import com.velvitra.fragments.ProductsFragment;
import com.velvitra.fragments.SettingsFragment;
import com.velvitra.fragments.TrainingsFragment;
import com.velvitra.models.network.LocaleGSON;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.views.NoSwipeViewPager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J1/J2 and the drawer: MainActivity started as the launcher starts it, the content server
 * stand-in serving its usa / en-us data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {

    @Rule
    public final ContentServerRule server = new ContentServerRule();

    /**
     * Application context, used to read and write the app's preferences and to send broadcasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void newUserSavesSettingsWithTermsAcceptedAndReachesHome() throws Exception {
        MainActivity activity = launch();
        // The country spinner is filled once the server's locales arrive; its data holds two
        // countries.
        assertTrue(ContentServerRule.idleUntil(() -> countries(activity) == 2));

        assertTrue(content(activity) instanceof SettingsFragment);
        // Before settings are saved, the drawer can't be opened from the start edge and the
        // toolbar has no menu items.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(activity).getDrawerLockMode(GravityCompat.START));
        assertEquals(0, toolbar(activity).getMenu().size());
        // the stand-in's labels, not the bundled ones
        assertEquals("USER SETTINGS", text(activity, R.id.action_bar_title));
        assertEquals("This app is for business owners. Content may change without notice.",
                text(activity, R.id.settings_terms_of_use_text));
        assertEquals("I accept the terms of use", text(activity, R.id.settings_terms_accepted));
        assertEquals("FBO ID", ((EditText) activity.findViewById(R.id.settings_fbo_id)).getHint().toString());

        ((EditText) activity.findViewById(R.id.settings_fbo_id)).setText("360000000001");
        // The click checks the terms box; save requires it checked, as the next test shows.
        activity.findViewById(R.id.settings_terms_accepted).performClick();
        activity.findViewById(R.id.settings_save_button).performClick();
        // Reaching Home is not enough on its own. The test also waits until the API finish count
        // reaches CONTENT_CALLS and the user details carry the invite-to-join flag, so the drawer
        // checks below see the loaded data.
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment
                && RemoteUtils.getApiFinishes() >= CONTENT_CALLS
                && CurrentUserUtils.getUserDetails(app).getInviteToJoinFlag() != null));

        assertTrue(SettingsFragment.isUserSaveAndAccepted(app));
        LocalUserSettingsProfile profile = CurrentUserUtils.getSavedUserSettingsProfile(app);
        // No spinner was touched, so the profile holds the preselected country and language.
        assertEquals("usa", profile.getLocale().getCountryCode());
        assertEquals("en-us", profile.getLanguageCode());
        assertEquals("360000000001", CurrentUserUtils.getCurrentFboID(app));
        // After the save, the drawer unlocks and the toolbar gains the search item.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer(activity).getDrawerLockMode(GravityCompat.START));
        assertEquals("Home", activity.getTitle().toString());
        assertNotNull(toolbar(activity).getMenu().findItem(R.id.action_search));
        // the home carousel shows the featured content, and this FBO's details open Join and Shop
        NoSwipeViewPager carousel = (NoSwipeViewPager) activity.findViewById(R.id.carousel_view_pager);
        assertTrue(((CarouselPhoneAdapter) carousel.getAdapter()).getRealCount() > 0);
        assertTrue(drawerEntries(activity).containsKey(MenuEntry.JOIN));
        assertTrue(drawerEntries(activity).containsKey(MenuEntry.SHOP));
    }

    @Test
    public void savingWithoutAcceptingTheTermsStaysOnTheSettingsScreen() throws Exception {
        MainActivity activity = launch();

        // Save is clicked with the terms box still unchecked.
        activity.findViewById(R.id.settings_save_button).performClick();
        idle();

        assertTrue(content(activity) instanceof SettingsFragment);
        // The toast text comes from the bundled string resource, not from the server's labels.
        assertEquals(app.getString(R.string.settings_terms_not_accepted), ShadowToast.getTextOfLatestToast());
        assertFalse(SettingsFragment.isUserSaveAndAccepted(app));
        // Neither the acceptance nor a registration is stored.
        assertFalse(CurrentUserUtils.isUserRegistered(app));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(activity).getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void eachDrawerEntryOpensItsScreenWithItsTitle() throws Exception {
        // With an accepted profile already stored, launch goes straight to Home without showing
        // the settings.
        savedAndAccepted(null);
        MainActivity activity = launch();
        assertTrue(content(activity) instanceof HomeFragment);

        // LinkedHashMap keeps insertion order, so the entries are tapped in this sequence and the
        // loop ends back on HOME; USER sits in the middle and is left by the next tap.
        Map<MenuEntry, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put(MenuEntry.FIRST_STEPS_TO_MANAGER, FirstStepsToManagerFragment.class);
        screens.put(MenuEntry.DISCOVER, DiscoverFragment.class);
        screens.put(MenuEntry.TRAINING, TrainingsFragment.class);
        screens.put(MenuEntry.PRODUCTS, ProductsFragment.class);
        screens.put(MenuEntry.JOURNEY, JourneyFragment.class);
        screens.put(MenuEntry.FAVORITES, FavoritesFragment.class);
        screens.put(MenuEntry.USER, SettingsFragment.class);
        screens.put(MenuEntry.DOWNLOADS, DownloadsFragment.class);
        screens.put(MenuEntry.HELP, FAQFragment.class);
        screens.put(MenuEntry.HOME, HomeFragment.class);
        for (Map.Entry<MenuEntry, Class<? extends Fragment>> screen : screens.entrySet()) {
            tap(activity, screen.getKey());
            // Each entry is given time to swap its fragment in; the message names the entry and
            // expected screen if the wait fails.
            assertTrue(screen.getKey() + " opens " + screen.getValue().getSimpleName(),
                    ContentServerRule.idleUntil(() -> screen.getValue().isInstance(content(activity))));
            // The expected title comes from the entry's own getTitleString. The activity title
            // must equal it, and the action bar shows its uppercase form, so for TRAINING that
            // would be the title in capitals.
            String title = screen.getKey().getTitleString(activity);
            assertEquals(screen.getKey() + " title", title, activity.getTitle().toString());
            if (screen.getKey() != MenuEntry.HOME) {
                // Home shows the logo instead
                assertEquals(title.toUpperCase(), text(activity, R.id.action_bar_title));
            }
        }
    }

    @Test
    public void onlyBroadcastsCarryingTheAppsPermissionMoveTheScreen() throws Exception {
        savedAndAccepted(null);
        MainActivity activity = launch();
        tap(activity, MenuEntry.HELP);
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof FAQFragment));

        // another installed app sends the app's actions
        AppDriver.installApp("com.example.other", new IntentFilter(Intent.ACTION_MAIN));
        // A context of the other package, so these broadcasts go out without the permission
        // MainActivity asks for and must leave the FAQ screen in place.
        Context other = app.createPackageContext("com.example.other", 0);
        other.sendBroadcast(new Intent("velvitra.com.OPEN_HOME"));
        other.sendBroadcast(new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER"));
        idle();
        assertTrue(content(activity) instanceof FAQFragment);

        // The same action sent with MainActivity.BROADCAST_PERMISSION does move the screen, to
        // Home.
        app.sendBroadcast(new Intent("velvitra.com.OPEN_HOME"), MainActivity.BROADCAST_PERMISSION);
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment));
    }

    @Test
    public void returningUserCancelsThenSkipsToAnotherCountry() throws Exception {
        savedAndAccepted("360000000001");
        MainActivity activity = launch();

        tap(activity, MenuEntry.USER);
        assertTrue(ContentServerRule.idleUntil(() -> countries(activity) == 2));
        // The settings screen is filled from the stored profile: its id and the checked terms box.
        assertEquals("360000000001", text(activity, R.id.settings_fbo_id));
        assertTrue(((CompoundButton) activity.findViewById(R.id.settings_terms_accepted)).isChecked());
        // Cancel returns to Home and keeps the stored id unchanged.
        activity.findViewById(R.id.settings_cancel_button).performClick();
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment));
        assertEquals("360000000001", CurrentUserUtils.getCurrentFboID(app));

        tap(activity, MenuEntry.USER);
        assertTrue(ContentServerRule.idleUntil(() -> countries(activity) == 2));
        ((Spinner) activity.findViewById(R.id.settings_country_spinner)).setSelection(1);
        idle();
        // Canada offers its own language
        Spinner languages = (Spinner) activity.findViewById(R.id.settings_language_spinner);
        assertEquals("Français", languages.getSelectedItem());
        // Skip stores the new country and language; as asserted below, it keeps the terms accepted
        // and clears the FBO id.
        activity.findViewById(R.id.settings_skip_button).performClick();
        // the content comes again, in the new country's language
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment
                && "Accueil".equals(activity.getTitle().toString())));

        LocalUserSettingsProfile profile = CurrentUserUtils.getSavedUserSettingsProfile(app);
        assertEquals("can", profile.getLocale().getCountryCode());
        assertEquals("fr-ca", profile.getLanguageCode());
        assertTrue(profile.isTermsAccepted());
        assertNull(CurrentUserUtils.getCurrentFboID(app));
        // The environment-change broadcast must be among those the application recorded.
        assertTrue(shadowOf((Application) app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.velvitra.ENVIRONMENT_DID_CHANGE".equals(i.getAction())));
    }

    /** A user who has saved the settings with the terms accepted before: the app starts on Home. */
    private void savedAndAccepted(String fboId) {
        // Writes the profile as JSON under the preferences file and key the app reads. commit()
        // writes synchronously, so the profile is in place before launch; a null fboId stores a
        // profile without an id.
        LocalUserSettingsProfile profile = new LocalUserSettingsProfile();
        LocaleGSON locale = new LocaleGSON();
        locale.setCountry("usa");
        profile.setLocale(locale);
        profile.setLanguageCode("en-us");
        profile.setFboId(fboId);
        profile.setTermsAccepted(true);
        app.getSharedPreferences("com.velvitra.USER_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("PREF_KEY_USER_SETTINGS", new Gson().toJson(profile)).commit();
    }

    private static Toolbar toolbar(MainActivity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    private static int countries(MainActivity activity) {
        // Returns zero while the settings screen or its adapter isn't there yet, so idleUntil can
        // poll it before the fragment exists.
        Spinner spinner = (Spinner) activity.findViewById(R.id.settings_country_spinner);
        return spinner == null || spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }
}
