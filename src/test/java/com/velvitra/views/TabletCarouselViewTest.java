/*
 * Checks TabletCarouselView with CoverFlowAdapterImplementation over PDF trainings. The first test
 * taps the centre image and expects an OPEN_TRAINING_VIEW_PAGER broadcast carrying the tapped
 * position. It then sets the position directly and expects the page listener to report it. Finally
 * it drags one slot left from the last image and expects a wrap to the first. The second test
 * gives a training a server-path tablet image and expects the adapter to return a different bitmap
 * once its download listener fires.
 */
package com.velvitra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.adapters.tablet.CoverFlowAdapterImplementation;
import com.velvitra.models.ui.Training;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tablet carousel: its cover flow over the trainings' images.
 */
@RunWith(RobolectricTestRunner.class)
public class TabletCarouselViewTest {

    /**
     * JUnit applies this rule around each test method, and the second test's image path is a path
     * on the content server.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    /** Sends a gesture from (x, y) to (x + dx, y), slow enough not to fling. */
    private static void gesture(CoverFlowView<?> view, float x, float y, float dx) {
        // Every event shares one down time, and the repeated MOVE at t+600 holds the end point, so
        // the release comes slowly enough not to fling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx of 0 only down and up are sent, which makes a tap.
        if (dx != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x + dx, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idling for a second lets callbacks the gesture posted run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapOpensTheTopTrainingAndTheTopImageFollowsSelectionAndDrag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabletCarouselView carousel = new TabletCarouselView(activity);
        activity.setContentView(carousel);
        List<Training> trainings = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Training training = new Training();
            training.setTitle("training " + i);
            training.setType("training_pdf");
            trainings.add(training);
        }
        carousel.setAdapter(new CoverFlowAdapterImplementation(activity, trainings, null));
        final int[] shown = {-1};
        carousel.setListener(new TabletCarouselView.OnCarousePageChanged() {
            @Override
            public void onCarousePageChanged(int pos) {
                shown[0] = pos;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        CoverFlowView<?> coverFlow = (CoverFlowView<?>) carousel.findViewById(R.id.carousel_tablet_coverflow);
        float centreX = coverFlow.getWidth() / 2f;
        // The y coordinate is the middle of the height above the bottom padding.
        float centreY = (coverFlow.getHeight() - coverFlow.getPaddingBottom()) / 2f;

        gesture(coverFlow, centreX, centreY, 0);
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The most recent broadcast is taken as the one the tap sent.
        Intent open = broadcasts.get(broadcasts.size() - 1);
        assertEquals("velvitra.com.OPEN_TRAINING_VIEW_PAGER", open.getAction());
        // Position 0 is the top image before any selection change.
        assertEquals(0, open.getIntExtra("EXTRA_TRAINING_LIST_POSITION", -1));

        carousel.setPosition(2);
        // setPosition also notifies the page listener with the same position.
        assertEquals(2, shown[0]);
        assertEquals(2, carousel.getPosition());

        // dragging one slot to the left brings the next image, after the last the first
        gesture(coverFlow, centreX, centreY, -coverFlow.getWidth() / 4f);
        assertEquals(0, carousel.getPosition());
        assertEquals(0, shown[0]);
    }

    @Test
    public void aTrainingsTabletImageReplacesThePlaceholderOnceLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Training training = new Training();
        training.setTitle("training");
        training.setType("training_pdf");
        // as the content gives it: a path on the content server
        training.setTabletImageUrl("/files/images/training.png");
        CoverFlowAdapterImplementation adapter = new CoverFlowAdapterImplementation(activity, Collections.singletonList(training), null);
        final boolean[] loaded = {false};
        // The listener only sets a flag, which idleUntil is given as its condition.
        adapter.setOnImageDownloadedListener(() -> loaded[0] = true);
        // Taken before the download is reported, so this is the placeholder bitmap.
        Bitmap placeholder = adapter.getImage(0);
        // idleUntil has to report that the flag became true.
        assertTrue(ContentServerRule.idleUntil(() -> loaded[0]));
        // assertNotSame compares identity, so the loaded image must be a different Bitmap object
        // from the placeholder.
        assertNotSame(placeholder, adapter.getImage(0));
    }
}
