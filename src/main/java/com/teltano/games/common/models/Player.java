package com.teltano.games.common.models;

/**
 * The opponent of an online game.
 */
public class Player {

	public final String pseudo;
	public final String serverId;

	public Player(String pseudo, String serverId) {
		this.pseudo = pseudo;
		this.serverId = serverId;
	}
}
