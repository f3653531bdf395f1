/*
 * Boots the app under Robolectric as the home screen would and prints a text report of its first
 * screen. launch() turns the package's launch intent into an Activity class, sets that activity up
 * while the server from the rule field is already running, then steps the paused main looper until
 * the content counter reaches CONTENT_CALLS, waits briefly and idles once more. The report is
 * built in one StringBuilder: a few header lines, the Toolbar's menu items when the activity is an
 * AppCompatActivity, then an indented walk of the visible views below the decor view.
 */
package com.velvitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvitra.utils.RemoteUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Not a test: the app's start. It starts the content server stand-in (ContentServerRule), then the
 * launcher activity (MAIN/LAUNCHER in AndroidManifest.xml) as a new install, idles the main looper
 * until the content calls have answered and prints what is on screen. Surefire skips it by default
 * (its name matches none of Test*, *Test, *Tests, *TestCase); run it with:
 *   mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchApp {

    // the 13 calls of RemoteUtils.silentGetAllData
    private static final int CONTENT_CALLS = 13;

    /**
     * JUnit runs the rule's before() ahead of launch(), so the server is listening on the
     * content_server_url port before the activity makes its first calls, and after() stops it once
     * the report is printed.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when no activity matches MAIN/LAUNCHER; failing
        // here names that cause instead of throwing a NullPointerException on getComponent()
        // below.
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // asSubclass raises a ClassCastException right away if the manifest's launcher class is
        // not an Activity, before buildActivity is tried.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

        // setup() takes the activity through create, start, resume and visible, so its window is
        // attached before any sizes are read for the report.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // answered stays false if the counter is still below 13 when idleUntil's 30 s run out; the
        // report then says so in the Content line rather than failing.
        boolean answered = ContentServerRule.idleUntil(() -> RemoteUtils.getApiFinishes() >= CONTENT_CALLS);
        // the calls outside silentGetAllData (locales, released countries) answer about as fast
        Thread.sleep(500);
        // This last idle runs whatever callbacks were posted to the paused looper during the
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        out.append("Application: ").append(context.getClass().getName()).append('\n');
        out.append("Launched:    ").append(cls.getName()).append("  (").append(intent).append(")\n");
        out.append("Content:     ").append(answered ? "all content calls answered" : "content calls still open after 30 s").append('\n');
        out.append("Title:       ").append(activity.getTitle()).append('\n');
        // The decor view's size follows the w360dp-h640dp screen set in @Config.
        out.append("Screen:      ").append(root.getWidth()).append('x').append(root.getHeight()).append(" px\n");
        // Only an AppCompatActivity is searched for a support Toolbar, and only the first one
        // found depth first has its menu listed.
        if (activity instanceof AppCompatActivity) {
            Toolbar toolbar = findToolbar(root);
            if (toolbar != null) {
                Menu menu = toolbar.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    out.append("Menu item:   ").append(item.getTitle());
                    // An item with an action view is tagged with that view's class, so it can be
                    // told apart from a plain menu item.
                    if (item.getActionView() != null) {
                        out.append("  [action view ").append(item.getActionView().getClass().getName()).append(']');
                    }
                    out.append('\n');
                }
            }
        }
        out.append("\nView tree (visible views):\n");
        dump(root, 0, out);
        System.out.println(out);
    }

    /**
     * Pre-order depth-first search: a view is checked before its children and earlier children
     * before later ones; returns the first Toolbar met, or null when the tree holds none.
     */
    private static Toolbar findToolbar(View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Toolbar t = findToolbar(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Appends one line per visible view, indented two spaces per depth level, then recurses into
     * the children; a view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        int[] xy = new int[2];
        // The position is relative to the window, so the offsets of all parents are already added
        // in.
        v.getLocationInWindow(xy);
        for (int i = 0; i < depth; i++) out.append("  ");
        // Anonymous classes have an empty simple name, so their full binary name is printed
        // instead.
        out.append(v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids missing from the resource table make getResourceEntryName throw
                // NotFoundException; such views are printed without a #name.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated id
            }
        }
        out.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        // Non-empty text takes precedence over the hint, and either one over the content
        // description; an empty TextView with no hint falls through to the description.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            out.append(" (hint \"").append(((TextView) v).getHint()).append("\")");
        } else if (v.getContentDescription() != null) {
            out.append(" (").append(v.getContentDescription()).append(')');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }
}
