package com.teltano.games.games.panurge.activities;

import android.app.Activity;

/**
 * Placeholder: the mode choice screen of Game.PANURGE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ChoosePanurgeGameActivity extends Activity {
}
