package com.teltano.games.common.models;

import java.util.HashMap;
import java.util.Map;

/**
 * A cognitive function (memory, attention...) and how much each game works it (0 to 3).
 */
public class CognitiveFunction {

	private final String name;
	private final String description;
	private final Map<String, Integer> intensities = new HashMap<>();

	public CognitiveFunction(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() { return name; }
	public String getDescription() { return description; }

	public void setIntensity(String mnemonic, int intensity) {
		intensities.put(mnemonic.toUpperCase(), intensity);
	}

	/** 0 when the game does not work this function. */
	public int getIntensity(String mnemonic) {
		Integer intensity = intensities.get(mnemonic.toUpperCase());
		return intensity == null ? 0 : intensity;
	}
}
