package com.teltano.games.common.models;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.teltano.games.R;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.games.GameActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A medal for completing a number of games of one game: bronze, silver, gold. The medals won are
 * kept per person in the trophy table.
 */
public class Trophy {

	/** Completed games for the bronze, silver and gold medal. */
	public static final int[] THRESHOLDS = {1, 10, 50};
	private static final int[] NAMES = {R.string.trophy_bronze, R.string.trophy_silver, R.string.trophy_gold};
	private static final int[] EXPLANATIONS = {R.string.trophy_bronze_explanation, R.string.trophy_silver_explanation,
			R.string.trophy_gold_explanation};
	private static final int[] COLORS = {R.color.trophy_bronze, R.color.trophy_silver, R.color.trophy_gold};

	protected static List<Trophy> trophies = new ArrayList<>();
	protected static Set<String> awardedTrophies = new HashSet<>();

	public static final Comparator<Trophy> trophyComparator = (a, b) ->
			a.rank != b.rank ? Integer.compare(b.rank, a.rank) : Integer.compare(a.gameNumber, b.gameNumber);

	protected final int gameNumber;
	/** 0 bronze, 1 silver, 2 gold. */
	protected final int rank;

	protected Trophy(int gameNumber, int rank) {
		this.gameNumber = gameNumber;
		this.rank = rank;
	}

	public String getKey() {
		return gameNumber + "_" + rank;
	}

	public int getGameNumber() { return gameNumber; }
	public int getTrophyNameId() { return NAMES[rank]; }
	public int getTrophyExplanationId() { return EXPLANATIONS[rank]; }
	public int getTrophyDrawableId() { return R.drawable.trophy_cup; }

	/** Whether the person loaded by initializeAwardedTrophies won it. */
	public boolean isAwarded() {
		return awardedTrophies.contains(getKey());
	}

	/** The medal's colour on the circle and the ring; grey when it is not won. */
	public void colorTrophy(Context context, ImageView circle, ImageView ring) {
		int color = ContextCompat.getColor(context, isAwarded() ? COLORS[rank] : R.color.trophy_not_awarded);
		if (circle != null)
			circle.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		if (ring != null)
			ring.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	protected static Trophy create(int gameNumber, int rank) {
		return TrophyWithServer.isEnabled() ? new TrophyWithServer(gameNumber, rank) : new Trophy(gameNumber, rank);
	}

	/** The medals of every game of the registry that is a true game. */
	public static void initTrophies(Context context) {
		List<Trophy> list = new ArrayList<>();
		// read before the list: Game's static setup builds allGamesByName
		Set<Game> notTrueGames = Game.notTrueGames;
		for (Game game : new ArrayList<>(GameParameters.allGamesByName.values())) {
			if (notTrueGames.contains(game) || game.scoreType < 0 || containsGame(list, game.gameNumber))
				continue;
			for (int rank = 0; rank < THRESHOLDS.length; rank++)
				list.add(create(game.gameNumber, rank));
		}
		trophies = list;
	}

	private static boolean containsGame(List<Trophy> list, int gameNumber) {
		for (Trophy trophy : list)
			if (trophy.gameNumber == gameNumber)
				return true;
		return false;
	}

	public static List<Trophy> getTrophiesForGame(Game game) {
		List<Trophy> list = new ArrayList<>();
		for (Trophy trophy : trophies)
			if (trophy.gameNumber == game.gameNumber)
				list.add(trophy);
		return list;
	}

	public static boolean existsTrophyForGame(Game game, boolean appHasTrophy) {
		return appHasTrophy && game != null && !getTrophiesForGame(game).isEmpty();
	}

	public static void initializeAwardedTrophies(Context context, int personId) {
		ExtractorGames extractor = new ExtractorGames(context);
		extractor.open();
		awardedTrophies = new HashSet<>(extractor.getAwardedTrophies(personId));
		extractor.close();
	}

	/** Forgets the medals won of games the app no longer has. */
	public static void removeObsoleteTrophies(Context context, int personId) {
		Set<String> keys = new HashSet<>();
		for (Trophy trophy : trophies)
			keys.add(trophy.getKey());
		ExtractorGames extractor = new ExtractorGames(context);
		extractor.open();
		for (String key : extractor.getAwardedTrophies(personId)) {
			if (!keys.contains(key)) {
				extractor.deleteAwardedTrophy(personId, key);
				awardedTrophies.remove(key);
			}
		}
		extractor.close();
	}

	/**
	 * Gives the person the medals their completed games now earn; the new ones go to
	 * GameActivity.awardedTrophiesToNotify.
	 */
	public static void awardTrophies(Context context, int personId) {
		ExtractorGames extractor = new ExtractorGames(context);
		extractor.open();
		awardedTrophies = new HashSet<>(extractor.getAwardedTrophies(personId));
		for (Trophy trophy : trophies) {
			if (trophy.isAwarded() || extractor.getNbCompletedGames(personId, trophy.gameNumber) < THRESHOLDS[trophy.rank])
				continue;
			extractor.insertAwardedTrophy(personId, trophy.getKey());
			awardedTrophies.add(trophy.getKey());
			trophy.onAwarded(personId);
			GameActivity.notificationListLock.lock();
			try {
				GameActivity.awardedTrophiesToNotify.add(trophy);
			} finally {
				GameActivity.notificationListLock.unlock();
			}
		}
		extractor.close();
	}

	/** Called once a medal is won. */
	protected void onAwarded(int personId) {
	}
}
