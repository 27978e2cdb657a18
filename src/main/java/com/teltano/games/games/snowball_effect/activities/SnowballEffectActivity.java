package com.teltano.games.games.snowball_effect.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.SNOWBALL_EFFECT is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class SnowballEffectActivity extends Activity {
}
