/*
 * Drives a tablet cover-flow carousel and its dot indicator as one view. The cover flow's
 * callbacks pass the top image index to the indicator and to an optional page listener. A click on
 * the top image broadcasts the adapter's training and product lists as JSON, for a receiver to
 * open a detail pager. The indicator watches a detached pager whose count comes live from the
 * adapter's real count. Positions set before an adapter exists are not stored, and setAdapter
 * without a position reapplies the last stored one.
 */
package com.velvitra.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.adapters.tablet.CoverFlowAdapterImplementation;
import com.velvitra.models.ui.Training;
import com.google.gson.Gson;

public class TabletCarouselView extends FrameLayout {

    private static final String TAG = "TabletCarouselView";

    private CoverFlowView<CoverFlowAdapterImplementation> mCoverFlowView;
    private MyCirclePageIndicator mTitleIndicator;
    private OnCarousePageChanged mListener;
    private int mPosition = 0;

    public TabletCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    public TabletCarouselView(Context context) {
        this(context, null);
    }

    public TabletCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initializeView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_carousel_tablet_view, this, true);

        mTitleIndicator = (MyCirclePageIndicator) findViewById(R.id.carousel_tablet_pager_indicator);
        mCoverFlowView = (CoverFlowView) findViewById(R.id.carousel_tablet_coverflow);
        mCoverFlowView.setCoverFlowListener(new CoverFlowView.CoverFlowListener<CoverFlowAdapterImplementation>() {
            @Override
            public void topImageClicked(CoverFlowView<CoverFlowAdapterImplementation> view, int imageIndex) {
                // && binds tighter than ||, so the broadcast goes out when either list is non-null
                // and non-empty; the other list, if null, is serialized as the JSON string null.
                if (view.getAdapter().getTrainingList() != null && !view.getAdapter().getTrainingList().isEmpty() || view.getAdapter().getProductsList() != null && !view.getAdapter().getProductsList().isEmpty()) {
                    Intent openTrainigDetailsPager = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
                    Bundle bundle = new Bundle();
                    String traininigJson = new Gson().toJson(view.getAdapter().getTrainingList());
                    String productsJson = new Gson().toJson(view.getAdapter().getProductsList());
                    bundle.putString("EXTRA_TRAINING_LIST", traininigJson);
                    bundle.putString("EXTRA_PRODUCTS_LIST", productsJson);
                    bundle.putInt("EXTRA_TRAINING_LIST_POSITION", imageIndex);
                    openTrainigDetailsPager.putExtras(bundle);
                    // Passing a permission limits delivery to receivers that hold it; the position
                    // extra is the raw index reported by the cover flow.
                    getContext().sendBroadcast(openTrainigDetailsPager, MainActivity.BROADCAST_PERMISSION);
                    Log.d("openTrainigDetailsPager", "SEND BROADCAST: ");
                }
            }

            @Override
            public void imageOnTop(CoverFlowView<CoverFlowAdapterImplementation> view, int imageIndex, float left, float top, float right, float bottom) {
                if (view.getAdapter().getRealCount() > 0) {
                    mTitleIndicator.setCurrentItem(imageIndex % view.getAdapter().getRealCount());
                    if (mListener != null) {
                        Log.d(TAG, "imageOnTop: onCarousePageChanged" + imageIndex);
                        mListener.onCarousePageChanged(imageIndex);
                    }
                }
            }

            @Override
            public void invalidationCompleted() {

            }
        });

        // Detached pager that only reports the real page count to the indicator
        ViewPager dummyPager = new ViewPager(getContext());
        PagerAdapter dummyAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Read live, so the dot count tracks the adapter currently on the cover flow and
                // is 0 before one is set.
                if (mCoverFlowView.getAdapter() != null)
                    return mCoverFlowView.getAdapter().getRealCount();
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
     * Reuses mPosition, so replacing the adapter restores the last position recorded by
     * setPosition, or 0 at first.
     */
    public void setAdapter(CoverFlowAdapterImplementation adapter) {
        adapter.setOnImageDownloadedListener(new CoverFlowAdapterImplementation.OnImageDownloadedListener() {
            @Override
            public void onDownloadFinished() {
                // Images finish downloading after the first draw, so the cover flow is redrawn to
                // show them.
                mCoverFlowView.invalidate();
            }
        });
        mCoverFlowView.setAdapter(adapter);
        Log.d(TAG, "TABLET CAROUSEL setAdapter setPosition: " + mPosition);
        setPosition(mPosition);
    }

    /**
     * Same wiring as the other overload, but it moves to the given index, which setPosition also
     * records.
     */
    public void setAdapter(CoverFlowAdapterImplementation adapter, int pos) {
        adapter.setOnImageDownloadedListener(new CoverFlowAdapterImplementation.OnImageDownloadedListener() {
            @Override
            public void onDownloadFinished() {
                mCoverFlowView.invalidate();
            }
        });
        mCoverFlowView.setAdapter(adapter);
        Log.d(TAG, "TABLET CAROUSEL setAdapter setPosition: " + pos);
        setPosition(pos);
    }

    public void bindIndicator() {
    }

    /**
     * The cover flow selection and the indicator both get pos reduced by the real count; with 5
     * items, pos 12 selects item 2. Without an adapter, pos is dropped; with an empty adapter, it
     * is stored but nothing moves.
     */
    public void setPosition(int pos) {
        Log.d(TAG, "TABLET CAROUSEL setPosition: " + pos);
        if (mCoverFlowView.getAdapter() != null) {
            mPosition = pos;
            if (mCoverFlowView.getAdapter().getRealCount() > 0) {
                Log.d(TAG, "setPosition: selection" + pos % mCoverFlowView.getAdapter().getRealCount());
                mCoverFlowView.setSelection(pos % mCoverFlowView.getAdapter().getRealCount());
                mTitleIndicator.setCurrentItem(pos % mCoverFlowView.getAdapter().getRealCount());
            }
        }
    }

    public int getPosition() {
        // Returns the cover flow's own index of the image on top.
        return mCoverFlowView.getTopImageIndex();
    }

    public void setListener(OnCarousePageChanged listener) {
        mListener = listener;
    }

    public void invalidateCarousel() {
        if (mCoverFlowView != null) {

            // Recreates the adapter's images before invalidating, so the redraw picks up the
            // recreated images.
            mCoverFlowView.getAdapter().recreateImages();
            mCoverFlowView.invalidate();
        }
    }

    /**
     * Receives the raw top image index from imageOnTop, not reduced by the real count.
     */
    public interface OnCarousePageChanged {
        public void onCarousePageChanged(int pos);
    }

    public interface OnCarouselItemClickListener {
        public void onCarouselItemClick(Training training);
    }
}
