package com.velvitra.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal RecyclerView of the home favourites strip. With snapping on, the item nearest the
 * centre is brought to the centre when a scroll stops. A scroll shift set for an adapter moves the
 * strip once by that many pixels after its first layout, so that an endless strip shows part of
 * an item at its edge.
 */
public class CenteredRecyclerView extends RecyclerView {

    private boolean mSnapEnabled;
    private boolean mSmoothSnap;
    private int mScrollShift;
    private boolean mShiftPending;
    private boolean mShiftApplied;

    public CenteredRecyclerView(Context context) {
        super(context);
    }

    public CenteredRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteredRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param enabled snap the nearest item to the centre when scrolling stops
     * @param smooth  animate the snap rather than jump
     */
    public void setSnapEnabled(boolean enabled, boolean smooth) {
        mSnapEnabled = enabled;
        mSmoothSnap = smooth;
    }

    /**
     * The adapter reports the shift while the strip lays out, each time it makes a view, so only
     * the first report after setAdapter moves the strip (at the end of that layout).
     */
    public void setScrollShift(int shift) {
        // Once a shift has run, reports are ignored until setAdapter clears the flag.
        if (!mShiftApplied) {
            mScrollShift = shift;
            mShiftPending = true;
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Cleared before the new adapter is set, so its first report moves the strip; a shift
        // still pending from the old one is dropped.
        mShiftApplied = false;
        mShiftPending = false;
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mShiftPending) {
            mShiftPending = false;
            // Both flags change before scrollBy, since scrolling can make new views whose reports
            // would otherwise queue a second shift.
            mShiftApplied = true;
            scrollBy(mScrollShift, 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mSnapEnabled && getChildCount() > 0) {
            int center = getWidth() / 2;
            int distance = 0;
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Signed offset of the child's centre: width 1000, child 600..800 gives 200, and
                // scrollBy(200) centres it.
                int d = (child.getLeft() + child.getRight()) / 2 - center;
                if (Math.abs(d) < best) {
                    best = Math.abs(d);
                    distance = d;
                }
            }
            // A smooth snap ends in IDLE again and comes back here; the distance is then 0, which
            // ends it.
            if (distance != 0) {
                if (mSmoothSnap) {
                    smoothScrollBy(distance, 0);
                } else {
                    scrollBy(distance, 0);
                }
            }
        }
    }
}
