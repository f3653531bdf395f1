/*
 * Shows the cached training catalogue as a filterable grid with a header view that holds a filter
 * control and a carousel of featured trainings. The carousel is a phone pager or a tablet cover
 * flow, depending on which view the header layout provides. onViewCreated and the forced path of
 * updateData both merge the cached list with downloaded trainings saved for the current language
 * and country, mark downloaded entries, and feed the flagged ones to the carousel and all of them
 * to the TrainingAdapter. Filter keys live in SharedPreferences across pauses, while the carousel
 * page, grid scroll state and closed flag survive recreation through the instance-state Bundle;
 * onResume re-applies both. Tapping a grid item broadcasts the adapter's filtered list as JSON
 * under an open-pager action.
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
import com.velvitra.screen_api.TrainingDetailsScreen;
import com.velvitra.screen_api.TrainingScreen;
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

/**
 * Acts as the filter control's OnFilterChangedListener; onResume also calls the three handlers
 * directly, relying on the adapter that onViewCreated creates first.
 */
public class TrainingsFragment extends BaseFragment implements FilterControlView.OnFilterChangedListener {

    public static final String TAG = "TrainingFragment";
    public static final String EXTRA_PRODUCTS_LIST = "EXTRA_PRODUCTS_LIST";
    public static final String EXTRA_TRAINING_LIST = "EXTRA_TRAINING_LIST";
    public static final String EXTRA_TRAINING_LIST_POSITION = "EXTRA_TRAINING_LIST_POSITION";
    /**
     * Name of the private SharedPreferences file holding the category_f, type_f and sort_f keys;
     * onPause writes it, onResume reads it and a forced updateData clears it.
     */
    private static final String FILTER_SELECTIONS_TRAINING = "FILTER_SELECTIONS_TRAINING";
    /**
     * Grid scroll state: captured in onPause and onSaveInstanceState, read back from the Bundle in
     * onActivityCreated, and applied to the grid in onResume.
     */
    Parcelable mGridState;

    private View mHeaderView;
    private HeaderGridView mGridView;
    /**
     * Code throughout picks the tablet carousel when it is non-null and otherwise uses the phone
     * one.
     */
    private PhoneCarouselView mPhoneCarouselView;
    private TabletCarouselView mTabletCarouselView;
    private TrainingAdapter mTrainingAdapter;
    private FilterControlView mFilterControlView;
    /**
     * Current carousel page, updated by the page listeners and passed to every setAdapter call so
     * a rebuilt carousel stays on the same page.
     */
    private int carouselSelect;
    /**
     * True while the carousel is hidden; saved in the Bundle and re-applied by onResume through
     * closeCarousel.
     */
    private boolean isCarouselClosed = false;

    /**
     * Last filter keys chosen; type and sort can be null, because onResume falls back to null for
     * them.
     */
    private String categorySelectedKey;
    private String typeSelectedKey;
    private String sortSelectedKey;
    private TrainingScreen trainingScreen;
    private TrainingDetailsScreen trainingDetailsScreen;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // get the data from the cache
        trainingScreen = TrainingScreen.getFromCache(context);
        trainingDetailsScreen = TrainingDetailsScreen.getFromCache(context);
        // Also requests a remote update of the training list and screen; the view is built from
        // the cached copies, and updateData re-reads the cache.
        RemoteUtils.getRemoteTrainingListAndScreen(context, true, false);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_training, container, false);
        // The header is inflated without being attached; initCarousel adds it to the grid.
        mHeaderView = inflater.inflate(R.layout.layout_header_intro_view, container, false);
        mPhoneCarouselView = (PhoneCarouselView) mHeaderView.findViewById(R.id.header_phone_carousel_view);
        mTabletCarouselView = (TabletCarouselView) mHeaderView.findViewById(R.id.header_tablet_carousel_view);
        mFilterControlView = (FilterControlView) mHeaderView.findViewById(R.id.header_filter_control_view);
        mGridView = (HeaderGridView) view.findViewById(R.id.training_fragment_grid);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The layout may lack a SwipeRefreshLayout, so every use of it is null-checked.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener()
                    {
                        @Override
                        public void onRefresh()
                        {
                            // Pull-to-refresh reloads all data; the spinner is stopped at the end
                            // of updateData.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated restores it only after the carousel is bound below
        if (savedInstanceState != null) carouselSelect = savedInstanceState.getInt("carousel_position");

        trainingScreen = TrainingScreen.getFromCache(getActivity());
        trainingDetailsScreen = TrainingDetailsScreen.getFromCache(getActivity());
        // isCarouselClosed here still holds the field's current value, because onActivityCreated
        // reads the saved flag only afterwards.
        mFilterControlView.setOpenCloseText(trainingDetailsScreen.getOpenButtonLabel(),
                trainingDetailsScreen.getCloseButtonLabel(), isCarouselClosed);
        mFilterControlView.updateCategorySpinner(trainingScreen.getCategoriesLabels());
        mFilterControlView.updateTypeSpinner(trainingScreen.getTypeLabels());
        mFilterControlView.updateSortSpinner(trainingScreen.getSortLabels());

        // set the saved position
        if (mPhoneCarouselView != null)
        {
            mPhoneCarouselView.setPosition(carouselSelect);
        }
        initCarousel();

        // the objects we need
        LocalUserSettingsProfile localUserSettings = CurrentUserUtils.getSavedUserSettingsProfile(getActivity());
        String sCountry = localUserSettings.getLocale().getCountryCode();
        String sLanguage = localUserSettings.getLanguageCode();

        // IDs of successful downloads, used below to flag matching list entries as downloaded.
        List<String> uniqueIDs = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());

        List<Training> trainingArrayList = CacheUtils.getTrainingsList(getActivity());
        List<Training> savedTrainings = CacheUtils.getDownloadedTrainingsList(getActivity());

        ArrayList<Training> carouselItemsList = new ArrayList<>();
        if (trainingArrayList != null)
        {
            if (savedTrainings != null)
            {
                // Drops saved trainings that Training.equals finds in the cached list, so the
                // merge below does not add a second copy.
                savedTrainings.removeAll(trainingArrayList);

                //  sCountry, sLanguage - current country and language
                // getDownloadedCountry getDownloadLanguage() - values stored when the training was downloaded

                for (Training t : savedTrainings)
                {
                    // A saved training with a null download language or country throws here; the
                    // exception is printed and only that entry is skipped.
                    try
                    {
                        // Example: with the user on language en and country US, a saved training
                        // downloaded for en and GB is left out, while one for en and US is
                        // appended unless it is flagged as discover.
                        if (t.getDownloadLanguage().equals(sLanguage) && t.getDownloadedCountry().equals(sCountry))
                        {
                            // if it is not discover
                            if (!t.isDiscover())
                            {
                                trainingArrayList.add(t);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Runs over cached plus merged entries; flagged items go to the carousel in list
            // order, which bindDataToCarousel then sorts by sequence.
            for (Training trainingEntry : trainingArrayList)
            {
                // mark downloaded trainings
                if (uniqueIDs != null && uniqueIDs.contains(trainingEntry.getUniqueID()))
                {
                    trainingEntry.setDownloaded(true);
                }
                if (trainingEntry.isShowOnTrainingScreen())
                {
                    carouselItemsList.add(trainingEntry);
                }
            }
        }

        // With no flagged items, the carousel keeps the empty adapter that initCarousel set.
        if (!carouselItemsList.isEmpty())
        {
            bindDataToCarousel(carouselItemsList);
        }
        // The adapter gets the merged list, which is null when the cache returns none; the saved
        // filters are applied later from onResume.
        mTrainingAdapter = new TrainingAdapter(getActivity(), trainingArrayList, FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
        mGridView.setAdapter(mTrainingAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // The row id, not the click position, is forwarded as the index into the adapter's
                // filtered list.
                openTrainingDetailsPager((int) id);
            }
        });

        // With a null fragment name the forced branch of updateData is skipped, so this call only
        // sets the activity title and stops the refresh spinner.
        updateData(true, null);
    }

    // false to disable the refresh
    private void enableDisableSwipeRefresh(boolean enable)
    {
        // Called from the phone carousel's scroll-state listener with true only when the pager is
        // idle, so pull-to-refresh stays off while the carousel is being dragged.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The carousel position, grid state and closed flag are read back here, after
        // onViewCreated has already called setPosition and initCarousel; the position was read
        // there too.
        if (savedInstanceState != null)
        {
            // carousel position
            if (mPhoneCarouselView != null)
            {
                carouselSelect = savedInstanceState.getInt("carousel_position");
            }
            if (mTabletCarouselView != null)
            {
                carouselSelect = savedInstanceState.getInt("carousel_position");
            }
            // Grid state and the closed flag are only stored here; onResume applies both to the
            // views.
            mGridState = savedInstanceState.getParcelable("state_grid");
            isCarouselClosed = savedInstanceState.getBoolean("isCarouselClosed");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and restores the keys written in onPause; the
        // defaults are the all-categories key and null for type and sort.
        final SharedPreferences restoreTrainingFilterSelections = getActivity().getSharedPreferences(FILTER_SELECTIONS_TRAINING, Context.MODE_PRIVATE);
        categorySelectedKey = restoreTrainingFilterSelections.getString("category_f", "category-all-categories");
        typeSelectedKey = restoreTrainingFilterSelections.getString("type_f", null);
        sortSelectedKey = restoreTrainingFilterSelections.getString("sort_f", null);
        mFilterControlView.setSelections(categorySelectedKey, typeSelectedKey, sortSelectedKey);
        // Each handler stores its key and re-runs the adapter filter, so the filter runs three
        // times here.
        onCategorySelected(categorySelectedKey, 0);
        onTypeSelected(typeSelectedKey, 0);
        onSortSelected(sortSelectedKey, 0);
        // Reapplies the scroll position saved by onPause or taken from the Bundle.
        if (mGridState != null) {
            mGridView.onRestoreInstanceState(mGridState);
        }

        // The restored flag alone does not change the view, so the carousel is hidden again here.
        if (isCarouselClosed) {
            closeCarousel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // apply writes asynchronously; onResume reads the same keys back.
        final SharedPreferences.Editor saveCurrentTrainingFilterSelections = getActivity().getSharedPreferences(FILTER_SELECTIONS_TRAINING, Context.MODE_PRIVATE).edit();
        saveCurrentTrainingFilterSelections.putString("category_f", categorySelectedKey);
        saveCurrentTrainingFilterSelections.putString("type_f", typeSelectedKey);
        saveCurrentTrainingFilterSelections.putString("sort_f", sortSelectedKey);
        saveCurrentTrainingFilterSelections.apply();
        // Captured here so the next onResume can restore the scroll offset even when no instance
        // state was saved.
        mGridState = mGridView.onSaveInstanceState();
    }

    @Override
    public void updateData(boolean isForced, String fragmentName)
    {

        // get the data from the cache
        trainingScreen = TrainingScreen.getFromCache(getActivity());

        // The title is refreshed on every call, forced or not.
        getActivity().setTitle(trainingScreen.getTitle());

        // reset the filters and reload the data when forced for this screen
        if (isForced
                && fragmentName != null && fragmentName.equals("TrainingFragment"))
        {
            if (getActivity() != null)
            {
                final SharedPreferences restoreTrainingFilterSelections = getActivity().getSharedPreferences(FILTER_SELECTIONS_TRAINING, Context.MODE_PRIVATE);
                // commit clears the stored keys synchronously; the handlers below then set the
                // fields to explicit default keys, which onPause saves.
                restoreTrainingFilterSelections.edit().clear().commit();
                mFilterControlView.setSelections("category-all-categories", "type-all-types-label", "sort-newest-first-label");
                onCategorySelected("category-all-categories", 0);
                onTypeSelected("type-all-types-label", 0);
                onSortSelected("sort-newest-first-label", 0);
            }

            trainingDetailsScreen = TrainingDetailsScreen.getFromCache(getActivity());
            mFilterControlView.setOpenCloseText(trainingDetailsScreen.getOpenButtonLabel(),
                    trainingDetailsScreen.getCloseButtonLabel(), isCarouselClosed);
            mFilterControlView.updateCategorySpinner(trainingScreen.getCategoriesLabels());
            mFilterControlView.updateTypeSpinner(trainingScreen.getTypeLabels());
            mFilterControlView.updateSortSpinner(trainingScreen.getSortLabels());
            mFilterControlView.setOnFilterChangedListener(this);

            // the current settings
            LocalUserSettingsProfile localUserSettings = CurrentUserUtils.getSavedUserSettingsProfile(getActivity());
            String sCountry = localUserSettings.getLocale().getCountryCode();
            String sLanguage = localUserSettings.getLanguageCode();

            // Same merge of cached and matching downloaded trainings as in onViewCreated, rebuilt
            // from the current cache.
            List<String> uniqueIDs = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());
            List<Training> trainingArrayList = CacheUtils.getTrainingsList(getActivity());
            List<Training> savedTrainings = CacheUtils.getDownloadedTrainingsList(getActivity());

            ArrayList<Training> carouselItemsList = new ArrayList<>();
            if (trainingArrayList != null)
            {
                if (savedTrainings != null)
                {
                    savedTrainings.removeAll(trainingArrayList);

                    for (Training t : savedTrainings)
                    {
                        try
                        {
                            if (t.getDownloadLanguage().equals(sLanguage) && t.getDownloadedCountry().equals(sCountry))
                            {
                                // if it is not an item saved as discover show it
                                if (!t.isDiscover())
                                {
                                    trainingArrayList.add(t);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                for (Training trainingEntry : trainingArrayList)
                {
                    // mark downloaded trainings
                    if (uniqueIDs != null && uniqueIDs.contains(trainingEntry.getUniqueID()))
                    {
                        trainingEntry.setDownloaded(true);
                    }
                    if (trainingEntry.isShowOnTrainingScreen())
                    {
                        carouselItemsList.add(trainingEntry);
                    }
                }
            }

            if (!carouselItemsList.isEmpty()) {
                // A failure while binding the carousel is printed and ignored, so the grid still
                // receives the new lists.
                try
                {
                    bindDataToCarousel(carouselItemsList);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Replaces the lists on the adapter built in onViewCreated, so this path needs
            // onViewCreated to have run.
            mTrainingAdapter.setTrainingList(trainingArrayList);
            mTrainingAdapter.setFavoritesList(FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
        }

        // hide the update progress icon
        if (swipeRefreshLayout != null)
        {
            // Runs for every call, so any updateData call stops a running refresh spinner.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onConnected()
    {
        // Null-checked so this does nothing before onViewCreated has built the adapter; only the
        // tablet carousel is redrawn.
        if (mTrainingAdapter != null)
        {
            mTrainingAdapter.setNoNetwork(false);
            mTrainingAdapter.notifyDataSetChanged();
        }

        // refresh the carousel
        if (mTabletCarouselView != null)
        {
            mTabletCarouselView.invalidateCarousel();
        }
    }

    @Override
    public void onDisconnected()
    {
        if (mTrainingAdapter != null)
        {
            // Same steps as onConnected, with the no-network flag set.
            mTrainingAdapter.setNoNetwork(true);
            mTrainingAdapter.notifyDataSetChanged();
        }

        // refresh the carousel
        if (mTabletCarouselView != null)
        {
            mTabletCarouselView.invalidateCarousel();
        }
    }

    private void openTrainingDetailsPager(int position) {
        // Sent as a broadcast; only receivers holding MainActivity.BROADCAST_PERMISSION get it.
        Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
        Bundle b = new Bundle();
        // The filtered list is serialized, so the receiver gets the same subset the grid shows,
        // plus the forwarded index.
        b.putString(EXTRA_TRAINING_LIST, new Gson().toJson(mTrainingAdapter.getFilteredList()));
        b.putInt(EXTRA_TRAINING_LIST_POSITION, position);
        intent.putExtras(b);
        getContext().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
    }

    /**
     * Installs an empty carousel adapter at the saved page and adds the header to the grid;
     * onViewCreated calls this before setting the grid's adapter, and bindDataToCarousel later
     * swaps in the real items.
     */
    private void initCarousel() {
        if (mTabletCarouselView != null) {
            CoverFlowAdapterImplementation tabletCarouselAdapter = new CoverFlowAdapterImplementation(getActivity(), null, null);
            mTabletCarouselView.setAdapter(tabletCarouselAdapter, carouselSelect);

            mGridView.addHeaderView(mHeaderView);

            mTabletCarouselView.setListener(new TabletCarouselView.OnCarousePageChanged() {
                @Override
                public void onCarousePageChanged(int newPosition) {
                    carouselSelect = newPosition;
                }
            });
        } else {
            // With the phone carousel the close holder is hidden, so the open and close toggle is
            // only offered with the tablet carousel.
            mFilterControlView.hideCloseHolder();
            CarouselPhoneAdapter phoneCarouselAdapter = new CarouselPhoneAdapter(this, null, null);
            mPhoneCarouselView.setAdapter(phoneCarouselAdapter, carouselSelect);
            mPhoneCarouselView.bindIndicator();

            if (mPhoneCarouselView != null)
            {
                mPhoneCarouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                            @Override
                            public void onPageSelected(int position)
                            {
                                carouselSelect = position;
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                            {
                            }

                            @Override
                            public void onPageScrollStateChanged(int state)
                            {
                                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                            }
                        });
            }

            mGridView.addHeaderView(mHeaderView);
        }
    }

    private void bindDataToCarousel(ArrayList<Training> carouselItemsList) {

        // sort by sequence, missing sequences last
        if (carouselItemsList != null)
        {
            // The comparator writes Double.MAX_VALUE into any null sequence, changing the Training
            // objects themselves; e.g. sequences 2.0, null, 1.0 sort to 1.0, 2.0, MAX_VALUE, and
            // the middle item keeps MAX_VALUE afterward.
            Collections.sort(carouselItemsList,new Comparator<Training>() {
                @Override
                public int compare(Training o1, Training o2) {
                    if(o1.getSequence()==null){
                        o1.setSequence(Double.MAX_VALUE);
                    }
                    if(o2.getSequence()==null){
                        o2.setSequence(Double.MAX_VALUE);
                    }
                    return o1.getSequence().compareTo(o2.getSequence());
                }
            });
        }

        if (mTabletCarouselView != null) {
            // A fresh adapter with the sorted items, opened on the current page carouselSelect.
            CoverFlowAdapterImplementation tabletCarouselAdapter = new CoverFlowAdapterImplementation(getActivity(), carouselItemsList, null);
              mTabletCarouselView.setAdapter(tabletCarouselAdapter, carouselSelect);
        } else
        {
            mFilterControlView.hideCloseHolder();
            CarouselPhoneAdapter phoneCarouselAdapter = new CarouselPhoneAdapter(this, carouselItemsList, null);
            // The new phone adapter is installed only when the grid's first visible position is 0;
            // otherwise the pager keeps its previous adapter while the indicator is still rebound.
            if (mGridView.getFirstVisiblePosition() == 0) {
                mPhoneCarouselView.setAdapter(phoneCarouselAdapter, carouselSelect);
            }
            mPhoneCarouselView.bindIndicator();
        }
    }

    @Override
    public void onCategorySelected(final String categoryKey, final int selected) {
        // Stores the key for onPause, hands it to the adapter, then runs the adapter's filter with
        // a null constraint; the type and sort handlers follow the same steps.
        categorySelectedKey = categoryKey;
        mTrainingAdapter.applyCategoryFilter(categoryKey);
        mTrainingAdapter.getFilter().filter(null);
    }

    @Override
    public void onTypeSelected(final String typeKey, final int selected) {
        typeSelectedKey = typeKey;
        mTrainingAdapter.applyTypeFilter(typeKey);
        mTrainingAdapter.getFilter().filter(null);
    }

    @Override
    public void onSortSelected(final String sortKey, final int selected) {
        sortSelectedKey = sortKey;
        mTrainingAdapter.applySortFilter(sortKey);
        mTrainingAdapter.getFilter().filter(null);
    }

    @Override
    public void onCloseImageClick() {
        // Toggles on the stored flag, not on the view's current visibility.
        if (isCarouselClosed) {
            openCarousel();
        } else {
            closeCarousel();
        }
    }

    private void closeCarousel() {
        // Targets the tablet carousel when present, else the phone one; at least one must be
        // non-null or this throws.
        View carouselView = mTabletCarouselView == null ? mPhoneCarouselView : mTabletCarouselView;
        mGridView.notifyDataSetChanged();
        carouselView.setVisibility(View.GONE);
        // GONE takes the carousel out of the layout; setClosed updates the filter control's
        // toggle, and the flag is what onSaveInstanceState saves.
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
    public void onSaveInstanceState(Bundle saveInstance) {
        super.onSaveInstanceState(saveInstance);

        if (mPhoneCarouselView != null)
        {
            // If both carousels exist, the tablet position overwrites the phone one under the same
            // key; onViewCreated and onActivityCreated read it back.
            saveInstance.putInt("carousel_position", mPhoneCarouselView.getPosition());
        }
        if (mTabletCarouselView != null)
        {
            saveInstance.putInt("carousel_position", mTabletCarouselView.getPosition());
        }

        // Without a grid, the state captured in onPause or restored in onActivityCreated is saved
        // again, and it may be null.
        if (mGridView != null) {
            mGridState = mGridView.onSaveInstanceState();
        }
        saveInstance.putParcelable("state_grid", mGridState);
        saveInstance.putBoolean("isCarouselClosed", isCarouselClosed);
    }
}
