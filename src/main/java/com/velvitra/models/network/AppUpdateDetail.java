/*
 * Holds the app update prompt that Gson reads from JSON. Each private field is bound to the JSON
 * key named in its @SerializedName, and @Expose keeps it in play when Gson is set to skip
 * unannotated fields. Every field is a String, read and written only through its plain getter and
 * setter pair, so an absent key leaves that field null.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpdateDetail {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("updateNotes")
    @Expose
    private String updateNotes;
    @SerializedName("playStoreVersion")
    @Expose
    private String playStoreVersion;
    @SerializedName("playStoreLink")
    @Expose
    private String playStoreLink;
    @SerializedName("updateBtn")
    @Expose
    private String updateBtn;
    @SerializedName("laterBtn")
    @Expose
    private String laterBtn;
    /**
     * Kept as a String like playStoreVersion, so any numeric comparison with the installed build
     * must parse it first; a missing value stays null and a non-numeric one arrives as given.
     */
    @SerializedName("androidBuildNumber")
    @Expose
    private String androidBuildNumber;


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getUpdateNotes() {
        return updateNotes;
    }


    public void setUpdateNotes(String updateNotes) {
        this.updateNotes = updateNotes;
    }


    public String getPlayStoreVersion() {
        return playStoreVersion;
    }


    public void setPlayStoreVersion(String playStoreVersion) {
        this.playStoreVersion = playStoreVersion;
    }


    public String getPlayStoreLink() {
        return playStoreLink;
    }


    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }


    public String getUpdateBtn() {
        return updateBtn;
    }


    public void setUpdateBtn(String updateBtn) {
        this.updateBtn = updateBtn;
    }


    public String getLaterBtn() {
        return laterBtn;
    }


    public void setLaterBtn(String laterBtn) {
        this.laterBtn = laterBtn;
    }


    public String getAndroidBuildNumber() {
        return androidBuildNumber;
    }


    public void setAndroidBuildNumber(String androidBuildNumber) {
        this.androidBuildNumber = androidBuildNumber;
    }

}
