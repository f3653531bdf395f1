/*
 * Checks that MyCirclePageIndicator draws one dot per pager page and colours the current dot
 * forever_gold. The highlight has to follow both a page change in the pager and a direct
 * setCurrentItem call on the indicator. dots records the paint colour of each drawCircle call
 * through a Canvas subclass, so colours are read in draw order without any rendering.
 */
package com.velvitra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvitra.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCirclePageIndicatorTest {

    /** Colours of the dots the indicator draws, left to right. */
    private static List<Integer> dots(MyCirclePageIndicator indicator) {
        final List<Integer> colors = new ArrayList<>();
        // Each drawCircle call adds its paint colour, so the list order is the draw order.
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    @Test
    public void highlightedDotFollowsThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyCirclePageIndicator indicator = new MyCirclePageIndicator(activity);
        // The indicator is never added to a window, so it is laid out by hand to 300 by 40.
        indicator.layout(0, 0, 300, 40);
        // a pager as the carousels give it: it only reports the page count
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The adapter creates no pages, so the pager only supplies the count of 4.
                return false;
            }
        });
        indicator.setViewPager(pager);
        int highlight = activity.getResources().getColor(R.color.forever_gold);

        List<Integer> colors = dots(indicator);
        // Four pages give four dots, and dot 0 is highlighted at the start.
        assertEquals(4, colors.size());
        assertEquals(highlight, (int) colors.get(0));
        assertNotEquals(highlight, (int) colors.get(2));

        // Moving only the pager to page 2 must move the highlight.
        pager.setCurrentItem(2);
        colors = dots(indicator);
        assertEquals(highlight, (int) colors.get(2));
        assertNotEquals(highlight, (int) colors.get(0));

        // the carousels set the reduced position themselves
        indicator.setCurrentItem(3);
        assertEquals(highlight, (int) dots(indicator).get(3));
    }
}
