package com.teltano.games.games.sudoku.activities;

import android.app.Activity;

/**
 * Placeholder: the grid choice screen of Game.SUDOKU is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ChooseSudokuGameActivity extends Activity {
}
