/*
 * Top-level journey reply: Gson puts the "bundles" object into data, which getBundles returns,
 * beside a message and a status.
 */
package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JourneyResponce {
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Primitive int, so a missing status key reads as 0 rather than null.
     */
    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("bundles")
    @Expose
    public Bundles data;

    public Bundles getBundles() {
        return data;
    }
}
