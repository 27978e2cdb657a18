/*
 * Maps a competition app identifier and a language to the package name and display name of the
 * matching app. Both lookups first reduce the language to it, us or fr, then join it to the app
 * identifier to form the map key. When the key is missing, they fall back to the EHPAD French
 * entry.
 */
package com.teltano.stimart.concours.utils;

import com.teltano.stimart.concours.server.ConnectionConstants;

import java.util.HashMap;
import java.util.Map;

public class Tools extends com.teltano.games.common.utils.Tools  {

    /**
     * Both maps are filled once, when the class loads.
     */
    private static Map<String, String> packagesApps = packageApps();
    private static Map<String, String> appsNames = getAppsName();

    // keys are the competition app followed by the device language
    private static Map<String, String> packageApps() {
        Map<String, String> map = new HashMap<>();

        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD + "fr", "com.teltano.stimart.ehpad.fr");
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD + "it", "com.teltano.stimart.sofia");
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD + "us", "com.us.scarlett");
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_PAPY + "fr", "com.teltano.stimart.joe");
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_COCO_1 + "fr", "com.teltano.stimart.coco.fr");

        return map;
    }

    public static String getDeviceLangFromLang(String lang) {
        // Switching on a String needs a non-null lang. For example, en, us and ca all become us,
        // and any unknown code becomes fr.
        switch (lang) {
            case "it":
                return "it";
            case "en":
            case "us":
            case "ca":
                return "us";
            default:
                return "fr";
        }
    }

    private static Map<String, String> getAppsName() {
        Map<String, String> map = new HashMap<>();
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD + "fr", "Edith");
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD + "it", "Sofia");
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD + "us", "Scarlett");
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_PAPY + "fr", "Joe");
        map.put(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_COCO_1 + "fr", "Coco");
        return map;
    }

    public static String getPackageName(String app, String lang) {
        String deviceLang = getDeviceLangFromLang(lang);
        String keyPackage = app + deviceLang;
        // For example, COMPETITION_PAPY with en gives the key COMPETITION_PAPYus, which is absent,
        // so the EHPAD French package is returned.
        if (!packagesApps.containsKey(keyPackage)) {
            return packagesApps.get(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD + "fr");
        }
        return packagesApps.get(keyPackage);
    }

    public static String appName(String app, String lang, String institutionType) {
        String deviceLang = getDeviceLangFromLang(lang);
        String keyPackage = app + deviceLang;
        if (!appsNames.containsKey(keyPackage)) {
            return "Edith";
        }
        String appName = appsNames.get(keyPackage);
        // institutionType is only read when the name is Coco, so it may be null otherwise. A
        // HEALTHCARE_HOME institution gets Edith even for Coco.
        if (appName.equals("Coco") && institutionType.equals("HEALTHCARE_HOME")) {
            return "Edith";
        }
        return appName;
    }
}
