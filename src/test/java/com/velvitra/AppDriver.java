package com.velvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvitra.activities.MainActivity;
import com.velvitra.fragments.HomeFragment;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.utils.RemoteUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives MainActivity as a user does: started as the launcher starts it, past the settings screen
 * by its own fields and buttons, then through the drawer. Needs a ContentServerRule in the test.
 */
public final class AppDriver {

    // the calls of RemoteUtils.silentGetAllData
    public static final int CONTENT_CALLS = 13;

    private AppDriver() {
    }

    public static MainActivity launch() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(ContentServerRule.idleUntil(() -> RemoteUtils.getApiFinishes() >= CONTENT_CALLS));
        return activity;
    }

    /** A new user: launches, fills the FBO id (null leaves it empty), accepts the terms, saves; Home with its content. */
    public static MainActivity launchPastSettings(String fboId) throws InterruptedException {
        MainActivity activity = launch();
        assertTrue(ContentServerRule.idleUntil(() -> {
            Spinner countries = (Spinner) activity.findViewById(R.id.settings_country_spinner);
            return countries != null && countries.getAdapter() != null && countries.getAdapter().getCount() > 0;
        }));
        if (fboId != null) {
            ((EditText) activity.findViewById(R.id.settings_fbo_id)).setText(fboId);
        }
        activity.findViewById(R.id.settings_terms_accepted).performClick();
        activity.findViewById(R.id.settings_save_button).performClick();
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment
                && RemoteUtils.getApiFinishes() >= CONTENT_CALLS));
        idle();
        return activity;
    }

    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
    }

    public static DrawerLayout drawer(MainActivity activity) {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawer's entries by their list positions. */
    public static Map<MenuEntry, Integer> drawerEntries(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer_list);
        Map<MenuEntry, Integer> entries = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.put((MenuEntry) list.getAdapter().getItem(i), i);
        }
        return entries;
    }

    /** Opens the drawer and taps the entry's row. */
    public static void tap(MainActivity activity, MenuEntry entry) throws InterruptedException {
        drawer(activity).openDrawer(GravityCompat.START, false);
        ListView list = (ListView) activity.findViewById(R.id.left_drawer_list);
        int position = drawerEntries(activity).get(entry);
        list.setSelection(position);
        idle();
        list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
        // the tap starts the drawer's closing animation, which ends in a drawn frame: Robolectric
        // draws none
        drawer(activity).closeDrawer(GravityCompat.START, false);
        idle();
    }

    /** The list's row at position, scrolled into view as a user scrolls to it. */
    public static View row(AbsListView list, int position) throws InterruptedException {
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Installs another app with one activity that takes the filter's intents (mail, browser, viewer). */
    public static void installApp(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Runs what is posted to the main looper for a short while. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
