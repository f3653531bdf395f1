/*
 * Checks, under Robolectric so that app string resources resolve, how UrlFormatUtils normalises
 * raw URLs and fills link templates. prepareURL is tried on null, blank, protocol-relative,
 * server-path, host-only and full URLs, and on its own output. The link helpers are checked for
 * how the FBO id is encoded and for the enabled flag that decides whether the id goes in. The shop
 * and join helpers fill {country} and {language}, while insertFboId leaves them alone.
 */
package com.velvitra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velvitra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlFormatUtilsTest {

    @Test
    public void prepareURL() {
        // Null passes through as null.
        assertNull(UrlFormatUtils.prepareURL(null));
        // Whitespace-only input trims to the empty string, not to null.
        assertEquals("", UrlFormatUtils.prepareURL("  "));
        // Surrounding spaces are trimmed, the leading // gets https, and the inner space is
        // percent-encoded as %20.
        assertEquals("https://cdn.example/a%20b.png", UrlFormatUtils.prepareURL(" //cdn.example/a b.png "));
        // the content server's base URL (content_server_url) goes in front of a server path
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.content_server_url) + "files/images/x.png",
                UrlFormatUtils.prepareURL("/files/images/x.png"));
        // A bare host with no scheme also gets https.
        assertEquals("https://cdn.example/x.pdf", UrlFormatUtils.prepareURL("cdn.example/x.pdf"));
        // An explicit http scheme and its query string are kept unchanged.
        assertEquals("http://host.example/x?u=1", UrlFormatUtils.prepareURL("http://host.example/x?u=1"));
        // prepared URLs stay as they are
        String prepared = UrlFormatUtils.prepareURL("/files/my file.pdf");
        // Equality here means a second pass adds no second prefix and does not encode the %20
        // again.
        assertEquals(prepared, UrlFormatUtils.prepareURL(prepared));
    }

    @Test
    public void linkTemplates() {
        String shop = "https://shop.example/{country}/{language}/?fbo={fboId}";
        // insertFboId form-encodes the id, so "36 01/2" becomes 36+01%2F2, the space as + and the
        // slash as %2F.
        assertEquals("https://shop.example/{country}/{language}/?fbo=36+01%2F2",
                UrlFormatUtils.insertFboId("36 01/2", shop));
        // A null id leaves the parameter empty rather than writing the text null.
        assertEquals("https://shop.example/{country}/{language}/?fbo=", UrlFormatUtils.insertFboId(null, shop));

        // the FBO id goes in only where the country's shop / enrolment is enabled
        assertEquals("https://shop.example/usa/en-us/?fbo=360", UrlFormatUtils.validateShopNowLink(true, shop, "usa", "en-us", "360"));
        // With the flag false, country and language are still filled but the fbo value stays
        // empty.
        assertEquals("https://shop.example/usa/en-us/?fbo=", UrlFormatUtils.validateShopNowLink(false, shop, "usa", "en-us", "360"));
        String join = "https://join.example/{country}?lang={language}&sponsor={fboId}";
        assertEquals("https://join.example/gbr?lang=en-gb&sponsor=360", UrlFormatUtils.validateJoinNowLink(true, join, "gbr", "en-gb", "360"));
        assertEquals("https://join.example/gbr?lang=en-gb&sponsor=", UrlFormatUtils.validateJoinNowLink(false, join, "gbr", "en-gb", "360"));

        // the invite body's {link} gets the filled link, or nothing when there is no link
        assertEquals("Join me: https://join.example/gbr?lang=en-gb&sponsor=360",
                UrlFormatUtils.validateJoinLink(true, "Join me: {link}", "gbr", "en-gb", join, "360"));
        assertEquals("<a href=\"https://shop.example/usa/en-us/?fbo=\">Shop</a>",
                UrlFormatUtils.validateShopLink(false, "<a href=\"{link}\">Shop</a>", "usa", "en-us", shop, "360"));
        // A null link template replaces {link} with nothing and keeps the text around it.
        assertEquals("Shop with me: ", UrlFormatUtils.validateShopLink(true, "Shop with me: {link}", "usa", "en-us", null, "360"));
    }
}
