/*
 * Holds the app-wide labels shared across screens: menu items, search texts, warnings, errors, and
 * a few button and sharing strings. Unlike the object-based screen classes, addToCache takes a raw
 * key-to-label map and stores it as JSON in the shared screens preferences file. getFromCache
 * parses that map back and copies each hyphenated key into its matching field. Any label whose key
 * is absent or null falls back to a bundled string resource, or to a fixed literal for the email
 * subject, message and cancel label. The field names never appear in the stored JSON, so only the
 * hyphenated keys in getFromCache decide which stored entry fills which field.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class GeneralScreenApi {
    /**
     * Same preferences file as the other screen classes; the key below is the only thing that
     * separates this map from their entries.
     */
    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
    private static final String PREF_KEY_GENERAL_LABELS_SCREEN = "PREF_KEY_GENERAL_LABELS_SCREEN";

    /**
     * Menu item labels; each comes from a "menu-item-..." key in the cached map or from the
     * matching string resource.
     */
    private String menuItemShop;
    private String menuItemInviteToShop;
    private String menuItemShopNow;
    private String menuItemFeedback;
    private String menuItemJoinNow;
    private String menuItemShareApp;
    private String menuItemJoin;
    private String menuItemInviteToJoin;

    private String searchPlaceholder;
    private String searchNoResult;

    /**
     * Warning texts; both fall back to resources when their keys are missing.
     */
    private String warningMessageOffline;
    private String warningMessageNoContent;

    /**
     * Error texts read from the "error-message-shop" and "error-message-join" keys.
     */
    private String errorMessageShop;
    private String errorMessageJoin;
    private String setNowButtonText;
    private String appLink;
    private String emailSubjectLine;
    private String cancel;
    private String message;

    /**
     * Holds the label from the "cancel-button-label" key, or "CANCEL" when that key is absent.
     */
    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    /**
     * Stores the map exactly as given, keys included, so its keys must match the ones getFromCache
     * looks up. With a null context nothing is written.
     */
    public static void addToCache(LinkedHashMap<String, String> allDataMap, Context context) {
        if (context != null) {
            // Gson writes the map as a flat JSON object, keeping the map's entry order.
            String jsonAllData = new Gson().toJson(allDataMap);

            SharedPreferences sharedPref = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(PREF_KEY_GENERAL_LABELS_SCREEN, jsonAllData);
            // apply makes the new map visible to reads at once and saves it in the background.
            editor.apply();
        }
    }

    @NonNull
    public static GeneralScreenApi getFromCache(Context context) {
        // When context is null this stays empty and Gson parses it to null, and the labels are
        // returned without the fallbacks below, which need the context.
        String jsonAllData = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            // An absent entry yields null, which Gson also parses to null.
            jsonAllData = prefs.getString(PREF_KEY_GENERAL_LABELS_SCREEN, null);
        }

        //build the message map object from json
        Gson gson = new Gson();

        //generic map type needed to parse the json into a map
        Type mapType = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();
        // Stored text that is not valid JSON makes Gson throw here rather than fall back.
        LinkedHashMap<String, String> mapAllData = gson.fromJson(jsonAllData, mapType);

        if (mapAllData == null) {
            // An empty map lets every lookup below miss, so each label takes its default.
            mapAllData = new LinkedHashMap<>();
        }

        GeneralScreenApi generalScreenApiLabels = new GeneralScreenApi();
        // Returned with every field null, since no setter has run yet.
        if (context == null) {
            return generalScreenApiLabels;
        }

        // Each label follows the same rule: the cached value if its key maps to a non-null string,
        // else the fallback. For example, a cached map of {"menu-item-shop": "Store"} gives
        // menuItemShop "Store" and every other field its resource or literal default.
        generalScreenApiLabels.setMenuItemShop(mapAllData.get("menu-item-shop") != null ?
                mapAllData.get("menu-item-shop") :
                context.getString(R.string.menu_item_shop));

        generalScreenApiLabels.setMenuItemInviteToShop(mapAllData.get("menu-item-invite-to-shop") != null ?
                mapAllData.get("menu-item-invite-to-shop") :
                context.getString(R.string.menu_item_invite_to_shop));

        generalScreenApiLabels.setMenuItemShopNow(mapAllData.get("menu-item-shop-now") != null ?
                mapAllData.get("menu-item-shop-now") :
                context.getString(R.string.menu_item_shop_now));

        generalScreenApiLabels.setMenuItemFeedback(mapAllData.get("menu-item-feedback") != null ?
                mapAllData.get("menu-item-feedback") :
                context.getString(R.string.menu_item_feedback));

        generalScreenApiLabels.setMenuItemJoinNow(mapAllData.get("menu-item-join-now") != null ?
                mapAllData.get("menu-item-join-now") :
                context.getString(R.string.menu_item_join_now));

        generalScreenApiLabels.setMenuItemShareApp(mapAllData.get("menu-item-share-app") != null ?
                mapAllData.get("menu-item-share-app") :
                context.getString(R.string.menu_item_share_app));

        generalScreenApiLabels.setMenuItemJoin(mapAllData.get("menu-item-join") != null ?
                mapAllData.get("menu-item-join") :
                context.getString(R.string.menu_item_join));

        generalScreenApiLabels.setMenuItemInviteToJoin(mapAllData.get("menu-item-invite-to-join") != null ?
                mapAllData.get("menu-item-invite-to-join") :
                context.getString(R.string.menu_item_invite_to_join));

        generalScreenApiLabels.setSearchPlaceholder(mapAllData.get("search-placeholder") != null ?
                mapAllData.get("search-placeholder") :
                context.getString(R.string.search_placeholder));

        // Key name differs from the field: the no-result text is stored under
        // "no-search-results-label".
        generalScreenApiLabels.setSearchNoResult(mapAllData.get("no-search-results-label") != null ?
                mapAllData.get("no-search-results-label") :
                context.getString(R.string.search_no_result));

        generalScreenApiLabels.setWarningMessageOffline(mapAllData.get("warning-message-offline") != null ?
                mapAllData.get("warning-message-offline") :
                context.getString(R.string.warning_message_offline));

        generalScreenApiLabels.setWarningMessageNoContent(mapAllData.get("warning-message-no-content") != null ?
                mapAllData.get("warning-message-no-content") :
                context.getString(R.string.warning_message_no_content));

        generalScreenApiLabels.setErrorMessageShop(mapAllData.get("error-message-shop") != null ?
                mapAllData.get("error-message-shop") :
                context.getString(R.string.error_message_shop));

        generalScreenApiLabels.setErrorMessageJoin(mapAllData.get("error-message-join") != null ?
                mapAllData.get("error-message-join") :
                context.getString(R.string.error_message_join));

        // setNowButtonText is read from the "set-fbo-id-button-label" key, not one named after the
        // field.
        generalScreenApiLabels.setSetNowButtonText(mapAllData.get("set-fbo-id-button-label") != null ?
                mapAllData.get("set-fbo-id-button-label") :
                context.getString(R.string.set_now));

        // appLink is read from the "google-play-store-link" key, with the share_app_link resource
        // as fallback.
        generalScreenApiLabels.setAppLink(mapAllData.get("google-play-store-link") != null ?
                mapAllData.get("google-play-store-link") :
                context.getString(R.string.share_app_link));

        // The last three labels use literals rather than resources: empty strings for the email
        // subject and message, and "CANCEL" for the cancel label.
        generalScreenApiLabels.setEmailSubjectLine(mapAllData.get("email-subject-line") != null ?
                mapAllData.get("email-subject-line") :
                "");

        generalScreenApiLabels.setMessage(mapAllData.get("message") != null ?
                mapAllData.get("message") :
                "");

        // A cached empty string still wins over "CANCEL", as only null triggers the default.
        generalScreenApiLabels.setCancel(mapAllData.get("cancel-button-label") != null ?
                mapAllData.get("cancel-button-label") :
                "CANCEL");

        return generalScreenApiLabels;
    }

    /**
     * Returns the link from the "google-play-store-link" key or the share_app_link resource; it is
     * null only when getFromCache ran without a context.
     */
    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getEmailSubjectLine() {
        return emailSubjectLine;
    }

    public void setEmailSubjectLine(String emailSubjectLine) {
        this.emailSubjectLine = emailSubjectLine;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMenuItemShop() {
        return menuItemShop;
    }

    public void setMenuItemShop(String menuItemShop) {
        this.menuItemShop = menuItemShop;
    }

    public String getMenuItemInviteToShop() {
        return menuItemInviteToShop;
    }

    public void setMenuItemInviteToShop(String menuItemInviteToShop) {
        this.menuItemInviteToShop = menuItemInviteToShop;
    }

    public String getMenuItemShopNow() {
        return menuItemShopNow;
    }

    public void setMenuItemShopNow(String menuItemShopNow) {
        this.menuItemShopNow = menuItemShopNow;
    }

    public String getMenuItemFeedback() {
        return menuItemFeedback;
    }

    public void setMenuItemFeedback(String menuItemFeedback) {
        this.menuItemFeedback = menuItemFeedback;
    }

    public String getMenuItemJoinNow() {
        return menuItemJoinNow;
    }

    public void setMenuItemJoinNow(String menuItemJoinNow) {
        this.menuItemJoinNow = menuItemJoinNow;
    }

    public String getMenuItemShareApp() {
        return menuItemShareApp;
    }

    public void setMenuItemShareApp(String menuItemShareApp) {
        this.menuItemShareApp = menuItemShareApp;
    }

    public String getMenuItemJoin() {
        return menuItemJoin;
    }

    public void setMenuItemJoin(String menuItemJoin) {
        this.menuItemJoin = menuItemJoin;
    }

    public String getMenuItemInviteToJoin() {
        return menuItemInviteToJoin;
    }

    public void setMenuItemInviteToJoin(String menuItemInviteToJoin) {
        this.menuItemInviteToJoin = menuItemInviteToJoin;
    }

    public String getSearchPlaceholder() {
        return searchPlaceholder;
    }

    public void setSearchPlaceholder(String searchPlaceholder) {
        this.searchPlaceholder = searchPlaceholder;
    }

    public String getWarningMessageOffline() {
        return warningMessageOffline;
    }

    public void setWarningMessageOffline(String warningMessageOffline) {
        this.warningMessageOffline = warningMessageOffline;
    }

    public String getWarningMessageNoContent() {
        return warningMessageNoContent;
    }

    public void setWarningMessageNoContent(String warningMessageNoContent) {
        this.warningMessageNoContent = warningMessageNoContent;
    }

    public String getErrorMessageShop() {
        return errorMessageShop;
    }

    public void setErrorMessageShop(String errorMessageShop) {
        this.errorMessageShop = errorMessageShop;
    }

    public String getErrorMessageJoin() {
        return errorMessageJoin;
    }

    public void setErrorMessageJoin(String errorMessageJoin) {
        this.errorMessageJoin = errorMessageJoin;
    }

    public String getSetNowButtonText() {
        return setNowButtonText;
    }

    public void setSetNowButtonText(String setNowButtonText) {
        this.setNowButtonText = setNowButtonText;
    }

    public String getSearchNoResult() {
        return searchNoResult;
    }

    public void setSearchNoResult(String searchNoResult) {
        this.searchNoResult = searchNoResult;
    }
}
