/*
 * Shows one journey, chosen by a string index into the cached journeys list, as a title, a centre
 * image and a list filled by JourneyExtendedAdapter. getNewInstance stores the index in the
 * arguments, and onCreate looks the model up in CacheUtils. onCreateView finds the views and wires
 * pull-to-refresh, and onActivityCreated binds the model and restores the adapter's saved
 * positions, which travel as JSON under one bundle key written in onSaveInstanceState. updateData
 * repeats the lookup and binding when an update tagged "JourneyFragment" arrives, then stops the
 * refresh spinner.
 */
package com.velvitra.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvitra.R;
import com.velvitra.adapters.JourneyExtendedAdapter;
import com.velvitra.models.ui.JourneyExtendedModel;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.utils.UrlFormatUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JourneyExtended extends BaseFragment {

    private static final String JOURNEY_EXTENDED_POSITIONS = "JOURNEY_EXTENDED_POSITIONS";
    /**
     * Argument key for the journey index; onCreate and updateData both read it back and parse it.
     */
    private static final String BUNDLE_EXTRA_JOURNEY_INDEX = "BUNDLE_EXTRA_JOURNEY_INDEX";
    private static final String BUNDLE_EXTRA_JOURNEY = "BUNDLE_EXTRA_JOURNEY";


    public static final String TAG = "JourneyExtended";
    private JourneyExtendedAdapter extendedAdapter;
    private JourneyExtendedModel journeyExtendedModel;
    private ListView mListView;
    private ImageView mCenterPieceImage;
    private SwipeRefreshLayout swipeRefreshLayout;

    public JourneyExtended() {
        // Required empty public constructor
    }

    /**
     * The index travels as a string and is parsed with Integer.valueOf, so it must be a decimal
     * number inside the cached list's range: "2" selects the third journey, "x" throws
     * NumberFormatException, and "9" on a three-item list throws IndexOutOfBoundsException.
     */
    public static JourneyExtended getNewInstance(String journeyIndex) {
        JourneyExtended fragment = new JourneyExtended();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_JOURNEY_INDEX, journeyIndex);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through getNewInstance; built with the empty constructor,
        // getArguments returns null here.
        String journeyIndex = getArguments().getString(BUNDLE_EXTRA_JOURNEY_INDEX);
        ArrayList<JourneyExtendedModel> journeyExtendedModels = CacheUtils.getJourneysList(getActivity());
        // This debug line names the first article, so it is skipped for a journey without articles.
        if (journeyExtendedModels.get(Integer.valueOf(journeyIndex)).getJourneyArticles() != null)
            Log.d(TAG, "onCreate: " + journeyExtendedModels.get(Integer.valueOf(journeyIndex)).getJourneyArticles().get(0).getTitle());
        // The model is taken from the cache here; updateData below rereads it after a refresh.
        journeyExtendedModel = journeyExtendedModels.get(Integer.valueOf(journeyIndex));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_journey_extended, container, false);
        mListView = (ListView) view.findViewById(R.id.fragment_journey_extended_list);
        mCenterPieceImage = (ImageView) view.findViewById(R.id.fragment_journey_central_badge);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener()
                    {
                        @Override
                        public void onRefresh()
                        {
                            // Starts a full data reload; the spinner is stopped only in
                            // updateData, once an update tagged "JourneyFragment" reaches this
                            // fragment.
                            RemoteUtils.silentGetAllData(getActivity(), true);
                        }
                    }
            );
            swipeRefreshLayout.setColorSchemeResources(R.color.forever_gold);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (extendedAdapter != null){
            // Nothing is saved before onActivityCreated has built the adapter, and this key is the
            // one read back there.
            outState.putString("journey_ex_pos", new Gson().toJson(extendedAdapter.getSavedPositions()));}

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on journeyExtendedModel set in onCreate, which runs before this callback.
        getActivity().setTitle(journeyExtendedModel.getHeader().getTitle());

        ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(journeyExtendedModel.getCenterPieceImage()), mCenterPieceImage);
        // A new adapter is built each time the activity is created, so earlier positions come back
        // only through the saved state below.
        extendedAdapter = new JourneyExtendedAdapter(getActivity(), journeyExtendedModel, this);
        mListView.setAdapter(extendedAdapter);
        if (savedInstanceState != null && extendedAdapter != null) {
            // When no positions were saved the string is null, and Gson's fromJson returns null
            // for a null string, so the adapter then receives null.
            String positionsJson = savedInstanceState.getString("journey_ex_pos", null);
            // The anonymous TypeToken keeps the generic type, so Gson rebuilds a LinkedHashMap of
            // String to Integer, keeping key order, instead of its default map with double values.
            Type type = new TypeToken<LinkedHashMap<String, Integer>>() {
            }.getType();
            extendedAdapter.setSavedPositions(new Gson().fromJson(positionsJson, type));
        }
    }

    @Override
    public void updateData(boolean refresh, String fragmentName) {
        // Only updates tagged "JourneyFragment" refresh this screen; other targets are ignored and
        // leave the spinner running.
        if (refresh && fragmentName != null && fragmentName.equals("JourneyFragment")) {
            Log.e(TAG, "updateData: " + fragmentName);
            // Looks the journey up again by the same argument index, so after a refresh whatever
            // journey now sits at that position is shown.
            journeyExtendedModel = CacheUtils.getJourneysList(getActivity()).get(Integer.valueOf(getArguments().getString(BUNDLE_EXTRA_JOURNEY_INDEX)));
            getActivity().setTitle(journeyExtendedModel.getHeader().getTitle());

            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(journeyExtendedModel.getCenterPieceImage()), mCenterPieceImage);
            // A fresh adapter replaces the old one, so positions held by the old adapter are not
            // carried over.
            extendedAdapter = new JourneyExtendedAdapter(getActivity(), journeyExtendedModel, this);
            mListView.setAdapter(extendedAdapter);
            // Ends the pull-to-refresh animation started by the listener set in onCreateView.
            if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

}
