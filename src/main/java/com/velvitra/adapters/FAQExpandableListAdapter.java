/*
 * Shows FAQ entries as an expandable list in which each group is a question and its single child
 * is the answer. A Filter narrows the list by category. The unfiltered list is kept apart from the
 * shown list, so each filter pass starts again from every entry. performFiltering builds a new
 * list, and publishResults swaps it in and redraws. Both lists start as the same list passed to
 * the constructor.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.models.ui.FAQModel;

import java.util.ArrayList;
import java.util.List;

public class FAQExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

    private static final String TAG = "FAQListAdapter";

    Context mContext;
    /**
     * This is the shown list, which publishResults replaces; mOriginalFAQList is only read during
     * filtering and is never changed here.
     */
    List<FAQModel> mFilteredFAQList;
    List<FAQModel> mOriginalFAQList;
    private FAQFilter mFilter = new FAQFilter();

    public FAQExpandableListAdapter(Context context, List<FAQModel> resultsFAQList) {
        this.mContext = context;
        mOriginalFAQList = resultsFAQList;
        mFilteredFAQList = resultsFAQList;
    }

    @Override
    public int getGroupCount() {
        return mFilteredFAQList == null ? 0 : mFilteredFAQList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has exactly one child, its answer, so child ids reuse the group position.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFilteredFAQList == null ? null : mFilteredFAQList.get(groupPosition).getQuestion();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFilteredFAQList == null ? null : mFilteredFAQList.get(groupPosition).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change after each filter, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Each call inflates a new view and ignores convertView, so group rows are never recycled.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View layoutFAQGroupListItem =  inflater.inflate(R.layout.layout_faq_group_list_item, null);
        TextView groupText = (TextView) layoutFAQGroupListItem.findViewById(R.id.faq_group_text);
        ImageView groupArrow = (ImageView) layoutFAQGroupListItem.findViewById(R.id.faq_group_arrow);
        groupText.setText((CharSequence) getGroup(groupPosition));
        // An expanded group gets the highlighted background and its arrow turned 180 degrees;
        // collapsing the group restores both.
        if (isExpanded) {
            layoutFAQGroupListItem.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.faq_fragment_item_background_highlighted));
            groupArrow.setRotation(180f);
        } else {
            layoutFAQGroupListItem.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.faq_fragment_item_background));
            groupArrow.setRotation(0f);
        }
        return layoutFAQGroupListItem;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View layoutFAQChildListItem =  inflater.inflate(R.layout.layout_faq_child_list_item, null);

        TextView childText = (TextView) layoutFAQChildListItem.findViewById(R.id.faq_child_text);
        childText.setText((String) getChild(groupPosition, childPosition));
        // Makes links in the answer text clickable.
        childText.setMovementMethod(LinkMovementMethod.getInstance());
        return layoutFAQChildListItem;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers cannot be selected as list items.
        return false;
    }

    public List<CharSequence> getCategories() {
        // Always returns a new, empty list.
        return new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class FAQFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterString) {
            // Runs on the Filter's worker thread, so it only reads mOriginalFAQList and builds a
            // fresh list instead of changing the shown one.
            String filter = filterString.toString();
            FilterResults results = new FilterResults();
            Log.d(TAG, "performFiltering:filterString " + filter);
            final List<FAQModel> list = new ArrayList<>();

            for (FAQModel model : mOriginalFAQList) {
                // The constant "category-all-categories" keeps every entry. The comparison uses
                // the original CharSequence, so it matches only when the caller passed a String.
                if (filterString.equals("category-all-categories")) {
                    list.add(model);
                }
                // Otherwise an entry is kept when its categories map has a non-null value under
                // the filter text as the key.
                if (model.getCategories().get(filter) != null) {
                    list.add(model);
                }
            }
            results.values = list;
            results.count = list.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread: it replaces the shown list and redraws the groups, and
            // leaves the original list as it was.
            mFilteredFAQList = (ArrayList<FAQModel>)results.values;
            notifyDataSetChanged();

        }
    }
}
