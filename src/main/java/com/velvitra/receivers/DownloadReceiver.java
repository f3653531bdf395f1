/*
 * Handles a DownloadManager broadcast. It reads the download id from the intent, queries
 * DownloadManager for that row, records success through DownloadUtils, and logs the status and
 * size. When the stored DownloadModel requests it and the download succeeded, it opens the saved
 * file in a viewer app. The file is handed over as a FileProvider content URI with a read grant.
 */
package com.velvitra.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Log;

import com.velvitra.models.ui.DownloadModel;
import com.velvitra.utils.DownloadUtils;

import java.io.File;

/**
 DownloadReceiver tracks completion of downloads and opens the downloaded file
 when that was requested
 */

public class DownloadReceiver extends BroadcastReceiver {

	private static final String TAG = "DownloadReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		// -1 is the fallback when the extra is absent; the downloadID > 0 check below then skips
		// all querying.
		long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		Log.d(TAG, "onReceive: downloadID=" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));

		Bundle bundle = intent.getExtras();
		for (String key : bundle.keySet()){
			Object value = bundle.get(key);
			Log.d(TAG, "onReceive: extra***********");
			Log.d(TAG, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
		}
		Log.d(TAG, "onReceive: action");
		intent.getAction();
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		// Ids of zero or below, including the -1 fallback, end the method after logging, with
		// nothing marked or opened.
		if (downloadID > 0) {
			DownloadManager.Query downloadQuery = new DownloadManager.Query().setFilterById(downloadID);
			// The query filters on one id, so only the first row is read; an empty cursor means
			// DownloadManager has no row for this id, and the cursor is closed before the early
			// return.
			Cursor cursor = dm.query(downloadQuery);

			if (!cursor.moveToFirst()) {
				Log.v(TAG, "download list is empty");
				cursor.close();
				return;
			}

			// The status read here drives both the success marking and the later decision to open
			// the file.
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// Only a successful download is marked and opened; failed or paused ones stay unfinished.
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				Log.d(TAG, "onReceive: markDownloadSuccess " + downloadID);
				DownloadUtils.markDownloadSuccess(downloadID, context);
			}
			// Check status
			switch (status) {
				case DownloadManager.STATUS_PAUSED:
					Log.d(TAG, "onReceive: status STATUS_PAUSED");
					break;
				case DownloadManager.STATUS_PENDING:
					Log.d(TAG, "onReceive: status STATUS_PENDING");
					break;
				case DownloadManager.STATUS_RUNNING:
					Log.d(TAG, "onReceive: status STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					Log.d(TAG, "onReceive: status STATUS_SUCCESSFUL");
					break;
				case DownloadManager.STATUS_FAILED:
					Log.d(TAG, "onReceive: status STATUS_FAILED");
					break;
				default:
					Log.d(TAG, "onReceive: default status");
			}

			// The size is read before the cursor is closed, because its columns cannot be read
			// afterwards.
			long fileSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			cursor.close();
			Log.d(TAG, "File size is " + Formatter.formatShortFileSize(context, fileSize));

			// The model is fetched for every id found, but the file is opened only when both its
			// open-after-download flag and the successful status hold.
			DownloadModel downloadModel = DownloadUtils.openAfterDownload(context, downloadID);
			//open file after download if option openAfterDownload is true
			if (downloadModel.isOpenAfterDownload() && status == DownloadManager.STATUS_SUCCESSFUL) {
				openFile(downloadModel.getSavedDataLocalPath(), downloadModel.getDownloadMimeType(), context);
			}

		}

	}


	/**
	 * Builds an ACTION_VIEW intent whose data is a content URI for the saved file; getUriForFile
	 * throws IllegalArgumentException if the path lies outside the roots configured for that
	 * provider authority.
	 */
	private void openFile(String savedDataLocalPath, String mimeType, Context context) {
		Log.d(TAG, "openFile() called with: savedDataLocalPath = [" + savedDataLocalPath + "]");

		Log.d(TAG, "openFile: MIME TYPE:" + mimeType);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		intent.setDataAndType(FileProvider.getUriForFile(context, "com.velvitra.provider", new File(savedDataLocalPath)),
				mimeType);

		// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity;
		// FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the content URI.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		// When no installed app handles the URI and MIME type, resolveActivity returns null and
		// the file is not opened, which avoids an ActivityNotFoundException.
		if (intent.resolveActivity(context.getPackageManager()) != null)
			context.startActivity(intent);
	}

}
