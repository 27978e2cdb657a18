package com.teltano.games.games;

import android.util.Log;

/**
 * Builds the app's GameBehaviorInterface from its class name (R.string.game_behavior_class).
 */
public class GameBehaviorFactory {

	private static final String TAG = "GameBehaviorFactory";

	/** Null when the name is empty or names no such class: the default behaviour applies. */
	public static GameBehaviorInterface getGameBehavior(String className) {
		if (className == null || className.isEmpty())
			return null;
		try {
			return (GameBehaviorInterface) Class.forName(className).newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			Log.e(TAG, "getGameBehavior " + className, e);
			return null;
		}
	}
}
