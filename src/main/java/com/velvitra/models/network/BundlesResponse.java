/*
 * Wraps the JSON "bundles" object; with no setter, its value is filled only by Gson's reflection.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BundlesResponse {

    @SerializedName("bundles")
    @Expose
    private Bundles bundles;

    public Bundles getBundles() {
        return bundles;
    }
}
