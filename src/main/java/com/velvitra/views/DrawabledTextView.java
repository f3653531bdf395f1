/*
 * A text view that reads up to four compound drawables (start, end, top, bottom) from its XML
 * attributes and places them around its text. It works like DrawabledButton: init runs only when
 * attributes exist. On Lollipop and newer the drawables are read directly from the TypedArray.
 * Older platforms resolve resource ids through AppCompatResources so vector drawables load.
 */
package com.velvitra.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velvitra.R;

public class DrawabledTextView extends AppCompatTextView {

    public DrawabledTextView(Context context) {
        this(context, null);
    }

    public DrawabledTextView(Context context, @Nullable AttributeSet attrs) {
        // Passes 0 as the default style attribute, so no theme default style is looked up, unlike
        // DrawabledButton, which passes buttonStyle.
        this(context, attrs, 0);
    }

    public DrawabledTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawabledTextView);

            Drawable start = null, end = null, bottom = null, top = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                start = a.getDrawable(R.styleable.DrawabledTextView_dtvDrawableStart);
                end = a.getDrawable(R.styleable.DrawabledTextView_dtvDrawableEnd);
                bottom = a.getDrawable(R.styleable.DrawabledTextView_dtvDrawableBottom);
                top = a.getDrawable(R.styleable.DrawabledTextView_dtvDrawableTop);
            } else {
                int startId, endId, bottomId, topId;
                // -1 is the default for an unset attribute; only ids other than -1 are turned into
                // drawables, and the rest stay null.
                startId = a.getResourceId(R.styleable.DrawabledTextView_dtvDrawableStart, -1);
                endId = a.getResourceId(R.styleable.DrawabledTextView_dtvDrawableEnd, -1);
                bottomId = a.getResourceId(R.styleable.DrawabledTextView_dtvDrawableBottom, -1);
                topId = a.getResourceId(R.styleable.DrawabledTextView_dtvDrawableTop, -1);
                if (startId != -1) {
                    start = AppCompatResources.getDrawable(context, startId);
                }
                if (endId != -1) {
                    end = AppCompatResources.getDrawable(context, endId);
                }
                if (bottomId != -1) {
                    bottom = AppCompatResources.getDrawable(context, bottomId);
                }
                if (topId != -1) {
                    top = AppCompatResources.getDrawable(context, topId);
                }
            }

            // On JELLY_BEAN_MR1 and newer, relative placement mirrors start and end for
            // right-to-left layouts. Older versions always put start on the left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
            }

            // Recycled only inside the attrs check, because the TypedArray is obtained only there.
            a.recycle();
        }
    }
}
