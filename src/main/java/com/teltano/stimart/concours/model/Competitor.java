/*
 * Ranking entry for one institution, created only by parseCompetitorsJson from the rank array of a
 * JSON response after filtering by app and institution type. Entries keep their JSON order, which
 * ScoresAdapter depends on when it gives neighbouring tied scores a shared rank.
 */
package com.teltano.stimart.concours.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Competitor {
	private String lang,
				   institution;
	private int competitorId,
			    totalPoints,
			    roundsPlayed;

	private Competitor(String lang, String institution, int competitorId, int totalPoints, int roundsPlayed) {
		this.lang = lang;
		this.institution = institution;
		this.competitorId = competitorId;
		this.totalPoints = totalPoints;
		this.roundsPlayed = roundsPlayed;
	}
	
	public int getTotalPoints() {
		return this.totalPoints;
	}
	
	public int getRoundsPlayed() {
		return this.roundsPlayed;
	}
	
	public int getId() {
		return this.competitorId;
	}
	
	public String getInstitution() {
		return this.institution;
	}
	
	public String getLang() {
		return this.lang;
	}

	/**
	 * Matches the type exactly and case-sensitively, but an allowed entry of ALL, in any case,
	 * admits every type. An empty allowed list admits none.
	 */
	private static boolean isTypeEquals (String type, String [] allowedType){
		for (String allowed : allowedType){
			if(type.equals(allowed) || allowed.equalsIgnoreCase("ALL")){
				return true;
			}
		}
		return false;
	}
	
	public static ArrayList<Competitor> parseCompetitorsJson(JSONObject json, String app, String [] allowedTypes) {
		ArrayList<Competitor> competitors = new ArrayList<>();
		try {
			JSONArray jCompetitorsArray = json.getJSONArray("rank");

			for (int i = 0; i < jCompetitorsArray.length(); i++) {
				JSONObject currJson = jCompetitorsArray.getJSONObject(i);

				String competitorJsonType = currJson.getString("institutionType");
				// An app of ALL, in any case, keeps entries from every app; any other app must
				// match exactly.
				if (currJson.getString("app").equals(app) || app.equalsIgnoreCase("ALL") ){
					if (isTypeEquals(competitorJsonType, allowedTypes) ) {
						String competitorLang = currJson.getString("lang"),
                                competitorInstitution = currJson.getString("institutionName");
						int competitorId = currJson.getInt("id"),
                            competitorTotalPoints = currJson.getInt("totalPoints"),
                            competitorRoundsPlayed = currJson.getInt("roundsPlayed");

						competitors.add(new Competitor(competitorLang, competitorInstitution, competitorId, competitorTotalPoints, competitorRoundsPlayed));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return competitors;
	}
	
	@Override
	public String toString() {
		return "LANG = " + this.lang + " | INSTITUTION NAME = " + this.institution + " | COMPETITOR ID = " + this.competitorId + " | TOTAL POINTS = " + this.totalPoints + " | ROUND PLAYED = " + this.roundsPlayed;
	}
}
