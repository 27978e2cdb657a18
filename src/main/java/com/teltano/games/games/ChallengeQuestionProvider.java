/*
 * Reads a game's questions from its local database through ExtractorResources. The table named by
 * the lower-cased mnemonic is queried for one level, shuffled by SQLite's random() and capped at
 * the requested count, and each row becomes a ChallengeQuestion built from ten columns in fixed
 * order. The three-argument getChallenges ignores the difficulty flag and hands over to the
 * two-argument one, so both return the same thing.
 */
package com.teltano.games.games;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.teltano.games.common.dao.ExtractorResources;

import java.util.ArrayList;

/**
 * Questions of a game drawn at random from its table of downloaded questions (named after the
 * game's mnemonic in lower case).
 */
public abstract class ChallengeQuestionProvider implements ChallengeProvider {

	private static final String TAG = "ChallengeQuestionProvider";

	protected Context context;
	protected final String mnemonic;
	protected final int lang;

	public ChallengeQuestionProvider(Context context, String mnemonic) {
		this(context, mnemonic, 0);
	}

	public ChallengeQuestionProvider(Context context, String mnemonic, int lang) {
		this.context = context;
		this.mnemonic = mnemonic;
		// Stays 0 when the two-argument constructor is used.
		this.lang = lang;
	}

	public String getTableName() {
		return mnemonic.toLowerCase();
	}

	/** nb questions of the level, in random order; null when the table holds fewer. */
	public ChallengeQuestion[] getChallenges(int level, int nb) {
		ArrayList<ChallengeQuestion> questions = new ArrayList<>();
		ExtractorResources extractor = new ExtractorResources(context);
		extractor.open();
		try {
			// Level and count go in as bound string parameters, but the table name is
			// concatenated, so it must name a table that exists in the extractor's database. The
			// selected column order must match the indices 0 to 9 read into the ChallengeQuestion
			// constructor below.
			Cursor c = extractor.rawQuery("SELECT serverId, level, category, label, answer, option1, option2, option3, explanation, audioFileName FROM "
					+ getTableName() + " WHERE level = ? ORDER BY random() LIMIT ?", new String[]{String.valueOf(level), String.valueOf(nb)});
			while (c.moveToNext())
				questions.add(new ChallengeQuestion(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
						c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
			c.close();
		} catch (SQLiteException e) {
			Log.e(TAG, "getChallenges " + getTableName(), e);
		} finally {
			extractor.close();
		}
		// An SQLiteException leaves the list short, so it gives null just like a table with too
		// few rows. For example, nb 10 with 7 matching rows returns null, never a partial array.
		return questions.size() < nb ? null : questions.toArray(new ChallengeQuestion[0]);
	}

	@Override
	public ChallengeQuestion[] getChallenges(int level, int nb, boolean difficult) {
		return getChallenges(level, nb);
	}
}
