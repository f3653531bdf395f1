/*
 * Plain mutable bean for one photo essay: sequence, title, text and share URL are set one by one,
 * and photo URLs are appended in call order to a list that the getter hands out directly.
 */
package com.velvitra.models.ui;

import java.util.ArrayList;

/**
 * A journey photo essay; photos holds one URL per "image-large" component, in response order.
 */
public class JPhotosModel extends JModel {

    private Double sequence;
    private String title;
    private String text;
    private String shareUrl;
    /**
     * Starts empty rather than null, so getPhotos can be iterated before any photo is added.
     */
    private ArrayList<String> photos = new ArrayList<>();

    @Override
    public Double getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(Double sequence) {
        this.sequence = sequence;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    /**
     * Appends at the end without checks, so duplicates and null are kept.
     */
    public void addPhotoUrl(String url) {
        photos.add(url);
    }
}
