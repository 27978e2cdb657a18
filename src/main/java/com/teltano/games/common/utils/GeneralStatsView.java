/*
 * Shows three figures for one person since a date: how many results were found, their total time
 * in minutes and their mean points. The constructor inflates view_general_stats into this view,
 * and loadData relies on that, since it fills three TextViews of that layout. loadData gets the
 * game numbers from gameNumbers, reads the results through an ExtractorGames that it opens just
 * for that query and closes after it, and sums the duration and points of each score.
 */
package com.teltano.games.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameParameters;
import com.teltano.games.common.models.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The overall figures of a person (or everybody, -1) since a date: games completed, time played
 * and mean points, for the games (THINKS), the break time (MOVES) or both.
 */
public class GeneralStatsView extends LinearLayout {

	public GeneralStatsView(Context context) {
		this(context, null);
	}

	public GeneralStatsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_general_stats, this, true);
	}

	/** filter: a ScoreFragmentTabs.FilterGames (ALL, THINKS or MOVES). */
	public void loadData(int personId, Enum<?> filter, String lastDate) {
		// Starts empty, so a filter that yields no game numbers shows 0 games, 0 minutes and a
		// mean of 0 without opening the extractor.
		Result[] results = new Result[0];
		int[] numbers = gameNumbers(filter);
		if (numbers.length > 0) {
			ExtractorGames extractor = new ExtractorGames(getContext());
			extractor.open();
			results = extractor.getResults(numbers, personId, true, lastDate);
			extractor.close();
		}
		// The mean is an integer division: 25 points over 2 results shows 12, and it shows 0 when
		// there are no results.
		long duration = 0;
		long points = 0;
		for (Result result : results) {
			duration += result.getScore().getDuration();
			points += result.getScore().getNbPoints();
		}
		((TextView) findViewById(R.id.general_stats_nb_games)).setText(String.valueOf(results.length));
		((TextView) findViewById(R.id.general_stats_duration)).setText(
				getContext().getString(R.string.general_stats_minutes, TimeUnit.MILLISECONDS.toMinutes(duration)));
		((TextView) findViewById(R.id.general_stats_mean)).setText(String.valueOf(results.length == 0 ? 0 : points / results.length));
	}

	/** Numbers of the visible games (THINKS) and of the break time (MOVES). */
	static int[] gameNumbers(Enum<?> filter) {
		List<Integer> numbers = new ArrayList<>();
		// The filter is tested by its constant name: MOVES skips the visible games, THINKS skips
		// the break time, and any other name such as ALL takes both.
		if (!filter.name().equals("MOVES")) {
			for (String mnemo : GameParameters.visibleGamesList) {
				// Mnemonics are upper-cased for the lookup, and one with no game behind it is
				// skipped.
				Game game = GameParameters.allGamesByName.get(mnemo.toUpperCase());
				if (game != null)
					numbers.add(game.gameNumber);
			}
		}
		if (!filter.name().equals("THINKS")) {
			Game breakTime = GameParameters.allGamesByName.get("BREAK_TIME");
			if (breakTime != null)
				numbers.add(breakTime.gameNumber);
		}
		// Unboxed into an int array because getResults takes one.
		int[] array = new int[numbers.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = numbers.get(i);
		return array;
	}
}
