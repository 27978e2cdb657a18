package com.teltano.games.games.scrollandcatch.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.SCROLLANDCATCH is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ScrollAndCatchActivity extends Activity {
}
