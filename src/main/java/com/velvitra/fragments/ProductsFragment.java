/*
 * Shows the product catalogue as a grid whose header holds a banner carousel and a category
 * filter; whichever carousel view the header layout contains (tablet cover-flow or phone pager) is
 * the one used. Products are read from CacheUtils, remote fetches start in onAttach, and
 * updateData reloads the grid, category spinner and carousel from the cache when a refresh is
 * reported. Category choices from the FilterControlView reach the adapter's filter through
 * onCategorySelected. Tapping a product caches the filtered list and broadcasts a request to open
 * the details pager at that item. Carousel position, open/closed state, category index and grid
 * scroll state are saved in onSaveInstanceState and read back in onViewCreated and
 * onActivityCreated.
 */
package com.velvitra.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.velvitra.adapters.ProductsAdapter;
import com.velvitra.adapters.tablet.CoverFlowAdapterImplementation;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.screen_api.ProductsScreen;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.FavoritesStorageUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.views.FilterControlView;
import com.velvitra.views.HeaderGridView;
import com.velvitra.views.PhoneCarouselView;
import com.velvitra.views.TabletCarouselView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductsFragment extends BaseFragment implements FilterControlView.OnFilterChangedListener {

    public static final String TAG = "ProductsFragment";
    public static final String EXTRA_BUNDLE_PRODUCT_FROM_CACHE = "EXTRA_BUNDLE_PRODUCT_FROM_CACHE";

    private HeaderGridView mGridView;
    private FilterControlView mFilterControlView;
    private View mHeaderView;
    private ProductsAdapter mProductsAdapter;
    private TabletCarouselView mTabletCarouselView;
    private PhoneCarouselView mPhoneCarouselView;
    private CarouselPhoneAdapter mPhoneCarouselPagerAdapter;
    /**
     * Grid scroll state, captured in onPause and onSaveInstanceState and reapplied in onResume;
     * null until the first capture or restore.
     */
    Parcelable mGridState;
    /**
     * True while the carousel is hidden; the carousel is always built visible, so onResume
     * re-hides it when this is set.
     */
    private boolean isCarouselClosed = false;
    /**
     * Index of the banner the carousel shows; phone page changes update it, and it is passed to
     * setAdapter whenever a carousel adapter is built.
     */
    private int carouselSelect = 0;
    private ProductsScreen productsScreen;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Category chosen in the filter; they start as 0 and null, and onCategorySelected keeps index
     * and key in step.
     */
    private int categorySelectedIndex;
    private String categorySelectedKey;


    public ProductsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loads the cached screen texts before any view exists, then starts remote fetches of
        // products and screen data; the views built later read only from the cache.
        productsScreen = ProductsScreen.getFromCache(context);
        RemoteUtils.getRemoteProducts(context, true, false);
        RemoteUtils.getRemoteProductsScreen(context, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with whatever product list and favorites are cached at this moment;
        // updateData swaps in a fresh list on refresh.
        mProductsAdapter = new ProductsAdapter(getActivity(), CacheUtils.getProductList(getActivity()),
                FavoritesStorageUtils.getFavoritesLocalList(getActivity()),
                null);
        // initCarousel replaces this phone carousel adapter with one of the banners it is given.
        mPhoneCarouselPagerAdapter = new CarouselPhoneAdapter(ProductsFragment.this, null, getProductBanner());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View rootView = inflater.inflate(R.layout.fragment_products, container, false);
        // The header is inflated on its own and later added to the grid with addHeaderView, so the
        // carousel and filter scroll together with the products.
        mHeaderView = inflater.inflate(R.layout.layout_header_intro_view, container, false);
        mPhoneCarouselView = (PhoneCarouselView) mHeaderView.findViewById(R.id.header_phone_carousel_view);
        mTabletCarouselView = (TabletCarouselView) mHeaderView.findViewById(R.id.header_tablet_carousel_view);
        mFilterControlView = (FilterControlView) mHeaderView.findViewById(R.id.header_filter_control_view);
        mFilterControlView.setOnFilterChangedListener(this);
        // Only the category spinner is used in this screen, so the type and sort spinners are
        // hidden.
        mFilterControlView.hideTypeSpinner();
        mFilterControlView.hideSortSpinner();
        mGridView = (HeaderGridView) rootView.findViewById(R.id.products_fragment_grid);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // The layout may lack the refresh view, so every use of it checks for null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull to refresh reloads all data; the spinning indicator is stopped in
                    // updateData once a refresh is reported.
                    RemoteUtils.silentGetAllData(getActivity(), true);
                }
            });
            swipeRefreshLayout.setColorSchemeResources(R.color.forever_gold);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated restores these only after the carousel is built below
        if (savedInstanceState != null) {
            carouselSelect = savedInstanceState.getInt("carousel_position");
            isCarouselClosed = savedInstanceState.getBoolean("isCarouselClosed");
        }
        bindScreen();
        productsScreen = ProductsScreen.getFromCache(getActivity());
        if (mTabletCarouselView != null) {
            // Only layouts with the tablet carousel show the open/close toggle; initCarousel hides
            // it on phones.
            mFilterControlView.setOpenCloseText(productsScreen.getOpenLabel(), productsScreen.getCloseLabel(), isCarouselClosed);
        }
        if (mPhoneCarouselView != null) {
            mPhoneCarouselView.setPosition(carouselSelect);
        }
        // Must run after the saved position is read above, or the carousel always opens at
        // position 0.
        initCarousel(getProductBanner());
        mGridView.addHeaderView(mHeaderView);
        mGridView.setAdapter(mProductsAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id, not the grid position, is sent as the start position for the
                // details pager.
                openPersistTrainingDetailsPager((int) id);
            }
        });
        mFilterControlView.updateCategorySpinner(mProductsAdapter.getCategoriesMap(productsScreen.getAllCategoriesLabel()));
        // Puts the category spinner back at the stored index; the other two spinners are hidden,
        // so they get 0.
        mFilterControlView.setPositions(categorySelectedIndex,0,0);
        mProductsAdapter.setFavoritesList(FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
        // Reapplies the stored category; on a fresh instance this applies key null with index 0.
        onCategorySelected(categorySelectedKey,categorySelectedIndex);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
        // productsScreen is already set here because onAttach and onViewCreated both load it from
        // the cache.
        getActivity().setTitle(productsScreen.getTitle());
        if (savedInstanceState != null) {
            if (mPhoneCarouselView != null) {
                carouselSelect = savedInstanceState.getInt("carousel_position");
            }
            if (mTabletCarouselView != null) {
                carouselSelect = savedInstanceState.getInt("carousel_position");
            }
            categorySelectedIndex = savedInstanceState.getInt("category_f");
            // onResume runs after this, so the grid state read here is the one it applies.
            mGridState = savedInstanceState.getParcelable("state_grid");
            isCarouselClosed = savedInstanceState.getBoolean("isCarouselClosed");
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Reapplies the scroll position captured by onPause or read from the saved bundle.
        if (mGridState != null)
            mGridView.onRestoreInstanceState(mGridState);
        if (isCarouselClosed) {
            closeCarousel();
        }
    }

    @NonNull
    private ArrayList<ProductGSON> getProductBanner() {
        List<ProductGSON> productGSONList = CacheUtils.getProductList(getActivity());
        ArrayList<ProductGSON> bannerList = new ArrayList<>();
        if (productGSONList != null) {
            for (ProductGSON product : productGSONList) {
                if (product.getIsProductScreenBanner()) {
                    bannerList.add(product);
                }
            }
            Collections.sort(bannerList, new Comparator<ProductGSON>() {
                public int compare(ProductGSON o1, ProductGSON o2) {
                    // A missing sequence is written back onto the product as Double.MAX_VALUE so
                    // it sorts last: sequences 2.0, null, 1.0 become 1.0, 2.0, then the
                    // unsequenced one. The product objects in the list from CacheUtils are changed
                    // by this.
                    if (o1.getSequence() == null) {
                        o1.setSequence(Double.MAX_VALUE);
                    }
                    if (o2.getSequence() == null) {
                        o2.setSequence(Double.MAX_VALUE);
                    }
                    return o1.getSequence().compareTo(o2.getSequence());
                }
            });

        }
        return bannerList;
    }

    @Override
    public void updateData(boolean isRefresh, String fragmentName) {
        if (isRefresh) {
            productsScreen = ProductsScreen.getFromCache(getActivity());
            mFilterControlView.setSelections("category-all-categories", "type-all-types-label", "sort-newest-first-label");
            // The category filter is reset before the new list is set, and filter(null) below then
            // applies it to that list.
            onCategorySelected("category-all-categories", 0);
            mProductsAdapter.setProductsList(CacheUtils.getProductList(getActivity()));
            mFilterControlView.updateCategorySpinner(mProductsAdapter.getCategoriesMap(productsScreen.getAllCategoriesLabel()));
            mProductsAdapter.getFilter().filter(null);
            if (mTabletCarouselView != null) {
                CoverFlowAdapterImplementation coverFlowAdapterImplementation = new CoverFlowAdapterImplementation(this.getActivity(), null, getProductBanner());
                mTabletCarouselView.setAdapter(coverFlowAdapterImplementation, carouselSelect);
            } else {
                try {
                    CarouselPhoneAdapter phoneCarouselAdapter = new CarouselPhoneAdapter(ProductsFragment.this, null, getProductBanner());
                    // The phone carousel is swapped only while the grid is at its top, where the
                    // header holding it is in view; otherwise the old adapter stays.
                    if (mGridView.getFirstVisiblePosition() == 0) {
                        mPhoneCarouselView.setAdapter(phoneCarouselAdapter, carouselSelect);
                    }
                    mPhoneCarouselView.bindIndicator();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }


    }

    @Override
    public void onConnected() {
        // A connectivity change redraws the tablet carousel; phone layouts do nothing here or in
        // onDisconnected.
        if (mTabletCarouselView != null)
            mTabletCarouselView.invalidateCarousel();
    }

    @Override
    public void onDisconnected() {
        if (mTabletCarouselView != null)
            mTabletCarouselView.invalidateCarousel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured here so onResume can restore the scroll position when the user comes back, for
        // example from the details screen.
        mGridState = mGridView.onSaveInstanceState();
    }

    /**
     * Builds the adapter for whichever carousel view the header holds, opening it at
     * carouselSelect.
     */
    private void initCarousel(ArrayList<ProductGSON> productFullList) {
        if (mTabletCarouselView != null) {
            CoverFlowAdapterImplementation coverFlowAdapterImplementation = new CoverFlowAdapterImplementation(this.getActivity(), null, productFullList);
            mTabletCarouselView.setAdapter(coverFlowAdapterImplementation, carouselSelect);
        } else {
            // The open/close toggle belongs to the tablet layout, so the phone path hides it.
            mFilterControlView.hideCloseHolder();
            mPhoneCarouselPagerAdapter = new CarouselPhoneAdapter(ProductsFragment.this, null, productFullList);
            mPhoneCarouselView.setAdapter(mPhoneCarouselPagerAdapter, carouselSelect);
            mPhoneCarouselView.bindIndicator();
            if (mPhoneCarouselView != null)
                mPhoneCarouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps carouselSelect current; onSaveInstanceState asks the pager
                        // directly, but updateData passes this value when it rebuilds the adapter.
                        carouselSelect = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Pull to refresh is turned off while the pager is dragged or settling, so
                        // a drag on the carousel cannot start a refresh.
                        enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                    }
                });
        }
    }

    @Override
    public void onCategorySelected(String value, int categoryNumber) {
        Log.e(TAG, "onCategorySelected: " + value);
        // The value is a category key for the adapter's filter; the index and key are stored so
        // onViewCreated can reapply them and onSaveInstanceState can save the index.
        mProductsAdapter.applyCategoryFilter(value);
        categorySelectedIndex = categoryNumber;
        categorySelectedKey = value;
        mProductsAdapter.getFilter().filter(null);
    }

    @Override
    public void onSortSelected(String value, int sortNumber) {
    }

    @Override
    public void onTypeSelected(String value, int typeNumber) {
    }

    @Override
    public void onCloseImageClick() {
        // The stored flag decides the direction of the toggle.
        if (isCarouselClosed) {
            openCarousel();
        } else {
            closeCarousel();
        }

    }

    private void closeCarousel() {
        // The tablet cover-flow is used when present, otherwise the phone pager.
        View carouselView = mTabletCarouselView == null ? mPhoneCarouselView : mTabletCarouselView;
        // The carousel sits in a grid header, so the grid is told its contents changed as the
        // carousel is hidden or shown.
        mGridView.notifyDataSetChanged();
        carouselView.setVisibility(View.GONE);
        mFilterControlView.setClosed(
                true);
        isCarouselClosed = true;
    }

    private void openCarousel() {
        View carouselView = mTabletCarouselView == null ? mPhoneCarouselView : mTabletCarouselView;
        mGridView.notifyDataSetChanged();
        carouselView.setVisibility(View.VISIBLE);
        mFilterControlView.setClosed(
                false);
        isCarouselClosed = false;
    }

    private void openPersistTrainingDetailsPager(int position) {
        Intent openTrainingDetailsViewPager = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
        Bundle extras = new Bundle();
        // The filtered list goes into the cache, not the intent, and the from-cache flag says
        // where to read it; SwipeViewPagerFragment loads this same temporary list when its own
        // from-cache argument is true.
        CacheUtils.addTemporaryProductList(mProductsAdapter.getFilteredProductsList(),getActivity());
        extras.putInt("EXTRA_TRAINING_LIST_POSITION", position);
        extras.putBoolean(EXTRA_BUNDLE_PRODUCT_FROM_CACHE, true);
        openTrainingDetailsViewPager.putExtras(extras);
        // Only receivers holding MainActivity.BROADCAST_PERMISSION get this broadcast.
        getContext().sendBroadcast(openTrainingDetailsViewPager, MainActivity.BROADCAST_PERMISSION);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both carousels write the same key; if a layout held both, the tablet position would be
        // kept because it is written last.
        if (mPhoneCarouselView != null) {
            Log.d(TAG, "onSaveInstanceState: " + mPhoneCarouselView.getPosition());
            outState.putInt("carousel_position", mPhoneCarouselView.getPosition());
        }

        if (mTabletCarouselView != null) {
            outState.putInt("carousel_position", mTabletCarouselView.getPosition());
        }
        outState.putInt("category_f", categorySelectedIndex);
        if (mGridView != null) {
            // Takes a fresh grid state when the view exists; otherwise the state from the last
            // onPause is saved.
            mGridState = mGridView.onSaveInstanceState();
        }
        outState.putParcelable("state_grid", mGridState);
        outState.putBoolean("isCarouselClosed", isCarouselClosed);
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        // A layout without the refresh view ignores this.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    private void bindScreen() {
        // bind title label
        ProductsScreen screenFromCache = ProductsScreen.getFromCache(getActivity());
        // Sets the activity title from the cached screen texts.
        getActivity().setTitle(screenFromCache.getTitle());
        screenFromCache.getAllCategoriesLabel();
    }

}
