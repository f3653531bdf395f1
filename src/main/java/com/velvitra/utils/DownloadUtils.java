/*
 * Keeps a local SQLite "downloads" table in step with Android's DownloadManager for training and
 * product files, which are either PDFs or videos. The download entry points check the table first.
 * A finished row whose file is still on disk is opened through openFile; otherwise a request is
 * enqueued into the public Downloads directory and a row is inserted with status "started", keyed
 * by the manager id that enqueue returns. Later calls move that row through its states by manager
 * id (markDownloadSuccess, markDownloadPause, updateDownloadId) or by the item's unique id (the
 * update and delete methods). Each database method opens its own helper and connection instead of
 * sharing one.
 */
package com.velvitra.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.database.DownloadsOpenHelper;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.DownloadModel;
import com.velvitra.models.ui.LocalUserSettingsProfile;
import com.velvitra.models.ui.Training;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DownloadUtils {

    private static final String TAG = "DownloadUtils";

    /**
     * Values stored in the type column. The two training values are chosen from a training's own
     * type in downloadTrainingWithManager. TYPE_PRODUCT_GUIDE_PDF is compared with a product
     * download's mimeTypeId, and any other id there is treated as video.
     */
    public static final String TYPE_PRODUCT_GUIDE_PDF = "product_guide_pdf";
    public static final String TYPE_PRODUCT_GUIDE_VIDEO = "product_guide_video";
    public static final String TYPE_TRAINING_PDF = "training_pdf";
    public static final String TYPE_TRAINING_VIDEO = "training_video";

    /**
     * Values of the download_status column. addDownloadToDB always writes "started",
     * markDownloadSuccess writes "success" and markDownloadPause writes "paused". The in-progress
     * checks accept started or paused; the existence and path checks accept only success.
     */
    public static final String DOWNLOAD_STATUS_PAUSED = "paused";
    public static final String DOWNLOAD_STATUS_STARTED = "started";
    public static final String DOWNLOAD_STATUS_SUCCESS = "success";

    /**
     * The alphabet for getRandomString: the 26 lowercase letters in keyboard order.
     */
    private static final String ALLOWED_CHARACTERS = "qwertyuiopasdfghjklzxcvbnm";

    /**
     * Inserts one row built from the model. Country and language are first stamped from the saved
     * user profile, so the caller's model is changed too. There is no check for an existing row,
     * so calling this twice for the same URL leaves two rows; the lookups below then act on
     * whichever row the query returns first.
     */
    public static void addDownloadToDB(Context context, DownloadModel download, String openAfterDownload) {
        LocalUserSettingsProfile profile = CurrentUserUtils.getSavedUserSettingsProfile(context);
        // This overwrites any country or language the model already held. For example, redownload
        // re-stamps an old model with the profile as it is now.
        download.setCountryDownload(profile.getLocale().getCountryCode());
        download.setLanguageDownload(profile.getLanguageCode());
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", download.getTitle());
        values.put("data_volume", download.getDataVolume());
        values.put("size", download.getSize());
        values.put("type", download.getType());
        values.put("download_url", download.getDownloadUrl());
        values.put("preview_url", download.getPreviewUrl());
        values.put("download_manager_id", download.getDownloadManagerID());
        // The status is written as a literal, not taken from the model, so every new row starts as
        // "started" whatever the model's own status says.
        values.put("download_status", "started");
        values.put("download_mime_type", download.getDownloadMimeType());
        values.put("download_country", download.getCountryDownload());
        values.put("download_language", download.getLanguageDownload());
        values.put("download_type_training", download.getScreenTypeDT());
        // The flag is stored as text and later read back with Boolean.parseBoolean, so only "true"
        // in any letter case turns it on.
        values.put("open_after_download", openAfterDownload);
        Log.w(TAG, "addDownloadToDB: " + download.getItemUniqueID());
        values.put("my_item_unique_id", download.getItemUniqueID());
        values.put("saved_data_local_path", download.getSavedDataLocalPath());
        // SQLiteDatabase.insert returns -1 on failure. Here the result is only logged, and the
        // method returns nothing either way.
        long newRowId = db.insert("downloads", null, values);
        Log.d(TAG, "addDownloadToDB newRowId= " + newRowId);
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Returns true only for a finished ("success") row whose title and URL both match and whose
     * file is still on disk. Only the first matching row is checked.
     */
    public static boolean isDownloadExistProduct(Context context, String downloadUrl, String title) {
        boolean downloadExists = false;
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String[] projection = {
                    "download_url",
                    "title",
                    "saved_data_local_path"
            };
            // The title is part of the SQL filter, so the title equals check further down can only
            // see a matching title. Two products that share a URL are told apart by title.
            String selection = "download_status=? AND title=? AND download_url=?";
            String[] selectionArgs = {"success", title, downloadUrl};

            // A query exception is printed and leaves cursor null, which falls through to the
            // false branch below.
            cursor = db.query("downloads", projection, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.d(TAG, "isDownloadExistProduct:SAVED_DATA_LOCAL_PATH " + cursor.getString(cursor.getColumnIndex("saved_data_local_path")));
            String localPath = cursor.getString(cursor.getColumnIndex("saved_data_local_path"));

            String currentTitle = cursor.getString(cursor.getColumnIndex("title"));
            // The stored path is checked on disk. A row marked success whose file was deleted
            // outside the app reports false here, but its row stays in the table.
            File file = new File(localPath);
            if (file.exists() && currentTitle.equals(title)) {
                downloadExists = true;
            }
            cursor.close();
            db.close();
            downloadsOpenHelper.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            downloadsOpenHelper.close();
            return false;
        }
        return downloadExists;
    }

    /**
     * URL-only form of isDownloadExistProduct. It is true only if the first success row for
     * downloadUrl has a file at its stored path. downloadTrainingWithManager uses it to choose
     * between opening an existing file and starting a download.
     */
    public static boolean isDownloadExist(Context context, String downloadUrl) {
        boolean downloadExists = false;
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String[] projection = {
                    "download_url",
                    "saved_data_local_path"
            };
            String selection = "download_status=? AND download_url=?";
            String[] selectionArgs = {"success", downloadUrl};

            // As in the other lookups, a query exception leaves cursor null and the method returns
            // false.
            cursor = db.query("downloads", projection, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.d(TAG, "isDownloadExist:SAVED_DATA_LOCAL_PATH "
                    + cursor.getString(cursor.getColumnIndex("saved_data_local_path")));
            String localPath = cursor.getString(cursor.getColumnIndex("saved_data_local_path"));

            File file = new File(localPath);
            Log.d(TAG, "isDownloadExist: " + file.exists());
            if (file.exists()) {
                downloadExists = true;
            }
            cursor.close();
            db.close();
            downloadsOpenHelper.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            downloadsOpenHelper.close();
            return false;
        }
        return downloadExists;
    }

    /**
     * Looks only at the first row with this URL, whatever its status. If that row is "success" the
     * result is false, even when a later row is still running.
     */
    public static boolean isDownloadInProgress(Context context, String downloadUrl) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        boolean result = false;
        Cursor cursor = null;
        try {
            String[] projection = {
                    "download_url",
                    "download_status",
                    "saved_data_local_path"
            };
            String selection = "download_url=?";
            String[] selectionArgs = {downloadUrl};
            cursor = db.query("downloads", projection, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.d(TAG, "isDownloadInProgress: " + cursor.getString(cursor.getColumnIndex("saved_data_local_path")));
            String downloadStatus = cursor.getString(cursor.getColumnIndex("download_status"));

            // Any other stored status, such as success, leaves the result false. equals is called
            // on the stored status, so the row must hold one; addDownloadToDB always writes it.
            if(downloadStatus.equals(DOWNLOAD_STATUS_STARTED) || downloadStatus.equals(DOWNLOAD_STATUS_PAUSED)) {
                result = true;
            }
            cursor.close();
            db.close();
            downloadsOpenHelper.close();
        } else {
            if (cursor != null) {
                cursor.close();
                db.close();
                downloadsOpenHelper.close();
            }
            return false;
        }
        return result;
    }

    /**
     * Title-scoped form of isDownloadInProgress. The first row matching both URL and title counts
     * as in progress when its status is started or paused. downloadProductWithManager uses it so a
     * product file is not enqueued again while a matching row is running or paused.
     */
    public static boolean isDownloadInProgressProduct(Context context, String downloadUrl, String title) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        boolean result = false;
        Cursor cursor = null;
        try {
            String[] projection = {
                    "download_url",
                    "download_status",
                    "title",
                    "saved_data_local_path"
            };
            String selection = "download_url=? AND title=?";
            String[] selectionArgs = {downloadUrl, title};
            cursor = db.query("downloads", projection, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String downloadStatus = cursor.getString(cursor.getColumnIndex("download_status"));
            String currentTitle = cursor.getString(cursor.getColumnIndex("title"));
            Log.e(TAG, "isDownloadInProgressProduct: " + currentTitle);

            // The title filter in the query already ensures currentTitle matches. equals is called
            // on the stored status and title, so both columns must be non-null for the first row.
            if ((downloadStatus.equals(DOWNLOAD_STATUS_STARTED) || downloadStatus.equals(DOWNLOAD_STATUS_PAUSED)) && currentTitle.equals(title)) {
                result = true;
            }
            cursor.close();
            db.close();
            downloadsOpenHelper.close();
        } else {
            if (cursor != null) {
                cursor.close();
                db.close();
                downloadsOpenHelper.close();
            }
            return false;
        }
        return result;
    }

    /**
     * Returns the stored local path of the first "success" row for this URL, or null if there is
     * none. It does not check that the file still exists; use isDownloadExist for that.
     */
    public static String getDownloadedPath(Context context, String downloadUrl) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String[] projection = {
                    "download_url",
                    "saved_data_local_path"
            };
            String selection = "download_status=? AND download_url=?";
            String[] selectionArgs = {"success", downloadUrl};
            cursor = db.query("downloads", projection, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The path is returned as stored. A null or empty column comes back unchanged.
            String localPath = cursor.getString(cursor.getColumnIndex("saved_data_local_path"));
            File file = new File(localPath);
            cursor.close();
            db.close();
            downloadsOpenHelper.close();
            return localPath;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            downloadsOpenHelper.close();
            return null;
        }
    }

    /**
     * Finds the row stored under a DownloadManager id and returns a new model holding only its
     * MIME type, local path and open-after flag; every other field keeps the model's defaults.
     * When no row matches, the empty model is returned rather than null, so callers cannot use
     * null to detect a missing row.
     */
    public static DownloadModel openAfterDownload(Context context, Long downloadManagerID) {
        DownloadModel download = new DownloadModel();
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);

        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            String[] projection = {
                    "download_manager_id",
                    "open_after_download",
                    "saved_data_local_path",
                    "download_mime_type"
            };
            String selection = "download_manager_id=?";
            // A null id throws here, inside the try, which leaves cursor null and returns the
            // empty model.
            String[] selectionArgs = {downloadManagerID.toString()};
            cursor = db.query("downloads", projection, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            download.setDownloadMimeType(cursor.getString(cursor.getColumnIndex("download_mime_type")));
            download.setSavedDataLocalPath(cursor.getString(cursor.getColumnIndex("saved_data_local_path")));
            // parseBoolean maps "true" in any letter case to true, and anything else, null
            // included, to false. This matches the strings written by downloadTrainingWithManager,
            // downloadProductWithManager and redownload.
            download.setOpenAfterDownload(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("open_after_download"))));

            String open = cursor.getString(cursor.getColumnIndex("open_after_download"));
            cursor.close();
            db.close();
            downloadsOpenHelper.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            downloadsOpenHelper.close();
        }
        return download;
    }

    public static void markDownloadSuccess(long downloadManagerID, Context context) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("download_status", "success");
        // The id is a long, so concatenating it into the WHERE clause yields only digits and an
        // optional minus sign. Every row with this manager id is updated; when none matches,
        // nothing changes.
        String selection = "download_manager_id" + "=" + downloadManagerID;
        db.update("downloads", values, selection, null);
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Records the pause and the caller's progress value on the rows with this manager id, then
     * removes that id from DownloadManager, which cancels the system download. After this the
     * stored manager id no longer names a live download. Continuing needs a new request, and
     * updateDownloadId can then move the row to that request's id.
     */
    public static void markDownloadPause(long downloadManagerID, Context context, int pauseProgress) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("download_status", DOWNLOAD_STATUS_PAUSED);
        values.put("download_pause_progress", pauseProgress);
        String selection = "download_manager_id" + "=" + downloadManagerID;
        db.update("downloads", values, selection, null);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.remove(downloadManagerID);
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Reads every row into a model, in whatever order SQLite returns them, since there is no ORDER
     * BY. An empty table gives an empty list, not null. saved_image_local_path is in the
     * projection, but each model gets the placeholder "NO PATH" instead of its value.
     */
    @Nullable
    public static List<DownloadModel> getDownloadsList(Context context) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getReadableDatabase();

        String[] projection = {
                "_id",
                "my_item_unique_id",
                "download_manager_id",
                "title",
                "type",
                "saved_data_local_path",
                "saved_image_local_path",
                "data_volume",
                "size",
                "download_url",
                "download_country",
                "download_language",
                "preview_url",
                "download_type_training",
                "download_pause_progress",
                "download_mime_type",
                "download_status"
        };

        List<DownloadModel> downloads = new ArrayList<>();

        // Unlike the boolean checks, this query is not wrapped in try, so a database error reaches
        // the caller.
        Cursor cursor = db.query(
                "downloads",
                projection,
                null,
                null,
                null,
                null,
                null
        );

        // moveToFirst is false on an empty result, so the do-while body runs only when there is at
        // least one row.
        if(cursor.moveToFirst()) {
            do {
                DownloadModel downloadModel = new DownloadModel();
                downloadModel.setItemUniqueID(cursor.getString(cursor.getColumnIndex("my_item_unique_id")));
                downloadModel.setDatabaseID(cursor.getLong(cursor.getColumnIndex("_id")));
                downloadModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                downloadModel.setType(cursor.getString(cursor.getColumnIndex("type")));
                downloadModel.setDataVolume(cursor.getString(cursor.getColumnIndex("data_volume")));
                downloadModel.setSize(cursor.getString(cursor.getColumnIndex("size")));
                downloadModel.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                downloadModel.setPreviewUrl(cursor.getString(cursor.getColumnIndex("preview_url")));
                downloadModel.setDownloadStatus(cursor.getString(cursor.getColumnIndex("download_status")));
                downloadModel.setDownloadManagerID(cursor.getLong(cursor.getColumnIndex("download_manager_id")));
                downloadModel.setDownloadMimeType(cursor.getString(cursor.getColumnIndex("download_mime_type")));
                // Rows that were never paused have no value in this column, since only
                // markDownloadPause writes it.
                downloadModel.setPauseProgress(cursor.getInt(cursor.getColumnIndex("download_pause_progress")));

                downloadModel.setCountryDownload(cursor.getString(cursor.getColumnIndex("download_country")));
                downloadModel.setLanguageDownload(cursor.getString(cursor.getColumnIndex("download_language")));
                downloadModel.setScreenTypeDT(cursor.getString(cursor.getColumnIndex("download_type_training")));

                downloadModel.setSavedDataLocalPath(cursor.getString(cursor.getColumnIndex("saved_data_local_path")));
                downloadModel.setSavedImageLocalPath("NO PATH");
                downloads.add(downloadModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        downloadsOpenHelper.close();

        return downloads;
    }

    /**
     * Returns the first row with this item id, or null.
     */
    public static DownloadModel getDownloadByUniqueID(Context context, String uniqueID) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getReadableDatabase();

        String[] projection = {
                "_id",
                "my_item_unique_id",
                "download_manager_id",
                "title",
                "type",
                "saved_data_local_path",
                "saved_image_local_path",
                "data_volume",
                "size",
                "download_url",
                "download_country",
                "download_language",
                "download_type_training",
                "preview_url",
                "download_pause_progress",
                "download_mime_type",
                "download_status"
        };

        // Filter results WHERE
        String selection = "my_item_unique_id" + "=?";
        String[] selectionArgs = {uniqueID};

        Cursor cursor = db.query(
                "downloads",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // Columns are mapped exactly as in getDownloadsList, including the "NO PATH" image
        // placeholder. Keep the two in step when a column is added.
        if(cursor.moveToFirst()) {
            DownloadModel downloadModel = new DownloadModel();
            downloadModel.setItemUniqueID(cursor.getString(cursor.getColumnIndex("my_item_unique_id")));
            downloadModel.setDatabaseID(cursor.getLong(cursor.getColumnIndex("_id")));
            downloadModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            downloadModel.setType(cursor.getString(cursor.getColumnIndex("type")));
            downloadModel.setDataVolume(cursor.getString(cursor.getColumnIndex("data_volume")));
            downloadModel.setSize(cursor.getString(cursor.getColumnIndex("size")));
            downloadModel.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
            downloadModel.setPreviewUrl(cursor.getString(cursor.getColumnIndex("preview_url")));
            downloadModel.setDownloadStatus(cursor.getString(cursor.getColumnIndex("download_status")));
            downloadModel.setDownloadManagerID(cursor.getLong(cursor.getColumnIndex("download_manager_id")));
            downloadModel.setDownloadMimeType(cursor.getString(cursor.getColumnIndex("download_mime_type")));
            downloadModel.setPauseProgress(cursor.getInt(cursor.getColumnIndex("download_pause_progress")));

            downloadModel.setCountryDownload(cursor.getString(cursor.getColumnIndex("download_country")));
            downloadModel.setLanguageDownload(cursor.getString(cursor.getColumnIndex("download_language")));
            downloadModel.setScreenTypeDT(cursor.getString(cursor.getColumnIndex("download_type_training")));

            downloadModel.setSavedDataLocalPath(cursor.getString(cursor.getColumnIndex("saved_data_local_path")));
            downloadModel.setSavedImageLocalPath("NO PATH");
            cursor.close();
            db.close();
            downloadsOpenHelper.close();
            return downloadModel;
        } else {
            cursor.close();
            db.close();
            downloadsOpenHelper.close();
            return null;
        }
    }

    /**
     * Removes the DownloadManager entry first, then deletes the table row by its primary key _id.
     * The two ids are passed separately, so the caller must pass ones that belong to the same
     * download. The row is deleted even when the manager id was already removed, as after
     * markDownloadPause.
     */
    public static void deleteDownload(Context context, long databaseID, long downloadManagerID) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.remove(downloadManagerID);
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        // databaseID is a long, so the concatenated clause holds only a number, and at most one
        // row matches a primary key.
        String selection = "_id" + "=" + databaseID;
        db.delete("downloads", selection, null);
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Removes an item in three places, in this order: the training cache through CacheUtils, every
     * table row with this unique id, and the DownloadManager entry of the first such row. Only
     * that one manager id is removed, even if several rows share the unique id.
     */
    public static void deleteByUniqueId(Context context, String uniqueID) {
        CacheUtils.removeDownloadedTraining(uniqueID, context);
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();

        DownloadModel downloadModel = new DownloadModel();
        Cursor cursor = null;
        Long downloadManagerId = null;
        try {
            String[] projection = {
                    "download_manager_id",
                    "download_url"
            };
            String selection = "my_item_unique_id=?";
            String[] selectionArgs = {uniqueID};
            // The manager id is read before the delete below, because the row is gone afterwards.
            cursor = db.query("downloads", projection, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            downloadManagerId = cursor.getLong(cursor.getColumnIndex("download_manager_id"));
        }
        if (cursor != null) {
            cursor.close();
        }

        // Deletes all rows carrying this unique id, not just the one whose manager id was read.
        int deleted = db.delete("downloads", "my_item_unique_id=?", new String[]{uniqueID});

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // When no row matched, or the query failed, there is no manager id, and only the cache and
        // table steps take effect.
        if (downloadManagerId != null) {
            downloadManager.remove(downloadManagerId);
        }
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Entry point for trainings. It returns the new manager id, or 0 when nothing was enqueued. If
     * the file already exists and openAfterDownload is true, the file is opened. If it exists and
     * the flag is false, nothing happens. Otherwise a request is enqueued and a row is stored. A
     * PDF uses the binary link and its server file name; a video uses the normal link and is saved
     * as the title plus ".mp4".
     */
    public static long downloadTrainingWithManager(Context context, Training training, Boolean openAfterDownload) {

        // The country and language stamp and the CacheUtils record happen before any check, so
        // they take effect even when the file is only opened or nothing starts.
        LocalUserSettingsProfile profile = CurrentUserUtils.getSavedUserSettingsProfile(context);
        training.setDownloadCountry(profile.getLocale().getCountryCode());
        training.setDownloadLanguage(profile.getLanguageCode());

        CacheUtils.addDownloadedTraining(training, context);

        String url = training.getDownloadLink();
        String type = training.getType();
        String mimeTypeString;
        String typeForDb;
        // Any type other than TYPE_TRAINING_PDF, including an unknown one, is downloaded as a
        // video.
        if (type.equals(TYPE_TRAINING_PDF)) {
            mimeTypeString = "application/pdf";
            typeForDb = TYPE_TRAINING_PDF;
            url = training.getBinaryDownloadLink();
        } else {
            // The MIME value is the bare string "video", not a full type such as video/mp4.
            // openFile and the file-extension choice both key off this exact string.
            mimeTypeString = "video";
            typeForDb = TYPE_TRAINING_VIDEO;
        }

        // The path lookup takes the URL the existence check matched, so both find the same row.
        if (openAfterDownload && isDownloadExist(context, url)) {
            String localPath = getDownloadedPath(context, url);
            openFile(localPath, mimeTypeString, context);
        } else if (!isDownloadExist(context, url)) {
            String preparedUrl = UrlFormatUtils.prepareURL(url);
            // The prepared URL is used only for the request. The row keeps the raw url, which is
            // what isDownloadExist and getDownloadedPath match against later.
            if (preparedUrl != null && !preparedUrl.isEmpty()) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(preparedUrl));

                request.setTitle(training.getTitle());
                request.allowScanningByMediaScanner();
                // VISIBILITY_HIDDEN suppresses the system notification. DownloadManager requires
                // the DOWNLOAD_WITHOUT_NOTIFICATION permission for it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                String fileExt = mimeTypeString.equals("video") ? ".mp4" : ".pdf";
                String fileName = training.getTitle() + fileExt;

                // A PDF takes the server's binary file name, replacing the title-based name. For
                // example, title "Intro" gives "Intro.mp4" for a video, while a PDF keeps whatever
                // getBinaryFileName returns.
                if (!mimeTypeString.equals("video")) {
                    fileName = training.getBinaryFileName();
                }

                String path = Environment.DIRECTORY_DOWNLOADS;
                File folder = Environment.getExternalStoragePublicDirectory(path);
                // Ensures the public Downloads folder exists before the request names it. The
                // result is ignored, because mkdirs also returns false when the folder already
                // exists.
                folder.mkdirs();
                request.setDestinationInExternalPublicDir(path, fileName);

                request.setMimeType(mimeTypeString);

                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns the id that every later status change for this row keys on.
                long downloadId = manager.enqueue(request);

                // Converter supplies the remaining fields. Manager id, path, type, URL and MIME
                // type are then overwritten with the values chosen here.
                DownloadModel download = Converter.toDownloadModel(training);
                download.setDownloadManagerID(downloadId);
                // The stored path is rebuilt from the same folder and fileName given to the
                // request, so the row names the file DownloadManager was asked to write.
                File savedPath = new File(folder, fileName);
                download.setSavedDataLocalPath(savedPath.getAbsolutePath());
                download.setType(typeForDb);
                download.setDownloadUrl(url);
                download.setDownloadMimeType(mimeTypeString);

                Log.i("test", "downloadTrainingWithManager: " + download);
                // Boolean.toString gives "true" or "false", which openAfterDownload later parses
                // back.
                addDownloadToDB(context, download, openAfterDownload.toString());
                return downloadId;
            }
        }
        return 0;
    }

    /**
     * Product counterpart, with no return value. A finished product file matching both URL and
     * title is opened. If a matching one is started or paused, nothing happens. Otherwise, when a
     * network is available, a toast is shown, a request is enqueued and a row is inserted. Files
     * are saved as the title plus ".pdf" or ".mp4" in public Downloads.
     */
    public static void downloadProductWithManager(Context context, ProductGSON product, String reqUrl, String mimeTypeId, String title, String dataVolume) {
        String url = reqUrl;
        String mimeTypeString;
        // Only TYPE_PRODUCT_GUIDE_PDF maps to a PDF; every other id is treated as video.
        if (mimeTypeId.equals(DownloadUtils.TYPE_PRODUCT_GUIDE_PDF)) {
            mimeTypeString = "application/pdf";
        } else {
            mimeTypeString = "video";
        }

        // These log lines run both checks once more each and open the database again; they only
        // log. The decisions below query again.
        Log.e(TAG, "downloadTrainingWithManager: isDownloadInProgress " + isDownloadInProgressProduct(context, url, title));
        Log.e(TAG, "downloadTrainingWithManager: isDownloadExist " + isDownloadExistProduct(context, url, title));
        if (isDownloadExistProduct(context, url, title)) {
            String localPath = getDownloadedPath(context, url);
            openFile(localPath, mimeTypeString, context);
        } else if (!isDownloadInProgressProduct(context, url, title)) {
            // With no network, nothing is enqueued and no message is shown.
            if (NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(context, "Download started...", Toast.LENGTH_SHORT).show();
                String preparedUrl = UrlFormatUtils.prepareURL(url);

                // The toast has already been shown at this point, so it appears even when the
                // prepared URL is empty and nothing is enqueued.
                if (preparedUrl != null && !preparedUrl.isEmpty()) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(preparedUrl));

                    request.setTitle(title);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    String fileExt = mimeTypeString.equals("video") ? ".mp4" : ".pdf";
                    // Unlike the training path, a PDF here is named by its title, so "Guide"
                    // becomes "Guide.pdf".
                    String fileName = title + fileExt;

                    String path = Environment.DIRECTORY_DOWNLOADS;
                    File folder = Environment.getExternalStoragePublicDirectory(path);
                    request.setDestinationInExternalPublicDir(path, fileName);
                    request.setMimeType(mimeTypeString);

                    // get download service and enqueue file
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    long downloadId = manager.enqueue(request);

                    DownloadModel download = Converter.toDownloadModel(product);
                    download.setTitle(title);
                    // The row's type is the caller's mimeTypeId, for example product_guide_pdf,
                    // stored as given.
                    download.setType(mimeTypeId);
                    download.setDownloadManagerID(downloadId);
                    download.setDownloadUrl(url);
                    download.setDataVolume(dataVolume);
                    // The preview is the product thumbnail as returned, without prepareURL. The
                    // update methods later store preview URLs in prepared form.
                    download.setPreviewUrl(product.getThumbnail());

                    File savedPath = new File(folder, fileName);
                    download.setSavedDataLocalPath(savedPath.getAbsolutePath());
                    download.setDownloadUrl(url);

                    Log.e(TAG, "downloadProductWithManager: " + url.substring(url.lastIndexOf("/") + 1, url.length()));
                    // Product rows are keyed by the product's unique id, which deleteByUniqueId
                    // and the update methods use.
                    download.setItemUniqueID(product.getUniqueId());

                    download.setDownloadMimeType(mimeTypeString);
                    Log.w(TAG, dataVolume + " downloadTrainingWithManager: add " + download );
                    // PDFs are stored as open-after-download and videos are not. The flag is
                    // derived here from the MIME type rather than passed in.
                    addDownloadToDB(context, download, String.valueOf(!mimeTypeString.equals("video")));
                }
            }
        }
    }

    /**
     * Wraps downloadProductWithManager with a runtime check for the external-storage write
     * permission on Android 6.0 (API 23) and later. When the permission is missing, it only asks
     * for it with request code 1 and starts nothing, so the download has to be started again once
     * the permission is granted. Below API 23 the permission is granted at install, so it
     * downloads directly.
     */
    public static void downloadProduct(Context context, ProductGSON product, String reqUrl, String mimeTypeId, String title, String dataVolume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.v("PERM", "Permission is denied");
                // The request needs an Activity, so on this branch context must be one, or the
                // cast throws ClassCastException.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                downloadProductWithManager(context, product, reqUrl, mimeTypeId, title, dataVolume);
            }
        } else {
            downloadProductWithManager(context, product, reqUrl, mimeTypeId, title, dataVolume);
        }


    }

    /**
     * Videos go to the in-app player with the path in the extras. Anything else is shared through
     * the FileProvider authority and opened only if some app can handle the MIME type; otherwise
     * nothing happens. EXTRA_PLAY_LINK carries the MIME string, not a link; the player plays the
     * local path and reads the link only for its YouTube test.
     */
    public static void openFile(String savedDataLocalPath, String mimeTypeString, Context context) {
        Log.d(TAG, "openFile() called with: savedDataLocalPath = [" + savedDataLocalPath + "]");

        Log.d(TAG, "openFile: MIME TYPE:" + mimeTypeString);
        // Only the exact string "video" takes the player branch. A full type such as "video/mp4"
        // would go through the viewer branch.
        if (mimeTypeString.equals("video")) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            Bundle myExtra = new Bundle();
            myExtra.putString("EXTRA_LOCAL_LINK", savedDataLocalPath);
            myExtra.putString("EXTRA_LOCAL_MIME", mimeTypeString);
            myExtra.putString("EXTRA_PLAY_LINK", mimeTypeString);
            intent.putExtras(myExtra);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FileProvider.getUriForFile throws IllegalArgumentException when the path lies
            // outside the provider's configured roots. The read-grant flag lets the receiving app
            // read the content URI, and NEW_TASK allows the start from a non-Activity context.
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.velvitra.provider", new File(savedDataLocalPath)), mimeTypeString);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Collects my_item_unique_id from every success row, in query order, without checking that the
     * files still exist. An id appears more than once if several finished rows share it, and an
     * empty result gives an empty list, not null.
     */
    @Nullable
    public static List<String> getSucessDownloadsUniqueIdsList(Context context) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getReadableDatabase();

        String[] projection = {
                "_id",
                "my_item_unique_id",
                "download_status"
        };
        List<String> downloadUUIDs = new ArrayList<>();

        String selection = "download_status=?";
        String[] selectionArgs = {DOWNLOAD_STATUS_SUCCESS};

        Cursor cursor = db.query(
                "downloads",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // As in getDownloadsList, the loop runs only when the query returned at least one row.
        if(cursor.moveToFirst()) {
            do {
                downloadUUIDs.add(cursor.getString(cursor.getColumnIndex("my_item_unique_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        downloadsOpenHelper.close();

        return downloadUUIDs;
    }

    /**
     * Starts a download again from an existing model. Its DownloadManager entry and table row are
     * deleted first; then a new request is enqueued to the title plus extension in public
     * Downloads, and a fresh row is inserted with the new manager id and open_after_download
     * "false". The caller's model is changed in place, keeping its old database id. It returns the
     * new manager id, or null when the prepared URL is null or empty.
     */
    public static Long redownload(Context context, DownloadModel download) {
        deleteDownload(context, download.getDatabaseID(), download.getDownloadManagerID());

        String url = download.getDownloadUrl();
        String newUrl = UrlFormatUtils.prepareURL(url);
        if (newUrl == null || newUrl.isEmpty())
            return null;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(newUrl));

        request.setTitle(download.getTitle());
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        String fileExt;
        // The model's MIME type must be set: "video" gives ".mp4" and anything else ".pdf". Unlike
        // downloadTrainingWithManager, a PDF here is named by its title, not by its binary file
        // name.
        fileExt = download.getDownloadMimeType().equals("video") ? ".mp4" : ".pdf";
        String fileName = download.getTitle() + fileExt;

        String path = Environment.DIRECTORY_DOWNLOADS;
        File folder = Environment.getExternalStoragePublicDirectory(path);
        request.setDestinationInExternalPublicDir(path, fileName);

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // This new id replaces the old one, so status updates for the old download no longer match
        // this row.
        long downloadId = manager.enqueue(request);

        new DownloadModel();

        download.setDownloadManagerID(downloadId);
        // The path is rebuilt from the same folder and fileName given to the request, mirroring
        // the two download methods.
        download.setSavedDataLocalPath(new File(folder, fileName).getAbsolutePath());
        Log.d(TAG, download.getDownloadManagerID() + "-old redownload: " + downloadId);

        download.setDownloadStatus("started");
        // addDownloadToDB also re-stamps country and language from the current profile and writes
        // the status as "started" regardless of the line above.
        addDownloadToDB(context, download, "false");

        return download.getDownloadManagerID();
    }

    /**
     * Moves the rows stored under oldId to newId, so later success and pause updates, which match
     * by manager id, find them. The affected row count is only logged; 0 means no row held oldId.
     */
    public static void updateDownloadId(long oldId, Context context, long newId) {
        Log.d(TAG, "updateDownloadId: oldID=" + oldId + " newDMid=" + newId);

        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("download_manager_id", newId);
        int rowsAffected = db.update("downloads", values, "download_manager_id=" + oldId, null);
        Log.d(TAG, "updateDownloadId: rows affected=" + rowsAffected);
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Builds a string of the requested length from letters drawn uniformly from
     * ALLOWED_CHARACTERS, using a new java.util.Random on each call. A length of 0 gives an empty
     * string, and a negative length throws NegativeArraySizeException from the StringBuilder
     * constructor.
     */
    private static String getRandomString(int length) {
        Random rand = new Random();
        StringBuilder stringBuilder = new StringBuilder(length);
        for (int pos = 0; pos < length; pos++) {
            stringBuilder.append(ALLOWED_CHARACTERS.charAt(rand.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return stringBuilder.toString();
    }

    /**
     * Rewrites title and preview URL on every row with this unique id, passing the preview URL
     * through prepareURL first. The download URL and status are left as they are, so URL-based
     * lookups still find the rows.
     */
    public static void updateDownload(String uniqueID, String title, String previewUrl, Context context) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("preview_url", UrlFormatUtils.prepareURL(previewUrl));
        int updated = db.update("downloads", values, "my_item_unique_id=?", new String[]{uniqueID});
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Changes only the preview URL, prepared the same way. The title stays as it is, which matters
     * because the product lookups match on title.
     */
    public static void updateDownloadProduct(String uniqueID, String previewUrl, Context context) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("preview_url", UrlFormatUtils.prepareURL(previewUrl));
        int updated = db.update("downloads", values, "my_item_unique_id=?", new String[]{uniqueID});
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Stores the preview URL in prepared form and the download URL raw, as the existence checks
     * look it up; a training without one (a video has no binary link) keeps the URL it has.
     */
    public static void updateDownloadedTraining(String uniqueID, String title, String previewUrl, String downloadUrl, Context context) {
        DownloadsOpenHelper downloadsOpenHelper = new DownloadsOpenHelper(context);
        SQLiteDatabase db = downloadsOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("preview_url", UrlFormatUtils.prepareURL(previewUrl));
        if (downloadUrl != null) {
            values.put("download_url", downloadUrl);
        }
        // The update count is discarded. An unknown unique id changes nothing and raises no error.
        int updated = db.update("downloads", values, "my_item_unique_id=?", new String[]{uniqueID});
        db.close();
        downloadsOpenHelper.close();
    }

    /**
     * Opens the prepared remote preview URL directly with ACTION_VIEW, without using any local
     * file. Unlike openFile, there is no resolveActivity check, so an app must be able to handle
     * the URL, or startActivity throws ActivityNotFoundException.
     */
    public static void openPdfFile(String previewUrl, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlFormatUtils.prepareURL(previewUrl))));
    }
}
