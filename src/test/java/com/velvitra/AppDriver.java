package com.velvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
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

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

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
        // The manifest's launcher entry has to lead to MainActivity, so the test starts it as the
        // launcher does.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // This wait relies on CONTENT_CALLS being the number of calls silentGetAllData makes. A
        // higher value can never be reached, and a lower one returns before all content is in.
        assertTrue(ContentServerRule.idleUntil(() -> RemoteUtils.getApiFinishes() >= CONTENT_CALLS));
        return activity;
    }

    /** A new user: launches, fills the FBO id (null leaves it empty), accepts the terms, saves; Home with its content. */
    public static MainActivity launchPastSettings(String fboId) throws InterruptedException {
        MainActivity activity = launch();
        // The settings fields are only touched once the country spinner has rows.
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
        // An entry missing from the drawer fails here with a NullPointerException from unboxing.
        int position = drawerEntries(activity).get(entry);
        // The drawer is opened without animation. setSelection brings the row on screen, and
        // getChildAt counts from the first visible row.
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

    /** The titles of the item cells a grid shows, in order. */
    public static List<String> cells(AbsListView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Cells without a title view, such as HeaderGridView header and filler cells, are
            // skipped.
            TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.training_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Taps the grid's cell with this title. */
    public static void tapCell(AbsListView grid, String title) throws InterruptedException {
        int first = grid.getFirstVisiblePosition();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i).findViewById(R.id.training_item_title);
            if (cell != null && title.equals(cell.getText().toString())) {
                // Uses the adapter's id, so with HeaderGridView a handler gets the list position,
                // not the grid position.
                grid.performItemClick(grid.getChildAt(i), first + i, grid.getItemIdAtPosition(first + i));
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + title + " in " + cells(grid));
    }

    /** Picks the spinner's row with this label, as a user does from its drop-down. */
    public static void select(MainActivity activity, int spinnerId, String label) throws InterruptedException {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the spinner");
    }

    public static String selected(MainActivity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItem().toString();
    }

    /** The page a pager shows. */
    public static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the scroll offset. In the middle of a scroll no page
            // matches and this returns null.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the frames of a pager's smooth scroll: Robolectric draws none, so nothing calls computeScroll. */
    public static void settle(ViewPager pager) {
        // 120 frames of 16 ms, about 1.9 s of scroll time.
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn across the view from (x0, y0) to (x1, y1) in a tenth of a second. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves at 10 ms steps. For example, move 5 lies halfway between the two points at
            // t + 50.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Pulls the list down from its top until the refresh spinner starts, and lets it start. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Starts 50 px below the top and ends at the bottom edge, far enough past the refresh
        // trigger.
        drag(layout, layout.getWidth() / 2f, 50, layout.getWidth() / 2f, layout.getHeight());
        assertTrue(layout.isRefreshing());
        // The listener is called when the spinner's move animation ends, in a drawn frame;
        // Robolectric draws none, so its end is called here as the frame would
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                end.invoke(layout.getChildAt(i));
            }
        }
    }

    /**
     * Puts the public folders (Download) inside the external storage, as on a device: Robolectric
     * keeps them apart, and FileProvider's external-path roots lie in the external storage. One
     * folder for the whole run, since FileProvider keeps its roots for the process.
     */
    public static void deviceStorage() {
        // Relative to the working directory. The external storage and the public folder are the
        // same path.
        File storage = new File("target/external-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
    }

    /** Runs what is posted to the main looper for a short while. */
    public static void idle() throws InterruptedException {
        // About 200 ms in all. The sleeps let background threads post their results before the
        // next round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
