/*
 * Journey header model holding a title, phone and tablet header image URLs, scroll prompt text and
 * two five-slot banner lists. Its sequence is fixed at 0 and cannot be changed, so it compares
 * lower than any positive sequence. Each banner list stays null until the first add call for that
 * device creates it.
 */
package com.velvitra.models.ui;

import java.util.ArrayList;

public class JHeader extends JModel {

    private String title;
    private String phoneHeaderUrl;
    private String tabletHeaderUrl;
    private String scrollToDiscoverText;
    /**
     * Null until addMobileBanner first runs, so getMobileBannerImages can return null. After that
     * it holds five entries, and any slot not yet filled is null.
     */
    private ArrayList<JourneyCarouselItem> mobileBannerImages;
    private ArrayList<JourneyCarouselItem> tabletBannerImages;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoneHeaderUrl() {
        return phoneHeaderUrl;
    }

    public void setPhoneHeaderUrl(String phoneHeaderUrl) {
        this.phoneHeaderUrl = phoneHeaderUrl;
    }

    public String getTabletHeaderUrl() {
        return tabletHeaderUrl;
    }

    public void setTabletHeaderUrl(String tabletHeaderUrl) {
        this.tabletHeaderUrl = tabletHeaderUrl;
    }

    public String getScrollToDiscoverText() {
        return scrollToDiscoverText;
    }

    public void setScrollToDiscoverText(String scrollToDiscoverText) {
        this.scrollToDiscoverText = scrollToDiscoverText;
    }

    /**
     * Always 0. setSequence below does nothing, so no incoming value can move the header.
     */
    @Override
    public Double getSequence() {
        return 0d;
    }

    @Override
    public void setSequence(Double sequence) {
        return;
    }

    public ArrayList<JourneyCarouselItem> getMobileBannerImages() {
        return mobileBannerImages;
    }

    public ArrayList<JourneyCarouselItem> getTabletBannerImages() {
        return tabletBannerImages;
    }

    /**
     * The first call fills the list with five null slots; set(index) then fills the slot, so the
     * list keeps five entries. For example, index 2 on a new list gives null, null, item, null,
     * null. An index above 4 throws IndexOutOfBoundsException.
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
     * Works like addMobileBanner on the separate tablet list: the first call seeds five nulls,
     * then set replaces the slot at index. Calling index 4 twice keeps only the second URL, since
     * set overwrites. A negative index, or one above 4, throws IndexOutOfBoundsException.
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


    /**
     * The banner lists are left out of this text; a null field prints as null.
     */
    @Override
    public String toString() {
        return "JHeader{" +
                "\ntitle='" + title + '\'' +
                "\n, phoneHeaderUrl='" + phoneHeaderUrl + '\'' +
                "\n, tabletHeaderUrl='" + tabletHeaderUrl + '\'' +
                "\n, scrollToDiscoverText='" + scrollToDiscoverText + '\'' +
                '}';
    }
}
