/*
 * Builds the medals screen in code: a gold title, then a game name and a TrophyEndGameView for
 * each visible game. Games are looked up by upper-cased mnemonic. Games that are not found, or
 * that have no trophy according to Trophy.existsTrophyForGame, are skipped.
 */
package com.teltano.games.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameParameters;
import com.teltano.games.common.models.Trophy;
import com.teltano.games.common.utils.TrophyEndGameView;

/**
 * The medals of the current person, game by game, for the games the app shows.
 */
public class TrophyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundColor(getResources().getColor(R.color.trophy_not_awarded));
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.dp10);
		list.setPadding(padding, padding, padding, padding);
		addTitle(list, getString(R.string.trophies_title), 28);
		for (String mnemo : GameParameters.visibleGamesList) {
			// The registry is keyed by upper-case name, so the visible list's mnemonics are
			// upper-cased before lookup.
			Game game = GameParameters.allGamesByName.get(mnemo.toUpperCase());
			if (game == null || !Trophy.existsTrophyForGame(game, true))
				continue;
			// Falls back to the raw mnemonic when the game has no title text.
			addTitle(list, game.levelTitleTextId != 0 ? getString(game.levelTitleTextId) : game.mnemonic, 22);
			TrophyEndGameView trophies = new TrophyEndGameView(this);
			// The view must be configured with its game before it is added to the list.
			trophies.configure(game);
			list.addView(trophies);
		}
		scrollView.addView(list);
		setContentView(scrollView);
	}

	/**
	 * Adds a gold text line to the list. The size is in sp, so 28 for the screen title and 22 for
	 * each game name follow the user's font scale.
	 */
	private void addTitle(LinearLayout list, String text, int sizeSp) {
		TextView title = new TextView(this);
		title.setText(text);
		title.setTextColor(getResources().getColor(R.color.trophy_gold));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		list.addView(title);
	}
}
