/*
 * Pages through favorite trainings, one FavoritelViewPagerFragment per item, using the host
 * fragment's child fragment manager so the pages belong to that fragment.
 */
package com.velvitra.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvitra.fragments.FavoritelViewPagerFragment;
import com.velvitra.models.ui.Training;

import java.util.List;

public class HomeFavoritesFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    List<Training> mFavoritesItemsList;
    /**
     * Static, so it holds the list of whichever adapter was constructed last, shared by all
     * instances.
     */
    public static List<Training> publicTrainingList;

    public HomeFavoritesFragmentStatePagerAdapter(Fragment fragment, List<Training> favoritesItems) {
        super(fragment.getChildFragmentManager());
        mFavoritesItemsList = favoritesItems;
        publicTrainingList = mFavoritesItemsList;
    }

    @Override
    public int getCount() {
        return mFavoritesItemsList!=null?mFavoritesItemsList.size():0;
    }

    @Override
    public Fragment getItem(int pos) {
        // Set up a page for the favorite at this position, wrapping around the list
        if (mFavoritesItemsList != null && mFavoritesItemsList.size() > 0) {
            // The modulo wraps any position into the list: with 3 items, position 5 maps to index
            // 2. An empty or null list yields a page built with a null Training.
            int postionInListMod = pos % mFavoritesItemsList.size();
            return FavoritelViewPagerFragment
                    .getNewInstance(mFavoritesItemsList.get(postionInListMod));
        }
        return FavoritelViewPagerFragment.getNewInstance((Training) null);
    }

}
