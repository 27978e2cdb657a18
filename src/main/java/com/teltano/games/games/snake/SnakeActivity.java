package com.teltano.games.games.snake;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.SNAKE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class SnakeActivity extends Activity {
}
