package com.velvitra.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows that take the full width above the cells. Headers are added before
 * setAdapter, which wraps the adapter: each header fills one row (its first cell spans the row,
 * the other cells are empty), content cells keep the wrapped adapter's item ids, so a click
 * handler can use the id as the list position without counting the header cells.
 */
public class HeaderGridView extends GridView {

    /**
     * Header rows in the order they were added. Row i holds the grid positions i * columns up to i
     * * columns + columns - 1.
     */
    private final List<HeaderCell> mHeaders = new ArrayList<>();
    private HeaderAdapter mHeaderAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A view can sit in one header only. Adding it again throws, as FrameLayout.addView refuses a
     * view that already has a parent.
     */
    public void addHeaderView(View view) {
        mHeaders.add(new HeaderCell(getContext(), view));
        // Headers added after setAdapter shift every content position, so the wrapper announces a
        // change.
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unhooks the discarded wrapper from the previous adapter, which would otherwise keep it
        // alive and keep notifying it.
        if (mHeaderAdapter != null) {
            mHeaderAdapter.mAdapter.unregisterDataSetObserver(mHeaderAdapter.mObserver);
        }
        mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    /**
     * Lays the grid out again; the header rows are measured anew, so they take a changed header
     * height.
     */
    public void notifyDataSetChanged() {
        // A header whose height changed may not ask for a layout itself, so every header cell is
        // marked to be measured again.
        for (HeaderCell header : mHeaders) {
            header.forceLayout();
        }
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    private int getColumnCount() {
        // Before the first measure the count is not known yet (auto_fit)
        return Math.max(1, getNumColumns());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read before super.onMeasure, which can change the count under auto_fit.
        int columns = getNumColumns();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header rows hold one cell per column, so a new column count moves every position.
        if (columns != getNumColumns() && mHeaderAdapter != null && !mHeaders.isEmpty()) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * First cell of a header row: as wide as all the row's columns, so it spans the row.
     */
    private class HeaderCell extends FrameLayout {

        private final List<HeaderFiller> mFillers = new ArrayList<>();

        HeaderCell(Context context, View header) {
            super(context);
            addView(header);
        }

        /**
         * Fillers are made once per index and kept, so a position always gets the same view. Index
         * 0 is the row's second cell. The list only grows when the column count rises.
         */
        HeaderFiller getFiller(int index) {
            while (mFillers.size() <= index) {
                mFillers.add(new HeaderFiller(getContext(), this));
            }
            return mFillers.get(index);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid measures every cell at the column width
            int columns = getColumnCount();
            // For example, 3 columns of 100 px with 10 px spacing give 3 * 100 + 2 * 10 = 320 px,
            // the full row.
            int width = columns * MeasureSpec.getSize(widthMeasureSpec) + (columns - 1) * HeaderGridView.this.getHorizontalSpacing();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            // The fillers come after this cell in the row and take its new height
            for (HeaderFiller filler : mFillers) {
                filler.forceLayout();
            }
        }
    }

    /**
     * The other cells of a header row: empty and as tall as the header, as the grid takes a row's
     * height from its last cell.
     */
    private static class HeaderFiller extends View {

        private final View mHeader;

        HeaderFiller(Context context, View header) {
            super(context);
            mHeader = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Forwards the wrapped adapter's changes, so the grid lays out again with the
                // header cells still in front.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        private int getHeaderCellCount() {
            // For example, 2 headers on 3 columns take 6 cells, and content item 0 sits at grid
            // position 6.
            return mHeaders.size() * getColumnCount();
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCellCount();
            return position < headerCells ? null : mAdapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCellCount();
            return position < headerCells ? -1 : mAdapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are never enabled, so a single header makes this false.
            return mHeaders.isEmpty() && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCellCount();
            return position >= headerCells && mAdapter.isEnabled(position - headerCells);
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCellCount();
            // Header cells are the grid's own views: never recycled into content cells
            return position < headerCells ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : mAdapter.getItemViewType(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // ITEM_VIEW_TYPE_HEADER_OR_FOOTER is outside the counted types, so header cells add
            // none.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellCount();
            if (position >= headerCells) {
                return mAdapter.getView(position - headerCells, convertView, parent);
            }
            int columns = getColumnCount();
            // For example, with 3 columns, position 4 is header row 1 and filler 0, and position 3
            // is that header's spanning cell.
            HeaderCell header = mHeaders.get(position / columns);
            if (position % columns == 0) {
                return header;
            }
            return header.getFiller(position % columns - 1);
        }
    }
}
