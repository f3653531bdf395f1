/*
 * Holds one template's id, headline, marketing text and next-button label, along with four lists:
 * videos, attachments typed as Training, input fields and levels. The constructor starts every
 * list empty, so each getter returns a list rather than null until a setter replaces it. Setters
 * store the passed reference itself, so null can be set back in. Equality and hashing rest on id
 * alone.
 */
package com.velvitra.models.ui;

import java.util.ArrayList;

public class FSTMTemplate {

    private String id;
    private String headline;
    private String marketingText;
    private String nextButtonLabel;
    private ArrayList<FSTMVideo> videos;
    private ArrayList<Training> attachments;
    private ArrayList<FSTMInputField> inputFields;
    private ArrayList<FSTMLevel> levels;

    public FSTMTemplate() {
        videos = new ArrayList<>();
        attachments = new ArrayList<>();
        inputFields = new ArrayList<>();
        levels = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getMarketingText() {
        return marketingText;
    }

    public void setMarketingText(String marketingText) {
        this.marketingText = marketingText;
    }

    public String getNextButtonLabel() {
        return nextButtonLabel;
    }

    public void setNextButtonLabel(String nextButtonLabel) {
        this.nextButtonLabel = nextButtonLabel;
    }

    public ArrayList<FSTMVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<FSTMVideo> videos) {
        this.videos = videos;
    }

    public ArrayList<Training> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Training> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<FSTMInputField> getInputFields() {
        return inputFields;
    }

    public void setInputFields(ArrayList<FSTMInputField> inputFields) {
        this.inputFields = inputFields;
    }

    public ArrayList<FSTMLevel> getLevels() {
        return levels;
    }

    public void setLevels(ArrayList<FSTMLevel> levels) {
        this.levels = levels;
    }

    /**
     * Two templates are equal when their ids match, whatever their lists hold. id must be set on
     * this object, because id.equals is called directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FSTMTemplate that = (FSTMTemplate) o;

        return id.equals(that.id);

    }

    /**
     * Hashes only id to stay consistent with equals, so two templates with the same id fall in the
     * same bucket of a HashMap or HashSet. id must be non-null here too.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
