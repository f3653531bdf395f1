package com.velvitra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.velvitra.R;

import java.util.HashMap;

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
        view.updateSortSpinner(labels);
        // rows in the fixed order newest, oldest, A-Z, Z-A, whatever the map's order
        assertEquals("Newest", sort.getAdapter().getItem(0));
        assertEquals("Z-A", sort.getAdapter().getItem(3));

        final String[] chosen = new String[1];
        view.setOnFilterChangedListener(new FilterControlView.OnFilterChangedListener() {
            @Override public void onCategorySelected(String key, int position) { }
            @Override public void onTypeSelected(String key, int position) { }
            @Override public void onSortSelected(String key, int position) { chosen[0] = key; }
            @Override public void onCloseImageClick() { }
        });
        sort.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sort-a-z-label", chosen[0]);
    }
}
