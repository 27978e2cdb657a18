package com.teltano.games.games.ball;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.BALL is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class BallActivity extends Activity {
}
