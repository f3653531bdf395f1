/*
 * Fetches localized screen labels, content lists and journey pages from the remote content service
 * and turns its item and component bundles into screen and list models for the local cache. Each
 * getRemote method reads the saved user settings for country and language, starts one asynchronous
 * request, and in its callback walks the response items by type and their components by admin
 * name. It then caches the result and usually broadcasts a screen-update intent naming the
 * fragment to refresh. Every callback started by silentGetAllData bumps the shared apiFinishes
 * counter, on success or failure, so callers can compare getApiFinishes with API_CALLS_COUNT to
 * see when a full refresh has come back. Journey parsing shares the static journeyExtendedModel
 * and discoverMoreCurrent between getRemoteJourney and the parseJ helpers, so those helpers only
 * make sense inside getRemoteJourney's success loop.
 */
package com.velvitra.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velvitra.activities.MainActivity;
import com.velvitra.models.network.AppUpdateResponse;
import com.velvitra.models.network.BundlesResponse;
import com.velvitra.models.network.Country;
import com.velvitra.models.network.ProductsResponse;
import com.velvitra.models.network.TitanReleasedCountriesResponse;
import com.velvitra.models.network.TrainingResponse;
import com.velvitra.models.network.journey.Child;
import com.velvitra.models.network.journey.Component;
import com.velvitra.models.network.journey.Component__;
import com.velvitra.models.network.journey.Item;
import com.velvitra.models.network.journey.JScreenComponent;
import com.velvitra.models.network.journey.JScreenModule;
import com.velvitra.models.network.journey.JourneyResponce;
import com.velvitra.models.ui.FAQModel;
import com.velvitra.models.ui.JArticleModel;
import com.velvitra.models.ui.JFooter;
import com.velvitra.models.ui.JPhotosModel;
import com.velvitra.models.ui.JVideoModel;
import com.velvitra.models.ui.Journey;
import com.velvitra.models.ui.JourneyExtendedModel;
import com.velvitra.models.ui.JourneyListModel;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.velvitra.models.ui.Training;
import com.velvitra.network.VelviTraRESTClient;
import com.velvitra.screen_api.DiscoverDetailsScreen;
import com.velvitra.screen_api.DiscoverScreen;
import com.velvitra.screen_api.DownloadsScreen;
import com.velvitra.screen_api.FAQScreen;
import com.velvitra.screen_api.FavoritesScreen;
import com.velvitra.screen_api.GeneralScreenApi;
import com.velvitra.screen_api.HomeScreen;
import com.velvitra.screen_api.ProductsScreen;
import com.velvitra.screen_api.TrainingDetailsScreen;
import com.velvitra.screen_api.TrainingScreen;
import com.velvitra.screen_api.UserScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All members are static, so every request started here shares the same counter, journey model and
 * label text. Two refreshes running at once write into the same fields.
 */
public class RemoteUtils {
    /**
     * Admin name of the component inside the screen-info item that carries the training screen
     * title. It has the same value as the other header-title constants below.
     */
    private static final String TRAINIG_SCREEN_HEADER = "header-title";
    /**
     * Default text for the button on journey articles. Any General journey component with a
     * more-label overwrites it, and parseJArticle reads it. The value therefore carries over from
     * one journey to the next and from one refresh to the next, and it never returns to the
     * default once set.
     */
    public static String discoverMoreCurrent = "DISCOVER MORE";
    /**
     * Number of request callbacks finished since silentGetAllData last reset it. Each success and
     * each failure callback adds one. getRemoteUpdateNotification and single-screen reloads also
     * add to it, because only silentGetAllData resets it.
     */
    private static int apiFinishes = 0;
    /**
     * Model for the journey currently being parsed. The parseJ helpers add to it. getRemoteJourney
     * appends it to the result list after each journey and swaps in a fresh instance, so its
     * contents belong to one journey at a time.
     */
    private static JourneyExtendedModel journeyExtendedModel;
    /**
     * Equals the number of requests silentGetAllData starts: products screen, discover, training,
     * downloads, FAQ, favorites, products, journey, home, first steps, user screen, general labels
     * and announcements. Each adds one to apiFinishes when its callback runs, so reaching 13 means
     * every response or failure has arrived.
     */
    public static final int API_CALLS_COUNT = 13;
    private static final String TAG = "RemoteUtils";

    // Broadcast receivers names
    public static final String INTENT_ACTION_UPDATE_SCREEN = "velvitra.com.UPDATE_SCREEN_RECEIVER";
    /**
     * Sent without extras once app update details have been stored, and only on success.
     */
    public static final String INTENT_ACTION_UPDATE_APP_NOTIFICATION = "velvitra.com.UPDATE_APP_NOTIFICATION";
    /**
     * Sent without extras after announcements are cached successfully. A failed announcements
     * request sends nothing.
     */
    public static final String INTENT_ACTION_UPDATE_ANNOUNCEMENTS = "velvitra.com.UPDATE_ANNOUNCEMENTS";

    /**
     * Fixed locale and country codes. The requests in this class take country and language from
     * the saved user settings instead, except getRemoteUpdateNotification, which passes its own
     * literals.
     */
    private static final String LANGUAGE_CANADA = "fr-CA";
    private static final String LANGUAGE = "en-Us";
    private static final String SALESFORCE_LANGUAGE = "en";
    private static final String COUNTRY = "gbl";
    private static final String COUNTRY_USA = "usa";
    private static final String SALESFORCE_COUNTRY = "usa";
    private static final String COUNTRY_CANADA = "can";

    /**
     * Item types the training callback matches. The screen-info item holds the title, the
     * general-labels item holds category, sort, type and button labels, and each item of the item
     * type becomes one Training.
     */
    private static final String TRAINING_SCREEN_INFO = "df-screen-info";
    private static final String TRAINING_SCREEN_GENERAL_LABEL = "df-training-new-general-labels";
    private static final String TRAINING_SCREEN_ITEM_ACTION = "df-training-new-item";

    /**
     * Admin names the home callback looks for in components of any item, whatever the item type.
     */
    private static final String HOME_SCREEN_HEADER_TITLE = "header-title";
    private static final String HOME_SCREEN_FAVOURITE_LABELS = "my-favorites-label";

    /**
     * Item types and admin names for the downloads screen: the screen title and the general labels
     * item that carries the delete-confirmation text.
     */
    private static final String DOWNLOAD_SCREEN_INFO = "df-screen-info";
    private static final String DOWNLOAD_SCREEN_HEADER_TITLE = "header-title";
    private static final String DOWNLOAD_SCREEN_GENERAL_LABELS = "df-downloads-general-labels";

    /**
     * The products screen takes its title from the screen-info item under this header admin name.
     */
    private static final String PRODUCT_SCREEN_INFO = "df-screen-info";
    private static final String PRODUCT_SCREEN_HEADER_TITLE = "header-title";

    /**
     * Help screen matching: items of the item type become FAQ entries, the general labels item
     * supplies categories, and the screen-info item supplies the title.
     */
    private static final String HELP_SCREEN_ITEM_ACTION = "df-help-item";
    private static final String HELP_SCREEN_SCREEN_INFO = "df-screen-info";
    private static final String HELP_SCREEN_GENERAL_LABELS = "df-help-general-labels";
    private static final String HELP_SCREEN_HEADER_TITLE = "header-title";

    /**
     * Favorites screen matching: the screen-info item gives the title, and the general labels item
     * gives category, sort, type and empty-list texts.
     */
    private static final String FAVOURITE_SCREEN_INFO = "df-screen-info";
    private static final String FAVOURITE_HEADER_TITLE = "header-title";
    private static final String FAVOURITES_SCREEN_GENERAL_LABELS = "df-favorites-general-labels";

    /**
     * Discover screen matching uses the tools item types. Items of the item type become Training
     * objects flagged as discover content.
     */
    private static final String DISCOVER_SCREEN_INFO = "df-screen-info";
    private static final String DISCOVER_SCREEN_HEADER_TITLE = "header-title";
    private static final String DISCOVER_SCREEN_ITEM_ACTION = "df-tools-item";
    private static final String DISCOVER_SCREEN_DF_DISCOVER_GENERAL_LABELS = "df-tools-general-labels";

    /**
     * Admin names read from the products general labels item. Open and close button labels go
     * straight onto the screen. The other two are held until the loop ends.
     */
    private static final String PRODUCT_SCREEN_GENERAL_LABELS = "df-products-general-labels";
    private static final String PRODUCT_SCREEN_CATAGORY_LABELS = "category-all-categories-label";
    private static final String PRODUCT_SCREEN_RELATED_MEDIA_LABEL = "related-media-label";
    private static final String PRODUCT_SCREEN_OPEN_BUTTON_LABEL = "open-button-label";
    private static final String PRODUCT_SCREEN_CLOSE_BUTTON_LABEL = "close-button-label";


    /**
     * Resets the counter and then starts all 13 requests. It returns as soon as they are queued,
     * and the callbacks arrive later in no fixed order, so completion can only be seen through
     * getApiFinishes. List-producing calls get applySync false. The user screen, general labels
     * and announcements requests take no manual flag.
     */
    public static void silentGetAllData(Context context, boolean isManualGet) {
        // The reset comes before any request starts, so counts left over from earlier refreshes or
        // single-screen reloads don't push the total past API_CALLS_COUNT early.
        apiFinishes = 0;
        getRemoteProductsScreen(context, isManualGet);
        getRemoteDiscoverListAndScreen(context, false, isManualGet);
        getRemoteTrainingListAndScreen(context, false, isManualGet);
        getRemoteDownloadScreen(context, isManualGet);
        getRemoteFAQ(context, false, isManualGet);
        getRemoteFavorites(context, isManualGet);
        getRemoteProducts(context, false, isManualGet);
        getRemoteJourney(context, isManualGet);
        getRemoteHomeScreen(context, isManualGet);
        getRemoteFirstStepsToManager(context, false, isManualGet);
        getRemoteUserScreen(context);
        getRemoteGeneralLabels(context);
        getRemoteAnnouncements(context);
    }

    /**
     * The shorter form marks the refresh as automatic, so every broadcast it causes carries
     * manual_refresh false.
     */
    public static void silentGetAllData(Context context) {
        silentGetAllData(context, false);
    }

    /**
     * Builds one UPDATE_SCREEN intent carrying the manual_refresh flag and, under
     * BROADCAST_TARGET, the fragment name. Sending it with MainActivity.BROADCAST_PERMISSION
     * limits delivery to receivers that hold that permission.
     */
    private static void sendUpdateBroadcast(Context context, boolean isManualRefresh, String broadcastTarget){
        Intent intent = new Intent(INTENT_ACTION_UPDATE_SCREEN);
        Bundle extras = new Bundle();
        extras.putBoolean("manual_refresh", isManualRefresh);
        extras.putString("BROADCAST_TARGET", broadcastTarget);
        intent.putExtras(extras);
        context.sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
    }

    /**
     * Makes two passes over one response. The bundle items build the main Journey page, and the
     * journeys list builds one JourneyExtendedModel per journey. Both results are cached before
     * the screen is notified.
     */
    public static void getRemoteJourney(final Context context, final boolean isManualGet) {
        // Starts the shared model fresh, so nothing left from an earlier or interrupted parse
        // leaks into the first journey of this response.
        journeyExtendedModel = new JourneyExtendedModel();
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);
        VelviTraRESTClient.getTitan().getTitanJourney(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<JourneyResponce>() {
                    @Override
                    public void success(JourneyResponce jourenyResponce, Response response) {
                        // The main page model is filled in the order the items arrive. Item types
                        // not listed below are ignored.
                        Journey main = new Journey();
                        for (Item item : jourenyResponce.getBundles().getItems()) {
                            switch (item.getType()) {
                                case "page-title":
                                    for (Component component : item.getComponents()) {
                                        switch (component.getAdminName()) {
                                            case "header-title":
                                                main.setScreenTitle(component.getValue());
                                                break;
                                            // Banner slots follow the number in the admin name
                                            // minus one. For example, image-3-tablet goes to
                                            // tablet slot 2 and image-5-mobile to mobile slot 4,
                                            // so each device class has five slots, numbered 0 to
                                            // 4.
                                            case "image-1-tablet":
                                                main.addTabletBanner(0, component.getValue());
                                                break;
                                            case "image-2-tablet":
                                                main.addTabletBanner(1, component.getValue());
                                                break;
                                            case "image-3-tablet":
                                                main.addTabletBanner(2, component.getValue());
                                                break;
                                            case "image-4-tablet":
                                                main.addTabletBanner(3, component.getValue());
                                                break;
                                            case "image-5-tablet":
                                                main.addTabletBanner(4, component.getValue());
                                                break;
                                            case "image-1-mobile":
                                                main.addMobileBanner(0, component.getValue());
                                                break;
                                            case "image-2-mobile":
                                                main.addMobileBanner(1, component.getValue());
                                                break;
                                            case "image-3-mobile":
                                                main.addMobileBanner(2, component.getValue());
                                                break;
                                            case "image-4-mobile":
                                                main.addMobileBanner(3, component.getValue());
                                                break;
                                            case "image-5-mobile":
                                                main.addMobileBanner(4, component.getValue());
                                                break;
                                        }
                                    }
                                    break;
                                // Title, subtitle and text are set through setters, so if several
                                // text-block items arrive, the last one's values remain.
                                case "text-block":
                                    for (Component component : item.getComponents()) {
                                        switch (component.getAdminName()) {
                                            case "title":
                                                main.setTextBlockTile(component.getValue());
                                                break;
                                            case "subtitle":
                                                main.setTextBlockSubTile(component.getValue());
                                                break;
                                            case "text":
                                                main.setTextBlockText(component.getValue());
                                                break;
                                        }
                                    }
                                    break;
                                // Each horizontal block becomes its own list model and is appended
                                // to the page in response order. Components with other admin names
                                // leave its fields unset.
                                case "horizontal-content-block":
                                    JourneyListModel journeyListModel = new JourneyListModel();
                                    for (Component component : item.getComponents()) {
                                        switch (component.getAdminName()) {
                                            case "title":
                                                journeyListModel.setTitle(component.getValue());
                                                break;
                                            case "subtitle":
                                                journeyListModel.setSubTitle(component.getValue());
                                                break;
                                            case "text":
                                                journeyListModel.setText(component.getValue());
                                                break;
                                            case "image":
                                                journeyListModel.setImageUrl(component.getValue());
                                                break;
                                            case "link-text":
                                                journeyListModel.setDiscoverMoreText(component.getValue());
                                                break;
                                            case "background-color":
                                                journeyListModel.setColor(component.getValue());
                                                break;
                                        }
                                    }
                                    main.addModel(journeyListModel);
                                    break;
                            }

                        }
                        // The main page is cached on its own, before the journeys are parsed, so
                        // it doesn't depend on the journeys loop below.
                        CacheUtils.addMainJourney(main,context);

                        Child child;
                        final ArrayList<JourneyExtendedModel> list = new ArrayList<>();
                        // The length is worked out once. A null journeys list gives zero passes,
                        // and an empty list is still cached.
                        for (int j = 0, length = jourenyResponce.getBundles().getJourneys() != null ? jourenyResponce.getBundles().getJourneys().size() : 0; j < length; j++) {
                            child = jourenyResponce.getBundles().getJourneys().get(j);
                            // Every screen component of journey j writes into the same shared
                            // model, so that journey's general data, articles, photo essays and
                            // videos build up in it until the loop appends it. Unknown component
                            // types are skipped.
                            for (JScreenComponent jScreenComponent : child.getScreenComponents()) {
                                switch (jScreenComponent.getType()) {
                                    // The journey index goes along so parseJGeneral can work out
                                    // the footer link index from it.
                                    case "General":
                                        parseJGeneral(jScreenComponent, j);
                                        break;
                                    case "Journey-Article":
                                        {
                                        // The share address is built from this journey's system
                                        // name together with the component's own system name.
                                        parseJArticle(jScreenComponent,createShareUrl(jourenyResponce.getBundles().getJourneys().get(j).getSystemName(),jScreenComponent.getSystemName(),localSettings));
                                    }
                                    break;
                                    case "Journey-PhotoEssay":
                                        parseJPhotoEssay(jScreenComponent, createShareUrl(jourenyResponce.getBundles().getJourneys().get(j).getSystemName(),jScreenComponent.getSystemName(),localSettings));
                                        break;
                                    case "Journey-Video":
                                        parseJVideo(jScreenComponent, createShareUrl(jourenyResponce.getBundles().getJourneys().get(j).getSystemName(),jScreenComponent.getSystemName(),localSettings));
                                        break;
                                }
                            }
                            // Append first, then replace. Each journey keeps its own instance, and
                            // after the loop the static field holds an empty model.
                            list.add(journeyExtendedModel);
                            journeyExtendedModel = new JourneyExtendedModel();
                        }
                        // The cached list keeps the order of journeys in the response, one entry
                        // per journey, even for a journey with no components.
                        CacheUtils.addJourneyList(list,context);

                        // The broadcast goes out before the counter is bumped. Polling code may
                        // therefore see the fragment refreshed while the count is still one short.
                        sendUpdateBroadcast(context, isManualGet, "JourneyFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        apiFinishes++;
                        // A failed journey request leaves both cached journey entries as they
                        // were, but the journey fragment is still notified.
                        sendUpdateBroadcast(context, isManualGet, "JourneyFragment");
                    }
                });
    }

    /**
     * Joins a fixed base path with the journey system name, country code, language code and
     * component system name, separated by slashes. For journey "spring", country "usa", language
     * "en" and component "intro", the tail is spring/usa/en/intro. A null part appears as the text
     * "null", because that is how Java string concatenation treats null.
     */
    private static String createShareUrl(String systemName,String subsystemName,LocalUserSettingsProfile localUserSettingsProfile) {
        return "http://journeys.example/page/journey/"+systemName+"/"+localUserSettingsProfile.getLocale().getCountryCode()+"/"+localUserSettingsProfile.getLanguageCode()+"/"+subsystemName;
    }

    /**
     * Labels are collected first, and then the items are turned into Training objects using the
     * category ids just gathered. The screen labels, the button labels and the full training list
     * are each cached under their own key.
     */
    public static void getRemoteTrainingListAndScreen(final Context context, final boolean applySync, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanTrainings(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse trainingResponse, Response response) {

                        // label -> id
                        LinkedHashMap<String, String> categoriesLabels = new LinkedHashMap<>();
                        // id -> label
                        LinkedHashMap<String, String> categoriesIds = new LinkedHashMap<>();
                        LinkedHashMap<String, String> sortingLabels = new LinkedHashMap<>();
                        LinkedHashMap<String, String> typeLabels = new LinkedHashMap<>();
                        LinkedHashMap<String, String> actionLabels = new LinkedHashMap<>();
                        String title = "";

                        // One pass handles both the general labels item and the screen info item.
                        // Training items are converted only after this loop ends, so the order of
                        // items in the response does not matter.
                        for (com.velvitra.models.network.Item item : trainingResponse.getBundles().getItems()) {
                            if (item.getType().equals(TRAINING_SCREEN_GENERAL_LABEL)) {
                                // Copying into a map first collapses duplicate admin names, with
                                // the last value winning. The maps below are filled while
                                // iterating this HashMap, so their order follows HashMap iteration
                                // rather than response order.
                                final Map<String, String> componentsMap = new HashMap<>();

                                for (com.velvitra.models.network.Component component : item.getComponents()) {
                                    componentsMap.put(component.getAdminName(), component.getValue());
                                }
                                for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                    // Removing the six characters of "-label" turns the key into
                                    // the category id. For example, "category-nutrition-label" (24
                                    // chars) becomes "category-nutrition". categoriesLabels maps
                                    // displayed text to id, and categoriesIds maps id to text. Two
                                    // categories with the same text collapse into one entry in
                                    // categoriesLabels.
                                    if (entry.getKey().startsWith("category-") && entry.getKey().endsWith("-label")) {
                                        categoriesLabels.put(entry.getValue(), entry.getKey().substring(0, entry.getKey().length() - 6));
                                        categoriesIds.put(entry.getKey().substring(0, entry.getKey().length() - 6), entry.getValue());
                                    }
                                    // Button labels keep their full admin name as the key and are
                                    // cached for the training details screen. A key that also
                                    // starts with category- or sort- goes into those maps as well.
                                    if (entry.getKey().endsWith("-button-label")) {
                                        actionLabels.put(entry.getKey(), entry.getValue());
                                    }
                                    // Sort and type labels keep the full admin name, including the
                                    // -label suffix, as their key.
                                    if (entry.getKey().startsWith("sort-") && entry.getKey().endsWith("-label")) {
                                        sortingLabels.put(entry.getKey(), entry.getValue());
                                    }
                                    if (entry.getKey().startsWith("type-") && entry.getKey().endsWith("-label")) {
                                        typeLabels.put(entry.getKey(), entry.getValue());
                                    }

                                }
                            }

                            // Only the header title is taken from the screen info item. If none
                            // arrives, the title stays the empty string.
                            if (item.getType().equals(TRAINING_SCREEN_INFO)) {
                                Map<String, String> componentsMap = new HashMap<>();
                                for (com.velvitra.models.network.Component component : item.getComponents()) {
                                    componentsMap.put(component.getAdminName(), component.getValue());
                                }
                                for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                    if (entry.getKey().equals(TRAINIG_SCREEN_HEADER)) {
                                        title = entry.getValue();
                                    }
                                }
                            }
                        }

                        // get all trainings from response
                        List<Training> allTrainings = convertToTrainingList(trainingResponse, categoriesIds);

                        // make list only with trainings that should be shown on training screen
                        List<Training> sortedTrainings = new ArrayList<>();
                        for (Training training : allTrainings) {
                            if (training.isShowOnTrainingScreen()) {
                                sortedTrainings.add(training);
                            }
                        }

                        TrainingScreen screen = new TrainingScreen();
                        screen.setTitle(title);

                        screen.setCategoriesLabels(categoriesLabels);
                        screen.setTypeLabels(typeLabels);
                        screen.setSortLabels(sortingLabels);

                        // The screen labels, the details button labels and the full list are
                        // cached separately. Only the list call receives applySync.
                        TrainingScreen.addToCache(screen, context);
                        TrainingDetailsScreen.addToCache(actionLabels, context);
                        CacheUtils.addTrainingList(allTrainings, context, applySync);

                        sendUpdateBroadcast(context, isManualGet, "TrainingFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failure changes no cache entry, but the training fragment is still
                        // notified and the counter still moves on.
                        apiFinishes++;
                        sendUpdateBroadcast(context, isManualGet, "TrainingFragment");
                    }
                });
    }

    /**
     * Keeps only items of the training item type and builds each Training from the item and the id
     * map, in response order. A response with no such items gives an empty list.
     */
    public static List<Training> convertToTrainingList(TrainingResponse trainingResponse, HashMap<String, String> categoriesIds) {
        List<Training> sortedItems = new ArrayList<>();
        for (com.velvitra.models.network.Item item : trainingResponse.getBundles().getItems()) {
            if (item.getType().equals(TRAINING_SCREEN_ITEM_ACTION)) {
                sortedItems.add(new Training(item, categoriesIds));
            }
        }
        return sortedItems;
    }

    /**
     * Follows the same steps as the training callback but reads the tools item types, guards
     * against a missing response or bundles, and builds each entry field by field through
     * convertToDiscoverList.
     */
    public static void getRemoteDiscoverListAndScreen(final Context context, final boolean applySync, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanDiscover(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse trainingResponse, Response response) {

                        // label -> id
                        LinkedHashMap<String, String> categoriesLabels = new LinkedHashMap<>();
                        // id -> label
                        LinkedHashMap<String, String> categoriesIds = new LinkedHashMap<>();
                        LinkedHashMap<String, String> sortingLabels = new LinkedHashMap<>();
                        LinkedHashMap<String, String> typeLabels = new LinkedHashMap<>();
                        LinkedHashMap<String, String> actionLabels = new LinkedHashMap<>();
                        String title = "";

                        // With a null response or null bundles, the maps stay empty and the title
                        // stays "". An empty screen and, through convertToDiscoverList's own
                        // guard, an empty list are still cached.
                        if (trainingResponse != null && trainingResponse.getBundles() != null) {
                            for (com.velvitra.models.network.Item item : trainingResponse.getBundles().getItems()) {
                                if (item.getType().equals(DISCOVER_SCREEN_DF_DISCOVER_GENERAL_LABELS)) {
                                    final Map<String, String> componentsMap = new HashMap<>();

                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                        if (entry.getKey().startsWith("category-") && entry.getKey().endsWith("-label")) {
                                            categoriesLabels.put(entry.getValue(), entry.getKey().substring(0, entry.getKey().length() - 6));
                                            categoriesIds.put(entry.getKey().substring(0, entry.getKey().length() - 6), entry.getValue());
                                        }
                                        if (entry.getKey().endsWith("-button-label")) {
                                            actionLabels.put(entry.getKey(), entry.getValue());
                                        }
                                        if (entry.getKey().startsWith("sort-") && entry.getKey().endsWith("-label")) {
                                            sortingLabels.put(entry.getKey(), entry.getValue());
                                        }
                                        if (entry.getKey().startsWith("type-") && entry.getKey().endsWith("-label")) {
                                            typeLabels.put(entry.getKey(), entry.getValue());
                                        }
                                    }
                                }

                                if (item.getType().equals(DISCOVER_SCREEN_INFO)) {
                                    Map<String, String> componentsMap = new HashMap<>();
                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                        if (entry.getKey().equals(DISCOVER_SCREEN_HEADER_TITLE)) {
                                            title = entry.getValue();
                                        }
                                    }
                                }
                            }
                        }

                        List<Training> allDiscovers = convertToDiscoverList(trainingResponse, categoriesIds);

                        DiscoverScreen screen = new DiscoverScreen();
                        screen.setTitle(title);

                        screen.setCategoriesLabels(categoriesLabels);
                        screen.setTypeLabels(typeLabels);
                        screen.setSortLabels(sortingLabels);

                        DiscoverScreen.addToCache(screen, context);
                        DiscoverDetailsScreen.addToCache(actionLabels, context);
                        CacheUtils.addDiscoverList(allDiscovers, context, applySync);

                        sendUpdateBroadcast(context, isManualGet, "DiscoverFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The log line leaves out the error details. The failure path otherwise
                        // matches the other screens: no cache change, a broadcast and the counter.
                        Log.e(TAG, "getDiscover failure: ");
                        apiFinishes++;
                        sendUpdateBroadcast(context, isManualGet, "DiscoverFragment");
                    }
                });
    }

    /**
     * Builds one Training per tools item, in response order, and fills its fields from the item's
     * components by admin name. It returns an empty list for a null response or null bundles.
     */
    public static List<Training> convertToDiscoverList(TrainingResponse discoverResponse, HashMap<String, String> categoriesIds) {
        List<Training> discoverList = new ArrayList<>();

        if (discoverResponse != null && discoverResponse.getBundles() != null) {
            for (com.velvitra.models.network.Item item : discoverResponse.getBundles().getItems()) {
                if (item.getType().equals(DISCOVER_SCREEN_ITEM_ACTION)) {

                    Training discover = new Training();

                    discover.setUniqueID(item.getId());
                    discover.setSequence(item.getSequence());
                    discover.setPublishDateUtc(item.getPublishDate());

                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                        // A component counts as a category only if its admin name is a known
                        // category id and its value parses as true. With ids {"category-nutrition"
                        // -> "Nutrition"}, the value "true" or "TRUE" adds the category, while
                        // "yes" or "false" do not. An empty id map skips the lookup entirely.
                        if (!categoriesIds.isEmpty() && categoriesIds.get(component.getAdminName()) != null) {
                            if (Boolean.parseBoolean(component.getValue())) {
                                discover.addCategory(component.getAdminName(), categoriesIds.get(component.getAdminName()));
                            }
                        }
                        // The switch also sees category components, which match none of its cases,
                        // so one component can never set both a category and a field.
                        switch (component.getAdminName()) {
                            case "title":
                                discover.setTitle(component.getValue());
                                break;
                            case "thumbnail":
                                // Every image address goes through UrlFormatUtils.prepareURL
                                // before it is stored.
                                discover.setWrapImageUrl(UrlFormatUtils.prepareURL(component.getValue()));
                                break;
                            case "mobile-image":
                                discover.setPhoneImageUrl(UrlFormatUtils.prepareURL(component.getValue()));
                                break;
                            case "tablet-image":
                                discover.setTabletImageUrl(UrlFormatUtils.prepareURL(component.getValue()));
                                break;
                            case "description":
                                discover.setShortDescription(component.getValue());
                                break;
                            case "video-link":
                                // The component holds only a video id, which is appended to a
                                // fixed video host base to make the play link.
                                discover.setPlayLink("https://vimeo.com/" + component.getValue());
                                break;
                            case "video-download-link":
                                discover.setDownloadLink(component.getValue());
                                break;
                            case "video-length":
                                discover.setDuration(component.getValue());
                                break;
                            case "binary-size":
                                discover.setSize(component.getValue());
                                break;
                            case "binary-file":
                                discover.setBinaryDownloadLink(component.getValue());
                                break;
                            case "binary-page-count":
                                // A page count that setPages cannot parse is printed and skipped.
                                // The pages field keeps its default, and the item is still added.
                                try {
                                    discover.setPages(component.getValue());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                break;

                            // filter
                            case "show-on-home-screen":
                                discover.setShowOnHomePage(Boolean.parseBoolean(component.getValue()));
                                break;
                            case "show-on-tools-screen":
                                discover.setShowOnTrainingScreen(Boolean.parseBoolean(component.getValue()));
                                break;
                        }
                    }

                    // The type is chosen after all components are read. Any item with a stored
                    // download link counts as a video, and every other item counts as a PDF.
                    if (discover.getDownloadLink() != null) { // video
                        discover.setType("training_video");
                    } else { // pdf
                        discover.setType("training_pdf");
                    }

                    // Discover items share the Training type with the training list, so this flag
                    // is what marks each one as discover content.
                    discover.setDiscover(true);
                    discoverList.add(discover);
                }
            }
        }
        return discoverList;
    }

    /**
     * Reads only two texts: the screen title and the delete-confirmation warning. Both stay null
     * when absent, and the screen is cached with those nulls.
     */
    public static void getRemoteDownloadScreen(final Context context, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanDownloads(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse trainingResponse, Response response) {
                        String title = null;
                        String confirmMessage = null;

                        if (trainingResponse != null && trainingResponse.getBundles() != null) {
                            for (com.velvitra.models.network.Item item : trainingResponse.getBundles().getItems()) {
                                if (item.getType().equals(DOWNLOAD_SCREEN_GENERAL_LABELS)) {
                                    Map<String, String> componentsMap = new HashMap<>();

                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                        if (entry.getKey().equals("warning-delete-download")) {
                                            confirmMessage = entry.getValue();
                                        }
                                    }
                                }
                                if (item.getType().equals(DOWNLOAD_SCREEN_INFO)) {
                                    Map<String, String> componentsMap = new HashMap<>();
                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                        if (entry.getKey().equals(DOWNLOAD_SCREEN_HEADER_TITLE)) {
                                            title = entry.getValue();
                                        }
                                    }
                                }
                            }
                        }

                        // The screen is cached even after an empty or null response, which
                        // replaces earlier labels with nulls.
                        DownloadsScreen screen = new DownloadsScreen();
                        screen.setTitle(title);
                        screen.setConfirmMessage(confirmMessage);
                        DownloadsScreen.addToCache(screen, context);

                        sendUpdateBroadcast(context, isManualGet, "DownloadsFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        apiFinishes++;
                        sendUpdateBroadcast(context, isManualGet, "DownloadsFragment");
                    }
                });
    }

    public static void getRemoteFAQ(final Context context, final boolean applySync, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanFAQ(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse trainingResponse, Response response) {
                        // The screen is created before the loop so the title can be set on it
                        // while components are scanned. If several header-title components arrive,
                        // the last one wins.
                        FAQScreen screen = new FAQScreen();

                        // label -> id
                        LinkedHashMap<String, String> categoriesLabels = new LinkedHashMap<>();
                        // id -> label
                        LinkedHashMap<String, String> categoriesIds = new LinkedHashMap<>();

                        if (trainingResponse != null && trainingResponse.getBundles() != null) {
                            for (com.velvitra.models.network.Item item : trainingResponse.getBundles().getItems()) {
                                if (item.getType().equals(HELP_SCREEN_SCREEN_INFO)) {
                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        if (component.getAdminName().equals(HELP_SCREEN_HEADER_TITLE)) {
                                            screen.setTitle(component.getValue());
                                        }
                                    }
                                }
                                if (item.getType().equals(HELP_SCREEN_GENERAL_LABELS)) {
                                    final Map<String, String> componentsMap = new HashMap<>();

                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                        // Categories are taken with the same suffix rule as the
                                        // training callback. No sort, type or button labels are
                                        // gathered for help.
                                        if (entry.getKey().startsWith("category-") && entry.getKey().endsWith("-label")) {
                                            categoriesLabels.put(entry.getValue(), entry.getKey().substring(0, entry.getKey().length() - 6));
                                            categoriesIds.put(entry.getKey().substring(0, entry.getKey().length() - 6), entry.getValue());
                                        }
                                    }
                                }
                            }
                        }

                        // The labels are cached before the list is converted. categoriesIds then
                        // decides which categories each FAQ entry belongs to.
                        screen.setCategoriesLabels(categoriesLabels);
                        FAQScreen.addToCache(screen, context);

                        List<FAQModel> faqItems = convertToFAQList(trainingResponse, categoriesIds);
                        CacheUtils.addFAQList(faqItems, context, applySync);

                        sendUpdateBroadcast(context, isManualGet, "FAQFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the fragment is notified before the counter moves, and no
                        // cache entry changes.
                        sendUpdateBroadcast(context, isManualGet, "FAQFragment");
                        apiFinishes++;
                    }
                });
    }

    /**
     * Builds one FAQ model per help item, in response order, with the same category rule as
     * discover: a known id whose value parses as true. Only the question and answer texts are
     * read. A null response gives an empty list.
     */
    public static List<FAQModel> convertToFAQList(TrainingResponse faqResponse, LinkedHashMap<String, String> categoriesIds) {
        List<FAQModel> sortedFAQs = new ArrayList<>();

        if (faqResponse != null && faqResponse.getBundles() != null) {
            for (com.velvitra.models.network.Item item : faqResponse.getBundles().getItems()) {
                if (item.getType().equals(HELP_SCREEN_ITEM_ACTION)) {

                    FAQModel model = new FAQModel();

                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                        if (!categoriesIds.isEmpty() && categoriesIds.get(component.getAdminName()) != null) {
                            if (Boolean.parseBoolean(component.getValue())) {
                                model.addCategory(component.getAdminName(), categoriesIds.get(component.getAdminName()));
                            }
                        }
                        switch (component.getAdminName()) {
                            case "question-text":
                                model.setQuestion(component.getValue());
                                break;
                            case "answer-text":
                                model.setAnswer(component.getValue());
                                break;
                        }
                    }

                    sortedFAQs.add(model);
                }
            }
        }
        return sortedFAQs;
    }

    /**
     * Reads only labels, never favorite items. It caches the title, the empty-list message, the
     * categories with an all-favorites entry placed first, and the sort and type labels.
     */
    public static void getRemoteFavorites(final Context context, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanFavoritesLabels(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse favoritesResponse, Response response) {
                        String title = null;
                        String noFavMessage = null;
                        String allFavsLabel = null;
                        LinkedHashMap<String, String> categories = new LinkedHashMap<>();
                        LinkedHashMap<String, String> sorting = new LinkedHashMap<>();
                        LinkedHashMap<String, String> type = new LinkedHashMap<>();

                        if (favoritesResponse != null && favoritesResponse.getBundles() != null) {
                            for (com.velvitra.models.network.Item item : favoritesResponse.getBundles().getItems()) {
                                if (item.getType().equals(FAVOURITES_SCREEN_GENERAL_LABELS)) {
                                    Map<String, String> componentsMap = new HashMap<>();

                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {

                                        // This key also matches the category rule just below, so
                                        // categories already holds allFavsLabel ->
                                        // "category-all-favorites" by the end of the loop.
                                        if (entry.getKey().equals("category-all-favorites-label")) {
                                            allFavsLabel = entry.getValue();
                                        }
                                        if (entry.getKey().equals("warning-no-favorites")) {
                                            noFavMessage = entry.getValue();
                                        }
                                        if (entry.getKey().startsWith("category-") && entry.getKey().endsWith("-label")) {
                                            categories.put(entry.getValue(), entry.getKey().substring(0, entry.getKey().length() - 6));
                                        }
                                        if (entry.getKey().startsWith("sort-") && entry.getKey().endsWith("-label")) {
                                            sorting.put(entry.getKey(), entry.getValue());
                                        }
                                        if (entry.getKey().startsWith("type-") && entry.getKey().endsWith("-label")) {
                                            type.put(entry.getKey(), entry.getValue());
                                        }
                                    }
                                }
                                if (item.getType().equals(FAVOURITE_SCREEN_INFO)) {
                                    Map<String, String> componentsMap = new HashMap<>();
                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                        if (entry.getKey().equals(FAVOURITE_HEADER_TITLE)) {
                                            title = entry.getValue();
                                        }
                                    }
                                }
                            }
                        }

                        // add ALL FAVORITES label
                        LinkedHashMap<String, String> updatedCategories = new LinkedHashMap<>();
                        // Putting all-favorites first and then copying keeps it at the front,
                        // because re-putting an existing key in a LinkedHashMap keeps its first
                        // position. For example, {"Videos", "All"} becomes "All", "Videos". If the
                        // label never arrived, the first entry has a null key.
                        updatedCategories.put(allFavsLabel, "category-all-favorites");
                        for (Map.Entry<String, String> entry : categories.entrySet()) {
                            updatedCategories.put(entry.getKey(), entry.getValue());
                        }

                        FavoritesScreen favsScreen = new FavoritesScreen();
                        favsScreen.setTitle(title);
                        favsScreen.setNoFavoritesMessage(noFavMessage);
                        favsScreen.setCategoriesLabels(updatedCategories);
                        favsScreen.setTypeLabels(type);
                        favsScreen.setSortLabels(sorting);

                        FavoritesScreen.addToCache(favsScreen, context);

                        sendUpdateBroadcast(context, isManualGet, "FavoritesFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        apiFinishes++;
                        sendUpdateBroadcast(context, isManualGet, "FavoritesFragment");
                    }
                });
    }

    /**
     * Flattens every component of every item into one map keyed by admin name, whatever the item
     * type. A later duplicate key overwrites the value but keeps its first position. No screen
     * broadcast is sent; only the counter moves.
     */
    public static void getRemoteGeneralLabels(final Context context) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanGeneralLabels(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse trainingResponse, Response response) {
                        final LinkedHashMap<String, String> labels = new LinkedHashMap<>();

                        if (trainingResponse != null && trainingResponse.getBundles() != null) {
                            for (com.velvitra.models.network.Item item : trainingResponse.getBundles().getItems()) {

                                // Items of this share type are left out, so their components never
                                // reach the general labels map.
                                if (item.getType().equals("df-share-app-ios")) {
                                    continue;
                                }

                                for (com.velvitra.models.network.Component component : item.getComponents()) {
                                    labels.put(component.getAdminName(), component.getValue());
                                }
                            }
                        }

                        Log.d(TAG, "success: ");

                        Log.d(TAG, "success: ");
                        GeneralScreenApi.addToCache(labels, context);

                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        apiFinishes++;
                    }
                });
    }

    /**
     * Scans the components of every item, whatever its type. If header-title or the favorites
     * label appears more than once, the last value wins.
     */
    public static void getRemoteHomeScreen(final Context context, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanHome(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse titanHomeResponse, Response response) {
                        HomeScreen screen = new HomeScreen();
                        if (titanHomeResponse != null && titanHomeResponse.getBundles() != null) {
                            for (com.velvitra.models.network.Item item : titanHomeResponse.getBundles().getItems()) {
                                for (com.velvitra.models.network.Component component : item.getComponents()) {
                                    if (component.getAdminName().equals(HOME_SCREEN_HEADER_TITLE)) {
                                        screen.setTitle(component.getValue());
                                    }
                                    if (component.getAdminName().equals(HOME_SCREEN_FAVOURITE_LABELS)) {
                                        screen.setMyFavorites(component.getValue());
                                    }
                                }
                                // The cache write sits inside the item loop, so the same screen is
                                // cached again after each item. With no items, or a null response,
                                // nothing is cached, but the broadcast still goes out.
                                HomeScreen.addToCache(screen, context);
                            }
                        }
                        sendUpdateBroadcast(context, isManualGet, "HomeFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendUpdateBroadcast(context, isManualGet, "HomeFragment");
                        apiFinishes++;
                    }
                });
    }

    /**
     * Caches the products screen labels without sending any broadcast. On failure only the counter
     * moves.
     */
    public static void getRemoteProductsScreen(final Context context, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanProductsLabels(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse titanProductsResponse, Response response) {
                        ProductsScreen productsScreen = new ProductsScreen();

                        String title = null;
                        String allCategories = null;
                        String relatedMedia = null;

                        if (titanProductsResponse != null && titanProductsResponse.getBundles() != null) {
                            for (com.velvitra.models.network.Item item : titanProductsResponse.getBundles().getItems()) {
                                if (item.getType().equals(PRODUCT_SCREEN_GENERAL_LABELS)) {
                                    Map<String, String> componentsMap = new HashMap<>();

                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {

                                        if (entry.getKey().equals(PRODUCT_SCREEN_CATAGORY_LABELS)) {
                                            allCategories = entry.getValue();
                                        }
                                        if (entry.getKey().equals(PRODUCT_SCREEN_RELATED_MEDIA_LABEL)) {
                                            relatedMedia = entry.getValue();
                                        }
                                        if (entry.getKey().equals(PRODUCT_SCREEN_OPEN_BUTTON_LABEL)) {
                                            productsScreen.setOpenLabel(entry.getValue());
                                        }
                                        if (entry.getKey().equals(PRODUCT_SCREEN_CLOSE_BUTTON_LABEL)) {
                                            productsScreen.setCloseLabel(entry.getValue());
                                        }
                                    }
                                }

                                if (item.getType().equals(PRODUCT_SCREEN_INFO)) {
                                    Map<String, String> componentsMap = new HashMap<>();
                                    for (com.velvitra.models.network.Component component : item.getComponents()) {
                                        componentsMap.put(component.getAdminName(), component.getValue());
                                    }
                                    for (final Map.Entry<String, String> entry : componentsMap.entrySet()) {
                                        if (entry.getKey().equals(PRODUCT_SCREEN_HEADER_TITLE)) {
                                            title = entry.getValue();
                                        }
                                    }
                                }
                            }
                        }

                        // Title, all-categories and related-media labels are set after the loop
                        // and stay null when absent. The open and close labels were set directly
                        // inside the loop.
                        productsScreen.setTitle(title);
                        productsScreen.setAllCategoriesLabel(allCategories);
                        productsScreen.setRelatedMediaLabel(relatedMedia);

                        ProductsScreen.addToCache(productsScreen, context);
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        apiFinishes++;
                    }
                });
    }

    /**
     * Every component of every item is checked against each admin name, so the last matching
     * component wins for each field. A null response still caches an empty UserScreen.
     */
    public static void getRemoteUserScreen(Context context) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanUserScreenLabels(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<TrainingResponse>() {
                    @Override
                    public void success(TrainingResponse trainingResponse, Response response) {
                        UserScreen userScreen = new UserScreen();

                        if (trainingResponse != null && trainingResponse.getBundles() != null) {
                            for (com.velvitra.models.network.Item item : trainingResponse.getBundles().getItems()) {
                                for (com.velvitra.models.network.Component component : item.getComponents()) {
                                    if (component.getAdminName().equals("header-title")) {
                                        userScreen.setTitle(component.getValue());
                                    }
                                    if (component.getAdminName().equals("user-settings-label")) {
                                        userScreen.setUserSettingsLabel(component.getValue());
                                    }
                                    if (component.getAdminName().equals("why-do-we-need-this-answer")) {
                                        userScreen.setWhyDoWeNeedThisAnswer(component.getValue());
                                    }
                                    if (component.getAdminName().equals("why-do-we-need-this")) {
                                        userScreen.setWhyDoWeNeedThis(component.getValue());
                                    }
                                    if (component.getAdminName().equals("content-settings-label")) {
                                        userScreen.setContentSettingsLabel(component.getValue());
                                    }
                                    if (component.getAdminName().equals("fbo-id-placeholder")) {
                                        userScreen.setFboIdPlaceholder(component.getValue());
                                    }
                                    if (component.getAdminName().equals("last-name-placeholder")) {
                                        userScreen.setLastNamePlaceholder(component.getValue());
                                    }
                                    if (component.getAdminName().equals("first-name-placeholder")) {
                                        userScreen.setFirstNamePlaceholder(component.getValue());
                                    }

                                    if (component.getAdminName().equals("view-disclaimer-label")) {
                                        userScreen.setViewDisclaimerLabel(component.getValue());
                                    }

                                    if (component.getAdminName().equals("terms-of-use-title")) {
                                        userScreen.setTermsOfUseTitle(component.getValue());
                                    }

                                    if (component.getAdminName().equals("terms-of-use-text")) {
                                        userScreen.setTermsOfUseText(component.getValue());
                                    }

                                    if (component.getAdminName().equals("acceptance-of-terms-label")) {
                                        userScreen.setAcceptanceOfTermsLabel(component.getValue());
                                    }

                                    if (component.getAdminName().equals("cancel-button-label")) {
                                        userScreen.setCancelButtonLabel(component.getValue());
                                    }

                                    if (component.getAdminName().equals("save-button-label")) {
                                        userScreen.setSaveButtonLabel(component.getValue());
                                    }

                                    if (component.getAdminName().equals("skip-button-label")) {
                                        userScreen.setSkipButtonLabel(component.getValue());
                                    }
                                }
                            }
                        }

                        UserScreen.addToCache(userScreen, context);
                        // the settings screen may already be showing the bundled labels
                        sendUpdateBroadcast(context, false, "SettingsFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure sends no broadcast, so the settings screen keeps whatever labels
                        // it already shows.
                        apiFinishes++;
                    }
                });
    }

    /**
     * The product list is cached only when the products section is present. The fragment is
     * notified in every case, and applySync is passed to the cache.
     */
    public static void getRemoteProducts(final Context context, final boolean applySync, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getProductsDetailsFromTitan(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<ProductsResponse>() {
                    @Override
                    public void success(ProductsResponse productsDetailsResponse, Response response) {
                        if (productsDetailsResponse != null && productsDetailsResponse.getProducts() != null) {
                            CacheUtils.addProductList(productsDetailsResponse.getProducts().getProductGSONs(), context, applySync);
                        }

                        sendUpdateBroadcast(context, isManualGet, "ProductsFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendUpdateBroadcast(context, isManualGet, "ProductsFragment");
                        apiFinishes++;
                    }
                });
    }

    /**
     * Parsing and caching are handed to FirstStepsToManagerUtils along with applySync. This
     * callback only handles notification and counting.
     */
    public static void getRemoteFirstStepsToManager(final Context context, final boolean applySync, final boolean isManualGet) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanFirstStepsToManager(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<BundlesResponse>() {
                    @Override
                    public void success(BundlesResponse bundlesResponse, Response response) {
                        FirstStepsToManagerUtils.deserializeAndCacheChildren(context, bundlesResponse, applySync);

                        sendUpdateBroadcast(context, isManualGet, "FirstStepsToManagerFragment");
                        apiFinishes++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        sendUpdateBroadcast(context, isManualGet, "FirstStepsToManagerFragment");
                        apiFinishes++;
                    }
                });
    }

    /**
     * Reached only through silentGetAllData, as it is private. Success caches the announcements,
     * bumps the counter and then sends the announcements intent. Failure logs the error and sends
     * nothing.
     */
    private static void getRemoteAnnouncements(final Context context) {
        final LocalUserSettingsProfile localSettings = CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanAnnouncements(localSettings.getLocale().getCountryCode(),
                localSettings.getLanguageCode(), new Callback<BundlesResponse>() {
                    @Override
                    public void success(BundlesResponse announcementsResponse, Response response) {
                        AnnouncementUtils.deserializeAndCacheAnnouncements(context, announcementsResponse);
                        apiFinishes++;
                        context.sendBroadcast(new Intent(INTENT_ACTION_UPDATE_ANNOUNCEMENTS), MainActivity.BROADCAST_PERMISSION);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Announcements failed to load with error " + error);
                        apiFinishes++;
                    }
                });
    }

    /**
     * Logs the count at error level on every call and returns it. Compare the result with
     * API_CALLS_COUNT after silentGetAllData to see whether every request has answered.
     */
    public static int getApiFinishes() {
        Log.e(TAG, "getApiFinishes: " + apiFinishes);
        return apiFinishes;
    }

    /**
     * Fills header, banner, centerpiece, scroll text and footer data of the shared journey model,
     * and may change the global discoverMoreCurrent. Module types other than page-title and
     * journey-page are ignored.
     */
    private static void parseJGeneral(JScreenComponent jScreenComponent, int index) {
        JFooter footer = new JFooter();
        for (JScreenModule item : jScreenComponent.getItems()) {
            switch (item.getType()) {
                case "page-title":
                    for (Component__ component : item.getComponents()) {
                        // Components with a null admin name are skipped here, so the string
                        // comparisons and the switch below never run on null.
                        if (component.getAdminName() != null) {
                            // image-1-tablet and image-1-mobile are each used twice: once as the
                            // header image and once in banner slot 0 through the switch below.
                            if (component.getAdminName().equals("image-1-tablet")) {
                                journeyExtendedModel.setTabletHeaderUrl(String.valueOf(component.getValue()));
                            }
                            if (component.getAdminName().equals("image-1-mobile")) {
                                journeyExtendedModel.setPhoneHeaderUrl(String.valueOf(component.getValue()));
                            }
                            if (component.getAdminName().equals("header-title")) {
                                journeyExtendedModel.setHeaderTitle(String.valueOf(component.getValue()));
                            }
                            if (component.getAdminName().equals("image-1")) {

                            }

                            // Banner slot numbering matches the main journey page: image-N goes to
                            // slot N-1 for each device class.
                            switch (component.getAdminName()) {
                                case "image-1-tablet":
                                    journeyExtendedModel.addTabletBanner(0, component.getValue());
                                    break;
                                case "image-2-tablet":
                                    journeyExtendedModel.addTabletBanner(1, component.getValue());
                                    break;
                                case "image-3-tablet":
                                    journeyExtendedModel.addTabletBanner(2, component.getValue());
                                    break;
                                case "image-4-tablet":
                                    journeyExtendedModel.addTabletBanner(3, component.getValue());
                                    break;
                                case "image-5-tablet":
                                    journeyExtendedModel.addTabletBanner(4, component.getValue());
                                    break;
                                case "image-1-mobile":
                                    journeyExtendedModel.addMobileBanner(0, component.getValue());
                                    break;
                                case "image-2-mobile":
                                    journeyExtendedModel.addMobileBanner(1, component.getValue());
                                    break;
                                case "image-3-mobile":
                                    journeyExtendedModel.addMobileBanner(2, component.getValue());
                                    break;
                                case "image-4-mobile":
                                    journeyExtendedModel.addMobileBanner(3, component.getValue());
                                    break;
                                case "image-5-mobile":
                                    journeyExtendedModel.addMobileBanner(4, component.getValue());
                                    break;
                            }
                        }
                    }
                    break;
                case "journey-page":
                    for (Component__ component : item.getComponents()) {
                        // Changing this global affects every article parsed after it, in this
                        // journey and in later ones, until another more-label arrives.
                        if ("more-label".equals(component.getAdminName())) {
                            discoverMoreCurrent = String.valueOf(component.getValue());
                        }
                        if ("centerpiece-image".equals(component.getAdminName())) {
                            journeyExtendedModel.setCenterPieceImage(String.valueOf(component.getValue()));
                        }
                        if ("action-indicator-text".equals(component.getAdminName())) {
                            journeyExtendedModel.setScrollToDiscoverText(String.valueOf(component.getValue()));
                        }
                        if ("footer-linktext".equals(component.getAdminName())) {
                            footer.setLinkText(String.valueOf(component.getValue()));
                            // The footer link index cycles through 0, 1 and 2 by journey position:
                            // journey 0 gives 1, journey 1 gives 2, journey 2 gives 0 and journey
                            // 3 gives 1 again. A footer is attached only when a footer-linktext
                            // component is present.
                            footer.setLinkIndex((index + 1) % 3);
                            journeyExtendedModel.setFooter(footer);
                        }
                    }
            }
        }
    }

    /**
     * Builds one video entry with the component's sequence and share link. The title comes from
     * the journey-item module, and the thumbnail and download link come from the journey-video
     * module. The entry is appended to the current journey model.
     */
    private static void parseJVideo(JScreenComponent jScreenComponent, String shareUrl) {
        JVideoModel jVideoModel = new JVideoModel();
        jVideoModel.setSequence(jScreenComponent.getSequence());
        jVideoModel.setShareLink(shareUrl);
        for (JScreenModule item : jScreenComponent.getItems()) {
            switch (item.getType()) {
                case "journey-item":
                    for (Component__ component : item.getComponents()) {
                        if (component.getAdminName().equals("journey-title")) {
                            jVideoModel.setTitle(String.valueOf(component.getValue()));
                        }
                    }
                    break;
                case "journey-video":
                    for (Component__ component : item.getComponents()) {
                        if (component.getAdminName().equals("video-thumb")) {
                            jVideoModel.setThumb(String.valueOf(component.getValue()));
                        }
                        if (component.getAdminName().equals("video-download-link")) {
                            jVideoModel.setVideoLink(String.valueOf(component.getValue()));
                        }
                    }
                    break;
            }
        }
        journeyExtendedModel.addJourneyVideo(jVideoModel);
    }

    /**
     * Photo addresses are added in component order, once per image-large component. The text is
     * set only when its value is not null. The essay is appended to the current journey model.
     */
    private static void parseJPhotoEssay(JScreenComponent jScreenComponent, String shareUrl) {
        JPhotosModel jPhotosModel = new JPhotosModel();
        jPhotosModel.setShareUrl(shareUrl);
        jPhotosModel.setSequence(jScreenComponent.getSequence());
        for (JScreenModule item : jScreenComponent.getItems()) {
            switch (item.getType()) {
                case "journey-item":
                    for (Component__ component : item.getComponents()) {
                        if (component.getAdminName().equals("journey-title")) {
                            jPhotosModel.setTitle(String.valueOf(component.getValue()));
                        }
                        if (component.getAdminName().equals("journey-text") && component.getValue() != null) {
                            jPhotosModel.setText(String.valueOf(component.getValue()));
                        }
                    }
                    break;
                case "journey-photo":
                    for (Component__ component : item.getComponents()) {
                        if (component.getAdminName().equals("image-large")) {
                            jPhotosModel.addPhotoUrl(String.valueOf(component.getValue()));
                        }
                    }
                    break;
            }
        }
        journeyExtendedModel.addJourneyPhoto(jPhotosModel);
    }

    /**
     * The button text is read from discoverMoreCurrent when this runs, so an article uses a
     * more-label only if a General component setting it was parsed earlier, in this journey or a
     * previous one. The article is appended to the current journey model.
     */
    private static void parseJArticle(JScreenComponent jScreenComponent, String shareUrl) {
        JArticleModel jArticleModel = new JArticleModel();
        jArticleModel.setShareUrl(shareUrl);
        jArticleModel.setSequence(jScreenComponent.getSequence());
        jArticleModel.setDiscoverButtonText(discoverMoreCurrent);
        for (JScreenModule item : jScreenComponent.getItems()) {
            switch (item.getType()) {
                case "journey-item":
                    for (Component__ component : item.getComponents()) {
                        if (component.getAdminName().equals("journey-title")) {
                            jArticleModel.setTitle(String.valueOf(component.getValue()));
                        }
                        if (component.getAdminName().equals("journey-text")) {
                            jArticleModel.setText(String.valueOf(component.getValue()));
                        }
                    }
                    break;
                case "journey-article":
                    for (Component__ component : item.getComponents()) {
                        if (component.getAdminName().equals("article-title")) {
                            jArticleModel.setPopupTitle(String.valueOf(component.getValue()));
                        }
                        if (component.getAdminName().equals("article-body")) {
                            jArticleModel.setBody(String.valueOf(component.getValue()));
                        }

                        if (component.getAdminName().equals("article-image")) {
                            jArticleModel.setImage(String.valueOf(component.getValue()));
                        }
                    }
                    break;
            }
        }
        journeyExtendedModel.addJourneyArticle(jArticleModel);
    }

    /**
     * The request always uses the fixed country "GBL" and locale "en-US", whatever the saved
     * settings. It bumps the shared counter, although it is not one of the requests
     * silentGetAllData starts.
     */
    public static void getRemoteUpdateNotification(final Context context, final boolean applySync, final boolean isManualGet) {
        CurrentUserUtils.getSavedUserSettingsProfile(context);

        VelviTraRESTClient.getTitan().getTitanAppUpdateNotification("GBL",
                "en-US", new Callback<AppUpdateResponse>() {
                    @Override
                    public void success(AppUpdateResponse appUpdateResponse, Response response) {
                        AnnouncementUtils.deserializeAppDetails(context, appUpdateResponse);
                        apiFinishes++;
                        context.sendBroadcast(new Intent(INTENT_ACTION_UPDATE_APP_NOTIFICATION), MainActivity.BROADCAST_PERMISSION);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        apiFinishes++;
                        Log.e(TAG, "Update Notification failed to load with error " + error);
                    }
                });
    }

    /**
     * Joins the countries of every response entry into one list, in response order, and publishes
     * it through the static MainActivity.titanReleasedCountryList.
     */
    public static void getTitanReleasedCountries(final Context context) {
        VelviTraRESTClient.getTitan().getTitanReleasedCountries(new Callback<List<TitanReleasedCountriesResponse>>() {
            @Override
            public void success(List<TitanReleasedCountriesResponse> titanReleasedCountriesResponse, Response response) {
                List<Country> countries;

                // An empty response sets the global list to null rather than to an empty list, so
                // readers must handle null.
                if (titanReleasedCountriesResponse.size() != 0) {
                    countries = new ArrayList<>();

                    for (TitanReleasedCountriesResponse releasedCountriesResponse : titanReleasedCountriesResponse) {
                        for (Country country : releasedCountriesResponse.getCountries()) {
                            countries.add(country);
                        }
                    }
                    // The previous list is cleared before it is replaced, so any code still
                    // holding the old reference now sees it empty.
                    if (MainActivity.titanReleasedCountryList != null) {
                        MainActivity.titanReleasedCountryList.clear();
                    }
                    MainActivity.titanReleasedCountryList = countries;
                } else {
                    MainActivity.titanReleasedCountryList = null;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only logs, and the previously published country list stays in place.
                Log.e(TAG, "Error while loading titan released countries ", error);
            }
        });
    }
}
