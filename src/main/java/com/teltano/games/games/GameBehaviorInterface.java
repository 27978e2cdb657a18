package com.teltano.games.games;

import android.app.Activity;

import com.teltano.games.common.utils.DialogManager;

/**
 * An app's own end of game: the animation over the score dialog and the score information shown.
 */
public interface GameBehaviorInterface {

	void gameOverAnimation(Activity activity, DialogManager dialogManager, String mnemo);

	GameActivity.ScoreInformation buildScoreInformation(GameActivity activity, int performance, int bestPerformance);
}
