package com.velvitra.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that pages endlessly over its adapter: after the last item comes the first and before
 * the first the last. Inside, the pager runs over the adapter's pages with a copy of the last page
 * in front and a copy of the first page at the end; once a copy has settled the pager jumps,
 * unseen, to the page it copies. getCurrentItem, setCurrentItem and getAdapter speak in the
 * adapter's own terms.
 */
public class LoopViewPager extends ViewPager {

    private PagerAdapter mAdapter;
    private LoopAdapter mLoopAdapter;
    /**
     * Last state given to the listener. A jump from a copy waits until this is idle.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A change without scrolling reports no idle state afterwards
                if (mScrollState == SCROLL_STATE_IDLE) {
                    postJumpFromCopy();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    postJumpFromCopy();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mLoopAdapter != null) {
            // Whenever mLoopAdapter is non-null, mAdapter is the adapter it wraps.
            mAdapter.unregisterDataSetObserver(mLoopAdapter.mObserver);
        }
        mAdapter = adapter;
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null) {
            // Starts on adapter page 0, which is pager position 1 when the copies exist.
            super.setCurrentItem(mLoopAdapter.toLoopPosition(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getCurrentItem() {
        int loopPosition = super.getCurrentItem();
        return mLoopAdapter == null ? loopPosition : mLoopAdapter.toRealPosition(loopPosition);
    }

    /**
     * One step past either end (-1 or the count) goes on to the copy, so it looks like the next
     * page; positions further off are taken modulo the count.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mLoopAdapter == null ? item : mLoopAdapter.toLoopPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mLoopAdapter == null ? item : mLoopAdapter.toLoopPosition(item), smoothScroll);
    }

    private void postJumpFromCopy() {
        // Posted: the pager is still finishing its own scroll while it calls the listeners.
        post(new Runnable() {
            @Override
            public void run() {
                // Skipped if another scroll began before this ran. That scroll's idle posts again.
                if (mLoopAdapter == null || mScrollState != SCROLL_STATE_IDLE) {
                    return;
                }
                int loopPosition = LoopViewPager.super.getCurrentItem();
                // For example, with 3 pages the pager holds 5 positions: position 0 becomes 3 and
                // position 4 becomes 1, while positions 1 to 3 stay put.
                int target = mLoopAdapter.toLoopPosition(mLoopAdapter.toRealPosition(loopPosition));
                if (target != loopPosition) {
                    LoopViewPager.super.setCurrentItem(target, false);
                }
            }
        });
    }

    /**
     * The adapter's pages with the two copies. Near a copy the same adapter page can be wanted at
     * two pager positions; the adapter is asked for it once and it is destroyed when the last of
     * them lets it go.
     */
    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter mInner;
        private final List<Page> mPages = new ArrayList<>();

        /**
         * Only onChanged is forwarded.
         */
        final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter inner) {
            mInner = inner;
            mInner.registerDataSetObserver(mObserver);
        }

        private boolean loops() {
            // With 0 or 1 pages there are no copies, and positions pass through unchanged.
            return mInner.getCount() > 1;
        }

        int toRealPosition(int loopPosition) {
            if (!loops()) {
                return loopPosition;
            }
            int count = mInner.getCount();
            // Java's % keeps the sign of the dividend, hence the + count. For example, with count
            // 3, position 0 gives ((-1 % 3) + 3) % 3 = 2, and position 4 gives 0.
            return ((loopPosition - 1) % count + count) % count;
        }

        int toLoopPosition(int realPosition) {
            if (!loops()) {
                return realPosition;
            }
            int count = mInner.getCount();
            // -1 and count are kept so they become positions 0 and count + 1, the copies. For
            // example, with count 3, 5 becomes 2 (position 3) and -4 becomes 2.
            if (realPosition < -1 || realPosition > count) {
                realPosition = (realPosition % count + count) % count;
            }
            return realPosition + 1;
        }

        @Override
        public int getCount() {
            return loops() ? mInner.getCount() + 2 : mInner.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mInner.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mInner.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = toRealPosition(position);
            // For example, with 2 pages, positions 0 and 2 are both adapter page 1. From position
            // 1 both are in range, so the second asks only adds a use.
            for (Page page : mPages) {
                if (page.position == realPosition) {
                    page.uses++;
                    return page.object;
                }
            }
            Page page = new Page();
            page.position = realPosition;
            page.object = mInner.instantiateItem(container, realPosition);
            page.uses = 1;
            mPages.add(page);
            return page.object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            for (Page page : mPages) {
                // Matched by object. The adapter is given the real position, not the pager's.
                if (page.object == object) {
                    if (--page.uses == 0) {
                        mPages.remove(page);
                        mInner.destroyItem(container, page.position, object);
                    }
                    return;
                }
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mInner.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mInner.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mInner.getItemPosition(object);
            // Negative answers (POSITION_UNCHANGED, POSITION_NONE) pass through. A kept page maps
            // to its position between the copies.
            return position < 0 ? position : toLoopPosition(position);
        }

        @Override
        public Parcelable saveState() {
            return mInner.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mInner.restoreState(state, loader);
        }
    }

    private static class Page {
        int position;
        Object object;
        int uses;
    }
}
