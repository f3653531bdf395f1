package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product video; downloadLink is both streamed and downloaded, length is display text.
 */
public class ProductMedia {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * One URL serves both playing and downloading the video.
     */
    @SerializedName("downloadLink")
    @Expose
    private String downloadLink;
    /**
     * A display String such as "3:45", not a number of seconds.
     */
    @SerializedName("length")
    @Expose
    private String length;

    public String getTitle() {
        return title;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getLength() {
        return length;
    }
}
