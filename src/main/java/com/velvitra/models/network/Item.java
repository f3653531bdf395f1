package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One CMS item of a Titan bundle, or a child bundle (an FSTM template), whose own items are in
 * "items".
 */
public class Item {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Fields without an initialiser stay null when their key is missing.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Double, since Training keeps the sequence as a Double.
     */
    @SerializedName("sequence")
    @Expose
    private Double sequence;
    /**
     * Boxed, so a missing publish date stays null rather than 0.
     */
    @SerializedName("publishDate")
    @Expose
    private Long publishDate;
    @SerializedName("components")
    @Expose
    private List<Component> components = new ArrayList<>();
    @SerializedName("items")
    @Expose
    private List<Item> items = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Double getSequence() {
        return sequence;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public List<Component> getComponents() {
        return components;
    }

    public List<Item> getItems() {
        return items;
    }
}
