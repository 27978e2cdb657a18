package com.teltano.games.games.soccer;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.SOCCER is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class SoccerActivity extends Activity {
}
