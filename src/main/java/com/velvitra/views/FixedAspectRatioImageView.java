/*
 * An ImageView whose height always follows its measured width at a 352:667 ratio, ignoring the
 * height its parent offers.
 */
package com.velvitra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FixedAspectRatioImageView extends ImageView {
    private static final String TAG = "FixedAspectRatioImageView";

    public FixedAspectRatioImageView(Context context) {
        super(context);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        // Integer division rounds down: width 1080 gives 380160 / 667 = 569, and width 667 gives
        // exactly 352.
        height = (width * 352) / 667;
        // Both dimensions are forced to EXACTLY, so the image view is sized to the computed box
        // whatever the width spec's mode was.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
