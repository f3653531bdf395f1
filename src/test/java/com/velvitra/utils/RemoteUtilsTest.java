/*
 * Drives RemoteUtils against the content server rule's data for the default usa / en-us profile
 * and checks what lands in CacheUtils, the screen caches and MainActivity's released-country list,
 * and which broadcasts the application receives. Loading is asynchronous, so each test starts the
 * requests and then waits with idleUntil, either for a cache value or for RemoteUtils' count of
 * finished calls to reach API_CALLS_COUNT. A call counts as finished even when its bundle is
 * missing, so loading still completes after a data file is deleted. Broadcasts are read back
 * through Robolectric's shadow of the application.
 */
package com.velvitra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.models.network.Country;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.Announcement;
import com.velvitra.models.ui.FAQModel;
import com.velvitra.models.ui.FSTMTemplate;
import com.velvitra.models.ui.JArticleModel;
import com.velvitra.models.ui.JPhotosModel;
import com.velvitra.models.ui.JVideoModel;
import com.velvitra.models.ui.Journey;
import com.velvitra.models.ui.JourneyExtendedModel;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.DiscoverDetailsScreen;
import com.velvitra.screen_api.DiscoverScreen;
import com.velvitra.screen_api.DownloadsScreen;
import com.velvitra.screen_api.FAQScreen;
import com.velvitra.screen_api.FavoritesScreen;
import com.velvitra.screen_api.FirstStepsToManagerScreen;
import com.velvitra.screen_api.GeneralScreenApi;
import com.velvitra.screen_api.HomeScreen;
import com.velvitra.screen_api.ProductsScreen;
import com.velvitra.screen_api.TrainingDetailsScreen;
import com.velvitra.screen_api.TrainingScreen;
import com.velvitra.screen_api.UserScreen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RemoteUtils against the content server stand-in and its usa / en-us data (the default profile). */
@RunWith(RobolectricTestRunner.class)
public class RemoteUtilsTest {

    /**
     * Serves the data directory for every request; a test can point it at another directory with
     * serve before loading.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();
    /**
     * Holds the modified data copy, which JUnit deletes after each test.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void silentGetAllDataFillsEveryCacheAndNotifiesEachScreen() throws Exception {
        loadAll();

        List<Training> trainings = CacheUtils.getTrainingsList(app);
        // The four trainings arrive in this order, and the index-based checks below depend on it.
        assertEquals(Arrays.asList("Getting Started Guide", "Product Basics", "Sales Handbook", "Team Building"), titles(trainings));
        Training guide = trainings.get(0);
        assertEquals("training_pdf", guide.getType());
        assertEquals("training_video", trainings.get(1).getType());
        // The image path from the bundle is prefixed with the content_server_url resource, so wrap
        // image URLs are absolute while the product links below stay relative.
        assertEquals(app.getString(R.string.content_server_url) + "files/images/training.png", guide.getWrapImageUrl());
        // Categories map each category code to its display name; the third training carries two of
        // them.
        assertEquals("Business", guide.getCategories().get("category-business"));
        assertTrue(guide.isShowOnHomePage() && guide.isShowOnTrainingScreen());
        assertEquals(2, trainings.get(2).getCategories().size());

        List<Training> discover = CacheUtils.getDiscoverList(app);
        assertEquals(Arrays.asList("Social Media Kit", "Event Flyer", "Brand Story"), titles(discover));
        assertTrue(discover.get(0).isDiscover());
        // show-on-tools-screen lands in the training-screen flag
        assertTrue(discover.get(1).isShowOnTrainingScreen());
        // Brand Story has the flag off, which shows the value is taken per item rather than set
        // for every discover entry.
        assertFalse(discover.get(2).isShowOnTrainingScreen());

        List<ProductGSON> products = CacheUtils.getProductList(app);
        assertEquals(3, products.size());
        assertEquals("category-nutrition", products.get(0).getCategoryCode());
        // Product media and literature links keep the relative paths from the bundle.
        assertEquals("/files/video/clip.mp4", products.get(0).getMedia().get(0).getDownloadLink());
        assertEquals("/files/pdf/guide.pdf", products.get(0).getProductLiterature().get(0).getLink());

        List<FAQModel> faq = CacheUtils.getFAQList(app);
        assertEquals(3, faq.size());
        // FAQ categories use the same code-to-name map as trainings.
        assertEquals("Using the app", faq.get(2).getCategories().get("category-app"));

        assertEquals(3, CacheUtils.getJourneysList(app).size());
        // The main journey holds the journeys screen title and one model for each of the three
        // journeys.
        Journey main = CacheUtils.getMainJourney(app);
        assertEquals("Journeys", main.getScreenTitle());
        assertEquals(3, main.getModels().size());

        List<FSTMTemplate> templates = CacheUtils.getTemplateList(app);
        assertEquals(2, templates.size());
        // The first template carries one attachment of its own, and the second carries two levels.
        assertEquals("Set your goal", templates.get(0).getHeadline());
        assertEquals(1, templates.get(0).getAttachments().size());
        assertEquals(2, templates.get(1).getLevels().size());

        // the iOS-only announcement is left out
        List<Announcement> announcements = CacheUtils.getAnnouncementList(app);
        assertEquals(1, announcements.size());
        // The one announcement that is kept reports itself applicable.
        assertTrue(announcements.get(0).isApplicable());

        // Each screen cache is read back to show its labels were stored; the TrainingScreen and
        // FAQScreen category maps run the other way from trainings, from display name to code.
        assertEquals("Training", TrainingScreen.getFromCache(app).getTitle());
        assertEquals("category-products", TrainingScreen.getFromCache(app).getCategoriesLabels().get("Products"));
        assertEquals("Downloading", TrainingDetailsScreen.getFromCache(app).getDownloadingButtonLabel());
        assertEquals("Discover", DiscoverScreen.getFromCache(app).getTitle());
        // Sort labels are keyed by their admin name.
        assertEquals("Z to A", DiscoverScreen.getFromCache(app).getSortLabels().get("sort-z-a-label"));
        assertEquals("Share", DiscoverDetailsScreen.getFromCache(app).getShareButtonLabel());
        assertEquals("Do you want to delete this download?", DownloadsScreen.getFromCache(app).getConfirmMessage());
        assertEquals("category-account", FAQScreen.getFromCache(app).getCategoriesLabels().get("Account"));
        assertEquals("You have no favorites yet.", FavoritesScreen.getFromCache(app).getNoFavoritesMessage());
        assertEquals("My favorites", HomeScreen.getFromCache(app).getMyFavorites());
        assertEquals("Related media", ProductsScreen.getFromCache(app).getRelatedMediaLabel());
        assertEquals("Your level", FirstStepsToManagerScreen.getFromCache(app).getLevelDropDownLabel());
        UserScreen user = UserScreen.getFromCache(app);
        // The fifteen user-screen labels are compared as a single list so that a mismatch shows
        // every value at once; the title and the user settings label share the same text.
        assertEquals(Arrays.asList("User settings", "User settings", "Why do we need this?",
                        "Your FBO ID links invitations and shop links to you.", "Content settings", "FBO ID",
                        "First name", "Last name", "View disclaimer", "Terms of use",
                        "This app is for business owners. Content may change without notice.",
                        "I accept the terms of use", "Cancel", "Save", "Skip"),
                Arrays.asList(user.getTitle(), user.getUserSettingsLabel(), user.getWhyDoWeNeedThis(),
                        user.getWhyDoWeNeedThisAnswer(), user.getContentSettingsLabel(), user.getFboIdPlaceholder(),
                        user.getFirstNamePlaceholder(), user.getLastNamePlaceholder(), user.getViewDisclaimerLabel(),
                        user.getTermsOfUseTitle(), user.getTermsOfUseText(), user.getAcceptanceOfTermsLabel(),
                        user.getCancelButtonLabel(), user.getSaveButtonLabel(), user.getSkipButtonLabel()));
        GeneralScreenApi general = GeneralScreenApi.getFromCache(app);
        assertEquals("Invite to join", general.getMenuItemInviteToJoin());
        // the df-share-app-ios item comes later in the bundle and must not win
        assertEquals("https://play.google.com/store/apps/details?id=com.velvitra", general.getAppLink());

        // Ten fragments are notified, all with manual_refresh true except SettingsFragment, which
        // gets false; both sides are TreeMaps, so the broadcast order does not matter.
        Map<String, Boolean> targets = screenBroadcasts();
        assertEquals(new TreeMap<>(Map.of("DiscoverFragment", true, "DownloadsFragment", true, "FAQFragment", true,
                "FavoritesFragment", true, "FirstStepsToManagerFragment", true, "HomeFragment", true,
                "JourneyFragment", true, "ProductsFragment", true, "SettingsFragment", false,
                "TrainingFragment", true)), targets);
        // Announcements go out exactly once on their own action, separate from the screen updates.
        assertEquals(1, broadcasts(RemoteUtils.INTENT_ACTION_UPDATE_ANNOUNCEMENTS));
    }

    @Test
    public void journeysAreParsedWithTheirPartsInSequenceOrder() throws Exception {
        // Only the journeys request is made, so the test waits for that cache to become non-null
        // instead of waiting on the finished-call count.
        RemoteUtils.getRemoteJourney(app, false);
        assertTrue(ContentServerRule.idleUntil(() -> CacheUtils.getJourneysList(app) != null));

        // the first journey's page also holds a component without an admin name
        List<JourneyExtendedModel> journeys = CacheUtils.getJourneysList(app);
        assertEquals(3, journeys.size());
        String[] names = {"Health", "Beauty", "Business"};
        // sequences of article, photo essay and video in each journey of the data
        double[][] sequences = {{1, 2, 3}, {3, 1, 2}, {2, 3, 1}};
        // Every journey is checked at the same positions; j + 1 is the journey number that appears
        // in the share URL.
        for (int j = 0; j < 3; j++) {
            JourneyExtendedModel journey = journeys.get(j);
            String name = names[j];
            assertEquals(name, journey.getHeader().getTitle());
            assertEquals("/files/images/banner.png", journey.getCenterPieceImage());

            JArticleModel article = journey.getJourneyArticles().get(0);
            assertEquals(name + ": the article", article.getTitle());
            assertEquals("All about " + name, article.getPopupTitle());
            assertEquals("Discover more", article.getButtonText());
            // The share URL is built from the journey number and the default profile's country and
            // language, and ends in the article's own slug.
            assertEquals("http://journeys.example/page/journey/journey-" + (j + 1) + "/usa/en-us/journey-" + (j + 1) + "-article",
                    article.getShareUrl());
            JPhotosModel photos = journey.getJourneyPhotoEssay().get(0);
            // Photos keep the bundle's order and relative paths.
            assertEquals(Arrays.asList("/files/images/photo.png", "/files/images/article.png"), photos.getPhotos());
            JVideoModel video = journey.getJourneyVideo().get(0);
            assertEquals("/files/video/clip.mp4", video.getVideoLink());
            assertEquals(name + " on video", video.getTitle());

            // Sequences are doubles compared with a zero delta, so they must match exactly; for
            // example, in the second journey the photo essay comes first at 1, the video at 2 and
            // the article at 3.
            assertEquals(sequences[j][0], article.getSequence(), 0);
            assertEquals(sequences[j][1], photos.getSequence(), 0);
            assertEquals(sequences[j][2], video.getSequence(), 0);
            // the footer links to the next journey, the last one back to the first
            assertEquals("Next: " + names[(j + 1) % 3], journey.getFooter().getLinkText());
            // linkIndex is the list position of the next journey: 1 for the first journey, 2 for
            // the second and 0 for the third, wrapping through the modulo.
            assertEquals((j + 1) % 3, journey.getFooter().getLinkIndex());
        }
    }

    @Test
    public void aMissingBundleStillCountsItsCallAndLeavesTheOtherCachesFilled() throws Exception {
        // Working on a copy keeps the shared data intact for other tests when the FAQ bundle is
        // deleted.
        File data = copyOfData();
        Files.delete(data.toPath().resolve("content/usa/en-us/faq.json"));
        // The rule is switched to the copy before any request is made.
        server.serve(data);

        // loadAll still reaches API_CALLS_COUNT, so the failed FAQ call is counted as finished.
        loadAll();

        // The FAQ cache stays null, yet its screen is still notified.
        assertNull(CacheUtils.getFAQList(app));
        assertTrue(screenBroadcasts().containsKey("FAQFragment"));
        // The other caches fill to the same sizes as with the full data.
        assertEquals(4, CacheUtils.getTrainingsList(app).size());
        assertEquals(3, CacheUtils.getProductList(app).size());
        assertEquals(3, CacheUtils.getJourneysList(app).size());
        assertEquals("Save", UserScreen.getFromCache(app).getSaveButtonLabel());
    }

    @Test
    public void updateNotificationAndReleasedCountriesAreLoaded() throws Exception {
        // The list is static and shared between tests, so it is reset first; the wait condition
        // reads its size.
        MainActivity.titanReleasedCountryList = new ArrayList<>();
        RemoteUtils.getRemoteUpdateNotification(app, false, false);
        RemoteUtils.getTitanReleasedCountries(app);
        // The wait ends once there are two released countries and exactly one update-notification
        // broadcast.
        assertTrue(ContentServerRule.idleUntil(() -> MainActivity.titanReleasedCountryList.size() == 2
                && broadcasts(RemoteUtils.INTENT_ACTION_UPDATE_APP_NOTIFICATION) == 1));

        // The update detail is cached with its Android build number as a string.
        assertEquals("130", CacheUtils.getAppUpdateDetail(app).getAndroidBuildNumber());
        Country usa = MainActivity.titanReleasedCountryList.get(0);
        Country can = MainActivity.titanReleasedCountryList.get(1);
        // Countries keep the served order along with their own flags; can has shop enabled but
        // enrollment disabled.
        assertEquals("usa", usa.getIsocodeThree());
        assertTrue(usa.isEnrollmentEnabled() && usa.isShopEnabled());
        assertEquals("can", can.getIsocodeThree());
        assertTrue(can.isShopEnabled() && !can.isEnrollmentEnabled());
    }

    /**
     * Starts a full load and waits until every call has finished; because the wait accepts at
     * least API_CALLS_COUNT, the equality check afterwards shows that no call was counted twice.
     */
    private void loadAll() throws InterruptedException {
        RemoteUtils.silentGetAllData(app, true);
        assertTrue(ContentServerRule.idleUntil(() -> RemoteUtils.getApiFinishes() >= RemoteUtils.API_CALLS_COUNT));
        assertEquals(RemoteUtils.API_CALLS_COUNT, RemoteUtils.getApiFinishes());
    }

    private static List<String> titles(List<Training> items) {
        return items.stream().map(Training::getTitle).collect(Collectors.toList());
    }

    /** BROADCAST_TARGET -> manual_refresh of every screen update sent so far. */
    private Map<String, Boolean> screenBroadcasts() {
        // A later broadcast to the same target overwrites an earlier one, so the map holds the
        // last manual_refresh for each fragment, sorted by name; a missing extra reads as false.
        Map<String, Boolean> targets = new TreeMap<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (RemoteUtils.INTENT_ACTION_UPDATE_SCREEN.equals(intent.getAction())) {
                targets.put(intent.getStringExtra("BROADCAST_TARGET"), intent.getBooleanExtra("manual_refresh", false));
            }
        }
        return targets;
    }

    private int broadcasts(String action) {
        // Counts every broadcast with the given action sent so far in the test.
        return (int) shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    private File copyOfData() throws IOException {
        // Copies the rule's DATA tree into a temporary folder, keeping its layout, and returns the
        // new root.
        Path from = ContentServerRule.DATA.toPath();
        Path to = tmp.newFolder("data").toPath();
        // Files.walk visits a directory before its contents, so each target folder exists before
        // its files are copied; try-with-resources closes the stream.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        return to.toFile();
    }
}
