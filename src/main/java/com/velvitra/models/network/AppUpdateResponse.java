package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper of the app update notification call.
 */
public class AppUpdateResponse {

    @SerializedName("appDetail")
    @Expose
    private AppUpdateDetail appDetail;

    /**
     * This is null when the response has no "appDetail" key.
     */
    public AppUpdateDetail getAppDetail() {
        return appDetail;
    }
}
