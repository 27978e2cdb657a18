/*
 * Each step runs doSynchro, which gets that step's reply through query and then either rebuilds
 * the question tables or fetches the missing files. Failures go through onError, which sets
 * resultCode to RESULT_KO, while a download limit sets RESULT_DOWNLOAD_LIMIT directly.
 * endOfSynchro writes the preferences only if the code is still RESULT_OK, and the server date
 * read in step 1 waits in a field until then.
 */
package com.teltano.games.common.server;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brimevel.platform.AppManager;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;
import com.brimevel.platform.server.Http;
import com.teltano.games.common.dao.ExtractorResources;
import com.teltano.games.common.utils.StimartConnectionConstants;
import com.teltano.stimart.common.models.AppResourcesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Downloads the app's resources in two steps: step 0 the question tables
 * ({"tables": {"<table>": [rows]}}), step 1 the files ({"files": [{"type", "name", "url"}]}, type
 * as AppResourcesManager.TYPE_*, 0 for the base folder), kept where AppResourcesManager looks for
 * them. A server answer
 * "downloadLimit" ends it with RESULT_DOWNLOAD_LIMIT. Once done, it records the app version the
 * resources belong to ("current_version_name") and the server's date ("synchroResDate").
 */
public class SynchronizationResources implements SynchroInterface {

	private static final String TAG = "SynchronizationResources";
	/**
	 * Only these keys of a row are copied into the question table, and any other key is dropped.
	 */
	private static final String[] QUESTION_COLUMNS = {"serverId", "level", "category", "belongsTo", "label", "answer",
			"option1", "option2", "option3", "audioFileName", "imageFileName", "explanation"};

	protected final Context context;
	protected final SharedPreferences sharedPreferences;
	protected final String tag;
	protected final String code;
	protected final SynchroFinishInterface requester;
	/**
	 * Nothing here sets it back to RESULT_OK, so a single failed step prevents the final record.
	 */
	private int resultCode = RESULT_OK;
	/**
	 * Set only in step 1 after the files are fetched, and stored as null when the reply lacks the
	 * key.
	 */
	private String synchroResDate;

	public SynchronizationResources(Context context, SharedPreferences sharedPreferences, String tag, String code,
									SynchroFinishInterface requester) {
		this.context = context;
		this.sharedPreferences = sharedPreferences;
		this.tag = tag;
		this.code = code;
		this.requester = requester;
	}

	@Override
	public int getNbSteps() {
		return 2;
	}

	@Override
	public void doSynchro(int step) {
		JSONObject reply = query(step);
		// query has already set the result code, so the step just ends.
		if (reply == null)
			return;
		try {
			if (step == 0)
				storeQuestions(reply.getJSONObject("tables"));
			else {
				downloadFiles(reply.getJSONArray("files"));
				synchroResDate = reply.optString("synchroResDate", null);
			}
		} catch (JSONException | IOException e) {
			// A malformed reply or a failed download stops the rest of this step and marks the run
			// failed.
			Log.e(TAG, "doSynchro " + step, e);
			onError(99);
		}
	}

	private JSONObject query(int step) {
		try {
			String answer = Http.queryServer(StimartConnectionConstants.urlGetResources(code, step));
			// No answer or an empty one is reported as error 18, and the server or parse errors
			// below as 99.
			if (answer == null || answer.isEmpty()) {
				onError(18);
				return null;
			}
			JSONObject reply = new JSONObject(answer);
			String error = reply.optString("error", "");
			// The limit bypasses onError so the caller can tell it apart from RESULT_KO.
			if (error.equals("downloadLimit")) {
				resultCode = RESULT_DOWNLOAD_LIMIT;
				return null;
			} else if (!error.isEmpty()) {
				onError(99);
				return null;
			}
			return reply;
		} catch (IOException | JSONException e) {
			onError(99);
			return null;
		}
	}

	private void storeQuestions(JSONObject tables) throws JSONException {
		ExtractorResources extractor = new ExtractorResources(context);
		extractor.open();
		try {
			Iterator<String> names = tables.keys();
			while (names.hasNext()) {
				String table = names.next();
				// The name goes into SQL text, so only letters, digits and underscores, not
				// starting with a digit, are used, and other names are skipped.
				if (!table.matches("[A-Za-z_][A-Za-z0-9_]*"))
					continue;
				// Dropping and recreating the table means no row from an earlier download remains.
				extractor.getDatabase().execSQL("DROP TABLE IF EXISTS " + table);
				extractor.getDatabase().execSQL(ExtractorResources.createQuestionTable(table));
				JSONArray rows = tables.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					ContentValues values = new ContentValues();
					// Missing or JSON-null keys are left out, and values are stored in string
					// form, e.g. a level 2 becomes "2".
					for (String column : QUESTION_COLUMNS)
						if (row.has(column) && !row.isNull(column))
							values.put(column, row.getString(column));
					extractor.getDatabase().insert(table, null, values);
				}
			}
		} finally {
			// Closed even when a row fails to parse, and tables already written stay.
			extractor.close();
		}
	}

	private void downloadFiles(JSONArray files) throws JSONException, IOException {
		AppResourcesManager manager = AppResourcesManager.getAppResourcesManager(context);
		for (int i = 0; i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			int type = file.getInt("type");
			// Type 0 is the base folder, and a null folder skips the file.
			String dir = type == 0 ? manager.getBasePath() : manager.getPath(type);
			// Only the last part of the name is kept, e.g. "img/cat.png" becomes "cat.png", so the
			// file lands in its folder.
			String name = new File(file.getString("name")).getName();
			if (dir == null || name.isEmpty())
				continue;
			File target = new File(dir, name);
			// Files already present are not fetched again, so a rerun downloads only what is
			// missing.
			if (!target.exists())
				download(file.getString("url"), target);
		}
		// the folders the app looks in for its resources exist once they are downloaded
		for (int type = AppResourcesManager.TYPE_AUDIOS; type <= AppResourcesManager.TYPE_CARDS; type++)
			new File(manager.getPath(type)).mkdirs();
	}

	private static void download(String url, File target) throws IOException {
		target.getParentFile().mkdirs();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Copies 8192 bytes at a time until the stream ends, and the connection is released
		// afterwards.
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public String endOfSynchro() {
		// Runs only when no step failed or hit the limit, and it passes the last step.
		if (resultCode == RESULT_OK)
			onSynchroSuccess(getNbSteps() - 1);
		return null;
	}

	@Override
	public void onSynchroSuccess(int step) {
		Log.d(TAG, "resources downloaded");
		// the version whose resources are on the device (checked at start against the running one)
		sharedPreferences.edit().putString("current_version_name", AppManager.getAppManager(context).getVersionName())
				.putString("synchroResDate", synchroResDate).apply();
	}

	@Override
	public void onError(int errorCode) {
		Log.e(TAG, "resources error " + errorCode);
		resultCode = RESULT_KO;
	}

	@Override
	public int getResultCode() {
		return resultCode;
	}
}
