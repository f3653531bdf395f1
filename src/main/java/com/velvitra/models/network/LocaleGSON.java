/*
 * Maps one locale entry from JSON: a region, a country, labels for both, a redirect target, a
 * default language and a list of supported languages, each bound by @SerializedName. Plain
 * accessors read and replace the fields without checks.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocaleGSON {


    @Expose
    @SerializedName("regionLabel")
    private String regionLabel;
    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("redirectTo")
    private String redirectTo;
    @Expose
    @SerializedName("defaultLanguage")
    private String defaultLanguage;
    @Expose
    @SerializedName("countryLabel")
    private String countryLabel;
    @Expose
    @SerializedName("country")
    private String country;

    /**
     * The Java name differs from the JSON key "supportedLanguages", while the getter and setter
     * use the JSON-style name; the list starts empty, so a missing key yields an empty list rather
     * than null.
     */
    @Expose
    @SerializedName("supportedLanguages")
    private List<LocaleSupportedLanguageGSON> localeSupportedLanguageGSONs = new ArrayList<>();

    public List<LocaleSupportedLanguageGSON> getSupportedLanguages() {
        return localeSupportedLanguageGSONs;
    }

    public void setSupportedLanguages(List<LocaleSupportedLanguageGSON> localeSupportedLanguageGSONs) {
        this.localeSupportedLanguageGSONs = localeSupportedLanguageGSONs;
    }

    public String getRegionLabel() {
        return regionLabel;
    }

    public void setRegionLabel(String regionLabel) {
        this.regionLabel = regionLabel;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRedirectTo() {
        return redirectTo;
    }

    public void setRedirectTo(String redirectTo) {
        this.redirectTo = redirectTo;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getCountryLabel() {
        return countryLabel;
    }

    public void setCountryLabel(String countryLabel) {
        this.countryLabel = countryLabel;
    }

    /**
     * Returns the value of the JSON "country" key, but the matching setter is setCountry, so code
     * that finds accessors by property name sees getCountryCode and setCountry as separate
     * properties.
     */
    public String getCountryCode() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
