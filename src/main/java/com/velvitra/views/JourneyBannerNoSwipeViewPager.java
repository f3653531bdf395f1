package com.velvitra.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

/**
 * NoSwipeViewPager for the journey banner. Its fragment adapter can only add pages once the pager
 * is in the window, so the adapter and the start position are kept until the pager is attached
 * and set then (at once when it already is).
 */
public class JourneyBannerNoSwipeViewPager extends NoSwipeViewPager {

    private PagerAdapter mStoredAdapter;
    private int mStoredPosition;
    private boolean mHasStoredPosition;

    public JourneyBannerNoSwipeViewPager(Context context) {
        super(context);
    }

    public JourneyBannerNoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void storeAdapter(PagerAdapter adapter) {
        mStoredAdapter = adapter;
        // A later call before attaching replaces the earlier adapter, and only the last one is
        // set.
        applyStored();
    }

    public void storePosition(int position) {
        mStoredPosition = position;
        mHasStoredPosition = true;
        applyStored();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach and reattach nothing is left stored, since each value is cleared once it
        // has been applied.
        applyStored();
    }

    private void applyStored() {
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        if (mStoredAdapter != null) {
            PagerAdapter adapter = mStoredAdapter;
            // Cleared before setAdapter, so the adapter is set only once even if this runs again.
            mStoredAdapter = null;
            setAdapter(adapter);
        }
        // The position waits for an adapter, since a pager without one ignores it.
        if (mHasStoredPosition && getAdapter() != null) {
            mHasStoredPosition = false;
            setCurrentItem(mStoredPosition, false);
        }
    }
}
