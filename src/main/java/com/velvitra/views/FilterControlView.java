/*
 * A filter bar of three spinners (category, type, sort) plus an open/close toggle, inflated into
 * this FrameLayout. Callers fill each spinner through the update methods, which take maps whose
 * keys are display labels and whose values are the label keys reported back. When the user picks a
 * row, the matching listener looks up the row's label in the map currently held for that spinner
 * and passes the stored key and row position to OnFilterChangedListener. Each update method
 * replaces a spinner's map and adapter together, and does so only while that spinner sits on its
 * first row or has none.
 */
package com.velvitra.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvitra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each spinner has a map field that must match its adapter: adapter row n shows the n-th non-null
 * key of the map in insertion order.
 */
public class FilterControlView extends FrameLayout {
    private static final String TAG = "FilterControlView";
    private Spinner mCategorySpinner, mTypeSpinner, mSortSpinner;
    private TextView mCloseTextView;
    private LinearLayout mCloseHolder;
    private View mDividerView;
    private ImageView mCloseOpenView;
    private String closeText;
    private String openText;
    private List<CharSequence> mCategoryList;
    private LinkedHashMap<String, String> mCategoryMap, mTypeMap, mSortMap;
    private OnFilterChangedListener mOnFilterChangedListener;
    /**
     * Neither this view's methods nor its listeners read or write these index fields.
     */
    private int categorySelectedIndex, typeSelectedIndex, sortSelectedIndex;

    public interface OnFilterChangedListener {
        void onCloseImageClick();

        void onCategorySelected(String categoryKey, int categoryGlobalIndex);

        void onTypeSelected(String typeKey, int keyIndex);

        void onSortSelected(String sortKey, int keyIndex);
    }

    /**
     * Used by the close holder click and all three spinner listeners; each one checks for null
     * first, so selections made with no listener set are dropped.
     */
    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        this.mOnFilterChangedListener = listener;
    }

    /**
     * closed true shows the open label and the open icon, so the toggle names the action a tap
     * would take.
     */
    public void setClosed(boolean closed) {
        if (closed) {
            mCloseTextView.setText(openText);
            mCloseOpenView.setImageResource(R.drawable.ic_open_circle_16dp);
        } else {
            mCloseTextView.setText(closeText);
            mCloseOpenView.setImageResource(R.drawable.ic_close_circle_16dp);
        }
    }

    /**
     * closed true shows openText, matching setClosed(true); the text is stored even before the
     * text view exists.
     */
    public void setOpenCloseText(String open, String close, boolean closed) {
        this.openText = open;
        this.closeText = close;
        if (mCloseTextView != null)
            if (closed) {
                mCloseTextView.setText(openText);
            } else {
                mCloseTextView.setText(closeText);
            }
    }

    /**
     * Positions are row indices into the adapters currently set, which the update methods build.
     */
    public void setPositions(int categorySelected, int typeSelected, int sortSelected) {
        mCategorySpinner.setSelection(categorySelected);
        mTypeSpinner.setSelection(typeSelected);
        mSortSpinner.setSelection(sortSelected);
    }

    /**
     * Each name is a value (label key) from that spinner's map, turned into a row by
     * getPositionByKey, so a null or unknown name selects row 0.
     */
    public void setSelections(String categoryName, @Nullable String typeName, @Nullable String sortName) {
        mCategorySpinner.setSelection(getPositionByKey(categoryName, mCategoryMap));
        mTypeSpinner.setSelection(getPositionByKey(typeName, mTypeMap));
        mSortSpinner.setSelection(getPositionByKey(sortName, mSortMap));

    }

    /**
     * Returns the displayed label of the selected row, not its key, or null when the spinner has
     * no adapter or no selection.
     */
    public String getSelectedCategory() {
        return (String) mCategorySpinner.getSelectedItem();
    }

    public String getSelectedType() {
        return (String) mTypeSpinner.getSelectedItem();
    }

    public String getSelectedSort() {
        return (String) mSortSpinner.getSelectedItem();
    }

    public FilterControlView(Context context) {
        this(context, null);
    }

    public FilterControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * All constructors end up here, so every instance inflates its layout and wires its listeners
     * before any setter can run.
     */
    public FilterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this view, which is why the
        // findViewById calls below can see them.
        inflater.inflate(R.layout.layout_filter_control_view, this, true);

        mCategorySpinner = findViewById(R.id.filter_control_view_category_spinner);
        mTypeSpinner = findViewById(R.id.filter_control_view_type_spinner);
        mSortSpinner = findViewById(R.id.filter_control_view_sort_spinner);
        mCloseTextView = findViewById(R.id.filter_control_view_close_text_view);
        mCloseHolder = findViewById((R.id.filter_control_view_close_holder));
        mDividerView = findViewById(R.id.filter_control_view_divider);
        mCloseOpenView = findViewById(R.id.filter_control_view_close_open);
        // The whole holder, text and icon together, is the click target for the close action.
        mCloseHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFilterChangedListener != null) {
                    mOnFilterChangedListener.onCloseImageClick();
                }
            }
        });
        // closeText is still unset at this point; setOpenCloseText supplies the label later.
        mCloseTextView.setText(closeText);
        initCategorySpinner();
        initTypeSpinner();
        initSortSpinner();
        // Narrow each spinner by a fixed amount
        int paddingEnd = 400;
        ViewGroup.LayoutParams categoryParams = mCategorySpinner.getLayoutParams();
        // LayoutParams width is in pixels, so a spinner laid out 900 px wide becomes 500 px.
        categoryParams.width -= paddingEnd;
        mCategorySpinner.setLayoutParams(categoryParams);
        ViewGroup.LayoutParams typeParams = mTypeSpinner.getLayoutParams();
        typeParams.width -= paddingEnd;
        mTypeSpinner.setLayoutParams(typeParams);
        ViewGroup.LayoutParams sortParams = mSortSpinner.getLayoutParams();
        sortParams.width -= paddingEnd;
        mSortSpinner.setLayoutParams(sortParams);
        // SRC_ATOP tints only the drawn pixels of the spinner backgrounds and the toggle icon in
        // the shared filter item color.
        mCategorySpinner.getBackground().setColorFilter(getResources().getColor(R.color.filter_view_items_color), PorterDuff.Mode.SRC_ATOP);
        mTypeSpinner.getBackground().setColorFilter(getResources().getColor(R.color.filter_view_items_color), PorterDuff.Mode.SRC_ATOP);
        mSortSpinner.getBackground().setColorFilter(getResources().getColor(R.color.filter_view_items_color), PorterDuff.Mode.SRC_ATOP);
        mCloseOpenView.setColorFilter(getResources().getColor(R.color.filter_view_items_color));
    }

    private void initCategorySpinner() {
        // Starts with an empty list so the category spinner has an adapter with zero rows until
        // updateCategorySpinner swaps in a map-backed one.
        setCategoryList(null);
        mCategorySpinner.setAdapter(createNewSpinnerAdapterFromList(mCategoryList));
        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mOnFilterChangedListener != null) {
                    // If mCategoryMap is still null the lookup throws, and the catch prints the
                    // stack trace and skips the callback instead of crashing the selection.
                    try {
                        Log.e(TAG, parent.getItemAtPosition(position).toString() + " onItemSelected: " + mCategoryMap.get(parent.getItemAtPosition(position).toString()));
                        // The second argument is the row position within the current adapter,
                        // passed as categoryGlobalIndex.
                        mOnFilterChangedListener.onCategorySelected(mCategoryMap.get(parent.getItemAtPosition(position).toString()), position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initTypeSpinner() {
        // A null adapter leaves the type spinner empty; mTypeMap and its adapter first appear
        // together in updateTypeSpinner, so this lookup has a map by the time a row can be
        // selected.
        mTypeSpinner.setAdapter(createNewSpinnerAdapterFromList(null));

        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mOnFilterChangedListener != null) {
                    mOnFilterChangedListener.onTypeSelected(mTypeMap.get(parent.getItemAtPosition(position).toString()), position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initSortSpinner() {
        // No adapter is set here; the sort spinner stays empty until updateSortSpinner gives it
        // one.
        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mOnFilterChangedListener != null) {
                    // Looks up the row label in mSortMap, which setSortMap can also replace
                    // without changing the adapter.
                    mOnFilterChangedListener.onSortSelected(mSortMap.get(parent.getItemAtPosition(position).toString()), position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private ArrayAdapter<CharSequence> createNewSpinnerAdapterFromList(List<CharSequence> list) {
        if (list != null) {
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(), R.layout.layout_spinner_item, list);
            // Rows use the app's own item layout, while the open dropdown uses the platform's
            // simple dropdown row.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            return adapter;
        } else return null;
    }

    /**
     * Builds rows from the map's keys in the map's iteration order, which is insertion order for
     * the LinkedHashMaps passed in; null keys get no row.
     */
    private ArrayAdapter<CharSequence> createNewSpinnerAdapterFromMap(HashMap<String, String> map) {
        if (map != null) {
            List<CharSequence> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {

                if (entry.getKey() != null) {
                    list.add(entry.getKey());
                }
            }
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(), R.layout.layout_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            return adapter;
        } else return null;
    }

    public void setCategoryList(List<CharSequence> categoryList) {
        this.mCategoryList = categoryList;
        // A null argument is stored as an empty list.
        if (mCategoryList == null) mCategoryList = new ArrayList<>();
    }

    public void updateCategorySpinner(LinkedHashMap<String, String> categoryMap) {
        // Logs every key/value pair at error level before any change.
        for (Map.Entry<String, String> entry : categoryMap.entrySet()) {
            Log.e(TAG, "updateCategorySpinner: key=" + entry.getKey() + " value=" + categoryMap.get(entry.getKey()));
        }
        // Replaces the adapter only while nothing past the first row is selected, so a user's
        // choice survives a refresh; the map is swapped with it, so lookups match the rows shown.
        if (mCategorySpinner.getSelectedItemPosition() <= 0) {
            this.mCategoryMap = categoryMap;
            mCategorySpinner.setAdapter(createNewSpinnerAdapterFromMap(mCategoryMap));
        }

    }

    /**
     * Turns a key-to-label map into a label-to-key map in the fixed order all types, PDF, videos.
     * A missing label becomes a null key, which gets no row; if two labels are equal, the later
     * key overwrites the first in place, leaving one row.
     */
    public void updateTypeSpinner(LinkedHashMap<String, String> map) {
        LinkedHashMap<String, String> newMap = new LinkedHashMap<>();
        newMap.put(map.get("type-all-types-label"), "type-all-types-label");
        newMap.put(map.get("type-pdf-label"), "type-pdf-label");
        newMap.put(map.get("type-videos-label"), "type-videos-label");
        // Same rule as the category spinner: the map and adapter are only replaced while row 0, or
        // no row, is selected.
        if (mTypeSpinner.getSelectedItemPosition() <= 0) {
            this.mTypeMap = newMap;
            mTypeSpinner.setAdapter(createNewSpinnerAdapterFromMap(mTypeMap));
        }
    }

    /**
     * Replaces only the lookup map, not the rows shown.
     */
    public void setSortMap(LinkedHashMap<String, String> map) {
        this.mSortMap = map;
    }

    public void updateSortSpinner(HashMap<String, String> map) {

        LinkedHashMap<String, String> newMap = new LinkedHashMap<>();
        // Fixed row order: newest, oldest, A–Z, Z–A, each keyed by its translated label.
        newMap.put(map.get("sort-newest-first-label"), "sort-newest-first-label");
        newMap.put(map.get("sort-oldest-first-label"), "sort-oldest-first-label");
        newMap.put(map.get("sort-a-z-label"), "sort-a-z-label");
        newMap.put(map.get("sort-z-a-label"), "sort-z-a-label");
        if (mSortSpinner.getSelectedItemPosition() <= 0) {
            this.mSortMap = newMap;
            mSortSpinner.setAdapter(createNewSpinnerAdapterFromMap(mSortMap));
        }
    }

    public void hideCloseHolder() {
        mCloseHolder.setVisibility(GONE);
    }

    public void hideTypeSpinner() {
        mTypeSpinner.setVisibility(GONE);
    }

    public void hideSortSpinner() {
        mSortSpinner.setVisibility(GONE);
    }

    public void hideCategorySpinner() {
        mCategorySpinner.setVisibility(GONE);
    }

    public void hideDivider() {
        // The null check means a layout without the divider id causes no error.
        if (mDividerView != null) mDividerView.setVisibility(GONE);
    }

    /**
     * Walks the map in insertion order and returns the index of the first entry whose value equals
     * key; entries with a null label are skipped as the adapter skips them, so this matches the
     * row order built from the same map. A null key, a null map or no match gives 0, the first row.
     */
    private int getPositionByKey(@Nullable String key, LinkedHashMap<String, String> map) {
        // For example, with {"All":"type-all-types-label", "PDF":"type-pdf-label"} and key
        // "type-pdf-label", the first entry leaves pos at 1 and the second matches, giving 1.
        int pos = 0;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() == null) continue;
                if (key != null) {
                    if (entry.getValue().equals(key)) {
                        return pos;
                    }
                }
                pos++;

            }
        }
        return 0;
    }

}
