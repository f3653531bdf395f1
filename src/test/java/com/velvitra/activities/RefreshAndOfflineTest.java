/*
 * Checks the toolbar's refresh and the offline snackbar. The refresh test copies the served data
 * into a temporary folder, edits three JSON bundles, points the rule at the copy with serve, then
 * clicks refresh. It steps the main looper in 500 ms slices until the progress dialog closes, then
 * searches the view tree for the new texts. The offline test swaps the active network on the
 * shadow connectivity manager and sends the connectivity broadcast by hand after each change.
 */
package com.velvitra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvitra.AppDriver;
import com.velvitra.ContentServerRule;
import com.velvitra.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * J20 the toolbar's refresh of all content and J21 the offline snackbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RefreshAndOfflineTest {

    @Rule
    public final ContentServerRule server = new ContentServerRule();
    /**
     * Holds the edited copy, so the shared DATA folder stays unchanged for the other tests.
     */
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void refreshReloadsEveryBundleBehindAProgressDialogAndTheScreensShowTheNewContent() throws Exception {
        MainActivity activity = launchPastSettings(null);
        // The old title is on screen before the change, so a later match can only come from the
        // reload.
        assertTrue(shows(activity, "Getting Started Guide"));
        // the server's content changes meanwhile
        File data = copyOfTheData();
        edit(data, "content/usa/en-us/trainings.json", "Getting Started Guide", "Getting Started, 2nd edition");
        edit(data, "content/usa/en-us/home.json", "My favorites", "Saved for later");
        edit(data, "content/usa/en-us/general.json", "\"Feedback\"", "\"Tell us\"");
        // From here on the rule serves the edited copy.
        server.serve(data);

        activity.findViewById(R.id.action_renew).performClick();
        // The click must open a ProgressDialog that is showing right away.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // the dialog polls every 500 ms for all the calls' answers
        long deadline = System.currentTimeMillis() + 30_000;
        // idleFor advances the paused main looper's clock by 500 ms, so the dialog's timed check
        // runs, while the short sleep gives background calls real time to finish. The 30 s
        // wall-clock bound stops a hang, and the next assert then fails.
        while (progress.isShowing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertFalse(progress.isShowing());
        idle();

        assertTrue(shows(activity, "Getting Started, 2nd edition"));
        assertEquals("Saved for later", text(activity, R.id.home_my_favorites));
        // The drawer is opened without animation, so its entries are in the tree and the renamed
        // feedback label can be found.
        AppDriver.drawer(activity).openDrawer(Gravity.START, false);
        idle();
        assertTrue(shows(activity, "Tell us"));
    }

    @Test
    public void losingTheConnectionShowsTheOfflineSnackbarAndReconnectingHidesIt() throws Exception {
        MainActivity activity = launchPastSettings(null);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A disconnected Wi-Fi network is set on the shadow, and the test sends the connectivity
        // broadcast itself so the app's receiver rechecks the network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        TextView snackbar = (TextView) activity.findViewById(R.id.snackbar_text);
        assertEquals("You are offline.", snackbar.getText().toString());
        assertTrue(snackbar.isShown());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One second of looper time lets the snackbar's dismissal run; a null lookup afterwards
        // means the snackbar has left the tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertTrue(activity.findViewById(R.id.snackbar_text) == null);
    }

    private File copyOfTheData() throws Exception {
        Path from = ContentServerRule.DATA.toPath();
        Path to = temp.newFolder("data").toPath();
        // Files.walk lists each directory before its contents, so every copy of a folder exists
        // before the files inside it. The root is skipped because newFolder already created it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.equals(from)) {
                    Files.copy(file, to.resolve(from.relativize(file).toString()));
                }
            }
        }
        return to.toFile();
    }

    private static void edit(File data, String file, String from, String to) throws Exception {
        Path path = new File(data, file).toPath();
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        // Requiring the old text first makes a wrong search string fail the test, instead of
        // silently serving unchanged data. replace then swaps every occurrence.
        assertTrue(text.contains(from));
        Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** True when a view on screen shows the text. */
    private static boolean shows(MainActivity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Matches the exact text on any TextView, searching depth first and stopping at the first
        // hit; substrings do not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
