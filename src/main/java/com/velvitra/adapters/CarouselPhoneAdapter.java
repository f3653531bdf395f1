/*
 * Feeds a looping carousel of fragments, built either from trainings followed by products or from
 * image items only. getCount reports the real count plus 1000, and getItem wraps each position
 * back onto the list with a modulo, so the pager can keep swiping past the end. The public static
 * fields hold the lists given to the most recent constructor call and are shared by every
 * instance.
 */
package com.velvitra.adapters;

import android.support.v4.app.Fragment;

import com.velvitra.fragments.PhoneCarouselViewPagerFragment;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.BaseObject;
import com.velvitra.models.ui.JourneyCarouselItem;
import com.velvitra.models.ui.Training;

import java.util.ArrayList;
import java.util.List;

public class CarouselPhoneAdapter extends MyFragmentStatePagerAdapter {

    private static final String TAG = "CarouselPhoneAdapter";

    private ArrayList<BaseObject> mixedSortedList;
    public static ArrayList<Training> publicTrainingList;
    public static List<JourneyCarouselItem> justImages;
    public static List<ProductGSON> publicProductList;
    public static int current_real_position;

    public CarouselPhoneAdapter(Fragment fragment, ArrayList<Training> trainings, List<ProductGSON> products) {
        super(fragment.getFragmentManager());
        publicTrainingList = trainings;
        publicProductList = products;

        mixedSortedList = new ArrayList<>();
        // Trainings come first, then products; getItem indexes this combined order.
        if (trainings != null) mixedSortedList.addAll(trainings);
        if (products != null) mixedSortedList.addAll(products);
    }

    // Carousel made of images only; items without an image URL are skipped
    public CarouselPhoneAdapter(Fragment fragment, ArrayList<JourneyCarouselItem> images) {
        super(fragment.getFragmentManager());
        justImages = images;

        mixedSortedList = new ArrayList<>();
        if (images != null) {
            for (JourneyCarouselItem item : images) {
                if (item != null && item.getImageUrl() != null) {
                    mixedSortedList.add(item);
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (mixedSortedList != null) {
            // The extra 1000 pages give the carousel room to loop: with 3 items the pager has 1003
            // pages, and an empty list still reports 1000.
            return mixedSortedList.size() + 1000;
        } else {
            return 0;
        }
    }

    public int getRealCount() {
        if (mixedSortedList != null) {
            return mixedSortedList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list yields a fragment built from a null training instead of dividing by zero
        // in the modulo below.
        if (mixedSortedList == null || mixedSortedList.size() <= 0) {
            return PhoneCarouselViewPagerFragment.getNewInstance((Training) null);
        }
        // Maps a virtual page to a real item; for example, page 1001 with 3 items gives index 2.
        position = position % mixedSortedList.size();
        BaseObject baseObject = mixedSortedList.get(position);

        if (!baseObject.isProduct()) {
            if (baseObject.isJourney()) {
                return PhoneCarouselViewPagerFragment.getNewInstance((JourneyCarouselItem) mixedSortedList.get(position));
            } else {
                return PhoneCarouselViewPagerFragment.getNewInstance((Training) mixedSortedList.get(position));
            }
        } else if (baseObject.isProduct()) {
            return PhoneCarouselViewPagerFragment.getNewInstance((ProductGSON) mixedSortedList.get(position));
        } else {
            return PhoneCarouselViewPagerFragment.getNewInstance((Training) null);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // keeping its cached fragments.
        return POSITION_NONE;
    }
}
