/*
 * Feeds a ListView with search results grouped under three divider rows for products, training and
 * discover items, and narrows them by a typed query. The constructor builds the unfiltered rows
 * once. SearchFilter later rebuilds the rows by matching the lowercase query against each item's
 * name or title and its short description, and swaps the new rows in through publishResults. After
 * that, getCount, getItem and getView read only mFilteredSearchList. Each row's view type is
 * chosen from the class of its model, and getView builds or reuses a view that matches that type.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.velvitra.activities.MainActivity;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.BaseObject;
import com.velvitra.models.ui.SearchDividerModel;
import com.velvitra.models.ui.SearchNoResultModel;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.GeneralScreenApi;
import com.velvitra.views.SearchListDivider;
import com.velvitra.views.SearchListItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends BaseAdapter {

    /**
     * View type IDs returned by getItemViewType must stay within 0 to getViewTypeCount() - 1, so
     * the values 0, 1 and 2 match the count of 3.
     */
    private static final int VIEW_TYPE_BASE = 0;
    private static final int VIEW_TYPE_NO_RESULT = 1;
    private static final int VIEW_TYPE_DIVIDER = 2;

    private Context mContext;
    /**
     * The source lists are kept as given, and every filter pass reads from them, so a new query
     * starts from the full data rather than from the previous result.
     */
    private List<Training> mDiscoverSearchList;
    private List<ProductGSON> mProductSearchList;

    private SearchFilter searchFilter;
    /**
     * These are the rows the list actually shows, in display order: divider rows, product and
     * training models, and no-result rows. publishResults replaces the whole list instead of
     * editing it.
     */
    private ArrayList<BaseObject> mFilteredSearchList;
    private List<Training> mTrainingSearchList;

    public SearchResultsAdapter(Context context,
                                List<Training> trainingSearchList,
                                List<Training> discoverSearchList,
                                List<ProductGSON> productSearchList) {
        searchFilter = new SearchFilter();
        mFilteredSearchList = new ArrayList<>();
        mContext = context;
        mTrainingSearchList = trainingSearchList;
        mDiscoverSearchList = discoverSearchList;
        mProductSearchList = productSearchList;

        // A null source list gets no divider in this initial list, while an empty non-null list
        // gets a divider with nothing under it; no-result rows come only from the filter. Example:
        // null products, two trainings and one discover item give a Training divider, the two
        // trainings, a Discover divider and the item, for five rows.
        if (mProductSearchList != null) {
            mFilteredSearchList.add(new SearchDividerModel("Products"));
            mFilteredSearchList.addAll(mProductSearchList);
        }
        if (mTrainingSearchList != null) {
            mFilteredSearchList.add(new SearchDividerModel("Training"));
            mFilteredSearchList.addAll(mTrainingSearchList);
        }
        if (mDiscoverSearchList != null) {
            mFilteredSearchList.add(new SearchDividerModel("Discover"));
            mFilteredSearchList.addAll(mDiscoverSearchList);
        }
    }

    @Override
    public int getCount() {
        return mFilteredSearchList != null ? mFilteredSearchList.size() : 0;
    }

    @Override
    public BaseObject getItem(int position) {
        return mFilteredSearchList != null ? mFilteredSearchList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable across a filter pass that changes
        // the rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of VIEW_TYPE constants so that ListView keeps a separate
        // recycle pool for each type. That separation is what lets getView cast convertView to the
        // class its type uses.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // ProductGSON and Training both fall through to VIEW_TYPE_BASE, and getView tells them
        // apart again by class.
        BaseObject model = getItem(position);
        if (model instanceof SearchDividerModel) {
            return VIEW_TYPE_DIVIDER;
        } else if (model instanceof SearchNoResultModel) {
            return VIEW_TYPE_NO_RESULT;
        } else {
            return VIEW_TYPE_BASE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_BASE:
                final SearchListItem searchListItem;
                // A non-null convertView came from a row of this same view type, so the cast to
                // SearchListItem holds.
                if (convertView == null) {
                    searchListItem = new SearchListItem(mContext);
                } else {
                    searchListItem = (SearchListItem) convertView;
                }

                BaseObject model = mFilteredSearchList.get(position);
                if (model instanceof ProductGSON) {
                    ProductGSON product = (ProductGSON) model;
                    searchListItem.setTitle(product.getName());
                    // Products get item type 0. Training and discover items below get 1 when their
                    // type is exactly "training_pdf" and 2 for any other type.
                    searchListItem.setItemType(0);
                }
                if (model instanceof Training) {
                    Training training = (Training) model;
                    if (model.isDiscover()) {
                        searchListItem.setTitle(training.getTitle());
                        searchListItem.setItemType(training.getType().equals("training_pdf") ? 1 : 2);
                    } else {
                        searchListItem.setTitle(training.getTitle());
                        searchListItem.setItemType(training.getType().equals("training_pdf") ? 1 : 2);
                    }
                }

                return searchListItem;

            case VIEW_TYPE_NO_RESULT:
                // No-result rows always get a fresh view, and convertView is not reused here.
                final SearchListItem searchListEmptyItem = new SearchListItem(mContext);
                SearchNoResultModel searchNoResultModel = (SearchNoResultModel) mFilteredSearchList.get(position);
                searchListEmptyItem.setTitle(searchNoResultModel.getNoResultText());
                searchListEmptyItem.setItemType(0);
                return searchListEmptyItem;

            case VIEW_TYPE_DIVIDER:
                final SearchListDivider searchListDivider;
                if (convertView == null) {
                    searchListDivider = new SearchListDivider(mContext);
                } else {
                    searchListDivider = (SearchListDivider) convertView;
                }
                SearchDividerModel dividerModel = (SearchDividerModel) mFilteredSearchList.get(position);
                searchListDivider.setDividerTitle(dividerModel.getDividerText());
                return searchListDivider;

            default:
                return null;
        }
    }

    /**
     * Serializes the item to JSON with Gson under a string extra and broadcasts it. Only receivers
     * holding MainActivity.BROADCAST_PERMISSION can receive it.
     */
    private void openTrainingDetails(Training training) {
        Intent intent = new Intent("anything.com.com.CHECK_CURRENT_PAGE_ITEM");
        Bundle bundle = new Bundle();
        bundle.putString("training", new Gson().toJson(training));
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
        Log.d("FragmentPage", "SEND BROADCAST: ");
    }

    private void openProductsDetails(ProductGSON product) {
        Intent intent = new Intent("velvitra.com.OPEN_PRODUCT_DETAILS");
        Bundle bundle = new Bundle();
        bundle.putString("product", new Gson().toJson(product));
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
        Log.d("FragmentPage", "SEND BROADCAST: ");
    }

    public SearchFilter getSearchFilter() {
        return searchFilter;
    }

    /**
     * Runs the search filter, which publishes its results to the shown list like
     * getSearchFilter().filter(...).
     */
    public void filter(String text) {
        // Filter.filter queues the work: performFiltering runs on a worker thread and
        // publishResults later runs on the main thread, so the rows have not changed yet when this
        // call returns.
        searchFilter.filter(text);
    }

    /**
     * Rebuilds the visible rows for a query from the three source lists and the cached no-result
     * label, and writes only mFilteredSearchList.
     */
    public class SearchFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // The label is fetched on each pass and placed in every section that has a source list
            // but no match.
            String noResultLabel = GeneralScreenApi.getFromCache(mContext).getSearchNoResult();

            // A null query stays "", and since every string contains "", an empty query keeps
            // every item that does not throw while being checked. The cast requires the constraint
            // to be a String.
            String filter = "";
            if (constraint != null) {
                filter = ((String) constraint).toLowerCase();
            }

            FilterResults result = new FilterResults();
            ArrayList<BaseObject> filteredArrayList = new ArrayList<>();
            int resultCount = 0;

            // Unlike in the constructor, each divider is added even when its source list is null,
            // so all three headings always show after filtering.
            filteredArrayList.add(new SearchDividerModel("Products"));
            if (mProductSearchList != null) {
                resultCount = 0;
                for (ProductGSON product : mProductSearchList) {
                    // An item with a null name, title or description throws here. The exception is
                    // printed and only that item is skipped, so one bad record does not end the
                    // pass.
                    try {
                        if (product.getName().toLowerCase().contains(filter) ||
                                product.getShortDescription().toLowerCase().contains(filter)) {
                            filteredArrayList.add(product);
                            resultCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // resultCount is reset for each section, so a no-result row marks only the section
                // that came up empty. Example: a query matching one product and no training gives
                // the Products divider, the product, the Training divider and then a no-result
                // row.
                if (resultCount == 0) {
                    filteredArrayList.add(new SearchNoResultModel(noResultLabel));
                }
            }

            filteredArrayList.add(new SearchDividerModel("Training"));
            if (mTrainingSearchList != null) {
                resultCount = 0;
                for (Training training : mTrainingSearchList) {
                    try {
                        if (training.getTitle().toLowerCase().contains(filter) ||
                                training.getShortDescription().toLowerCase().contains(filter)) {
                            filteredArrayList.add(training);
                            resultCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (resultCount == 0) {
                    filteredArrayList.add(new SearchNoResultModel(noResultLabel));
                }
            }

            filteredArrayList.add(new SearchDividerModel("Discover"));
            if (mDiscoverSearchList != null) {
                resultCount = 0;
                for (Training training : mDiscoverSearchList) {
                    try {
                        if (training.getTitle().toLowerCase().contains(filter.toLowerCase()) ||
                                training.getShortDescription().toLowerCase().contains(filter.toLowerCase())) {
                            filteredArrayList.add(training);
                            resultCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (resultCount == 0) {
                    filteredArrayList.add(new SearchNoResultModel(noResultLabel));
                }
            }

            result.values = filteredArrayList;
            result.count = filteredArrayList.size();

            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The cast recovers the ArrayList that performFiltering stored in values.
            // notifyDataSetChanged then makes the ListView re-read getCount and getView.
            if (results != null) {
                mFilteredSearchList = (ArrayList<BaseObject>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
