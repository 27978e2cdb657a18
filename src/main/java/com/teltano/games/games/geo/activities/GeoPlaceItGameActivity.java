/*
 * Runs a geography quiz where the player must touch the polygon on the map that matches the asked
 * location, with a limited number of tries per question. prepareNextQuestion loads each entry of
 * locationList in turn, and compareNames checks every pointed name against it. A right answer pays
 * money from incrementMoneyArray, and a wrong one spends a try through updateNbTries. The money
 * balance (nbRemainingClues) buys clues in displayClues. It is read from the stored game person
 * info with key 20 in initialize and written back under the same key in calculScore. initialize
 * reads NB_MONEY_MAX and NB_TRIES_BY_LEVEL, so setParametersByLevel must already have set them.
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

/**
 * This class takes care of the layout for the main page of the GeoPlaceItGameActivity.
 * It's used to check if you know where is the country they ask you to place.
 * You have to choose a polygon on the map.
 * <p>
 * You can ask for a hint as many as you have money.
 * You earn money each time you find the right polygon.
 * More you find it fast more you earn.
 * The number of tries to find the right polygon depends on the level.
 */
public class GeoPlaceItGameActivity extends GeoGameActivity implements View.OnClickListener{

    private static final String TAG = "GeoGameActivity";


    //UI
    private Button btnClue;
    private Button btnNextLocation;
    private Button btnShowResult;
    protected LinearLayout gameLinearLayout;
    protected TextView textViewNbClue;

    //Clues
    private ArrayList<Clue> clues;
    private ClueDialog clueDialog;
    protected LinearLayout linearLayoutClues;
    protected TextView tvNbTries;
    private int NB_MONEY_MAX;
    /**
     * Indexed by the number of tries already used, NB_TRIES_BY_LEVEL - nbTries. nbTries never
     * drops below 1 on a right answer, so the highest index at level 1 is 4, inside the six
     * entries.
     */
    int[] incrementMoneyArray;      //Incremente the money reward according to the number of try
    protected int nbSpentClues;               //Number of HELPS spent
    /**
     * Holds the player's money balance, not a count of clues; updateHelpPoints shows it as " x N".
     */
    protected int nbRemainingClues;
    int gpiId;

    /**
     * Counts every comparison, right or wrong, and is reported in the score.
     */
    private int nbTotalTries = 0;

    @Override
    protected void prepareNextQuestion() {
        refreshWrongPolygonsColor();

        // Once past the last location, the buttons and map touch are all disabled so no input can
        // arrive while the final dialogs are shown.
        if(currentLocationNum >= locationList.length) {
            btnClue.setEnabled(false);
            btnShowResult.setEnabled(false);
            btnNextLocation.setEnabled(false);
            isMapTouchEnabled = false;
            showDialogsAndSendResult(0);
        } else {
            // Cleared so that displayClues loads the clues of the new location the first time help
            // is asked for it.
            clues = null;
            currentLocation = locationList[currentLocationNum];
            // Tries are reset for each question rather than carried over.
            nbTries = NB_TRIES_BY_LEVEL;
            tvNbTries.setText(getResources().getQuantityString(R.plurals.triesAvailable, nbTries, nbTries));
            btnNextLocation.setEnabled(true);
            linearLayoutClues.removeAllViews(); //To Empty list of clues

            gameLinearLayout.removeAllViews(); //remove the layout from the previous question.

            //add the new question.
            gameLinearLayout.addView(questionViewProvider.getQuestionLayout(currentLocation, Game.currentGame.level));

            btnClue.setEnabled(true);
            btnClue.setVisibility(View.VISIBLE);
            btnShowResult.setEnabled(true);
            btnNextLocation.setEnabled(true);
            isMapTouchEnabled = true;

            //puts his number of tries left if necessary
            setRemaining();
        }
    }

    @Override
    protected boolean compareNames(String pointedLocation) {
        Log.i(TAG, "pointedLocation : " + pointedLocation);
        Log.i(TAG, "currentLocation : " + currentLocation.getName());

        // Incremented before the comparison, so a right answer counts as a try too.
        nbTotalTries++;
        if (pointedLocation.equalsIgnoreCase(currentLocation.getName())) {
            nbRightAnswers++;

            //gives out money
            nbRemainingClues += incrementMoneyArray[NB_TRIES_BY_LEVEL - nbTries];
            //Refresh points
            updateHelpPoints();
            String toastMessage;
            // The earned amount is added to the message only when the reward is positive.
            if(incrementMoneyArray[NB_TRIES_BY_LEVEL - nbTries] > 0) {
                toastMessage = getString(R.string.good_answer_show_money, currentLocation.getName()) +
                        getResources().getQuantityString(R.plurals.pepette_plurals,
                                incrementMoneyArray[NB_TRIES_BY_LEVEL - nbTries],
                                incrementMoneyArray[NB_TRIES_BY_LEVEL - nbTries]);
            } else {
                toastMessage = getString(R.string.good_answer, currentLocation.getName());
            }
            showToastAndGoToNextQuestion(toastMessage, true);

            return true;
        } else {

            Log.d(TAG, "currentLocation1 : " + pointedLocation);

            Log.d(TAG, "currentLocation2 : " + getString(R.string.bad_response_try_again));

            Tools.showToastBackgroundWhite(this, pointedLocation + ", " + getString(R.string.bad_response_try_again));
            // A wrong answer keeps the same question open unless it used the last try.
            updateNbTries();
            return false;
        }
    }

    public void updateNbTries() {

        Log.d("updatenumbertries", Integer.toString(nbTries));

        // A count of 1 means the wrong answer just given used the last try. The count is not
        // lowered to 0; instead the answer is revealed and the question ends as wrong.
        if (nbTries == 1) {

            if(toast != null) {
                toast.cancel();
            }
            // Passes false because showToastAndGoToNextQuestion below already moves on; passing
            // true would advance twice.
            showResult(false);

            String toastMessage = getString(R.string.no_more_tries, currentLocation.getName());

            showToastAndGoToNextQuestion(toastMessage, false);

            isMapTouchEnabled = false;


        } else {
            nbTries--;
            tvNbTries.setText(getResources().getQuantityString(R.plurals.triesAvailable, nbTries, nbTries));

        }
    }

    /**
     * Sets the layout for the game activity
     */
    @Override
    protected void setLayout() {
        setContentView(R.layout.game_geo_placeit_layout);
    }

    @Override
    protected void showToastAndGoToNextQuestion(String toastMessage, boolean goodAnswer) {
        // Every input is disabled before the parent moves on, so no click or touch can be handled
        // during the transition.
        isMapTouchEnabled = false;
        btnClue.setEnabled(false);
        btnShowResult.setEnabled(false);
        btnNextLocation.setEnabled(false);
        super.showToastAndGoToNextQuestion(toastMessage, goodAnswer);
    }



    /**
     * Sets the Nb of question of the game according to the level choosen
     */
    @Override
    protected void setParametersByLevel(int level) {

        NB_QUESTIONS = 10;

        // Any level other than 1, 2 or 3 leaves NB_MONEY_MAX and NB_TRIES_BY_LEVEL at their
        // previous values.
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

        //Gives more rewards when the right answer is found with fewer tries
        incrementMoneyArray = new int[]{7, 4, 3, 2, 1, 1};
    }

    @Override
    protected void setLayoutTitle() {
        TextView title = findViewById(R.id.title_textView);
        // The title string resource name is built from gameMap, so a string with that name must
        // exist; otherwise getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        String tag = "place_on_the_map_" + gameMap;
        Log.d(TAG, "identifier : " + tag + ", packageName : " + getPackageName());
        int id = getResources().getIdentifier(tag, "string",
                getPackageName());
        String text = getResources().getString(id);
        title.setText(text);
    }

    /**
     * Initializes the views, the player's money and the clues,
     * then the rest of the game
     */
    @Override
    public void initialize() {

        btnClue = findViewById(R.id.buttonNeedHelp);
        btnNextLocation = findViewById(R.id.buttonNextCountry);
        btnShowResult = findViewById(R.id.buttonShowResponse);
        textViewNbClue = findViewById(R.id.textNbOfClue);
        tvNbTries = findViewById(R.id.nb_tries);
        gameLinearLayout = findViewById(R.id.gameLinearLayout);
        linearLayoutClues = findViewById(R.id.linearLayoutClues);

        // Starting balance when nothing is stored; setMoneyEarnedByPlayer replaces it with the
        // saved balance if a record exists.
        nbRemainingClues = NB_MONEY_MAX;
        // Sized to the number of tries per question, which is why NB_TRIES_BY_LEVEL must be set
        // before this call.
        wrongPolygons = new CustomPolygon[NB_TRIES_BY_LEVEL];

        //Initialise le nombre d'indice restant
        setMoneyEarnedByPlayer();
        updateHelpPoints();
        Clue.setCluesNamesAndCosts(getResources(), gameMap, getPackageName());

        super.initialize();
    }

    /**
     * Colors the correct polygon. With nextQuestion true (the show-answer button), it also counts
     * a shown result and advances the question as not answered right.
     */
    protected void showResult(boolean nextQuestion) {
        Log.d(TAG, "currentLocation.getId()" + currentLocation.getId());
        CustomPolygon resultPolygon = polygonHash.get(currentLocation.getName());
        Log.d(TAG, "resultPolygon : " + resultPolygon.getTitle());
        resultPolygon.showResultColor();
        if (nextQuestion) {
            nbShownResult++;
            goToNextQuestion(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonNeedHelp) {
            displayClues();
        } else if (id == R.id.buttonNextCountry) {
            goToNextQuestion(false);
        } else if (id == R.id.buttonShowResponse) {
            showResult(true);
        }
    }

    private void displayClues() {
        // A balance of zero or less opens no dialog, only a message.
        if(nbRemainingClues > 0){
            if (clues == null) {
                // The database is opened only for this query and closed right after.
                GeoDatabase gd = new GeoDatabase(this);
                clues = gd.getClues(Game.currentGame.level, currentLocation.getId(), AppManager.getAppManager().getLang());
                gd.close();
            }

            // The dialog and its buy listener are created once and then reused with the current
            // clue list. The listener reads the clues field, so it always acts on the current
            // location's list.
            if(clueDialog == null) {

                int cDialogsColorBackgroundId = Tools.isResourceTrue(this, R.string.colorize_game_dialogs_backgrounds)
                        ? Game.currentGame.colorGameBackgroundId : 0;
                clueDialog = new ClueDialog(this, clues,
                        cDialogsColorBackgroundId,
                        R.drawable.background_button_geo,
                        R.string.buy_clue);
                clueDialog.show();
                clueDialog.buttonYes.setOnClickListener(view -> {
                    // A lastPosition of 0 or more means the player selected a clue in the list.
                    if (clueDialog.adapter != null && clueDialog.adapter.lastPosition >= 0){

                        Clue selectedClue = clues.get(clueDialog.adapter.lastPosition);

                        //We buy the selected clue only if the player has enough money
                        if(nbRemainingClues - selectedClue.getCost() >= 0) {
                            nbRemainingClues -= selectedClue.getCost();
                            nbSpentClues++;
                            TextView clueTV = buildClueTextView(selectedClue.getClue());

                            linearLayoutClues.addView(clueTV);
                            updateHelpPoints();
                            clueDialog.adapter.lastView.setBackgroundResource(R.drawable.background_round_geo_xlight);

                            // A clue with a single value is taken out of the list. A clue with
                            // several values gives up its last one, so buying it again reveals
                            // another value.
                            if(selectedClue.hasUniqueValue()){
                                clues.remove(selectedClue);
                            } else {
                                selectedClue.removeLastMultipleValue();
                            }

                        } else{

                            if(toast != null ){
                                toast.cancel();
                            }
                            if (clueDialog.adapter.lastView!=null) {
                                clueDialog.adapter.lastView.setBackgroundResource(R.drawable.background_round_geo_xlight);
                            }

                            toast = Tools.showToastBackgroundWhite(this, getString(R.string.need_pepette));

                        }
                        // The dialog closes after a purchase or a refusal, but stays open when
                        // nothing is selected.
                        clueDialog.dismiss();
                    } else {
                        Tools.showToastBackgroundWhite(this,getString(R.string.select_a_clue));
                    }
                });
            } else {
                // Refreshes the reused dialog with the list left after earlier purchases, or with
                // the new location's list.
                clueDialog.resetClues(clues);
                clueDialog.show();
            }
        } else {
            if(toast != null ){
                toast.cancel();
            }
            toast = Tools.showToastBackgroundWhite(this, getString(R.string.no_pepette));
        }
    }

    private TextView buildClueTextView(String clue){
        TextView clueTV = new TextView(this);
        clueTV.setText(clue);
        clueTV.setTextColor(ContextCompat.getColor(this, R.color.geo_clue_text_color));
        clueTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clue_text_size));
        clueTV.setGravity(Gravity.CENTER);
        clueTV.setTypeface(null, Typeface.BOLD_ITALIC);
        return clueTV;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(clueDialog != null) {
            clueDialog.cancel();
            clueDialog = null;
        }
        if (map != null) {
            map.removeAllViews();
            map = null;
        }
        if (toast != null) {
            toast.cancel();
        }
    }

    public void setMoneyEarnedByPlayer(){
        // -1 marks that no stored record was found, and it is passed as is when the balance is
        // saved in calculScore.
        gpiId = -1;
        extractor.open();
        GamePersonInfo gpi = extractor.getGamePersonInfos(Person.currentPerson, 20);
        extractor.close();

        if(gpi != null) {
            gpiId = gpi.getId();
            // The stored balance is kept as text in info1; a value that is not a number makes
            // parseInt throw NumberFormatException.
            nbRemainingClues = Integer.parseInt(gpi.getInfo1());
        }
    }

    private void updateHelpPoints(){
        String str = " x " + nbRemainingClues;
        textViewNbClue.setText(str);
    }

    @Override
    public void calculScore() {
        super.calculScore();
        extractor.open();
        // Saves the remaining money so the next game starts from this balance.
        extractor.setGamePersonInfos(
                gpiId, Person.currentPerson, 20,
                0, String.valueOf(nbRemainingClues), null);
        extractor.close();

        // Records the right, wrong, total-try, shown-result and clue counts for this game.
        gameScore.setScores(nbRightAnswers, nbWrongAnswers, nbTotalTries, nbShownResult, nbSpentClues, -1);
        gameScore.setExtraData(gameMap);

        Log.d(TAG, "calculScore : " + gameScore.toString());

        gameParams.setAnswers(nbRightAnswers, nbWrongAnswers);
        gameParams.setClues(nbSpentClues);
    }
}
