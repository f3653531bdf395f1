package com.velvitra.models.ui;

import com.velvitra.models.network.LocaleGSON;

/**
 * The user's saved settings, stored as Gson JSON in com.velvitra.USER_PREFERENCES: the chosen
 * locale (country) and language, which every content call sends, the FBO (distributor) id, the
 * names, and whether the terms were accepted.
 */
public class LocalUserSettingsProfile {

    /**
     * A new profile has every reference field null, so locale and languageCode are null until
     * chosen.
     */
    private LocaleGSON locale;
    private String languageCode;
    private String fboId;
    private String firstName;
    private String lastName;
    /**
     * Primitive, so a profile never saved, or JSON without this key, reads as not accepted
     * (false).
     */
    private boolean termsAccepted;

    public LocaleGSON getLocale() {
        return locale;
    }

    public void setLocale(LocaleGSON locale) {
        this.locale = locale;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getFboId() {
        return fboId;
    }

    public void setFboId(String fboId) {
        this.fboId = fboId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }
}
