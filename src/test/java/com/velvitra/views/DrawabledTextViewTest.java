/*
 * Checks that DrawabledTextView reads its four dtvDrawable attributes and puts each drawable on
 * the matching side. It also checks that a DrawabledButton built from an empty attribute set under
 * the app theme still has a background. The attribute sets are built with Robolectric instead of
 * being inflated from a layout.
 */
package com.velvitra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.velvitra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawabledTextViewTest {

    @Test
    public void putsTheFourDrawablesGivenInXmlAtTheirSides() {
        // Each side gets a different drawable, so swapping any two sides fails the test.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dtvDrawableBottom, "@drawable/ic_pdf_24dp")
                .addAttribute(R.attr.dtvDrawableEnd, "@drawable/ic_heart_white_24dp")
                .addAttribute(R.attr.dtvDrawableStart, "@drawable/ic_close_circle_16dp")
                .addAttribute(R.attr.dtvDrawableTop, "@drawable/favorite_star_filled")
                .build();
        DrawabledTextView view = new DrawabledTextView(RuntimeEnvironment.getApplication(), attrs);

        // relative order: start, top, end, bottom
        Drawable[] drawables = view.getCompoundDrawablesRelative();
        // Index 0 is the start side, index 1 top, index 2 end and index 3 bottom.
        assertDrawable(R.drawable.ic_close_circle_16dp, drawables[0]);
        assertDrawable(R.drawable.favorite_star_filled, drawables[1]);
        assertDrawable(R.drawable.ic_heart_white_24dp, drawables[2]);
        assertDrawable(R.drawable.ic_pdf_24dp, drawables[3]);
    }

    @Test
    public void aButtonFromXmlKeepsTheButtonStyle() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // The theme wrapper gives the button AppTheme's attributes to resolve its style against.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        assertNotNull(new DrawabledButton(context, attrs).getBackground());
    }

    private static void assertDrawable(int expectedId, Drawable drawable) {
        assertNotNull(drawable);
        // Robolectric's shadow records the resource id a drawable was created from, which
        // identifies it without comparing drawable instances.
        assertEquals(expectedId, shadowOf(drawable).getCreatedFromResId());
    }
}
