package com.teltano.games.games.cars;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.CARS is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class CarsActivity extends Activity {
}
