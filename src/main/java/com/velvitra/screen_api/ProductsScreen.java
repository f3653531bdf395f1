/*
 * Caches the Products screen labels, including those of its filter control, as JSON and reads them
 * back with defaults. addToCache serializes an instance with Gson into the shared screens
 * preferences file under its own key. getFromCache parses that entry and fills each of the five
 * labels still null from a bundled string resource. Without a context, getFromCache skips both the
 * read and the fallbacks and returns an instance whose labels are all null.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

// class to hold data for the Products screen and the filter control view on it.
public class ProductsScreen {
    private static final String TAG = "ProductsScreen";
    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
    /**
     * Key separating this entry from the other screens' entries in the same file.
     */
    private static final String PREF_KEY_PRODUCTS_SCREEN = "PREF_KEY_PRODUCTS_SCREEN";
    private String title;
    private String allCategoriesLabel;
    private String relatedMediaLabel;
    private String openLabel;
    private String closeLabel;

    public String getOpenLabel() {
        return openLabel;
    }

    public void setOpenLabel(String openLabel) {
        this.openLabel = openLabel;
    }

    public String getCloseLabel() {
        return closeLabel;
    }

    public void setCloseLabel(String closeLabel) {
        this.closeLabel = closeLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getAllCategoriesLabel() {
        return allCategoriesLabel;
    }

    public void setAllCategoriesLabel(String allCategoriesLabel) {
        this.allCategoriesLabel = allCategoriesLabel;
    }

    public String getRelatedMediaLabel() {
        return relatedMediaLabel;
    }

    public void setRelatedMediaLabel(String relatedMediaLabel) {
        this.relatedMediaLabel = relatedMediaLabel;
    }

    //get products screen details from the cache
    @NonNull
    public static ProductsScreen getFromCache(Context context) {
        // Stays null when context is null; the object is then returned without the fallbacks
        // below, which need the context.
        ProductsScreen productsScreen = null;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            String jsonProductScreenApi = prefs.getString(PREF_KEY_PRODUCTS_SCREEN, null);

            //build the screen object from json
            Gson gson = new Gson();
            // A missing key gives a null string and so a null result, handled just below.
            productsScreen = gson.fromJson(jsonProductScreenApi, ProductsScreen.class);
        }

        if (productsScreen == null) {
            // A fresh object has all labels null, so every fallback below applies.
            productsScreen = new ProductsScreen();
        }
        if (context == null) {
            return productsScreen;
        }

        // Each label keeps a non-null cached value, even an empty one, and otherwise takes its
        // resource. For example, a cached title of "Catalog" with no openLabel yields title
        // "Catalog" and openLabel from filter_control_view_open_image.
        productsScreen.setTitle(productsScreen.getTitle() != null ?
                productsScreen.getTitle() :
                context.getString(R.string.products_fragment_title)
        );

        productsScreen.setAllCategoriesLabel(productsScreen.getAllCategoriesLabel() != null ?
                productsScreen.getAllCategoriesLabel() :
                context.getString(R.string.filter_control_view_category_all)
        );

        productsScreen.setRelatedMediaLabel(productsScreen.getRelatedMediaLabel() != null ?
                productsScreen.getRelatedMediaLabel() :
                context.getString(R.string.product_detail_related_media)
        );

        productsScreen.setOpenLabel(productsScreen.getOpenLabel() != null ?
                productsScreen.getOpenLabel() :
                context.getString(R.string.filter_control_view_open_image)
        );

        productsScreen.setCloseLabel(productsScreen.getCloseLabel() != null ?
                productsScreen.getCloseLabel() :
                context.getString(R.string.filter_control_view_close_image)
        );

        return productsScreen;
    }

    /**
     * add this data to cache
     *
     * @param productsScreen - data to add
     * @param context        - context
     */
    public static void addToCache(ProductsScreen productsScreen, Context context) {
        // With a null context nothing is stored, and a later read falls back to the resources.
        if (context != null) {
            // Gson writes all five instance fields but not the static constants. A null screen is
            // written as "null", which reads back as null.
            String jsonProductsScreen = new Gson().toJson(productsScreen);

            SharedPreferences sharedPref = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(PREF_KEY_PRODUCTS_SCREEN, jsonProductsScreen);
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
        }
    }

    @Override
    public String toString() {
        return "ProductsScreen{" +
                "title='" + title + '\'' +
                ", allCategoriesLabel='" + allCategoriesLabel + '\'' +
                '}';
    }
}
