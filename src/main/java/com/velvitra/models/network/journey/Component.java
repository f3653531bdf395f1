/*
 * Describes one screen element read from JSON. Gson fills an id, a type, an adminName and a String
 * value, plus position and size fields typed Object. Only id, adminName and value have getters.
 */
package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Component {
    /**
     * Object-typed fields take whatever JSON arrives. With Gson a number becomes a Double, a
     * string a String, and a nested object a map, so readers must check the runtime type before
     * casting.
     */
    @SerializedName("anchorPoint")
    @Expose
    private Object anchorPoint;
    @SerializedName("position_x")
    @Expose
    private Object positionX;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("adminName")
    @Expose
    private String adminName;
    @SerializedName("position_y")
    @Expose
    private Object positionY;
    @SerializedName("width")
    @Expose
    private Object width;
    @SerializedName("maxWidth")
    @Expose
    private Object maxWidth;
    @SerializedName("minWidth")
    @Expose
    private Object minWidth;
    @SerializedName("height")
    @Expose
    private Object height;
    @SerializedName("maxHeight")
    @Expose
    private Object maxHeight;
    @SerializedName("minHeight")
    @Expose
    private Object minHeight;

    public String getId() {
        return id;
    }

    public String getAdminName() {
        return adminName;
    }


    public String getValue() {
        return value;
    }
}
