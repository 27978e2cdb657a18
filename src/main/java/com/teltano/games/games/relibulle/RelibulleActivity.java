package com.teltano.games.games.relibulle;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.RELIBULLE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class RelibulleActivity extends Activity {
}
