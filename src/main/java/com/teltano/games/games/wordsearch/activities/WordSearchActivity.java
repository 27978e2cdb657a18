package com.teltano.games.games.wordsearch.activities;

import android.app.Activity;

/**
 * Placeholder: the game screen of Game.WORDSEARCH is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class WordSearchActivity extends Activity {
}
