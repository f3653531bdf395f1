package com.velvitra.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitra.R;

/**
 * A row of the navigation drawer: title, highlight for the selected entry, an indent for the
 * entries under JOIN and SHOP, and an arrow for those two (right when closed, down when open).
 */
public class MenuListItem extends FrameLayout {

    private TextView mTitle;
    private View mIndent;
    private ImageView mArrow;

    public MenuListItem(Context context) {
        super(context);
        // Attached to this view, so the layout's views become its children.
        LayoutInflater.from(context).inflate(R.layout.layout_menu_list_item, this, true);
        // The casts expect these ids to be a TextView and an ImageView in the layout.
        mTitle = (TextView) findViewById(R.id.menu_item_title);
        mIndent = findViewById(R.id.menu_item_indent);
        mArrow = (ImageView) findViewById(R.id.menu_item_arrow);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setHighlighted(boolean highlighted) {
        // Both states set background and typeface, so a row shown again unhighlighted loses the
        // gold and the bold.
        setBackgroundColor(highlighted ? getResources().getColor(R.color.forever_gold) : Color.TRANSPARENT);
        mTitle.setTypeface(null, highlighted ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void showIndentView() {
        mIndent.setVisibility(VISIBLE);
    }

    public void showRightArrow() {
        // Both arrows use the same view and only swap the image.
        mArrow.setImageResource(R.drawable.ic_arrow_right);
        mArrow.setVisibility(VISIBLE);
    }

    public void showDownArrow() {
        mArrow.setImageResource(R.drawable.ic_arrow_down);
        mArrow.setVisibility(VISIBLE);
    }
}
