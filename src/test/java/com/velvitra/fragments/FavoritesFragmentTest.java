/*
 * Favourites items by opening each from its library's grid and tapping Favourite on its pager
 * page. The test then returns to the favourites grid and checks which titles appear, and in what
 * order, under each category, type and sort choice. It repeats a check after a pause and resume,
 * and confirms that tapping a cell opens the pager at that item. The favourites persist between
 * steps, so the order in which items are favourited sets the expected newest-first order.
 */
package com.velvitra.fragments;

import static com.velvitra.AppDriver.cells;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.select;
import static com.velvitra.AppDriver.settle;
import static com.velvitra.AppDriver.shown;
import static com.velvitra.AppDriver.tap;
import static com.velvitra.AppDriver.tapCell;
import static com.velvitra.AppDriver.text;
import static com.velvitra.fragments.HomeFragmentTest.detailsTitle;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.widget.AbsListView;

import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.models.ui.MenuEntry;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J11 Favourites: the items favourited on their pages, filtered by category and type and sorted;
 * the empty message before there are any.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavoritesFragmentTest {

    /**
     * Serves the libraries' content that the favourites are taken from.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Test
    public void favouritesFilterSortAndOpen() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.FAVORITES);
        // Nothing has been favourited yet, so the empty view shows with its message.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorites_fragment_empty_view).getVisibility());
        assertEquals("You have no favorites yet.", text(activity, R.id.favorite_empty_text));

        // two trainings, then a discover item
        favourite(activity, MenuEntry.TRAINING, "Sales Handbook");
        // The pager still shows Sales Handbook, and its next arrow moves on to the following
        // training, which the asserts below show is Product Basics.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        shown(pager).findViewById(R.id.training_details_next_arrow).performClick();
        idle();
        // Lets the pager finish scrolling, so that shown() returns the new page instead of the old
        // one.
        settle(pager);
        shown(pager).findViewById(R.id.training_details_favorite_button).performClick();
        favourite(activity, MenuEntry.DISCOVER, "Event Flyer");

        tap(activity, MenuEntry.FAVORITES);
        assertEquals(View.GONE, activity.findViewById(R.id.favorites_fragment_empty_view).getVisibility());
        // the last favourited first
        assertEquals(Arrays.asList("Event Flyer", "Product Basics", "Sales Handbook"), grid(activity));
        select(activity, R.id.filter_control_view_category_spinner, "Training");
        assertEquals(Arrays.asList("Product Basics", "Sales Handbook"), grid(activity));
        select(activity, R.id.filter_control_view_category_spinner, "Discover");
        assertEquals(Arrays.asList("Event Flyer"), grid(activity));
        // The category is reset to all before the type is chosen, so that the type filter narrows
        // every favourite.
        select(activity, R.id.filter_control_view_category_spinner, "All favorites");
        select(activity, R.id.filter_control_view_type_spinner, "Videos");
        // Of the three favourites, only Product Basics is a video.
        assertEquals(Arrays.asList("Product Basics"), grid(activity));
        select(activity, R.id.filter_control_view_type_spinner, "All types");
        select(activity, R.id.filter_control_view_sort_spinner, "Oldest first");
        assertEquals(Arrays.asList("Sales Handbook", "Product Basics", "Event Flyer"), grid(activity));
        select(activity, R.id.filter_control_view_sort_spinner, "A to Z");
        // A to Z orders the cells by title.
        assertEquals(Arrays.asList("Event Flyer", "Product Basics", "Sales Handbook"), grid(activity));
        // back from another app the grid is built again, and a type still narrows all favourites
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
        select(activity, R.id.filter_control_view_type_spinner, "Videos");
        assertEquals(Arrays.asList("Product Basics"), grid(activity));

        // tapCell finds the cell whose title matches and clicks it.
        tapCell((AbsListView) activity.findViewById(R.id.favorite_fragment_grid), "Product Basics");
        pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        settle(pager);
        assertEquals("Product Basics", detailsTitle(pager));
    }

    /** Opens the item from its library's grid and taps Favourite on its page. */
    private static void favourite(MainActivity activity, MenuEntry library, String title) throws Exception {
        tap(activity, library);
        // The trainings and discover libraries both use the grid with this id, so the helper works
        // for either one.
        tapCell((AbsListView) activity.findViewById(R.id.training_fragment_grid), title);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        settle(pager);
        shown(pager).findViewById(R.id.training_details_favorite_button).performClick();
    }

    private static List<String> grid(MainActivity activity) {
        // Reads the grid's cell titles in display order.
        return cells((AbsListView) activity.findViewById(R.id.favorite_fragment_grid));
    }
}
