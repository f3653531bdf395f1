/*
 * Plain Serializable holder for one URL setting: four strings and a navigation flag with getters
 * and setters. It has no Gson annotations, so any JSON mapping depends on the field names as
 * written.
 */
package com.velvitra.models.network;

import java.io.Serializable;

public class UrlMetaData implements Serializable {
    /**
     * redirectToParentCountry is a String rather than a boolean, so callers must compare its text
     * themselves.
     */
    private String portal, urlExtention, target, redirectToParentCountry;
    /**
     * Primitive, so it reads false when never set.
     */
    private boolean navigationMenu;

    public String getPortal() {
        return portal;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public String getUrlExtention() {
        return urlExtention;
    }

    public void setUrlExtention(String urlExtention) {
        this.urlExtention = urlExtention;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getRedirectToParentCountry() {
        return redirectToParentCountry;
    }

    public void setRedirectToParentCountry(String redirectToParentCountry) {
        this.redirectToParentCountry = redirectToParentCountry;
    }

    public boolean isNavigationMenu() {
        return navigationMenu;
    }

    public void setNavigationMenu(boolean navigationMenu) {
        this.navigationMenu = navigationMenu;
    }
}
