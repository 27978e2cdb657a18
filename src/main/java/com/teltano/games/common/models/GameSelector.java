package com.teltano.games.common.models;

import android.content.Context;

import com.teltano.games.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks the game of the day among the visible games: the same for the whole day, another the next.
 */
public class GameSelector {

	private final Context context;

	public GameSelector(Context context) {
		this.context = context;
	}

	public String getDailyGameMnemo() {
		List<String> games = new ArrayList<>();
		for (String mnemo : context.getResources().getStringArray(R.array.visible_game_list)) {
			Game game = GameParameters.allGamesByName.get(mnemo);
			if (!mnemo.equals("skip") && (game == null || !Game.notTrueGames.contains(game)))
				games.add(mnemo);
		}
		if (games.isEmpty())
			return null;
		Calendar today = Calendar.getInstance();
		int day = today.get(Calendar.YEAR) * 366 + today.get(Calendar.DAY_OF_YEAR);
		return games.get(day % games.size());
	}
}
