package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language a locale supports: the code sent to the server (e.g. "en-us") and its display label.
 */
public class LocaleSupportedLanguageGSON {

    @Expose
    @SerializedName("languageCode")
    private String languageCode;
    @Expose
    @SerializedName("languageLabel")
    private String languageLabel;

    /**
     * SettingsFragment matches this against the saved code with TextUtils.equals, so the spelling
     * must match exactly.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * This is null when the server sends no label. SettingsFragment then shows the code.
     */
    public String getLanguageLabel() {
        return languageLabel;
    }

    public void setLanguageLabel(String languageLabel) {
        this.languageLabel = languageLabel;
    }
}
