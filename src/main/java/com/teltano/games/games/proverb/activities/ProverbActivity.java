package com.teltano.games.games.proverb.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.PROVERB is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ProverbActivity extends Activity {
}
