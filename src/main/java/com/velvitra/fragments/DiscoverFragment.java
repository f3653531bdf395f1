/*
 * Shows the cached discover trainings as a filterable grid whose header holds a carousel of
 * featured items and the filter controls. onViewCreated merges cached discover items with
 * downloads that match the user's language and country, marks downloaded ones and sends featured
 * ones to the carousel. updateData repeats that work when a manual-refresh broadcast names this
 * fragment. The category, type and sort keys are pushed to the adapter through the
 * FilterControlView callbacks, saved to shared preferences in onPause and read back in onResume.
 * Carousel position, grid scroll state and the collapsed flag survive recreation through the
 * saved-state bundle, and tapping an item broadcasts the filtered list as JSON.
 */
package com.velvitra.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.adapters.CarouselPhoneAdapter;
import com.velvitra.adapters.TrainingAdapter;
import com.velvitra.adapters.tablet.CoverFlowAdapterImplementation;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.DiscoverDetailsScreen;
import com.velvitra.screen_api.DiscoverScreen;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.utils.DownloadUtils;
import com.velvitra.utils.FavoritesStorageUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.views.FilterControlView;
import com.velvitra.views.HeaderGridView;
import com.velvitra.views.PhoneCarouselView;
import com.velvitra.views.TabletCarouselView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements FilterControlView.OnFilterChangedListener {


    /**
     * Also the value updateData compares with the broadcast target, so a refresh aimed at this
     * fragment must carry exactly this string.
     */
    public static final String TAG = "DiscoverFragment";


    /**
     * Current filter keys: set from preferences in onResume, changed by the filter callbacks and
     * written back in onPause. Type and sort are null when nothing was saved.
     */
    private String categorySelectedKey;
    private String typeSelectedKey;
    private String sortSelectedKey;

    private View mHeaderView;

    private PhoneCarouselView mPhoneCarouselView;
    private TabletCarouselView mTabletCarouselView;

    private FilterControlView mFilterControlView;

    private HeaderGridView mGridView;

    /**
     * Grid scroll state captured in onPause or onSaveInstanceState, or read from the bundle, and
     * applied to the grid in onResume.
     */
    Parcelable mGridState;

    private TrainingAdapter mTrainingAdapter;

    private DiscoverScreen trainingScreen;
    private DiscoverDetailsScreen trainingDetailsScreen;

    /**
     * True while the user has collapsed the carousel; saved in the bundle and reapplied in
     * onResume.
     */
    private boolean isCarouselClosed = false;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page passed to the carousel whenever an adapter is set; updated by the page-change listeners
     * and read from the saved bundle.
     */
    private int carouselSelect = 0;

    /**
     * Preferences file that holds the three filter keys under category_f, type_f and sort_f.
     */
    private static final String FILTER_SELECTIONS_DISCOVER = "FILTER_SELECTIONS_DISCOVER";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Screen texts are read from cache here and read again in onViewCreated. The remote fetch
        // is only started at this point.
        trainingScreen = DiscoverScreen.getFromCache(context);
        trainingDetailsScreen = DiscoverDetailsScreen.getFromCache(context);
        RemoteUtils.getRemoteDiscoverListAndScreen(context, true, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training, container, false);
        // The header is inflated on its own and added to the grid as its header view in
        // initCarousel.
        mHeaderView = inflater.inflate(R.layout.layout_header_intro_view, container, false);
        // Later code treats a non-null tablet carousel as the tablet layout and otherwise uses the
        // phone carousel.
        mPhoneCarouselView = ((PhoneCarouselView) mHeaderView.findViewById(R.id.header_phone_carousel_view));
        mTabletCarouselView = ((TabletCarouselView) mHeaderView.findViewById(R.id.header_tablet_carousel_view));
        mFilterControlView = ((FilterControlView) mHeaderView.findViewById(R.id.header_filter_control_view));
        mGridView = (HeaderGridView) view.findViewById(R.id.training_fragment_grid);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // The layout may lack the refresh container, so all three uses are guarded for null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull requests all data again; the spinner is switched off at the
                            // end of updateData.
                            RemoteUtils.silentGetAllData(getActivity(), true);
                        }
                    }
            );
            swipeRefreshLayout.setColorSchemeResources(R.color.forever_gold);
        }

        mFilterControlView.setOnFilterChangedListener(this);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated restores it only after the carousel is bound below
        if (savedInstanceState != null) carouselSelect = savedInstanceState.getInt("carousel_position");

        // Read again here because the view can be rebuilt without a new onAttach.
        trainingScreen = DiscoverScreen.getFromCache(getActivity());
        trainingDetailsScreen = DiscoverDetailsScreen.getFromCache(getActivity());

        // getFromCache never returns null: an empty cache gives the bundled labels.
        mFilterControlView.setOpenCloseText(trainingDetailsScreen.getOpenButtonLabel(), trainingDetailsScreen.getCloseButtonLabel(), isCarouselClosed);

        // With a null screen only the default title is set and the spinners keep their labels.
        bindScreen(trainingScreen);

        LocalUserSettingsProfile localUserSettingsProfile = CurrentUserUtils.getSavedUserSettingsProfile(getActivity());

        // Downloaded trainings appear here only when they were downloaded under this country and
        // language.
        String currentCountry = localUserSettingsProfile.getLocale().getCountryCode();
        String currentLanguage = localUserSettingsProfile.getLanguageCode();

        List<String> sDownloaded = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());

        List<Training> list = CacheUtils.getDiscoverList(getActivity());
        List<Training> downloadedTrainings = CacheUtils.getDownloadedTrainingsList(getActivity());

        ArrayList<Training> featured = new ArrayList<Training>();

        if (list != null) {
            if (downloadedTrainings != null) {
                // Drops downloads already in the discover list, using Training equality, so they
                // are not added twice.
                downloadedTrainings.removeAll(list);
                for (Training t : downloadedTrainings) {
                    // add downloaded items to discover screen
                    try {
                        // A download is appended only if its language and country match the
                        // profile and it is flagged as a discover item. A null language or country
                        // throws, and the catch skips just that item.
                        if (t.getDownloadLanguage().equals(currentLanguage) && t.getDownloadedCountry().equals(currentCountry)) {
                            if (t.isDiscover()) {
                                list.add(t);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Marks items whose unique id is among the successful downloads and collects those
            // flagged for the carousel. With a null cached list, featured stays empty.
            for (Training t : list) {
                if (sDownloaded != null && sDownloaded.contains(t.getUniqueID())) {
                    t.setDownloaded(true);
                }

                if (t.isShowOnTrainingScreen()) {
                    featured.add(t);
                }
            }
        }


        // The carousel first gets an empty adapter and the header is attached, so both exist even
        // when nothing is featured.
        initCarousel();

        if (!featured.isEmpty()) {
            bindDataToCarousel(featured);
        }

        // The adapter must exist before onResume, which applies the saved filters to it through
        // the selection callbacks.
        mTrainingAdapter = new TrainingAdapter(getActivity(), list, FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
        mGridView.setAdapter(mTrainingAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id, not the click position, is sent as the index into the filtered
                // list.
                openTrainingDetailsPager((int) id);
            }
        });

    }

    /**
     * Called by the phone carousel's scroll-state listener; does nothing when there is no refresh
     * container.
     */
    private void enableDisableSwipeRefresh(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after onViewCreated. The grid state and closed flag read here take effect in
        // onResume.
        if (savedInstanceState != null) {

            Log.w(TAG, "onActivityCreated: " + savedInstanceState.getInt("carousel_position"));
            Log.w(TAG, "onActivityCreated: " + savedInstanceState.getInt("category_f"));
            Log.w(TAG, "onActivityCreated: " + savedInstanceState.getInt("type_f"));
            Log.w(TAG, "onActivityCreated: " + savedInstanceState.getInt("sort_f"));

            // The saved position is kept only when a carousel view exists; both branches read the
            // same key.
            if (mPhoneCarouselView != null) {
                carouselSelect = savedInstanceState.getInt("carousel_position");
            }

            if (mTabletCarouselView != null) {
                carouselSelect = savedInstanceState.getInt("carousel_position");
            }

            mGridState = savedInstanceState.getParcelable("state_grid");
            isCarouselClosed = savedInstanceState.getBoolean("isCarouselClosed");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = getActivity().getSharedPreferences(FILTER_SELECTIONS_DISCOVER, Context.MODE_PRIVATE);

        // Defaults are all categories for category and null for type and sort. They are used when
        // nothing is saved or when updateData has cleared the file.
        categorySelectedKey = prefs.getString("category_f", "category-all-categories");
        typeSelectedKey = prefs.getString("type_f", null);
        sortSelectedKey = prefs.getString("sort_f", null);

        // Spinners are set to the restored keys before the adapter is filtered with them.
        mFilterControlView.setSelections(categorySelectedKey, typeSelectedKey, sortSelectedKey);

        // Each call stores one key, sets it on the adapter and refilters, so the grid matches the
        // restored selections; the position argument is ignored by these handlers.
        onCategorySelected(categorySelectedKey, 0);
        onTypeSelected(typeSelectedKey, 0);
        onSortSelected(sortSelectedKey, 0);


        if (mGridState != null) {
            mGridView.onRestoreInstanceState(mGridState);
        }

        // Reapplies the collapsed state to the rebuilt view.
        if (isCarouselClosed) {
            closeCarousel();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // apply writes in the background. onResume reads the same keys back.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                FILTER_SELECTIONS_DISCOVER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("category_f", categorySelectedKey);
        editor.putString("type_f", typeSelectedKey);
        editor.putString("sort_f", sortSelectedKey);
        editor.apply();


        // Captured so that coming back to this fragment restores the grid's scroll position.
        mGridState = mGridView.onSaveInstanceState();
    }

    /**
     * Sets the title from the screen, falling back to the bundled string, and loads the spinner
     * labels. A failure in the title call is caught so the spinners are still filled.
     */
    private void bindScreen(DiscoverScreen screen) {

        if (screen != null) {
            Log.d(TAG, "bindScreen: trainingScreen != null");
            try {
                getActivity().setTitle(screen.getTitle() != null ? screen.getTitle() : getString(R.string.training_fragment_title));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mFilterControlView.updateCategorySpinner(screen.getCategoriesLabels());
            mFilterControlView.updateTypeSpinner(screen.getTypeLabels());
            mFilterControlView.updateSortSpinner(screen.getSortLabels());
        } else {
            getActivity().setTitle(R.string.training_fragment_title);
        }

    }

    private void bindDataToCarousel(ArrayList<Training> featured) {

        // A null sequence is treated as largest by writing Double.MAX_VALUE into the item, so the
        // change stays on the Training object. For example, sequences 3.0, null and 1.0 sort to
        // 1.0, 3.0, then the former null.
        if (featured != null) { // sort by Sequence
            Collections.sort(featured, new Comparator<Training>() {
                public int compare(Training leftObject, Training rightObject) {
                    if (leftObject.getSequence() == null) {
                        leftObject.setSequence(Double.MAX_VALUE);
                    }
                    if (rightObject.getSequence() == null) {
                        rightObject.setSequence(Double.MAX_VALUE);
                    }

                    return leftObject.getSequence().compareTo(rightObject.getSequence());
                }
            });
        }
        // Tablet: a new cover-flow adapter opened at carouselSelect. Phone: the adapter is
        // replaced only while the grid's first visible position is 0, but the indicator is rebound
        // either way.
        if (mTabletCarouselView != null) {
            CoverFlowAdapterImplementation adapter = new CoverFlowAdapterImplementation(getActivity(), featured, null);
            mTabletCarouselView.setAdapter(adapter, carouselSelect);
        } else {

            mFilterControlView.hideCloseHolder();

            CarouselPhoneAdapter adapter = new CarouselPhoneAdapter(this, featured, null);
            if (mGridView.getFirstVisiblePosition() == 0) {
                mPhoneCarouselView.setAdapter(adapter, carouselSelect);
            }
            mPhoneCarouselView.bindIndicator();
        }
    }

    private void openTrainingDetailsPager(int position) {

        // The size log reads the adapter's filtered list, the same list that is sent below.
        Log.d(TAG, "openTrainingDetailsPager: " + position + " list size " + mTrainingAdapter.getFilteredList().size());

        Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
        Bundle bundle = new Bundle();
        // The whole filtered list is serialized with Gson and sent with the index. Only receivers
        // holding MainActivity.BROADCAST_PERMISSION get it.
        bundle.putString("EXTRA_TRAINING_LIST", new Gson().toJson(mTrainingAdapter.getFilteredList()));
        bundle.putInt("EXTRA_TRAINING_LIST_POSITION", position);
        intent.putExtras(bundle);
        getContext().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);

        Log.d("openTrainigDetailsPager", "SEND BROADCAST: ");
    }

    /**
     * Both branches set an empty adapter at carouselSelect, add the header to the grid and attach
     * a listener that records the selected page in carouselSelect for later adapter binds.
     */
    private void initCarousel() {
        if (mTabletCarouselView != null) {
            CoverFlowAdapterImplementation adapter = new CoverFlowAdapterImplementation(getActivity(), null, null);
            mTabletCarouselView.setAdapter(adapter, carouselSelect);
            mGridView.addHeaderView(mHeaderView);
            mTabletCarouselView.setListener(new TabletCarouselView.OnCarousePageChanged() {
                @Override
                public void onCarousePageChanged(int position) {
                    Log.d(TAG, "onCarousePageChanged: " + position);
                    carouselSelect = position;
                }
            });
        } else {
            mFilterControlView.hideCloseHolder();
            CarouselPhoneAdapter adapter = new CarouselPhoneAdapter(this, null, null);
            mPhoneCarouselView.setAdapter(adapter, carouselSelect);
            mPhoneCarouselView.bindIndicator();

            if (mPhoneCarouselView != null) {
                mPhoneCarouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int positionParam, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int positionParam) {
                        Log.d(TAG, "onCarousePageChanged: " + positionParam);
                        carouselSelect = positionParam;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Pull-to-refresh is on only while the carousel pager is idle and is off
                        // while a page is dragged or settling.
                        enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                    }
                });
            }

            mGridView.addHeaderView(mHeaderView);
        }

    }

    /**
     * Each filter callback stores its key, passes it to the adapter and reruns the adapter's
     * filter with a null constraint.
     */
    @Override
    public void onCategorySelected(String category, int position) {
        categorySelectedKey = category;
        mTrainingAdapter.applyCategoryFilter(category);
        mTrainingAdapter.getFilter().filter(null);
    }

    @Override
    public void onTypeSelected(String value, int position) {
        typeSelectedKey = value;
        mTrainingAdapter.applyTypeFilter(value);
        mTrainingAdapter.getFilter().filter(null);
    }

    @Override
    public void onSortSelected(String value, int position) {
        sortSelectedKey = value;
        mTrainingAdapter.applySortFilter(value);
        mTrainingAdapter.getFilter().filter(null);
    }

    /**
     * Toggles between collapsed and expanded based on the current flag.
     */
    @Override
    public void onCloseImageClick() {
        if (!isCarouselClosed) {
            closeCarousel();
        } else {
            openCarousel();
        }
    }

    /**
     * Uses the tablet view when present, otherwise the phone view. Keeping isCarouselClosed in
     * step with the control lets onSaveInstanceState and onResume see the current state.
     */
    private void closeCarousel() {
        View carouselView = mTabletCarouselView == null ? mPhoneCarouselView : mTabletCarouselView;
        mGridView.notifyDataSetChanged();
        carouselView.setVisibility(View.GONE);
        mFilterControlView.setClosed(true);
        isCarouselClosed = true;
    }

    private void openCarousel() {
        View carouselView = mTabletCarouselView == null ? mPhoneCarouselView : mTabletCarouselView;
        mGridView.notifyDataSetChanged();
        carouselView.setVisibility(View.VISIBLE);
        mFilterControlView.setClosed(false);
        isCarouselClosed = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tablet position is written last, so it wins if both views exist. If neither exists
        // the key is absent, and getInt later returns 0.
        if (mPhoneCarouselView != null) {
            outState.putInt("carousel_position", mPhoneCarouselView.getPosition());
        }
        if (mTabletCarouselView != null) {
            outState.putInt("carousel_position", mTabletCarouselView.getPosition());
        }
        // Fresh grid state is taken when a grid exists; otherwise the value from the last onPause
        // is saved, which may be null.
        if (mGridView != null) {
            mGridState = mGridView.onSaveInstanceState();
        }
        outState.putParcelable("state_grid", mGridState);

        outState.putBoolean("isCarouselClosed", isCarouselClosed);
    }

    @Override
    public void updateData(boolean refresh, String fragmentName) {
        // Only a manual refresh whose target equals TAG reloads. Every other broadcast only stops
        // the refresh spinner below.
        if (refresh && fragmentName != null && fragmentName.equals(DiscoverFragment.TAG)) {
            //clear filter selections

            if (getActivity() != null) {
                // commit clears the saved filters at once. The reset keys below become the current
                // selections and are written back on the next onPause.
                SharedPreferences prefs = getActivity().getSharedPreferences(FILTER_SELECTIONS_DISCOVER, Context.MODE_PRIVATE);
                prefs.edit().clear().commit();
                mFilterControlView.setSelections("category-all-categories", "type-all-types-label", "sort-newest-first-label");
                onCategorySelected("category-all-categories", 0);
                onTypeSelected("type-all-types-label", 0);
                onSortSelected("sort-newest-first-label", 0);
            }

            //Title
            trainingScreen = DiscoverScreen.getFromCache(getActivity());
            trainingDetailsScreen = DiscoverDetailsScreen.getFromCache(getActivity());
            getActivity().setTitle(trainingScreen.getTitle());

            //drop-downs strings, open-close button
            mFilterControlView.setOpenCloseText(trainingDetailsScreen.getOpenButtonLabel(), trainingDetailsScreen.getCloseButtonLabel(), isCarouselClosed);

            mFilterControlView.updateCategorySpinner(trainingScreen.getCategoriesLabels());
            mFilterControlView.updateTypeSpinner(trainingScreen.getTypeLabels());
            mFilterControlView.updateSortSpinner(trainingScreen.getSortLabels());

            mFilterControlView.setOnFilterChangedListener(this);
            LocalUserSettingsProfile localUserSettingsProfile = CurrentUserUtils.getSavedUserSettingsProfile(getActivity());

            String currentCountry = localUserSettingsProfile.getLocale().getCountryCode();
            String currentLanguage = localUserSettingsProfile.getLanguageCode();

            List<String> sDownloaded = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());

            List<Training> list = CacheUtils.getDiscoverList(getActivity());
            List<Training> downloadedTrainings = CacheUtils.getDownloadedTrainingsList(getActivity());

            ArrayList<Training> featured = new ArrayList<Training>();

            // Same merge as in onViewCreated: matching discover downloads are appended, downloaded
            // ids are marked and featured items are collected.
            if (list != null) {
                if (downloadedTrainings != null) {
                    downloadedTrainings.removeAll(list);
                    for (Training t : downloadedTrainings) {
                        // add downloaded items (discovered) to discover screen
                        try {
                            if (t.getDownloadLanguage().equals(currentLanguage) && t.getDownloadedCountry().equals(currentCountry)) {
                                if (t.isDiscover()) {
                                    list.add(t);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                for (Training t : list) {
                    if (sDownloaded != null && sDownloaded.contains(t.getUniqueID())) {
                        t.setDownloaded(true);
                    }

                    if (t.isShowOnTrainingScreen()) {
                        featured.add(t);
                    }
                }
            }

            if (!featured.isEmpty()) {
                // A failure while binding the carousel is caught, so the grid still receives the
                // new list below.
                try {
                    bindDataToCarousel(featured);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The existing adapter takes the new list and favorites instead of being recreated as
            // in onViewCreated.
            mTrainingAdapter.setTrainingList(list);
            mTrainingAdapter.setFavoritesList(FavoritesStorageUtils.getFavoritesLocalList(getActivity()));

        }
        // Runs for every update broadcast, so the spinner stops even when the refresh named
        // another fragment.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onConnected() {
        // Skips the update if no adapter exists. Otherwise it clears the adapter's no-network flag
        // and redraws the grid.
        if(mTrainingAdapter != null) {
            Log.d(TAG, "onConnected: ");
            mTrainingAdapter.setNoNetwork(false);
            mTrainingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDisconnected() {
        // Mirror of onConnected: sets the adapter's no-network flag and redraws the grid.
        if(mTrainingAdapter != null) {
            Log.d(TAG, "onDisconnected: ");
            mTrainingAdapter.setNoNetwork(true);
            mTrainingAdapter.notifyDataSetChanged();
        }
    }
}
