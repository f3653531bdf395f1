/*
 * Renders one search result row with a title and a type icon, inflating its layout once at
 * construction and letting the caller set both afterwards.
 */
package com.velvitra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitra.R;

public class SearchListItem extends FrameLayout {

    private TextView mSearchTitle;
    private ImageView mSearchIcon;

    public SearchListItem(Context context) {
        this(context, null);
    }

    public SearchListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_search_item, this, true);

        mSearchTitle = (TextView) findViewById(R.id.search_item_title);
        mSearchIcon = (ImageView) findViewById(R.id.search_item_icon);
    }

    /**
     * Products hide the icon with INVISIBLE rather than GONE, which keeps its space so titles of
     * all types stay aligned. Codes other than 0, 1 and 2 change nothing, so a reused row keeps
     * the icon and visibility it had before.
     */
    public void setItemType(int mediaType){
        // 0 - Product
        if(mediaType==0) mSearchIcon.setVisibility(INVISIBLE);
        // 1 - Literature
        if(mediaType==1){
            mSearchIcon.setVisibility(VISIBLE);
            mSearchIcon.setImageResource(R.drawable.ic_pdf_24dp_gray);
        }
        // 2 - Media
        if(mediaType==2){
            mSearchIcon.setVisibility(VISIBLE);
            mSearchIcon.setImageResource(R.drawable.ic_play_original_gray_24dp);
        }
    }

    public void setTitle(String title) {
        mSearchTitle.setText(title);
    }

}
