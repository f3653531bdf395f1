/*
 * Caches server data as Gson JSON strings in one private SharedPreferences file, one key per data
 * set, and rebuilds typed objects on read, returning null when a key has never been written. The
 * writers for trainings, discover items and templates first pass their items to
 * updateDownloadedItems, so records in the downloaded-trainings list pick up fresh titles, images
 * and links; the product writer does the same through updateProductsDownload. getFavoritesList
 * joins the cached training, discover and template lists with the favorites kept by
 * FavoritesStorageUtils. All methods are static and hold no state in memory, so every read
 * deserializes new objects.
 */
package com.velvitra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velvitra.models.network.LocalesResponse;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.Announcement;
import com.velvitra.models.ui.FAQModel;
import com.velvitra.models.ui.FSTMLevel;
import com.velvitra.models.ui.FSTMTemplate;
import com.velvitra.models.ui.FavoriteModel;
import com.velvitra.models.ui.Journey;
import com.velvitra.models.ui.JourneyExtendedModel;
import com.velvitra.models.ui.Training;
import com.velvitra.models.ui.UpdateAppDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CacheUtils {
    private static final String TAG = "CacheUtils";

    /**
     * Name of the preferences file shared by every key below; all cached data sets sit in it side
     * by side under their own keys.
     */
    private static final String PREFERENCES_FILE_CACHE = "PREFERENCES_FILE_CACHE";
    private static final String PREF_KEY_PRODUCT_LIST = "PREF_KEY_PRODUCT_LIST";
    private static final String PREF_KEY_DISCOVER_LIST = "PREF_KEY_DISCOVER_LIST";
    private static final String PREF_KEY_TRAINING_LIST = "PREF_KEY_TRAINING_LIST";
    private static final String PREF_KEY_JOURNEY_LIST = "PREF_KEY_JOURNEY_LIST";
    private static final String PREF_KEY_JOURNEY_MAIN = "PREF_KEY_JOURNEY_MAIN";
    private static final String PREF_KEY_LOCALES_RESP = "PREF_KEY_LOCALES_RESP";
    private static final String PREF_KEY_TRAINING_LIST_DOWNLOADED = "PREF_KEY_TRAINING_LIST_DOWNLOADED";
    private static final String PREF_KEY_FAQ_LIST = "PREF_KEY_FAQ_LIST";
    private static final String PREF_KEY_FSTM_LIST = "PREF_KEY_FSTM_LIST";
    private static final String PREF_KEY_ANNOUNCEMENT_LIST = "PREF_KEY_ANNOUNCEMENT_LIST";
    private static final String PREF_KEY_TEMPORARY_PRODUCT_LIST = "PREF_KEY_TEMPORARY_PRODUCT_LIST";
    private static final String PREF_KEY_UPDATE_APP_NOTIFICATION = "PREF_KEY_UPDATE_APP_NOTIFICATION";

    /**
     * Serializes the list and commits synchronously, so the JSON is on disk before the download
     * records are refreshed from the same list. A null context makes the call a no-op. A null list
     * is stored as the JSON text "null", which getProductList reads back as null.
     */
    public static void addProductList(List<ProductGSON> products, Context applicationContext, boolean apply) {
        if (applicationContext != null) {
            Gson gson = new Gson();
            String listStringJson = gson.toJson(products);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(PREF_KEY_PRODUCT_LIST, listStringJson);
            editor.commit();

            updateProductsDownload(applicationContext, products);
            Log.w(TAG, "addProductList: ADDED");
        }
    }

    /**
     * The context must not be null. Gson returns null for a missing key, so null means nothing has
     * been cached yet; the TypeToken keeps the element type that generic erasure would otherwise
     * lose.
     */
    public static List<ProductGSON> getProductList(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_PRODUCT_LIST, null);
        Type type = new TypeToken<List<ProductGSON>>() {
        }.getType();
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * Refreshes the downloaded-trainings records from this list before caching it. applySync true
     * uses commit, which blocks the calling thread until the write finishes; false uses apply,
     * which updates memory at once and writes to disk in the background.
     */
    public static void addTrainingList(List<Training> trainings, Context applicationContext, boolean applySync) {
        if (applicationContext != null) {

            updateDownloadedItems(applicationContext, trainings);

            Gson gson = new Gson();
            String listStringJson = gson.toJson(trainings);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(PREF_KEY_TRAINING_LIST, listStringJson);

            if (applySync) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    /**
     * Returns null when nothing has been cached; the whole JSON string is logged at debug level on
     * each call.
     */
    public static List<Training> getTrainingsList(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_TRAINING_LIST, null);
        Type type = new TypeToken<List<Training>>() {
        }.getType();
        Log.d("", "getTrainingsList: " + listStringJson);
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * Reads the discover key with the same element type as trainings; null when never written.
     */
    public static List<Training> getDiscoverList(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_DISCOVER_LIST, null);
        Type type = new TypeToken<List<Training>>() {
        }.getType();
        Log.d("", "getTrainingsList: " + listStringJson);
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * Same flow as addTrainingList under the discover key: download records are refreshed first,
     * then the list is stored with commit or apply according to applySync.
     */
    public static void addDiscoverList(List<Training> discoverList, Context applicationContext, boolean applySync) {
        if (applicationContext != null) {
            updateDownloadedItems(applicationContext, discoverList);

            Gson gson = new Gson();
            String listStringJson = gson.toJson(discoverList);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(PREF_KEY_DISCOVER_LIST, listStringJson);

            if (applySync) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    /**
     * Matches each stored favorite ID against three pools read from cache: the training list, the
     * discover list and all template attachments. Each match is flagged favorite and given the
     * favorite's time before being added, so the result follows favorite order first and pool
     * order second. The objects are freshly deserialized, so these flags are never written back to
     * the cache.
     */
    public static List<Training> getFavoritesList(Context applicationContext) {
        List<Training> favoriteTrainings = new ArrayList<>();

        List<Training> allTrainings = getTrainingsList(applicationContext);
        List<Training> discoverTrainings = CacheUtils.getDiscoverList(applicationContext);

        // Now get FSTM favorites:
        Set<Training> mergedTrainings = new LinkedHashSet<>();

        // Attachments come from each template itself and from each of its levels; the
        // LinkedHashSet drops repeats as judged by Training.equals and hashCode while keeping
        // first-seen order. A null template list leaves this pool empty.
        List<FSTMTemplate> templates = getTemplateList(applicationContext);


        if (templates != null) {
            for (FSTMTemplate template : templates) {
                mergedTrainings.addAll(template.getAttachments());
                for (FSTMLevel templateLevel : template.getLevels()) {
                    mergedTrainings.addAll(templateLevel.getAttachments());
                }
            }
        }

        List<Training> fstmTrainings = new ArrayList<>(mergedTrainings);

        // A null favorites list (no context, nothing stored, or unreadable JSON) yields an empty
        // result; null entries inside it are skipped.
        ArrayList<FavoriteModel> favoritesLocalList = FavoritesStorageUtils.getFavoritesLocalList(applicationContext);
        if (favoritesLocalList != null)
            for (FavoriteModel favoriteModel : favoritesLocalList) {
                if (favoriteModel != null) {
                    // Training-list matches are added without a contains check, so two entries
                    // there with the same unique ID are both added.
                    if (allTrainings != null)
                        for (Training allTraining : allTrainings) {
                            if (favoriteModel.getFaveID().equals(allTraining.getUniqueID())) {
                                allTraining.setFavorite(true);
                                allTraining.setFaveMoment(favoriteModel.getFaveTime());
                                favoriteTrainings.add(allTraining);
                            }
                        }

                    if (discoverTrainings != null) {
                        for (Training favoritesDiscoverTraining : discoverTrainings) {
                            if (favoriteModel.getFaveID().equals(favoritesDiscoverTraining.getUniqueID())) {
                                favoritesDiscoverTraining.setFavorite(true);
                                favoritesDiscoverTraining.setFaveMoment(favoriteModel.getFaveTime());
                                // Discover and template matches are added only when no equal
                                // Training is already present. Example: favorite A found in
                                // trainings and again in discover gives one entry if the two A
                                // objects are equal, two if they are not.
                                if (!favoriteTrainings.contains(favoritesDiscoverTraining)) favoriteTrainings.add(favoritesDiscoverTraining);
                            }
                        }
                    }


                    for (Training allFstmTraining : fstmTrainings) {
                        if (favoriteModel.getFaveID().equals(allFstmTraining.getUniqueID())) {
                            allFstmTraining.setFavorite(true);
                            allFstmTraining.setFaveMoment(favoriteModel.getFaveTime());
                            if (!favoriteTrainings.contains(allFstmTraining)) favoriteTrainings.add(allFstmTraining);
                        }
                    }
                }
            }

        return favoriteTrainings;
    }

    /**
     * Stores FAQs with no download refresh; applySync chooses a blocking commit or a background
     * apply.
     */
    public static void addFAQList(List<FAQModel> faqModels, Context applicationContext, boolean applySync) {
        if (applicationContext != null) {
            Gson gson = new Gson();
            String listStringJson = gson.toJson(faqModels);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(PREF_KEY_FAQ_LIST, listStringJson);

            if (applySync) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    public static List<FAQModel> getFAQList(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_FAQ_LIST, null);
        Type type = new TypeToken<List<FAQModel>>() {
        }.getType();
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * Always written with apply, so the disk write is asynchronous, though a following
     * getJourneysList in the same process already sees the new value.
     */
    public static void addJourneyList(ArrayList<JourneyExtendedModel> journeys, Context applicationContext) {
        if (applicationContext != null) {
            Gson gson = new Gson();
            String listStringJson = gson.toJson(journeys);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(PREF_KEY_JOURNEY_LIST, listStringJson);
            editor.apply();
        }
    }

    /**
     * Typed as ArrayList to match addJourneyList; null when never written.
     */
    public static ArrayList<JourneyExtendedModel> getJourneysList(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_JOURNEY_LIST, null);
        Type type = new TypeToken<ArrayList<JourneyExtendedModel>>() {
        }.getType();
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * A single non-generic object, so reading it back needs only Journey.class rather than a
     * TypeToken.
     */
    public static void addMainJourney(Journey mainJourney, Context applicationContext) {
        if (applicationContext != null) {
            Gson gson = new Gson();
            String journeyJsonString = gson.toJson(mainJourney);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(PREF_KEY_JOURNEY_MAIN, journeyJsonString);
            editor.apply();
        }
    }

    public static Journey getMainJourney(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String journeyJsonString = settings.getString(PREF_KEY_JOURNEY_MAIN, null);
        Gson gson = new Gson();
        return gson.fromJson(journeyJsonString, Journey.class);
    }

    /**
     * Stored with apply; getLocalesResponce returns null until this has run once.
     */
    public static void addLocalesResponce(LocalesResponse localesResponse, Context applicationContext) {
        if (applicationContext != null) {
            Gson gson = new Gson();
            String localesResponseString = gson.toJson(localesResponse);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(PREF_KEY_LOCALES_RESP, localesResponseString);
            editor.apply();
        }
    }

    public static LocalesResponse getLocalesResponce(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String localesResponseString = settings.getString(PREF_KEY_LOCALES_RESP, null);
        Gson gson = new Gson();
        return gson.fromJson(localesResponseString, LocalesResponse.class);
    }

    /**
     * Holds the trainings recorded as downloaded; the methods below read it, change it and rewrite
     * the whole list. Null when never written.
     */
    public static List<Training> getDownloadedTrainingsList(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_TRAINING_LIST_DOWNLOADED, null);
        Type type = new TypeToken<List<Training>>() {
        }.getType();
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * Appends without checking for an entry with the same unique ID, so adding one training twice
     * stores it twice. A missing list starts empty.
     */
    public static void addDownloadedTraining(Training training, Context applicationContext) {
        List<Training> downloadedTrainingsList = getDownloadedTrainingsList(applicationContext);
        if (downloadedTrainingsList == null) {
            downloadedTrainingsList = new ArrayList<>();
        }
        downloadedTrainingsList.add(training);
        persistDownloadedTrainingList(downloadedTrainingsList, applicationContext);
    }

    /**
     * Overwrites the whole downloaded list with apply; every change to that list in this class
     * ends here.
     */
    private static void persistDownloadedTrainingList(List<Training> downloadedTrainingsList, Context applicationContext) {
        Gson gson = new Gson();
        String listStringJson = gson.toJson(downloadedTrainingsList);

        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_KEY_TRAINING_LIST_DOWNLOADED, listStringJson);
        editor.apply();
    }

    /**
     * Iterates the original list while removing from a copy, which avoids the
     * ConcurrentModificationException that removing from the iterated list would throw. Every
     * entry carrying the given ID is removed.
     */
    public static void removeDownloadedTraining(String itemUniqueID, Context applicationContext) {
        List<Training> downloadedTrainings = getDownloadedTrainingsList(applicationContext);
        List<Training> finalDownloadedTrainings = new ArrayList<>();
        if (downloadedTrainings != null) {
            finalDownloadedTrainings.addAll(downloadedTrainings);
        }

        // A null ID leaves the contents unchanged, but the list is still rewritten; when nothing
        // was stored, an empty JSON array is saved, so later reads return an empty list instead of
        // null.
        if (downloadedTrainings != null && itemUniqueID != null) {
            for (Training downloadedTraining : downloadedTrainings) {
                if (downloadedTraining.getUniqueID().equals(itemUniqueID)) {
                    finalDownloadedTrainings.remove(downloadedTraining);
                }
            }
        }

        persistDownloadedTrainingList(finalDownloadedTrainings, applicationContext);
    }

    /**
     * Hands each server product's unique ID and primary image to
     * DownloadUtils.updateDownloadProduct; a null list does nothing.
     */
    public static void updateProductsDownload(Context applicationContext, List<ProductGSON> serverProductList) {
        if (serverProductList != null) {
            for (ProductGSON productGSON : serverProductList) {
                DownloadUtils.updateDownloadProduct(productGSON.getUniqueId(), productGSON.getPrimaryImage(), applicationContext);
            }
        }
    }

    /**
     * Checks every stored download against every server item. On a matching unique ID it copies
     * the title, short description, three image URLs and binary link onto the stored record, then
     * passes the updated values to DownloadUtils.updateDownloadedTraining; other fields are kept.
     * Example: stored X titled "Old" and server X titled "New" leaves X titled "New" in the saved
     * list.
     */
    public static void updateDownloadedItems(Context applicationContext, List<Training> serverTrainingList) {
        List<Training> downloadedTrainings = getDownloadedTrainingsList(applicationContext);

        if (downloadedTrainings != null && serverTrainingList != null) {
            for (Training downloadedTraining : downloadedTrainings) {
                for (Training serverTraining : serverTrainingList) {
                    if (downloadedTraining.getUniqueID().equals(serverTraining.getUniqueID())) {
                        downloadedTraining.setTitle(serverTraining.getTitle());
                        downloadedTraining.setShortDescription(serverTraining.getShortDescription());
                        downloadedTraining.setWrapImageUrl(serverTraining.getWrapImageUrl());
                        downloadedTraining.setPhoneImageUrl(serverTraining.getPhoneImageUrl());
                        downloadedTraining.setTabletImageUrl(serverTraining.getTabletImageUrl());
                        downloadedTraining.setBinaryDownloadLink(serverTraining.getBinaryDownloadLink());

                        DownloadUtils.updateDownloadedTraining(downloadedTraining.getUniqueID(), downloadedTraining.getTitle(),
                                downloadedTraining.getWrapImageUrl(), downloadedTraining.getBinaryDownloadLink(),
                                applicationContext);
                    }
                }
            }
            // Saved once after both loops, even when nothing matched; skipped entirely if either
            // list is null.
            persistDownloadedTrainingList(downloadedTrainings, applicationContext);
        }
    }

    /**
     * Flattens the attachments of each template and its levels into one list for refreshing
     * download records; duplicates are kept here and only repeat the same update. templateList
     * must not be null when a context is given, since it is iterated before serialization.
     */
    public static void addTemplateList(List<FSTMTemplate> templateList, Context applicationContext, boolean applySync) {
        if (applicationContext != null) {
            List<Training> allAttachments = new ArrayList<>();
            for (FSTMTemplate template : templateList) {
                allAttachments.addAll(template.getAttachments());

                for (FSTMLevel templateLevel : template.getLevels()) {
                    allAttachments.addAll(templateLevel.getAttachments());
                }

            }
            updateDownloadedItems(applicationContext, allAttachments);

            Gson gson = new Gson();
            String listStringJson = gson.toJson(templateList);

            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(PREF_KEY_FSTM_LIST, listStringJson);

            if (applySync) {
                editor.commit();
            } else {
                editor.apply();
            }
        }
    }

    /**
     * Null when never written; getFavoritesList reads this to build its template pool.
     */
    public static List<FSTMTemplate> getTemplateList(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_FSTM_LIST, null);
        Type type = new TypeToken<List<FSTMTemplate>>() {
        }.getType();
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * One chained write with apply; a null context skips it.
     */
    public static void addAnnouncementList(@NonNull List<Announcement> announcements, @Nullable Context applicationContext) {
        if (applicationContext != null) {
            applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE).edit().
                    putString(PREF_KEY_ANNOUNCEMENT_LIST, new Gson().toJson(announcements)).apply();
        }
    }

    public static List<Announcement> getAnnouncementList(@NonNull Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_ANNOUNCEMENT_LIST, null);
        Type type = new TypeToken<List<Announcement>>() {
        }.getType();
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * Committed synchronously like addProductList, but under its own key and without refreshing
     * download records, so the main product list is untouched.
     */
    public static void addTemporaryProductList(List<ProductGSON> temporaryProducts, Context applicationContext) {
        if (applicationContext != null) {
            SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREF_KEY_TEMPORARY_PRODUCT_LIST, new Gson().toJson(temporaryProducts));
            editor.commit();
            Log.w(TAG, "addProductList: ADDED");
        }
    }

    /**
     * Null until addTemporaryProductList has run.
     */
    public static List<ProductGSON> getTemporaryProductList(Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String listStringJson = settings.getString(PREF_KEY_TEMPORARY_PRODUCT_LIST, null);
        Type type = new TypeToken<List<ProductGSON>>() {
        }.getType();
        return new Gson().fromJson(listStringJson, type);
    }

    /**
     * Stored with apply; a null context skips the write.
     */
    public static void addUpdateAppDetail(@NonNull UpdateAppDetail updateAppDetail, @Nullable Context applicationContext) {
        if (applicationContext != null) {
            applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE).edit().
                    putString(PREF_KEY_UPDATE_APP_NOTIFICATION, new Gson().toJson(updateAppDetail)).apply();
        }
    }

    /**
     * Returns null when no update detail has been stored; since UpdateAppDetail is not generic,
     * the TypeToken resolves to the plain class.
     */
    public  static UpdateAppDetail getAppUpdateDetail(@NonNull Context applicationContext) {
        SharedPreferences settings = applicationContext.getSharedPreferences(PREFERENCES_FILE_CACHE, Context.MODE_PRIVATE);
        String updateDetailStringJson = settings.getString(PREF_KEY_UPDATE_APP_NOTIFICATION, null);
        Type type = new TypeToken<UpdateAppDetail>() {
        }.getType();
        return new Gson().fromJson(updateDetailStringJson, type);
    }

}
