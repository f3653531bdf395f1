/*
 * Plain mutable bean with six string fields for one landing-page block; every field stays null
 * until its setter runs, and no value is checked, trimmed or defaulted.
 */
package com.velvitra.models.ui;

/**
 * One "horizontal-content-block" of the journey landing page. The background colour is stored
 * but not shown.
 */
public class JourneyListModel {

    /**
     * The class extends no base type and has no sequence field, so it carries no order value of
     * its own.
     */
    private String title;
    private String subTitle;
    private String text;
    private String imageUrl;
    private String discoverMoreText;
    private String color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDiscoverMoreText() {
        return discoverMoreText;
    }

    public void setDiscoverMoreText(String discoverMoreText) {
        this.discoverMoreText = discoverMoreText;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
