/*
 * Shows the home screen: a carousel of cached trainings and product banners, plus the user's
 * favorites in a grid or a horizontal list, depending on which views the inflated layout contains.
 * onAttach starts remote fetches, onCreateView sets titles, onActivityCreated builds and fills the
 * carousel, and onResume rebuilds the favorites adapters from the cache. updateData(true, TAG)
 * rebuilds the carousel again from the cache. Carousel page, grid scroll state and the list's
 * first visible position are saved and restored through the instance-state bundle, fields and
 * SharedPreferences. onConnected and onDisconnected switch the adapters' no-network flag.
 */
package com.velvitra.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.adapters.CarouselPhoneAdapter;
import com.velvitra.adapters.FavoritesAdapter;
import com.velvitra.adapters.RecyclerFavoriteAdapter;
import com.velvitra.adapters.tablet.CoverFlowAdapterImplementation;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.HomeScreen;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.utils.DownloadUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.views.CenteredRecyclerView;
import com.velvitra.views.HeaderGridView;
import com.velvitra.views.PhoneCarouselView;
import com.velvitra.views.TabletCarouselView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private PhoneCarouselView mPhoneCarouselView;
    private TabletCarouselView mTabletCarouselView;
    private HomeScreen mHomeScreen;
    private TextView mMyFavorites, mMyFavoritesTablet;
    private View mHeaderView;
    private FavoritesAdapter mFavoritesAdapter;
    /**
     * Set nowhere in this class; it stays false.
     */
    private boolean isCarouselClosed = false;
    /**
     * Current carousel page, kept up to date by the carousel listeners and passed back to
     * setAdapter so rebinding the carousel stays on the same page.
     */
    private int carouselSelect = 0;
    public static final String TAG = "HomeFragment";
    private HeaderGridView mGridView;
    private CenteredRecyclerView mRecyclerView;

    /**
     * Static, so it survives across fragment instances: 0 until the first onAttach has requested
     * the update notification, then 1.
     */
    private static int updateNotification;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Grid scroll state, captured in onPause or onSaveInstanceState (or read from the bundle in
     * onActivityCreated) and applied in onResume.
     */
    Parcelable mGridState;
    private LinearLayoutManager mRecycleLayoutManager;
    private RecyclerFavoriteAdapter mRecyclerAdapter;
    /**
     * Set to true in onResume but never read in this class.
     */
    private boolean onlyOnce;
    /**
     * Second copy of the favorites list, loaded in onResume but never read in this class.
     */
    private List<Training> faveCache;
    /**
     * Used as the SharedPreferences file name for the saved first visible list position.
     */
    private static final String HOME_FRAGMENT_FIRST_VISIBLE = "HOME_FRAGMENT_FIRST_VISIBLE";
    /**
     * First visible list position, loaded from preferences in onResume and replaced by 25000 when
     * it is 100 or less.
     */
    private int first_visible_pos;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because the flag is static, the update-notification fetch runs once while the class
        // stays loaded, not once per attach; the other four fetches run on every attach.
        if (updateNotification == 0) {
            RemoteUtils.getRemoteUpdateNotification(context, false, false);
            updateNotification = 1;
        }
        RemoteUtils.getRemoteHomeScreen(context, false);
        RemoteUtils.getRemoteProducts(context, false, false);
        RemoteUtils.getRemoteDiscoverListAndScreen(context, false, false);
        RemoteUtils.getRemoteTrainingListAndScreen(context, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The header is inflated separately from the main layout. The phone carousel and the phone
        // favorites title live in it, and it is added to the grid only in initCarousel's phone
        // branch.
        mHeaderView = inflater.inflate(R.layout.layout_home_header_intro_view, container, false);

        mPhoneCarouselView = (PhoneCarouselView) mHeaderView.findViewById(R.id.header_phone_carousel_view);
        mTabletCarouselView = (TabletCarouselView) view.findViewById(R.id.header_tablet_carousel_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mMyFavorites = (TextView) mHeaderView.findViewById(R.id.home_my_favorites);
        mMyFavoritesTablet = (TextView) view.findViewById(R.id.home_my_favorites_tablet);
        mGridView = (HeaderGridView) view.findViewById(R.id.training_fragment_grid);

        mRecyclerView = (CenteredRecyclerView) view.findViewById(R.id.my_recycler_view);
        // The layout may lack the horizontal list or the refresh layout, so each is set up only if
        // present.
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);

            mRecycleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mRecycleLayoutManager);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh asks RemoteUtils to reload all data. The spinner is switched off
                    // again at the end of updateData.
                    RemoteUtils.silentGetAllData(getActivity(), true);
                }
            });
            swipeRefreshLayout.setColorSchemeResources(R.color.forever_gold);
        }
        // Called with refresh false, so only the title and favorites labels are set here. The
        // carousel is filled later, in onActivityCreated.
        updateData(false, null);
        return view;
    }

    @Override
    public void updateData(boolean refresh, String fragmentName) {
        mHomeScreen = HomeScreen.getFromCache(getActivity());
        // Runs on every call and assumes the cached home screen and mMyFavorites are non-null.
        // Only the tablet label is null-checked.
        getActivity().setTitle(mHomeScreen.getTitle());
        mMyFavorites.setText(mHomeScreen.getMyFavorites());
        if (mMyFavoritesTablet != null) {
            mMyFavoritesTablet.setText(mHomeScreen.getMyFavorites());
        }
        // The carousel is rebuilt only when a refresh is addressed to this fragment by its TAG.
        // Other fragment names just update the labels.
        if (refresh && fragmentName != null && fragmentName.equals(TAG)) {
            Log.e(TAG, "updateData: HOME " + carouselSelect);
            List<String> uniqueIDList = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());

            ArrayList<Training> mCarouselTrainingsList = new ArrayList<>();
            List<Training> mDiscoverTrainingList = CacheUtils.getDiscoverList(getActivity());
            if (mDiscoverTrainingList != null) {
                // Discover items are added before training items, and each one is marked
                // downloaded if its unique ID is in the successful-downloads list. For example,
                // discover [A shown, B hidden] and trainings [C shown] give [A, C] before sorting.
                for (Training training : mDiscoverTrainingList) {
                    if (uniqueIDList != null && uniqueIDList.contains(training.getUniqueID())) {
                        training.setDownloaded(true);
                    }
                    if (training.isShowOnHomePage()) {
                        mCarouselTrainingsList.add(training);
                    }
                }
            }
            List<Training> mTrainingList = CacheUtils.getTrainingsList(getActivity());
            if (null != mTrainingList) {
                for (Training training : mTrainingList) {
                    if (uniqueIDList != null && uniqueIDList.contains(training.getUniqueID())) {
                        training.setDownloaded(true);
                    }
                    if (training.isShowOnHomePage()) {
                        mCarouselTrainingsList.add(training);
                    }
                }
            }

            List<ProductGSON> productList = CacheUtils.getProductList(getActivity());
            List<ProductGSON> carouseProductList = new ArrayList<>();
            if (productList != null) {
                for (ProductGSON productGSON : productList) {
                    if (productGSON.getIsHomeScreenBanner()) {
                        carouseProductList.add(productGSON);
                    }
                }
            }


            // Banners alone never rebind the carousel: with no training flagged for the home page,
            // the carousel keeps whatever adapter it already has.
            if (!mCarouselTrainingsList.isEmpty()) {
                bindDataToCarousel(mCarouselTrainingsList, carouseProductList);
            }

        }
        // Clears the spinner whether or not the carousel was rebuilt.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Called by the phone carousel's scroll-state listener so pull-to-refresh is off while the
     * pager is dragging or settling, and on only when it is idle.
     */
    private void enableDisableSwipeRefresh(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void onConnected() {
        // Only adapters that exist are touched. Each is redrawn so its items reflect the new
        // network flag.
        if (mFavoritesAdapter != null) {
            mFavoritesAdapter.setNoNetwork(false);
            mFavoritesAdapter.notifyDataSetChanged();
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setNoNetwork(false);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        if (mTabletCarouselView != null) {
            mTabletCarouselView.invalidateCarousel();
        }
    }

    @Override
    public void onDisconnected() {
        if (mFavoritesAdapter != null) {
            mFavoritesAdapter.setNoNetwork(true);
            mFavoritesAdapter.notifyDataSetChanged();
        }
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setNoNetwork(true);
            mRecyclerAdapter.notifyDataSetChanged();
        }

        if (mTabletCarouselView != null) {
            mTabletCarouselView.invalidateCarousel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key and file must match the ones written in onPause.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(HOME_FRAGMENT_FIRST_VISIBLE, Context.MODE_PRIVATE);
        if (sharedPreferences != null)
            first_visible_pos = sharedPreferences.getInt("first_visible_pos", 0);
        // Adapters are recreated on every resume, so favorites added or removed elsewhere appear
        // without any other notification. The list is shown in reverse cache order.
        if (mGridView != null) {
            List<Training> mTrainingList = CacheUtils.getFavoritesList(getActivity());
            List<String> uniqueIDList = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());

            for (Training training : mTrainingList) {
                if (uniqueIDList != null && uniqueIDList.contains(training.getUniqueID())) {
                    training.setDownloaded(true);
                }
            }
            Collections.reverse(mTrainingList);
            mFavoritesAdapter = new FavoritesAdapter(getActivity(), mTrainingList);
            mGridView.setAdapter(mFavoritesAdapter);
        }
        if (mRecyclerView != null) {
            // Fetched separately from faveCache, so marking and reversing this list does not
            // affect that copy.
            List<Training> mTrainingList = CacheUtils.getFavoritesList(getActivity());
            faveCache = CacheUtils.getFavoritesList(getActivity());
            List<String> uniqueIDList = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());

            for (Training training : mTrainingList) {
                if (uniqueIDList != null && uniqueIDList.contains(training.getUniqueID())) {
                    training.setDownloaded(true);
                }
            }
            Collections.reverse(mTrainingList);
            onlyOnce = true;

            mRecyclerAdapter = new RecyclerFavoriteAdapter(mTrainingList, getActivity(), new RecyclerFavoriteAdapter.ShiftComputedListener() {
                @Override
                public void onComputeShift(int shift) {
                    // Shift updates are ignored while isInfinity is false. It is set false just
                    // below, before the adapter is attached.
                    if (mRecyclerAdapter.isInfinity)
                        mRecyclerView.setScrollShift(shift);
                }
            });
            mRecyclerAdapter.isInfinity = false;
            mRecyclerView.setAdapter(mRecyclerAdapter);
            // Infinite scrolling starts only with more than four items. With four or fewer, the
            // list stays finite and the saved position is not applied. For example, a saved
            // position of 0 becomes 25000, while 320 is kept as is.
            if (mRecyclerAdapter.getItemCount() > 4) {
                mRecyclerAdapter.enableInfiniteScroll();
                // Start far from the edge so the infinite list can scroll both ways
                if (first_visible_pos <= 100) first_visible_pos = 25000;
                mRecycleLayoutManager.scrollToPosition(first_visible_pos);
            }
            mRecyclerView.setSnapEnabled(false, true);
        }
        if (mGridState != null && mGridView != null) {
            mGridView.onRestoreInstanceState(mGridState);
        }
    }

    @Override
    public void onPause() {
        // Saves the first visible list position for onResume to read back. apply() writes it
        // asynchronously.
        if (mRecyclerView != null && mRecycleLayoutManager != null) {
            int firstVisiblePos = mRecycleLayoutManager.findFirstVisibleItemPosition();
            Log.e(TAG, "onPause: firstVisiblePos" + firstVisiblePos);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(HOME_FRAGMENT_FIRST_VISIBLE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("first_visible_pos", firstVisiblePos);
            editor.apply();
        }

        if (mGridView != null) {
            // Keeps grid scroll state in a field so onResume can restore it when the fragment
            // resumes without being recreated.
            mGridState = mGridView.onSaveInstanceState();
        }
        super.onPause();
    }

    /**
     * Works out how many page views fit across the list and widens each one to fill the width
     * exactly. For example, a 1080 px list with 300 px pages gives fitChild 3, shift 1080/3/2 =
     * 180, and page width 360. The shift is only logged, not applied.
     */
    private void computeShiftAndInfinity() {


        View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_fragment_page, mRecyclerView, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        int childWidth = layoutParams.width;
        int childHeight = layoutParams.height;
        Log.d(TAG, childHeight + " onCreateViewHolder: v.getWidth()" + childWidth);
        Log.d(TAG, mRecyclerView.getHeight() + " onCreateViewHolder: mRecyclerView.getWidth()" + mRecyclerView.getWidth());
        int fitChild = mRecyclerView.getWidth() / childWidth;
        int shift = mRecyclerView.getWidth() / fitChild;
        shift /= 2;
        Log.d(TAG, "onCreateViewHolder: shift" + (fitChild == mRecyclerAdapter.getRealCount() ? 0 : shift));
        childWidth = mRecyclerView.getWidth() / fitChild;
        layoutParams.width = childWidth;
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The carousel position is read back only if one of the carousels exists. Both use the
        // same bundle key.
        if (savedInstanceState != null) {
            if (mPhoneCarouselView != null) {
                carouselSelect = savedInstanceState.getInt("carousel_position");
            }
            if (mTabletCarouselView != null) {
                carouselSelect = savedInstanceState.getInt("carousel_position");
            }
            mGridState = savedInstanceState.getParcelable("state_grid");

        }

        if (mPhoneCarouselView != null) {
            // The phone carousel gets its position before initCarousel sets its adapter.
            mPhoneCarouselView.setPosition(carouselSelect);
        }
        // initCarousel attaches empty adapters and listeners first. bindDataToCarousel below
        // replaces the adapter when there is data.
        initCarousel();
        // Same cache scan as in updateData: discover items first, then trainings, marking
        // downloads and keeping only home-page items, plus the home-screen banner products.
        List<String> uniqueIDList = DownloadUtils.getSucessDownloadsUniqueIdsList(getActivity());

        ArrayList<Training> mCarouselTrainingsList = new ArrayList<>();
        List<Training> mDiscoverTrainingList = CacheUtils.getDiscoverList(getActivity());
        if (mDiscoverTrainingList != null) {
            for (Training training : mDiscoverTrainingList) {
                if (uniqueIDList != null && uniqueIDList.contains(training.getUniqueID())) {
                    training.setDownloaded(true);
                }
                if (training.isShowOnHomePage()) {
                    mCarouselTrainingsList.add(training);
                }
            }
        }
        List<Training> mTrainingList = CacheUtils.getTrainingsList(getActivity());
        if (null != mTrainingList) {
            for (Training training : mTrainingList) {
                if (uniqueIDList != null && uniqueIDList.contains(training.getUniqueID())) {
                    training.setDownloaded(true);
                }
                if (training.isShowOnHomePage()) {
                    mCarouselTrainingsList.add(training);
                }
            }
        }

        List<ProductGSON> productList = CacheUtils.getProductList(getActivity());
        List<ProductGSON> carouseProductList = new ArrayList<>();
        if (productList != null) {
            for (ProductGSON productGSON : productList) {
                if (productGSON.getIsHomeScreenBanner()) {
                    carouseProductList.add(productGSON);
                }
            }
        }


        if (!mCarouselTrainingsList.isEmpty()) {
            bindDataToCarousel(mCarouselTrainingsList, carouseProductList);
        }

        if (mGridView != null) {
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item id, not the position, is used as the list index, so it must match
                    // the adapter's filtered list.
                    openTrainingDetailsPager((int) id);
                }
            });
        }
    }

    private void initCarousel() {
        // When both carousels are present the tablet one wins, and the phone carousel gets no
        // adapter.
        if (mTabletCarouselView != null) {
            CoverFlowAdapterImplementation adapter = new CoverFlowAdapterImplementation(getActivity(), null, null);
            mTabletCarouselView.setAdapter(adapter, carouselSelect);
            mTabletCarouselView.setListener(new TabletCarouselView.OnCarousePageChanged() {
                @Override
                public void onCarousePageChanged(int position) {
                    carouselSelect = position;
                }
            });

        } else if (mPhoneCarouselView != null) {
            // The phone adapter receives this fragment, while the tablet adapter receives the
            // activity.
            CarouselPhoneAdapter adapter = new CarouselPhoneAdapter(this, null, null);
            mPhoneCarouselView.setAdapter(adapter, carouselSelect);
            mPhoneCarouselView.bindIndicator();
            if (mPhoneCarouselView != null) {
                mPhoneCarouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        carouselSelect = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                    }
                });
            }
            // The header holding the phone carousel is attached to the grid only here, so this
            // branch assumes the grid exists.
            mGridView.addHeaderView(mHeaderView);

        }
    }

    private void bindDataToCarousel(ArrayList<Training> mCarouselTrainingsList, List<ProductGSON> carouseProductList) {

        if (mCarouselTrainingsList != null) {
            // Sorts ascending by sequence. A null sequence is overwritten on the object itself
            // with Double.MAX_VALUE, so it sorts last. For example, sequences 2, null, 1 become 1,
            // 2, MAX_VALUE.
            Collections.sort(mCarouselTrainingsList, new Comparator<Training>() {
                @Override
                public int compare(Training training, Training training1) {
                    if (training.getSequence() == null)
                        training.setSequence(Double.MAX_VALUE);
                    if (training1.getSequence() == null)
                        training1.setSequence(Double.MAX_VALUE);
                    return training.getSequence().compareTo(training1.getSequence());
                }
            });
        }

        LocalUserSettingsProfile localUserSettingsProfile = CurrentUserUtils.getSavedUserSettingsProfile(getContext());
        // Product banners are not shown for the "tur" country code
        if (localUserSettingsProfile.getLocale().getCountryCode() != null && localUserSettingsProfile.getLocale().getCountryCode().equalsIgnoreCase("tur")) {
            carouseProductList = new ArrayList<>();
        }
        if (carouseProductList != null) {
            Collections.sort(carouseProductList, new Comparator<ProductGSON>() {
                @Override
                public int compare(ProductGSON productGSON, ProductGSON productGSON1) {
                    if (productGSON.getSequence() == null)
                        productGSON.setSequence(Double.MAX_VALUE);
                    if (productGSON1.getSequence() == null)
                        productGSON1.setSequence(Double.MAX_VALUE);
                    return productGSON.getSequence().compareTo(productGSON1.getSequence());
                }
            });
        }

        if (mTabletCarouselView != null) {
            // A new adapter is built on each bind, and carouselSelect keeps the current page.
            CoverFlowAdapterImplementation adapter = new CoverFlowAdapterImplementation(getActivity(), mCarouselTrainingsList, carouseProductList);
            mTabletCarouselView.setAdapter(adapter, carouselSelect);
        } else if (mPhoneCarouselView != null) {
            if (localUserSettingsProfile.getLocale().getCountryCode() != null && localUserSettingsProfile.getLocale().getCountryCode().equalsIgnoreCase("tur")) {
                carouseProductList = new ArrayList<>();
            }
            CarouselPhoneAdapter adapter = new CarouselPhoneAdapter(this, mCarouselTrainingsList, carouseProductList);
            mPhoneCarouselView.setAdapter(adapter, carouselSelect);
            mPhoneCarouselView.bindIndicator();
        }
    }

    private void openTrainingDetailsPager(int position) {
        // Negative ids are ignored. Otherwise, the whole filtered favorites list is serialized to
        // JSON together with the chosen index.
        if (position > -1) {

            Log.d("HomeFragment", "openTrainingDetailsPager: " + position + " list size " + mFavoritesAdapter.getFilteredList().size());
            Bundle b = new Bundle();
            b.putString("EXTRA_TRAINING_LIST", new Gson().toJson(mFavoritesAdapter.getFilteredList()));
            b.putInt("EXTRA_TRAINING_LIST_POSITION", position);
            Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
            intent.putExtras(b);
            // Sent as a broadcast, so only receivers holding MainActivity.BROADCAST_PERMISSION get
            // it. The receiver is expected to open the training pager from these extras.
            getContext().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
            Log.d("openTrainigDetailsPager", "SEND BROADCAST: ");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both carousels write the same key. If both existed, the tablet position would overwrite
        // the phone one.
        if (mPhoneCarouselView != null) {
            outState.putInt("carousel_position", mPhoneCarouselView.getPosition());
        }
        if (mTabletCarouselView != null) {
            outState.putInt("carousel_position", mTabletCarouselView.getPosition());
        }

        if (mGridView != null) {
            // Stored both in the field and in the bundle, so the grid position survives resume as
            // well as recreation.
            mGridState = mGridView.onSaveInstanceState();
            outState.putParcelable("state_grid", mGridState);
        }
    }
}
