/*
 * Static helpers that build and launch Android intents: composing email, plain or with an attached
 * picture, sharing text through the system chooser, opening a URL, and sharing to Twitter or
 * Facebook. The email, app-share and browser helpers check that some activity can handle the
 * intent and show a toast otherwise. The tracked share helpers attach a broadcast to BroadcastTest
 * carrying a trackUrl extra, which the chooser fires once a target is picked on API 22 and above.
 * prepareBody and urlEncode are the shared text helpers for the email and social methods.
 */
package com.velvitra.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.velvitra.R;
import com.velvitra.models.dto.ShareRequest;
import com.velvitra.receivers.BroadcastTest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntentUtils {

    private static final String TAG = "IntentUtils";

    public static void dispatchComposeEmailIntent(final Context context, String subject,
                                           String extraText, String addressTo, String chooserText) {

        // SENDTO with a mailto URI is what limits resolution to email apps; a null address leaves
        // the URI without a recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        intent.setType("text/plain");
        if (addressTo != null) {
            intent.setData(Uri.parse("mailto:" + addressTo));
        } else {
            intent.setData(Uri.parse("mailto:" ));
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (extraText != null) {
            Log.e(TAG, "dispatchComposeEmailIntent: " + extraText);
            // EXTRA_TEXT gets styled text parsed from the HTML for apps that read plain text,
            // EXTRA_HTML_TEXT the raw markup; prepareBody runs on the original text each time, so
            // both carry the same link targets.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(prepareBody(extraText)));
            intent.putExtra(Intent.EXTRA_HTML_TEXT, prepareBody(extraText));
            Log.e(TAG, "dispatchComposeEmailIntent: " + prepareBody(extraText));
        }

        // resolveActivity returns null when no installed app handles the intent; checking first
        // avoids ActivityNotFoundException from startActivity and shows a toast instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, chooserText));
        } else {
            Toast.makeText(context,
                    context.getResources().getText(R.string.feedback_toast_need_email_app),
                    Toast.LENGTH_SHORT).show();

        }
    }

    // Appends the target of every link in the body right before the closing body tag, or at the
    // end of a body without one.
    private static String prepareBody(String extraText) {
        // The lazy group captures everything between <a href=" and the next ">, so only anchors
        // that open with a double-quoted href match. Example: <p><a
        // href="doc">Doc</a></p></body></html> becomes <p><a
        // href="doc">Doc</a></p>doc</body></html>.
        String regEx = "<a href=\"(.*?)\">";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(extraText);
        Log.e(TAG, "prepareBody: ");
        // Each match takes text from the original string; e.g. with two links, both URLs are
        // inserted in order before "</body></html>".
        while (matcher.find()) {
            Log.e(TAG, "prepareBody: " + matcher.group(0));
            // Looked up again on every pass because the text grows; lastIndexOf puts each target
            // before the final closing tags rather than an earlier occurrence.
            int begIndex = extraText.lastIndexOf("</body></html>");
            if (begIndex < 0) {
                begIndex = extraText.length();
            }
            String head = extraText.substring(0, begIndex);
            String linkTarget = matcher.group(1);
            String tail = extraText.substring(begIndex, extraText.length());
            extraText = head + linkTarget + tail;
        }
        return extraText;
    }

    public static void dispatchComposePictureEmailIntent(final Context context, String subject,
                                           String extraText, Uri extraStreamUri, String trackUrl, String chooserText) {

        // ACTION_SEND carries the picture; the mailto selector still limits the chooser to email
        // apps, and the grant lets the chosen app read the picture.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" )));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (extraText != null) {
            // Unlike dispatchComposeEmailIntent, no link targets are appended and no raw HTML
            // extra is set.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(extraText));
        }
        intent.putExtra(Intent.EXTRA_STREAM, extraStreamUri);

        // Explicit broadcast to BroadcastTest, carrying the trackUrl extra for the receiver.
        Intent trackIntent = new Intent(context, BroadcastTest.class);
        trackIntent.putExtra("trackUrl", trackUrl);

        // Request code 0 and the same component make this PendingIntent match the one built in the
        // other tracked share methods, since extras are ignored when matching; FLAG_UPDATE_CURRENT
        // replaces its extras so the latest trackUrl is the one delivered.
        PendingIntent retIntent = PendingIntent.getBroadcast(context, 0, trackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent shareIntent;
        // The createChooser overload taking an IntentSender exists from API 22; older devices get
        // a chooser with no pick callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            shareIntent = Intent.createChooser(intent, chooserText, retIntent.getIntentSender());
        } else {
            shareIntent = Intent.createChooser(intent, chooserText);
        }

        // The inner intent is checked, not the chooser, so the toast appears when no email app can
        // take the picture mail.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        } else {
            Toast.makeText(context,
                    context.getResources().getText(R.string.feedback_toast_need_email_app),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plain-text share of a fixed resource string, open to any app that accepts ACTION_SEND.
     */
    public static void dispatchShareAppIntent(final Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.share_app_chooser_share_app)));
        } else {
            Toast.makeText(context,
                    context.getResources().getText(R.string.share_app_toast_need_any_app),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void dispatchProductTrackShareTextIntent(final Context context,
                                                    String subject, String url, String chooserText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body is the subject and URL joined by a space, and the same URL is the tracked
        // value.
        intent.putExtra(Intent.EXTRA_TEXT, subject + " " + url);

        Intent trackIntent = new Intent(context, BroadcastTest.class);
        trackIntent.putExtra("trackUrl", url);

        PendingIntent retIntent = PendingIntent.getBroadcast(context, 0, trackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            shareIntent = Intent.createChooser(intent, chooserText, retIntent.getIntentSender());
        } else {
            shareIntent = Intent.createChooser(intent, chooserText);
        }

        context.startActivity(shareIntent);
    }

    /**
     * Same flow as the product share, but the caller supplies the full text and a tracked URL
     * separate from it.
     */
    public static void dispatchTrackShareTextIntent(final Context context,
                                                    String subject, String extraText, String trackUrl, String chooserText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, extraText);

        Intent trackIntent = new Intent(context, BroadcastTest.class);
        trackIntent.putExtra("trackUrl", trackUrl);

        PendingIntent retIntent = PendingIntent.getBroadcast(context, 0, trackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            shareIntent = Intent.createChooser(intent, chooserText, retIntent.getIntentSender());
        } else {
            shareIntent = Intent.createChooser(intent, chooserText);
        }

        context.startActivity(shareIntent);
    }

    public static void openInBrowser(String url, Context context) {
        // A null URL does nothing, with no toast.
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context,
                        context.getResources().getText(R.string.share_app_toast_need_any_app),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills a ShareRequest with the current user's id, the media name, the URL and the time in
     * milliseconds since the epoch.
     */
    private static ShareRequest prepareShareRequest(final Context context, String media, String url) {
        ShareRequest shareRequest = new ShareRequest();
        shareRequest.setUserId(CurrentUserUtils.getUserDetails(context).getUserId());
        shareRequest.setMedia(media);
        shareRequest.setUrl(url);
        shareRequest.setTimeStamp(System.currentTimeMillis());
        return shareRequest;
    }

    public static void shareTwitterIntent(final Context context, String url) {
        // Only the URL is encoded into the query; the text parameter is left empty.
        final String twitterUrl = String.format(
                "https://twitter.com/intent/tweet?hashtags=ExampleBrand&original_referer=http://brand.example&via=examplebrandhq&url=%s&text=",
                urlEncode(url));
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        // The loop has no break, so the last matching package wins; with no match the intent opens
        // in whatever handles web URLs.
        for (final ResolveInfo ri : activities) {
            if (ri.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(ri.activityInfo.packageName);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Uses form encoding, so a space becomes + and reserved characters are percent-escaped; for
     * example "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String value)
    {
        try {
            // UTF-8 support is required of every Java platform, so the catch is not expected to
            // run; a null value still throws.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "urlEncode: ");
            Log.wtf(TAG, "UTF-8 should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + value);
        }
    }

    public static void shareFacebookIntent(final Context context, String shareUrl) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
        PackageManager packageManager = context.getPackageManager();
        // finalIntent starts as sharingIntent, so the setPackage call below takes effect on the
        // intent actually started.
        Intent finalIntent = sharingIntent;
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = packageManager.queryIntentActivities(sharingIntent, 0);
        for (ResolveInfo info : matches) {
            // Matches the Facebook app's package prefix; the first match wins because of the
            // break.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                sharingIntent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }
        // Without the app, sharingIntent and its unencoded URL are dropped and the web sharer gets
        // the URL-encoded form instead.
        if (!facebookAppFound) {
            String sharerUrl = String.format("https://www.facebook.com/sharer/sharer.php?u=%s", urlEncode(shareUrl));
            finalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }
        context.startActivity(finalIntent);
    }
}
