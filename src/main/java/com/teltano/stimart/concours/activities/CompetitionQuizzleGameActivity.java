/*
 * Runs the picture quiz as one competition round stored under "jsonResult" in shared preferences.
 * initializeGame sets the game language from the saved lang preference and reloads the
 * competition, then exits if the round is finished. Otherwise it seeds the saved scores and trials
 * and builds a CompetitionGameQuizzle from the saved round state. onResume reloads the round and,
 * once every question is answered, shows the answer view and an instruction toast. onPause and
 * onDestroy save the scores, accumulated trials, board state and challenges, then synchronize when
 * online.
 */
package com.teltano.stimart.concours.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.teltano.games.common.models.Game;
import com.teltano.games.games.quizzle.activities.QuizzleGameActivity;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.model.CompetitionProgress;
import com.teltano.stimart.concours.server.CompetitionGameQuizzle;
import com.teltano.stimart.concours.server.SynchronizationData;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.SynchronizationTask;
import com.brimevel.tools.Tools;

public class CompetitionQuizzleGameActivity extends QuizzleGameActivity implements SynchroFinishInterface {
    private static final String TAG = "CompetitionQuizzleGameA";

    private CompetitionProgress.Round currentRound;
    private CompetitionProgress competition;

    // saved variables
    //the variables store the score the user has won in previous game
    private int savedScoreOk;
    private int savedScoreKo;
    /**
     * Trials used in earlier sessions are added to getTrials() in each trial check.
     */
    private int savedTrials;

    // quizzle max number of trials per question
    private static final int NB_TRIALS_MAX = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) throws IllegalArgumentException
    {
        super.onCreate(savedInstanceState);

        // When the parent has set doFinish, the method returns without any further setup.
        if (doFinish) {
            return;
        }

        Log.d("GameQuizzle", "currentPerson : " + Person.currentPerson);
    }

    @Override
    public AppManager.BlockingOrigin isAuthorized() {
        return AppManager.BlockingOrigin.AUTHORIZED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // update competition data
        competition = new CompetitionProgress(sharedPrefs.getString("jsonResult", null));
        currentRound = competition.getRound(Game.currentGame.allPurposeParameter);
        // The toast text depends on whether any trials were used: zero trials gives one message,
        // and any other count gives the no-point message.
        if (isGameQuestionsFinished()) {
            answerView.setVisibility(View.VISIBLE);
            if (currentRound.getTrials() == 0) {
                Tools.showToastBackgroundWhite(this, getString(R.string.instructionEndQuizzle));
            } else {
                Tools.showToastBackgroundWhite(this, getString(R.string.instructionEndQuizzleNoPoint));
            }
        }
    }

    private void chooseGameLang(String lang) {
        Log.d(TAG, "chooseGameLang: lang:" + lang);
        // Maps the language code to an index: "fr" gives 0, "us" gives 1 and "it" gives 2. Any
        // other code leaves Game.language unchanged.
        switch (lang) {
            case "fr":
                Game.language = 0;
                break;
            case "us":
                Game.language = 1;
                break;
            case "it":
                Game.language = 2;
                break;
            default:
                break;
        }
    }

    @Override
    public void initializeGame() {

        // set language to device lang
        chooseGameLang(com.teltano.stimart.concours.utils.Tools.getDeviceLangFromLang(PreferenceManager.getDefaultSharedPreferences(this).getString("lang", null)));

        // Images are looked up in the app assets.
        imageLoader.setSearchInAssets(true);

        // update competition data
        competition = new CompetitionProgress(sharedPrefs.getString("jsonResult", null));
        currentRound = competition.getRound(Game.currentGame.allPurposeParameter);
        // If round is over, exit activity, because game has already been played entirely
        if (currentRound.getIsFinished()) {
            finish();
        } else {
            String roundState = currentRound.getRoundState();
            savedScoreKo = currentRound.getScoreWrong();
            savedScoreOk = currentRound.getScore();
            savedTrials = currentRound.getTrials();
            // The saved round state string is given to the game before loadGame runs with the
            // current level.
            game = new CompetitionGameQuizzle(this, roundState);
            game.loadGame(Game.currentGame.level);
            currentGameImage = game.currentQuizzle;  //this is to load the first image of the game

        }
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        super.onAnimationEnd(anim);
    }

    /*
     * On activity result from the end of game dialog, the result is sent back to here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
        // After a result comes back, the end instruction is shown again if all questions are
        // answered.
        if (isGameQuestionsFinished()) {
            Tools.showToastBackgroundWhite(this, getString(R.string.instructionEndQuizzle));
        }
    }


    private boolean isGameFinished() {
        // The round ends when all questions are answered and one of these holds: at least
        // NB_TRIALS_MAX trials across sessions, score4 equal to 1, or score3 above 0. For example,
        // 1 saved trial plus 2 current trials reaches 3, so the round is finished.
        return (isGameQuestionsFinished()
                && (
                getTrials() + savedTrials >= NB_TRIALS_MAX
                        // end game when no more trials available
                        || gameScore.getScore4() == 1
                        || gameScore.getScore3() > 0));
    }

    @Override
    protected boolean isGameQuestionsFinished() {
        return (nbrQuestions <= gameScore.getScore1() + savedScoreKo
                + gameScore.getScore2() + savedScoreOk);
    }

    private void saveGameInCompetition() {
        Log.d(TAG, "saveGame " + game);

        // Nothing is saved until a game with challenges exists.
        if (game != null && game.getChallenges() != null) {
            Log.d("finish", "score1 = " + gameScore.getScore1()
                    + ", savedScoreOk = " + savedScoreOk
                    + ", score2 = " + gameScore.getScore2()
                    + ", savedScoreKo=" + savedScoreKo);

            int saveNbGamesWon = gameScore.getScore1();
            int saveNbGamesLost = gameScore.getScore2();
            // A single trial in total with score4 equal to 1 counts as one extra win. For example,
            // score1 0 becomes a saved win count of 1.
            if (getTrials() + savedTrials == 1 && gameScore.getScore4() == 1) {
                saveNbGamesWon++;
            }
            // replaced -1 score by 0
            if (saveNbGamesWon < 0) {
                saveNbGamesWon = 0;
            }

            if (isGameFinished()) {
                currentRound.setFinished();
                currentRound.setRoundState("");
            } else if (gameScore.getScore1() + gameScore.getScore2() != 0) { // Hence, no state is saved for the first quizzle
                currentRound.setRoundState(game.board.getBoxesState());
            }

            currentRound.setRoundDetail(game.getChallenges());
            // Scores are stored as totals, this session's values plus those saved from earlier
            // sessions.
            currentRound.setScore(saveNbGamesWon + savedScoreOk, saveNbGamesLost + savedScoreKo);
            // Trials accumulate across sessions, which is what isGameFinished compares against
            // NB_TRIALS_MAX.
            currentRound.setTrials(getTrials() + savedTrials);

            // save competition in sp
            SharedPreferences.Editor spe = sharedPrefs.edit();
            // The whole competition is written back, so the next load from "jsonResult" includes
            // this round.
            spe.putString("jsonResult", competition.toJson().toString());
            spe.apply();
            synchroDataWithServer();
        }
    }

    @Override
    public void onSynchroFinish(int result) {}

    private void synchroDataWithServer() {

        // Synchronization happens only when online; otherwise the data stays in shared
        // preferences.
        if (Http.isOnline(this)) {
            SynchronizationData competitionMainSD = new SynchronizationData(this, sharedPrefs, "data");
            SynchronizationTask synchroTask = new SynchronizationTask(this, competitionMainSD, this, sharedPrefs);
            synchroTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void initScoreGamesSaver() {
    }

    /*
     * ACTIVITY LIFECYCLE METHODS
     */

    @Override
    public void onPause()
    {
        // note: save the quizzle json when we leave the app
        Log.d(TAG, "IN ON PAUSE");
        // The round is saved before the parent's pause handling runs.
        saveGameInCompetition();

        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // note: save the quizzle json and synchronize data when we destroy the app
        saveGameInCompetition();

        super.onDestroy();
    }

    @Override
    public void showDialogsAndSendResult(int dialogType) {
        Log.d(TAG, "dialogType : " +dialogType+" 1");
        // The play-again dialog closes this activity, and the parent handling still runs
        // afterwards.
        if (dialogType == DIALOG_PLAY_AGAIN) {
            // case where activity has to finish
            finish();
        }
        super.showDialogsAndSendResult(dialogType);

    }
}
