/*
 * Builds a pager page from either a Training or a ProductGSON. The model is stored as JSON in the
 * fragment arguments under one shared key, and an is_product flag records which type it is.
 * onCreate reads the flag and decodes the JSON into whichever of the two fields matches, leaving
 * the other one null. A click finds the training's index in the adapter's shared static
 * publicTrainingList and broadcasts that list, with the index, to open the training pager.
 */
package com.velvitra.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.adapters.HomeFavoritesFragmentStatePagerAdapter;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.Training;
import com.google.gson.Gson;

public class FavoritelViewPagerFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ViewPagerFragment";
    private static final String EXTRA_TRAINING_MODEL = "EXTRA_TRAINING_MODEL";
    Training mTraining;
    ProductGSON mProduct;

    /**
     * Goes through arguments, not the constructor, so the model survives when the system recreates
     * the fragment.
     */
    public static FavoritelViewPagerFragment getNewInstance(Training training) {
        FavoritelViewPagerFragment fragment = new FavoritelViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_product", false);
        bundle.putString(EXTRA_TRAINING_MODEL, new Gson().toJson(training));
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FavoritelViewPagerFragment getNewInstance(ProductGSON product) {
        FavoritelViewPagerFragment fragment = new FavoritelViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_product", true);
        // Uses the same key as the training version; only the is_product flag tells onCreate which
        // type to decode.
        bundle.putString(EXTRA_TRAINING_MODEL, new Gson().toJson(product));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from getNewInstance; a fragment created any other way has none.
        String jsonTrainingModel = getArguments().getString(EXTRA_TRAINING_MODEL);
        boolean isProduct = getArguments().getBoolean("is_product");
        if (isProduct) {
            mProduct = new Gson().fromJson(jsonTrainingModel, ProductGSON.class);
        } else {
            mTraining = new Gson().fromJson(jsonTrainingModel, Training.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_page, container, false);
    }


    @Override
    public void onClick(View v) {
        // Defaults to 0 if no entry in the shared list matches. If several match, the last one
        // wins.
        int positionViewPagerItem = 0;
        for (int i = 0; i < HomeFavoritesFragmentStatePagerAdapter.publicTrainingList.size(); i++) {

            Log.d(TAG, "onClick: " + mTraining.getTitle() + " with " + HomeFavoritesFragmentStatePagerAdapter.publicTrainingList.get(i).getTitle());
            if (mTraining.getUniqueID().equals(HomeFavoritesFragmentStatePagerAdapter.publicTrainingList.get(i).getUniqueID())) {
                Log.d(TAG, "onClick: item = " + i);
                positionViewPagerItem = i;
            }
        }
        Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
        Bundle bundle = new Bundle();
        // Sends the adapter's whole static list, not just this page, so the pager can move between
        // all the trainings.
        bundle.putString("EXTRA_TRAINING_LIST", new Gson().toJson(HomeFavoritesFragmentStatePagerAdapter.publicTrainingList));
        bundle.putInt("EXTRA_TRAINING_LIST_POSITION", positionViewPagerItem);
        intent.putExtras(bundle);
        getContext().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
        Log.d("openTrainigDetailsPager", "SEND BROADCAST: ");
    }
}
