/*
 * List entry that carries the text shown when a search finds nothing. Its BaseObject overrides
 * mark it as neither product, discover nor journey, and give no sequence or tablet image.
 */
package com.velvitra.models.ui;

public class SearchNoResultModel extends BaseObject {

    private String mNoResultText;

    public SearchNoResultModel(String noResultsFoundText) {
        mNoResultText = noResultsFoundText;
    }

    public String getNoResultText() {
        return mNoResultText;
    }

    @Override
    public boolean isProduct() {
        return false;
    }

    @Override
    public boolean isDiscover() {
        return false;
    }

    @Override
    public boolean isJourney() {
        return false;
    }

    @Override
    public Double getSequence() {
        return null;
    }

    /**
     * Discards the value, so getSequence keeps returning null.
     */
    @Override
    public void setSequence(Double sequence) {

    }

    @Override
    public String getTabletImageUrl() {
        return null;
    }
}
