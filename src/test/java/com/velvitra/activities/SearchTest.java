/*
 * Drives the toolbar search on a phone-sized screen served by the content-server rule. The test
 * expands the search action, types each query into the SearchView's text field and idles so the
 * list can refresh. It then reads the result list back through rows() and opens a result through
 * open(). The query state carries over from step to step, so after Back the search must be
 * expanded again before typing.
 */
package com.velvitra.activities;

import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitra.ContentServerRule;
import com.velvitra.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J15 Search: the toolbar's search over the cached products, trainings and discover items, by name
 * or description, under their dividers; a result opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {

    /**
     * Serves the content that the search looks through.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Test
    public void typedQueryListsMatchesUnderDividersAndAResultOpensItsDetails() throws Exception {
        MainActivity activity = launchPastSettings(null);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the action view first lets the lookup below reach the SearchView's text field
        // and type into it.
        search.expandActionView();
        EditText query = (EditText) ((SearchView) search.getActionView()).findViewById(R.id.search_src_text);
        ListView results = (ListView) activity.findViewById(R.id.search_results_list);

        // "product" is in the products' descriptions, a training's title and a discover item's description
        query.setText("product");
        // Runs the queued main-looper work so the list shows this query's results before rows()
        // reads it.
        idle();
        assertEquals(Arrays.asList("[Products]", "Aloe Drink", "Honey Lotion", "Gentle Soap",
                "[Training]", "Product Basics", "[Discover]", "Event Flyer"), rows(results));

        // A query that matches nothing still shows all three dividers, each followed by a "No
        // results" row.
        query.setText("no such thing");
        idle();
        assertEquals(Arrays.asList("[Products]", "No results", "[Training]", "No results", "[Discover]", "No results"),
                rows(results));

        query.setText("flyer");
        idle();
        assertEquals(Arrays.asList("[Products]", "No results", "[Training]", "No results", "[Discover]", "Event Flyer"),
                rows(results));
        // Row 5 is "Event Flyer": the rows before it are [Products], No results, [Training], No
        // results and [Discover], at rows 0 to 4.
        View details = open(activity, results, 5);
        assertEquals("Event Flyer", text(details, R.id.training_details_content_title));

        // Back closes the details; a product found by name opens its own details
        activity.onBackPressed();
        // open() left the results hidden, so the search is expanded again before the next query.
        search.expandActionView();
        query.setText("lotion");
        idle();
        // Row 1 is the first result under the [Products] divider at row 0.
        assertEquals("Honey Lotion", rows(results).get(1));
        details = open(activity, results, 1);
        assertEquals("Honey Lotion", text(details, R.id.product_detail_title));
    }

    /** Taps the result: the search closes and its details show over the screen. */
    private static View open(MainActivity activity, ListView results, int row) throws InterruptedException {
        // Position and id are both the row index, and the clicked view is the list's child at that
        // index, which matches the adapter position only while the list is scrolled to its top.
        results.performItemClick(results.getChildAt(row), row, row);
        idle();
        assertEquals(View.GONE, results.getVisibility());
        View details = activity.findViewById(R.id.main_activity_search_container);
        assertEquals(View.VISIBLE, details.getVisibility());
        return details;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows shown, dividers in brackets. */
    private static List<String> rows(ListView list) {
        // Only children that are laid out are read, so rows scrolled out of view are left out of
        // the list.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView divider = (TextView) list.getChildAt(i).findViewById(R.id.search_item_divider_title);
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.search_item_title);
            // A row counts as a divider when it holds the divider title view; otherwise its result
            // title is read.
            rows.add(divider != null ? "[" + divider.getText() + "]" : title.getText().toString());
        }
        return rows;
    }
}
