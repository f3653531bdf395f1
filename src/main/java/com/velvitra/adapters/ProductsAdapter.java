/*
 * Holds products for a list view: setProductsList sorts the given list in place by sequence and
 * marks favourites, getView binds each product to a ProductListItem, and ProductFilter narrows the
 * products by category code and orders them by publish date. mProductsList keeps the full set,
 * while mFilteredProductsList is what the adapter shows; both start as the same list object, and
 * publishResults replaces only the filtered one. getCategoriesMap supplies the label-to-code pairs
 * whose codes the filter compares.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.FavoriteModel;
import com.velvitra.models.ui.Product;
import com.velvitra.views.ProductListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class ProductsAdapter extends BaseAdapter {
    private int mSortFilterIndex = 0;
    private List<ProductGSON> mProductsList;
    private Context mContext;
    private List<ProductGSON> mFilteredProductsList;
    private String mFilterCategory;
    private ProductFilter filter = new ProductFilter();
    private List<FavoriteModel> mFavoritesIdList;
    private int VIEW_TYPE_TRAINING = 1;
    private boolean[] mHiddenEntries;

    public List<ProductGSON> getFilteredProductsList() {
        return mFilteredProductsList;
    }

    public ProductsAdapter(Context pContext, List<ProductGSON> pProducts, List<FavoriteModel> pFavourites, OnFavoriteListener pFavoriteListener) {
        mContext = pContext;
        mFavoritesIdList = pFavourites;
        setProductsList(pProducts);
    }


    /**
     * Both fields point to the caller's list, so the sort below reorders that list as well.
     */
    public void setProductsList(List<ProductGSON> pProductsList) {
        mProductsList = pProductsList;
        mFilteredProductsList = pProductsList;
        //check if  we have  product
        if (mFilteredProductsList != null)
            Collections.sort(mFilteredProductsList, new Comparator<ProductGSON>() {
                @Override
                public int compare(ProductGSON productGSON, ProductGSON other) {
                    // A null sequence counts as Double.MAX_VALUE, which sorts such products last
                    // and leaves the product object unchanged.
                    Double sequence = productGSON.getSequence() == null ? Double.MAX_VALUE : productGSON.getSequence();
                    // Example: sequences 2.0, null and 1.0 end up ordered 1.0, 2.0, null.
                    Double sequence1 = other.getSequence() == null ? Double.MAX_VALUE : other.getSequence();
                    return sequence.compareTo(sequence1);
                }
            });

        // Re-applies the stored favourites so the new products carry their favourite flag.
        setFavoritesList(mFavoritesIdList);

        if (mProductsList != null) {
            mHiddenEntries = new boolean[mProductsList.size()];
        }
        notifyDataSetChanged();
    }

    public void setFavoritesList(List<FavoriteModel> pFavorites) {
        mFavoritesIdList = pFavorites;
        if (mFavoritesIdList != null && mFilteredProductsList != null) {
            for (int i = 0; i < mFilteredProductsList.size(); i++) {
                ProductGSON product = mFilteredProductsList.get(i);
                // Matching relies on FavoriteModel equality against a model built from the
                // product's unique id with 0L as its second value.
                if (mFavoritesIdList.contains(new FavoriteModel(mFilteredProductsList.get(i).getUniqueId(), 0L))) {
                    product.setFavorite(true);
                    // Writes the same object back at its index; the flag is already set on it.
                    mFilteredProductsList.set(i, product);
                } else {
                    product.setFavorite(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem likewise returns null instead of indexing into it.
        return mFilteredProductsList==null?0:mFilteredProductsList.size();
    }

    @Override
    public Object getItem(int pPosition) {
        return mFilteredProductsList == null ? null : mFilteredProductsList.get(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        // Positions serve as ids, so a product's id changes whenever filtering changes the list.
        return pPosition;
    }

    @Override
    public View getView(int pPosition, View pView, ViewGroup pViewGroup) {
        ProductListItem productItem;
        if (pView == null) {
            productItem = new ProductListItem(mContext);
        } else {
            // Recycled views are cast to ProductListItem, the only view type getView creates.
            productItem = (ProductListItem) pView;
        }
        productItem.bindProduct(mFilteredProductsList.get(pPosition));
        return productItem;
    }


    public void applyCategoryFilter(String pCategory) {
        mFilterCategory = pCategory;
        // Stores the category that ProductFilter reads, then runs its filtering directly on the
        // calling thread.
        filter.performFiltering(null);
    }

    public void applySortFilter(int pSort) {
        mSortFilterIndex = pSort;
    }

    private class ProductFilter extends android.widget.Filter {
        private final static String TAG = "TrainingFilter";

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            ArrayList<ProductGSON> results = new ArrayList<>();
            if (mProductsList != null) {
                for (ProductGSON p : mProductsList) {
                    if (p != null) {
                        // A null category, or the code "category-all-categories" that
                        // getCategoriesMap puts first, keeps every product.
                        if (mFilterCategory == null || mFilterCategory.equals("category-all-categories")) {
                            results.add(p);
                        }
                        //we check with the Category code rather than the category name
                        if (p.getCategoryCode().equals(mFilterCategory)) {
                            results.add(p);
                        }
                        // The secondary category code is optional, so it is checked for null
                        // before comparing.
                        if (p.getSecondaryCategoryCode() != null && p.getSecondaryCategoryCode().equals(mFilterCategory)) {
                            results.add(p);
                        }
                    }
                }
            }
            // Newest publish date first; a null date counts as Long.MAX_VALUE, so undated ones
            // come first, and the product keeps its own date.
            Collections.sort(results, new Comparator<ProductGSON>() {
                @Override
                public int compare(ProductGSON productGSON, ProductGSON other) {
                    Long date = productGSON.getPublishDate() == null ? Long.MAX_VALUE : productGSON.getPublishDate();
                    Long date1 = other.getPublishDate() == null ? Long.MAX_VALUE : other.getPublishDate();
                    return date1.compareTo(date);
                }
            });
            filterResults.values = results;
            filterResults.count = results.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces only the filtered list; mProductsList keeps every product for later
            // filtering.
            mFilteredProductsList = (ArrayList<ProductGSON>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    public List<String> getCategories() {
        List<String> result = new ArrayList<>();
        // Collects distinct category names in first-seen order, with a linear contains check for
        // each product.
        if (mProductsList != null)
            for (ProductGSON p : mProductsList) {
                if (!result.contains(p.getCategory()))
                    result.add(p.getCategory());
            }
        return result;
    }


    /**
     * The given label comes first, mapped to the all-categories code; a name seen again overwrites
     * its code but keeps its first position, because LinkedHashMap keeps the original insertion
     * order.
     */
    public LinkedHashMap<String, String> getCategoriesMap(String pAllCategories) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        result.put(pAllCategories, "category-all-categories");
        if (mProductsList != null)
            for (ProductGSON p : mProductsList) {
                result.put(p.getCategory(), p.getCategoryCode());
                if (p.getSecondaryCategory() != null)
                    result.put(p.getSecondaryCategory(), p.getSecondaryCategoryCode());
            }
        return result;
    }

    public Filter getFilter() {
        return filter;
    }

    public interface OnFavoriteListener {
        void onFavoriteProduct(Product item);
    }


}
