package com.teltano.games.games.calculus.activities;

import android.app.Activity;

/**
 * Placeholder: the mode choice screen of Game.CALCULUS is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ChooseModeActivity extends Activity {
}
