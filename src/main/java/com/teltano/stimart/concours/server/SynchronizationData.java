/*
 * Uploads the competitor's stored competition results to the server and saves the server's ranking
 * reply in shared preferences. doSynchro must run first: it builds the JSON payload from the
 * stored results, the account code and per-person game records, posts it, and keeps the raw reply
 * in serverResponse. endOfSynchro then parses that reply into result and calls onSynchroSuccess
 * when no error is present, which writes result to the preferences.
 */
package com.teltano.stimart.concours.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.concours.model.CompetitionProgress;
import com.brimevel.account.Account;
import com.brimevel.platform.server.Http;

import org.json.JSONException;
import org.json.JSONObject;

public class SynchronizationData extends com.teltano.games.common.server.SynchronizationData implements com.teltano.stimart.common.models.SynchronizationData {

    private SharedPreferences sp;
    /**
     * Raw reply from the last doSynchro; endOfSynchro parses it, so it must be set before that
     * call.
     */
    private String serverResponse;
    /**
     * Parsed reply, set in endOfSynchro before onSynchroSuccess reads it.
     */
    private JSONObject result;

    public SynchronizationData(Context context, SharedPreferences sharedPreferences, String tag) {
        super(context, sharedPreferences, tag);
        sp = sharedPreferences;
    }

    @Override
    public void doSynchro(int mode) {
        String url = ConnectionConstants.urlSynchronisation();

        String strJsonResults = sp.getString(ConnectionConstants.jsonParamJsonResult, null);
        String accountCode = Account.loadAccount(sp).getCode();

        Log.d(TAG, url);

        JSONObject jsonParameters = new JSONObject();

        try {

            //Competition
            CompetitionProgress competitionProgress = new CompetitionProgress(strJsonResults);

            int totalPoints = competitionProgress.getTotalPoints(0);
            int roundsPlayed = competitionProgress.getNbRoundsPlayed();

            ExtractorGames extractorGames = new ExtractorGames(context);
            extractorGames.open();
            Log.e(TAG, "CURRENT PERSON = " + Person.currentPerson.toString());
            // Three per-person records are read while the extractor is open, and it is closed
            // before any JSON is built.
            GamePersonInfo gamePersonInfosEasy = extractorGames.getGamePersonInfos(Person.currentPerson, 3, 1);
            GamePersonInfo gamePersonInfosHard = extractorGames.getGamePersonInfos(Person.currentPerson, 3, 3);
            GamePersonInfo gamePersonInfosHangman = extractorGames.getGamePersonInfos(Person.currentPerson, 42, 2);
            extractorGames.close();

            // A missing record gives null, and org.json drops a key that is put with a null value,
            // so the server gets no field for that record.
            String gamePersonInfo1Easy = (gamePersonInfosEasy == null ? null : gamePersonInfosEasy.getInfo1());
            String gamePersonInfo1Hard = (gamePersonInfosHard == null ? null : gamePersonInfosHard.getInfo1());
            String gamePersonInfo1Hangman = (gamePersonInfosHangman == null ? null : gamePersonInfosHangman.getInfo1());

            JSONObject jsonResult = new JSONObject();
            jsonResult.put("gamePersonInfo1Easy", gamePersonInfo1Easy);
            jsonResult.put("gamePersonInfo1Hard", gamePersonInfo1Hard);
            jsonResult.put("gamePersonInfo1Hangman", gamePersonInfo1Hangman);
            // The stored results string is parsed again and only its jsonResult array is
            // forwarded; if that array is absent, the key is left out.
            jsonResult.put("jsonResult", new JSONObject(strJsonResults).optJSONArray("jsonResult"));
            jsonParameters.put("jsonResult", jsonResult);
            jsonParameters.put("totalPoints", Integer.toString(totalPoints));
            jsonParameters.put("roundsPlayed", Integer.toString(roundsPlayed));
            jsonParameters.put("code", accountCode);

            Log.d(TAG, "JSON : " + jsonParameters);

        } catch (JSONException je) {
            je.printStackTrace();
            Log.d(TAG, "CATCH : " + je.getMessage());
        }
        Log.d(TAG, jsonParameters.toString());

        serverResponse = Http.queryPostServer(url, jsonParameters);
    }

    @Override
    public String endOfSynchro() {
        try {
            // A reply that is not JSON, or that has any non-empty error, is reported as code 99.
            // The raw reply is returned in every case.
            result = new JSONObject(serverResponse);
            String strError = result.optString("error", "");
            if (!strError.equals("")) {
                onError(99);
            } else {
                onSynchroSuccess(0);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            onError(99);
        }
        return serverResponse;
    }

    @Override
    public void onSynchroSuccess(int modeSynchro) {
        super.onSynchroSuccess(modeSynchro);
        Log.d("##### serverResponse", result + ", " + result.optString("synchroDataDate"));
        SharedPreferences.Editor editor = sp.edit();
        // The whole reply is kept as the ranking JSON. optInt gives 0 for a missing bonus, and
        // optString gives an empty date when synchroDataDate is missing.
        editor.putString(ConnectionConstants.jsonParamRankingJson, result.toString());
        editor.putInt("bonus", result.optInt("bonus"));
        editor.putString("synchroDate", result.optString("synchroDataDate"));
        editor.apply();
    }
}
