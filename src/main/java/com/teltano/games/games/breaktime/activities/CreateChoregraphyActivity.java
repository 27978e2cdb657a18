package com.teltano.games.games.breaktime.activities;

import android.app.Activity;

/**
 * Placeholder: the choreography creation screen of Game.BREAK_TIME is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class CreateChoregraphyActivity extends Activity {
}
