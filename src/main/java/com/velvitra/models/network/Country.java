/*
 * Describes one country record: its flags, URLs, language defaults and two nested metadata lists.
 * It implements Serializable so whole records, nested lists included, can pass through Java
 * serialization. It carries no Gson annotations, so any JSON mapping relies on the field names
 * themselves. The nested CountryMetaDta list groups MetaData key/value pairs under a portal id,
 * while urlMetadata holds UrlMetaData entries from the sibling class. All state is plain fields
 * behind getters and setters, with no validation.
 */
package com.velvitra.models.network;

import java.io.Serializable;
import java.util.ArrayList;

public class Country implements Serializable {
    /**
     * Primitive int, so an absent value reads as 0 rather than null; the same holds for
     * rowStateId.
     */
    private int countryId;
    /**
     * Starts as an empty list, so getCountryMetadata returns an empty list instead of null until a
     * setter or parser replaces it; setCountryMetadata can still store null.
     */
    private ArrayList<CountryMetaDta> countryMetadata = new ArrayList<>();
    private String name;
    /**
     * Paired with the three-letter isocodeThree; neither code is checked for length or case.
     */
    private String isocodeTwo;
    private String isocodeThree;
    private String displayText;
    private String associatedCountryCodeTwo;
    private String associatedCountryCodeThree;
    private String regionName;
    /**
     * These five boolean flags and legacyEnabled are primitives that default to false, so a
     * missing value cannot be told apart from an explicit false.
     */
    private boolean territory;
    private boolean shopEnabled;
    private boolean enrollmentEnabled;
    private boolean corporatesiteEnabled;
    private boolean titanPlatformEnabled;
    private String shopUrl;
    private String enrollmentUrl;
    private String corporateSiteUrl;
    private String loginUrl;
    private boolean legacyEnabled;
    private ArrayList<UrlMetaData> urlMetadata = new ArrayList<>();
    private int rowStateId;
    private String defaultLangName;
    private String defaultLangCode;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this Country.
     */
    public ArrayList<CountryMetaDta> getCountryMetadata() {
        return countryMetadata;
    }

    public void setCountryMetadata(ArrayList<CountryMetaDta> countryMetadata) {
        this.countryMetadata = countryMetadata;
    }

    /**
     * Also hands out the live list; a caller that needs a private snapshot must copy it.
     */
    public ArrayList<UrlMetaData> getUrlMetadata() {
        return urlMetadata;
    }

    public void setUrlMetadata(ArrayList<UrlMetaData> urlMetadata) {
        this.urlMetadata = urlMetadata;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsocodeTwo() {
        return isocodeTwo;
    }

    public void setIsocodeTwo(String isocodeTwo) {
        this.isocodeTwo = isocodeTwo;
    }

    public String getIsocodeThree() {
        return isocodeThree;
    }

    public void setIsocodeThree(String isocodeThree) {
        this.isocodeThree = isocodeThree;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getAssociatedCountryCodeTwo() {
        return associatedCountryCodeTwo;
    }

    public void setAssociatedCountryCodeTwo(String associatedCountryCodeTwo) {
        this.associatedCountryCodeTwo = associatedCountryCodeTwo;
    }

    public String getAssociatedCountryCodeThree() {
        return associatedCountryCodeThree;
    }

    public void setAssociatedCountryCodeThree(String associatedCountryCodeThree) {
        this.associatedCountryCodeThree = associatedCountryCodeThree;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public boolean isTerritory() {
        return territory;
    }

    public void setTerritory(boolean territory) {
        this.territory = territory;
    }

    public boolean isShopEnabled() {
        return shopEnabled;
    }

    public void setShopEnabled(boolean shopEnabled) {
        this.shopEnabled = shopEnabled;
    }

    public boolean isEnrollmentEnabled() {
        return enrollmentEnabled;
    }

    public void setEnrollmentEnabled(boolean enrollmentEnabled) {
        this.enrollmentEnabled = enrollmentEnabled;
    }

    public boolean isCorporatesiteEnabled() {
        return corporatesiteEnabled;
    }

    public void setCorporatesiteEnabled(boolean corporatesiteEnabled) {
        this.corporatesiteEnabled = corporatesiteEnabled;
    }

    public boolean isTitanPlatformEnabled() {
        return titanPlatformEnabled;
    }

    public void setTitanPlatformEnabled(boolean titanPlatformEnabled) {
        this.titanPlatformEnabled = titanPlatformEnabled;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getEnrollmentUrl() {
        return enrollmentUrl;
    }

    public void setEnrollmentUrl(String enrollmentUrl) {
        this.enrollmentUrl = enrollmentUrl;
    }

    public String getCorporateSiteUrl() {
        return corporateSiteUrl;
    }

    public void setCorporateSiteUrl(String corporateSiteUrl) {
        this.corporateSiteUrl = corporateSiteUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public boolean isLegacyEnabled() {
        return legacyEnabled;
    }

    public void setLegacyEnabled(boolean legacyEnabled) {
        this.legacyEnabled = legacyEnabled;
    }

    public int getRowStateId() {
        return rowStateId;
    }

    public void setRowStateId(int rowStateId) {
        this.rowStateId = rowStateId;
    }

    public String getDefaultLangName() {
        return defaultLangName;
    }

    public void setDefaultLangName(String defaultLangName) {
        this.defaultLangName = defaultLangName;
    }

    public String getDefaultLangCode() {
        return defaultLangCode;
    }

    public void setDefaultLangCode(String defaultLangCode) {
        this.defaultLangCode = defaultLangCode;
    }

    /**
     * Non-static inner class: each instance keeps a reference to its enclosing Country, and Java
     * serialization writes that Country along with it, which works here because Country is itself
     * Serializable.
     */
    class CountryMetaDta implements Serializable {
        private int portalId;
        /**
         * Per-portal key/value entries; the list starts empty, so iteration needs no null check
         * unless a setter stores null.
         */
        private ArrayList<MetaData> metadata = new ArrayList<>();

        public int getPortalId() {
            return portalId;
        }

        public void setPortalId(int portalId) {
            this.portalId = portalId;
        }

        public ArrayList<MetaData> getMetadata() {
            return metadata;
        }

        public void setMetadata(ArrayList<MetaData> metadata) {
            this.metadata = metadata;
        }
    }

    /**
     * Also an inner class, so each instance likewise carries a reference to an enclosing Country
     * when it is created and serialized.
     */
    class MetaData implements Serializable {
        /**
         * Both key and value are free-form strings with no uniqueness check, so a list may hold
         * the same key more than once and a lookup must decide which entry wins.
         */
        private String key, value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
