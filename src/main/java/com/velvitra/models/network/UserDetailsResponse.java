/*
 * Wraps the user-details reply: Gson maps the "userDetail" key onto a UserDetailsGSON and fills a
 * message and a success flag beside it. Each of these is left null when its key is absent.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetailsResponse {


    @SerializedName("userDetail")
    @Expose
    private UserDetailsGSON userDetails;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The boxed Boolean means a missing key yields null, not false, so getIsSuccess must be
     * null-checked before unboxing.
     */
    @SerializedName("isSuccess")
    @Expose
    private Boolean isSuccess;

    /**
     * No args constructor for use in serialization
     * 
     */
    public UserDetailsResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public UserDetailsGSON getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetailsGSON userDetails) {
        this.userDetails = userDetails;
    }

    @Override
    public String toString() {
        // Inlines the nested UserDetailsGSON's own toString, so the result spans several lines. A
        // null userDetails prints as userDetails=null.
        return "UserDetailsResponse{" +
                "message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                ", userDetails=" + userDetails +
                '}';
    }
}
