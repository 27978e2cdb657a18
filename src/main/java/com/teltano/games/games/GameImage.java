package com.teltano.games.games;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture of the picture games (Puzzle, Quizzle): its file name in the images folder, its title
 * and description, the server path it was downloaded from, and the flag of the language shown.
 */
public class GameImage {

	public String image;
	public String title;
	public String description;
	public String path;
	public String flagName;

	public GameImage(JSONObject json) {
		image = json.optString("image", null);
		title = json.optString("title", null);
		description = json.optString("description", null);
		path = json.optString("path", null);
		flagName = json.optString("flagName", null);
	}

	public String toJson() {
		try {
			return new JSONObject().put("image", image).put("title", title).put("description", description)
					.put("path", path).put("flagName", flagName).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
