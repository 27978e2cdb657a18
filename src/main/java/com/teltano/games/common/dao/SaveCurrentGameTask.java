/*
 * Saves the current game in the background: the constructor captures the person, game number and
 * level on the calling thread. doInBackground opens the games database, looks up any saved entry
 * for that triple, writes the new description and duration, and closes the database. onPostExecute
 * then runs the optional callback on the main thread.
 */
package com.teltano.games.common.dao;

import android.app.Activity;
import android.os.AsyncTask;

import com.teltano.games.common.models.Game;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;

/**
 * Saves the current game of the current person at the current level, to be resumed later: info1
 * holds the game's description, info2 the time played.
 */
public class SaveCurrentGameTask extends AsyncTask<Void, Void, Void> {

	public interface SaveCurrentGameTaskInterface {
		void onSaveCurrentGameTaskFinished();
	}

	private final ExtractorGames extractor;
	private final String description;
	private final String duration;
	private final SaveCurrentGameTaskInterface callback;
	private final Person person;
	private final int gameNumber;
	private final int level;

	public SaveCurrentGameTask(Activity activity, String description, String duration, SaveCurrentGameTaskInterface callback) {
		// The application context is used for the database, so the extractor does not keep the
		// activity.
		this.extractor = new ExtractorGames(activity.getApplicationContext());
		this.description = description;
		this.duration = duration;
		this.callback = callback;
		// Copied now because the static current person and game may change before doInBackground
		// runs; Game.currentGame must be non-null here.
		this.person = Person.currentPerson;
		this.gameNumber = Game.currentGame.gameNumber;
		this.level = Game.currentGame.level;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		extractor.open();
		GamePersonInfo info = extractor.getGamePersonInfos(person, gameNumber, level);
		// Passes the existing entry's id when one is found and -1 otherwise.
		extractor.setGamePersonInfos(info == null ? -1 : info.getId(), person, gameNumber, level, description, duration);
		extractor.close();
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		// A null callback is allowed and skips the notification.
		if (callback != null)
			callback.onSaveCurrentGameTaskFinished();
	}
}
