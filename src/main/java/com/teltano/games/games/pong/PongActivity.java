package com.teltano.games.games.pong;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.PONG is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class PongActivity extends Activity {
}
