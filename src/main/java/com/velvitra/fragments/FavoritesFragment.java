/*
 * Shows the user's cached favorite trainings in a grid, flags those whose unique IDs appear in the
 * successful-downloads list, and lets a filter control narrow and sort them. A remote favorites
 * fetch starts on attach and again on pull-to-refresh. updateData, which onActivityCreated calls,
 * resets the filter selections, applies the cached screen's texts and spinner labels, and stops
 * the refresh spinners. onResume builds a new adapter from the cache each time, so the grid's
 * scroll state is saved on pause and restored after the adapter is set. Tapping a cell broadcasts
 * the filtered list as JSON with an index.
 */
package com.velvitra.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.adapters.FavoritesAdapter;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.FavoritesScreen;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.DownloadUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.views.FilterControlView;
import com.google.gson.Gson;

import java.util.List;

public class FavoritesFragment extends BaseFragment implements FilterControlView.OnFilterChangedListener {
    public static final String TAG = "FavoritesFragment";
    private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayout2;
    private FavoritesAdapter mFavoritesAdapter;
    private FilterControlView mFilterControlView;
    private GridView mGridView;
    private TextView mEmptyText;
    private View empty;
    private int typeSelectedIndex = 0, categorySelectedIndex, sortSelectedIndex = 0;
    /**
     * Holds the grid's saved scroll state between pause and resume and across recreation, under
     * the "state_grid" bundle key.
     */
    Parcelable mGridState;

    public FavoritesFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
        // Starts a favorites fetch before any view exists; the pull-to-refresh handler makes the
        // same call with true instead of false.
        RemoteUtils.getRemoteFavorites(context, false);
    }

    @Override
    public void updateData(boolean refresh, String fragmentName) {
        // Every call resets the control to the all-categories, all-types and newest-first keys
        // before the spinner labels are replaced.
        mFilterControlView.setSelections("category-all-categories", "type-all-types-label", "sort-newest-first-label");

        FavoritesScreen screen = FavoritesScreen.getFromCache(getActivity());

        // With no cached screen, the title, empty text and spinner labels keep their current
        // values, and only the refresh spinners are stopped.
        if (screen != null) {
            // A failure while setting the title is only printed, so the empty text and spinner
            // labels below are still applied.
            try {
                getActivity().setTitle(screen.getTitle() != null ? screen.getTitle() : getString(R.string.favorites_fragment_title));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mEmptyText.setText(screen.getNoFavoritesMessage() != null ? screen.getNoFavoritesMessage()
                    : getString(R.string.favorites_fragment_empty_view_main_text));

            mFilterControlView.updateCategorySpinner(screen.getCategoriesLabels());
            mFilterControlView.updateTypeSpinner(screen.getTypeLabels());
            mFilterControlView.updateSortSpinner(screen.getSortLabels());

        }

        // Runs whether or not a screen was cached, so a pull-to-refresh spinner is stopped here on
        // every call.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        if (swipeRefreshLayout2 != null)
            swipeRefreshLayout2.setRefreshing(false);

    }

    @Override
    public void onConnected() {
        // The adapter is null until the first onResume, so a network change before then is not
        // recorded; notifyDataSetChanged redraws the cells with the new flag.
        if (mFavoritesAdapter != null) {
            mFavoritesAdapter.setNoNetwork(false);
            mFavoritesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDisconnected() {
        if (mFavoritesAdapter != null) {
            mFavoritesAdapter.setNoNetwork(true);
            mFavoritesAdapter.notifyDataSetChanged();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);

        mFilterControlView = (FilterControlView) view.findViewById(R.id.favorite_fragment_filter_control_view);
        mGridView = (GridView) view.findViewById(R.id.favorite_fragment_grid);
        empty = view.findViewById(R.id.favorites_fragment_empty_view);
        mEmptyText = (TextView) empty.findViewById(R.id.favorite_empty_text);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter's item id, cast to int, as the index sent with the broadcast,
                // not the grid position.
                openTrainingDetailsPager((int) id);
            }
        });

        mFilterControlView.setOnFilterChangedListener(this);
        // The close holder is hidden because onCloseImageClick does nothing in this screen.
        mFilterControlView.hideCloseHolder();


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The layout may lack this view, and then pull-to-refresh is not wired up.
        if (swipeRefreshLayout != null) {


            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is not stopped here; only updateData stops it.
                    RemoteUtils.getRemoteFavorites(getActivity(), true);
                }
            });

            swipeRefreshLayout.setColorSchemeResources(R.color.forever_gold);

        }


        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here because onResume replaces the adapter, which would otherwise lose the scroll
        // position.
        mGridState = mGridView.onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: favorites [A, B] with only B's ID in the downloads list leaves only B flagged;
        // a null downloads list flags none.
        List<Training> trainings = CacheUtils.getFavoritesList(getActivity());
        List<String> trainingUniqueIdStringList = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());

        for (Training favorite : trainings) {
            if (trainingUniqueIdStringList != null && trainingUniqueIdStringList.contains(favorite.getUniqueID()))
                favorite.setDownloaded(true);
        }
        mFavoritesAdapter = new FavoritesAdapter(getActivity(), trainings);
        mGridView.setAdapter(mFavoritesAdapter);

        // The empty view is shown only when the newly built adapter has no items.
        if (mFavoritesAdapter.getCount() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }

        // Restoring after setAdapter keeps the new adapter from discarding the restored position.
        if (mGridState != null)
            mGridView.onRestoreInstanceState(mGridState);

    }

    /**
     * Serializes the adapter's whole filtered list with Gson and sends it with the index. The
     * broadcast reaches only receivers holding MainActivity.BROADCAST_PERMISSION.
     */
    private void openTrainingDetailsPager(int position) {

        Log.d(TAG, "openTrainingDetailsPager: " + position + " list size " + mFavoritesAdapter.getFilteredList().size());

        Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
        Bundle extras = new Bundle();
        extras.putString("EXTRA_TRAINING_LIST", new Gson().toJson(mFavoritesAdapter.getFilteredList()));
        extras.putInt("EXTRA_TRAINING_LIST_POSITION", position);
        intent.putExtras(extras);
        getContext().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);

        Log.d("openTrainigDetailsPager", "SEND BROADCAST: ");
    }


    @Override
    public void onCategorySelected(String categoryLabel, int categoryIndex) {
        // The label is stored in the adapter, then filter(null) re-runs the adapter's filter so
        // the stored category takes effect.
        categorySelectedIndex = categoryIndex;
        mFavoritesAdapter.applyCategoryFilter(categoryLabel);
        mFavoritesAdapter.getFilter().filter(null);
    }

    @Override
    public void onTypeSelected(String typeLabel, int typeIndex) {
        // Same pattern as the category handler: store the type in the adapter, then re-run its
        // filter.
        typeSelectedIndex = typeIndex;
        if (mFavoritesAdapter != null) {
            mFavoritesAdapter.applyTypeFilter(typeLabel);
            mFavoritesAdapter.getFilter().filter(null);
        }

    }

    @Override
    public void onSortSelected(String sortLabel, int sortIndex) {
        sortSelectedIndex = sortIndex;
        if (mFavoritesAdapter != null) {
            // Stores the sort choice and re-runs the filter, which rebuilds the filtered list the
            // grid shows.
            mFavoritesAdapter.applySortFilter(sortLabel);
            mFavoritesAdapter.getFilter().filter(null);
        }
    }

    @Override
    public void onCloseImageClick() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only loaded here; onResume applies it after the adapter is set.
        if (savedInstanceState != null)
            mGridState = savedInstanceState.getParcelable("state_grid");

        updateData(false, null);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Without a view, the state last taken in onPause or restored from the bundle is saved
        // again instead of being lost.
        if (mGridView != null)
            mGridState = mGridView.onSaveInstanceState();

        outState.putParcelable("state_grid", mGridState);
    }


}
