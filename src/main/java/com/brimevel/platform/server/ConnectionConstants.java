package com.brimevel.platform.server;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Where the server is, and the URL of each service. Every request is
 * {@code BASE_URL + "&service=<name>&k=v..."} with URL-encoded values.
 *
 * The server comes from one setting, the system property {@value #SERVER_PROPERTY}
 * (e.g. {@code http://127.0.0.1:8765/}); without it the URLs point at {@value #DEFAULT_SERVER}.
 * When the property is set, it also wins over the URLs given to setBaseUrl: their paths are kept
 * on the configured server.
 */
public class ConnectionConstants {

    public static final String SERVER_PROPERTY = "brimevel.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";

    /** Account types of the sign-up and connection forms. */
    public static final int PARTICULAR = 1;
    public static final int PROFESSIONAL = 2;
    public static final int INSTITUTION = 3;

    /** Device and subscription services; already holds a "?", so parameters start with "&". */
    public static String BASE_URL;
    /** Account services (create, log in, codes). */
    public static String BASE_URL_ACCOUNT;
    /** Pilot services, ends with "?service=". */
    public static String PILOT_URL;
    /** Root of the files the server serves (images, resources). */
    public static String STIMART_URL;
    /** Web shop, ends with "?service=". */
    public static String SHOP_URL;

    static {
        String root = configuredServer() != null ? configuredServer() : DEFAULT_SERVER;
        setBaseUrl(root + "app?newPilotSession=true", root + "app?newPilotSession=true",
                root + "pilot?service=", root, root + "shop?service=");
    }

    public ConnectionConstants() {
    }

    private static String configuredServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) return null;
        server = server.trim();
        return server.endsWith("/") ? server : server + "/";
    }

    /** The url on the configured server (same path and query) when the setting is given. */
    private static String onServer(String url) {
        String server = configuredServer();
        return server == null ? url : server + url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/]*/?", "");
    }

    public static void setBaseUrl(String baseUrl, String baseUrlAccount, String pilotUrl, String stimartUrl, String shopUrl) {
        BASE_URL = onServer(baseUrl);
        BASE_URL_ACCOUNT = onServer(baseUrlAccount);
        PILOT_URL = onServer(pilotUrl);
        STIMART_URL = onServer(stimartUrl);
        SHOP_URL = onServer(shopUrl);
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AppManager appManager() {
        return AppManager.getAppManager();
    }

    /** serialNumber (the Android id, as competitorRegister sends it), the generated serial, app and type. */
    static String deviceParams() {
        AppManager appManager = appManager();
        return "&serialNumber=" + enc(appManager.getAndroidID())
                + "&serialNumberGenerated=" + enc(appManager.getSerialNumber())
                + "&app=" + enc(appManager.getPackageName())
                + "&lang=" + enc(appManager.getLang())
                + "&deviceType=A";
    }

    // region device and subscription
    public static String urlCheckAndSetDevice(SharedPreferences sp) throws UnsupportedEncodingException {
        Account account = Account.loadAccount(sp);
        return BASE_URL + "&service=checkAndSetDevice" + deviceParams()
                + "&version=" + URLEncoder.encode(appManager().getVersionName(), "UTF-8")
                + "&userId=" + account.getUserId()
                + "&code=" + URLEncoder.encode(account.getCode(), "UTF-8");
    }

    public static String urlActivateSubscription(SharedPreferences sp) {
        Account account = Account.loadAccount(sp);
        return BASE_URL + "&service=activateSubscription" + deviceParams()
                + "&userId=" + account.getUserId() + "&code=" + enc(account.getCode());
    }

    public static String urlSendRegistrationToken(String token, boolean delete) {
        return BASE_URL + "&service=sendRegistrationToken" + deviceParams()
                + "&token=" + enc(token) + "&delete=" + delete;
    }

    public static String urlGetInAppPromo(String promoCode) {
        return BASE_URL + "&service=getInAppPromo" + deviceParams() + "&code=" + enc(promoCode);
    }

    public static String urlInAppPaymentConfirmation(List<String> skus, String purchaseToken) {
        return BASE_URL + "&service=inAppPaymentConfirmation" + deviceParams()
                + "&skus=" + enc(skus == null ? "" : TextUtils.join(",", skus))
                + "&purchaseToken=" + enc(purchaseToken);
    }

    /** The shop page of this device, opened in a browser. */
    public static String urlTeltanoShop(String random) {
        return SHOP_URL + "subscribe" + deviceParams() + "&random=" + enc(random);
    }

    public static String urlSubscription(String email) {
        return BASE_URL + "&service=subscription" + deviceParams() + "&email=" + enc(email);
    }

    public static String urlRenewCode(String accountCode) {
        return BASE_URL + "&service=renewCode" + deviceParams() + "&code=" + enc(accountCode);
    }
    // endregion

    // region accounts and codes
    public static String urlCreateAccount(Account account, SharedPreferences sp, String serviceName) {
        return BASE_URL_ACCOUNT + "&service=" + enc(serviceName == null ? "createAccount" : serviceName) + deviceParams()
                + "&email=" + enc(account.getEmail())
                + "&password=" + enc(account.getPassword())
                + "&pseudo=" + enc(account.getPseudo())
                + "&firstname=" + enc(account.getFirstname())
                + "&lastname=" + enc(account.getLastname())
                + "&institution=" + enc(account.getInstitution())
                + "&institutionType=" + enc(account.getInstitutionType());
    }

    public static String urlLogIn(String email, String password) {
        return BASE_URL_ACCOUNT + "&service=logIn" + deviceParams()
                + "&email=" + enc(email) + "&password=" + enc(password);
    }

    public static String urlAttachToInstitution(String institutionName, String institutionPassword, String firstname, String lastname) {
        return BASE_URL_ACCOUNT + "&service=attachToInstitution" + deviceParams()
                + "&institution=" + enc(institutionName) + "&password=" + enc(institutionPassword)
                + "&firstname=" + enc(firstname) + "&lastname=" + enc(lastname);
    }

    public static String urlConsumeCode(String code, String serialNumber, int userId) {
        return BASE_URL_ACCOUNT + "&service=consumeCode" + deviceParams()
                + "&code=" + enc(code) + "&codeSerialNumber=" + enc(serialNumber) + "&userId=" + userId;
    }

    public static String urlRetrieveCode(String email, String serialNumber) {
        return BASE_URL_ACCOUNT + "&service=retrieveCode" + deviceParams()
                + "&email=" + enc(email) + "&codeSerialNumber=" + enc(serialNumber);
    }
    // endregion

    /**
     * Stores the account and subscription state a reply carries (only the fields present):
     * subscriptionState ("OK"/"KO"), beginDate and endDate (yyyy-MM-dd), mode ("visit",
     * "subscription" or ""), and the account's userId, code, email, pseudo, institution,
     * institutionType and the shop token random.
     */
    public static void setSubscriptionDates(JSONObject json, SharedPreferences sp) throws JSONException {
        if (json == null) return;
        SharedPreferences.Editor editor = sp.edit();
        String[] keys = {Account.JSON_SUBSCRIPTION_STATE, Account.JSON_BEGIN_SUBSCRIPTION, Account.JSON_END_SUBSCRIPTION,
                Account.JSON_MODE, Account.JSON_CODE, Account.JSON_EMAIL, Account.JSON_PSEUDO, Account.JSON_INSTITUTION,
                Account.JSON_INSTITUTION_TYPE, Account.JSON_RANDOM};
        for (String key : keys) {
            if (json.has(key) && !json.isNull(key)) editor.putString(key, json.getString(key));
        }
        if (json.has(Account.JSON_USER_ID)) editor.putInt(Account.JSON_USER_ID, json.getInt(Account.JSON_USER_ID));
        editor.apply();
    }
}
