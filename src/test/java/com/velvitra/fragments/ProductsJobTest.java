/*
 * Drives the product catalogue and a product's detail page through the app under Robolectric,
 * using the usa / en-us content served by ContentServerRule. The first test launches with a user
 * number and checks the banner count, the grid names and the category filter. It then opens a
 * product and checks its texts, image and media slots, and the intents for shop, share and play.
 * Last it follows a leaflet download through the permission request and a completion broadcast to
 * the PDF view intent. The second test flips a banner flag on the server, pulls, filters, opens a
 * product and goes back, then checks that the refreshed banners and the chosen category are both
 * shown.
 */
package com.velvitra.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.pullToRefresh;
import static com.velvitra.AppDriver.select;
import static com.velvitra.AppDriver.selected;
import static com.velvitra.AppDriver.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvitra.AppDriver;
import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.adapters.CarouselPhoneAdapter;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.MenuEntry;
import com.velvitra.utils.DownloadUtils;
import com.velvitra.utils.RemoteUtils;
import com.velvitra.views.NoSwipeViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J8/J9: the product catalogue and a product's details, on the stand-in's usa / en-us data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProductsJobTest {

    /**
     * Public because JUnit requires it; serveChanged on it edits the JSON the next fetch returns.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    /**
     * The shadow of this Application records started activities and grants permissions for the
     * assertions below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void catalogueFiltersByCategoryAndAProductShopsSharesPlaysAndDownloads() throws Exception {
        AppDriver.deviceStorage();
        installViewer("browser", "https", null);
        installViewer("pdfviewer", "content", "application/pdf");
        // The number given here comes back as the fbo query parameter in the shop and share links.
        MainActivity activity = launchPastSettings("360000000001");
        tap(activity, MenuEntry.PRODUCTS);
        // The content fragment is swapped in asynchronously, so the test polls for it and then
        // idles to run what is still pending.
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof ProductsFragment));
        idle();

        // the products marked as product-screen banners, and all three in the grid, newest first
        NoSwipeViewPager banners = (NoSwipeViewPager) activity.findViewById(R.id.carousel_view_pager);
        // Only products flagged isProductScreenBanner true become banners; the second test makes
        // the third one true and expects 3.
        assertEquals(2, ((CarouselPhoneAdapter) banners.getAdapter()).getRealCount());
        GridView grid = (GridView) activity.findViewById(R.id.products_fragment_grid);
        assertEquals(List.of("Gentle Soap", "Honey Lotion", "Aloe Drink"), names(grid));
        Spinner categories = (Spinner) activity.findViewById(R.id.filter_control_view_category_spinner);
        assertEquals("All categories", categories.getSelectedItem());
        // Position 0 is the all-categories entry, so the first real category sits at 1.
        assertEquals("Nutrition", categories.getItemAtPosition(1));
        // Nutrition is Aloe Drink's category and Honey Lotion's second one
        categories.setSelection(1);
        // Honey Lotion has Nutrition as a second category and still passes, so the filter checks
        // every category of a product, not only the first.
        assertTrue(ContentServerRule.idleUntil(() -> names(grid).equals(List.of("Honey Lotion", "Aloe Drink"))));

        // names() drops null adapter entries, so grid positions do not match list indexes;
        // position numColumns + 1 is the cell the detail page below expects to hold Aloe Drink.
        grid.performItemClick(null, grid.getNumColumns() + 1, grid.getAdapter().getItemId(grid.getNumColumns() + 1));
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof SwipeViewPagerFragment));
        idle();
        // The detail pager keeps more than one page fragment; currentPage picks the visible one.
        View page = currentPage(activity);
        assertEquals("Aloe Drink", ((TextView) page.findViewById(R.id.product_detail_title)).getText().toString());
        assertEquals("Daily care", ((TextView) page.findViewById(R.id.product_detail_intro_variant)).getText().toString());
        assertEquals("A product for every day.", ((TextView) page.findViewById(R.id.product_detail_variant)).getText().toString());
        assertEquals("Related media", ((TextView) page.findViewById(R.id.product_detail_related_media)).getText().toString());
        ImageView image = (ImageView) page.findViewById(R.id.product_detail_image);
        // The image loads asynchronously, so the drawable is polled for rather than read at once.
        assertTrue(ContentServerRule.idleUntil(() -> image.getDrawable() != null));
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_detail_image2).getVisibility());
        // The third image is INVISIBLE rather than GONE, so its space in the layout is kept.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.product_detail_image3).getVisibility());
        Button video = mediaButton(page, R.id.product_detail_manual_0);
        Button leaflet = mediaButton(page, R.id.product_detail_manual_1);
        assertEquals("Product video", video.getText().toString());
        assertEquals("Product leaflet", leaflet.getText().toString());
        // Aloe Drink has two media items, so the third media slot is removed from the layout.
        assertEquals(View.GONE, page.findViewById(R.id.product_detail_manual_2).getVisibility());

        page.findViewById(R.id.product_detail_shop).performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        // The message argument prints the whole link if the suffix check fails.
        assertTrue(shop.getDataString(), shop.getDataString().endsWith("/product/P101?fbo=360000000001"));

        page.findViewById(R.id.product_detail_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Aloe Drink", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("?fbo=360000000001"));

        // The play link is this resource base plus the file path.
        String base = app.getString(R.string.content_server_url);
        video.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(base + "files/video/clip.mp4", play.getStringExtra("EXTRA_PLAY_LINK"));

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // a device's download ids start at 1 (DownloadReceiver ignores 0), Robolectric's at 0: an
        // earlier download of another app takes that one
        downloads.enqueue(new DownloadManager.Request(Uri.parse(base + "files/images/banner.png")));
        // the first tap asks for storage; the user allows it and taps again
        leaflet.performClick();
        // The first click starts the system permission screen instead of a download.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        leaflet.performClick();
        // Two requests: the one enqueued above and the leaflet.
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // The app's own download record holds the DownloadManager id, which is used to reach the
        // recorded request.
        long id = DownloadUtils.getDownloadsList(app).get(0).getDownloadManagerID();
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(base + "files/pdf/guide.pdf", shadowOf(request).getUri().toString());
        // the system's download manager reports it done: the leaflet opens
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is handed out through the app's content provider, not as a file path.
        assertTrue(open.getDataString(), open.getDataString().startsWith("content://com.velvitra.provider/"));
    }

    @Test
    public void backFromAProductTheCatalogueKeepsItsCategoryAndShowsTheRefreshedBanners() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.PRODUCTS);
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof ProductsFragment));
        idle();
        // the third product becomes a banner on the server: the pull loads it
        server.serveChanged("content/usa/en-us/products.json", "\"isProductScreenBanner\": false", "\"isProductScreenBanner\": true");
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout));
        // Waits until RemoteUtils counts AppDriver.CONTENT_CALLS finished calls, so all the
        // content has reloaded before the test filters.
        assertTrue(ContentServerRule.idleUntil(() -> RemoteUtils.getApiFinishes() >= AppDriver.CONTENT_CALLS));
        idle();
        select(activity, R.id.filter_control_view_category_spinner, "Nutrition");
        GridView grid = (GridView) activity.findViewById(R.id.products_fragment_grid);
        // The same position as in the first test, Aloe Drink under Nutrition.
        grid.performItemClick(null, grid.getNumColumns() + 1, grid.getAdapter().getItemId(grid.getNumColumns() + 1));
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof SwipeViewPagerFragment));
        idle();
        activity.onBackPressed();
        // Back swaps the catalogue fragment in again, asynchronously.
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof ProductsFragment));
        idle();

        NoSwipeViewPager banners = (NoSwipeViewPager) activity.findViewById(R.id.carousel_view_pager);
        // The catalogue shown after Back carries the banners from the refresh, not the two from
        // launch.
        assertEquals(3, ((CarouselPhoneAdapter) banners.getAdapter()).getRealCount());
        // The category chosen before opening the product is still selected, and the grid is still
        // filtered by it.
        assertEquals("Nutrition", selected(activity, R.id.filter_control_view_category_spinner));
        assertEquals(List.of("Honey Lotion", "Aloe Drink"),
                names((GridView) activity.findViewById(R.id.products_fragment_grid)));
    }

    // an app of the device that views what the product's links point at
    private void installViewer(String name, String scheme, String mimeType) throws Exception {
        // CATEGORY_DEFAULT is needed for an implicit startActivity to match this filter.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // With no MIME type, the filter matches on the scheme alone.
        if (mimeType != null) {
            filter.addDataType(mimeType);
        }
        // The package name is built from the given name, one app per call.
        AppDriver.installApp("com.example." + name, filter);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Walks the adapter instead of the child views, so rows that are off screen still count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Null entries fill positions with no product and are skipped.
            if (item != null) {
                names.add(((ProductGSON) item).getName());
            }
        }
        return names;
    }

    // the pager's shown page: its adapter marks it as the one the user sees
    private static View currentPage(MainActivity activity) {
        for (Fragment page : content(activity).getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return page.getView();
            }
        }
        return null;
    }

    private static Button mediaButton(View page, int itemId) {
        // Each media slot includes the same layout, so the button is found under the slot's id.
        return (Button) page.findViewById(itemId).findViewById(R.id.product_detail_media_button);
    }
}
