package com.teltano.games.games.crazychessboard;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.CHESSBOARD is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ChessboardActivity extends Activity {
}
