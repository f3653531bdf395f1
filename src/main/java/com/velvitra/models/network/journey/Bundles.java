/*
 * Top of the journey tree that Gson builds from the "bundles" key of JourneyResponce. Its
 * "children" become Child objects, each holding JScreenComponent entries, and its "items" become
 * Item objects. Only those two lists have getters.
 */
package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Bundles {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("systemName")
    @Expose
    private String systemName;
    /**
     * Lists start empty, so a key missing from the JSON still leaves an empty list rather than
     * null, because Gson builds this class through its default constructor.
     */
    @SerializedName("supportItemTypes")
    @Expose
    private List<String> supportItemTypes = new ArrayList<>();
    @SerializedName("expiry")
    @Expose
    private Long expiry;
    @SerializedName("showInMenu")
    @Expose
    private Boolean showInMenu;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives, whether a string, number or nested
     * map, while Child types the same key as String.
     */
    @SerializedName("parentBundle")
    @Expose
    private Object parentBundle;
    @SerializedName("parentBundleSystemName")
    @Expose
    private Object parentBundleSystemName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("sequence")
    @Expose
    private Long sequence;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("items")
    @Expose
    private List<Item> items = new ArrayList<>();
    @SerializedName("children")
    @Expose
    private List<Child> children = new ArrayList<>();

    /**
     * Returns the live children list, not a copy, so changes made by a caller alter this bundle.
     */
    public List<Child> getJourneys() {
        return children;
    }

    public List<Item> getItems() {
        return items;
    }
}
