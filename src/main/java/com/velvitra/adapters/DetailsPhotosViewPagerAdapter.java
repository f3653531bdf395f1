/*
 * Shows a looping pager of photos from journey carousel items. Each page is an inflated layout
 * holding one image, added to the container when created and removed when the pager destroys it.
 * getCount adds 10000 to the real size and instantiateItem takes the position modulo that size, so
 * swiping wraps around; getRealCount gives the true number of photos.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvitra.R;
import com.velvitra.models.ui.JourneyCarouselItem;
import com.velvitra.utils.UrlFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DetailsPhotosViewPagerAdapter extends PagerAdapter {

    /**
     * Holds only the image view of the page most recently instantiated; each page keeps its own
     * view inside its layout.
     */
    private ImageView mImage;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<JourneyCarouselItem> pagerItems;

    public DetailsPhotosViewPagerAdapter(Context context, ArrayList<JourneyCarouselItem> pagerItems) {
        this.pagerItems = pagerItems;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View myImageLayout = inflater.inflate(R.layout.j_photos_carousel_view_pager_item, container, false);
        // With no items, the layout is added blank instead of dividing by zero.
        if (pagerItems != null && pagerItems.size() > 0) {
            // For example, page 10002 with 4 photos shows photo 2.
            position = position % pagerItems.size();
            mImage = (ImageView) myImageLayout
                    .findViewById(R.id.view_pager_fragment_carousel_image);
            RelativeLayout titleHolder = (RelativeLayout) myImageLayout
                    .findViewById(R.id.carousel_item_title_holder);
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(pagerItems.get(position).getImageUrl()), mImage);
            // The title area of the shared layout is hidden, because these pages show photos only.
            titleHolder.setVisibility(View.GONE);
        }
        container.addView(myImageLayout);
        // The page key is the view itself, which is why isViewFromObject compares the two and
        // destroyItem casts the key back to a View.
        return myImageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list must be non-null here; with 4 photos the pager reports 10004 pages.
        return pagerItems.size() + 10000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public int getRealCount() {
        return pagerItems.size();
    }
}
