package com.velvitra.models.ui;

import android.text.TextUtils;

import com.velvitra.BuildConfig;

/**
 * A server announcement shown once in a dialog; dismiss is the button text and release the first
 * app version it is meant for.
 */
public class Announcement {

    private String id;
    private String title;
    private String description;
    private String dismiss;
    private String release;

    /**
     * Rule: applicable when release is null/empty, or when the app's VERSION_NAME is at least
     * release, compared part by part as dotted numbers ("2.0.0" <= "2.0.4"; "9.0.0" is not yet).
     * A missing part counts as 0.
     */
    public boolean isApplicable() {
        if (TextUtils.isEmpty(release)) {
            return true;
        }
        // Example: VERSION_NAME "2.0.4" against release "2.0" compares 2 with 2, 0 with 0, then 4
        // with 0, so it is applicable.
        String[] app = BuildConfig.VERSION_NAME.split("\\.");
        // Only the release is trimmed; VERSION_NAME is split as it is.
        String[] wanted = release.trim().split("\\.");
        for (int i = 0; i < Math.max(app.length, wanted.length); i++) {
            // The shorter version is padded with 0, so "2.0" equals "2.0.0".
            int a = i < app.length ? number(app[i]) : 0;
            int w = i < wanted.length ? number(wanted[i]) : 0;
            if (a != w) {
                // The first differing part decides.
                return a > w;
            }
        }
        // Equal versions are applicable.
        return true;
    }

    // the digits of one version part; none counts as 0
    private static int number(String part) {
        // Non-digits are stripped, so "4-beta" counts as 4. A digit run beyond int range throws
        // NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDismiss() {
        return dismiss;
    }

    public void setDismiss(String dismiss) {
        this.dismiss = dismiss;
    }

    /**
     * There is no getter, so only isApplicable reads the release.
     */
    public void setRelease(String release) {
        this.release = release;
    }
}
