/*
 * A journey footer holding a link index and link text. Its sequence is fixed at positive infinity,
 * so it compares greater than any finite sequence, and setSequence ignores its argument.
 */
package com.velvitra.models.ui;

public class JFooter extends JModel {

    int linkIndex;
    String linkText;

    @Override
    public Double getSequence() {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public void setSequence(Double sequence) {
        return;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }
}
