/*
 * Supplies one details page per training and then one per product, using the child fragment
 * manager of the host fragment. Each item is serialised to JSON with Gson and passed to the
 * matching details fragment, so the fragment gets a string copy instead of the live object.
 */
package com.velvitra.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvitra.fragments.ProductsDetailsFragment;
import com.velvitra.fragments.TrainingDetailsFragment;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.BaseObject;
import com.velvitra.models.ui.Training;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DetailsFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "DetailsFragmentPagerAdapter";

    private ArrayList<BaseObject> mixedSortedList = new ArrayList<>();

    public DetailsFragmentPagerAdapter(Fragment fragment, ArrayList<Training> trainings, List<ProductGSON> products) {
        super(fragment.getChildFragmentManager());
        if (trainings != null) mixedSortedList.addAll(trainings);
        if (products != null) mixedSortedList.addAll(products);
    }

    @Override
    public int getCount() {
        if (mixedSortedList != null) {
            return mixedSortedList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (mixedSortedList == null || mixedSortedList.size() <= 0) {
            return TrainingDetailsFragment.getNewInstance(null);
        }
        // Here the count equals the list size, so the modulo leaves every valid position
        // unchanged.
        position = position % mixedSortedList.size();
        BaseObject baseObject = mixedSortedList.get(position);
        if (baseObject instanceof Training) {
            // Training pages also receive the total page count, which includes both trainings and
            // products.
            return TrainingDetailsFragment.getNewCountedInstance(
                new Gson().toJson(mixedSortedList.get(position)), getCount());
        } else if (baseObject instanceof ProductGSON) {
            // Product pages get only their JSON; an item that is neither a training nor a product
            // yields null.
            return ProductsDetailsFragment.getNewInstance(new Gson().toJson(mixedSortedList.get(position)));
        } else return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt whenever the data set changes.
        return POSITION_NONE;
    }
}
