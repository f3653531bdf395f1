/*
 * Tests the Journeys landing page and a journey's page. Several tests first change the served
 * journey.json with serveChanged, or serve a copy of the data without it, before openJourneys()
 * launches the app and opens the landing fragment. The landing grid has a header row followed by
 * one row per journey. Discover more opens JourneyExtended, whose list is a header, then the
 * journey's parts in sequence order, then a footer. Banner checks read the static
 * CarouselPhoneAdapter.justImages, so they see whichever phone carousel was built last. The last
 * test binds a JPhotosListItem directly, without launching the app.
 */
package com.velvitra.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.pullToRefresh;
import static com.velvitra.AppDriver.row;
import static com.velvitra.AppDriver.tap;
import static com.velvitra.AppDriver.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.adapters.CarouselPhoneAdapter;
import com.velvitra.dialogs.JPhotosDialog;
import com.velvitra.models.ui.JPhotosModel;
import com.velvitra.models.ui.JourneyCarouselItem;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.views.JPhotosListItem;
import com.velvitra.views.NoSwipeViewPager;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J10: the journeys landing page and a journey's page, on the stand-in's usa / en-us data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JourneyJobTest {

    /**
     * Serves the journeys content, which some tests change before the app launches.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    /**
     * Robolectric's shadow of this application records started activities and sent broadcasts for
     * the asserts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void landingPageOpensAJourneyWithItsPartsInSequence() throws Exception {
        MainActivity activity = openJourneys();
        View landing = content(activity).getView();
        assertEquals("Journeys", activity.getTitle().toString());
        NoSwipeViewPager banners = (NoSwipeViewPager) landing.findViewById(R.id.carousel_view_pager);
        // The served landing content has two banners.
        assertEquals(2, ((CarouselPhoneAdapter) banners.getAdapter()).getRealCount());
        assertEquals("Your journey", text(landing, R.id.journey_tb_title));
        assertEquals("Three ways to start", text(landing, R.id.journey_tb_subtitle));
        assertEquals("Pick a journey and discover where it leads.", text(landing, R.id.journey_tb_text));
        GridView grid = (GridView) landing.findViewById(R.id.journey_fragment_grid);
        // the header row, then the three journeys
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Health", text(row(grid, 1), R.id.journey_item_title_text));
        assertEquals("Business", text(row(grid, 3), R.id.journey_item_title_text));
        // Beauty sits at grid position 2, between Health at 1 and Business at 3.
        View beauty = row(grid, 2);
        assertEquals("Beauty", text(beauty, R.id.journey_item_title_text));
        beauty.findViewById(R.id.journey_item_discover_more).performClick();
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof JourneyExtended));
        idle();

        // Beauty's parts come in its sequence order: photos 1, video 2, article 3
        assertEquals("Beauty", activity.getTitle().toString());
        ListView page = (ListView) content(activity).getView().findViewById(R.id.fragment_journey_extended_list);
        // Five rows: the header, the photos, the video, the article and the footer.
        assertEquals(5, page.getAdapter().getCount());
        View header = row(page, 0);
        assertEquals("Scroll to discover", text(header, R.id.jheader_scroll_text));
        // the header's banner opens on its first image and swipes on to the next
        NoSwipeViewPager headerBanners = (NoSwipeViewPager) header.findViewById(R.id.carousel_view_pager);
        int first = headerBanners.getCurrentItem();
        // The banner pager's current item is checked modulo the number of banners, so any position
        // that is a multiple of that number shows the first image.
        assertEquals(0, first % ((CarouselPhoneAdapter) headerBanners.getAdapter()).getRealCount());
        // Without smooth scrolling the page changes at once, so getCurrentItem reflects the change
        // without settling.
        headerBanners.setCurrentItem(first + 1, false);
        assertEquals(first + 1, headerBanners.getCurrentItem());

        View photos = row(page, 1);
        assertEquals("Beauty in pictures", text(photos, R.id.photos_title));
        assertEquals("1/2", text(photos, R.id.photos_page_indicator));
        ViewPager photoPager = (ViewPager) photos.findViewById(R.id.photos_view_pager);
        // Tapping the first photo opens JPhotosDialog at the same page, 1 of 2.
        photoPager.getChildAt(0).findViewById(R.id.view_pager_fragment_carousel_image).performClick();
        idle();
        // getLatestDialog returns the dialog that was shown most recently.
        Dialog photosDialog = ShadowDialog.getLatestDialog();
        assertTrue(photosDialog instanceof JPhotosDialog);
        assertEquals("1/2", text(photosDialog.findViewById(android.R.id.content), R.id.photos_page_indicator));
        photosDialog.dismiss();

        View video = row(page, 2);
        assertEquals("Beauty on video", text(video, R.id.video_title));
        video.findViewById(R.id.video_play_button).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(app.getString(R.string.content_server_url) + "files/video/clip.mp4",
                play.getStringExtra("EXTRA_PLAY_LINK"));

        View article = row(page, 3);
        assertEquals("Beauty: the article", text(article, R.id.article_title));
        assertEquals("Discover more", text(article, R.id.article_discover_more));
        article.findViewById(R.id.article_discover_more).performClick();
        idle();
        Dialog articleDialog = ShadowDialog.getLatestDialog();
        View popup = articleDialog.findViewById(android.R.id.content);
        assertEquals("All about Beauty", text(popup, R.id.dialog_article_title));
        assertEquals("The long story, with everything you need to know.", text(popup, R.id.dialog_article_text));
        articleDialog.dismiss();
        // The expected share link is the article's page URL, form-encoded as it appears inside a
        // query string.
        String link = URLEncoder.encode("http://journeys.example/page/journey/journey-2/usa/en-us/journey-2-article", "UTF-8");
        article.findViewById(R.id.article_share_twitter).performClick();
        Intent tweet = shadowOf(app).getNextStartedActivity();
        // The url parameter must sit between two other parameters, with an ampersand on each side
        // of it.
        assertTrue(tweet.getDataString(), tweet.getDataString().startsWith("https://twitter.com/intent/tweet?")
                && tweet.getDataString().contains("&url=" + link + "&"));
        // no Facebook app on this device: its web sharer
        article.findViewById(R.id.article_share_facebook).performClick();
        // Robolectric has no Facebook app installed, so the click opens the web sharer with the
        // encoded link as its u parameter.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + link,
                shadowOf(app).getNextStartedActivity().getDataString());

        View footer = row(page, 4);
        assertEquals("Next: Business", text(footer, R.id.jfooter_button));
        footer.findViewById(R.id.jfooter_button).performClick();
        // The footer's button opens the next journey, and the test waits until the title shows it.
        assertTrue(ContentServerRule.idleUntil(() -> "Business".equals(activity.getTitle().toString())));

        // the server's article has a new title meanwhile: a pull on the journey's page shows it
        server.serveChanged("content/usa/en-us/journey.json", "Business: the article", "Business: the new article");
        View business = content(activity).getView();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) business.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(pull);
        // Polls until the refresh has finished, so that the list below has been rebound.
        assertTrue(ContentServerRule.idleUntil(() -> !pull.isRefreshing()));
        ListView list = (ListView) business.findViewById(R.id.fragment_journey_extended_list);
        // Business's article is at row 2 of its page.
        assertEquals("Business: the new article", text(row(list, 2), R.id.article_title));
    }

    @Test
    public void aJourneyWithoutAnArticleOpensWithItsOtherParts() throws Exception {
        // Every Journey-Article type is renamed to Journey-Note, which the page does not list, so
        // Beauty opens with one row fewer.
        server.serveChanged("content/usa/en-us/journey.json", "\"Journey-Article\"", "\"Journey-Note\"");
        MainActivity activity = openJourneys();
        GridView grid = (GridView) content(activity).getView().findViewById(R.id.journey_fragment_grid);
        row(grid, 2).findViewById(R.id.journey_item_discover_more).performClick();
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof JourneyExtended));
        idle();
        assertEquals("Beauty", activity.getTitle().toString());
        ListView page = (ListView) content(activity).getView().findViewById(R.id.fragment_journey_extended_list);
        // the header, photos, video and the footer
        assertEquals(4, page.getAdapter().getCount());
    }

    @Test
    public void beforeAnyJourneyIsCachedTheLandingPageOpensEmpty() throws Exception {
        // the server has no journeys for the country
        Path data = Files.createTempDirectory("content-server");
        // Files.walk lists each directory before its contents, so Files.copy creates each
        // directory before the files inside it are copied, keeping their relative paths.
        try (Stream<Path> files = Files.walk(ContentServerRule.DATA.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Path.endsWith compares name elements, so a file named journey.json at any depth
                // is skipped.
                if (!file.endsWith("journey.json")) {
                    Files.copy(file, data.resolve(ContentServerRule.DATA.toPath().relativize(file).toString()),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Points the rule at the copied folder, which has no journeys in it.
        server.serve(data.toFile());
        MainActivity activity = openJourneys();
        // With no journey cached, the title falls back to the fragment's string resource.
        assertEquals(app.getString(R.string.journey_fragment_title), activity.getTitle().toString());
        // the header alone
        assertEquals(1, ((GridView) activity.findViewById(R.id.journey_fragment_grid)).getAdapter().getCount());
    }

    @Test
    public void bannersKeepTheirSlotsWhateverTheirOrderInTheContent() throws Exception {
        // Reorders the served banners and adds two more: image-3 now comes before image-1, yet the
        // expected slots place each image-N-mobile in slot N.
        server.serveChanged("content/usa/en-us/journey.json",
                "{\"adminName\": \"image-1-mobile\", \"value\": \"/files/images/journey.png\"},",
                "{\"adminName\": \"image-3-mobile\", \"value\": \"/files/images/photo.png\"}, "
                        + "{\"adminName\": \"image-1-mobile\", \"value\": \"/files/images/journey.png\"}, "
                        + "{\"adminName\": \"image-4-mobile\", \"value\": \"/files/images/article.png\"},");
        MainActivity activity = openJourneys();
        List<String> slots = Arrays.asList("journey.png", "banner.png", "photo.png", "article.png");
        // The same slots are checked on the landing carousel first and then on the journey page's
        // header carousel.
        assertEquals(slots, bannerFiles());
        GridView grid = (GridView) content(activity).getView().findViewById(R.id.journey_fragment_grid);
        row(grid, 2).findViewById(R.id.journey_item_discover_more).performClick();
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof JourneyExtended));
        idle();
        // Fetching row 0 builds the header and its banner carousel, which refills justImages.
        row((ListView) content(activity).getView().findViewById(R.id.fragment_journey_extended_list), 0);
        assertEquals(slots, bannerFiles());
    }

    /** Launches past the settings and opens the Journeys screen from the drawer. */
    private static MainActivity openJourneys() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.JOURNEY);
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof JourneyFragment));
        idle();
        return activity;
    }

    /** The image files of the phone banner carousel built last, in page order. */
    private static List<String> bannerFiles() {
        List<String> files = new ArrayList<>();
        // justImages is static and holds the carousel built most recently; empty slots are null
        // and are skipped.
        for (JourneyCarouselItem item : CarouselPhoneAdapter.justImages) {
            if (item != null) {
                // Keeps only the file name that follows the last slash.
                files.add(item.getImageUrl().substring(item.getImageUrl().lastIndexOf('/') + 1));
            }
        }
        return files;
    }

    @Test
    public void aFourthJourneyOpensItself() throws Exception {
        // Closes the third journey's block right after its background colour and opens a fourth
        // horizontal-content-block, Wellness, with its own components.
        server.serveChanged("content/usa/en-us/journey.json", "{\"adminName\": \"background-color\", \"value\": \"#C62828\"}",
                "{\"adminName\": \"background-color\", \"value\": \"#C62828\"}]}, {\"type\": \"horizontal-content-block\", \"components\": ["
                        + "{\"adminName\": \"title\", \"value\": \"Wellness\"}, {\"adminName\": \"subtitle\", \"value\": \"Rest well\"}, "
                        + "{\"adminName\": \"text\", \"value\": \"Discover what it takes.\"}, {\"adminName\": \"image\", \"value\": \"/files/images/journey.png\"}, "
                        + "{\"adminName\": \"link-text\", \"value\": \"Discover more\"}, {\"adminName\": \"background-color\", \"value\": \"#6A1B9A\"}");
        MainActivity activity = openJourneys();
        GridView grid = (GridView) content(activity).getView().findViewById(R.id.journey_fragment_grid);
        // The header row plus four journeys.
        assertEquals(5, grid.getAdapter().getCount());
        View wellness = row(grid, 4);
        assertEquals("Wellness", text(wellness, R.id.journey_item_title_text));
        wellness.findViewById(R.id.journey_item_discover_more).performClick();
        // Opening Wellness sends a broadcast whose joy_index extra is "3", the zero-based index of
        // the fourth journey; the most recent broadcast is the one read.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("3", sent.get(sent.size() - 1).getStringExtra("joy_index"));
    }

    @Test
    public void aPhotoEssayWithoutPhotosHidesItsCarouselAtASavedPage() {
        JPhotosModel essay = new JPhotosModel();
        essay.setTitle("Beauty in pictures");
        JPhotosListItem item = new JPhotosListItem(app);
        // The essay has a title but no photos, and binding it at page 1 still hides the carousel
        // holder.
        item.bindPhotos(essay, 1, null);
        assertEquals(View.GONE, item.findViewById(R.id.carousel_holder).getVisibility());
    }
}
