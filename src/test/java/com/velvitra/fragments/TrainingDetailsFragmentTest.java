/*
 * Drives the training details pager and its actions under Robolectric for the user launched with
 * that number. It moves through the items by swipe and by arrows, both of which wrap round the
 * ends. It then checks play, share and the favourite toggle, and follows a video download from the
 * permission request through progress, completion and a confirmed delete. A PDF's View action
 * fetches the file and opens it, and a failed download resets the button. The test acts as the
 * download service: progress and complete set a recorded request's sizes and status and advance
 * the main looper, and the nested ShadowDownloads answers the app's queries from those requests.
 */
package com.velvitra.fragments;

import static com.velvitra.AppDriver.deviceStorage;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.settle;
import static com.velvitra.AppDriver.shown;
import static com.velvitra.AppDriver.tap;
import static com.velvitra.AppDriver.tapCell;
import static com.velvitra.fragments.HomeFragmentTest.detailsTitle;
import static com.velvitra.fragments.HomeFragmentTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.velvitra.AppDriver;
import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.models.ui.Training;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.utils.DownloadUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * J6 the item pager and J7 the details actions, on the trainings of FBO user 360000000001 (the
 * training grid, newest first: Team Building, Sales Handbook, Product Basics (video), Getting
 * Started Guide (PDF)). The test plays the system's download service: it moves the recorded
 * request on and sends DOWNLOAD_COMPLETE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = TrainingDetailsFragmentTest.ShadowDownloads.class)
public class TrainingDetailsFragmentTest {

    /**
     * Public because JUnit requires it; the rule serves the content the app loads.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    @Test
    public void pagerMovesAndTheActionsPlayViewDownloadDeleteFavouriteAndShare() throws Exception {
        deviceStorage();
        MainActivity activity = launchPastSettings("360000000001");
        // Waits for the user details to hold a share body before anything may read it.
        assertTrue(ContentServerRule.idleUntil(() -> CurrentUserUtils.getUserDetails(app).getShareBody() != null));
        // This local String hides the rule field of the same name for the rest of the method.
        String server = app.getString(R.string.content_server_url);
        tap(activity, MenuEntry.TRAINING);
        tapCell((AbsListView) activity.findViewById(R.id.training_fragment_grid), "Product Basics");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        settle(pager);
        assertEquals("Product Basics", detailsTitle(pager));

        // a swipe and the arrows move on, round the ends
        swipe(pager, true);
        assertEquals("Getting Started Guide", detailsTitle(pager));
        arrow(pager, R.id.training_details_next_arrow);
        assertEquals("Team Building", detailsTitle(pager));
        arrow(pager, R.id.training_details_previous_arrow);
        arrow(pager, R.id.training_details_previous_arrow);
        assertEquals("Product Basics", detailsTitle(pager));
        // The page of Product Basics, which the actions below use.
        View page = shown(pager);

        page.findViewById(R.id.training_details_play_button).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The play extra holds the file path alone, without the server base.
        assertEquals("/files/video/clip.mp4", play.getStringExtra(VideoPlayActivity.EXTRA_PLAY_LINK));

        page.findViewById(R.id.training_details_share_button).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Have a look at this", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I found this in the Velvitra app: " + server + "files/video/clip.mp4",
                share.getStringExtra(Intent.EXTRA_TEXT));

        AppCompatButton favourite = (AppCompatButton) page.findViewById(R.id.training_details_favorite_button);
        favourite.performClick();
        // A favourite is tinted forever_gold_light; the second click puts back forever_gold and
        // empties the favourites list.
        assertEquals(ContextCompat.getColor(app, R.color.forever_gold_light), tint(favourite));
        assertEquals("Product Basics", favourites().get(0));
        favourite.performClick();
        assertEquals(ContextCompat.getColor(app, R.color.forever_gold), tint(favourite));
        assertTrue(favourites().isEmpty());

        // the system numbers its downloads from 1 (Robolectric from 0, which DownloadReceiver skips)
        downloads.enqueue(new DownloadManager.Request(Uri.parse(server + "files/images/photo.png")));
        SubmitProcessButton download = (SubmitProcessButton) page.findViewById(R.id.training_details_download_progress_button);
        download.performClick();
        // the first tap asks for storage; once it is granted the next one downloads
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf((Activity) activity).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the permission screen off the queue of started activities, so the later
        // getNextStartedActivity calls return the app's own intents.
        shadowOf(app).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();
        // Id 1, because the request enqueued above took 0.
        DownloadManager.Request request = shadowOf(downloads).getRequest(1);
        assertEquals(Uri.parse(server + "files/video/clip.mp4"), shadowOf(request).getUri());
        // 1000 of the 2000 bytes set by progress gives 50.
        progress(request, 1000, DownloadManager.STATUS_RUNNING);
        assertEquals(50, download.getProgress());
        assertEquals("Downloading", download.getText().toString());
        complete(request);
        assertEquals("Delete", download.getText().toString());
        // The app's download record is looked up by its unique id and marked success.
        assertEquals("success", DownloadUtils.getDownloadByUniqueID(app, "tr-2").getDownloadStatus());

        // Delete asks first
        download.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this download?",
                ((TextView) confirm.findViewById(R.id.confirmation_dialog_question)).getText().toString());
        // Confirming the dialog removes the app's record and the request held by DownloadManager.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Download", download.getText().toString());
        assertNull(DownloadUtils.getDownloadByUniqueID(app, "tr-2"));
        assertNull(shadowOf(downloads).getRequest(1));

        // View on a PDF: it is fetched, then opened in the PDF viewer
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        // A PDF viewer is installed so the VIEW intent for the fetched file has an app to resolve
        // to.
        AppDriver.installApp("org.example.pdf", pdf);
        swipe(pager, true);
        assertEquals("Getting Started Guide", detailsTitle(pager));
        shown(pager).findViewById(R.id.training_details_play_button).performClick();
        // The next request id after the deleted video download is 2.
        request = shadowOf(downloads).getRequest(2);
        assertEquals(Uri.parse(server + "files/pdf/guide.pdf"), shadowOf(request).getUri());
        complete(request);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content://com.velvitra.provider/downloads/guide.pdf", open.getData().toString());
        // once fetched, the preview and View open the saved file
        shown(pager).findViewById(R.id.training_details_preview_item).performClick();
        // Once the file is saved, preview and View reuse its content URI and make no new request.
        assertEquals(open.getData(), shadowOf(app).getNextStartedActivity().getData());
        shown(pager).findViewById(R.id.training_details_play_button).performClick();
        assertEquals(open.getData(), shadowOf(app).getNextStartedActivity().getData());

        // a download the service gives up on leaves the button offering the download again
        swipe(pager, true);
        assertEquals("Team Building", detailsTitle(pager));
        download = (SubmitProcessButton) shown(pager).findViewById(R.id.training_details_download_progress_button);
        download.performClick();
        // 500 of 2000 bytes, but the FAILED status decides what the button shows.
        progress(shadowOf(downloads).getRequest(3), 500, DownloadManager.STATUS_FAILED);
        assertEquals("Download", download.getText().toString());
    }

    private static void arrow(ViewPager pager, int id) throws InterruptedException {
        shown(pager).findViewById(id).performClick();
        // idle runs the work posted by the click, and settle waits for the pager's scroll to end
        // before the next read.
        idle();
        settle(pager);
    }

    private static int tint(AppCompatButton button) {
        // Returns the default color of the support background tint, which is what the favourite
        // click changes.
        return button.getSupportBackgroundTintList().getDefaultColor();
    }

    private List<String> favourites() {
        List<String> titles = new ArrayList<>();
        for (Training training : CacheUtils.getFavoritesList(app)) {
            titles.add(training.getTitle());
        }
        return titles;
    }

    /** The download service has fetched this many of the clip's 2000 bytes; the details poll it. */
    private static void progress(DownloadManager.Request request, int bytes, int status) {
        // The total size is fixed at 2000 bytes, so the percent is bytes * 100 / 2000.
        shadowOf(request).setTotalSize(2000);
        shadowOf(request).setBytesSoFar(bytes);
        shadowOf(request).setStatus(status);
        // Advances the main looper one second so the details' timed poll runs and reads the new
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The download service finishes the request and tells the app. */
    private void complete(DownloadManager.Request request) {
        progress(request, 2000, DownloadManager.STATUS_SUCCESSFUL);
        // Sends the id the shadow gave the request, the same id the app got from enqueue.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        // Lets the receiver and the polls it triggers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The rows DownloadManager.query answers, as the system's download service gives them:
     * Robolectric's own cursor answers getInt for the status only, and the app reads the byte
     * counts with getInt too.
     */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Each row carries the four columns the app reads, in this order: id, status, bytes so
            // far and total size.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            // Only the ids in the app's query are answered.
            for (long id : ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds()) {
                DownloadManager.Request request = getRequest(id);
                // A request that has been removed, such as a deleted download, gives no row, so
                // the query can return an empty cursor.
                if (request != null) {
                    ShadowRequest row = shadowOf(request);
                    cursor.addRow(new Object[]{id, row.getStatus(), row.getBytesSoFar(), row.getTotalSize()});
                }
            }
            return cursor;
        }
    }
}
