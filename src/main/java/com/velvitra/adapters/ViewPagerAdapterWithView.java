/*
 * Shows carousel images in a ViewPager as a loop by reporting far more pages than there are items
 * and mapping each page position back onto the item list. Each page is inflated from a layout and
 * given the shared click listener. Its image is loaded through ImageLoader from a URL passed
 * through UrlFormatUtils.prepareURL, and its title holder is hidden.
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

public class ViewPagerAdapterWithView extends PagerAdapter {

    private ArrayList<JourneyCarouselItem> pagerItems;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener mOnClickListener;

    public ViewPagerAdapterWithView(Context context, ArrayList<JourneyCarouselItem> pagerItems, View.OnClickListener listener) {
        this.pagerItems = pagerItems;
        this.context = context;
        this.mOnClickListener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page's key, so equality with the
        // view is the matching test.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.fragment_carousel_view_pager, container, false);

        // With a null or empty list, the page is added with nothing bound. Example: with 3 items,
        // position 7 gives 7 % 3 = 1, the second item.
        if (pagerItems != null && pagerItems.size() > 0) {
            int pos = position % pagerItems.size();
            ImageView imageView = (ImageView) view.findViewById(R.id.view_pager_fragment_carousel_image);
            RelativeLayout titleHolder = (RelativeLayout) view.findViewById(R.id.carousel_item_title_holder);
            imageView.setOnClickListener(mOnClickListener);

            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(pagerItems.get(pos).getImageUrl()), imageView);
            titleHolder.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Adding 10000 pages lets swiping run far past the real item count while instantiateItem
        // wraps the positions. getRealCount gives the actual number of items.
        return pagerItems.size() + 10000;
    }

    public int getRealCount() {
        return pagerItems.size();
    }
}
