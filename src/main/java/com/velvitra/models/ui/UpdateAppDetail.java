/*
 * Plain holder for the text and links of an app update prompt: a title, release notes, the store
 * version and link, labels for the update and later buttons, and an Android build number. Every
 * field is a String that starts null and is read and written only through its own accessor pair.
 */
package com.velvitra.models.ui;

public class UpdateAppDetail {
    private String title;
    private String updateNotes;
    /**
     * Kept as text, so comparing it or the build number with an installed version needs parsing
     * first.
     */
    private String playStoreVersion;
    private String playStoreLink;
    private String updateBtn;
    private String laterBtn;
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
