/*
 * Content of the main journey screen: a screen title, a text block with title, subtitle and body,
 * five-slot mobile and tablet banner lists, and a list of JourneyListModel entries. Every list
 * starts null and is created by its add method on first use. None of the lists has a setter, so
 * those add methods are the only way to fill them from outside.
 */
package com.velvitra.models.ui;

import java.util.ArrayList;

public class Journey {

    private String screenTitle;
    private String textBlockTile;
    private String textBlockSubTile;
    private String textBlockText;

    private ArrayList<JourneyCarouselItem> mobileBannerImages;
    private ArrayList<JourneyCarouselItem> tabletBannerImages;

    /**
     * Null until addModel is first called, so getModels returns null for a journey with no
     * entries. Entries keep insertion order, and duplicates are allowed.
     */
    private ArrayList<JourneyListModel> models;

    public String getTextBlockTile() {
        return textBlockTile;
    }

    public void setTextBlockTile(String textBlockTile) {
        this.textBlockTile = textBlockTile;
    }

    public String getTextBlockSubTile() {
        return textBlockSubTile;
    }

    public void setTextBlockSubTile(String textBlockSubTile) {
        this.textBlockSubTile = textBlockSubTile;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public String getTextBlockText() {
        return textBlockText;
    }

    public void setTextBlockText(String textBlockText) {
        this.textBlockText = textBlockText;
    }

    public ArrayList<JourneyListModel> getModels() {
        return models;
    }

    public ArrayList<JourneyCarouselItem> getMobileBannerImages() {
        return mobileBannerImages;
    }

    public ArrayList<JourneyCarouselItem> getTabletBannerImages() {
        return tabletBannerImages;
    }

    /**
     * Appends to the end of the list, creating it on the first call; a null model is stored like
     * any other.
     */
    public void addModel (JourneyListModel model) {
        if (models == null) {
            models = new ArrayList<>();
        }
        models.add(model);
    }

    /**
     * Banner lists are seeded with five nulls, and each call fills the slot at its index. Filling
     * 0 on a new list gives a size of 5 with the item first. Callers must skip the null entries.
     */
    public void addMobileBanner (int index, String url) {
        if (mobileBannerImages == null) {
            mobileBannerImages = new ArrayList<>();
            mobileBannerImages.add(null);
            mobileBannerImages.add(null);
            mobileBannerImages.add(null);
            mobileBannerImages.add(null);
            mobileBannerImages.add(null);
        }
        mobileBannerImages.set(index, new JourneyCarouselItem(url));
    }

    /**
     * Mirrors addMobileBanner for the tablet list. The two lists are independent, so filling
     * tablet index 1 leaves the mobile list null if it was never touched. Indexes outside 0 to 4
     * throw IndexOutOfBoundsException.
     */
    public void addTabletBanner (int index, String url) {
        if (tabletBannerImages == null) {
            tabletBannerImages = new ArrayList<>();
            tabletBannerImages.add(null);
            tabletBannerImages.add(null);
            tabletBannerImages.add(null);
            tabletBannerImages.add(null);
            tabletBannerImages.add(null);
        }
        tabletBannerImages.set(index, new JourneyCarouselItem(url));
    }
}
