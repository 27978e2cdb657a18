/*
 * Opens the question database through an SQLiteOpenHelper, whose first creation builds one
 * question table per name in the questionTables string array. Callers must call open() before
 * rawQuery or getDatabase and close() afterwards, because db is null outside that window and a
 * query then throws a NullPointerException. onUpgrade is empty, so raising DB_VERSION leaves the
 * existing tables unchanged.
 */
package com.teltano.games.common.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltano.games.R;

/**
 * The downloaded questions of the games (resourcesdb.sqlite): one table per entry of
 * R.array.questionTables. Every use is wrapped in open() and close().
 */
public class ExtractorResources {

	private static final String DB_NAME = "resourcesdb.sqlite";
	private static final int DB_VERSION = 1;

	protected Context context;
	protected SQLiteDatabase db;
	private final SQLiteOpenHelper helper;

	public ExtractorResources(Context context) {
		this.context = context;
		this.helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				// onCreate runs only when the database file does not exist yet, inside the first
				// getWritableDatabase call.
				for (String table : ExtractorResources.this.context.getResources().getStringArray(R.array.questionTables))
					database.execSQL(createQuestionTable(table));
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		};
	}

	public static String createQuestionTable(String table) {
		// IF NOT EXISTS lets this statement run again on a table that already exists without
		// failing.
		return "CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, serverId INTEGER UNIQUE, "
				+ "level INTEGER, category VARCHAR(20), belongsTo VARCHAR(20), label, answer VARCHAR(80), option1 VARCHAR(80), "
				+ "option2 VARCHAR(80), option3 VARCHAR(80), audioFileName VARCHAR(80), imageFileName VARCHAR(80), explanation TEXT)";
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
		// Clearing db makes a later query fail at once rather than reach the closed helper's
		// database.
		db = null;
	}

	public Cursor rawQuery(String query) {
		return db.rawQuery(query, null);
	}

	public Cursor rawQuery(String query, String[] args) {
		return db.rawQuery(query, args);
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}
}
