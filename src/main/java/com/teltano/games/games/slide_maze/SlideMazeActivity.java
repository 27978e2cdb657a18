package com.teltano.games.games.slide_maze;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.SLIDE_MAZE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class SlideMazeActivity extends Activity {
}
