package com.teltano.games.games.breaktime.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.BREAK_TIME is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class BreakTimeActivity extends Activity {
}
