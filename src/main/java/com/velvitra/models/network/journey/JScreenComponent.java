/*
 * One screen section inside a Child. Gson maps its "items" array onto JScreenModule entries, and
 * getters expose these together with the type, sequence and systemName.
 */
package com.velvitra.models.network.journey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JScreenComponent {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("systemName")
    @Expose
    private String systemName;
    @SerializedName("supportItemTypes")
    @Expose
    private List<String> supportItemTypes = new ArrayList<>();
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
    private Object description;
    /**
     * Double rather than the Long used for sequence in Bundles and Child, so fractional orders
     * such as 1.5 parse here. getSequence returns null when the key is missing, so unboxing it
     * without a check throws.
     */
    @SerializedName("sequence")
    @Expose
    private Double sequence;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("items")
    @Expose
    private List<JScreenModule> items = new ArrayList<>();
    /**
     * The element type is Object, so Gson turns each nested child into generic maps and lists
     * rather than typed objects. No getter exposes them.
     */
    @SerializedName("children")
    @Expose
    private List<Object> children = new ArrayList<>();

    public String getType() {
        return type;
    }

    public Double getSequence() {
        return sequence;
    }

    public List<JScreenModule> getItems() {
        return items;
    }

    public String getSystemName() {
        return systemName;
    }
}
