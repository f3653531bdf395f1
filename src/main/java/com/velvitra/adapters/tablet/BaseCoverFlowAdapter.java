package com.velvitra.adapters.tablet;

import android.graphics.Bitmap;

/**
 * Source of the images a {@link com.velvitra.views.CoverFlowView} draws. The view asks for the
 * bitmaps again on every redraw, so an adapter may return a placeholder first and the loaded
 * image later.
 */
public abstract class BaseCoverFlowAdapter {

    /**
     * Number of images in the cover flow, padding duplicates included.
     */
    public abstract int getCount();

    /**
     * The image at the position, or null when it cannot be drawn (nothing is drawn there then).
     */
    public abstract Bitmap getImage(int position);

    /**
     * Number of distinct items, without the padding duplicates.
     */
    public abstract int getRealCount();
}
