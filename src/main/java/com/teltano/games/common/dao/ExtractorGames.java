/*
 * Reads and writes the result, gamePersonInfo and trophy tables through the db handle of
 * Extractor. open() must run before any other method; it also creates the three tables when they
 * are missing. Results are written through resultValues and read back through cursorToResult. Most
 * reads build a WHERE clause whose ? placeholders are filled from an args list in the same order.
 * Dates are stored as "yyyy-MM-dd HH:mm:ss" text, so string comparisons with >= follow time order,
 * and a bare "yyyy-MM-dd" day is below every time of that day.
 */
package com.teltano.games.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameParameters;
import com.teltano.games.common.models.GameSelector;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;
import com.teltano.stimart.common.dao.Extractor;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * The games' tables of suividb.sqlite, beside the person table: the results of the games played
 * (result) and the free information kept per person and game (gamePersonInfo: saved games, last
 * mood date...). Every use is wrapped in open() and close().
 */
public class ExtractorGames extends Extractor {

	private static final String TAG = "ExtractorGames";
	public static final String TABLE_RESULT = "result";
	public static final String TABLE_GAME_PERSON_INFO = "gamePersonInfo";
	public static final String TABLE_TROPHY = "trophy";
	/**
	 * Kept as text because it is compared with String.valueOf(gameNumber) and bound directly as a
	 * query argument.
	 */
	private static final String BREAK_TIME_NUMBER = "52";
	/** The mood answers (MoodDialog) are kept as results of game 11, which are no tries. */
	private static final String MOOD_NUMBER = "11";
	/** A game started this long after a break time's game belongs to that break time. */
	private static final long BREAK_TIME_CONTEXT_MS = 30 * 60 * 1000L;
	/**
	 * Zero-padded from year down to second, so these strings sort in the same order as the dates
	 * they hold.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * synchronized defaults to 0 when an insert leaves it out, which marks a result as not yet
	 * sent; personServerId may hold NULL.
	 */
	private static final String CREATE_RESULT = "CREATE TABLE IF NOT EXISTS " + TABLE_RESULT + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, personId INTEGER, personServerId INTEGER, gameNumber INTEGER, "
			+ "level INTEGER, onlineGameId INTEGER, context TEXT, creationDate TEXT, type INTEGER, gameStatus INTEGER, "
			+ "score1 INTEGER, score2 INTEGER, score3 INTEGER, score4 INTEGER, score5 INTEGER, score6 INTEGER, "
			+ "nbPoints INTEGER, successRate INTEGER, duration INTEGER, gameMode TEXT, extraData TEXT, "
			+ "versionName TEXT, versionCode INTEGER, scoreVersion TEXT, synchronized INTEGER DEFAULT 0)";
	private static final String CREATE_GAME_PERSON_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_GAME_PERSON_INFO + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, personId INTEGER, gameNumber INTEGER, level INTEGER, "
			+ "info1 TEXT, info2 TEXT, lang TEXT)";
	/**
	 * The composite primary key allows each person to hold a given trophy key only once.
	 */
	private static final String CREATE_TROPHY = "CREATE TABLE IF NOT EXISTS " + TABLE_TROPHY + " ("
			+ "personId INTEGER, trophyKey TEXT, awardDate TEXT, PRIMARY KEY (personId, trophyKey))";

	public ExtractorGames(Context context) {
		super(context);
	}

	/**
	 * Every other method uses db, set up by Extractor's open. The IF NOT EXISTS statements add
	 * tables missing from an older database and leave existing ones untouched.
	 */
	@Override
	public void open() {
		super.open();
		db.execSQL(CREATE_RESULT);
		db.execSQL(CREATE_GAME_PERSON_INFO);
		db.execSQL(CREATE_TROPHY);
	}

	// ---------------------------------------------------------------- results

	private static String formatDate(Date date) {
		// Locale.US keeps the digits ASCII whatever the device language, so stored strings stay
		// comparable.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/**
	 * Now minus nbDays at the current clock time, not at midnight: with nbDays 7 the cut-off is
	 * exactly seven days back, to the second.
	 */
	private static String daysAgo(int nbDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -nbDays);
		return formatDate(calendar.getTime());
	}

	/**
	 * Only the day part. As a prefix of every date stored today, it compares below all of them, so
	 * creationDate >= today() keeps the whole day.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Maps a Result and its Score onto the columns. Scores 1 to 6 go to score1 to score6, and the
	 * synchronized flag is stored as 1 or 0.
	 */
	private ContentValues resultValues(Result result) {
		Score score = result.getScore();
		ContentValues values = new ContentValues();
		values.put("personId", result.getPersonId());
		values.put("personServerId", result.getPersonServerId());
		values.put("gameNumber", result.getGameNumber());
		values.put("level", result.getLevel());
		values.put("onlineGameId", result.getOnlineGameId());
		values.put("context", result.getContext());
		values.put("creationDate", formatDate(result.getCreationDate()));
		values.put("type", score.getTypeOfScore());
		values.put("gameStatus", score.getGameStatus());
		for (int i = 1; i <= 6; i++)
			values.put("score" + i, score.getScore(i));
		values.put("nbPoints", score.getNbPoints());
		values.put("successRate", score.getSuccessRate());
		values.put("duration", score.getDuration());
		values.put("gameMode", score.getGameMode());
		values.put("extraData", score.getExtraData());
		values.put("versionName", score.getVersionName());
		values.put("versionCode", score.getVersionCode());
		values.put("scoreVersion", score.getScoreVersion());
		values.put("synchronized", result.isSynchronized() ? 1 : 0);
		return values;
	}

	/**
	 * Rebuilds a Result from the current cursor row and needs every column of the table, so the
	 * query must select them all.
	 */
	private Result cursorToResult(Cursor c) {
		Score score = new Score();
		score.setType(c.getInt(c.getColumnIndexOrThrow("type")));
		score.setGameStatus(c.getInt(c.getColumnIndexOrThrow("gameStatus")));
		for (int i = 1; i <= 6; i++)
			score.setScore(i, c.getInt(c.getColumnIndexOrThrow("score" + i)));
		score.setNbPoints(c.getInt(c.getColumnIndexOrThrow("nbPoints")));
		score.setSuccessRate(c.getInt(c.getColumnIndexOrThrow("successRate")));
		score.setTime(c.getLong(c.getColumnIndexOrThrow("duration")));
		score.setGameMode(c.getString(c.getColumnIndexOrThrow("gameMode")));
		score.setExtraData(c.getString(c.getColumnIndexOrThrow("extraData")));
		score.setVersionName(c.getString(c.getColumnIndexOrThrow("versionName")));
		score.setVersionCode(c.getInt(c.getColumnIndexOrThrow("versionCode")));
		score.setScoreVersion(c.getString(c.getColumnIndexOrThrow("scoreVersion")));
		Result result = new Result(c.getInt(c.getColumnIndexOrThrow("personId")), c.getInt(c.getColumnIndexOrThrow("gameNumber")),
				c.getInt(c.getColumnIndexOrThrow("level")), score, c.getInt(c.getColumnIndexOrThrow("onlineGameId")));
		result.setId(c.getInt(c.getColumnIndexOrThrow("id")));
		int serverIdIndex = c.getColumnIndexOrThrow("personServerId");
		// isNull is checked first so that a missing server id stays null instead of becoming a
		// number.
		result.setPersonServerId(c.isNull(serverIdIndex) ? null : c.getInt(serverIdIndex));
		result.setContext(c.getString(c.getColumnIndexOrThrow("context")));
		result.setSynchronized(c.getInt(c.getColumnIndexOrThrow("synchronized")) == 1);
		// When the stored date does not parse, the error is logged and the result is still
		// returned, without the date from the row.
		try {
			result.setCreationDate(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(c.getString(c.getColumnIndexOrThrow("creationDate"))));
		} catch (ParseException e) {
			Log.e(TAG, "cursorToResult: bad date", e);
		}
		return result;
	}

	/**
	 * Null columns select every column, as cursorToResult needs. args becomes the bind array in
	 * its current order. Rows follow orderBy, or the database's own order when it is null.
	 */
	private Result[] queryResults(String selection, List<String> args, String orderBy) {
		ArrayList<Result> results = new ArrayList<>();
		Cursor c = db.query(TABLE_RESULT, null, selection, args.toArray(new String[0]), null, null, orderBy);
		while (c.moveToNext())
			results.add(cursorToResult(c));
		c.close();
		return results.toArray(new Result[0]);
	}

	/**
	 * The first column of the first row, or 0 when the query yields no row.
	 */
	private int count(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return n;
	}

	/** " AND column IN (?,?...)", adding the values to args. */
	private static String in(String column, int[] values, List<String> args) {
		StringBuilder sql = new StringBuilder(" AND ").append(column).append(" IN (");
		for (int i = 0; i < values.length; i++) {
			sql.append(i == 0 ? "?" : ",?");
			args.add(String.valueOf(values[i]));
		}
		return sql.append(")").toString();
	}

	/** Stores a new result and returns its id. */
	public long insertResult(Result result) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(TABLE_RESULT, null, resultValues(result));
	}

	public void updateResult(int id, Result result) {
		ContentValues values = resultValues(result);
		// creationDate is dropped so that an update keeps the date the result was first stored
		// with.
		values.remove("creationDate");
		db.update(TABLE_RESULT, values, "id = ?", new String[]{String.valueOf(id)});
	}

	public void setResultInterrupted(int id) {
		ContentValues values = new ContentValues();
		// Only the status changes; points, duration and the synchronized flag stay as stored.
		values.put("gameStatus", Score.GAME_INTERRUPTED);
		db.update(TABLE_RESULT, values, "id = ?", new String[]{String.valueOf(id)});
	}

	/** Null when no result has this id. */
	public Result getResult(int id) {
		Result[] results = queryResults("id = ?", new ArrayList<>(Arrays.asList(String.valueOf(id))), null);
		return results.length == 0 ? null : results[0];
	}

	/** Results not yet on the server. */
	public Result[] getResultsToSynchronize() {
		// Ordered by id, so results go out in the order they were stored.
		Result[] results = queryResults("synchronized = 0", new ArrayList<>(), "id");
		for (Result result : results) {
			// When the person is found with a server id, it replaces the stored one, so results
			// saved before the person had one still carry it.
			Person person = getResidentWithId(result.getPersonId());
			if (person != null && person.getServerId() != null)
				result.setPersonServerId(Integer.valueOf(person.getServerId()));
		}
		return results;
	}

	public void setResultSynchronized(int id) {
		ContentValues values = new ContentValues();
		values.put("synchronized", 1);
		db.update(TABLE_RESULT, values, "id = ?", new String[]{String.valueOf(id)});
	}

	public void deleteResult(int id) {
		db.delete(TABLE_RESULT, "id = ?", new String[]{String.valueOf(id)});
	}

	/**
	 * The break time a game now played belongs to: the category (extra data) of the person's last
	 * break time game when it ended less than half an hour ago, else null.
	 */
	public String getContextBreakTime(int personId, int gameNumber) {
		// The break time game itself never belongs to a break time.
		if (String.valueOf(gameNumber).equals(BREAK_TIME_NUMBER))
			return null;
		// The newest row (highest id) of the break time game for this person created within the
		// last 1,800,000 ms; its extraData is the category returned.
		Cursor c = db.rawQuery("SELECT extraData FROM " + TABLE_RESULT + " WHERE personId = ? AND gameNumber = ? AND creationDate >= ? ORDER BY id DESC LIMIT 1",
				new String[]{String.valueOf(personId), BREAK_TIME_NUMBER, formatDate(new Date(System.currentTimeMillis() - BREAK_TIME_CONTEXT_MS))});
		String context = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return context;
	}

	/**
	 * The best of perf and the person's completed games at this level and mode: the highest when
	 * ascendant, else the lowest. Time-based games compare durations, the others points.
	 */
	public int getBestPerformance(Person person, int gameNumber, int level, String gameMode, int perf, boolean ascendant) {
		// The game is found by the name that allGames gives for its number. A number with no game
		// falls back to comparing points.
		Game game = GameParameters.allGamesByName.get(String.valueOf(GameParameters.allGames.get(gameNumber)));
		String column = game != null && game.timeBasedPerformance ? "duration" : "nbPoints";
		List<String> args = new ArrayList<>(Arrays.asList(String.valueOf(person.getId()), String.valueOf(gameNumber),
				String.valueOf(level), String.valueOf(Score.GAME_FINISHED)));
		// A null mode must be matched with IS NULL, because gameMode = NULL is never true in SQL.
		String mode = " AND gameMode IS NULL";
		if (gameMode != null) {
			mode = " AND gameMode = ?";
			args.add(gameMode);
		}
		// MAX or MIN is chosen by ascendant, and with no matching row the aggregate is NULL, so
		// best stays perf. With stored values 30 and 55 and a perf of 40, ascendant gives 55 and
		// descending gives 30.
		Cursor c = db.rawQuery("SELECT " + (ascendant ? "MAX(" : "MIN(") + column + ") FROM " + TABLE_RESULT
				+ " WHERE personId = ? AND gameNumber = ? AND level = ? AND gameStatus = ?" + mode, args.toArray(new String[0]));
		int best = perf;
		if (c.moveToFirst() && !c.isNull(0))
			best = ascendant ? Math.max(perf, c.getInt(0)) : Math.min(perf, c.getInt(0));
		c.close();
		return best;
	}

	/** Games of this number played on the device. */
	public int getGameNbTries(int gameNumber) {
		// Counts every person and every status.
		return count("SELECT COUNT(*) FROM " + TABLE_RESULT + " WHERE gameNumber = ?", String.valueOf(gameNumber));
	}

	/** Games played on the device. */
	public int getTotalGamesNbTries() {
		// Mood answers are excluded; every other row of any status counts.
		return count("SELECT COUNT(*) FROM " + TABLE_RESULT + " WHERE gameNumber != ?", MOOD_NUMBER);
	}

	/** Tries of the day's daily game (GameSelector) played on the device today: its own count. */
	public int getDailyNbTries() {
		// With no daily mnemonic, or one that matches no game, the count is 0.
		String dailyMnemo = new GameSelector(context).getDailyGameMnemo();
		Game daily = dailyMnemo == null ? null : Game.getGameByMnemo(dailyMnemo);
		if (daily == null) return 0;
		// Counts every person's tries of the daily game since the start of today.
		return count("SELECT COUNT(*) FROM " + TABLE_RESULT + " WHERE creationDate >= ? AND gameNumber = ?", today(), String.valueOf(daily.gameNumber));
	}

	/** Time the person played today, in ms. */
	public long getPlayingDurationToday(int personId) {
		// Sums every game of the person since the start of today, of any status and moods
		// included.
		Cursor c = db.rawQuery("SELECT SUM(duration) FROM " + TABLE_RESULT + " WHERE personId = ? AND creationDate >= ?",
				new String[]{String.valueOf(personId), today()});
		long duration = c.moveToFirst() ? c.getLong(0) : 0;
		c.close();
		return duration;
	}

	/** Mean points of the person's completed games at these levels. */
	public long getGlobalMean(int[] levels, int personId) {
		// args already holds personId and status, and in() appends the levels after them, matching
		// the placeholders' order in sql.
		List<String> args = new ArrayList<>(Arrays.asList(String.valueOf(personId), String.valueOf(Score.GAME_FINISHED)));
		String sql = "SELECT AVG(nbPoints) FROM " + TABLE_RESULT + " WHERE personId = ? AND gameStatus = ?" + in("level", levels, args);
		Cursor c = db.rawQuery(sql, args.toArray(new String[0]));
		// The average is rounded to the nearest whole point, so a mean of 12.5 gives 13.
		long mean = c.moveToFirst() ? Math.round(c.getDouble(0)) : 0;
		c.close();
		return mean;
	}

	/** The person's games played at levels 1, 2 and 3, of one game or (null) of all. */
	public int[] getNumberOfPlays(int personId, Game game) {
		// Index level - 1 holds that level's count, for results of any status.
		int[] plays = new int[3];
		for (int level = 1; level <= 3; level++) {
			if (game == null)
				plays[level - 1] = count("SELECT COUNT(*) FROM " + TABLE_RESULT + " WHERE personId = ? AND level = ?",
						String.valueOf(personId), String.valueOf(level));
			else
				plays[level - 1] = count("SELECT COUNT(*) FROM " + TABLE_RESULT + " WHERE personId = ? AND level = ? AND gameNumber = ?",
						String.valueOf(personId), String.valueOf(level), String.valueOf(game.gameNumber));
		}
		return plays;
	}

	/**
	 * The person's games played per game (moods aside) over the last nbDays (-1: always), most
	 * played first: row 0 the game numbers, row 1 the counts.
	 */
	public int[][] getNbPlaysPerGames(int personId, int nbDays) {
		List<String> args = new ArrayList<>(Arrays.asList(String.valueOf(personId), MOOD_NUMBER));
		String since = "";
		// A negative nbDays adds no date condition, so the whole history counts.
		if (nbDays >= 0) {
			since = " AND creationDate >= ?";
			args.add(daysAgo(nbDays));
		}
		// Sorted by count, then by game number on ties: 5 plays of games 3 and 7 and 1 of game 2
		// give row 0 {3, 7, 2} and row 1 {5, 5, 1}.
		Cursor c = db.rawQuery("SELECT gameNumber, COUNT(*) AS n FROM " + TABLE_RESULT + " WHERE personId = ? AND gameNumber != ?" + since
				+ " GROUP BY gameNumber ORDER BY n DESC, gameNumber", args.toArray(new String[0]));
		// Sized from the cursor's row count before reading, so both rows hold exactly one entry
		// per game found.
		int[][] plays = new int[2][c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			plays[0][i] = c.getInt(0);
			plays[1][i] = c.getInt(1);
		}
		c.close();
		return plays;
	}

	/** The person's completed games of a game at these levels (null: all) over the last nbDays (-1: always), oldest first. */
	public Result[] getScore(int personId, int[] levels, Game game, int nbDays) {
		// game must not be null, since its number is read here.
		List<String> args = new ArrayList<>(Arrays.asList(String.valueOf(personId), String.valueOf(game.gameNumber),
				String.valueOf(Score.GAME_FINISHED)));
		String selection = "personId = ? AND gameNumber = ? AND gameStatus = ?";
		if (levels != null)
			selection += in("level", levels, args);
		if (nbDays >= 0) {
			selection += " AND creationDate >= ?";
			args.add(daysAgo(nbDays));
		}
		// Sorted by creationDate, then by id, so results stored in the same second keep their
		// insert order.
		return queryResults(selection, args, "creationDate, id");
	}

	/** The person's games played of a game per category (extra data: mode, theme...). */
	public Hashtable<String, Integer> getNumberOfPlaysPerCategory(int personId, Game game) {
		Hashtable<String, Integer> counts = new Hashtable<>();
		// Rows without extraData are left out by the query, and a Hashtable accepts no null key
		// anyway.
		Cursor c = db.rawQuery("SELECT extraData, COUNT(*) FROM " + TABLE_RESULT + " WHERE personId = ? AND gameNumber = ? AND extraData IS NOT NULL GROUP BY extraData",
				new String[]{String.valueOf(personId), String.valueOf(game.gameNumber)});
		while (c.moveToNext())
			counts.put(c.getString(0), c.getInt(1));
		c.close();
		return counts;
	}

	/**
	 * Results of these games, of a person (-1: everybody), completed only or not, since lastDate
	 * ("yyyy-MM-dd", null: always), newest first.
	 */
	public Result[] getResults(int[] gameNumbers, int personId, boolean onlyCompletedGames, String lastDate) {
		return getResults(gameNumbers, null, personId, onlyCompletedGames, lastDate);
	}

	/** The same, of one category (extra data) when category is not null. */
	public Result[] getResults(int[] gameNumbers, String category, int personId, boolean onlyCompletedGames, String lastDate) {
		List<String> args = new ArrayList<>();
		// "1 = 1" gives the leading " AND " of in() a condition to follow.
		String selection = "1 = 1" + in("gameNumber", gameNumbers, args);
		if (category != null) {
			// COLLATE NOCASE matches the category regardless of letter case.
			selection += " AND extraData = ? COLLATE NOCASE";
			args.add(category);
		}
		if (personId != -1) {
			selection += " AND personId = ?";
			args.add(String.valueOf(personId));
		}
		if (onlyCompletedGames) {
			selection += " AND gameStatus = ?";
			args.add(String.valueOf(Score.GAME_FINISHED));
		}
		if (lastDate != null) {
			selection += " AND creationDate >= ?";
			args.add(lastDate);
		}
		// Newest first, with the higher id first within the same second.
		return queryResults(selection, args, "creationDate DESC, id DESC");
	}

	// ---------------------------------------------------------------- game person infos

	private GamePersonInfo cursorToInfo(Cursor c) {
		return new GamePersonInfo(c.getInt(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("personId")),
				c.getInt(c.getColumnIndexOrThrow("gameNumber")), c.getInt(c.getColumnIndexOrThrow("level")),
				c.getString(c.getColumnIndexOrThrow("info1")), c.getString(c.getColumnIndexOrThrow("info2")),
				c.getString(c.getColumnIndexOrThrow("lang")));
	}

	/** The first row matching, those holding both infos first; null when none. */
	private GamePersonInfo queryInfo(String selection, String... args) {
		// Rows holding both infos sort first, then the newest, and LIMIT 1 keeps just that row. So
		// when a person has several rows, a complete saved game wins over a newer, partial one.
		Cursor c = db.query(TABLE_GAME_PERSON_INFO, null, selection, args, null, null,
				"(info1 IS NOT NULL AND info2 IS NOT NULL) DESC, id DESC", "1");
		GamePersonInfo info = c.moveToFirst() ? cursorToInfo(c) : null;
		c.close();
		return info;
	}

	/** The person's information for a game, whatever the level. */
	public GamePersonInfo getGamePersonInfos(Person person, int gameNumber) {
		// Matches any level and any lang.
		return queryInfo("personId = ? AND gameNumber = ?", String.valueOf(person.getId()), String.valueOf(gameNumber));
	}

	public GamePersonInfo getGamePersonInfos(Person person, int gameNumber, int level) {
		return queryInfo("personId = ? AND gameNumber = ? AND level = ?", String.valueOf(person.getId()), String.valueOf(gameNumber),
				String.valueOf(level));
	}

	public GamePersonInfo getGamePersonInfos(Person person, int gameNumber, int level, String lang) {
		return queryInfo("personId = ? AND gameNumber = ? AND level = ? AND lang = ?", String.valueOf(person.getId()),
				String.valueOf(gameNumber), String.valueOf(level), lang);
	}

	/** Matching info1 and info2 too, each when not null. */
	public GamePersonInfo getGamePersonInfosWithInfo1Info2(Person person, int gameNumber, int level, String info1, String info2) {
		List<String> args = new ArrayList<>(Arrays.asList(String.valueOf(person.getId()), String.valueOf(gameNumber), String.valueOf(level)));
		String selection = "personId = ? AND gameNumber = ? AND level = ?";
		if (info1 != null) {
			selection += " AND info1 = ?";
			args.add(info1);
		}
		if (info2 != null) {
			selection += " AND info2 = ?";
			args.add(info2);
		}
		// Without info1 or info2 this is the same lookup as the level overload.
		return queryInfo(selection, args.toArray(new String[0]));
	}

	/** Inserts (id -1, or no such row) or updates the row; returns what is stored. */
	public GamePersonInfo setGamePersonInfos(int id, Person person, int gameNumber, int level, String info1, String info2, String lang) {
		ContentValues values = new ContentValues();
		values.put("personId", person.getId());
		values.put("gameNumber", gameNumber);
		values.put("level", level);
		values.put("info1", info1);
		values.put("info2", info2);
		values.put("lang", lang);
		// With id -1 the update is skipped; otherwise an update that changes no row falls through
		// to an insert. Either way the returned object carries the id of the row that was written.
		if (id == -1 || db.update(TABLE_GAME_PERSON_INFO, values, "id = ?", new String[]{String.valueOf(id)}) == 0)
			id = (int) db.insert(TABLE_GAME_PERSON_INFO, null, values);
		return new GamePersonInfo(id, person.getId(), gameNumber, level, info1, info2, lang);
	}

	public GamePersonInfo setGamePersonInfos(int id, Person person, int gameNumber, int level, String info1, String info2) {
		// Stores no lang.
		return setGamePersonInfos(id, person, gameNumber, level, info1, info2, null);
	}

	public void setGamePersonInfos(GamePersonInfo info) {
		ContentValues values = new ContentValues();
		values.put("info1", info.getInfo1());
		values.put("info2", info.getInfo2());
		// Rewrites only info1 and info2 of the row with this object's id.
		db.update(TABLE_GAME_PERSON_INFO, values, "id = ?", new String[]{String.valueOf(info.getId())});
	}

	/** Clears the person's saved game of this game and level (the mode is not kept apart). */
	public void emptyGamePersonInfos(Person person, int gameNumber, int level, String gameMode) {
		ContentValues values = new ContentValues();
		values.putNull("info1");
		values.putNull("info2");
		// Rows are kept but both infos become NULL, so queryInfo ranks them after any complete
		// row. Every row of that person, game and level is cleared, whatever its lang.
		db.update(TABLE_GAME_PERSON_INFO, values, "personId = ? AND gameNumber = ? AND level = ?",
				new String[]{String.valueOf(person.getId()), String.valueOf(gameNumber), String.valueOf(level)});
	}

	/** Removes everybody's information for this game. */
	public void deleteGamePersonInfo(int gameNumber) {
		// Affects every person's rows of this game.
		db.delete(TABLE_GAME_PERSON_INFO, "gameNumber = ?", new String[]{String.valueOf(gameNumber)});
	}

	// ---------------------------------------------------------------- trophies

	/** Games of this number the person completed. */
	public int getNbCompletedGames(int personId, int gameNumber) {
		// Only rows with the finished status count.
		return count("SELECT COUNT(*) FROM " + TABLE_RESULT + " WHERE personId = ? AND gameNumber = ? AND gameStatus = ?",
				String.valueOf(personId), String.valueOf(gameNumber), String.valueOf(Score.GAME_FINISHED));
	}

	/**
	 * Keys come back in the order the database returns them, with no sort applied.
	 */
	public ArrayList<String> getAwardedTrophies(int personId) {
		ArrayList<String> keys = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT trophyKey FROM " + TABLE_TROPHY + " WHERE personId = ?", new String[]{String.valueOf(personId)});
		while (c.moveToNext())
			keys.add(c.getString(0));
		c.close();
		return keys;
	}

	public void insertAwardedTrophy(int personId, String trophyKey) {
		ContentValues values = new ContentValues();
		values.put("personId", personId);
		values.put("trophyKey", trophyKey);
		values.put("awardDate", formatDate(new Date()));
		// CONFLICT_IGNORE makes re-awarding a trophy the person already holds a no-op, so the
		// first award date is kept.
		db.insertWithOnConflict(TABLE_TROPHY, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void deleteAwardedTrophy(int personId, String trophyKey) {
		// Removes one trophy of one person; other persons holding the same key keep it.
		db.delete(TABLE_TROPHY, "personId = ? AND trophyKey = ?", new String[]{String.valueOf(personId), trophyKey});
	}
}
