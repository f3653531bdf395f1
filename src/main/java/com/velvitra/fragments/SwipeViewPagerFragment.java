/*
 * Hosts a pager of product details that opens at a chosen item. getNewInstance packs the training
 * and product lists as JSON, the tapped index and a from-cache flag into the arguments. onCreate
 * parses them back with Gson, taking the product list from the CacheUtils temporary list instead
 * when the flag is set, and onCreateView hands both lists to the pager adapter. While the fragment
 * is resumed, a receiver listens for page-switch broadcasts and moves the pager one step forward
 * or back.
 */
package com.velvitra.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.adapters.DetailsFragmentPagerAdapter;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.Training;
import com.velvitra.utils.CacheUtils;
import com.velvitra.views.LoopViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SwipeViewPagerFragment extends Fragment {
    public static final String EXTRA_PAGE = "EXTRA_PAGE";

    private static final String EXTRA_TRAINING_LIST = "EXTRA_TRAINING_LIST";
    private static final String EXTRA_TRAINING_LIST_POSITION = "EXTRA_TRAINING_LIST_POSITION";
    private static final String EXTRA_PRODUCTS_LIST = "EXTRA_PRODUCTS_LIST";
    private static final String EXTRA_PRODUCTS_LIST_FROM_CACHE = "EXTRA_PRODUCTS_LIST_FROM_CACHE";

    public static final String TAG = "SwipeViewPagerFragment";

    public LoopViewPager mViewPager;

    /**
     * When true the product list comes from the CacheUtils temporary list, not from the JSON
     * argument.
     */
    boolean isFromCache;
    ArrayList<Training> mTrainingList;
    List<ProductGSON> mProductList;
    /**
     * Cleared after the first forward switch and never set again, so the unanimated step in the
     * receiver runs once per instance.
     */
    boolean firstTime = true;
    private int originalListPosition;


    public SwipeViewPagerFragment() {

    }

    /**
     * The lists travel as JSON strings and are parsed in onCreate; tappedItemNumber is the page
     * shown first.
     */
    public static SwipeViewPagerFragment getNewInstance(String trainingListJson, int tappedItemNumber, String productListJson, boolean isFromCache) {

        Log.d(TAG, "getNewInstance: ");
        SwipeViewPagerFragment swipeViewPagerFragment = new SwipeViewPagerFragment();        // pass in tapped position and list data
        Bundle args = new Bundle();
        args.putString(EXTRA_TRAINING_LIST, trainingListJson);
        args.putString(EXTRA_PRODUCTS_LIST, productListJson);
        args.putInt(EXTRA_TRAINING_LIST_POSITION, tappedItemNumber);
        args.putBoolean(EXTRA_PRODUCTS_LIST_FROM_CACHE, isFromCache);
        swipeViewPagerFragment.setArguments(args);
        return swipeViewPagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read the passed arguments
        String trainingListJson = getArguments().getString(EXTRA_TRAINING_LIST);
        originalListPosition = this.getArguments().getInt(EXTRA_TRAINING_LIST_POSITION);

        // TypeToken keeps the generic List<Training> type so Gson builds Training objects; a null
        // string gives a null list.
        Type trainingListType = new TypeToken<List<Training>>() {
        }.getType();
        mTrainingList = new Gson().fromJson(trainingListJson, trainingListType);

        String productListJson = getArguments().getString(EXTRA_PRODUCTS_LIST);
        Type productListType = new TypeToken<List<ProductGSON>>() {
        }.getType();
        mProductList = new Gson().fromJson(productListJson, productListType);

        isFromCache = getArguments().getBoolean(EXTRA_PRODUCTS_LIST_FROM_CACHE);

        if (isFromCache) {
            // The cached list replaces what the JSON gave, so the product JSON is not used when
            // this flag is set.
            mProductList = CacheUtils.getTemporaryProductList(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and only for senders holding BROADCAST_PERMISSION; the
        // onPause call must stay paired with this one, since unregistering a receiver that is not
        // registered throws.
        getActivity().registerReceiver(pageReceiver, new IntentFilter("velvitra.com.PAGE_SWITCH"), MainActivity.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(pageReceiver);
    }

    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_PAGE true moves one page forward and false one page back, both animated.
            if (intent.getExtras().getBoolean(EXTRA_PAGE)) {
                if (firstTime) {
                    // on the first switch, step forward and back without animation
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, false);
                    firstTime = false;
                }
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            } else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_view_pager, container, false);
        mViewPager = (LoopViewPager) view.findViewById(R.id.training_view_pager);
        // The adapter takes the lists that onCreate has already filled in.
        DetailsFragmentPagerAdapter detailsFragmentPagerAdapter = new DetailsFragmentPagerAdapter(this, mTrainingList, mProductList);
        mViewPager.setAdapter(detailsFragmentPagerAdapter);
        // position to open at
        mViewPager.setCurrentItem(originalListPosition);
        return view;
    }
}
