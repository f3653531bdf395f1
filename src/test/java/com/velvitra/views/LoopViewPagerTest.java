/*
 * Checks that LoopViewPager wraps around. A smooth step forward from the last of three pages lands
 * on page 0, and a step back from page 0 lands on page 2, with scrolling still possible in the
 * direction of travel each time. Robolectric draws no frames, so settle drives the scroll by hand.
 * shownPage finds the visible page by matching a child's left edge to the pager's scroll offset.
 */
package com.velvitra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

    /** Runs the frames of a smooth scroll: Robolectric draws nothing, so nothing calls computeScroll. */
    private static void settle(LoopViewPager pager) {
        // 120 frames of 16 ms add up to 1.92 seconds of scrolling time.
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        // A final idle runs whatever the last computeScroll posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the page the pager shows. */
    private static CharSequence shownPage(LoopViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Matching the left edge to the scroll offset finds the visible page whatever order
            // the children are in.
            if (child.getLeft() == pager.getScrollX()) {
                return ((TextView) child).getText();
            }
        }
        // Null means no child lines up with the scroll offset.
        return null;
    }

    @Test
    public void pagesOnFromTheLastItemToTheFirstAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopViewPager pager = new LoopViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        settle(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("page 0", shownPage(pager));

        // The pager jumps to the last page without animation, so only the next step scrolls.
        pager.setCurrentItem(2, false);
        // the way the details pager's "next" broadcast moves it
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        settle(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("page 0", shownPage(pager));
        // and it can go on in the same direction
        assertTrue(pager.canScrollHorizontally(1));

        // Going back from 0 asks for -1, which is expected to wrap to the last page, 2.
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        settle(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("page 2", shownPage(pager));
        assertTrue(pager.canScrollHorizontally(-1));
    }
}
