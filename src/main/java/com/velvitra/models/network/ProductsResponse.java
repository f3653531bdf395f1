/*
 * Gson fills the single products object from the "products" key; it stays null when the key is
 * absent.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper of the products call.
 */
public class ProductsResponse {

    @SerializedName("products")
    @Expose
    private Products products;

    public Products getProducts() {
        return products;
    }
}
