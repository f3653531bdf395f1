package com.velvitra.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.velvitra.adapters.tablet.BaseCoverFlowAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Cover flow over the adapter's bitmaps: the top image in the centre, its neighbours smaller at
 * each side, endless in both directions. A drag or fling brings another image to the top; a tap on
 * the top image is reported to the listener, and so is the top image once the flow settles.
 */
public class CoverFlowView<T extends BaseCoverFlowAdapter> extends View {

    /** Share of the width the top image may take. */
    private static final float TOP_WIDTH = 0.5f;
    /** Size lost per slot away from the top. */
    private static final float SCALE_STEP = 0.25f;
    /** Slots further than this from the centre are not drawn. */
    private static final float MAX_DISTANCE = 1.75f;
    /** How far a fling carries on, in seconds of its release speed. */
    private static final float FLING_TIME = 0.25f;
    /**
     * Caps a fling at five images either way, however fast.
     */
    private static final int MAX_FLING_ITEMS = 5;
    private static final int SETTLE_DURATION = 300;

    private T mAdapter;
    private CoverFlowListener<T> mListener;
    /** Scroll position in images: its rounded value is the top slot. */
    private float mOffset;
    private ValueAnimator mAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mRect = new RectF();
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownOffset;
    private boolean mDragging;

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(T adapter) {
        stopAnimation();
        mAdapter = adapter;
        mOffset = 0;
        invalidate();
    }

    public T getAdapter() {
        return mAdapter;
    }

    public void setCoverFlowListener(CoverFlowListener<T> listener) {
        mListener = listener;
    }

    /**
     * Puts the image at the position on top at once.
     */
    public void setSelection(int position) {
        stopAnimation();
        // Wrapped into range: with 5 images, 7 gives 2 and -1 gives 4.
        mOffset = wrap(position);
        invalidate();
        reportTopImage();
    }

    public int getTopImageIndex() {
        // Nearest slot, wrapped: offset 4.6 with 5 images rounds to 5, which is image 0.
        return wrap(Math.round(mOffset));
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int wrap(int slot) {
        int count = getCount();
        // Java's % keeps the sign, hence the extra + count: -1 % 5 is -1, then 4. An empty adapter
        // gives 0 instead of dividing by zero.
        return count == 0 ? 0 : (slot % count + count) % count;
    }

    /** Distance between the centres of neighbouring slots. */
    private float getSpacing() {
        // A quarter of the content width (800 px gives 200); never below 1, as drags divide by it
        // before layout.
        return Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / 4f);
    }

    /**
     * Bounds of a bitmap drawn in the slot at the distance from the centre; the top image fits
     * the height and half the width.
     */
    private RectF getBounds(Bitmap bitmap, float distance, RectF out) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: content 800x400 and a 400x400 bitmap give fit 1; one slot out it is drawn at
        // 0.75, 200 px right of centre.
        float fit = Math.min(width * TOP_WIDTH / bitmap.getWidth(), height / bitmap.getHeight());
        // Drawn slots stay within MAX_DISTANCE, so this factor is 0.5625 or more and never reaches
        // 0.
        float scale = fit * (1 - SCALE_STEP * Math.abs(distance));
        float cx = getPaddingLeft() + width / 2 + distance * getSpacing();
        float cy = getPaddingTop() + height / 2;
        float halfW = bitmap.getWidth() * scale / 2;
        float halfH = bitmap.getHeight() * scale / 2;
        out.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getCount() > 0 && getWidth() > 0 && getHeight() > 0) {
            int centre = Math.round(mOffset);
            List<Integer> slots = new ArrayList<>();
            // Five candidates at most; offset 2.3 keeps slots 1 to 4 (distances 1.3 to 1.7) and
            // drops slot 0 at 2.3.
            for (int slot = centre - 2; slot <= centre + 2; slot++) {
                if (Math.abs(slot - mOffset) <= MAX_DISTANCE) {
                    slots.add(slot);
                }
            }
            // Farthest first, so that nearer images cover them
            Collections.sort(slots, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Float.compare(Math.abs(b - mOffset), Math.abs(a - mOffset));
                }
            });
            for (int slot : slots) {
                // Slots wrap, so with fewer than five images one image can be drawn in several
                // slots.
                Bitmap bitmap = mAdapter.getImage(wrap(slot));
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, getBounds(bitmap, slot - mOffset, mRect), mPaint);
                }
            }
        }
        if (mListener != null) {
            mListener.invalidationCompleted();
        }
    }

    /**
     * Bounds of the top image, or null when it has none (no adapter, no size or no bitmap).
     */
    private RectF getTopImageBounds() {
        if (getCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = mAdapter.getImage(getTopImageIndex());
        // While moving, the top image sits off centre by the fraction of the offset.
        return bitmap == null ? null : getBounds(bitmap, Math.round(mOffset) - mOffset, new RectF());
    }

    private void reportTopImage() {
        if (mListener != null && mAdapter != null) {
            RectF bounds = getTopImageBounds();
            if (bounds == null) {
                // An empty rectangle, so the listener hears of the top image even without bounds.
                bounds = new RectF();
            }
            mListener.imageOnTop(this, getTopImageIndex(), bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            // Not consumed, so the parent gets the gesture while there is nothing to show.
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                mDownX = event.getX();
                mDownOffset = mOffset;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    // Keeps a list around the flow from taking the gesture over
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // Dragging right shows earlier images: spacing 200 and dx 300 take offset 0 to
                    // -1.5.
                    mOffset = mDownOffset - dx / getSpacing();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Sign turned so a leftward fling moves forward: -2000 px/s at spacing 200
                    // gives 2.5 images.
                    float items = -mVelocityTracker.getXVelocity() * FLING_TIME / getSpacing();
                    items = Math.max(-MAX_FLING_ITEMS, Math.min(MAX_FLING_ITEMS, items));
                    // The target may lie outside 0..count-1; settle wraps it at the end.
                    settle(Math.round(mOffset + items));
                } else {
                    onTap(event.getX(), event.getY());
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle(Math.round(mOffset));
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    private void onTap(float x, float y) {
        RectF top = getTopImageBounds();
        if (top != null && top.contains(x, y)) {
            if (mListener != null) {
                mListener.topImageClicked(this, getTopImageIndex());
            }
            performClick();
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            // Cleared before cancel, which ends the animator at once; its end listener then finds
            // a different mAnimator and reports nothing.
            mAnimator = null;
            animator.cancel();
        }
    }

    /**
     * Moves to the slot and reports the new top image when there.
     */
    private void settle(final int slot) {
        stopAnimation();
        final ValueAnimator animator = ValueAnimator.ofFloat(mOffset, slot);
        animator.setDuration(SETTLE_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled settle gave way to a new gesture or selection
                if (mAnimator == animator) {
                    mAnimator = null;
                    // Wrapped back into range; the same image stays on top, so nothing visibly
                    // jumps.
                    mOffset = wrap(slot);
                    invalidate();
                    reportTopImage();
                }
            }
        });
        // Set before start so the end listener recognises this run as the current one.
        mAnimator = animator;
        animator.start();
    }

    public interface CoverFlowListener<V extends BaseCoverFlowAdapter> {
        void imageOnTop(CoverFlowView<V> coverFlowView, int position, float left, float top, float right, float bottom);

        void topImageClicked(CoverFlowView<V> coverFlowView, int position);

        void invalidationCompleted();
    }
}
