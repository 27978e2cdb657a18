/*
 * Loads the cognitive functions from a JSON file in the resources' base folder into one shared
 * list that getCognitiveFunction hands out. The file form reads the file as UTF-8 and passes it to
 * the string form. The string form parses it into a new list and swaps that list in only after
 * every entry has parsed.
 */
package com.teltano.games.common.utils;

import android.util.Log;

import com.teltano.games.common.models.CognitiveFunction;
import com.teltano.stimart.common.models.AppResourcesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The cognitive functions the games work, read from the downloaded resources file
 * cognitive_functions.json: [{"name", "description", "games": {"<MNEMO>": 0..3}}].
 */
public class CognitiveFunctionManager {

	private static final String TAG = "CognitiveFunctionManager";
	public static final String FILE_NAME = "cognitive_functions.json";

	/**
	 * Replaced, never modified, on each successful parse, and the earlier list stays when reading
	 * or parsing fails.
	 */
	private static List<CognitiveFunction> cognitiveFunctions = new ArrayList<>();

	/** Reads the file of the app's resources; the list stays empty without it. */
	public static void initCognitiveFunctionWithJson() {
		// Without a manager or the file, the earlier list is kept as it is.
		AppResourcesManager manager = AppResourcesManager.getAppResourcesManager();
		if (manager == null)
			return;
		File file = new File(manager.getBasePath(), FILE_NAME);
		if (!file.exists())
			return;
		try {
			initCognitiveFunctionWithJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			Log.e(TAG, "initCognitiveFunctionWithJson", e);
		}
	}

	public static void initCognitiveFunctionWithJson(String json) throws JSONException {
		List<CognitiveFunction> functions = new ArrayList<>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// A missing name fails the whole parse, a missing description gives an empty string,
			// and a missing games object leaves the function with no intensities.
			CognitiveFunction function = new CognitiveFunction(item.getString("name"), item.optString("description"));
			JSONObject games = item.optJSONObject("games");
			if (games != null) {
				Iterator<String> mnemos = games.keys();
				while (mnemos.hasNext()) {
					String mnemo = mnemos.next();
					// A non-integer intensity throws and discards the whole list being built.
					function.setIntensity(mnemo, games.getInt(mnemo));
				}
			}
			functions.add(function);
		}
		cognitiveFunctions = functions;
	}

	public static List<CognitiveFunction> getCognitiveFunction() {
		return cognitiveFunctions;
	}
}
