/*
 * Top-level JSON reply holding a list of LocaleGSON entries, a message and a success flag, each
 * read from the key named beside it.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocalesResponse {

    @Expose
    @SerializedName("locales")
    private List<LocaleGSON> localeGSONs = new ArrayList<>();
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Boxed Boolean, so it is null when the key is absent; unboxing it into a boolean then throws
     * NullPointerException, so test for null first.
     */
    @Expose
    @SerializedName("isSuccess")
    private Boolean isSuccess;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<LocaleGSON> getLocales() {
        return localeGSONs;
    }

    public void setLocales(List<LocaleGSON> localeGSONs) {
        this.localeGSONs = localeGSONs;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

}
