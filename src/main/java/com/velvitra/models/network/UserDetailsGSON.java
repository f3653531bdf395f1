/*
 * Holds the per-user settings and message texts that Gson reads from the "userDetail" object of a
 * UserDetailsResponse. Each field is bound by @SerializedName to the JSON key of the same name.
 * Gson fills an instance through the no-argument constructor and the fields. The getters and
 * setters only read or replace one field and do no checks or conversion. Every field is a
 * reference type, so a key missing from the JSON leaves its field null, and toString prints it as
 * null.
 */
package com.velvitra.models.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetailsGSON {

    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * Boxed Boolean rather than boolean, so it has three states: true, false, or null when the key
     * is absent. Unboxing it in a condition without a null check throws a NullPointerException.
     */
    @SerializedName("inviteToShopFlag")
    @Expose
    private Boolean inviteToShopFlag;
    @SerializedName("inviteToShopSubject")
    @Expose
    private String inviteToShopSubject;
    @SerializedName("inviteToShopBody")
    @Expose
    private String inviteToShopBody;
    /**
     * The same three-state Boolean as inviteToShopFlag, read from its own key. Nothing here keeps
     * the two flags consistent with each other or with their matching subject and body texts.
     */
    @SerializedName("inviteToJoinFlag")
    @Expose
    private Boolean inviteToJoinFlag;
    @SerializedName("inviteToJoinSubject")
    @Expose
    private String inviteToJoinSubject;
    @SerializedName("inviteToJoinBody")
    @Expose
    private String inviteToJoinBody;
    @SerializedName("shareSubject")
    @Expose
    private String shareSubject;
    @SerializedName("shareBody")
    @Expose
    private String shareBody;
    @SerializedName("shopNowLink")
    @Expose
    private String shopNowLink;
    @SerializedName("joinNowLink")
    @Expose
    private String joinNowLink;

    /**
     * No args constructor for use in serialization
     *
     */
    public UserDetailsGSON() {
    }

    /**
     * The link accessors behave like the rest: they return the stored String as received, with no
     * validation or formatting.
     */
    public String getShopNowLink() {
        return shopNowLink;
    }

    public void setShopNowLink(String shopNowLink) {
        this.shopNowLink = shopNowLink;
    }

    public String getJoinNowLink() {
        return joinNowLink;
    }

    public void setJoinNowLink(String joinNowLink) {
        this.joinNowLink = joinNowLink;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getInviteToShopFlag() {
        return inviteToShopFlag;
    }

    public void setInviteToShopFlag(Boolean inviteToShopFlag) {
        this.inviteToShopFlag = inviteToShopFlag;
    }

    public String getInviteToShopSubject() {
        return inviteToShopSubject;
    }

    public void setInviteToShopSubject(String inviteToShopSubject) {
        this.inviteToShopSubject = inviteToShopSubject;
    }

    public String getInviteToShopBody() {
        return inviteToShopBody;
    }

    public void setInviteToShopBody(String inviteToShopBody) {
        this.inviteToShopBody = inviteToShopBody;
    }

    public Boolean getInviteToJoinFlag() {
        return inviteToJoinFlag;
    }

    public void setInviteToJoinFlag(Boolean inviteToJoinFlag) {
        this.inviteToJoinFlag = inviteToJoinFlag;
    }

    public String getInviteToJoinSubject() {
        return inviteToJoinSubject;
    }

    public void setInviteToJoinSubject(String inviteToJoinSubject) {
        this.inviteToJoinSubject = inviteToJoinSubject;
    }

    public String getInviteToJoinBody() {
        return inviteToJoinBody;
    }

    public void setInviteToJoinBody(String inviteToJoinBody) {
        this.inviteToJoinBody = inviteToJoinBody;
    }

    public String getShareSubject() {
        return shareSubject;
    }

    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }

    public String getShareBody() {
        return shareBody;
    }

    public void setShareBody(String shareBody) {
        this.shareBody = shareBody;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with one field per line, and every line after the first starts
        // with a comma. String values are wrapped in single quotes and the two flags are not. So a
        // userId of u1 prints as userId='u1', an absent one as userId='null', and a missing flag
        // as inviteToShopFlag=null. The last line has no newline before the closing brace.
        return "UserDetailsGSON{\n" +
                "userId='" + userId + "'\n" +
                ", inviteToShopFlag=" + inviteToShopFlag + "\n" +
                ", inviteToShopSubject='" + inviteToShopSubject + "'\n" +
                ", inviteToShopBody='" + inviteToShopBody + "'\n" +
                ", inviteToJoinFlag=" + inviteToJoinFlag + "\n" +
                ", inviteToJoinSubject='" + inviteToJoinSubject + "'\n" +
                ", inviteToJoinBody='" + inviteToJoinBody + "'\n" +
                ", shareSubject='" + shareSubject + "'\n" +
                ", shareBody='" + shareBody + "'\n" +
                ", shopNowLink='" + shopNowLink + "'\n" +
                ", joinNowLink='" + joinNowLink + "'" +
                '}';
    }
}
