/*
 * Fetches one online game's questions from the server over HTTP, blocking the calling thread. It
 * builds the start URL from the game, the current person's server id, the account's user id and
 * the level. It stores the returned game id in Game.currentGame.onlineGameId, then turns the first
 * nb entries of gameContent into ChallengeQuestion objects with shuffled answers. A missing reply,
 * a server error, too little content or any parsing failure gives null.
 */
package com.teltano.games.games;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brimevel.account.Account;
import com.brimevel.platform.server.Http;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.utils.StimartConnectionConstants;
import com.teltano.stimart.common.models.Person;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions of an online game, the same for both players: the server starts (or joins) the
 * game and answers {"game": {"id"}, "gameContent": [questions]}. Call it off the main thread.
 */
public class OnlineChallengeProvider implements ChallengeProvider {

	private static final String TAG = "OnlineChallengeProvider";

	protected final Context context;
	protected final String mnemonic;
	protected final int lang;

	public OnlineChallengeProvider(Context context, String mnemonic, int lang) {
		this.context = context;
		this.mnemonic = mnemonic;
		this.lang = lang;
	}

	@Override
	public ChallengeQuestion[] getChallenges(int level, int nb, boolean difficult) {
		try {
			int userId = Account.loadAccount(PreferenceManager.getDefaultSharedPreferences(context)).getUserId();
			String answer = Http.queryServer(StimartConnectionConstants.urlStartOnlineGame(Game.getGameByMnemo(mnemonic),
					Person.currentPerson.getServerId(), userId, level, null, null));
			if (answer == null)
				return null;
			JSONObject reply = new JSONObject(answer);
			// A non-empty error field means the server refused; a missing error field counts as
			// success.
			if (!reply.optString("error", "").isEmpty())
				return null;
			// This shared state is written before the content is checked, so it is set even when
			// the content turns out too short.
			Game.currentGame.onlineGameId = reply.getJSONObject("game").optInt("id", 0);
			JSONArray content = reply.getJSONArray("gameContent");
			// Entries beyond nb are ignored, and fewer give null, for example nb 10 with 8
			// entries.
			if (content.length() < nb)
				return null;
			ChallengeQuestion[] questions = new ChallengeQuestion[nb];
			for (int i = 0; i < nb; i++) {
				JSONObject q = content.getJSONObject(i);
				// The answer and the three options are required: a missing one throws
				// JSONException and the whole call returns null. The other fields fall back to
				// defaults, and level falls back to the requested level.
				questions[i] = new ChallengeQuestion(q.optInt("serverId"), q.optInt("level", level), q.optString("category", null),
						q.optString("label", null), q.getString("answer"), q.getString("option1"), q.getString("option2"),
						q.getString("option3"), q.optString("explanation", null), q.optString("audioFileName", null));
			}
			ChallengeQuestion.randomizeAnswers(questions);
			return questions;
		} catch (Exception e) {
			Log.e(TAG, "getChallenges", e);
			return null;
		}
	}
}
