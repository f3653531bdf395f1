package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

// class to hold data for the Products screen and the filter control view on it.
public class ProductsScreen {
    /**
     * TAG is not used in this class.
     */
    private static final String TAG = "ProductsScreen";
    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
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
        ProductsScreen settingsScreenApi = null;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            String jsonProductScreenApi = prefs.getString(PREF_KEY_PRODUCTS_SCREEN, null);

            //build the screen object from json
            Gson gson = new Gson();
            // Gson.fromJson returns null when nothing is cached, and the check below covers that
            // case.
            settingsScreenApi = gson.fromJson(jsonProductScreenApi, ProductsScreen.class);
        }

        if (settingsScreenApi == null) {
            settingsScreenApi = new ProductsScreen();
        }
        if (context == null) {
            return settingsScreenApi;
        }

        // Labels are filled one by one, so a partly cached object keeps its server values and only
        // gaps take resources.
        settingsScreenApi.setTitle(settingsScreenApi.getTitle() != null ?
                settingsScreenApi.getTitle() :
                context.getString(R.string.products_fragment_title)
        );

        settingsScreenApi.setAllCategoriesLabel(settingsScreenApi.getAllCategoriesLabel() != null ?
                settingsScreenApi.getAllCategoriesLabel() :
                context.getString(R.string.filter_control_view_category_all)
        );

        settingsScreenApi.setRelatedMediaLabel(settingsScreenApi.getRelatedMediaLabel() != null ?
                settingsScreenApi.getRelatedMediaLabel() :
                context.getString(R.string.product_detail_related_media)
        );

        // Open and close are the labels for the filter control view images, backed by
        // filter_control_view_open_image and close_image.
        settingsScreenApi.setOpenLabel(settingsScreenApi.getOpenLabel() != null ?
                settingsScreenApi.getOpenLabel() :
                context.getString(R.string.filter_control_view_open_image)
        );

        settingsScreenApi.setCloseLabel(settingsScreenApi.getCloseLabel() != null ?
                settingsScreenApi.getCloseLabel() :
                context.getString(R.string.filter_control_view_close_image)
        );

        return settingsScreenApi;
    }

    /**
     * add this data to cache
     *
     * @param productsScreen - data to add
     * @param context        - context
     */
    public static void addToCache(ProductsScreen productsScreen, Context context) {
        if (context != null) {
            // Gson leaves out null fields, so they round-trip as null and fall back to resources
            // on read.
            String jsonListTrainingDetails = new Gson().toJson(productsScreen);

            SharedPreferences sharedPref = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(PREF_KEY_PRODUCTS_SCREEN, jsonListTrainingDetails);
            editor.apply();
        }
    }

    @Override
    public String toString() {
        // Only title and allCategoriesLabel are printed; the other three labels are left out of
        // the output.
        return "ProductsScreen{" +
                "title='" + title + '\'' +
                ", allCategoriesLabel='" + allCategoriesLabel + '\'' +
                '}';
    }
}
