package com.teltano.games.common.models;

/**
 * A row of the scores list: when, who, and how well.
 */
public class ResultElement {

	public final String date;
	public final String player;
	public final String iconName;
	public final int nbPoints;
	public final int duration;
	public final int level;

	public ResultElement(String date, String player, String iconName, int nbPoints, int duration, int level) {
		this.date = date;
		this.player = player;
		this.iconName = iconName;
		this.nbPoints = nbPoints;
		this.duration = duration;
		this.level = level;
	}
}
