/*
 * Drives the app's download flow end to end while the test itself acts as the system's download
 * service under Robolectric. The app enqueues requests; the helpers read them back from the shadow
 * DownloadManager, fetch the URL from the rule's server into the request's destination, set byte
 * counts and status, and broadcast ACTION_DOWNLOAD_COMPLETE so the app's receiver reacts. Screens
 * are reached by their text: find searches a view tree for a TextView, within widens the search
 * outward from a title, row climbs to a downloads grid row, and tapItem and tapRow click grid
 * items. device() prepares storage, the write permission and a PDF handler before each test.
 */
package com.velvitra.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvitra.AppDriver;
import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.fragments.SwipeViewPagerFragment;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.utils.RemoteUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J12 downloads, J25 the FileProvider and J24 the video player. The test plays the system's part
 * in a download: it fetches the requested URL from the stand-in, reports progress and completion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DownloadsTest {

    @Rule
    public final ContentServerRule server = new ContentServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One DownloadManager serves every helper; its shadow keeps the requests the app enqueues,
     * which is how the test finds their URLs, destinations and ids.
     */
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    /** A user who lets the app save files, and has a PDF viewer. */
    @Before
    public void device() throws Exception {
        // a real DownloadManager's ids are row ids from 1, Robolectric's start at 0, which the
        // app's receiver ignores as no id
        downloads.remove(downloads.enqueue(new DownloadManager.Request(Uri.parse(server("/")))));
        AppDriver.deviceStorage();
        // With WRITE_EXTERNAL_STORAGE granted up front, any check of that permission succeeds for
        // the whole test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The filter matches ACTION_VIEW of content: URIs typed application/pdf, the shape
        // assertViewsThePdf expects, so the app's view intent resolves to the package installed
        // below.
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("content");
        pdf.addDataType("application/pdf");
        AppDriver.installApp("com.example.pdf", pdf);
    }

    @Test
    public void aProductLeafletDownloadsOpensWhenDoneOpensFromTheListAndGoesAfterConfirmation() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.PRODUCTS);
        tapItem(activity, R.id.products_fragment_grid, "Aloe Drink");
        within(activity, R.id.product_detail_title, "Aloe Drink", "Product leaflet").performClick();
        // onlyRequest checks that this tap enqueued exactly one download and returns its id.
        long id = onlyRequest();
        // server() builds the absolute URL on the host and port of content_server_url, so the app
        // must have asked for exactly this file.
        assertEquals(server("/files/pdf/guide.pdf"), downloads(id).getString(downloads(id).getColumnIndex(DownloadManager.COLUMN_URI)));

        tap(activity, MenuEntry.DOWNLOADS);
        View row = row(activity, "Product leaflet");
        // An unfinished download shows its progress bar in the list.
        assertTrue(row.findViewById(R.id.download_item_progressBar).isShown());

        // done: it opens in the viewer, from the Download folder through the app's FileProvider
        File file = complete(id);
        // complete's broadcast made the app start the viewer, and the shadow application recorded
        // that start.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertViewsThePdf(view, file);
        // The FileProvider has to be created before the content resolver can open its URI; the
        // bytes read through it must equal the downloaded file's.
        Robolectric.buildContentProvider(FileProvider.class).create();
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // idleFor advances the paused looper's clock by 8 s and runs the work the app posted with
        // delays up to then; the row is then looked up again and must no longer show progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        row = row(activity, "Product leaflet");
        assertFalse(row.findViewById(R.id.download_item_progressBar).isShown());
        tapRow(activity, row);
        assertViewsThePdf(shadowOf(app).getNextStartedActivity(), file);

        // Removing asks for confirmation first; the dialog's question text identifies it before
        // button1 confirms.
        row.findViewById(R.id.download_item_remove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this download?",
                ((TextView) confirm.findViewById(R.id.confirmation_dialog_question)).getText().toString());
        confirm.findViewById(android.R.id.button1).performClick();
        idle();
        // Confirming must clear both the list and the manager's record of the download.
        assertEquals(0, grid(activity, R.id.downloads_fragment_grid).getCount());
        assertEquals(0, downloads.query(new DownloadManager.Query()).getCount());
    }

    @Test
    public void aTrainingVideoStreamsThenDownloadsPausesRestartsAndPlaysFromItsFile() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.TRAINING);
        tapItem(activity, R.id.training_fragment_grid, "Product Basics");
        within(activity, R.id.training_details_content_title, "Product Basics", "Play").performClick();
        // Before any download, play() gets a player that streams the video in the WebView from the
        // server's URL.
        VideoPlayActivity player = play();
        assertTrue(player.findViewById(R.id.videoWebView).isShown());
        assertEquals(server("/files/video/clip.mp4"), shadowOf((WebView) player.findViewById(R.id.videoWebView)).getLastLoadedUrl());
        // leaving the player stops the streamed video with it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        // The pause forwarded to the player must reach the WebView, which stops the streamed
        // video.
        assertTrue(shadowOf((WebView) player.findViewById(R.id.videoWebView)).wasOnPauseCalled());

        within(activity, R.id.training_details_content_title, "Product Basics", "Download").performClick();
        long id = onlyRequest();
        tap(activity, MenuEntry.DOWNLOADS);
        View row = row(activity, "Product Basics");
        // Pausing removes the request from the manager, so the query below counts 0, and swaps the
        // pause button for restart.
        row.findViewById(R.id.download_item_progress_pause).performClick();
        idle();
        row = row(activity, "Product Basics");
        assertTrue(row.findViewById(R.id.download_item_progress_restart).isShown());
        assertFalse(row.findViewById(R.id.download_item_progress_pause).isShown());
        assertEquals(0, downloads.query(new DownloadManager.Query()).getCount());

        // Restart enqueues a new request; its id differs from the paused one, so the row must
        // follow the new id.
        row.findViewById(R.id.download_item_progress_restart).performClick();
        idle();
        long again = onlyRequest();
        assertTrue(again != id);
        row = row(activity, "Product Basics");
        assertTrue(row.findViewById(R.id.download_item_progress_pause).isShown());
        File file = complete(again);
        // asked to download only, it does not open by itself
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping the finished row reopens the training's details, reached asynchronously as a
        // SwipeViewPagerFragment.
        tapRow(activity, row(activity, "Product Basics"));
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof SwipeViewPagerFragment));
        within(activity, R.id.training_details_content_title, "Product Basics", "Play").performClick();
        player = play();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertTrue(video.isShown());
        // Once downloaded, the player shows the VideoView bound to the local file's absolute path
        // instead of the WebView.
        assertEquals(file.getAbsolutePath(), shadowOf(video).getVideoURIString());
    }

    @Test
    public void aTrainingPdfPausedAndRestartedOpensFromTheListWhenDone() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.TRAINING);
        tapItem(activity, R.id.training_fragment_grid, "Getting Started Guide");
        within(activity, R.id.training_details_content_title, "Getting Started Guide", "Download").performClick();
        tap(activity, MenuEntry.DOWNLOADS);
        // restart pauses and restarts from the list, so the single request left for onlyRequest is
        // the restarted one.
        restart(activity, "Getting Started Guide");
        complete(onlyRequest());

        tapRow(activity, row(activity, "Getting Started Guide"));
        // A finished row must open its training rather than report that the download is still
        // running.
        assertFalse(ShadowToast.showedToast("Download in progress"));
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof SwipeViewPagerFragment));
    }

    @Test
    public void aTrainingSharingADownloadedFileViewsItOnce() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.TRAINING);
        tapItem(activity, R.id.training_fragment_grid, "Getting Started Guide");
        within(activity, R.id.training_details_content_title, "Getting Started Guide", "Download").performClick();
        File file = complete(onlyRequest());
        // the training list is reloaded, as on every start, with the downloads' links
        int calls = RemoteUtils.getApiFinishes();
        RemoteUtils.getRemoteTrainingListAndScreen(activity, true, false);
        // Waiting for the counter to pass the value read before the call ties the wait to this
        // reload's answer, not an earlier one.
        assertTrue(ContentServerRule.idleUntil(() -> RemoteUtils.getApiFinishes() > calls));

        tap(activity, MenuEntry.TRAINING);
        tapItem(activity, R.id.training_fragment_grid, "Sales Handbook");
        // The handbook's View must open the guide's downloaded file, and exactly one view intent
        // may follow.
        within(activity, R.id.training_details_content_title, "Sales Handbook", "View").performClick();
        assertViewsThePdf(shadowOf(app).getNextStartedActivity(), file);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadIsNeitherOpenedNorListedAsDone() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.PRODUCTS);
        tapItem(activity, R.id.products_fragment_grid, "Aloe Drink");
        within(activity, R.id.product_detail_title, "Aloe Drink", "Product leaflet").performClick();
        // With STATUS_FAILED the receiver must open no viewer, and the row must offer restart
        // instead of showing the download as done.
        finish(onlyRequest(), DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(activity, MenuEntry.DOWNLOADS);
        assertTrue(row(activity, "Product leaflet").findViewById(R.id.download_item_progress_restart).isShown());
    }

    /** A restart moves the restarted row last, so rows show other downloads than before. */
    @Test
    public void rowsMovedByARestartFollowTheirNewDownloads() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.TRAINING);
        tapItem(activity, R.id.training_fragment_grid, "Getting Started Guide");
        within(activity, R.id.training_details_content_title, "Getting Started Guide", "Download").performClick();
        within(activity, R.id.training_details_content_title, "Product Basics", "Download").performClick();
        tap(activity, MenuEntry.DOWNLOADS);
        restart(activity, "Getting Started Guide");
        // arrived sets the total to 100, so bytes so far read directly as percentages; the guide
        // restarted above must show its own 30 after the list refresh.
        arrived("Product Basics", 60);
        arrived("Getting Started Guide", 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(30, ((ProgressBar) row(activity, "Getting Started Guide").findViewById(R.id.download_item_progressBar)).getProgress());

        // the row of the finished guide takes the restarted video, and follows it to its end
        complete(idOf("Getting Started Guide"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // With the guide done, the video is restarted too; its row must end without a progress bar
        // once its own new request completes.
        restart(activity, "Product Basics");
        complete(idOf("Product Basics"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(row(activity, "Product Basics").findViewById(R.id.download_item_progressBar).isShown());
    }

    /**
     * Pause, then restart, idling after each so the app applies the change; the row is looked up
     * again each time because a restart can move rows around.
     */
    private static void restart(MainActivity activity, String title) throws InterruptedException {
        row(activity, title).findViewById(R.id.download_item_progress_pause).performClick();
        idle();
        row(activity, title).findViewById(R.id.download_item_progress_restart).performClick();
        idle();
    }

    /**
     * Expects content_server_url to end with a slash, which is dropped before path is appended: a
     * base ending in ":8080/" plus "/files/x" gives ":8080/files/x".
     */
    private String server(String path) {
        String base = app.getString(R.string.content_server_url);
        return base.substring(0, base.length() - 1) + path;
    }

    /**
     * Fails unless the manager holds exactly one download, so callers learn both that a request
     * was made and its id.
     */
    private long onlyRequest() {
        Cursor all = downloads.query(new DownloadManager.Query());
        assertEquals(1, all.getCount());
        all.moveToFirst();
        return all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
    }

    /**
     * Scans every download's COLUMN_TITLE; the first match wins and no match is an AssertionError.
     */
    private long idOf(String title) {
        Cursor all = downloads.query(new DownloadManager.Query());
        while (all.moveToNext()) {
            if (title.equals(all.getString(all.getColumnIndex(DownloadManager.COLUMN_TITLE)))) {
                return all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
            }
        }
        throw new AssertionError("no download " + title);
    }

    /** The download service has fetched this share of the download. */
    private void arrived(String title, int percent) {
        // Only the request's byte counts change; the status is left as it was, so the download
        // still counts as running.
        DownloadManager.Request request = shadowOf(downloads).getRequest(idOf(title));
        shadowOf(request).setTotalSize(100);
        shadowOf(request).setBytesSoFar(percent);
    }

    /**
     * Positions the cursor on the download with this id and fails if there is none.
     */
    private Cursor downloads(long id) {
        Cursor cursor = downloads.query(new DownloadManager.Query().setFilterById(id));
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    /** Fetches the requested URL into the request's destination and tells the app it is done. */
    private File complete(long id) throws Exception {
        // The request is read back from the shadow to learn the destination and source URL the app
        // chose.
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        // The destination folder may not exist yet, so it is created before the copy.
        file.getParentFile().mkdirs();
        // The file is really fetched over HTTP from the rule's server, so its bytes are exactly
        // what the app later opens.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Both byte counts equal the file length, so the download reads as complete.
        shadowOf(request).setBytesSoFar(file.length());
        shadowOf(request).setTotalSize(file.length());
        finish(id, DownloadManager.STATUS_SUCCESSFUL);
        return file;
    }

    /** The download service ends the download with this status and tells the app. */
    private void finish(long id, int status) throws InterruptedException {
        // The status is set before the broadcast, so a query the receiver makes already sees the
        // final status.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(status);
        // The id travels in EXTRA_DOWNLOAD_ID like the system's own broadcast; the following idle
        // runs the receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /**
     * The viewer intent must carry a content: URI under the provider's downloads path with the
     * URI-encoded file name, plus a read grant so the other app can open it.
     */
    private static void assertViewsThePdf(Intent view, File file) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.velvitra.provider/downloads/" + Uri.encode(file.getName()), view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Starts the player with the intent the app started. */
    private VideoPlayActivity play() throws InterruptedException {
        // The app's start of the player is only recorded, so the test builds that activity from
        // the recorded intent itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        idle();
        return player;
    }

    private static AdapterView<?> grid(MainActivity activity, int id) {
        return (AdapterView<?>) activity.findViewById(id);
    }

    /** Scrolls the grid to the item showing the text and taps it. */
    private static void tapItem(MainActivity activity, int gridId, String text) throws InterruptedException {
        // The grid may appear only after the content arrives, so the test waits for it before
        // scrolling.
        assertTrue(ContentServerRule.idleUntil(() -> grid(activity, gridId) != null));
        AdapterView<?> grid = grid(activity, gridId);
        // Selecting each position scrolls it into view; the child index is the position minus the
        // first visible position, since an AdapterView only holds views for the items on screen.
        for (int position = 0; position < grid.getCount(); position++) {
            grid.setSelection(position);
            idle();
            View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
            // With id 0, find matches any TextView showing exactly this text.
            if (child != null && find(child, 0, text) != null) {
                grid.performItemClick(child, position, grid.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static View row(MainActivity activity, String title) {
        // The title's TextView is found first, then climbed to the grid's direct child, the view
        // that performItemClick and getPositionForView expect.
        View row = find(grid(activity, R.id.downloads_fragment_grid), R.id.download_item_title, title);
        assertTrue("row " + title, row != null);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void tapRow(MainActivity activity, View row) throws InterruptedException {
        AdapterView<?> grid = grid(activity, R.id.downloads_fragment_grid);
        // getPositionForView maps the row back to its adapter position, so the click reaches the
        // item the row shows now.
        int position = grid.getPositionForView(row);
        grid.performItemClick(row, position, grid.getItemIdAtPosition(position));
        idle();
    }

    /** The view showing text in the part of the screen whose titleId view shows title. */
    private static View within(MainActivity activity, int titleId, String title, String text) {
        View titleView = find(activity.getWindow().getDecorView(), titleId, title);
        assertTrue(title, titleView != null);
        // Searches ever larger ancestors of the title, so the nearest match wins and a screen
        // listing several items yields the button that belongs to this title.
        for (View part = titleView; part.getParent() instanceof View; part = (View) part.getParent()) {
            View found = find(part, 0, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError(text + " near " + title);
    }

    /** The first TextView under root with the text, and the id unless it is 0. */
    private static View find(View root, int id, String text) {
        // Exact text match with an optional id check; the tree is searched depth first with
        // children in order, and null means no match.
        if (root instanceof TextView && (id == 0 || root.getId() == id)
                && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
