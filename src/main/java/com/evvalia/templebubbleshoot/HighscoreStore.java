/*
 * Opens the writable highscore database for one player and appends level records to it through a
 * single precompiled insert statement that every call reuses.
 */
package com.evvalia.templebubbleshoot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class HighscoreStore {

	private final Context context;
	static String databaseName = null;
	private final SQLiteDatabase database;
	private final SQLiteStatement insertStatement;

	public HighscoreStore(Context context, String player) {
		this.context = context;
		// The player string becomes the static database file name before the helper is built,
		// because HighscoreDbHelper reads it in its constructor, so each distinct player string
		// gets its own database file.
		databaseName = player;
		HighscoreDbHelper highHelper = new HighscoreDbHelper(this.context);
		this.database = highHelper.getWritableDatabase();
		this.insertStatement = this.database
				.compileStatement("insert into highscore(level, name, shots, time) values (?,?,?,?)");

	}

	public long insertRecord(LevelRecord record) {
		this.insertStatement.bindLong(1, record.getLevel());
		this.insertStatement.bindString(2, record.getName());
		this.insertStatement.bindLong(3, record.getScore());
		this.insertStatement.bindLong(4, record.getTime());
		return this.insertStatement.executeInsert();
	}

	public void close() {
		database.close();
	}

}
