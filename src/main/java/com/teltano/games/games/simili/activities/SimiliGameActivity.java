package com.teltano.games.games.simili.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.SIMILI is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class SimiliGameActivity extends Activity {
}
