/*
 * Serves a prepared SQLite file shipped in the assets from the app's databases folder. The
 * constructor copies the asset when the file is missing or when the version recorded in the
 * game_databases preferences differs from the requested one. It then records the new version and
 * opens the file read-write into myDataBase. The helper's create and upgrade hooks do nothing,
 * because the schema comes from the asset.
 */
package com.teltano.games.games;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A game's database shipped in the assets (dbFileName): copied into the app's databases on first
 * use or when the version changes, then opened; myDataBase stays open after construction.
 */
public class GameDatabase extends SQLiteOpenHelper {

	private static final String TAG = "GameDatabase";
	private static final String PREFS = "game_databases";

	protected final Context context;
	protected final String dbFileName;
	protected SQLiteDatabase myDataBase;

	public GameDatabase(Context context, String dbFileName, int version) {
		super(context, dbFileName, null, version);
		this.context = context;
		this.dbFileName = dbFileName;
		File file = context.getDatabasePath(dbFileName);
		// 0 when this file was never copied, so any version other than 0 forces a first copy.
		int copied = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(dbFileName, 0);
		if (!file.exists() || copied != version) {
			try {
				copyDatabase(file);
				// The version is recorded only after a successful copy, so a failed copy is tried
				// again on the next construction.
				context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(dbFileName, version).apply();
			} catch (IOException e) {
				Log.e(TAG, "cannot copy " + dbFileName, e);
			}
		}
		// Opened directly by path rather than through the helper's getWritableDatabase, so
		// onCreate and onUpgrade are not reached from here.
		myDataBase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private void copyDatabase(File file) throws IOException {
		// The databases folder may not exist yet on a fresh install.
		file.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(dbFileName); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports the end of the stream with -1.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {
		// Closes the database opened directly by path as well as anything the base helper opened.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}
}
