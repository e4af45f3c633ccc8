/*
 * An SQLite store for download records, kept in downloads.db as two tables with the same layout.
 * Every write method except plain update broadcasts an intent carrying the record's package name,
 * with one action each for insert, update and delete. Receivers such as DownloadReceiver use it to
 * refresh that app's row. One instance is shared and bound to the application context.
 */
package com.ads.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a.a.download.AdData;

/**
 * The download records: "downloading" for unfinished downloads and "downloaded" for finished ones.
 * Column order is the one the cursor readers index (column 11 is read by none).
 */
public class DownloadStore extends SQLiteOpenHelper {

	/**
	 * Column order matters: AdData.load reads columns by index, for example 12 is file_signature
	 * and 13 is user_pause, so a new column must go at the end.
	 */
	private static final String COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, fileurl TEXT,"
			+ " filestate INTEGER, filetotalsize INTEGER, filedownloadsize INTEGER, filedownloadspeed INTEGER,"
			+ " filetype TEXT, fileid TEXT, icon_url TEXT, file_package_name TEXT, file_extra TEXT,"
			+ " file_signature TEXT, user_pause INTEGER DEFAULT 0)";

	private static DownloadStore instance;
	private final Context context;

	private DownloadStore(Context context) {
		super(context, "downloads.db", null, 1);
		this.context = context;
	}

	public static synchronized DownloadStore getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadStore(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created together on first open, so moving a record means deleting it
		// from one table and inserting it into the other.
		db.execSQL("CREATE TABLE downloading" + COLUMNS);
		db.execSQL("CREATE TABLE downloaded" + COLUMNS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		// The caller owns the returned cursor and must close it, as AdData.load does.
		return getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public long insert(String table, ContentValues values, AdData info) {
		long id = getWritableDatabase().insert(table, null, values);
		notifyChange("com.nineapps.android.db.insert", info);
		return id;
	}

	/**
	 * Writes without a broadcast; updateWithNotify is the variant that tells receivers.
	 */
	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		return getWritableDatabase().update(table, values, where, whereArgs);
	}

	public int updateWithNotify(String table, ContentValues values, String where, String[] whereArgs, AdData info) {
		int count = update(table, values, where, whereArgs);
		notifyChange("com.nineapps.android.db.update", info);
		return count;
	}

	/**
	 * The broadcast goes out even when no row matched.
	 */
	public int delete(String table, String where, String[] whereArgs, AdData info) {
		int count = getWritableDatabase().delete(table, where, whereArgs);
		notifyChange("com.nineapps.android.db.delete", info);
		return count;
	}

	/**
	 * info must not be null, since its package name is read for the extra.
	 */
	private void notifyChange(String action, AdData info) {
		Intent intent = new Intent(action);
		intent.putExtra("packageName", info.packageName);
		context.sendBroadcast(intent);
	}
}
