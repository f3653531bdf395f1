/*
 * List entry that carries only a divider label. Its BaseObject overrides report it as neither a
 * product, discover nor journey item, with no sequence and no tablet image.
 */
package com.velvitra.models.ui;

public class SearchDividerModel extends BaseObject {

    private String dividerText;

    public SearchDividerModel(String dividerText) {
        this.dividerText = dividerText;
    }

    public String getDividerText() {
        return dividerText;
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
     * Ignores the argument, so getSequence stays null.
     */
    @Override
    public void setSequence(Double sequence) {

    }

    @Override
    public String getTabletImageUrl() {
        return null;
    }
}
