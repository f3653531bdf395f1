/*
 * Creates and versions the SQLite database that holds one row per download, with column names
 * taken from DownloadEntry. SQLiteOpenHelper calls onCreate when the database file does not yet
 * exist. It calls onUpgrade when the stored version is lower than the one given to the
 * constructor, and the upgrade here discards the table and builds it again.
 */
package com.velvitra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DownloadsOpenHelper extends SQLiteOpenHelper{

	/**
	 * Raising this makes existing installs run onUpgrade, which drops the table and so deletes
	 * every stored download row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "discover_forever_downloads_new.db";
	private static final String TAG = "DownloadsOpenHelper";
	
	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";
	
	/**
	 * _ID as INTEGER PRIMARY KEY becomes SQLite's rowid alias. Only the download manager id and
	 * the pause progress are INTEGER, so size and data volume are stored as TEXT and compare as
	 * strings.
	 */
	private static final String SQL_CREATE_TABLE =
	    "CREATE TABLE " + DownloadEntry.TABLE_NAME + " (" +
	    DownloadEntry._ID + " INTEGER PRIMARY KEY," +
	    DownloadEntry.DOWNLOAD_MANAGER_ID + " INTEGER" + COMMA_SEP +
	    DownloadEntry.TITLE + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.ITEM_UNIQUE_ID + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.TYPE + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.SAVED_DATA_LOCAL_PATH + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.SAVED_IMAGE_LOCAL_PATH + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.DATA_VOLUME + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.SIZE + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.DOWNLOAD_URL + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.PREVIEW_URL + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.DOWNLOAD_COUNTRY + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.DOWNLOAD_LANGUAGE + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.DOWNLOAD_TYPE_TRAINING_OR_DISCOVER + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.DOWNLOAD_STATUS + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.DOWNLOAD_PAUSE_PROGRESS + " INTEGER" + COMMA_SEP +
	    DownloadEntry.OPEN_AFTER_DOWNLOAD + TEXT_TYPE + COMMA_SEP +
	    DownloadEntry.DOWNLOAD_MIME_TYPE + TEXT_TYPE +
	    
	    " )";
	
	/**
	 * Run by onUpgrade before the table is created again.
	 */
	private static final String SQL_DELETE_TABLE =
	    "DROP TABLE IF EXISTS " + DownloadEntry.TABLE_NAME;
	
	/**
	 * Uses the fixed file name and version with the default cursor factory; the second constructor
	 * lets a caller choose all three.
	 */
	public DownloadsOpenHelper(Context context) {
		 
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	public DownloadsOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate: ");
		db.execSQL( SQL_CREATE_TABLE);
	}

	/**
	 * Both version numbers are ignored: any upgrade drops the table before onCreate rebuilds it
	 * empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_DELETE_TABLE);
		onCreate(db);
	}

}
