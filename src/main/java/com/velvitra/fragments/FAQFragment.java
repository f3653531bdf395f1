/*
 * Shows cached FAQ entries in an expandable list that keeps only one group open at a time, with a
 * spinner that filters the entries by category. updateData rebuilds everything from cache: it sets
 * the spinner listener, the screen title, a new list adapter, the expand listener and the category
 * map. The spinner shows the map's keys, and choosing one filters the adapter by that key's value.
 * Pull-to-refresh only requests new data, and updateData clears the refresh indicator.
 */
package com.velvitra.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.velvitra.R;
import com.velvitra.adapters.FAQExpandableListAdapter;
import com.velvitra.screen_api.FAQScreen;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.RemoteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQFragment extends BaseFragment {
    public static final String TAG = "FAQFragment";
    private FAQExpandableListAdapter mFAQEListAdapter;
    private ExpandableListView mExpandableListView;
    private Spinner mCategorySpinner;
    private List<CharSequence> mCategoryList = new ArrayList<>();
    /**
     * Maps each spinner label to the value passed to the adapter's filter. Set in
     * updateCategorySpinner.
     */
    private HashMap<String, String> mCategoryMap;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FAQScreen faqScreen;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starts a remote FAQ fetch as soon as the fragment is attached, before any view exists.
        RemoteUtils.getRemoteFAQ(context, true, false);

    }

    public FAQFragment() {
    }

    /**
     * Index of the open group, or -1 when none has been opened yet. Shared by the expand listener
     * and the spinner listener.
     */
    private int lastExpandedPosition = -1;

    @Override
    public void updateData(boolean refresh, String fragmentName) {
        Log.d(TAG, "updateData: ");
        initCategorySpinner();
        faqScreen = FAQScreen.getFromCache(getActivity());
        getActivity().setTitle(faqScreen.getTitle());
        mFAQEListAdapter = new FAQExpandableListAdapter(getActivity(), CacheUtils.getFAQList(getActivity()));
        mExpandableListView.setAdapter(mFAQEListAdapter);

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Accordion behaviour: with group 0 open, expanding group 2 collapses 0 and
                // records 2. Re-expanding the same group collapses nothing.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    mExpandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        updateCategorySpinner(faqScreen.getCategoriesLabels());
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        this.mCategorySpinner = (Spinner) view.findViewById(R.id.faq_fragment_category_spinner);
        this.mExpandableListView = (ExpandableListView) view.findViewById(R.id.faq_fragment_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    RemoteUtils.silentGetAllData(getActivity(), true);
                }
            });
            swipeRefreshLayout.setColorSchemeResources(R.color.forever_gold);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView so the activity exists for the title and the
        // cache reads.
        updateData(false, null);

    }


    private void initCategorySpinner() {
        // Tints only the spinner's background with a color filter. The color is read from
        // resources on each call.
        this.mCategorySpinner.getBackground().setColorFilter(getResources().getColor(R.color.faq_fragment_spinner_color), PorterDuff.Mode.SRC_ATOP);
        this.mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: " + parent.getItemAtPosition(position));
                // Collapses the open group before filtering, because group positions change once
                // the list is filtered.
                if (lastExpandedPosition != -1) {
                    mExpandableListView.collapseGroup(lastExpandedPosition);
                }
                // Looks up the chosen label's value in the category map; that value is what the
                // adapter filters by.
                mFAQEListAdapter.getFilter().filter(mCategoryMap.get(parent.getItemAtPosition(position).toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    public void updateCategorySpinner(HashMap<String, String> source) {
        // Stores the map so the selection listener can turn labels back into filter values.
        mCategoryMap = source;
        ArrayAdapter<CharSequence> categorySpinnerAdapter = createNewSpinnerAdapterFromMap(source);
        this.mCategorySpinner.setAdapter(categorySpinnerAdapter);
    }

    /**
     * Returns null when source is null, which leaves the spinner with no adapter.
     */
    private ArrayAdapter<CharSequence> createNewSpinnerAdapterFromMap(HashMap<String, String> source) {
        ArrayAdapter<CharSequence> categorySpinnerAdapter = null;
        if (source != null) {
            ArrayList<CharSequence> categoryLabels = new ArrayList<>();
            // Labels follow the HashMap's iteration order, which is not defined, so the spinner
            // order is not controlled here.
            for (Map.Entry<String, String> entry : source.entrySet()) {
                // Entries with a null key are skipped because they have no label to show.
                if (entry.getKey() != null)
                    categoryLabels.add(entry.getKey());
            }
            categorySpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.layout_faq_spinner_item, categoryLabels);
            categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return categorySpinnerAdapter;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }
}
