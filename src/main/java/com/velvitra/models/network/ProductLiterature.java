/*
 * Gson fills the title, the link and a size string that is shown as it is. The class has getters
 * but no setters, so the values come only from JSON.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product PDF; size is display text.
 */
public class ProductLiterature {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("size")
    @Expose
    private String size;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getSize() {
        return size;
    }
}
