/*
 * Shows favorite trainings in a list, narrowed by type and category and ordered by a sort key. The
 * apply methods store keys in the adapter's fields. FavoriteFilter reads those fields when it
 * runs, builds a new filtered and sorted list, and on publishing swaps it into
 * mFilteredFavoriteList and notifies the list. getCount, getItem and getView read only that
 * filtered list. While noNetwork is set, rows whose training is not downloaded are drawn dimmed.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.velvitra.models.ui.Training;
import com.velvitra.views.AspectRatioTrainingListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter {

	private List<Training> mFavoriteList;
	private List<Training> mFilteredFavoriteList;
	private Context mContext;
	private FavoriteFilter mFilter = new FavoriteFilter();
	private String mFilterCategory = "category-all-favorites";
	private String mFilterType = "type-all-types-label";
	private int mSortFilterIndex = 0;
	/**
	 * Starts null, so until a sort key is applied sortList keeps the order of mFavoriteList.
	 */
	private String mFilterSort;
	private static final String TAG = "FavoritesAdapter";
	private boolean[] mHiddenEntries;
	public static final String TYPE_TRAINING = "TYPE TRAINING";
	public static final String TYPE_PRODUCT = "TYPE PRODUCT";
	//Set of constants to handle different views
	public static final int VIEW_TYPE_PRODUCT = 0;
	public static final int VIEW_TYPE_TRAINING = 1;
	private boolean noNetwork = false;

	public FavoritesAdapter(Context context, List<Training> favoriteList) {
		mContext = context;
		mFavoriteList = favoriteList;
		// Until a filter result is published, the filtered list is the caller's own list object,
		// not a copy.
		mFilteredFavoriteList = mFavoriteList;
		mHiddenEntries = new boolean[mFilteredFavoriteList.size()];
	}

	/**
	 * Filter class that narrows the favorites by the selected type and
	 * category, then sorts them by the selected sort order.
	 * 
	 */
	private class FavoriteFilter extends Filter {
		private static final String TAG = "FavoriteFilter";
		@Override
		protected FilterResults performFiltering(CharSequence filterString) {
			// filterString is ignored; the result depends only on mFilterType, mFilterCategory and
			// mFilterSort as they stand when this runs.
			FilterResults results = new FilterResults();
			List<Training> tempList = new ArrayList<>();
			List<Training> finalList = new ArrayList<>();
			// filter on the TYPE by iterating over the entire list of faves
			if (mFilterType != null) {
				for (Training fave : mFavoriteList) {
					// add all of them for the "All" case
					if (mFilterType.equals("type-all-types-label")) {
						tempList.add(fave);
					}
					if (mFilterType.equals("type-pdf-label")) {
						if (fave.getType().equals("training_pdf"))
							tempList.add(fave);
					} else if (mFilterType.equals("type-videos-label")) {
						if (fave.getType().equals("training_video"))
							tempList.add(fave);
					}
				}
			}

			// Filter the list based on the category
			for (Training fave : tempList) {

				// The default category key on the field is "category-all-favorites", so filtering
				// before a category is chosen keeps every favorite.
				if (mFilterCategory.equals("category-all-favorites")) {
					finalList.add(fave);
				}
				if (mFilterCategory.equals("category-training") && !fave.isDiscover()) {
					finalList.add(fave);
				}
				if (mFilterCategory.equals("category-discover") && fave.isDiscover()) {
					finalList.add(fave);
				}

			}

			results.values = sortList(finalList);
			results.count = finalList.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence filterString, FilterResults filterResults) {
			// The cast holds because performFiltering stores the ArrayList returned by sortList;
			// the field now points at that new list.
			mFilteredFavoriteList = (ArrayList<Training>) filterResults.values;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return (mFilteredFavoriteList == null) ? 0 : mFilteredFavoriteList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mFilteredFavoriteList == null) ? null : mFilteredFavoriteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		int type = getItemViewType(index);
		AspectRatioTrainingListItem trainingListItem;
		if (view == null) {
			trainingListItem = new AspectRatioTrainingListItem(mContext);
		} else {
			trainingListItem = (AspectRatioTrainingListItem) view;
		}

		Training training = mFilteredFavoriteList.get(index);
		trainingListItem.bindTraining(training);

		// The else branch resets alpha because a recycled row may still carry 0.6 from an earlier
		// training.
		if (noNetwork && !training.isDownloaded()) {
			trainingListItem.setAlpha(0.6f);
		} else {
			trainingListItem.setAlpha(1);
		}

		return trainingListItem;
	}

	/**
	 * Stores the category key that FavoriteFilter reads; the shown list changes only when a filter
	 * result is published, as calling filter on getFilter() does.
	 */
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
		notifyDataSetChanged();
	}

	private List<Training> sortList(List<Training> list) {
		// A null or unrecognised sort key returns the list in the order it came in; each known key
		// sorts it in place.
		if (mFilterSort != null) {
			switch (mFilterSort) {
			case "sort-newest-first-label":
				if (list != null) {
					Collections.sort(list, new Comparator<Training>() {
						public int compare(Training a, Training b) {
							// A missing fave moment counts as Long.MAX_VALUE, leaving the Training
							// unchanged, and puts undated items first for newest-first and last for
							// oldest-first.
							Long x = a.getFaveMoment() == null ? Long.MAX_VALUE : a.getFaveMoment();
							Long y = b.getFaveMoment() == null ? Long.MAX_VALUE : b.getFaveMoment();

							// Descending by moment: moments 100, 300 and none sort as none, 300,
							// 100; the oldest-first case below gives 100, 300, none.
							return y.compareTo(x);
						}
					});
				}
				break;

			case "sort-oldest-first-label":
				if (list != null) {
					Collections.sort(list, new Comparator<Training>() {
						public int compare(Training a, Training b) {
							Long x = a.getFaveMoment() == null ? Long.MAX_VALUE : a.getFaveMoment();
							Long y = b.getFaveMoment() == null ? Long.MAX_VALUE : b.getFaveMoment();

							return x.compareTo(y);
						}
					});
				}
				break;

			case "sort-a-z-label":
				if (list != null) {
					Collections.sort(list, new Comparator<Training>() {
						public int compare(Training a, Training b) {
							// String.compareTo orders by character code, so uppercase titles sort
							// before lowercase ones: 'Zeta' comes before 'apple'.
							return a.getTitle().compareTo(b.getTitle());
						}
					});
				}
				break;

			case "sort-z-a-label":
				if (list != null) {
					Collections.sort(list, new Comparator<Training>() {
						public int compare(Training a, Training b) {
							return b.getTitle().compareTo(a.getTitle());
						}
					});
				}
				break;

			default:
				break;
			}
		}

		return list;
	}

	public List<Training> getFilteredList() {
		return mFilteredFavoriteList;
	}

	public Filter getFilter() {
		return mFilter;
	}

	public boolean isNoNetwork() {
		return noNetwork;
	}

	public void setNoNetwork(boolean noNetwork) {
		// Does not refresh the list; rows show the new value the next time getView binds them.
		this.noNetwork = noNetwork;
	}
}
