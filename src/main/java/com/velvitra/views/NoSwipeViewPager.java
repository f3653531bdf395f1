package com.velvitra.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, e.g. for a carousel with a single page; pages can
 * still be changed from code.
 */
public class NoSwipeViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        // Read on each touch event, and the default is enabled.
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, children get every touch and the pager never starts a drag.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consumed while disabled, so a tap still reaches the page's own click listeners.
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
