/*
 * Runs hangman as one round of a competition whose progress is stored as JSON in shared
 * preferences under "jsonResult". initialize reloads that progress and exits if the round is
 * finished. Otherwise it starts a fresh game through the parent, or rebuilds the played and
 * remaining words and the counters from the saved round detail. On onPause and onDestroy, the
 * words, wrong-try counts and scores are written back into the round, the whole competition JSON
 * is saved, and a server synchronization starts if the device is online. Scores saved in earlier
 * sessions are added to this session's scores to decide whether the round is complete.
 */
package com.teltano.stimart.concours.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.teltano.games.common.models.Game;
import com.teltano.games.games.hangman.HangmanActivity;
import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.model.CompetitionProgress;
import com.teltano.stimart.concours.server.SynchronizationData;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.SynchronizationTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionHangmanGameActivity extends HangmanActivity implements SynchroFinishInterface {
    private final String TAG = "CompetitionHangmanGameA";

    /**
     * The round is chosen by Game.currentGame.allPurposeParameter and is re-read from preferences
     * in onResume and initialize.
     */
    private CompetitionProgress.Round currentRound;
    private CompetitionProgress competition;

    // saved variables
    //the two variables store the score the user has won in previous game
    private int savedScoreOk;
    /**
     * These are loaded from the round in initialize and added to this session's scores in
     * isGameQuestionsFinished.
     */
    private int savedScoreKo;

    /*
     * Auth method
     */
    @Override
    public AppManager.BlockingOrigin isAuthorized() {
        return AppManager.BlockingOrigin.AUTHORIZED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // update competition data
        competition = new CompetitionProgress(sharedPrefs.getString("jsonResult", null));
        // Reloading on resume means the round object always matches what was last stored under
        // "jsonResult".
        currentRound = competition.getRound(Game.currentGame.allPurposeParameter);
    }

    /**
     * Overridden with an empty body, because scores for this activity are recorded through
     * saveGameInCompetition.
     */
    protected void initScoreGamesSaver() {
    }

    public void initialize() {

        // update competition data
        competition = new CompetitionProgress(sharedPrefs.getString("jsonResult", null));
        currentRound = competition.getRound(Game.currentGame.allPurposeParameter);
        // If round is over, exit activity, because game has already been played entirely
        if (currentRound.getIsFinished()) {
            finish();
        } else {

            this.savedScoreKo = currentRound.getScoreWrong();
            this.savedScoreOk = currentRound.getScore();

            JSONArray jGuessed = currentRound.getRoundDetail();

            // A null or empty detail means no word has been recorded for this round yet.
            if (
                    jGuessed == null
                            || jGuessed.length() == 0
            ) { // The current player hasn't played yet
                super.initialize();
            } else {
                nbChallenges = getResources().getInteger(R.integer.hangman_nb_draw);

                wordPlayed = new ArrayList<>();
                wordToPlay = new ArrayList<>();
                nbWrongTriesPerWord = new ArrayList<>();

                // We retrieve the data: each word maps to its number of wrong tries, -1 if not played yet
                Map<String, Integer> map = new LinkedHashMap<>();
                try {
                    for (int i = 0; i < jGuessed.length(); i++) {
                        JSONObject wordTries = jGuessed.getJSONObject(i);
                        Iterator<String> iter = wordTries.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            // A value that is not an Integer throws here. Parsing then stops, and
                            // only the entries read before it are kept.
                            map.put(key, (Integer) wordTries.get(key));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    // The Integer is unboxed for the comparison, so a value of -1 marks a word
                    // that has not been played yet.
                    if (entry.getValue() == -1) {
                        wordToPlay.add(entry.getKey());
                    } else {
                        wordPlayed.add(entry.getKey());
                        nbWrongTriesPerWord.add(entry.getValue());
                    }
                }
                // The counters are seeded from the saved scores, not counted from the restored
                // lists.
                nbWordsGuessed = savedScoreOk;
                nbWordsFailed = savedScoreKo;
                // The next challenge number is one past the number of words already played.
                currentChallengeRound = wordPlayed.size() + 1;
            }
        }
    }

    @Override
    protected void endGame() {

        disableButtons(vowel);
        disableButtons(consonant);

        // Outside challenge mode, the remaining letters are revealed and the activity closes 2000
        // ms later.
        if (!isChallengeMode) {
            displayRemainingLetters();
            new Handler().postDelayed(this::finish, 2000); // 2 sec delay
        } else {
            // While a next-round animation is running, only a flag is set so the end dialog can be
            // shown later. Otherwise the flow is the same as outside challenge mode.
            if (nextRoundAnimation) {
                endGameDialogToBeShown = true;
            } else {
                displayRemainingLetters();
                new Handler().postDelayed(this::finish, 2000); // 2 sec delay
            }
        }
    }

    /*
     * On activity result from the end of game dialog, the result is sent back to here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isGameQuestionsFinished() {
        // All words are accounted for once session and saved scores reach nbWords. For example,
        // with nbWords 5, saved scores 2 and 1, and session scores 1 and 1, the total is 5, so
        // this returns true.
        return (nbWords <= gameScore.getScore1() + savedScoreOk
                + gameScore.getScore2() + savedScoreKo);
    }

    private boolean isGameFinished() {
        // The round also needs either no word left to play or exactly 5 words resolved.
        return (isGameQuestionsFinished()
                && (
                wordToPlay.size() == 0 // if there's no more words to play
                        || nbWordsGuessed + nbWordsFailed == 5
        ));
    }


    private void saveGameInCompetition() {
        Log.d(TAG, "saveGameInCompetition");
        // While wordToPlay is null, nothing is saved or synced.
        if (wordToPlay != null) {

            Log.d("finish", "score1 = " + gameScore.getScore1()
                    + ", savedScoreOk = " + savedScoreOk
                    + ", score2 = " + gameScore.getScore2()
                    + ", savedScoreKo = " + savedScoreKo);

            // An unfinished round stores the count of played words as its state, for example "3".
            // A finished round stores an empty state.
            if (isGameFinished()) {
                currentRound.setFinished();
                currentRound.setRoundState("");
            } else {
                currentRound.setRoundState(String.valueOf(wordPlayed.size()));
            }

            Log.e(TAG, "Current round = " + currentRound.getIsFinished() + ", STATE = " + currentRound.getRoundState());

            // Played words come first, in the same order as nbWrongTriesPerWord, followed by the
            // words still to play.
            ArrayList<String> finalListWords = new ArrayList<>();
            finalListWords.addAll(wordPlayed);
            finalListWords.addAll(wordToPlay);

            currentRound.setRoundDetail(finalListWords, nbWrongTriesPerWord);
            // These totals already include earlier sessions, because initialize seeded the
            // counters from the saved scores.
            currentRound.setScore(nbWordsGuessed, nbWordsFailed);

            // save competition in sp
            SharedPreferences.Editor spe = sharedPrefs.edit();
            // The whole competition is serialized again, so the next CompetitionProgress built
            // from "jsonResult" sees this round's changes.
            spe.putString("jsonResult", competition.toJson().toString());
            spe.apply();

            synchroDataWithServer();
        }
    }


    @Override
    public void onSynchroFinish(int result) {}

    private void synchroDataWithServer() {

        // When offline, the progress stays only in shared preferences until a later save happens
        // while online.
        if (Http.isOnline(this)) {

            Log.d(TAG, "USER IS ONLINE");
            SynchronizationData competitionMainSD = new SynchronizationData(this, sharedPrefs, "data");
            SynchronizationTask synchroTask = new SynchronizationTask(this, competitionMainSD, this, sharedPrefs);
            // The thread pool executor lets this task run without waiting behind other AsyncTasks
            // on the serial executor.
            synchroTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /*
     * ACTIVITY LIFECYCLE METHODS
     */

    @Override
    public void onPause()
    {
        // Save the round and synchronize data
        saveGameInCompetition();

        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Save the round and synchronize data
        saveGameInCompetition();

        // Saving runs in both onPause and onDestroy, so a destroy that follows a pause saves and
        // synchronizes twice.
        super.onDestroy();
    }

    @Override
    public void showDialogsAndSendResult(int dialogType) {
        Log.d(TAG, "dialogType : " +dialogType);
        // The play-again dialog ends this activity, and the parent handling still runs afterwards.
        if (dialogType == DIALOG_PLAY_AGAIN) {
            // case where activity has to finish
            finish();
        }
        super.showDialogsAndSendResult(dialogType);

    }
}
