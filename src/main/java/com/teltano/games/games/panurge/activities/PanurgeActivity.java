package com.teltano.games.games.panurge.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.PANURGE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class PanurgeActivity extends Activity {

    // Play modes, stored as the result's extra data (the statistics' categories).
    public static final String PLAY_MODE_QUICK = "quick";
    public static final String PLAY_MODE_CAREFUL = "careful";
}
