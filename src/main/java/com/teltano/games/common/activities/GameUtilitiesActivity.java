package com.teltano.games.common.activities;

import android.app.Activity;

import com.brimevel.tools.ui.QuitButton;
import com.teltano.games.common.models.Game;

/**
 * Base of the screens a game shows around its play (choosers, menus): the quit button in the
 * game's colour.
 */
public class GameUtilitiesActivity extends Activity {

	protected QuitButton buttonQuit;

	/** Adds the quit button; position 1 top-left, 2 top-right. It does what Back does. */
	protected void addQuitButton(int position) {
		buttonQuit = QuitButton.add(this, Game.currentGame.colorGameBackgroundDarkId, android.R.id.content, position,
				v -> onBackPressed());
	}
}
