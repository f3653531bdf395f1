/*
 * One child of a Bundles object. Gson maps its JSON "children" array onto JScreenComponent entries
 * and its "items" array onto Item_ objects. Only the screen components and systemName have
 * getters.
 */
package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Child {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("systemName")
    @Expose
    private String systemName;
    @SerializedName("expiry")
    @Expose
    private Long expiry;
    @SerializedName("showInMenu")
    @Expose
    private Boolean showInMenu;
    @SerializedName("parentBundle")
    @Expose
    private String parentBundle;
    @SerializedName("parentBundleSystemName")
    @Expose
    private String parentBundleSystemName;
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
    private List<Item_> items = new ArrayList<>();
    @SerializedName("children")
    @Expose
    private List<JScreenComponent> children = new ArrayList<>();

    /**
     * Exposes the "children" JSON list under another name. It returns the field itself, empty by
     * default when the key is absent, so edits made by the caller change this Child.
     */
    public List<JScreenComponent> getScreenComponents() {
        return children;
    }

    public String getSystemName() {
        return systemName;
    }
}
