/*
 * Holds one played game as stored in the results table. The person, game number, level, score and
 * online game id are fixed at construction. The row id, the person's server id, the context, the
 * creation date and the synchronized flag are set afterwards.
 */
package com.teltano.games.common.models;

import java.util.Date;

/**
 * One game played by a person, as stored in the results table.
 */
public class Result {

	/**
	 * Stays 0 until setId assigns the row id.
	 */
	private int id;
	private final int personId;
	/**
	 * An Integer, so it can be null when no server id has been set.
	 */
	private Integer personServerId;
	private final int gameNumber;
	private final int level;
	private final Score score;
	private final int onlineGameId;
	private String context;
	/**
	 * Defaults to the moment the object is built, and setCreationDate replaces it.
	 */
	private Date creationDate = new Date();
	/**
	 * Named with an underscore because synchronized is a Java keyword.
	 */
	private boolean synchronized_;

	public Result(int personId, int gameNumber, int level, Score score, int onlineGameId) {
		this.personId = personId;
		this.gameNumber = gameNumber;
		this.level = level;
		this.score = score;
		this.onlineGameId = onlineGameId;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getPersonId() { return personId; }
	public Integer getPersonServerId() { return personServerId; }
	public void setPersonServerId(Integer personServerId) { this.personServerId = personServerId; }
	public int getGameNumber() { return gameNumber; }
	public int getLevel() { return level; }
	public Score getScore() { return score; }
	public int getOnlineGameId() { return onlineGameId; }
	/** The break-time session the game was played in, or null. */
	public String getContext() { return context; }
	public void setContext(String context) { this.context = context; }
	public Date getCreationDate() { return creationDate; }
	public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
	/** True once the server has the result. */
	public boolean isSynchronized() { return synchronized_; }
	public void setSynchronized(boolean value) { this.synchronized_ = value; }

	@Override
	public String toString() {
		// Omits the server id, context, date and sync flag, and prints the score through
		// Score.toString.
		return "Result{id=" + id + ", person=" + personId + ", game=" + gameNumber + ", level=" + level + ", " + score + "}";
	}
}
