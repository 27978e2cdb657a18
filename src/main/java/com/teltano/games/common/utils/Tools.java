package com.teltano.games.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.github.jinatonic.confetti.CommonConfetti;
import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Score;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the games framework (resources looked up by game, score columns, game launching).
 */
public class Tools {

	private static final String TAG = "Tools";

	/**
	 * The string resource prefix_mnemo_param, else prefix_mnemo, else prefix; 0 when none exists.
	 */
	public static int getIdentifier(Context context, String prefix, String mnemo, String param) {
		String packageName = context.getPackageName();
		if (mnemo != null && param != null) {
			int id = context.getResources().getIdentifier(prefix + "_" + mnemo + "_" + param, "string", packageName);
			if (id != 0)
				return id;
		}
		if (mnemo != null) {
			int id = context.getResources().getIdentifier(prefix + "_" + mnemo, "string", packageName);
			if (id != 0)
				return id;
		}
		return context.getResources().getIdentifier(prefix, "string", packageName);
	}

	public static int safeLongToInt(long l) {
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
			throw new IllegalArgumentException(l + " cannot be cast to int");
		return (int) l;
	}

	/** 84 gives 80, 85 gives 90. */
	public static int roundToMultipleOfTen(int value) {
		return Math.round(value / 10f) * 10;
	}

	/** The resource name part of a level: "level1" for 1. */
	public static String getLevelStringParam(int level) {
		return "level" + level;
	}

	/**
	 * The value of a score column (named as in the results table) as shown to the player, or null
	 * when the game does not use it.
	 */
	public static String getValueForScoreColumnString(String column, Score score) {
		switch (column) {
			case "nbPoints":
				return String.valueOf(score.getNbPoints());
			case "successRate":
				return score.getSuccessRate() + "%";
			case "duration":
				long seconds = TimeUnit.MILLISECONDS.toSeconds(score.getDuration());
				return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
			case "extraData":
				return score.getExtraData();
			case "gameMode":
				return score.getGameMode();
			default:
				if (column.matches("score[1-6]")) {
					int value = score.getScore(column.charAt(5) - '0');
					return value < 0 ? null : String.valueOf(value);
				}
				Log.w(TAG, "getValueForScoreColumnString: unknown column " + column);
				return null;
		}
	}

	/** Starts the game of that mnemonic from its first screen, as the menu does. */
	public static void launchGame(Activity activity, String mnemo) {
		Game game = Game.getGameByMnemo(mnemo);
		if (game == null)
			return;
		Game.currentGame = game;
		game.resetParameters();
		try {
			activity.startActivity(new Intent(activity, game.getFirstActivity()));
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "launchGame " + mnemo, e);
		}
	}

	public static void setLayoutBackgroundColor(Context context, View view, int colorRes) {
		if (view != null)
			view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
	}

	/** Confetti over the dialog once it is shown. */
	public static void gameOverAnimation(Activity activity, DialogManager dialogManager) {
		if (dialogManager.getDialog() == null)
			return;
		ViewGroup layout = dialogManager.getDialog().findViewById(R.id.dialog_layout);
		if (layout != null) {
			int[] colors = {ContextCompat.getColor(activity, R.color.gamesd_confetti_1), ContextCompat.getColor(activity, R.color.gamesd_confetti_2)};
			layout.post(() -> CommonConfetti.rainingConfetti(layout, colors).oneShot());
		}
	}

	/** Whole days from the first date to the second, as "N days". */
	public static String getDateDifference(Date from, Date to, Context context) {
		return com.teltano.stimart.utils.Tools.getDateDifference(from, to, context);
	}
}
