package com.teltano.games.games.untexteunjour;

import android.app.Activity;

/**
 * Placeholder: the reading screen of Game.TEXTE, Game.POEME, Game.EROS and Game.TEXT is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class TextJourActivity extends Activity {
}
