package com.teltano.games.common.models;

import android.app.Activity;

import com.teltano.games.games.breaktime.activities.BreakTimeActivity;
import com.teltano.games.games.breaktime.activities.CreateChoregraphyActivity;
import com.teltano.games.games.geo.activities.GeoLocateItGameActivity;
import com.teltano.games.games.geo.activities.GeoNameItGameActivity;
import com.teltano.games.games.geo.activities.GeoPlaceItGameActivity;
import com.teltano.games.games.intrus.activities.IntrusActivity;
import com.teltano.games.games.intrus.activities.IntrusActivityTwoPlayers;
import com.teltano.games.games.intrus.activities.IntrusDualSpeedActivity;
import com.teltano.stimart.common.models.GameHelperInterface;

/**
 * Swaps a game's standard screen for the variant the player chose: the two-player screens of
 * Intrus (buzzer or dual speed), the locate-it and name-it modes of Geo (Game.mode); after a
 * choreography is created, the break time that plays it.
 */
public class GameHelper implements GameHelperInterface {

	public static final String GEO_MODE_LOCATE = "locateit";
	public static final String GEO_MODE_NAME = "nameit";

	protected final Activity activity;

	public GameHelper(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Class changeStandardActivitySequence(Class standardNextActivity) {
		if (standardNextActivity == IntrusActivity.class && Game.nbPlayer == 2)
			return Game.dualSpeed ? IntrusDualSpeedActivity.class : IntrusActivityTwoPlayers.class;
		if (standardNextActivity == GeoPlaceItGameActivity.class && Game.currentGame != null) {
			if (GEO_MODE_LOCATE.equals(Game.currentGame.mode))
				return GeoLocateItGameActivity.class;
			if (GEO_MODE_NAME.equals(Game.currentGame.mode))
				return GeoNameItGameActivity.class;
		}
		if (standardNextActivity == CreateChoregraphyActivity.class)
			return BreakTimeActivity.class;
		return standardNextActivity;
	}
}
