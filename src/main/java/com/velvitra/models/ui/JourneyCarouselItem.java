/*
 * Wraps one banner image URL as a BaseObject that reports itself only as a journey item. Its
 * sequence is always 0 and cannot be set. getTabletImageUrl returns the same imageUrl, so phone
 * and tablet share one URL.
 */
package com.velvitra.models.ui;

public class JourneyCarouselItem extends BaseObject {

    private String imageUrl;

    public JourneyCarouselItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean isDiscover() {
        return false;
    }

    @Override
    public boolean isProduct() {
        return false;
    }

    @Override
    public boolean isJourney() {
        return true;
    }

    @Override
    public Double getSequence() {
        return 0d;
    }

    @Override
    public void setSequence(Double sequence) {
        return;
    }

    @Override
    public String getTabletImageUrl() {
        return imageUrl;
    }
}
