/*
 * Gson fills type and components from their keys. The list starts empty, so a module without a
 * "components" key still yields a list, though an explicit JSON null gives null.
 */
package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Module of a journey screen component ("page-title", "journey-page", "journey-item", ...).
 */
public class JScreenModule {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("components")
    @Expose
    private List<Component__> components = new ArrayList<>();

    public String getType() {
        return type;
    }

    public List<Component__> getComponents() {
        return components;
    }
}
