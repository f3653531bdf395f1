/*
 * Mutable holder for one downloadable item. It stores the source URLs, the local paths of the
 * saved data and image, status and MIME text, size text, a progress int and a few boolean flags.
 * It has no logic of its own: each accessor reads or writes one field, and toString builds a
 * multi-line text dump. Most fields are package-private, so other classes in this package can
 * change them without going through the setters.
 */
package com.velvitra.models.ui;

public class DownloadModel {

    /**
     * A boxed Long, so it is null until set. Unboxing a null getDatabaseID() result into a long
     * throws NullPointerException.
     */
    Long databaseID;
    String countryDownload;
    String languageDownload;
    /**
     * A primitive int, so an unset value reads as 0 rather than null.
     */
    int pauseProgress;
    String title;
    String itemUniqueID;
    String type;
    String savedDataLocalPath;
    String savedImageLocalPath;
    String dataVolume;
    String size;
    String downloadUrl;
    String previewUrl;
    /**
     * Kept apart from databaseID. Both are boxed and start as null, so one being set says nothing
     * about the other.
     */
    Long downloadManagerID;
    String downloadStatus;
    String downloadMimeType;
    /**
     * Private, unlike most fields here. Its accessor pair is named isFavorite and setFavorite
     * rather than after the field.
     */
    private boolean isFavorite;
    private String screenTypeDT;
    /**
     * A package-private primitive, so it reads false until setOpenAfterDownload(true) is called.
     */
    boolean openAfterDownload;

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getCountryDownload() {
        return countryDownload;
    }

    public void setCountryDownload(String countryDownload) {
        this.countryDownload = countryDownload;
    }

    public String getLanguageDownload() {
        return languageDownload;
    }

    public void setLanguageDownload(String languageDownload) {
        this.languageDownload = languageDownload;
    }

    public int getPauseProgress() {
        return pauseProgress;
    }

    public void setPauseProgress(int pauseProgress) {
        this.pauseProgress = pauseProgress;
    }

    public Long getDatabaseID() {
        return databaseID;
    }

    public void setDatabaseID(Long databaseID) {
        this.databaseID = databaseID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSavedDataLocalPath() {
        return savedDataLocalPath;
    }

    public void setSavedDataLocalPath(String savedDataLocalPath) {
        this.savedDataLocalPath = savedDataLocalPath;
    }

    public String getSavedImageLocalPath() {
        return savedImageLocalPath;
    }

    public void setSavedImageLocalPath(String savedImageLocalPath) {
        this.savedImageLocalPath = savedImageLocalPath;
    }

    public String getDataVolume() {
        return dataVolume;
    }

    public void setDataVolume(String dataVolume) {
        this.dataVolume = dataVolume;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public Long getDownloadManagerID() {
        return downloadManagerID;
    }

    public void setDownloadManagerID(Long downloadManagerID) {
        this.downloadManagerID = downloadManagerID;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadMimeType() {
        return downloadMimeType;
    }

    public void setDownloadMimeType(String downloadMimeType) {
        this.downloadMimeType = downloadMimeType;
    }

    public boolean isOpenAfterDownload() {
        return openAfterDownload;
    }

    public void setOpenAfterDownload(boolean openAfterDownload) {
        this.openAfterDownload = openAfterDownload;
    }

    public String getItemUniqueID() {
        return itemUniqueID;
    }

    public void setItemUniqueID(String itemUniqueID) {
        this.itemUniqueID = itemUniqueID;
    }

    /**
     * Puts each listed field on its own line, and null values print as the word null. The country,
     * language, pauseProgress, itemUniqueID, favorite flag, screenTypeDT and openAfterDownload
     * fields are not included in the text.
     */
    @Override
    public String toString() {
        return "DownloadModel{" +
                "\ndatabaseID=" + databaseID +
                "\n, title='" + title + '\'' +
                "\n, type='" + type + '\'' +
                "\n, savedDataLocalPath='" + savedDataLocalPath + '\'' +
                "\n, savedImageLocalPath='" + savedImageLocalPath + '\'' +
                "\n, dataVolume='" + dataVolume + '\'' +
                "\n, size='" + size + '\'' +
                "\n, downloadUrl='" + downloadUrl + '\'' +
                "\n, previewUrl='" + previewUrl + '\'' +
                "\n, downloadManagerID=" + downloadManagerID +
                "\n, downloadStatus='" + downloadStatus + '\'' +
                "\n, downloadMimeType='" + downloadMimeType + '\'' +
                '}';
    }

    /**
     * Stores the value as given, with no check of its contents; like isFavorite it is private.
     */
    public void setScreenTypeDT(String screenTypeDT) {
        this.screenTypeDT = screenTypeDT;
    }

    public String getScreenTypeDT() {
        return screenTypeDT;
    }
}
