package com.teltano.games.games.colormind;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.COLORMIND is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ColorMindActivity extends Activity {
}
