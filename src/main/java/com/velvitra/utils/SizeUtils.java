package com.velvitra.utils;

import android.content.Context;

import com.velvitra.R;

/**
 * Screen size class, read from the bool resource is_tablet (true from sw600dp on), the same
 * qualifier that picks the tablet layouts.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static boolean isTablet(Context context) {
        // Read on every call from the context's resources; nothing is cached here.
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
}
