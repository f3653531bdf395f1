/*
 * Checks the update dialog and the announcement dialogs the app shows after start-up, by launching
 * MainActivity past settings against the rule's server and finding dialogs in Robolectric's record
 * of every dialog shown. Before each test, two static fields are reset by reflection, since static
 * values are not cleared by building a new activity. shown filters the recorded dialogs by the
 * text of their R.id.alertTitle view, and showing additionally requires exactly one of them to be
 * on screen, so every assertion reads from one particular dialog.
 */
package com.velvitra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.fragments.HomeFragment;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.utils.AnnouncementUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J22 announcements and J23 the update prompt (the stand-in's notice has build 130, the app 128).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AnnouncementsAndUpdateTest {

    @Rule
    public final ContentServerRule server = new ContentServerRule();

    /** Each test is a new start of the app: the process-wide flags of the last one go. */
    @Before
    public void newProcess() throws Exception {
        set(HomeFragment.class, "updateNotification", 0);
        set(AnnouncementUtils.class, "isDisplayingAnnouncement", false);
    }

    @Test
    public void theUpdatePromptsUpdateOpensTheStore() throws Exception {
        MainActivity activity = launchPastSettings(null);
        // showing fails unless exactly one dialog with this title is on screen, so a prompt shown
        // twice fails here too.
        Dialog prompt = showing("A new version is available");
        assertEquals("Faster loading and new journeys.", text(prompt, android.R.id.message));
        // Clearing the queue of started activities makes sure the intent checked below comes from
        // the button click, not from the launch.
        shadowOf(activity).clearNextStartedActivities();

        // button1 is the dialog's positive button; after the click the store intent must be
        // recorded and the prompt dismissed.
        prompt.findViewById(android.R.id.button1).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.velvitra", store.getDataString());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void theFirstUnseenAnnouncementShowsOnceUntilTheLocaleChanges() throws Exception {
        MainActivity activity = launchPastSettings(null);
        Dialog prompt = showing("A new version is available");
        assertEquals("Later", text(prompt, android.R.id.button2));
        // button2 is the negative button; dismissing with it must start no activity at all.
        prompt.findViewById(android.R.id.button2).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // shown once, though the content came twice (start and save); the iOS-only one never
        assertEquals(1, shown("Welcome to the new app").size());
        assertTrue(shown("iPhone only").isEmpty());
        Dialog announcement = showing("Welcome to the new app");
        assertEquals("Trainings and journeys are now in one place.", text(announcement, android.R.id.message));
        assertEquals("Got it", text(announcement, android.R.id.button1));
        announcement.findViewById(android.R.id.button1).performClick();
        idle();
        assertFalse(announcement.isShowing());

        // saved again: seen, it stays away
        tap(activity, MenuEntry.USER);
        activity.findViewById(R.id.settings_save_button).performClick();
        // Saving settings reloads the content asynchronously; waiting until HomeFragment is back
        // gives the app every chance to show the announcement again, which the count of 1 below
        // then rules out.
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment));
        idle();
        assertEquals(1, shown("Welcome to the new app").size());

        // another country: its own announcements
        tap(activity, MenuEntry.USER);
        ((Spinner) activity.findViewById(R.id.settings_country_spinner)).setSelection(1);
        // Idling lets anything the new spinner selection posted run before the save button is
        // pressed.
        idle();
        activity.findViewById(R.id.settings_save_button).performClick();
        // The French-titled announcement belongs to the country at spinner position 1; waiting on
        // shown rather than showing accepts it appearing at any point during the reload.
        assertTrue(ContentServerRule.idleUntil(() -> !shown("Bienvenue dans la nouvelle appli").isEmpty()));
        assertEquals("Compris", text(showing("Bienvenue dans la nouvelle appli"), android.R.id.button1));
    }

    /** The dialogs shown so far with this title. */
    private static List<Dialog> shown(String title) {
        // Dialogs without an R.id.alertTitle view are dropped before their title is read, so
        // text() never casts a null view.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.alertTitle) != null && title.equals(text(d, R.id.alertTitle)))
                .collect(Collectors.toList());
    }

    private static Dialog showing(String title) {
        List<Dialog> dialogs = shown(title).stream().filter(Dialog::isShowing).collect(Collectors.toList());
        // Passing the title as the assertion message makes a failure name the dialog that was
        // missing or doubled.
        assertEquals(title, 1, dialogs.size());
        return dialogs.get(0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Writes a static field by passing null as the instance, private ones included through
     * setAccessible; name must match the declared field exactly, or getDeclaredField throws
     * NoSuchFieldException.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
