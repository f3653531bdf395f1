package com.velvitra.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TrainingListItem whose height follows its width at the app's image ratio (352:667, as in
 * FixedAspectRatioImageView), so that grid and strip cells line up whatever image they show.
 */
public class AspectRatioTrainingListItem extends TrainingListItem {

    public AspectRatioTrainingListItem(Context context) {
        super(context);
    }

    public AspectRatioTrainingListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored, and integer division truncates: width 1000 gives
        // height 527 (352000 / 667 = 527.7).
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width * 352 / 667, MeasureSpec.EXACTLY));
    }
}
