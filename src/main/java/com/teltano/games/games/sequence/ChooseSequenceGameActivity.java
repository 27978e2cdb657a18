package com.teltano.games.games.sequence;

import android.app.Activity;

/**
 * Placeholder: the game choice screen of Game.SEQUENCE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ChooseSequenceGameActivity extends Activity {
}
