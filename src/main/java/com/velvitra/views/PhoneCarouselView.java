/*
 * Wraps a non-swipeable pager and a dot indicator in one view that shows a repeating carousel. The
 * adapter reports a real item count while the pager works on large virtual indices. Each selected
 * index is reduced modulo that count before it reaches the indicator and the adapter's shared
 * static position. The indicator never watches the real pager; it is attached to a detached pager
 * whose count is read live from the real adapter. Callers set the adapter, optionally with a start
 * index, and can then read or move the virtual index.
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

public class PhoneCarouselView extends FrameLayout {

    private static final String TAG = "PhoneCarouselView";

    private NoSwipeViewPager mViewPager;
    private MyCirclePageIndicator mTitleIndicator;
    private int mPosition = 0;

    public PhoneCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    public PhoneCarouselView(Context context) {
        this(context, null);
    }

    public PhoneCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, then wires the page listener and the indicator; every
     * constructor runs it, so both child views exist before any public method is called.
     */
    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_carousel_phone_view, this, true);

        mViewPager = (NoSwipeViewPager) findViewById(R.id.carousel_view_pager);
        mViewPager.setId(R.id.carousel_view_pager);

        mTitleIndicator = (MyCirclePageIndicator) findViewById(R.id.carousel_view_pager_indicator);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getAdapter() != null) {
                    // The zero check keeps the modulo from dividing by zero on an empty adapter.
                    int realCount = ((CarouselPhoneAdapter) mViewPager.getAdapter()).getRealCount();
                    if (realCount != 0) {
                        mTitleIndicator.setCurrentItem(position % realCount);
                        CarouselPhoneAdapter.current_real_position = position % realCount;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Detached pager that only reports the real page count to the indicator
        ViewPager dummyPager = new ViewPager(getContext());
        PagerAdapter dummyAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                if (mViewPager.getAdapter() != null)
                    return ((CarouselPhoneAdapter) mViewPager.getAdapter()).getRealCount();
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        };
        dummyPager.setAdapter(dummyAdapter);
        mTitleIndicator.setViewPager(dummyPager);
        mTitleIndicator.setOnClickListener(null);
    }

    /**
     * Installs the adapter and jumps to a start index; pos is a virtual index, and 0 means use the
     * computed default.
     */
    public void setAdapter(CarouselPhoneAdapter adapter, int pos) {
        Log.e(TAG, "setAdapter: pos=" + pos);

        int defaultPos = 500;
        Log.d(TAG, "setAdapter: adapter.getRealCount();" + adapter.getRealCount());
        // With one real item or none there is nothing to page to, so swiping is turned off.
        if (adapter.getRealCount() <= 1) {
            mViewPager.setPagingEnabled(false);
        } else {
            mViewPager.setPagingEnabled(true);
        }
        // Default start page: largest multiple of the real count not above 500
        if (adapter.getRealCount() != 0) {
            // Integer division rounds down: with 3 real items, 500 / 3 * 3 = 498, which is 0
            // modulo 3, so the carousel opens on the first real item with room to scroll both
            // ways. With no items the default stays 500.
            defaultPos = 500 / adapter.getRealCount() * adapter.getRealCount();
        }


        if (mViewPager != null) {
            try {
                mViewPager.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pos != 0) {
                Log.d(TAG, "setPos: ");
                mViewPager.setCurrentItem(pos);
            } else {
                Log.d(TAG, "setFAKEPos: ");
                mViewPager.setCurrentItem(defaultPos);
            }
        }
    }

    public void updateView() {
        Log.d(TAG, "updateView: ");
        try {
            Log.d(TAG, "updateView: " + this);
            // With no adapter set, getAdapter() returns null, and the resulting exception is
            // caught and printed like any other.
            mViewPager.getAdapter().startUpdate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindIndicator() {
    }


    public void unBindIndicator() {
        // GONE also removes the indicator's space from the layout.
        mTitleIndicator.setVisibility(GONE);
    }


    /**
     * Returns the raw virtual index, not reduced by the real count.
     */
    public int getPosition() {
        return mViewPager.getCurrentItem();
    }


    public void setPosition(int pos) {

        Log.d(TAG, "setPosition: " + pos);

        // 0 is ignored; any other value animates to that virtual index.
        if (pos != 0) {
            mViewPager.setCurrentItem(pos, true);
            mPosition = pos - 500;
        }
    }

    /**
     * Listeners added here run alongside the internal one that updates the indicator.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(listener);
        } else Log.e(TAG, "addOnPageChangeListener: mViewPager == null");
    }
}
