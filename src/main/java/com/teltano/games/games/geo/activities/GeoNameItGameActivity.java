package com.teltano.games.games.geo.activities;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.geo.dao.GeoDatabase;
import com.teltano.stimart.utils.SoundsManager;
import com.brimevel.platform.AppManager;
import com.brimevel.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * This class takes care of the layout for the main page of the GeoNameItGameActivity.
 * It's used check if you know the name of the country shown.
 * The map shows a polygon of a country and with it you have 4 alternatives.
 * You have to choose the right one.
 */
public class GeoNameItGameActivity extends GeoGameActivity {

    private static final String TAG = "GeoGameActivity";

    //false once the activity is destroyed, the map is then no longer redrawn
    private boolean isAlive;

    //UI
    //buttons on the right of the screen
    private Button[] buttonsRow;
    private int nbOfAnswers;

    //Database
    private GeoDatabase geoDatabase;

    //wrong answers shown on the buttons
    private ArrayList<String> otherAnswers;

    //which depth of answers will be shown on the level
    int depth;

    private int lastPosition;

    @Override
    protected void prepareNextQuestion() {

        // Clears the right or wrong tint left on the buttons by the previous answer.
        int i = 0;
        for (i = 0; i < buttonsRow.length; i++) {
            buttonsRow[i].setTextColor(getResources().getColor(R.color.black));
            buttonsRow[i].getBackground().clearColorFilter();
            buttonsRow[i].setEnabled(true);
        }

        if (currentLocationNum < locationList.length) {
            Log.d("location num", Integer.toString(currentLocationNum));

            currentLocation = locationList[currentLocationNum];
            // Must run before displayAnswers, which reads otherAnswers.
            generateAnswerAlternate(currentLocation.getName());

            lastPosition = displayAnswers(lastPosition);

            for (int j = 0; j < buttonsRow.length; j++) {
                buttonsRow[j].setEnabled(true);
            }

            //puts the new location in yellow
            color(currentLocation.getName(), -470383);

            //puts his number of tries left if necessary
            setRemaining();
        } else {

            // Every location has been asked, so the game ends.
            showDialogsAndSendResult(0);

        }
    }

    /**
     * Sets the layout for the game activity
     */
    @Override
    protected void setLayout() {
        setContentView(R.layout.game_geo_nameit_activity_layout);
    }

    @Override
    protected boolean compareNames(String pointedLocation) {

        Log.i(TAG, "pointedLocation : pointed " + pointedLocation);
        Log.i(TAG, "currentLocation : " + currentLocation.getName());

        if (pointedLocation.equalsIgnoreCase(currentLocation.getName())) {
            nbRightAnswers++;

            //puts the polygon in green
            color(currentLocation.getName(), COLOR_RIGHT);

            String toastMessage = getString(R.string.good_answer, currentLocation.getName());
            showToastAndGoToNextQuestion(toastMessage, true);

            //puts the polygon in beige which is used to show that it is a right answer
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // currentLocation is read when this runs, not when it is posted. The reset
                    // therefore hits whatever location is current 5 ms before
                    // duration_geo_next_location ends.
                    color(currentLocation.getName(), COLOR_DEFAULT);
                }
            }, getResources().getInteger(R.integer.duration_geo_next_location) - 5);

            return true;
        } else {
            //puts the question location in green and the wrongly pointed location in red
            color(currentLocation.getName(), COLOR_RIGHT);

            // The pressed button's text is used as a key, so every alternative name must be a key
            // of polygonHash or this throws.
            color(polygonHash.get(pointedLocation).getTitle(), COLOR_WRONG);

            for (int i = 0; i < nbOfAnswers; i++) {
                if (buttonsRow[i].getText().toString().equals(currentLocation.getName())) {
                    buttonsRow[i].getBackground().setColorFilter(getResources().getColor(R.color.buttons_right), PorterDuff.Mode.SRC_ATOP);
                    buttonsRow[i].setTextColor(getResources().getColor(R.color.white));
                }
            }

            String toastMessage = getString(R.string.wrong_answer_geo,
                    currentLocation.getName());
            showToastAndGoToNextQuestion(toastMessage, false);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pointedLocation is captured when posting, but currentLocation is read only
                    // when this runs.
                    color(currentLocation.getName(), COLOR_DEFAULT);
                    color(polygonHash.get(pointedLocation).getTitle(), COLOR_DEFAULT);
                }
            }, getResources().getInteger(R.integer.duration_geo_next_location) - 5);

            Log.d("Color Red", currentLocation.getName());
            return false;
        }
    }

    /**
     * Sets the Nb of question of the game according to the level choosen
     */
    @Override
    protected void setParametersByLevel(int level) {

        // The level is ignored: there are always 10 questions with a single try each.
        NB_QUESTIONS = 10;
        NB_TRIES_BY_LEVEL = 1;
    }


    @Override
    protected void setLayoutTitle() {
        TextView title = findViewById(R.id.title_textView);
        String tag = "name_on_the_map_" + gameMap;
        Log.d(TAG, "identifier : " + tag + ", packageName : " + getPackageName());
        // getIdentifier returns 0 when no string matches the gameMap suffix, and getString(0) then
        // throws Resources.NotFoundException.
        int id = getResources().getIdentifier(tag, "string",
                getPackageName());
        String text = getResources().getString(id);
        title.setText(text);
    }

    /**
     * Initializes the answer buttons and the database,
     * then the rest of the game
     */
    @Override
    public void initialize() {

        // The level is 1-based, so level 1 reads the first entry of the depth array; a level
        // beyond the array throws.
        depth = Tools.intResourceArray(this, R.string.depth)[Game.currentGame.level - 1];

        polygonHash = new HashMap<>();

        int[] buttonsIds = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4};

        isAlive = true;

        //initialisation and affectation of the buttons
        nbOfAnswers = 4;
        buttonsRow = new Button[nbOfAnswers];

        // Starts outside 0..nbOfAnswers-1 so the first call to displayAnswers accepts any
        // position.
        lastPosition = nbOfAnswers + 1;

        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp50);
        for (int i = 0; i < nbOfAnswers; i++) {
            buttonsRow[i] = findViewById(buttonsIds[i]);

            buttonsRow[i].setPadding(horizontalPadding, 0, horizontalPadding, 0);
            final int finalI = i;
            buttonsRow[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All buttons are disabled before judging, so a second tap cannot answer the
                    // same question again. prepareNextQuestion enables them again.
                    for (int k = 0; k < nbOfAnswers; k++) {
                        buttonsRow[k].setEnabled(false);
                    }

                    if (compareNames(buttonsRow[finalI].getText().toString())) {
                        SoundsManager.getInstance().playSoundForCorrectAnswer();
                        buttonsRow[finalI].getBackground().setColorFilter(getResources().getColor(R.color.buttons_right), PorterDuff.Mode.SRC_ATOP);
                        buttonsRow[finalI].setTextColor(getResources().getColor(R.color.white));
                    } else {
                        SoundsManager.getInstance().playSoundForWrongAnswer();
                        buttonsRow[finalI].getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                        buttonsRow[finalI].setTextColor(getResources().getColor(R.color.white));
                    }

                }
            });
        }

        //initialisation de la base de donnée
        geoDatabase = new GeoDatabase(this);

        // Kept last so the buttons, polygonHash and geoDatabase exist before the base setup goes
        // on.
        super.initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Color resets posted by compareNames can still run after destruction. With isAlive false,
        // color() skips the map, which is null from here on.
        isAlive = false;
        if (map != null) {
            map.removeAllViews();
            map = null;
        }
        if (toast != null) {
            toast.cancel();
        }
        if (geoDatabase != null) {
            geoDatabase.close();
        }
    }

    /**
     * Puts the proper polygon map the proper color
     */
    private void color(String nameToColor, int colorToUse) {
        // nameToColor must be a key of polygonHash, since both the log and setColor dereference
        // it. The polygon's color still changes when the map is no longer redrawn.
        Log.d("Polygon", nameToColor);
        Log.d("Polygon", polygonHash.get(nameToColor).getTitle());

        polygonHash.get(nameToColor).setColor(colorToUse);
        if (isAlive) {
            map.removeAllViews();
            map.getOverlays().add(polygonHash.get(nameToColor));
            map.invalidate();
        }
    }

    /**
     * Generates 3 names different from the current country
     */
    public void generateAnswerAlternate(String locationName) {
        // Asks for nbOfAnswers - 1 names, one for each button that does not hold the right answer.
        otherAnswers = geoDatabase.generateAlternatives(nbOfAnswers - 1, depth, locationName, AppManager.getAppManager().getLang(), gameMap);
    }

    /**
     * Displays the names of the wrong answers and picks a position for the real answer
     *
     * @return The position of the right answer
     */
    public int displayAnswers(int lPosition) {
        // The right answer's button is drawn again until it differs from lPosition, so the answer
        // never sits on the same button twice in a row. With nbOfAnswers of 1 and lPosition 0,
        // this loop would never end.
        int position = lPosition;

        Random generator = new Random();

        while (position == lPosition) {
            //generate the real answer position
            position = generator.nextInt(nbOfAnswers);
        }

        //insert position
        buttonsRow[position].setText(currentLocation.getName());

        //insert the wrong answers
        for (int j = 0, inc = 0; j < nbOfAnswers; j++, inc++) {
            // inc walks otherAnswers while j walks the buttons, and inc is held back on the
            // answer's button. Example: position 2 gives buttons 0, 1 and 3 the names at indexes
            // 0, 1 and 2, so otherAnswers needs at least nbOfAnswers - 1 entries.
            if (j != position) {
                buttonsRow[j].setText(otherAnswers.get(inc));
            } else {
                inc--;
            }
        }

        return position;
    }

    @Override
    public void calculScore() {
        super.calculScore();
        // Records which map was played along with the score.
        gameScore.setExtraData(gameMap);
        Log.d(TAG, "calculScore : " + gameScore.toString());
    }
}
