/*
 * A SubmitProcessButton from the processbutton library that sets its text typeface to Roboto Bold
 * from the app's font resources at construction time.
 */
package com.velvitra.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.velvitra.R;

public class ForeverSubmitProcessButton extends SubmitProcessButton {
    public ForeverSubmitProcessButton(Context context) {
        super(context);
        init(context, null);
    }

    public ForeverSubmitProcessButton(Context context, AttributeSet attr) {
        super(context, attr);
        // The XML attributes go to the superclass, but init receives null and reads no attributes
        // itself.
        init(context, null);
    }

    public ForeverSubmitProcessButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context, null);
    }

    /**
     * ResourcesCompat.getFont loads the bundled font through the support library, so every
     * constructor path applies the same bold typeface.
     */
    private void init(Context context, AttributeSet attrs) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.roboto_bold);
        setTypeface(typeface);
    }
}
