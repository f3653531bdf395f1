/*
 * Wraps the JSON "items" array as a list of ProductGSON. The list starts empty, so a missing key
 * gives an empty list, and the getter hands back the live list, not a copy.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Products {

    @Expose
    @SerializedName("items")
    private List<ProductGSON> productGSONs = new ArrayList<>();

    public List<ProductGSON> getProductGSONs() {
        return productGSONs;
    }

    public void setProductGSONs(List<ProductGSON> productGSONs) {
        this.productGSONs = productGSONs;
    }

}
