/*
 * A plain holder for one journey article, filled through setters and read through getters. It
 * keeps its own sequence field in place of JModel's accessors.
 */
package com.velvitra.models.ui;

/**
 * A journey article: title and text from "journey-item", popupTitle, body and image from
 * "journey-article". The button text is set as setDiscoverButtonText and read as getButtonText.
 */
public class JArticleModel extends JModel {

    private Double sequence;
    private String title;
    private String text;
    private String buttonText;
    private String popupTitle;
    private String body;
    private String image;
    private String shareUrl;

    /**
     * Both sequence accessors override JModel's, so a call through a JModel reference reads and
     * writes this field. The value is a Double and stays null until it is set.
     */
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

    public String getButtonText() {
        return buttonText;
    }

    public void setDiscoverButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getPopupTitle() {
        return popupTitle;
    }

    public void setPopupTitle(String popupTitle) {
        this.popupTitle = popupTitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
