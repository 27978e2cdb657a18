package com.teltano.games.games.furious;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.FURIOUS is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class FuriousActivity extends Activity {
}
