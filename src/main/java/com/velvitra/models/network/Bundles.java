package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "bundles" object of a Titan response: its items, and its child bundles (FSTM templates).
 * An explicit JSON null still gives null lists.
 */
public class Bundles {

    @SerializedName("items")
    @Expose
    private List<Item> items = new ArrayList<>();
    /**
     * Children have the Item shape. Each child's own entries sit in its "items" list.
     */
    @SerializedName("children")
    @Expose
    private List<Item> children = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public List<Item> getChildren() {
        return children;
    }
}
