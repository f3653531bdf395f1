/*
 * Holds the fifteen labels of the user settings screen and caches them as one Gson JSON string in
 * private SharedPreferences. addToCache serialises a whole object under PREF_KEY_USER_SCREEN and
 * replaces whatever was stored there. getFromCache parses that string, or starts from an empty
 * object when nothing is stored, then fills every null label from its string resource. Server
 * labels therefore appear only after addToCache has run, and each label missing from the last
 * stored object falls back to the bundled text.
 */
package com.velvitra.screen_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.velvitra.R;
import com.google.gson.Gson;

// class to hold the labels of the user settings screen
public class UserScreen {
    /**
     * The file all screen classes share; PREF_KEY_USER_SCREEN keeps this entry apart from theirs.
     */
    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE_SCREENS";
    /**
     * Static, so Gson skips it, and the two constants never appear in the stored JSON.
     */
    private static final String PREF_KEY_USER_SCREEN = "PREF_KEY_USER_SCREEN";
    /**
     * Gson uses these field names as JSON keys in the cache, so renaming one makes older cached
     * JSON lose that label, which then falls back to its resource string.
     */
    private String title;
    private String userSettingsLabel;
    private String whyDoWeNeedThis;
    private String whyDoWeNeedThisAnswer;
    private String contentSettingsLabel;
    private String fboIdPlaceholder;
    private String firstNamePlaceholder;
    private String lastNamePlaceholder;
    private String viewDisclaimerLabel;
    private String termsOfUseTitle;
    private String termsOfUseText;
    private String acceptanceOfTermsLabel;
    private String cancelButtonLabel;
    private String saveButtonLabel;
    private String skipButtonLabel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserSettingsLabel() {
        return userSettingsLabel;
    }

    public void setUserSettingsLabel(String userSettingsLabel) {
        this.userSettingsLabel = userSettingsLabel;
    }

    public String getWhyDoWeNeedThis() {
        return whyDoWeNeedThis;
    }

    public void setWhyDoWeNeedThis(String whyDoWeNeedThis) {
        this.whyDoWeNeedThis = whyDoWeNeedThis;
    }

    public String getWhyDoWeNeedThisAnswer() {
        return whyDoWeNeedThisAnswer;
    }

    public void setWhyDoWeNeedThisAnswer(String whyDoWeNeedThisAnswer) {
        this.whyDoWeNeedThisAnswer = whyDoWeNeedThisAnswer;
    }

    public String getContentSettingsLabel() {
        return contentSettingsLabel;
    }

    public void setContentSettingsLabel(String contentSettingsLabel) {
        this.contentSettingsLabel = contentSettingsLabel;
    }

    public String getFboIdPlaceholder() {
        return fboIdPlaceholder;
    }

    public void setFboIdPlaceholder(String fboIdPlaceholder) {
        this.fboIdPlaceholder = fboIdPlaceholder;
    }

    public String getFirstNamePlaceholder() {
        return firstNamePlaceholder;
    }

    public void setFirstNamePlaceholder(String firstNamePlaceholder) {
        this.firstNamePlaceholder = firstNamePlaceholder;
    }

    public String getLastNamePlaceholder() {
        return lastNamePlaceholder;
    }

    public void setLastNamePlaceholder(String lastNamePlaceholder) {
        this.lastNamePlaceholder = lastNamePlaceholder;
    }

    public String getViewDisclaimerLabel() {
        return viewDisclaimerLabel;
    }

    public void setViewDisclaimerLabel(String viewDisclaimerLabel) {
        this.viewDisclaimerLabel = viewDisclaimerLabel;
    }

    public String getTermsOfUseTitle() {
        return termsOfUseTitle;
    }

    public void setTermsOfUseTitle(String termsOfUseTitle) {
        this.termsOfUseTitle = termsOfUseTitle;
    }

    public String getTermsOfUseText() {
        return termsOfUseText;
    }

    public void setTermsOfUseText(String termsOfUseText) {
        this.termsOfUseText = termsOfUseText;
    }

    public String getAcceptanceOfTermsLabel() {
        return acceptanceOfTermsLabel;
    }

    public void setAcceptanceOfTermsLabel(String acceptanceOfTermsLabel) {
        this.acceptanceOfTermsLabel = acceptanceOfTermsLabel;
    }

    public String getCancelButtonLabel() {
        return cancelButtonLabel;
    }

    public void setCancelButtonLabel(String cancelButtonLabel) {
        this.cancelButtonLabel = cancelButtonLabel;
    }

    public String getSaveButtonLabel() {
        return saveButtonLabel;
    }

    public void setSaveButtonLabel(String saveButtonLabel) {
        this.saveButtonLabel = saveButtonLabel;
    }

    public String getSkipButtonLabel() {
        return skipButtonLabel;
    }

    public void setSkipButtonLabel(String skipButtonLabel) {
        this.skipButtonLabel = skipButtonLabel;
    }

    /**
     * add the user screen labels to the cache
     * @param userScreen - screen to add
     * @param context - context
     */
    public static void addToCache(UserScreen userScreen, Context context) {
        // With a null context nothing is written and no error is raised, so the previous cache
        // entry stays.
        if (context != null) {
            // Null labels are left out of the JSON and take the bundled fallback on the next read.
            String jsonUserScreen = new Gson().toJson(userScreen);

            // MODE_PRIVATE keeps the file readable only by this app's uid.
            SharedPreferences sharedPref = context.getSharedPreferences(
                    PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Overwrites the whole entry, so a label that is null in the new object also drops any
            // value the old entry held for it.
            editor.putString(PREF_KEY_USER_SCREEN, jsonUserScreen);
            // apply updates the in-memory preferences at once and writes the file in the
            // background, so a getFromCache right after already sees the new JSON.
            editor.apply();
        }
    }

    //get the user screen labels from the cache, falling back to the bundled strings
    @NonNull
    public static UserScreen getFromCache(Context context) {
        // Unlike addToCache, there is no null check here: a null context fails with a
        // NullPointerException.
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        // Null when addToCache has never stored an entry in this file.
        String jsonUserScreen = prefs.getString(PREF_KEY_USER_SCREEN, null);

        // Gson returns null for a null string, which the next check turns into an empty object;
        // JSON keys without a matching field are ignored, and malformed JSON throws
        // JsonSyntaxException out of this method.
        UserScreen userScreen = new Gson().fromJson(jsonUserScreen, UserScreen.class);
        if (userScreen == null) {
            userScreen = new UserScreen();
        }

        // Each null label is filled from its bundled string, so no returned field is null.
        userScreen.setTitle(userScreen.getTitle() != null ?
                userScreen.getTitle() :
                context.getString(R.string.user_screen_title)
        );
        // Only null triggers the fallback, so a cached empty string is kept and shown as empty.
        // For example, a stored {"title":"Profile"} yields the title Profile and the resource text
        // for the other fourteen labels.
        userScreen.setUserSettingsLabel(userScreen.getUserSettingsLabel() != null ?
                userScreen.getUserSettingsLabel() :
                context.getString(R.string.user_screen_user_settings_label)
        );
        userScreen.setWhyDoWeNeedThis(userScreen.getWhyDoWeNeedThis() != null ?
                userScreen.getWhyDoWeNeedThis() :
                context.getString(R.string.user_screen_why_do_we_need_this)
        );
        userScreen.setWhyDoWeNeedThisAnswer(userScreen.getWhyDoWeNeedThisAnswer() != null ?
                userScreen.getWhyDoWeNeedThisAnswer() :
                context.getString(R.string.user_screen_why_do_we_need_this_answer)
        );
        userScreen.setContentSettingsLabel(userScreen.getContentSettingsLabel() != null ?
                userScreen.getContentSettingsLabel() :
                context.getString(R.string.user_screen_content_settings_label)
        );
        userScreen.setFboIdPlaceholder(userScreen.getFboIdPlaceholder() != null ?
                userScreen.getFboIdPlaceholder() :
                context.getString(R.string.user_screen_fbo_id_placeholder)
        );
        userScreen.setFirstNamePlaceholder(userScreen.getFirstNamePlaceholder() != null ?
                userScreen.getFirstNamePlaceholder() :
                context.getString(R.string.user_screen_first_name_placeholder)
        );
        userScreen.setLastNamePlaceholder(userScreen.getLastNamePlaceholder() != null ?
                userScreen.getLastNamePlaceholder() :
                context.getString(R.string.user_screen_last_name_placeholder)
        );
        userScreen.setViewDisclaimerLabel(userScreen.getViewDisclaimerLabel() != null ?
                userScreen.getViewDisclaimerLabel() :
                context.getString(R.string.user_screen_view_disclaimer_label)
        );
        userScreen.setTermsOfUseTitle(userScreen.getTermsOfUseTitle() != null ?
                userScreen.getTermsOfUseTitle() :
                context.getString(R.string.user_screen_terms_of_use_title)
        );
        // Resource strings are read through this context, so the fallback text follows the
        // context's current locale and configuration on each call.
        userScreen.setTermsOfUseText(userScreen.getTermsOfUseText() != null ?
                userScreen.getTermsOfUseText() :
                context.getString(R.string.user_screen_terms_of_use_text)
        );
        userScreen.setAcceptanceOfTermsLabel(userScreen.getAcceptanceOfTermsLabel() != null ?
                userScreen.getAcceptanceOfTermsLabel() :
                context.getString(R.string.user_screen_acceptance_of_terms_label)
        );
        userScreen.setCancelButtonLabel(userScreen.getCancelButtonLabel() != null ?
                userScreen.getCancelButtonLabel() :
                context.getString(R.string.user_screen_cancel_button_label)
        );
        userScreen.setSaveButtonLabel(userScreen.getSaveButtonLabel() != null ?
                userScreen.getSaveButtonLabel() :
                context.getString(R.string.user_screen_save_button_label)
        );
        // This is the last of the fifteen fallbacks; a new label field needs its own line here, or
        // it can come back null.
        userScreen.setSkipButtonLabel(userScreen.getSkipButtonLabel() != null ?
                userScreen.getSkipButtonLabel() :
                context.getString(R.string.user_screen_skip_button_label)
        );

        // A fresh object on each call, so editing it leaves the cache unchanged. Passing it to
        // addToCache also stores the fallback texts, and later reads then keep them even after the
        // resource strings change.
        return userScreen;
    }
}
