package com.teltano.games.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.CognitiveFunction;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameParameters;
import com.teltano.games.common.models.Result;

import java.util.List;

/**
 * How much each cognitive function is worked, on a scale of 0 to 3: by one game, or by the games
 * a person completed.
 */
public class CognitiveFunctionsForGameView extends LinearLayout {

	public static final int MAX_INTENSITY = 3;
	/** The tab of ScoreFragmentTabs that sums all the games. */
	private static final String GENERAL_STATS = "general_stats";

	public CognitiveFunctionsForGameView(Context context) {
		this(context, null);
	}

	public CognitiveFunctionsForGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** The functions a game works. */
	public void configure(String mnemo) {
		removeAllViews();
		for (CognitiveFunction function : CognitiveFunctionManager.getCognitiveFunction())
			addRow(function.getName(), function.getIntensity(mnemo));
	}

	/**
	 * The functions worked by the games the person completed since lastDate, each the mean of the
	 * games' intensities weighted by their plays: of one game (mnemo), or of all the filtered
	 * games on the general stats tab. filter: a ScoreFragmentTabs.FilterGames.
	 */
	public void configure(int personId, String lastDate, Enum<?> filter, String mnemo) {
		int[] numbers;
		if (GENERAL_STATS.equals(mnemo)) {
			numbers = GeneralStatsView.gameNumbers(filter);
		} else {
			Game game = Game.getGameByMnemo(mnemo);
			numbers = game == null ? new int[0] : new int[]{game.gameNumber};
		}
		Result[] results = new Result[0];
		if (numbers.length > 0) {
			ExtractorGames extractor = new ExtractorGames(getContext());
			extractor.open();
			results = extractor.getResults(numbers, personId, true, lastDate);
			extractor.close();
		}
		removeAllViews();
		CognitiveFunctionManager.initCognitiveFunctionWithJson();
		List<CognitiveFunction> functions = CognitiveFunctionManager.getCognitiveFunction();
		for (CognitiveFunction function : functions) {
			float sum = 0;
			for (Result result : results) {
				String gameMnemo = GameParameters.allGames.get(result.getGameNumber());
				if (gameMnemo != null)
					sum += function.getIntensity(gameMnemo);
			}
			addRow(function.getName(), results.length == 0 ? 0 : Math.round(sum / results.length));
		}
	}

	private void addRow(String name, int intensity) {
		TextView label = new TextView(getContext());
		label.setText(name);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		addView(label);
		ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(MAX_INTENSITY);
		bar.setProgress(intensity);
		addView(bar);
	}
}
