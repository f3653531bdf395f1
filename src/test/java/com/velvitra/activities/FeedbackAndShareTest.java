/*
 * Drives the drawer's Feedback and Share app entries of a launched MainActivity under Robolectric
 * and checks the chooser intent each tap starts. It then fires the share chooser's result sender,
 * as the system does once the user picks a target, and checks that a log entry under the test's
 * tag names the chosen package. A mail app answering mailto sends is installed before launch, so
 * the feedback mail has a target to resolve to.
 */
package com.velvitra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;

import com.velvitra.AppDriver;
import com.velvitra.ContentServerRule;
import com.velvitra.models.ui.MenuEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * J18 feedback, J19 share the app and J26 the chooser's callback, from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedbackAndShareTest {

    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Test
    public void feedbackMailsTheFeedbackAddressAndShareAppOffersTheLinkWithItsCallback() throws Exception {
        // The filter declares what a mail composer declares: the SENDTO action, the default
        // category and the mailto scheme. Without CATEGORY_DEFAULT, implicit startActivity calls
        // would not resolve to this app.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        AppDriver.installApp("com.example.mail", mail);
        MainActivity activity = launchPastSettings(null);
        // Clearing drops whatever was started during launch, so the next getNextStartedActivity
        // returns the chooser from this tap and not a leftover.
        shadowOf(activity).clearNextStartedActivities();

        tap(activity, MenuEntry.FEEDBACK);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Feedback", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real intent in EXTRA_INTENT, so the data and subject checks read
        // that inner intent rather than the chooser.
        Intent feedback = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@velvitra.example", feedback.getDataString());
        assertEquals("Velvitra app feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(activity, MenuEntry.SHARE_APP);
        // getNextStartedActivity pops the queue, so this reads the share chooser; the feedback
        // chooser was consumed above.
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // the Android share labels of the general bundle, not the iOS ones
        assertEquals("Try the Velvitra app", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I use the Velvitra app for my business. Get it here: \n"
                + "https://play.google.com/store/apps/details?id=com.velvitra", share.getStringExtra(Intent.EXTRA_TEXT));

        // the system tells the app which app the user chose
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // Sends an intent naming the mail app's component through the chooser's sender, as the
        // system would; idle() then lets the resulting broadcast be delivered before the log is
        // read.
        callback.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Main")), null, null);
        idle();
        // Passes only if some receiver logged, under this tag, the exact message carrying the
        // chosen package name.
        assertTrue(ShadowLog.getLogsForTag("BroadcastTest").stream()
                .anyMatch(log -> log.msg.equals("onReceive: com.example.mail")));
    }
}
