package com.teltano.games.games.colorform.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.COLORFORM is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ColorFormActivity extends Activity {
}
