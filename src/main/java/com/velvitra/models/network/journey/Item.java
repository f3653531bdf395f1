package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Item of the journey landing page ("page-title", "text-block", "horizontal-content-block"),
 * whose components carry String values.
 */
public class Item {
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * A missing key leaves the empty list, so iterating needs no null check in that case.
     */
    @SerializedName("components")
    @Expose
    private List<Component> components = new ArrayList<>();

    public String getType() {
        return type;
    }

    public List<Component> getComponents() {
        return components;
    }
}
