package com.teltano.games.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.games.games.GameActivity;

/**
 * The result of the game just played, as the score dialog shows it: the message, the score out
 * of 10, the performance and its best, then the graded and the other details.
 */
public class ScoreView extends LinearLayout {

	public ScoreView(Context context, GameActivity.ScoreInformation scoreInformation) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		addLine(scoreInformation.scoreMessage, 20);
		addLine(scoreInformation.scoreString, 40);
		if (scoreInformation.currentPerformanceString != null
				&& !scoreInformation.currentPerformanceString.startsWith(GameActivity.NO_PERFORMANCE_SET + " ")) {
			addLine(scoreInformation.currentPerformanceString, 24);
			addLine(scoreInformation.bestPerformanceString, 18);
		}
		for (Pair<String, String> grade : scoreInformation.gradeInformation)
			addLine(grade.first + " : " + grade.second, 20);
		for (Pair<String, String> info : scoreInformation.moreInformation)
			addLine(info.first + " : " + info.second, 16);
	}

	private void addLine(String text, int sizeSp) {
		if (text == null || text.isEmpty())
			return;
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setGravity(Gravity.CENTER);
		addView(view);
	}
}
