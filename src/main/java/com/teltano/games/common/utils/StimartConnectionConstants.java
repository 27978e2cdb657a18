package com.teltano.games.common.utils;

import com.brimevel.platform.server.ConnectionConstants;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.Score;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * URLs of the games' services: BASE_URL + "&service=<name>&k=v..." with URL-encoded values.
 */
public class StimartConnectionConstants {

	private static String enc(Object value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/** Sends one result; the reply holds gameResult (and gameOpponent for an online game). */
	public static String urlAddResult(Result result) throws UnsupportedEncodingException {
		Score score = result.getScore();
		StringBuilder url = new StringBuilder(ConnectionConstants.BASE_URL).append("&service=addResult")
				.append("&personServerId=").append(enc(result.getPersonServerId()))
				.append("&gameNumber=").append(result.getGameNumber())
				.append("&level=").append(result.getLevel())
				.append("&onlineGameId=").append(result.getOnlineGameId())
				.append("&gameStatus=").append(score.getGameStatus())
				.append("&nbPoints=").append(score.getNbPoints())
				.append("&successRate=").append(score.getSuccessRate())
				.append("&duration=").append(score.getDuration())
				.append("&gameMode=").append(enc(score.getGameMode()))
				.append("&extraData=").append(enc(score.getExtraData()))
				.append("&creationDate=").append(enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(result.getCreationDate())));
		for (int i = 1; i <= 6; i++)
			url.append("&score").append(i).append('=').append(score.getScore(i));
		return url.toString();
	}

	/** Starts (or joins) an online game; the reply holds game.id and gameContent. */
	public static String urlStartOnlineGame(Game game, String personServerId, int userId, int level, String category, String order)
			throws UnsupportedEncodingException {
		return ConnectionConstants.BASE_URL + "&service=startOnlineGame&gameNumber=" + game.gameNumber
				+ "&personServerId=" + enc(personServerId) + "&userId=" + userId + "&level=" + level
				+ "&category=" + enc(category) + "&order=" + enc(order);
	}

	/** Sends the results not yet on the server (POST body {"results": [...]}). */
	public static String urlSynchroResults() {
		return ConnectionConstants.BASE_URL + "&service=synchroResults";
	}

	/** The questions and files of the app's resources (step 0: questions, step 1: file list). */
	public static String urlGetResources(String code, int step) throws UnsupportedEncodingException {
		return ConnectionConstants.BASE_URL + "&service=getResources&code=" + enc(code) + "&step=" + step;
	}
}
