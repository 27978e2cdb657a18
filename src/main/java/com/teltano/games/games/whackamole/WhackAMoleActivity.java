package com.teltano.games.games.whackamole;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.WHACKAMOLE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class WhackAMoleActivity extends Activity {
}
