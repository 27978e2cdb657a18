package com.teltano.games.games;

import android.app.Activity;

/**
 * Placeholder: the mode choice screen of Game.COLORFORM and Game.SHAPEBOX is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ChooseColorFormModeActivity extends Activity {
}
