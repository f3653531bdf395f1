/*
 * Has the same JSON shape as Component, but every field is public with no getters. Its value is
 * typed Object instead of String, so Gson keeps a numeric or structured value rather than
 * requiring text. Item_ holds a list of these.
 */
package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Component_ {

    @SerializedName("anchorPoint")
    @Expose
    public Object anchorPoint;
    @SerializedName("position_x")
    @Expose
    public Object positionX;
    @SerializedName("id")
    @Expose
    public String id;
    /**
     * Under Gson's default handling of Object fields, a JSON number here arrives as a Double, not
     * an Integer or Long.
     */
    @SerializedName("value")
    @Expose
    public Object value;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("adminName")
    @Expose
    public String adminName;
    @SerializedName("position_y")
    @Expose
    public Object positionY;
    @SerializedName("width")
    @Expose
    public Object width;
    @SerializedName("maxWidth")
    @Expose
    public Object maxWidth;
    @SerializedName("minWidth")
    @Expose
    public Object minWidth;
    @SerializedName("height")
    @Expose
    public Object height;
    @SerializedName("maxHeight")
    @Expose
    public Object maxHeight;
    @SerializedName("minHeight")
    @Expose
    public Object minHeight;

}
