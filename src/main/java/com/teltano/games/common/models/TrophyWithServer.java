package com.teltano.games.common.models;

import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.teltano.stimart.common.models.Person;

/**
 * A medal that is also sent to the server when won (service addTrophy), for the apps whose
 * trophies the server keeps. init() makes every medal of the app such a medal.
 */
public class TrophyWithServer extends Trophy {

	private static boolean enabled = false;

	protected TrophyWithServer(int gameNumber, int rank) {
		super(gameNumber, rank);
	}

	public static void init() {
		enabled = true;
	}

	static boolean isEnabled() {
		return enabled;
	}

	@Override
	protected void onAwarded(int personId) {
		Person person = Person.currentPerson;
		if (person == null || person.getId() != personId || person.getServerId() == null)
			return;
		final String url = ConnectionConstants.BASE_URL + "&service=addTrophy&personServerId=" + person.getServerId()
				+ "&trophy=" + getKey();
		new Thread(() -> Http.queryServer(url)).start();
	}
}
