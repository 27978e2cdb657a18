package com.teltano.games.games.timeline.activities;

import android.app.Activity;

/**
 * Placeholder: the mode choice screen of Game.TIMELINE is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ChooseModeActivity extends Activity {
}
