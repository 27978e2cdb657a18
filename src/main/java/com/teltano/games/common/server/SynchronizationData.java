package com.teltano.games.common.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brimevel.platform.SynchroInterface;
import com.brimevel.platform.server.Http;
import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.games.common.utils.StimartConnectionConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the results kept on the device to the server in one step. A result the server has
 * recorded is marked as sent, or removed when the app does not keep results locally. The server's
 * date of a synchronization is kept under "synchroDate".
 */
public class SynchronizationData implements SynchroInterface {

	protected static final String TAG = "SynchronizationData";

	protected final Context context;
	protected final SharedPreferences sharedPreferences;
	protected final String tag;
	protected int resultCode = RESULT_OK;
	private Result[] sentResults = new Result[0];
	private String serverResponse;

	public SynchronizationData(Context context, SharedPreferences sharedPreferences, String tag) {
		this.context = context;
		this.sharedPreferences = sharedPreferences;
		this.tag = tag;
	}

	@Override
	public int getNbSteps() {
		return 1;
	}

	@Override
	public void doSynchro(int mode) {
		ExtractorGames extractor = new ExtractorGames(context);
		extractor.open();
		sentResults = extractor.getResultsToSynchronize();
		extractor.close();
		JSONArray results = new JSONArray();
		try {
			for (Result result : sentResults)
				results.put(toJson(result));
			serverResponse = Http.queryPostServer(StimartConnectionConstants.urlSynchroResults(), new JSONObject().put("results", results));
		} catch (JSONException e) {
			Log.e(TAG, "doSynchro", e);
		}
	}

	/** The fields of a result, as urlAddResult sends them, with its local id. */
	public static JSONObject toJson(Result result) throws JSONException {
		Score score = result.getScore();
		JSONObject json = new JSONObject()
				.put("id", result.getId())
				.put("personId", result.getPersonId())
				.put("personServerId", result.getPersonServerId())
				.put("gameNumber", result.getGameNumber())
				.put("level", result.getLevel())
				.put("onlineGameId", result.getOnlineGameId())
				.put("gameStatus", score.getGameStatus())
				.put("nbPoints", score.getNbPoints())
				.put("successRate", score.getSuccessRate())
				.put("duration", score.getDuration())
				.put("gameMode", score.getGameMode())
				.put("extraData", score.getExtraData())
				.put("creationDate", result.getCreationDate().getTime());
		for (int i = 1; i <= 6; i++)
			json.put("score" + i, score.getScore(i));
		return json;
	}

	@Override
	public String endOfSynchro() {
		if (serverResponse == null) {
			onError(18);
			return null;
		}
		try {
			JSONObject reply = new JSONObject(serverResponse);
			if (!reply.optString("error", "").isEmpty())
				onError(99);
			else {
				// when the data were last synchronized: the menu's automatic synchronization counts from it
				sharedPreferences.edit().putString("synchroDate", reply.optString("synchroDataDate", null)).apply();
				onSynchroSuccess(0);
			}
		} catch (JSONException e) {
			onError(99);
		}
		return serverResponse;
	}

	@Override
	public void onSynchroSuccess(int mode) {
		if (sentResults.length == 0)
			return;
		boolean keepLocally = com.brimevel.tools.Tools.isResourceTrue(context, R.string.keep_results_locally);
		ExtractorGames extractor = new ExtractorGames(context);
		extractor.open();
		for (Result result : sentResults) {
			if (keepLocally)
				extractor.setResultSynchronized(result.getId());
			else
				extractor.deleteResult(result.getId());
		}
		extractor.close();
		sentResults = new Result[0];
	}

	@Override
	public void onError(int errorCode) {
		Log.e(TAG, "synchronization error " + errorCode);
		resultCode = RESULT_KO;
	}

	@Override
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Records the server's answer to a result sent alone (urlAddResult): when the server holds it,
	 * the local result is marked as sent when keepLocally, else removed.
	 */
	public static void manageServerResponseResult(JSONObject json, Result result, ExtractorGames extractor, boolean keepLocally) {
		if (json == null || result == null || !json.optString("error", "").isEmpty() || !json.has("gameResult"))
			return;
		if (keepLocally)
			extractor.setResultSynchronized(result.getId());
		else
			extractor.deleteResult(result.getId());
	}
}
