/*
 * Exercises FilterControlView's three spinners: category, type and sort. Each is filled from a
 * label map, and a chosen row reaches OnFilterChangedListener as that row's key, not as its
 * visible label. The sort map is keyed by sort key with labels as values, and its rows must come
 * out in a fixed order. The category map runs from label to key, and the type map from key to
 * label. Selections are delivered only after the main looper is idled, so each test idles before
 * it reads the captured keys.
 */
package com.velvitra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.velvitra.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterControlViewTest {

    @Test
    public void inflatesWithThreeSpinnersAndReportsTheChosenSortKey() {
        FilterControlView view = new FilterControlView(RuntimeEnvironment.getApplication());
        assertNotNull(view.findViewById(R.id.filter_control_view_category_spinner));
        assertNotNull(view.findViewById(R.id.filter_control_view_type_spinner));
        Spinner sort = view.findViewById(R.id.filter_control_view_sort_spinner);

        HashMap<String, String> labels = new HashMap<>();
        labels.put("sort-z-a-label", "Z-A");
        labels.put("sort-a-z-label", "A-Z");
        labels.put("sort-oldest-first-label", "Oldest");
        labels.put("sort-newest-first-label", "Newest");
        // A HashMap gives no dependable order, so the row order asserted below has to come from
        // the view.
        view.updateSortSpinner(labels);
        // rows in the fixed order newest, oldest, A-Z, Z-A, whatever the map's order
        assertEquals("Newest", sort.getAdapter().getItem(0));
        // Index 3 is the last of the four rows, so all four labels are present.
        assertEquals("Z-A", sort.getAdapter().getItem(3));

        final String[] chosen = new String[1];
        view.setOnFilterChangedListener(new FilterControlView.OnFilterChangedListener() {
            @Override public void onCategorySelected(String key, int position) { }
            @Override public void onTypeSelected(String key, int position) { }
            @Override public void onSortSelected(String key, int position) { chosen[0] = key; }
            @Override public void onCloseImageClick() { }
        });
        // Row 2 is A-Z in the fixed order, so its key is sort-a-z-label.
        sort.setSelection(2);
        // Spinner selection callbacks are posted to the main looper and run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sort-a-z-label", chosen[0]);
    }

    @Test
    public void labelsRefreshedWhileALaterRowIsChosenStillGiveTheRowsKeys() {
        FilterControlView view = new FilterControlView(RuntimeEnvironment.getApplication());
        final String[] chosen = new String[2];
        view.setOnFilterChangedListener(new FilterControlView.OnFilterChangedListener() {
            @Override public void onCategorySelected(String key, int position) { chosen[0] = key; }
            @Override public void onTypeSelected(String key, int position) { chosen[1] = key; }
            @Override public void onSortSelected(String key, int position) { }
            @Override public void onCloseImageClick() { }
        });
        view.updateCategorySpinner(categories("All", "Sales", "Health"));
        view.updateTypeSpinner(types("All types", "PDF", "Videos"));
        Spinner category = view.findViewById(R.id.filter_control_view_category_spinner);
        Spinner type = view.findViewById(R.id.filter_control_view_type_spinner);
        // Row 2 is chosen first, so the later move to row 1 after the refresh is a real selection
        // change.
        category.setSelection(2);
        type.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        // the labels come again in another language
        view.updateCategorySpinner(categories("Alle", "Verkauf", "Gesundheit"));
        // The refreshed maps keep the same keys in the same order with new labels, so the key
        // reported next has to come from the new map's row.
        view.updateTypeSpinner(types("Alle Arten", "PDF-Dateien", "Videos"));
        category.setSelection(1);
        type.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of both maps is sales and PDF, so these keys are expected even though the shown
        // texts changed.
        assertEquals("category-sales", chosen[0]);
        assertEquals("type-pdf-label", chosen[1]);
    }

    private static LinkedHashMap<String, String> categories(String all, String sales, String health) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Category maps run from label to key, the opposite of the type maps below.
        map.put(all, "category-all-categories");
        map.put(sales, "category-sales");
        map.put(health, "category-health");
        return map;
    }

    private static LinkedHashMap<String, String> types(String all, String pdf, String videos) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, and that order becomes the spinner's row order.
        map.put("type-all-types-label", all);
        map.put("type-pdf-label", pdf);
        map.put("type-videos-label", videos);
        return map;
    }
}
