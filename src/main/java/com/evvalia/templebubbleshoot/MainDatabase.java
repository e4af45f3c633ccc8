/*
 * Stores one row per level in a SQLite table named maintable, keyed by level number and holding a
 * score. Each method opens its own database handle and closes it before returning, so callers
 * create instances freely. getAllLevels returns rows in query order, and the dialogs index that
 * list by level minus one, which matches only when levels start at 1 with no gaps.
 */
package com.evvalia.templebubbleshoot;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MainDatabase extends SQLiteOpenHelper {

	private Context context;

	public MainDatabase(Context context) {
		super(context, "MAINDATABASE", null, 1);
		this.context = context;
	}

	public List getAllLevels() {
		List levelList = new ArrayList();
		// select query
		String sQuery = "SELECT  * FROM maintable ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sQuery, null);

		// Looping through all rows and adding to list
		if (c.moveToFirst()) {
			do {
				LevelRecord record = new LevelRecord();
				// Values are read as text and parsed; column 0 is level and column 2 is score, by
				// the table's column order.
				int level = Integer.parseInt(c.getString(0));
				record.setLevel(level);

				int score = Integer.parseInt(c.getString(2));
				record.setScore(score);

				levelList.add(record);
			} while (c.moveToNext());
		}

		db.close();
		c.close();

		return levelList;
	}

	public void insertLevel(LevelRecord record) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("level", record.getLevel());
		values.put("score", record.getScore());

		db.insert("maintable", null, values);

		db.close();
	}

	public void updateLevel(LevelRecord record,int level) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("level", record.getLevel());
		values.put("score", record.getScore());

		// Matches the row whose level equals record.getLevel(); if no such row exists, nothing
		// changes.
		db.update("maintable", values, "level = ?",
				new String[] { String.valueOf(record.getLevel()) });

		db.close();
		
	}

	public boolean hasLevel(int level) {
		boolean has = false;
		// select query
		String sQuery = "SELECT  * FROM maintable ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(sQuery, null);

		// Looping through all rows looking for the level
		if (c.moveToFirst()) {
			do {

				int levels = Integer.parseInt(c.getString(0));
				System.out.println(levels);
				// Returns at the first match, closing the database and cursor before leaving.
				if (levels == level) {
					has = true;
					db.close();
					c.close();
					return has;
				}

			} while (c.moveToNext());
		}

		db.close();
		c.close();

		return has;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sCreate = "CREATE TABLE maintable (level INTEGER PRIMARY KEY, name TEXT, score INTEGER,star INTEGER)";
		db.execSQL(sCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Example",
				"Upgrading database, this will drop tables and recreate.");
		// Any version change discards all stored level scores.
		db.execSQL("DROP TABLE IF EXISTS maintable");
		onCreate(db);
	}

}
