/*
 * Runs a map quiz in which the player taps the polygon of each location in turn. compareNames
 * checks a tap, rewards a correct one from incrementMoneyArray, and on a miss spends a try through
 * updateNbTries. A balance, nbRemainingClues, starts from NB_MONEY_MAX or from a stored per-person
 * record. Correct answers raise it, and buying clues in the dialog lowers it. calculScore saves
 * the balance back to that record. initialize reads NB_MONEY_MAX and NB_TRIES_BY_LEVEL, so
 * setParametersByLevel has to run before it.
 */
package com.teltano.games.games.geo.activities;

import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.geo.dao.GeoDatabase;
import com.teltano.games.games.geo.models.Clue;
import com.teltano.games.games.geo.models.ClueDialog;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.brimevel.platform.AppManager;
import com.brimevel.tools.Tools;

import java.util.ArrayList;

public class GeoLocateItGameActivity extends GeoGameActivity implements View.OnClickListener {

    private static final String TAG = "GeoGameActivity";

    private int NB_MONEY_MAX;
    /**
     * This counts every compared tap, right or wrong, and is reported in the score.
     */
    private int nbTotalTries = 0;

    private Button btnClue, btnNextLocation, btnShowResult;
    protected LinearLayout gameLinearLayout, linearLayoutClues;
    protected TextView tvNbTries, textViewNbClue;

    /**
     * This is the clue balance. It is shown by updateHelpPoints and saved in calculScore.
     */
    protected int nbRemainingClues;
    protected int nbSpentClues;

    /**
     * This is set to null for each new question, so that displayClues reloads the clues for the
     * current location.
     */
    private ArrayList<Clue> clues;

   /**
    * The index is the number of tries used before the correct tap.
    */
   int[] incrementMoneyArray;
   private ClueDialog clueDialog;
   int gpiId;

    @Override
    protected void prepareNextQuestion() {
        refreshWrongPolygonsColor();

        // Once every location has been asked, all inputs are locked and the result is sent.
        if (currentLocationNum >= locationList.length) {
            btnClue.setEnabled(false);
            btnShowResult.setEnabled(false);
            btnNextLocation.setEnabled(false);
            isMapTouchEnabled = false;
            showDialogsAndSendResult(0);
        } else {
            clues = null;
            currentLocation = locationList[currentLocationNum];

            // Each location gets the full number of tries for the level.
            nbTries = NB_TRIES_BY_LEVEL;
            tvNbTries.setText(getResources().getQuantityString(R.plurals.triesAvailable, nbTries, nbTries));

            btnNextLocation.setEnabled(true);
            linearLayoutClues.removeAllViews();
            gameLinearLayout.removeAllViews();
            gameLinearLayout.addView(questionViewProvider.getQuestionLayout(currentLocation, Game.currentGame.level));
            btnClue.setEnabled(true);
            btnClue.setVisibility(View.VISIBLE);
            btnShowResult.setEnabled(true);
            btnNextLocation.setEnabled(true);
            isMapTouchEnabled = true;
            setRemaining();
        }
    }

    @Override
    protected boolean compareNames(String pointedName) {
        Log.i(TAG, "pointedLocation : " + pointedName);
        Log.i(TAG, "currentLocation : " + currentLocation.getName());
        nbTotalTries ++;
            if (pointedName.equalsIgnoreCase(currentLocation.getName())){
                nbRightAnswers++;

                //Update the money of the user at this level
                nbRemainingClues += incrementMoneyArray[NB_TRIES_BY_LEVEL - nbTries];
                updateHelpPoints();
                // A positive reward chooses the message that also states the amount earned.
                if (incrementMoneyArray[NB_TRIES_BY_LEVEL - nbTries] > 0) {
                    showToastAndGoToNextQuestion(getString(R.string.good_answer_show_money, currentLocation.getName()) + getResources().getQuantityString(R.plurals.pepette_plurals, incrementMoneyArray[NB_TRIES_BY_LEVEL - nbTries]
                            , incrementMoneyArray[NB_TRIES_BY_LEVEL - nbTries]), true);

                } else {
                    showToastAndGoToNextQuestion(getString(R.string.good_answer, currentLocation.getName()), true);
                }

                return true;
            }
            else{
                Log.d(TAG, "currentLocation1 : " + pointedName);
                Log.d(TAG, "currentLocation2 : " + getString(R.string.bad_response_try_again));
                Tools.showToastBackgroundWhite(this, pointedName + ", " + getString(R.string.bad_response_try_again));
                updateNbTries();
                return false;
            }
    }

    public void updateNbTries(){
        Log.d("updatenumbertries", Integer.toString(nbTries));

        // On the last try the count is not lowered. Instead the answer is revealed, map taps are
        // blocked, and the toast moves on without counting a shown result twice.
        if (nbTries == 1) {
            if (toast != null)
                toast.cancel();

            showResult(false); // show the result but don't switch to the next country
            showToastAndGoToNextQuestion(getString(R.string.no_more_tries, currentLocation.getName()), false);
            isMapTouchEnabled = false;
        }
        else {
            nbTries--;
            tvNbTries.setText(getResources().getQuantityString(R.plurals.triesAvailable, nbTries, nbTries));
        }
    }


    @Override
    protected void setLayout() {
        setContentView(R.layout.game_geo_placeit_layout);
    }

    @Override
    protected void showToastAndGoToNextQuestion(String msg, boolean goToNextQuestion) {
        // Inputs are locked before delegating, so no tap or button acts while the toast is up.
        // prepareNextQuestion turns them back on.
        isMapTouchEnabled = false;
        btnClue.setEnabled(false);
        btnShowResult.setEnabled(false);
        btnNextLocation.setEnabled(false);
        super.showToastAndGoToNextQuestion(msg, goToNextQuestion);
    }

    @Override
    protected void setParametersByLevel(int level) {
        NB_QUESTIONS = 10;
        // A level outside 1 to 3 leaves the balance cap and the tries count unchanged.
        switch (level) {
            case 1:
                NB_MONEY_MAX = 30;
                NB_TRIES_BY_LEVEL = 5;
                break;
            case 2:
                NB_MONEY_MAX = 20;
                NB_TRIES_BY_LEVEL = 4;
                break;
            case 3:
                NB_MONEY_MAX = 20;
                NB_TRIES_BY_LEVEL = 3;
                break;
        }
        // The array has six entries, which covers the five tries of level 1 (index 0 to 4).
        incrementMoneyArray = new int[]{7, 4, 3, 2, 1, 1};
    }


    @Override
    protected void setLayoutTitle() {
        TextView tvTitle = findViewById(R.id.title_textView);
        Log.d(TAG, "identifier : " + "place_on_the_map_" + gameMap + ", packageName : " + getPackageName());
        // The string resource name is built from gameMap. If no resource has that name,
        // getIdentifier returns 0 and getString throws Resources.NotFoundException.
        tvTitle.setText(this.getResources().getString(this.getResources().getIdentifier("place_on_the_map_" + gameMap, "string", getPackageName())));
    }

    @Override
    public void initialize() {
        btnClue = findViewById(R.id.buttonNeedHelp);
        btnNextLocation = findViewById(R.id.buttonNextCountry);
        btnShowResult = findViewById(R.id.buttonShowResponse);

        textViewNbClue = findViewById(R.id.textNbOfClue);
        tvNbTries = findViewById(R.id.nb_tries);
        gameLinearLayout = findViewById(R.id.gameLinearLayout);
        linearLayoutClues = findViewById(R.id.linearLayoutClues);

        // The level's cap is only the default. setMoneyEarnedByPlayer replaces it when a stored
        // balance exists.
        nbRemainingClues = NB_MONEY_MAX;
        // One slot is reserved for each possible wrong tap on a question.
        wrongPolygons = new GeoGameActivity.CustomPolygon[NB_TRIES_BY_LEVEL];

        setMoneyEarnedByPlayer();
        updateHelpPoints();
        // Clue names and costs are set before super.initialize runs.
        Clue.setCluesNamesAndCosts(getResources(), gameMap, this.getPackageName());

        super.initialize();
    }

    protected void showResult(boolean goToNextQuestion) {
        Log.d(TAG, "currentLocation.getId()" + currentLocation.getId());
        GeoGameActivity.CustomPolygon resultPolygon = polygonHash.get(currentLocation.getName());
        Log.d(TAG, "resultPolygon : " + resultPolygon.getTitle());
        resultPolygon.showResultColor();
        // This counts reveals for the score.
        nbShownResult++;
        if (goToNextQuestion)
            goToNextQuestion(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonNeedHelp) {
            displayClues();
        } else if (id == R.id.buttonNextCountry) {
            goToNextQuestion(false);
        } else if (id == R.id.buttonShowResponse) {
            showResult(true);
        }
    }

    private void displayClues() {
        if (nbRemainingClues > 0) {
            // Clues are fetched once per question, for the current level, location and app
            // language.
            if (clues == null) { //get clues if the question has just started.
                GeoDatabase geoDatabase = new GeoDatabase(this);
                clues = geoDatabase.getClues(Game.currentGame.level, currentLocation.getId(), AppManager.getAppManager().getLang());
                geoDatabase.close();
            }

            // The dialog is built once and reused: later calls refill it through resetClues, which
            // keeps the single listener attached below.
            if (clueDialog == null) {
                int bgId = Tools.isResourceTrue(this, R.string.colorize_game_dialogs_backgrounds) ? Game.currentGame.colorGameBackgroundId : 0;
                clueDialog = new ClueDialog(this, clues, bgId, R.drawable.background_button_geo, R.string.buy_clue);
                clueDialog.show();

                clueDialog.buttonYes.setOnClickListener((View view) -> {
                    // A negative lastPosition means no clue is selected yet.
                    if (clueDialog.adapter == null || clueDialog.adapter.lastPosition < 0){
                        Tools.showToastBackgroundWhite(this, getString(R.string.select_a_clue));
                    }
                    else{
                        Clue clue = clues.get(clueDialog.adapter.lastPosition);
                        //check if the player has enough pepettes
                        if ((nbRemainingClues - clue.getCost()) >= 0){
                            nbRemainingClues -= clue.getCost();
                            nbSpentClues += clue.getCost();
                            TextView tv = buildClueTextView(clue.getClue());
                            linearLayoutClues.addView(tv);
                            updateHelpPoints();
                            clueDialog.adapter.lastView.setBackgroundResource(R.drawable.background_round_geo_xlight);
                            // A clue with a single value is removed from the list. A clue with
                            // several values only drops its last value, so it can be bought again.
                            if (clue.hasUniqueValue()) {
                                clues.remove(clue);
                            }
                            else {
                                clue.removeLastMultipleValue();
                            }
                        }
                        else{
                            if (toast != null)
                                toast.cancel();
                            if (clueDialog.adapter.lastView != null)
                                clueDialog.adapter.lastView.setBackgroundResource(R.drawable.background_round_geo_xlight);
                            toast = Tools.showToastBackgroundWhite(this, getString(R.string.need_pepette));
                        }
                        clueDialog.dismiss();
                    }

                });
            }
            else {
                clueDialog.resetClues(clues);
                clueDialog.show();
            }
        }
        else{
            if (toast != null) toast.cancel();
            toast = Tools.showToastBackgroundWhite(this, getString(R.string.no_pepette));
    }

    }

    private TextView buildClueTextView(String text){
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(this, R.color.geo_clue_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clue_text_size));
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD_ITALIC);
        return tv;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog, map views and toast are released so they do not outlive the activity.
        if (clueDialog != null){
            clueDialog.cancel();
            clueDialog = null;
        }

        if (map != null) {
            map.removeAllViews();
            map = null;
        }
        if (toast != null) toast.cancel();
    }
    public void setMoneyEarnedByPlayer() {
        // -1 marks that no stored record exists. It is passed as-is to setGamePersonInfos in
        // calculScore.
        gpiId = -1;
        extractor.open();
        GamePersonInfo gpi = extractor.getGamePersonInfos(Person.currentPerson, 20); // 20: geo info game id
        extractor.close();

        if (gpi != null){
            gpiId = gpi.getId();
            // The balance is stored as text in info1 and parsed back. A non-numeric value would
            // throw NumberFormatException.
            nbRemainingClues = Integer.parseInt(gpi.getInfo1());
        }
    }

    private void updateHelpPoints(){
        String s = " x " + nbRemainingClues;
        textViewNbClue.setText(s);
    }

    @Override
    public void calculScore() {
        super.calculScore();
        //save the amount of money earned by the player to do not loose them when game is over
        extractor.open();
        // The balance is saved before the score is filled in, so money earned carries over to the
        // next game.
        extractor.setGamePersonInfos(gpiId, Person.currentPerson, 20, 0, String.valueOf(nbRemainingClues), null);
        extractor.close();

        // The score holds six values, in this order: right answers, wrong answers, total tries,
        // shown results, money spent on clues, and the game's parameter.
        gameScore.setScores(nbRightAnswers,
                            nbWrongAnswers,
                            nbTotalTries,
                            nbShownResult,
                            nbSpentClues,
                            Game.currentGame.allPurposeParameter);

        gameScore.setExtraData(gameMap);
    }
}
