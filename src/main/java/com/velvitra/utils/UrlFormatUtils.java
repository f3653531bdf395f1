package com.velvitra.utils;

import com.velvitra.R;
import com.velvitra.application.ForeverApplication;

/**
 * Normalises CMS and media URLs and fills the placeholders of the join/shop link templates.
 * <p>
 * prepareURL(url): null gives null; the url is trimmed and its spaces encoded as %20; "//host/x"
 * becomes "https://host/x"; a path starting with "/" gets the content server's base URL
 * (string content_server_url) in front; "host/x" without a scheme becomes "https://host/x"; a URL
 * with a scheme (http, https, ...) stays as it is, so preparing a prepared URL changes nothing.
 * <p>
 * Link templates carry {fboId}, {country} and {language}. insertFboId puts the URL-encoded FBO id
 * in place of {fboId} (empty when the id is null). validateJoinNowLink / validateShopNowLink fill
 * {country} and {language}, and {fboId} only when the country's online enrolment / shop is
 * enabled (else it becomes empty: nothing is tied to a distributor there).
 * validateJoinLink / validateShopLink put that link in place of the invite body's {link}.
 * None returns null for a non-null link or body.
 */
public final class UrlFormatUtils {

    private static final String FBO_ID = "{fboId}";
    private static final String COUNTRY = "{country}";
    private static final String LANGUAGE = "{language}";
    private static final String LINK = "{link}";

    private UrlFormatUtils() {
    }

    public static String prepareURL(String url) {
        if (url == null) {
            return null;
        }
        String prepared = url.trim().replace(" ", "%20");
        // (?s) lets a URL holding a line break still match; blank input comes back as "", not
        // null.
        if (prepared.isEmpty() || prepared.matches("(?s)[A-Za-z][A-Za-z0-9+.-]*://.*")) {
            return prepared;
        }
        // Checked before the single "/" case, which "//host" would also match.
        if (prepared.startsWith("//")) {
            return "https:" + prepared;
        }
        if (prepared.startsWith("/")) {
            String base = ForeverApplication.getContext().getString(R.string.content_server_url);
            return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + prepared;
        }
        return "https://" + prepared;
    }

    public static String insertFboId(String fboId, String link) {
        if (link == null) {
            return null;
        }
        // String.replace swaps every {fboId}, literally, not as a regex.
        return link.replace(FBO_ID, fboId != null ? IntentUtils.urlEncode(fboId) : "");
    }

    public static String validateJoinNowLink(boolean enrollmentEnabled, String joinNowLink, String countryCode,
                                             String languageCode, String fboId) {
        return fillLink(enrollmentEnabled, joinNowLink, countryCode, languageCode, fboId);
    }

    public static String validateShopNowLink(boolean shopEnabled, String shopNowLink, String countryCode,
                                             String languageCode, String fboId) {
        return fillLink(shopEnabled, shopNowLink, countryCode, languageCode, fboId);
    }

    public static String validateJoinLink(boolean enrollmentEnabled, String inviteToJoinBody, String countryCode,
                                          String languageCode, String joinNowLink, String fboId) {
        // A null body gives null even when the link fills.
        return fillBody(inviteToJoinBody,
                validateJoinNowLink(enrollmentEnabled, joinNowLink, countryCode, languageCode, fboId));
    }

    public static String validateShopLink(boolean shopEnabled, String inviteToShopBody, String countryCode,
                                          String languageCode, String shopNowLink, String fboId) {
        return fillBody(inviteToShopBody,
                validateShopNowLink(shopEnabled, shopNowLink, countryCode, languageCode, fboId));
    }

    private static String fillLink(boolean distributorEnabled, String link, String countryCode,
                                   String languageCode, String fboId) {
        if (link == null) {
            return null;
        }
        // A null code leaves its slot empty: "/{country}/{language}/join" with "de" and null gives
        // "/de//join".
        String filled = link.replace(COUNTRY, countryCode != null ? countryCode : "")
                .replace(LANGUAGE, languageCode != null ? languageCode : "");
        return insertFboId(distributorEnabled ? fboId : null, filled);
    }

    private static String fillBody(String body, String link) {
        if (body == null) {
            return null;
        }
        // A null link (null template) just removes {link} from the body.
        return body.replace(LINK, link != null ? link : "");
    }
}
