package com.velvitra.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the app's fragment pager adapters; the support library's FragmentStatePagerAdapter
 * does the fragment handling.
 */
public abstract class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Subclasses pass their FragmentManager here; the support library adapter keeps and restores
     * each page fragment's state through it.
     */
    public MyFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
