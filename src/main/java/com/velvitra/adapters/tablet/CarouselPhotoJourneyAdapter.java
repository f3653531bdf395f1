/*
 * Builds one pager fragment for each carousel item in the given journey list that has an image
 * URL. The filtered list drives both getCount and getItem. The unfiltered list is kept in a static
 * field that all instances share.
 */
package com.velvitra.adapters.tablet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvitra.fragments.PhoneCarouselViewPagerFragment;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.BaseObject;
import com.velvitra.models.ui.JourneyCarouselItem;
import com.velvitra.models.ui.Training;

import java.util.ArrayList;
import java.util.List;

public class CarouselPhotoJourneyAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "CarouselPhotoJourneyAdapter";

    /**
     * Static and unfiltered: null items and items without a URL stay in, and each newly
     * constructed adapter replaces the list.
     */
    public static List<JourneyCarouselItem> justImages;

    public static int current_real_position;

    private ArrayList<BaseObject> mixedSortedList;

    public CarouselPhotoJourneyAdapter(FragmentManager fm, ArrayList<JourneyCarouselItem> images){
        super(fm);

        justImages = images;

        mixedSortedList = new ArrayList<>();
        if (images != null) {
            for (JourneyCarouselItem image : images) {
                if (image != null && image.getImageUrl() != null) {
                    mixedSortedList.add(image);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mixedSortedList!=null? mixedSortedList.size():0;
    }
    public int getRealCount() {
        return mixedSortedList!=null? mixedSortedList.size():0;
    }

    @Override
    public Fragment getItem(final int position) {
        if (mixedSortedList != null && mixedSortedList.size()>0){
            // The modulo keeps any position in range, e.g. position 7 with 3 items gives index 1;
            // the size check above avoids division by zero.
            final int mod = position % mixedSortedList.size();
            BaseObject baseObject = mixedSortedList.get(mod);
            // Items that are neither product nor journey are cast to Training.
            if(!baseObject.isProduct()){
                    if (baseObject.isJourney()) {
                        return PhoneCarouselViewPagerFragment.getNewInstance((JourneyCarouselItem)mixedSortedList.get(mod));
                    }
                    return PhoneCarouselViewPagerFragment.getNewInstance((Training)mixedSortedList.get(mod));
            } else {
                if(baseObject.isProduct()){
                    return PhoneCarouselViewPagerFragment.getNewInstance((ProductGSON)mixedSortedList.get(mod));
                }
            }
        }

        // Reached when the list is empty.
        return PhoneCarouselViewPagerFragment.getNewInstance((Training)null);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged rather than
        // keep existing fragments.
        return POSITION_NONE;
    }
}
