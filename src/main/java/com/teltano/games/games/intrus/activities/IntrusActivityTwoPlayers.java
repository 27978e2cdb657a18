/*
 * Runs the two-player intruder game from the local IntrusDatabase, with timer use and display read
 * from boolean resources. It also tints the two players' areas with a normal and a light shade of
 * the game colour.
 */
package com.teltano.games.games.intrus.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivityWithButtonsTwoPlayers;
import com.teltano.games.games.intrus.dao.IntrusDatabase;
import com.brimevel.tools.Tools;

public class IntrusActivityTwoPlayers extends GameActivityWithButtonsTwoPlayers {

    private static final String TAG = "IntrusActTwoPlayers";

    @Override
    public void onCreate(Bundle b) {
        // Returns before any setup, including super.onCreate, when doFinish is already set.
        if (doFinish) {
            return;
        }
        useTimer = Tools.isResourceTrue(this, R.string.intrus_chrono);
        showTimer = Tools.isResourceTrue(this, R.string.intrus_chrono_display);
        // This activity never uses the online provider; it always reads the local database in the
        // current language.
        challengeProvider = new IntrusDatabase(this, Game.language);
        super.onCreate(b);
    }

    @Override
    protected void initialize() {
        Log.d(TAG, "initialize");
        super.initialize();
        // Languages other than 0 and 1 keep the inherited title.
        if (Game.language == 0) {
            title.setText(R.string.whichisintruder);
        } else if (Game.language == 1) {
            title.setText(R.string.whichisintruder_other);
        }
    }

    @Override
    protected void setContentViewWithLayout() {
        // The inherited layout has to be set first, because the player1 and player2 areas are
        // looked up in it.
        super.setContentViewWithLayout();
        RelativeLayout player1Area = findViewById(R.id.player1);
        RelativeLayout player2Area = findViewById(R.id.player2);
        player1Area.setBackgroundColor(getResources().getColor(R.color.intrus_background));
        player2Area.setBackgroundColor(getResources().getColor(R.color.intrus_background_light));
    }
}
