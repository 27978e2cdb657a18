/*
 * configure rebuilds the list for one game: it clears the view, reads the current person's results
 * for that game through an ExtractorGames opened and closed around the one query, then adds one
 * white text line per result. It keeps the order the extractor returns and takes at most the first
 * NB_RESULTS, showing a single no_data line when there are none.
 */
package com.teltano.games.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.stimart.common.models.Person;

import java.text.DateFormat;

/**
 * The last games of a game that the current person completed: date, level and points.
 */
public class HistoricView extends LinearLayout {

	/**
	 * Cap on the number of lines shown.
	 */
	public static final int NB_RESULTS = 10;

	public HistoricView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void configure(Game game) {
		// Clearing first keeps repeated calls from stacking lines, and it leaves the view empty
		// when no person is current.
		removeAllViews();
		if (Person.currentPerson == null)
			return;
		ExtractorGames extractor = new ExtractorGames(getContext());
		extractor.open();
		Result[] results = extractor.getResults(new int[]{game.gameNumber}, Person.currentPerson.getId(), true, null);
		extractor.close();
		if (results.length == 0) {
			addLine(getContext().getString(R.string.no_data));
			return;
		}
		String[] levels = {getContext().getString(R.string.easy), getContext().getString(R.string.medium), getContext().getString(R.string.hard)};
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		for (int i = 0; i < Math.min(NB_RESULTS, results.length); i++) {
			Result result = results[i];
			// Levels 1 to 3 map to easy, medium and hard at index level - 1, so level 2 gives
			// "medium - "; any other level, 0 for instance, drops that part.
			String level = result.getLevel() >= 1 && result.getLevel() <= 3 ? levels[result.getLevel() - 1] + " - " : "";
			// The points word takes its plural form from the point count itself.
			addLine(format.format(result.getCreationDate()) + " - " + level
					+ result.getScore().getNbPoints() + " " + getResources().getQuantityString(R.plurals.performance_type_points, result.getScore().getNbPoints()));
		}
	}

	private void addLine(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		addView(view);
	}
}
