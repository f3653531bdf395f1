/*
 * One content item inside a Child, read by Gson into public fields, with its "components" array
 * becoming Component_ entries. Callers read and write the fields directly, with no accessors or
 * checks.
 */
package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Item_ {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("sequence")
    @Expose
    public Long sequence;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("publishDate")
    @Expose
    public Long publishDate;
    @SerializedName("bundle")
    @Expose
    public String bundle;
    /**
     * Starts as an empty list, so an item whose JSON lacks this key can still be iterated.
     */
    @SerializedName("components")
    @Expose
    public List<Component_> components = new ArrayList<>();
}
