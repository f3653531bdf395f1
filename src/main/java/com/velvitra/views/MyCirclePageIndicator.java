package com.velvitra.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.velvitra.R;

/**
 * A row of dots, one per page of the given ViewPager, with the current page's dot highlighted.
 * The page count is read from the pager's adapter on every draw, so it follows adapter changes.
 */
public class MyCirclePageIndicator extends View {

    // Grey shows both on the carousel images and on the white page below the cover flow
    private static final int DOT_COLOR = Color.rgb(189, 189, 189);

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentItem;

    public MyCirclePageIndicator(Context context) {
        this(context, null);
    }

    public MyCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp radius, so at density 2 each dot is 8 px across its radius.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mDotPaint.setColor(DOT_COLOR);
        mCurrentPaint.setColor(getResources().getColor(R.color.forever_gold));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Highlights the position the pager reports.
                setCurrentItem(position);
            }
        });
        invalidate();
    }

    public void setCurrentItem(int item) {
        // An item outside 0 to count - 1 highlights no dot.
        mCurrentItem = item;
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // For example, 3 dots with r = 8 px need (15 - 3) * 8 = 96 px. With no pages, max(0, ...)
        // keeps -3r out of the width.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, count * 5 - 3) * mRadius);
        // The + 1 makes up for the cast cutting off the fraction of 2r.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Dots 2r wide with gaps of 3r, the whole row centred in the view
        float step = 5 * mRadius;
        float rowWidth = (count * 5 - 3) * mRadius;
        // When the view is narrower than the row, left is smaller than the padding and the dots
        // are cut evenly on both sides.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Dot i is centred at left + r + 5r * i, for example 8, 48 and 88 px from left with r
            // = 8.
            canvas.drawCircle(left + mRadius + i * step, cy, mRadius, i == mCurrentItem ? mCurrentPaint : mDotPaint);
        }
    }
}
