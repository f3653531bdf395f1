/*
 * Gives video thumbnails a layout box in widescreen proportions.
 */
package com.velvitra.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Maintains the height:width aspect ratio of 9:16
 */
public class VideoImageView extends AppCompatImageView {

    public VideoImageView(Context context) {
        super(context);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // 0.5625 is 9/16: a 320-pixel width yields round(180.0) = 180 in height, and the height
        // spec is ignored.
        int height = Math.round(width * 0.5625f);
        setMeasuredDimension(width, height);
    }
}
