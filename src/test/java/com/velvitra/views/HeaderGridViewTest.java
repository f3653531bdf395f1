/*
 * Checks HeaderGridView with a header row in front of TrainingAdapter's items in a two-column
 * grid. The test lays out a 300-pixel header over three trainings inside an activity. It checks
 * that the header spans the full width and sets the row height, and that adapter items start on
 * the next row. It also checks that a tap on the header row does not reach the item click
 * listener, and that the row collapses to zero height once the carousel inside the header is
 * hidden.
 */
package com.velvitra.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.velvitra.adapters.TrainingAdapter;
import com.velvitra.models.ui.Training;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderGridViewTest {

    /**
     * A down and an up at the same point 50 ms apart form a click, and idling for a second lets
     * the posted click run.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void headerRowSpansTheGridAndIsSkippedInPositionsAndIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderGridView grid = new HeaderGridView(activity);
        // With two columns the header row takes grid positions 0 and 1, so adapter item 1 sits at
        // position 3.
        grid.setNumColumns(2);
        // a header as the training screen builds it: a carousel that can be closed
        FrameLayout header = new FrameLayout(activity);
        View carousel = new View(activity);
        header.addView(carousel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        grid.addHeaderView(header);
        List<Training> trainings = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Training training = new Training();
            training.setTitle("training " + i);
            trainings.add(training);
        }
        grid.setAdapter(new TrainingAdapter(activity, trainings, null));
        final long[] clickedId = {-1};
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedId[0] = id;
            }
        });
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();

        // header row: its first cell as wide as the grid, the row as tall as the header
        assertEquals(grid.getWidth(), grid.getChildAt(0).getWidth());
        // Child 1, the cell beside the header, matches the header's 300-pixel height.
        assertEquals(300, grid.getChildAt(1).getHeight());
        // content starts on the next row with the adapter's first item
        View second = grid.getChildAt(3);
        assertEquals(300, second.getTop());
        // Grid position 3 maps to adapter id 1 once the header row's two positions are taken off.
        assertEquals(1, grid.getAdapter().getItemId(3));

        // This point is three quarters across and halfway down the header row, in the cell beside
        // the header, so no item click is expected.
        tap(grid, grid.getWidth() * 3 / 4, 150);
        assertEquals(-1, clickedId[0]);
        tap(grid, second.getLeft() + 10, second.getTop() + 10);
        // A tap inside child 3 reports the id of adapter item 1.
        assertEquals(1, clickedId[0]);

        // closing the carousel as TrainingsFragment does: the header row shrinks
        grid.notifyDataSetChanged();
        carousel.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getChildAt(1).getHeight());
        // Child 3, adapter item 1, now starts at the top of the grid.
        assertEquals(0, grid.getChildAt(3).getTop());
    }
}
