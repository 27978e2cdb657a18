package com.teltano.games.games.shapebox.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.SHAPEBOX is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ShapeBoxActivity extends Activity {
}
