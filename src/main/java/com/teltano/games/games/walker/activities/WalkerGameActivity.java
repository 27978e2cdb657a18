package com.teltano.games.games.walker.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.WALKER is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class WalkerGameActivity extends Activity {
}
