/*
 * Supplies training items to a list view and narrows them by a type choice, a category choice and
 * a sort order held in fields. TrainingFilter builds the visible list from mTrainingList in three
 * steps: type, then category, then sort. publishResults swaps that list into
 * mFilteredTrainingList, which getCount, getItem and getView read. Favourite flags are written
 * onto the Training objects in the visible list whenever the favourites or the training list is
 * set, and a no-network flag dims rows whose content is not downloaded.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.velvitra.models.ui.FavoriteModel;
import com.velvitra.models.ui.Training;
import com.velvitra.views.AspectRatioTrainingListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingAdapter extends BaseAdapter {

    private static final String TAG = "TrainingAdapter";

    private Context mContext;
    private List<Training> mTrainingList;
    private List<Training> mFilteredTrainingList;
    private List<FavoriteModel> mFavoritesIdList;
    private TrainingFilter mFilter;
    /**
     * These filter keys are compared as plain strings in TrainingFilter and sortList. Category and
     * type start at their "all" keys, and a null sort key leaves items in their filtered order.
     */
    private String mFilterCategory;
    private String mFilterType;
    private String mFilterSort;
    private boolean noNetwork;

    public TrainingAdapter(final Context context, final List<Training> trainingList, final List<FavoriteModel> favoritesIdList) {
        this.noNetwork = false;
        mFilterCategory = "category-all-categories";
        mFilterType = "type-all-types-label";
        mFilter = new TrainingFilter();
        mContext = context;
        mTrainingList = trainingList;
        // The visible list starts as the same list object as the source, not a copy, until a
        // filter pass replaces it.
        this.mFilteredTrainingList = mTrainingList;
        this.mFavoritesIdList = favoritesIdList;
        // Marks favourites on the initial items so that rows carry the right flag from the first
        // bind.
        this.setFavoritesList(this.mFavoritesIdList);
    }

    @Override
    public int getCount() {
        return mFilteredTrainingList == null ? 0 : mFilteredTrainingList.size();
    }

    @Override
    public Object getItem(final int position) {
        return mFilteredTrainingList == null ? null : mFilteredTrainingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The flag is only stored here; rows pick up the new dimming the next time getView binds them.
     */
    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    public void setTrainingList(List<Training> trainingList) {
        this.mTrainingList = trainingList;
        // New data goes through the current type, category and sort choices at once.
        mFilter.publishResults(null, mFilter.performFiltering(null));
        // Favourites are reapplied after the pass so that items from the new source list get their
        // flags before the rows are redrawn.
        this.setFavoritesList(this.mFavoritesIdList);
        notifyDataSetChanged();
    }

    public void setFavoritesList(List<FavoriteModel> favoritesIdList) {
        this.mFavoritesIdList = favoritesIdList;
        // If either list is null, only the notification happens. A match is decided by
        // FavoriteModel.equals against a model built from the training's unique ID and 0L.
        if (this.mFavoritesIdList != null && this.mFilteredTrainingList != null) {
            for (int i = 0; i < this.mFilteredTrainingList.size(); i++) {
                Training tempTraining = this.mFilteredTrainingList.get(i);
                if (this.mFavoritesIdList.contains(new FavoriteModel(this.mFilteredTrainingList.get(i).getUniqueID(), 0L))) {
                    tempTraining.setFavorite(true);
                    this.mFilteredTrainingList.set(i, tempTraining);
                } else {
                    tempTraining.setFavorite(false);
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AspectRatioTrainingListItem trainingListItem;
        if (convertView == null) {
            trainingListItem = new AspectRatioTrainingListItem(mContext);
        } else {
            trainingListItem = (AspectRatioTrainingListItem) convertView;
        }

        Training training = mFilteredTrainingList.get(position);
        trainingListItem.bindTraining(training);

        // Rows are dimmed to 0.6 only while offline and for items that are not downloaded. The
        // else branch resets alpha because a recycled view may still carry 0.6 from an earlier
        // row.
        if (this.noNetwork && !training.isDownloaded()) {
            trainingListItem.setAlpha(0.6f);
        } else {
            trainingListItem.setAlpha(1.0f);
        }

        return trainingListItem;

    }

    public void applyCategoryFilter(String categoryFilter) {
        mFilterCategory = categoryFilter;
        mFilter.performFiltering(null);
    }

    public void applySortFilter(String sortFilter) {
        mFilterSort = sortFilter;
        mFilter.performFiltering(null);
    }

    public void applyTypeFilter(String typeFilter) {
        mFilterType = typeFilter;
        mFilter.performFiltering(null);
    }

    /**
     * Sorts the given list in place by mFilterSort and returns that same list. A null list, a null
     * key or an unknown key returns it unchanged. Title sorts use String.compareTo, which is
     * case-sensitive, so for example "Zinc" sorts before "acid".
     */
    private List<Training> sortList(List<Training> trainingList) {
        if (mFilterSort != null) {
            switch (mFilterSort) {
                case "sort-oldest-first-label":
                    if (trainingList != null) {
                        Collections.sort(trainingList, new Comparator<Training>() {
                            @Override
                            public int compare(Training training, Training other) {
                                // A missing publish date counts as Long.MAX_VALUE, so undated
                                // items sort last when oldest comes first and first when newest
                                // comes first; the items themselves are left unchanged.
                                Long date = training.getPublishDateUtc() == null ? Long.MAX_VALUE : training.getPublishDateUtc();
                                Long date1 = other.getPublishDateUtc() == null ? Long.MAX_VALUE : other.getPublishDateUtc();
                                return (date.compareTo(date1));
                            }
                        });
                    }
                    break;

                case "sort-newest-first-label":
                    if (trainingList != null) {
                        Collections.sort(trainingList, new Comparator<Training>() {
                            @Override
                            public int compare(Training training, Training other) {
                                Long date = training.getPublishDateUtc() == null ? Long.MAX_VALUE : training.getPublishDateUtc();
                                Long date1 = other.getPublishDateUtc() == null ? Long.MAX_VALUE : other.getPublishDateUtc();
                                return (date1.compareTo(date));
                            }
                        });
                    }
                    break;

                case "sort-a-z-label":
                    if (trainingList != null) {
                        Collections.sort(trainingList, new Comparator<Training>() {
                            @Override
                            public int compare(Training training, Training other) {
                                return (training.getTitle().compareTo(other.getTitle()));
                            }
                        });
                    }
                    break;

                case "sort-z-a-label":
                    if (trainingList != null) {
                        Collections.sort(trainingList, new Comparator<Training>() {
                            @Override
                            public int compare(Training training, Training other) {
                                return (other.getTitle().compareTo(training.getTitle()));
                            }
                        });
                    }
                    break;
            }
        }
        return trainingList;
    }

    /**
     * Adds every category of every source item to the caller's map with key and value swapped.
     * Example: {"k1": "Gels"} becomes {"Gels": "k1"}. When two items share a value, the later
     * item's key wins. mTrainingList must be non-null here.
     */
    public HashMap<String, String> getCategories(@NonNull HashMap<String, String> categoriesMap) {
        for (Training training : mTrainingList) {
            HashMap<String, String> categories = training.getCategories();
            for (Map.Entry<String, String> category : categories.entrySet()) {
                categoriesMap.put(category.getValue(), category.getKey());
            }
        }
        return categoriesMap;
    }

    public List<Training> getFilteredList() {
        // sortList works in place, so this also reorders the list the adapter shows, without
        // notifying the view.
        return sortList(mFilteredTrainingList);
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class TrainingFilter extends Filter {

        private static final String TAG = "TrainingFilter";

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();

            //step 1: filter by type
            List<Training> trainingList = new ArrayList<>();
            // A null type key yields an empty list, so nothing reaches the later steps. The
            // all-types key keeps every item, while the pdf and video keys keep only items whose
            // type equals "training_pdf" or "training_video".
            if (mFilterType != null) {
                if (mTrainingList != null) {
                    for (Training training : mTrainingList) {
                        if (mFilterType.equals("type-all-types-label")) {
                            trainingList.add(training);
                        }
                        if (mFilterType.equals("type-pdf-label") && training.getType().equals("training_pdf")) {
                            trainingList.add(training);
                        } else if (mFilterType.equals("type-videos-label") && training.getType().equals("training_video")) {
                            trainingList.add(training);
                        }
                    }
                }
            }

            //step 2: filter by category
            List<Training> trainingListFiltered = new ArrayList<>();
            for (Training training : trainingList) {
                // The category key is looked up among the keys of each item's category map. The
                // all-categories key keeps every item, and any other key keeps the items whose map
                // holds a non-null value under it.
                if (mFilterCategory.equals("category-all-categories")) {
                    trainingListFiltered.add(training);
                }
                if (training.getCategories().get(mFilterCategory) != null) {
                    trainingListFiltered.add(training);
                }
            }

            // Sorting comes last so that it orders only the items that survived both steps. The
            // count is read from the same list, and sorting does not change its size.
            result.values = sortList(trainingListFiltered);
            result.count = trainingListFiltered.size();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the caller's thread when setTrainingList calls it directly, and on the
            // main thread when the Filter framework calls it after filter().
            mFilteredTrainingList = (ArrayList<Training>) results.values;
            notifyDataSetChanged();
        }
    }
}
