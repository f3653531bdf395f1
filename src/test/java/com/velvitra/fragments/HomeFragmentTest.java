package com.velvitra.fragments;

import static com.velvitra.AppDriver.cells;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.drag;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.settle;
import static com.velvitra.AppDriver.shown;
import static com.velvitra.AppDriver.tap;
import static com.velvitra.AppDriver.tapCell;
import static com.velvitra.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.models.ui.MenuEntry;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J3 Home: the featured carousel and the My favourites strip, each opening the item pager at the
 * tapped item. The stand-in features Social Media Kit (discover), Getting Started Guide and Team
 * Building (trainings) and the product Aloe Drink, in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phoneCarouselAndFavouritesOpenThePagerAtTheTappedItem() throws Exception {
        MainActivity activity = launchPastSettings(null);
        assertEquals("My favorites", text(activity, R.id.home_my_favorites));
        ViewPager carousel = (ViewPager) activity.findViewById(R.id.carousel_view_pager);
        assertEquals("Social Media Kit", carouselTitle(carousel));
        // before the first, the last: the product
        swipe(carousel, false);
        assertEquals("Aloe Drink", carouselTitle(carousel));
        // Two swipes forward from Aloe Drink pass Social Media Kit and reach Getting Started
        // Guide.
        swipe(carousel, true);
        swipe(carousel, true);
        assertEquals("Getting Started Guide", carouselTitle(carousel));
        shown(carousel).performClick();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        settle(pager);
        assertTrue(content(activity) instanceof SwipeViewPagerFragment);
        assertEquals("Getting Started Guide", detailsTitle(pager));

        // favourited there with the next one, they are in the strip on Home, the last first
        shown(pager).findViewById(R.id.training_details_favorite_button).performClick();
        // Next moves to Team Building, the item after Getting Started Guide. settle lets the page
        // change finish before its Favourite button is found.
        shown(pager).findViewById(R.id.training_details_next_arrow).performClick();
        idle();
        settle(pager);
        shown(pager).findViewById(R.id.training_details_favorite_button).performClick();
        tap(activity, MenuEntry.HOME);
        AbsListView strip = (AbsListView) activity.findViewById(R.id.training_fragment_grid);
        // Team Building was favourited after Getting Started Guide, so it leads the strip.
        assertEquals(Arrays.asList("Team Building", "Getting Started Guide"), cells(strip));
        tapCell(strip, "Getting Started Guide");
        pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        settle(pager);
        assertEquals("Getting Started Guide", detailsTitle(pager));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void tabletCoverFlowAndFavouritesStripOpenThePagerAtTheTappedItem() throws Exception {
        MainActivity activity = launchPastSettings(null);
        assertEquals("My favorites", text(activity, R.id.home_my_favorites_tablet));
        View coverFlow = activity.findViewById(R.id.carousel_tablet_coverflow);
        float x = coverFlow.getWidth() / 2f;
        // The tap lands at the centre of the area above the bottom padding, where the top image is
        // hit. Using the full height would aim lower.
        float y = (coverFlow.getHeight() - coverFlow.getPaddingBottom()) / 2f;

        // a tap on the top image: the first featured item
        drag(coverFlow, x, y, x, y);
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        settle(pager);
        assertEquals("Social Media Kit", detailsTitle(pager));

        // favourited from its page, it shows in the strip on Home and opens from it
        shown(pager).findViewById(R.id.training_details_favorite_button).performClick();
        tap(activity, MenuEntry.HOME);
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        // The recycler has no children until it lays out, so idle comes before reading the strip.
        idle();
        // Child 0 is the only favourite so far.
        View favourite = strip.getChildAt(0).findViewById(R.id.home_favorite_item);
        assertEquals("Social Media Kit", ((TextView) favourite.findViewById(R.id.training_item_title)).getText());
        favourite.performClick();
        idle();
        pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        settle(pager);
        assertEquals("Social Media Kit", detailsTitle(pager));
    }

    /** A swipe to the next page (leftwards) or the previous one. */
    static void swipe(ViewPager pager, boolean next) {
        // A drag from 90% of the width to 10% pulls the next page in; 10% to 90% goes back. For a
        // 1000px-wide pager that is 900 to 100, or 100 to 900.
        float from = pager.getWidth() * (next ? 0.9f : 0.1f);
        drag(pager, from, 100, pager.getWidth() - from, 100);
        settle(pager);
    }

    private static String carouselTitle(ViewPager carousel) {
        return ((TextView) shown(carousel).findViewById(R.id.carousel_item_title)).getText().toString();
    }

    /**
     * Package-private so other tests can use it. It reads the title of the page the pager shows.
     */
    static String detailsTitle(ViewPager pager) {
        return ((TextView) shown(pager).findViewById(R.id.training_details_content_title)).getText().toString();
    }
}
