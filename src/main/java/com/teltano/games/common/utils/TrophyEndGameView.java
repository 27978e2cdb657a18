/*
 * configure rebuilds the view with one row per trophy of the game, each inflated from
 * include_trophy_dialog and filled with its title, explanation and icon. colorTrophy then paints
 * the circle and ring of each row. The current person's awarded trophies are loaded before the
 * rows are coloured. With no current person that load is skipped, and colouring uses whatever
 * state Trophy already holds.
 */
package com.teltano.games.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Trophy;
import com.teltano.stimart.common.models.Person;

/**
 * The medals of a game, coloured when the current person won them.
 */
public class TrophyEndGameView extends LinearLayout {

	public TrophyEndGameView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void configure(Game game) {
		removeAllViews();
		if (Person.currentPerson != null)
			Trophy.initializeAwardedTrophies(getContext(), Person.currentPerson.getId());
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Trophy trophy : Trophy.getTrophiesForGame(game)) {
			// Inflated against this view with attachToRoot false, so it gets this parent's layout
			// params but is added only by the addView below.
			View row = inflater.inflate(R.layout.include_trophy_dialog, this, false);
			((TextView) row.findViewById(R.id.title)).setText(trophy.getTrophyNameId());
			((TextView) row.findViewById(R.id.explanation)).setText(trophy.getTrophyExplanationId());
			((ImageView) row.findViewById(R.id.icon)).setImageResource(trophy.getTrophyDrawableId());
			trophy.colorTrophy(getContext(), row.findViewById(R.id.trophy_circle), row.findViewById(R.id.trophy_ring));
			addView(row);
		}
	}
}
