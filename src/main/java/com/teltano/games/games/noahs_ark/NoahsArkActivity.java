package com.teltano.games.games.noahs_ark;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.NOAHS_ARK is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class NoahsArkActivity extends Activity {
}
