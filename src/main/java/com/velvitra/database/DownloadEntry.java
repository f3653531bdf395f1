/*
 * String constants naming the downloads table and its columns, used by the SQLite helper and by
 * any code that reads or writes rows. Implementing BaseColumns adds the inherited _ID and _COUNT
 * names; the helper uses _ID as the primary key.
 */
package com.velvitra.database;

import android.provider.BaseColumns;

public class DownloadEntry implements BaseColumns{

	public static final String TABLE_NAME = "downloads";
	/**
	 * The stored column name differs from the field name, so queries must use the constant.
	 * Editing any value here changes the schema only for newly created databases, because onCreate
	 * runs only when the file is missing.
	 */
	public static final String ITEM_UNIQUE_ID = "my_item_unique_id";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String SAVED_DATA_LOCAL_PATH = "saved_data_local_path";
	public static final String SAVED_IMAGE_LOCAL_PATH = "saved_image_local_path";
	public static final String DATA_VOLUME = "data_volume";
	public static final String SIZE = "size";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String PREVIEW_URL = "preview_url";
	public static final String DOWNLOAD_COUNTRY = "download_country";
	public static final String DOWNLOAD_LANGUAGE = "download_language";
	public static final String DOWNLOAD_TYPE_TRAINING_OR_DISCOVER = "download_type_training";
	public static final String DOWNLOAD_STATUS = "download_status";
	public static final String DOWNLOAD_PAUSE_PROGRESS = "download_pause_progress";
	public static final String DOWNLOAD_MANAGER_ID = "download_manager_id";
	public static final String OPEN_AFTER_DOWNLOAD = "open_after_download";
	public static final String DOWNLOAD_MIME_TYPE = "download_mime_type";
}
