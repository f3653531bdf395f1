/*
 * Shows a titled header row that separates groups in a search list; its layout is inflated once in
 * the constructor chain, and the caller then sets the title text.
 */
package com.velvitra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvitra.R;

public class SearchListDivider extends FrameLayout {

    private TextView mSearchTitle;

    public SearchListDivider(Context context) {
        this(context, null);
    }

    public SearchListDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchListDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_search_divider_item, this, true);

        mSearchTitle = (TextView) findViewById(R.id.search_item_divider_title);
    }

    /**
     * Replaces any earlier title, so the same divider can be reused for another group.
     */
    public void setDividerTitle(String title) {
        mSearchTitle.setText(title);
    }

}
