/*
 * Builds the competition server URLs and holds the parameter names and JSON keys used by
 * registration, synchronisation and app lookup. Each URL is the platform BASE_URL followed by
 * &name=value pairs, and the competition id is added through one shared suffix.
 */
package com.teltano.stimart.concours.server;

import android.content.SharedPreferences;

import com.brimevel.platform.AppManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ConnectionConstants extends com.brimevel.platform.server.ConnectionConstants {

    private static String PARAM_COMPETITION_ID = "&competitionId=";

    /**
     * Competition app identifiers. Tools joins each one to a device language to form its map keys,
     * such as COMPETITION_PAPY plus fr.
     */
    public static String PARAM_RETURN_APP_COMPETITION_EHPAD = "COMPETITION_EHPAD";
    public static String PARAM_RETURN_APP_COMPETITION_PAPY = "COMPETITION_PAPY";
    public static String PARAM_RETURN_APP_COMPETITION_COCO_1 = "COMPETITION_COCO_1";
    public static String PARAM_FAIRPLAY_POLICY_ACCEPTED = "fairplayPolicyAccepted";

    public static final String bonus = "bonus";
    public static final String jsonParamJsonResult = "jsonResult";
    public static final String jsonParamRankingJson = "rankingJson";
    public static final String jsonParamId = "id";
    public static final String jsonParamCompetitor = "competitor";
    public static final String jsonParamInstitution = "institution";
    public static final String jsonParamInstitutionType= "institutionType";
    public static final String jsonParamCode = "code";
    public static final String jsonParamCompetitionId = "competitionId";
    public static final String jsonParamCompetitionName = "competitionName";
    public static final String jsonParamSubscriptionValid = "subscriptionValid";
    public static final String jsonParamBeginDate = "beginDate";
    public static final String jsonParamEndDate = "endDate";
    public static final String jsonParamEndOpenPlayDate = "endOpenPlayDate";
    public static final String jsonParamExcludeWeekEnd = "excludeWeekEnd";
    public static final String jsonParamApp = "app";
    public static final String jsonParamTotalPoints = "totalPoints";
    public static final String jsonParamRoundPlayed = "roundsPlayed";
    public static final String jsonParamLang = "lang";
    public static final String jsonParamRank = "rank";
    public static final String jsonParamInstitutionName = "institutionName";
    public static final String showDialogWarning = "showDialogWarning";

    /**
     * A null code is sent as an empty value. Otherwise the code is trimmed and URL-encoded, so "
     * AB 12 " becomes AB+12 and cannot split the query string.
     */
    static String urlRegister(String code, int competitionId) {

        return BASE_URL +
                "&service=competitorRegister" +
                "&serialNumber=" + AppManager.getAppManager().getAndroidID() +
                "&code=" + (code == null ? "" : URLEncoder.encode(code.trim())) +
                "&deviceType=A" +
                PARAM_COMPETITION_ID + competitionId;
    }

    /**
     * This URL only names the service; the payload goes in the POST body that SynchronizationData
     * builds.
     */
    static String urlSynchronisation() {

        return BASE_URL + "&service=sendCompetitorResult";
    }

    /**
     * Adds the competition id to the platform device-check URL. The UnsupportedEncodingException
     * can only come from that platform call, since the concatenation here cannot throw it.
     */
    public static String urlCheckAndSetDevice(SharedPreferences sp, int competitionId) throws UnsupportedEncodingException {
        return com.brimevel.platform.server.ConnectionConstants.urlCheckAndSetDevice(sp) + PARAM_COMPETITION_ID + competitionId;
    }

}
