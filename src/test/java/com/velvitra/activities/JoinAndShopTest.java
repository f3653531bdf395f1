/*
 * Checks the drawer's Join and Shop entries. It covers which of them appear for a given FBO id and
 * country, and that the invite items open a mail chooser whose subject and HTML body carry the
 * sponsor or fbo link. It also checks that the "now" items start a browser view of that same link.
 * Each test launches MainActivity past settings, waits with ContentServerRule.idleUntil for the
 * entries built from the server's user data, then taps through AppDriver. The chosen and browsed
 * helpers each pop one started activity, so every tap that starts something is followed by exactly
 * one read, in order.
 */
package com.velvitra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.drawerEntries;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvitra.AppDriver;
import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.fragments.HomeFragment;
import com.velvitra.fragments.SettingsFragment;
import com.velvitra.models.ui.MenuEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J16, J17, J27: the JOIN and SHOP entries of the drawer, on the stand-in's FBO users and released
 * countries (usa offers online enrolment and shop, can only the shop).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JoinAndShopTest {

    /**
     * Serves the content and user details the app loads; the tests wait on it through idleUntil.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    /**
     * Application context, whose shadow's started-activity queue is cleared before the taps.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void invitesOpenTheMailComposerAndNowLinksTheBrowserWithTheFboId() throws Exception {
        // Both a mail app and a browser are installed, so the mailto chooser and the https view
        // each have a target.
        AppDriver.installApp("com.example.mail", filter(Intent.ACTION_SENDTO, "mailto"));
        AppDriver.installApp("com.example.browser", filter(Intent.ACTION_VIEW, "https"));
        MainActivity activity = launchPastSettings("360000000001");
        // JOIN only appears once the user details for this id have been loaded, so the test polls
        // instead of tapping right away; the assert fails if idleUntil gives up.
        assertTrue(ContentServerRule.idleUntil(() -> drawerEntries(activity).containsKey(MenuEntry.JOIN)));
        shadowOf(app).clearNextStartedActivities();

        tap(activity, MenuEntry.JOIN);
        // The sub-entry is tapped after its parent JOIN entry, as a user opening the submenu
        // would.
        tap(activity, MenuEntry.JOIN_SEND_INVITE);
        Intent mail = chosen(activity);
        // The invite mail has a bare mailto URI with no recipient, so the user fills one in within
        // the composer.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Join my Velvitra team", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The HTML body links to the same join address that JOIN_NOW opens below, with the FBO id
        // as the sponsor parameter.
        assertTrue(mail.getStringExtra(Intent.EXTRA_HTML_TEXT).contains(
                "<a href=\"https://join.velvitra.example/usa/en-us/?sponsor=360000000001\">join now</a>"));
        tap(activity, MenuEntry.JOIN_NOW);
        assertEquals("https://join.velvitra.example/usa/en-us/?sponsor=360000000001", browsed(activity));

        tap(activity, MenuEntry.SHOP);
        tap(activity, MenuEntry.INVITE_TO_SHOP);
        mail = chosen(activity);
        assertEquals("Shop with me at Velvitra", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_HTML_TEXT).contains(
                "https://shop.velvitra.example/usa/en-us/?fbo=360000000001"));
        // this body has no closing body and html tags: the link's target goes at its end
        assertTrue(mail.getStringExtra(Intent.EXTRA_HTML_TEXT).endsWith(
                "</p>https://shop.velvitra.example/usa/en-us/?fbo=360000000001"));
        tap(activity, MenuEntry.SHOP_NOW);
        assertEquals("https://shop.velvitra.example/usa/en-us/?fbo=360000000001", browsed(activity));
    }

    @Test
    public void theEntriesFollowTheUserDetailsAndTheLinksTheCountrysFlags() throws Exception {
        // Only a browser is installed here, because this test follows only the "now" links.
        AppDriver.installApp("com.example.browser", filter(Intent.ACTION_VIEW, "https"));
        MainActivity activity = launchPastSettings("360000000002");
        // With this id, neither entry is in the drawer at launch.
        assertFalse(drawerEntries(activity).containsKey(MenuEntry.JOIN));
        assertFalse(drawerEntries(activity).containsKey(MenuEntry.SHOP));

        // another distributor, in Canada: no online enrolment there, but a shop
        tap(activity, MenuEntry.USER);
        ((EditText) activity.findViewById(R.id.settings_fbo_id)).setText("360000000001");
        ((Spinner) activity.findViewById(R.id.settings_country_spinner)).setSelection(1);
        // idle() lets the spinner selection reach its listener before saving, so the saved profile
        // takes the second country.
        idle();
        activity.findViewById(R.id.settings_save_button).performClick();
        // Both entries must appear for the new id and country before their links can be read.
        assertTrue(ContentServerRule.idleUntil(() -> drawerEntries(activity).containsKey(MenuEntry.JOIN)
                && drawerEntries(activity).containsKey(MenuEntry.SHOP)));
        shadowOf(app).clearNextStartedActivities();

        tap(activity, MenuEntry.JOIN);
        tap(activity, MenuEntry.JOIN_NOW);
        // In this country the join link ends with an empty sponsor value, while the shop link
        // below still carries the FBO id.
        assertEquals("https://join.velvitra.example/can/fr-ca/?sponsor=", browsed(activity));
        tap(activity, MenuEntry.SHOP);
        tap(activity, MenuEntry.SHOP_NOW);
        assertEquals("https://shop.velvitra.example/can/fr-ca/?fbo=360000000001", browsed(activity));
    }

    @Test
    public void withoutAnFboIdTheSnackbarsSetNowOpensTheSettings() throws Exception {
        MainActivity activity = launchPastSettings("360000000001");
        assertTrue(ContentServerRule.idleUntil(() -> drawerEntries(activity).containsKey(MenuEntry.JOIN)));
        // the distributor takes the FBO id out again
        tap(activity, MenuEntry.USER);
        ((EditText) activity.findViewById(R.id.settings_fbo_id)).setText("");
        activity.findViewById(R.id.settings_save_button).performClick();
        // Reaching HomeFragment shows the save went through even though the FBO id is empty.
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment));

        tap(activity, MenuEntry.JOIN);
        tap(activity, MenuEntry.JOIN_SEND_INVITE);
        // With no FBO id, the invite shows this snackbar instead of starting a chooser, and its
        // action leads to the settings.
        assertEquals("Set your FBO ID to invite people to join.", AppDriver.text(activity, R.id.snackbar_text));
        TextView setNow = (TextView) activity.findViewById(R.id.snackbar_action);
        assertEquals("Set now", setNow.getText().toString());
        setNow.performClick();
        idle();
        assertTrue(content(activity) instanceof SettingsFragment);
        // Nothing was started on the application's queue, so the invite never reached a mail app.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    /**
     * Builds the filter an installed app declares for implicit starts; CATEGORY_DEFAULT is what
     * lets startActivity resolve to it.
     */
    private static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    /** The intent the chooser the app started offers. */
    private Intent chosen(MainActivity activity) {
        // Fails unless the next started activity is a chooser, then returns the intent it wraps.
        // Each call consumes one started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Pops the next started activity, fails unless it is a VIEW, and returns its data URI as a
     * string.
     */
    private String browsed(MainActivity activity) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }
}
