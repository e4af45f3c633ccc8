/*
 * Defines the schema of a SQLite database whose file name is HighscoreStore.databaseName: one
 * highscore table, which any version change drops with all its rows and then recreates.
 */
package com.evvalia.templebubbleshoot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class HighscoreDbHelper extends SQLiteOpenHelper {

	HighscoreDbHelper(Context context) {
		// The file name comes from a static field read at this point, so HighscoreStore must
		// assign it before building the helper.
		super(context, HighscoreStore.databaseName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sCreate = "CREATE TABLE highscore (id INTEGER PRIMARY KEY, level INTEGER, name TEXT, shots INTEGER, time LONG)";
		db.execSQL(sCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("Example",
				"Upgrading database, this will drop tables and recreate.");
		db.execSQL("DROP TABLE IF EXISTS highscore");
		onCreate(db);
	}

}
