package com.teltano.family.dao;

import android.content.Context;
import android.database.Cursor;

import com.teltano.games.common.dao.ExtractorGames;

/**
 * The games' tables plus the family messages sent to the residents (message table).
 */
public class ExtractorFamily extends ExtractorGames {

	private static final String CREATE_MESSAGE = "CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "serverId INTEGER, personId TEXT, fromUser2Person TEXT, checked TEXT, text TEXT, creationDate TEXT)";

	public ExtractorFamily(Context context) {
		super(context);
	}

	@Override
	public void open() {
		super.open();
		db.execSQL(CREATE_MESSAGE);
	}

	/** Messages matching the caller's condition. */
	public int getCountOfMessages(String whereClause) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM message WHERE " + whereClause, null);
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}
}
