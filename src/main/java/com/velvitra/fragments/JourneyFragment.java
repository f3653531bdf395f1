/*
 * Builds the journey overview: a grid whose header holds a banner carousel and a text block, with
 * grid items from JourneyAdapter over the cached main journey and journeys list. The layout
 * supplies a tablet cover-flow view or a phone pager, and each binding step branches on whether
 * the tablet view exists. onAttach starts a remote journey fetch, onActivityCreated builds the
 * screen from CacheUtils with an empty Journey as fallback, and updateData rebuilds the same parts
 * when an update tagged "JourneyFragment" arrives. Pull-to-refresh triggers a full data reload and
 * is switched off while the phone carousel is being swiped.
 */
package com.velvitra.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.adapters.CarouselPhoneAdapter;
import com.velvitra.adapters.JourneyAdapter;
import com.velvitra.adapters.tablet.CoverFlowAdapterImplementation;
import com.velvitra.models.ui.Journey;
import com.velvitra.models.ui.JourneyExtendedModel;
import com.velvitra.models.ui.Training;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.views.HeaderGridView;
import com.velvitra.views.PhoneCarouselView;
import com.velvitra.views.TabletCarouselView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class JourneyFragment extends BaseFragment
{

    /**
     * The same string is the tag updateData accepts, here and in JourneyExtended.
     */
    public static final String TAG = "JourneyFragment";
    private HeaderGridView mGridView;
    private TabletCarouselView mTabletCarouselView;
    private PhoneCarouselView mPhoneCarouselView;
    private View mHeaderView;

    private TextView mTitleText;
    private TextView mSubTitle;
    private TextView mSubTitleText;
    private JourneyExtendedModel journeyExtendedModel;
    private SwipeRefreshLayout swipeRefreshLayout;

    public JourneyFragment() {}

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The fetch starts before any view exists, with the flag false; the screen itself only
        // reads from CacheUtils, in onActivityCreated and updateData.
        RemoteUtils.getRemoteJourney(context, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_journey, container, false);
        mGridView = (HeaderGridView) view.findViewById(R.id.journey_fragment_grid);

        // The header is inflated with the container only for layout parameters and is not
        // attached; initCarousel adds it to the grid.
        mHeaderView = inflater.inflate(R.layout.layot_journey_intro_view, container, false);


        mPhoneCarouselView = (PhoneCarouselView) mHeaderView.findViewById(R.id.journey_phone_carousel_view);
        // Code below takes the tablet branch whenever this lookup is non-null and otherwise calls
        // the phone view, which must then exist.
        mTabletCarouselView = (TabletCarouselView) mHeaderView.findViewById(R.id.journey_tablet_carousel_view);
        mTitleText = (TextView) mHeaderView.findViewById(R.id.journey_tb_title);
        mSubTitle = (TextView) mHeaderView.findViewById(R.id.journey_tb_subtitle);
        mSubTitleText = (TextView) mHeaderView.findViewById(R.id.journey_tb_text);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener()
                    {
                        @Override
                        public void onRefresh()
                        {
                            //Refresh Data from Server
                            RemoteUtils.silentGetAllData(getActivity(), true);
                        }
                    }
            );
            // Set colors which are shown when refreshing is in progress
            swipeRefreshLayout.setColorSchemeResources(R.color.forever_gold);
        }
        // Only the phone carousel gets this listener, so on tablets refresh is never switched off
        // by carousel scrolling.
        if (mPhoneCarouselView != null) {
            mPhoneCarouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {



                }

                // Pull-to-refresh is enabled only while the pager is idle, so horizontal
                // carousel swipes are not taken as a refresh gesture.
                @Override
                public void onPageScrollStateChanged(int state) {
                    enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                }
            });

        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        //Init screen title;
        getActivity().setTitle(R.string.journey_fragment_title);
        Journey mJourneyModel = CacheUtils.getMainJourney(getActivity());
        // The title set just above is replaced by the cached screen title, and kept only when no
        // journey is cached or it has no title.
        getActivity().setTitle(mJourneyModel != null && mJourneyModel.getScreenTitle() != null ? mJourneyModel.getScreenTitle() : getActivity().getString
                (R.string.journey_fragment_title));
        // Before any journey is cached the screen is built from an empty one, which updateData
        // replaces once the journey arrives.
        if (mJourneyModel == null) mJourneyModel = new Journey();
        // initCarousel also adds the header view to the grid and runs before the grid adapter is
        // set below; it is called once per view creation, while updateData swaps only the carousel
        // adapter, so the header is not added twice.
        initCarousel(mJourneyModel);
        mTitleText.setText(mJourneyModel.getTextBlockTile());
        mSubTitle.setText(mJourneyModel.getTextBlockSubTile());
        mSubTitleText.setText(mJourneyModel.getTextBlockText());
        // A fresh adapter over the main journey and the cached journeys list is built each time
        // rather than updating an old one.
        JourneyAdapter journeyAdapter = new JourneyAdapter(getActivity(), mJourneyModel, CacheUtils.getJourneysList(getActivity()));
        mGridView.setAdapter(journeyAdapter);
    }

    /**
     * Uses the cover-flow adapter over the tablet banner images when the tablet view exists,
     * otherwise the phone adapter over the mobile banner images starting at page 0, and in both
     * cases adds the header view to the grid.
     */
    private void initCarousel(Journey mJourneyModel)
    {
        if (mTabletCarouselView != null)
        {  ///Tablet UI
            CoverFlowAdapterImplementation coverFlowAdapterImplementation = new CoverFlowAdapterImplementation(
                    getActivity(), mJourneyModel.getTabletBannerImages());
            mTabletCarouselView.setAdapter(coverFlowAdapterImplementation);
            mGridView.addHeaderView(mHeaderView);
            // The page-change callback is empty, so tablet page changes affect nothing else on the
            // screen.
            mTabletCarouselView.setListener(
                    new TabletCarouselView.OnCarousePageChanged()
                    {
                        @Override
                        public void onCarousePageChanged(int pagePosition)
                        {
                        }
                    });
        } else {
            CarouselPhoneAdapter adapter = new CarouselPhoneAdapter(this, mJourneyModel.getMobileBannerImages());
            mPhoneCarouselView.setAdapter(adapter, 0);
            mGridView.addHeaderView(mHeaderView);
        }

    }
    /**
     * Sorts trainings by ascending sequence, then hands the list to whichever carousel exists; a
     * null list skips the sort and is passed on as null.
     */
    private void bindDataToCarousel(ArrayList<Training> trainings)
    {
        if (trainings !=null){
            // Trainings without a sequence are sorted last
            Collections.sort(trainings, new Comparator<Training>() {
                @Override
                public int compare(Training o1, Training o2) {

                    // The comparator writes Double.MAX_VALUE into trainings with no sequence, so
                    // those objects stay changed after sorting: sequences 2.0, null, 1.0 end as
                    // 1.0, 2.0, MAX_VALUE.
                    if (o1.getSequence()== null) {
                        o1.setSequence(Double.MAX_VALUE);
                    }
                    if (o2.getSequence()== null) {
                        o2.setSequence(Double.MAX_VALUE);
                    }
                    return o1.getSequence().compareTo(o2.getSequence());
                }
            });


        }

        if (mTabletCarouselView != null)
        {  ///Tablet UI
            CoverFlowAdapterImplementation coverFlowAdapterImplementation = new CoverFlowAdapterImplementation(
                    getActivity(), trainings, null);
            mTabletCarouselView.setAdapter(coverFlowAdapterImplementation);
        }
        else
        {
            CarouselPhoneAdapter adapter = new CarouselPhoneAdapter(this, trainings,null);
            mPhoneCarouselView.setAdapter(adapter, 0);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {

    }
    @Override
    public void updateData(boolean refresh, String fragmentName)
    {
        Log.e(TAG, "updateData: " + fragmentName );
        // Every update is logged, but only one with refresh true and the tag "JourneyFragment"
        // rebuilds the screen.
        if (refresh && fragmentName != null && fragmentName.equals("JourneyFragment")) {
            //Init screen title;
            Journey mJourneyModel = CacheUtils.getMainJourney(getActivity());
            // A refresh that failed before any journey was cached leaves the empty one
            if (mJourneyModel == null) mJourneyModel = new Journey();
            // The model is never null here, so only its title is checked before falling back to
            // the resource string.
            getActivity().setTitle(mJourneyModel.getScreenTitle() != null ? mJourneyModel.getScreenTitle() : getActivity().getString(R.string
                    .journey_fragment_title));

            // Only the carousel adapter is replaced; the header view already sits in the grid and
            // its text views are refilled below.
            if (mTabletCarouselView != null) {  ///Tablet UI
                CoverFlowAdapterImplementation coverFlowAdapterImplementation = new CoverFlowAdapterImplementation(
                        getActivity(), mJourneyModel.getTabletBannerImages());
                mTabletCarouselView.setAdapter(coverFlowAdapterImplementation);
            } else {
                CarouselPhoneAdapter adapter = new CarouselPhoneAdapter(this,  mJourneyModel.getMobileBannerImages());
                mPhoneCarouselView.setAdapter(adapter, 0);
            }

            mTitleText.setText(mJourneyModel.getTextBlockTile());
            mSubTitle.setText(mJourneyModel.getTextBlockSubTile());
            mSubTitleText.setText(mJourneyModel.getTextBlockText());
            // A new grid adapter picks up the journeys list as cached after the refresh.
            JourneyAdapter journeyAdapter = new JourneyAdapter(getActivity(), mJourneyModel, CacheUtils.getJourneysList(getActivity()));
            mGridView.setAdapter(journeyAdapter);

            // Stops the spinner started by pull-to-refresh; updates with other tags leave it
            // running.
            if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Guarded because the layout may lack the refresh view; called from the phone pager's
     * scroll-state listener.
     */
    private void enableDisableSwipeRefresh(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }
}
