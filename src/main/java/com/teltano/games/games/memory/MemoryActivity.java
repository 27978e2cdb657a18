package com.teltano.games.games.memory;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.MEMORY is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class MemoryActivity extends Activity {
}
