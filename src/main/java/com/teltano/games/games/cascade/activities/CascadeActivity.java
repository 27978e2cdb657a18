package com.teltano.games.games.cascade.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.CASCADE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class CascadeActivity extends Activity {
}
