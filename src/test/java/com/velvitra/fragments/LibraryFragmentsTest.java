/*
 * Drives the Discover and Training screens through the app under Robolectric, with content served
 * by ContentServerRule. The first two tests follow the same path on each screen: they read the
 * carousel and grid, narrow and reorder the grid with the category, type and sort spinners, leave
 * for Home and come back to check that the choices were kept, and open the pager from a cell. They
 * then change the served JSON and pull to refresh, which reloads the grid and resets the filter.
 * The third test renames the all-categories label key before launch.
 */
package com.velvitra.fragments;

import static com.velvitra.AppDriver.cells;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.pullToRefresh;
import static com.velvitra.AppDriver.select;
import static com.velvitra.AppDriver.selected;
import static com.velvitra.AppDriver.settle;
import static com.velvitra.AppDriver.shown;
import static com.velvitra.AppDriver.tap;
import static com.velvitra.AppDriver.tapCell;
import static com.velvitra.fragments.HomeFragmentTest.detailsTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velvitra.AppDriver;
import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.utils.RemoteUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J4 Discover and J5 Training: the carousel of featured items over the grid of cached items, the
 * filter that narrows and orders the grid and is remembered, the tap that opens the pager at the
 * item and the pull that reloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LibraryFragmentsTest {

    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Test
    public void discoverGridFiltersRemembersOpensAndReloads() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.DISCOVER);
        // The carousel's shown page holds the oldest grid item, not the newest.
        assertEquals("Social Media Kit", text(shown(carousel(activity)), R.id.carousel_item_title));
        // newest first
        assertEquals(Arrays.asList("Brand Story", "Event Flyer", "Social Media Kit"), grid(activity));

        // Marketing drops Social Media Kit but keeps the newest-first order of the rest.
        select(activity, R.id.filter_control_view_category_spinner, "Marketing");
        assertEquals(Arrays.asList("Brand Story", "Event Flyer"), grid(activity));
        // The type filter works on top of the category: Marketing and PDF together leave one item.
        select(activity, R.id.filter_control_view_type_spinner, "PDF");
        assertEquals(Arrays.asList("Event Flyer"), grid(activity));
        // Type goes back to all while Marketing stays, so the two Marketing items return before
        // the sort reverses them.
        select(activity, R.id.filter_control_view_type_spinner, "All types");
        select(activity, R.id.filter_control_view_sort_spinner, "Oldest first");
        assertEquals(Arrays.asList("Event Flyer", "Brand Story"), grid(activity));

        // A round trip through Home must keep the spinner choices and the grid they produce, not
        // rebuild them from defaults.
        tap(activity, MenuEntry.HOME);
        tap(activity, MenuEntry.DISCOVER);
        assertEquals("Marketing", selected(activity, R.id.filter_control_view_category_spinner));
        assertEquals("Oldest first", selected(activity, R.id.filter_control_view_sort_spinner));
        assertEquals(Arrays.asList("Event Flyer", "Brand Story"), grid(activity));
        // Under oldest-first, Brand Story is the second cell, so the tap must follow the shown
        // order rather than the load order.
        opensAt(activity, "Brand Story");

        // the server now has another title: the pull loads it and the filter starts anew
        server.serveChanged("content/usa/en-us/discover.json", "Event Flyer", "Event Poster");
        // The reload runs in the background, so idleUntil polls the grid and the assertTrue fails
        // if the new title never turns up.
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout));
        assertTrue(ContentServerRule.idleUntil(() -> grid(activity).contains("Event Poster")));
        // The renamed item keeps Event Flyer's place in newest-first order, so the sort has gone
        // back to its default along with the category.
        assertEquals(Arrays.asList("Brand Story", "Event Poster", "Social Media Kit"), grid(activity));
        assertEquals("All categories", selected(activity, R.id.filter_control_view_category_spinner));
    }

    @Test
    public void trainingGridFiltersRemembersOpensAndReloads() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.TRAINING);
        assertEquals("Getting Started Guide", text(shown(carousel(activity)), R.id.carousel_item_title));
        assertEquals(Arrays.asList("Team Building", "Sales Handbook", "Product Basics", "Getting Started Guide"),
                grid(activity));

        select(activity, R.id.filter_control_view_category_spinner, "Business");
        // Business leaves out Product Basics only.
        assertEquals(Arrays.asList("Team Building", "Sales Handbook", "Getting Started Guide"), grid(activity));
        select(activity, R.id.filter_control_view_type_spinner, "Videos");
        // Within Business, Videos leaves one item.
        assertEquals(Arrays.asList("Team Building"), grid(activity));
        select(activity, R.id.filter_control_view_type_spinner, "All types");
        select(activity, R.id.filter_control_view_sort_spinner, "A to Z");
        // A to Z orders the three Business titles by name.
        assertEquals(Arrays.asList("Getting Started Guide", "Sales Handbook", "Team Building"), grid(activity));

        tap(activity, MenuEntry.HOME);
        tap(activity, MenuEntry.TRAINING);
        assertEquals("Business", selected(activity, R.id.filter_control_view_category_spinner));
        assertEquals("A to Z", selected(activity, R.id.filter_control_view_sort_spinner));
        assertEquals(Arrays.asList("Getting Started Guide", "Sales Handbook", "Team Building"), grid(activity));
        // Sales Handbook sits second under A to Z.
        opensAt(activity, "Sales Handbook");

        server.serveChanged("content/usa/en-us/trainings.json", "Sales Handbook", "Sales Playbook");
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout));
        assertTrue(ContentServerRule.idleUntil(() -> grid(activity).contains("Sales Playbook")));
        // Sales Playbook takes Sales Handbook's place in newest-first order, showing that the sort
        // was reset as well as the category.
        assertEquals(Arrays.asList("Team Building", "Sales Playbook", "Product Basics", "Getting Started Guide"),
                grid(activity));
        assertEquals("All categories", selected(activity, R.id.filter_control_view_category_spinner));
    }

    @Test
    public void withoutAnAllCategoriesLabelTheGridsStillStartWithAllCategories() throws Exception {
        // The key is renamed in the served Discover JSON before launch, so the app loads it
        // without that label key.
        server.serveChanged("content/usa/en-us/discover.json", "category-all-categories-label", "all-categories-label");
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.DISCOVER);
        assertEquals("All categories", selected(activity, R.id.filter_control_view_category_spinner));
        assertEquals(Arrays.asList("Brand Story", "Event Flyer", "Social Media Kit"), grid(activity));

        // The Training grid is not on screen to poll, so the test waits until RemoteUtils counts
        // AppDriver.CONTENT_CALLS finished calls before it opens Training.
        server.serveChanged("content/usa/en-us/trainings.json", "category-all-categories-label", "all-categories-label");
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout));
        assertTrue(ContentServerRule.idleUntil(() -> RemoteUtils.getApiFinishes() >= AppDriver.CONTENT_CALLS));
        tap(activity, MenuEntry.TRAINING);
        assertEquals("All categories", selected(activity, R.id.filter_control_view_category_spinner));
        assertEquals(Arrays.asList("Team Building", "Sales Handbook", "Product Basics", "Getting Started Guide"),
                grid(activity));
    }

    /** Taps the cell: the pager shows that item; Back returns to the grid. */
    private static void opensAt(MainActivity activity, String title) throws InterruptedException {
        // Discover and Training share these view ids, so this helper serves both screens.
        tapCell((AbsListView) activity.findViewById(R.id.training_fragment_grid), title);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.training_view_pager);
        // settle lets the pager finish scrolling to the tapped item before its title is read.
        settle(pager);
        assertEquals(title, detailsTitle(pager));
        // idle runs the pending work of Back, so the grid is showing again when the test goes on.
        activity.onBackPressed();
        idle();
    }

    private static ViewPager carousel(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.carousel_view_pager);
    }

    private static List<String> grid(MainActivity activity) {
        // Returns the cell titles in shown order, as read by AppDriver.cells.
        return cells((AbsListView) activity.findViewById(R.id.training_fragment_grid));
    }

    private static String text(android.view.View view, int id) {
        // Throws if the id is missing under the view or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
