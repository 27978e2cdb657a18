package com.teltano.games.games.music.activities;

import android.app.Activity;

/**
 * Placeholder: the game choice screen of Game.MUSIC is not part of this code. This empty
 * activity only lets the game registry (Game) name it.
 */
public class ChooseMusicGameActivity extends Activity {
}
