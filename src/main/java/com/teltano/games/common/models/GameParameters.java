package com.teltano.games.common.models;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The registry of games, filled by the Game constants as they are built, and the games the app
 * shows. Its static setup must not touch the Game constants: Game's own setup fills it.
 */
public class GameParameters {

	/** Mnemonic by game number. */
	public static Hashtable<Integer, String> allGames = new Hashtable<>();
	/** Game by mnemonic. */
	public static Map<String, Game> allGamesByName = new HashMap<>();

	public static int visibleGames;
	public static ArrayList<String> visibleGamesList = new ArrayList<>();

	/**
	 * Applies the app's settings per game, read by name: string "<mnemo>_online_mode" ("true"
	 * allows online play) and colour "<mnemo>_splash_title".
	 */
	public static void adaptGameParameters(Activity activity) {
		Resources resources = activity.getResources();
		String packageName = activity.getPackageName();
		for (Game game : new ArrayList<>(allGamesByName.values())) {
			String mnemo = game.mnemonic.toLowerCase();
			int onlineId = resources.getIdentifier(mnemo + "_online_mode", "string", packageName);
			if (onlineId != 0)
				game.setAuthorizeOnlineMode(Boolean.parseBoolean(resources.getString(onlineId)));
			if (resources.getIdentifier(mnemo + "_splash_title", "color", packageName) != 0)
				game.setSplashTitleColor(mnemo + "_splash_title", activity);
		}
	}
}
