package com.teltano.games.games.letters;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.LETTERS is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class LettersActivity extends Activity {
}
