/*
 * Hosts a banner carousel built on a pager whose swiping can be turned off, with a circle
 * indicator showing the real page. The pager's pages loop, so each raw position is reduced modulo
 * the adapter's real count, both for the indicator and for the static
 * CarouselPhoneAdapter.current_real_position. setAdapter does not attach the adapter directly; it
 * hands the adapter and a start page to the pager's storeAdapter and storePosition. setPosition
 * records how far a position lies from 500, and a later setAdapter adds that offset to its start
 * page, so the page carries over a rebind.
 */
package com.velvitra.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velvitra.R;
import com.velvitra.adapters.CarouselPhoneAdapter;

public class JourneyBannerPhoneCarouselView extends FrameLayout {

    private JourneyBannerNoSwipeViewPager mViewPager;
    private MyCirclePageIndicator mTitleIndicator;

    private static final String TAG = "PhoneCarouselView";

    /**
     * Offset from 500 of the last nonzero position passed to setPosition; 0 until then.
     */
    private int mPosition = 0;


    public JourneyBannerPhoneCarouselView(Context context,
                                          AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    public JourneyBannerPhoneCarouselView(Context context) {
        this(context, null);
    }

    public JourneyBannerPhoneCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_journey_banner_carousel_phone_view, this, true);
        mViewPager = (JourneyBannerNoSwipeViewPager) findViewById(R.id.carousel_view_pager);
        mViewPager.setId(R.id.carousel_view_pager);
        mTitleIndicator = (MyCirclePageIndicator) findViewById(R.id.carousel_view_pager_indicator);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getAdapter() != null) {
                    final int realCount = ((CarouselPhoneAdapter) mViewPager.getAdapter()).getRealCount();
                    if (realCount == 0) {
                        return;
                    }
                    mTitleIndicator.setCurrentItem(position % realCount);
                    // Kept in a static field shared by every instance, so with several carousels
                    // it holds the value from whichever one was selected last.
                    CarouselPhoneAdapter.current_real_position = position % realCount;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The indicator only needs the real page count, so it is bound to a pager sized by it
        ViewPager dummyViewPager = new ViewPager(getContext());
        PagerAdapter dummyAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Read on each call, so the count follows whatever adapter the main pager holds,
                // and is 0 while it has none.
                if (mViewPager.getAdapter() != null) {
                    return ((CarouselPhoneAdapter) mViewPager.getAdapter()).getRealCount();
                } else {
                    return 0;
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        };

        dummyViewPager.setAdapter(dummyAdapter);

        mTitleIndicator.setViewPager(dummyViewPager);

        mTitleIndicator.setOnClickListener(null);
    }


    public void bindCarouselTitle() {

    }

    public void setAdapter(CarouselPhoneAdapter adapter) {
        final int realCount = adapter.getRealCount();
        // A single page, or none, leaves nothing to swipe to, so paging is turned off.
        if (realCount <= 1) {
            mViewPager.setPagingEnabled(false);
        } else {
            mViewPager.setPagingEnabled(true);
        }

        final int startingPosition;
        if (realCount == 0) {
            startingPosition = 500;
        } else {
            // Rounded down to a multiple of the count so the start page maps to page 0, inside the
            // adapter's 1000 extra pages. Worked example: with 3 pages, 500 / 3 = 166, times 3
            // is 498.
            startingPosition = (500 / realCount) * realCount;
        }


        if (mViewPager != null) {
            mViewPager.storeAdapter(adapter);
            // mPosition is an offset from 500 set by setPosition, which keeps a restored
            // position across a rebind.
            mViewPager.storePosition(startingPosition + mPosition);
        }
    }

    public void bindIndicator() {

    }

    /**
     * Only hides the indicator; its page listener still updates it on every selection.
     */
    public void unBindIndicator() {
        mTitleIndicator.setVisibility(GONE);
    }

    /**
     * Returns the raw looping position, for example 500, not the real page, and that value is what
     * setPosition expects back.
     */
    public int getPosition() {
        return mViewPager.getCurrentItem();
    }

    public void setPosition(int position) {
        if (position != 0) {
            mViewPager.setCurrentItem(position, true);
            // Worked example: setPosition(502) stores 2. A later setAdapter with 3 pages then
            // stores 498 + 2 = 500, which is real page 2. Position 0 is ignored and leaves the
            // offset unchanged.
            mPosition = position - 500;
        }
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(listener);
        } else {
            Log.e(TAG, "addOnPageChangeListener: mViewPager == null");
        }
    }


}
