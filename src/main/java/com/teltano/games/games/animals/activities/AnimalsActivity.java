package com.teltano.games.games.animals.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.ANIMALS is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class AnimalsActivity extends Activity {
}
