/*
 * Walks the first-steps-to-manager screen, a RecyclerView whose rows are the parts of one
 * template. The test opens the screen from the drawer, checks the first template's rows, types
 * into its input field, plays its video and opens its attachment. It then presses Next to reach
 * the second template and changes that template's level. Back returns to the first template, where
 * the typed value must still be present, and Back or Next at either end leads Home. The
 * RecyclerView is looked up again whenever the fragment's view is rebuilt, and every row is
 * fetched through row(), which scrolls it into view first.
 */
package com.velvitra.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.tap;
import static com.velvitra.AppDriver.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.models.ui.MenuEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J14: the first-steps-to-manager templates, on the stand-in's usa / en-us data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FirstStepsJobTest {

    /**
     * Serves the templates and the video and attachment files they point to.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    /**
     * Robolectric's shadow of this application records the activities that are started, so the
     * intents can be read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void templatesWalkInOrderWithTheirRowsLevelsAndTypedValues() throws Exception {
        MainActivity activity = launchPastSettings(null);
        RecyclerView rows = open(activity);
        assertEquals("First steps to manager", activity.getTitle().toString());
        // the first template: header, body, video, input field, attachment, Next
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Set your goal", text(row(rows, 1), R.id.title));
        assertEquals("Write down what you want to reach this month.", text(row(rows, 1), R.id.description));
        EditText goal = (EditText) row(rows, 3).findViewById(R.id.edit_text);
        assertEquals("My goal", text(row(rows, 3), R.id.field_label));
        assertEquals("e.g. 10 new customers", goal.getHint().toString());
        // This value is checked again after the test leaves this template and comes back to it.
        goal.setText("12 new customers");

        row(rows, 2).findViewById(R.id.image_view).performClick();
        // getNextStartedActivity takes the latest start intent that the shadow recorded, so the
        // video click must have started an activity.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The play link is the content-server URL resource followed by the file's path.
        assertEquals(app.getString(R.string.content_server_url) + "files/video/clip.mp4",
                play.getStringExtra("EXTRA_PLAY_LINK"));

        // the attachment opens in the item pager; back returns to the template
        assertEquals("Goal planner", text(row(rows, 4), R.id.button));
        row(rows, 4).findViewById(R.id.button).performClick();
        // idleUntil polls until the drawer's fragment switch to the item pager has taken place.
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof SwipeViewPagerFragment));
        idle();
        assertEquals("Goal planner", text(content(activity).getView(), R.id.training_details_content_title));
        activity.onBackPressed();
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof FirstStepsToManagerFragment));
        idle();
        // Going back rebuilt the fragment's view, so the old RecyclerView reference is dropped and
        // the new one is looked up.
        rows = recycler(activity);

        // Row 5 is Next on the first template.
        row(rows, 5).findViewById(R.id.button).performClick();
        idle();
        // the second template: its level spinner shows the first level's items
        assertEquals("Build your team", text(row(rows, 1), R.id.title));
        assertEquals("Your level", text(row(rows, 2), R.id.label));
        Spinner levels = (Spinner) row(rows, 2).findViewById(R.id.spinner);
        assertEquals("Supervisor", levels.getSelectedItem());
        assertNotNull(row(rows, 3).findViewById(R.id.image_view));
        assertEquals("Team checklist", text(row(rows, 4), R.id.button));
        assertEquals("Done", text(row(rows, 5), R.id.button));
        // Choosing the second level rebinds the rows under the spinner: row 3, an image under the
        // first level, becomes the Team size field, while row 4 stays the same.
        levels.setSelection(1);
        idle();
        // The spinner is looked up again because the row's view may have been rebound.
        assertEquals("Assistant manager", ((Spinner) row(rows, 2).findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Team size", text(row(rows, 3), R.id.field_label));
        assertEquals("Team checklist", text(row(rows, 4), R.id.button));

        // Back to the first template: the typed value is still there; Back again goes Home
        row(rows, 0).findViewById(R.id.back).performClick();
        idle();
        assertEquals("Set your goal", text(row(rows, 1), R.id.title));
        assertEquals("12 new customers", text(row(rows, 3), R.id.edit_text));
        row(rows, 0).findViewById(R.id.back).performClick();
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment));

        // Next on the last template goes Home too
        rows = open(activity);
        // The first Next goes to the second template, and the second Next, pressed on the last
        // template, goes Home.
        row(rows, 5).findViewById(R.id.button).performClick();
        idle();
        assertEquals("Build your team", text(row(rows, 1), R.id.title));
        row(rows, 5).findViewById(R.id.button).performClick();
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof HomeFragment));
    }

    /**
     * Opens the screen from the drawer, waits for the fragment to appear and idles so its rows are
     * bound.
     */
    private static RecyclerView open(MainActivity activity) throws InterruptedException {
        tap(activity, MenuEntry.FIRST_STEPS_TO_MANAGER);
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof FirstStepsToManagerFragment));
        idle();
        return recycler(activity);
    }

    private static RecyclerView recycler(MainActivity activity) {
        return (RecyclerView) content(activity).getView().findViewById(R.id.recycler_view);
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView rows, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is scrolled to and laid out first.
        rows.scrollToPosition(position);
        idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
