/*
 * Each of the three buttons gets a listener bound to its mood constant. A click stores the mood
 * and then closes the dialog. saveMood puts the mood in score1 of a Score marked finished and
 * inserts it as a Result under Game.MOOD's number, opening and closing an ExtractorGames around
 * the insert. With no current person, nothing is stored, but the dialog still closes.
 */
package com.teltano.games.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.stimart.common.models.Person;

/**
 * Asks the current person how they feel; the answer is kept as a result of the MOOD game, with
 * the mood (1 bad, 2 medium, 3 good) in score1.
 */
public class MoodDialog extends Dialog {

	public static final int MOOD_BAD = 1;
	public static final int MOOD_MEDIUM = 2;
	public static final int MOOD_GOOD = 3;

	public MoodDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mood);
		findViewById(R.id.mood_good).setOnClickListener(moodListener(MOOD_GOOD));
		findViewById(R.id.mood_medium).setOnClickListener(moodListener(MOOD_MEDIUM));
		findViewById(R.id.mood_bad).setOnClickListener(moodListener(MOOD_BAD));
	}

	/**
	 * One lambda per button, each capturing its own mood value.
	 */
	private View.OnClickListener moodListener(final int mood) {
		return v -> {
			saveMood(mood);
			dismiss();
		};
	}

	protected void saveMood(int mood) {
		if (Person.currentPerson == null)
			return;
		Score score = new Score();
		score.setScore1(mood);
		score.setGameFinished();
		ExtractorGames extractor = new ExtractorGames(getContext());
		extractor.open();
		extractor.insertResult(new Result(Person.currentPerson.getId(), Game.MOOD.gameNumber, 0, score, 0));
		extractor.close();
	}
}
