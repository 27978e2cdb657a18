package com.teltano.games.games.syllabus.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.SYLLABUS is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ColumnSyllabusActivity extends Activity {
}
