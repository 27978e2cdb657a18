package com.teltano.games.games.popballoon;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.POPBALLOON is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class PopBalloonActivity extends Activity {
}
