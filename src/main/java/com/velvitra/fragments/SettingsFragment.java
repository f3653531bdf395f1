/*
 * Shows and edits the saved settings profile: onCreateView fills the form from CurrentUserUtils,
 * then binds the country and language spinners, first from the cached locales and then from a
 * fresh getLocales call. save turns the form into a new profile and stores it as Gson JSON in
 * private SharedPreferences. The current codes live in mCountryCode and mLanguageCode, which the
 * spinner listeners, bindLocales and bindLanguages all read and update. After a save it may fetch
 * user details for the FBO id, then sends broadcasts to MainActivity, one of them only when the
 * country or language changed.
 */
package com.velvitra.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.models.network.LocaleGSON;
import com.velvitra.models.network.LocaleSupportedLanguageGSON;
import com.velvitra.models.network.LocalesResponse;
import com.velvitra.models.network.UserDetailsResponse;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.velvitra.network.VelviTraRESTClient;
import com.velvitra.screen_api.UserScreen;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.utils.RemoteUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The user and content settings screen (drawer entry USER). Until the user has saved it with the
 * terms accepted, MainActivity shows it first and keeps the drawer locked. It is the only writer
 * of the settings profile that CurrentUserUtils reads.
 */
public class SettingsFragment extends BaseFragment {
    private static final String TAG = "SettingsFragment";

    /**
     * Preferences file and key under which save writes the whole profile as one JSON string.
     */
    private static final String USER_PREFERENCES = "com.velvitra.USER_PREFERENCES";
    private static final String PREF_KEY_USER_SETTINGS = "PREF_KEY_USER_SETTINGS";

    private TextView mUserSettingsLabel;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mFboId;
    private TextView mWhyDoWeNeedThis;
    private TextView mWhyDoWeNeedThisAnswer;
    private TextView mContentSettingsLabel;
    private Spinner mCountrySpinner;
    private Spinner mLanguageSpinner;
    private TextView mTermsOfUseTitle;
    private TextView mTermsOfUseText;
    private TextView mViewDisclaimerLabel;
    private CheckBox mTermsAccepted;
    private Button mCancelButton;
    private Button mSaveButton;
    private Button mSkipButton;

    /**
     * Lists in spinner order: row N of the country spinner is mLocales.get(N), and row N of the
     * language spinner is mLanguages.get(N). The listeners rely on this to map a selected row back
     * to its codes.
     */
    private List<LocaleGSON> mLocales = new ArrayList<>();
    private List<LocaleSupportedLanguageGSON> mLanguages = new ArrayList<>();
    // the current choice, kept apart from the spinners so a reload of the locales keeps it
    private String mCountryCode;
    /**
     * Null until the profile or a locale supplies one; save then falls back to the old profile's
     * language.
     */
    private String mLanguageCode;

    /**
     * True once the settings have been saved with the terms accepted.
     */
    public static boolean isUserSaveAndAccepted(Context context) {
        return CurrentUserUtils.getSavedUserSettingsProfile(context).isTermsAccepted();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view must be found before updateData runs at the end of this method, because it
        // sets text on all of them.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mUserSettingsLabel = (TextView) view.findViewById(R.id.settings_user_settings_label);
        mFirstName = (EditText) view.findViewById(R.id.settings_first_name);
        mLastName = (EditText) view.findViewById(R.id.settings_last_name);
        mFboId = (EditText) view.findViewById(R.id.settings_fbo_id);
        mWhyDoWeNeedThis = (TextView) view.findViewById(R.id.settings_why_do_we_need_this);
        mWhyDoWeNeedThisAnswer = (TextView) view.findViewById(R.id.settings_why_do_we_need_this_answer);
        mContentSettingsLabel = (TextView) view.findViewById(R.id.settings_content_settings_label);
        mCountrySpinner = (Spinner) view.findViewById(R.id.settings_country_spinner);
        mLanguageSpinner = (Spinner) view.findViewById(R.id.settings_language_spinner);
        mTermsOfUseTitle = (TextView) view.findViewById(R.id.settings_terms_of_use_title);
        mTermsOfUseText = (TextView) view.findViewById(R.id.settings_terms_of_use_text);
        mViewDisclaimerLabel = (TextView) view.findViewById(R.id.settings_view_disclaimer_label);
        mTermsAccepted = (CheckBox) view.findViewById(R.id.settings_terms_accepted);
        mCancelButton = (Button) view.findViewById(R.id.settings_cancel_button);
        mSaveButton = (Button) view.findViewById(R.id.settings_save_button);
        mSkipButton = (Button) view.findViewById(R.id.settings_skip_button);

        // The codes must be set here, before bindLocales below, because it looks them up to pick
        // the spinner rows.
        LocalUserSettingsProfile profile = CurrentUserUtils.getSavedUserSettingsProfile(getActivity());
        mFirstName.setText(profile.getFirstName());
        mLastName.setText(profile.getLastName());
        mFboId.setText(profile.getFboId());
        mTermsAccepted.setChecked(profile.isTermsAccepted());
        mCountryCode = profile.getLocale().getCountryCode();
        mLanguageCode = profile.getLanguageCode();

        // Comparing with mCountryCode means that selecting the country already current, for
        // example the row bindLocales restores, leaves the chosen language as it is.
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String countryCode = mLocales.get(position).getCountryCode();
                if (!TextUtils.equals(countryCode, mCountryCode)) {
                    // another country: its own default language
                    mCountryCode = countryCode;
                    mLanguageCode = mLocales.get(position).getDefaultLanguage();
                    // bindLanguages keeps this default if the country lists it, and otherwise
                    // switches to the first listed language.
                    bindLanguages(mLocales.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the code is kept here; it reaches the stored profile on save, not at once.
                mLanguageCode = mLanguages.get(position).getLanguageCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(true);
            }
        });
        // Skip builds a new profile without setting first name, last name or FBO id, so values
        // saved earlier for them are not carried over.
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(false);
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a new user has nowhere to go back to
                if (isUserSaveAndAccepted(getActivity())) {
                    getActivity().onBackPressed();
                }
            }
        });

        // The cached locales fill the spinners at once, even offline, and loadLocales replaces
        // them when the server answers. updateData runs last because it needs every view found
        // above.
        bindLocales(CacheUtils.getLocalesResponce(getActivity()));
        loadLocales();
        updateData(false, null);
        return view;
    }

    /**
     * Shows the cached labels; the user screen call sends an update when new ones arrive.
     */
    @Override
    public void updateData(boolean refresh, String fragmentName) {
        // an update sent just before the screen was left may still arrive
        if (!isAdded()) {
            return;
        }
        // Labels come from the cached user screen, so they show whatever text was last stored
        // there.
        UserScreen userScreen = UserScreen.getFromCache(getActivity());
        getActivity().setTitle(userScreen.getTitle());
        mUserSettingsLabel.setText(userScreen.getUserSettingsLabel());
        mFirstName.setHint(userScreen.getFirstNamePlaceholder());
        mLastName.setHint(userScreen.getLastNamePlaceholder());
        mFboId.setHint(userScreen.getFboIdPlaceholder());
        mWhyDoWeNeedThis.setText(userScreen.getWhyDoWeNeedThis());
        mWhyDoWeNeedThisAnswer.setText(userScreen.getWhyDoWeNeedThisAnswer());
        mContentSettingsLabel.setText(userScreen.getContentSettingsLabel());
        mTermsOfUseTitle.setText(userScreen.getTermsOfUseTitle());
        mTermsOfUseText.setText(userScreen.getTermsOfUseText());
        mViewDisclaimerLabel.setText(userScreen.getViewDisclaimerLabel());
        mTermsAccepted.setText(userScreen.getAcceptanceOfTermsLabel());
        mCancelButton.setText(userScreen.getCancelButtonLabel());
        mSaveButton.setText(userScreen.getSaveButtonLabel());
        mSkipButton.setText(userScreen.getSkipButtonLabel());
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    private void loadLocales() {
        // The application context is captured so the cache write in the callback does not depend
        // on the fragment still being attached.
        final Context context = getActivity().getApplicationContext();
        VelviTraRESTClient.getTitan().getLocales(new Callback<LocalesResponse>() {
            @Override
            public void success(LocalesResponse localesResponse, Response response) {
                CacheUtils.addLocalesResponce(localesResponse, context);
                // The cache is written even if the screen has been left, so the next opening
                // starts from the newer list; only the rebind needs the fragment.
                if (isAdded()) {
                    bindLocales(localesResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the spinners keep what the cache gave them, or stay empty if there
                // was no cache.
                Log.e(TAG, "getLocales: " + error.getMessage());
            }
        });
    }

    /**
     * A null response or list changes nothing, so an empty cache leaves the spinners and the
     * current codes alone.
     */
    private void bindLocales(LocalesResponse localesResponse) {
        if (localesResponse == null || localesResponse.getLocales() == null) {
            return;
        }
        mLocales = localesResponse.getLocales();
        List<String> countries = new ArrayList<>();
        // -1 means the current country is not in the list. selected takes the index the matching
        // country is about to get, read before the country is added.
        int selected = -1;
        for (LocaleGSON locale : mLocales) {
            if (TextUtils.equals(locale.getCountryCode(), mCountryCode)) {
                selected = countries.size();
            }
            // A row shows the label, or the code when the label is missing, so a locale without a
            // label still gets a row.
            countries.add(locale.getCountryLabel() != null ? locale.getCountryLabel() : locale.getCountryCode());
        }
        mCountrySpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.layout_spinner_item, countries));
        if (selected < 0 && !mLocales.isEmpty()) {
            // the saved country is not offered: the first one is
            selected = 0;
            mCountryCode = mLocales.get(0).getCountryCode();
            mLanguageCode = mLocales.get(0).getDefaultLanguage();
        }
        // selected stays -1 only when the list is empty; then the language spinner is not rebound
        // either.
        if (selected >= 0) {
            // The languages are bound here directly. If the country listener then fires for this
            // row, it finds mCountryCode unchanged and leaves the language alone.
            mCountrySpinner.setSelection(selected, false);
            bindLanguages(mLocales.get(selected));
        }
    }

    /**
     * A country offers its supported languages; the current language stays chosen if it is one.
     */
    private void bindLanguages(LocaleGSON locale) {
        // A locale without a language list gets an empty list, so mLanguages is not null when the
        // language listener indexes it.
        mLanguages = locale.getSupportedLanguages() != null ? locale.getSupportedLanguages()
                : new ArrayList<LocaleSupportedLanguageGSON>();
        List<String> languages = new ArrayList<>();
        // Starting at 0 picks the first language when the current one is not supported. For
        // example, mLanguageCode "fr-fr" with languages ["en-us", "de-de"] selects row 0, "en-us".
        int selected = 0;
        for (LocaleSupportedLanguageGSON language : mLanguages) {
            if (TextUtils.equals(language.getLanguageCode(), mLanguageCode)) {
                selected = languages.size();
            }
            languages.add(language.getLanguageLabel() != null ? language.getLanguageLabel() : language.getLanguageCode());
        }
        mLanguageSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.layout_spinner_item, languages));
        if (!mLanguages.isEmpty()) {
            mLanguageSpinner.setSelection(selected, false);
            // mLanguageCode is overwritten with the chosen row's code, so it names a language the
            // country offers; with an empty list it keeps its old value.
            mLanguageCode = mLanguages.get(selected).getLanguageCode();
        }
    }

    /**
     * Save keeps the user fields, skip leaves them out; both need the terms accepted.
     */
    private void save(boolean withUserFields) {
        final MainActivity activity = (MainActivity) getActivity();
        // Neither save nor skip stores anything without the box ticked; the toast is the only
        // response.
        if (!mTermsAccepted.isChecked()) {
            Toast.makeText(activity, R.string.settings_terms_not_accepted, Toast.LENGTH_LONG).show();
            return;
        }
        // The old profile supplies fallbacks for the locale and language, and is compared below to
        // detect a change of environment.
        LocalUserSettingsProfile oldProfile = CurrentUserUtils.getSavedUserSettingsProfile(activity);

        LocalUserSettingsProfile profile = new LocalUserSettingsProfile();
        LocaleGSON locale = oldProfile.getLocale();
        // Picks the locale that matches mCountryCode in the current list; with duplicate codes the
        // last match wins. If none matches, for example while the list is still empty, the old
        // profile's locale is kept.
        for (LocaleGSON l : mLocales) {
            if (TextUtils.equals(l.getCountryCode(), mCountryCode)) {
                locale = l;
            }
        }
        profile.setLocale(locale);
        profile.setLanguageCode(mLanguageCode != null ? mLanguageCode : oldProfile.getLanguageCode());
        if (withUserFields) {
            profile.setFirstName(mFirstName.getText().toString().trim());
            profile.setLastName(mLastName.getText().toString().trim());
            profile.setFboId(mFboId.getText().toString().trim());
        }
        // Reaching this line requires the box to be ticked, so acceptance is set to true directly.
        profile.setTermsAccepted(true);

        SharedPreferences settings = activity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new JSON for readers in this process.
        settings.edit().putString(PREF_KEY_USER_SETTINGS, new Gson().toJson(profile)).apply();

        // An empty or missing FBO id skips the user details call.
        if (!TextUtils.isEmpty(profile.getFboId())) {
            loadUserDetails(activity, profile.getFboId());
        }
        // The environment broadcast goes out only when the country code or the language code
        // differs from the old profile. Changing only the language within the same country still
        // sends it.
        if (!TextUtils.equals(oldProfile.getLocale().getCountryCode(), profile.getLocale().getCountryCode())
                || !TextUtils.equals(oldProfile.getLanguageCode(), profile.getLanguageCode())) {
            activity.sendBroadcast(new Intent("com.velvitra.ENVIRONMENT_DID_CHANGE"), MainActivity.BROADCAST_PERMISSION);
        }
        // The saved-and-accepted broadcast, the silent data reload and the home broadcast go out
        // on every save, whether anything changed or not.
        activity.sendBroadcast(new Intent("com.velvitra.SAVED_AND_ACCEPTED"), MainActivity.BROADCAST_PERMISSION);
        RemoteUtils.silentGetAllData(activity);

        // The menu is enabled before any user details arrive; loadUserDetails enables it again
        // once they do.
        activity.enableMenuAndSearchUPDATEDATA();
        activity.sendBroadcast(new Intent("velvitra.com.OPEN_HOME"), MainActivity.BROADCAST_PERMISSION);
    }

    /**
     * The user details (invite and shop flags, links, share texts) belong to the FBO id.
     */
    private void loadUserDetails(final MainActivity activity, String fboId) {
        // The callback holds the activity, not the fragment, so it can still update the menu after
        // this fragment is gone, unless the activity is finishing.
        VelviTraRESTClient.getTitan().getUserDetails(fboId, new Callback<UserDetailsResponse>() {
            @Override
            public void success(UserDetailsResponse userDetailsResponse, Response response) {
                // A null response or null details leave the stored details as they were.
                if (userDetailsResponse != null && userDetailsResponse.getUserDetails() != null) {
                    CurrentUserUtils.persistUserDetails(userDetailsResponse.getUserDetails(), activity.getApplicationContext());
                    if (!activity.isFinishing()) {
                        // the menu shows Join and Shop by these details
                        activity.enableMenuAndSearchUPDATEDATA();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "getUserDetails: " + error.getMessage());
            }
        });
    }
}
