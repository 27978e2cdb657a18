package com.brimevel.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The user's account (or the device's visit or competition registration), kept in the app's
 * SharedPreferences, one preference per JSON_* key. An account loaded with loadAccount reads and
 * writes through to the preferences, so every instance loaded from the same preferences sees the
 * changes of the others at once. An account built with the constructor (a sign-up form) holds its
 * values until saveInSP.
 */
public class Account {

    public static final String JSON_CODE = "code";
    public static final String JSON_EMAIL = "email";
    public static final String JSON_PASSWORD = "password";
    public static final String JSON_PSEUDO = "pseudo";
    public static final String JSON_FIRSTNAME = "firstname";
    public static final String JSON_LASTNAME = "lastname";
    public static final String JSON_MODE = "mode";
    public static final String JSON_INSTITUTION = "institution";
    public static final String JSON_INSTITUTION_TYPE = "institutionType";
    public static final String JSON_SUBSCRIPTION_STATE = "subscriptionState";
    public static final String JSON_BEGIN_SUBSCRIPTION = "beginDate";
    public static final String JSON_END_SUBSCRIPTION = "endDate";
    public static final String JSON_USER_ID = "userId";
    public static final String JSON_RANDOM = "random";
    public static final String JSON_SUBS_PURCHASE_TOKEN = "subsPurchaseToken";
    public static final String JSON_PENDING_PURCHASE = "pendingPurchase";
    public static final String JSON_LAST_PB_CONNECTION_DATE = "lastPbConnectionDate";

    /** The string fields, in the order they are saved. */
    static final String[] STRING_KEYS = {JSON_CODE, JSON_EMAIL, JSON_PASSWORD, JSON_PSEUDO, JSON_FIRSTNAME,
            JSON_LASTNAME, JSON_MODE, JSON_INSTITUTION, JSON_INSTITUTION_TYPE, JSON_SUBSCRIPTION_STATE,
            JSON_BEGIN_SUBSCRIPTION, JSON_END_SUBSCRIPTION, JSON_RANDOM, JSON_SUBS_PURCHASE_TOKEN};

    public static final String MODE_VISIT = "visit";
    public static final String MODE_SUBSCRIPTION = "subscription";
    /** Institution type of an individual (home) account. */
    public static final String INSTITUTION_TYPE_HOME = "HOME";

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** Bound preferences, or null for a detached account. */
    private SharedPreferences sp;
    /** Values of a detached account. */
    private final JSONObject values = new JSONObject();

    /** A detached account, filled by a sign-up form and sent by CreateAccountTask. */
    public Account() {
    }

    private Account(SharedPreferences sp) {
        this.sp = sp;
    }

    public static Account loadAccount(SharedPreferences sp) {
        return new Account(sp);
    }

    /**
     * Writes every field to the preferences; from then on this account reads and writes through
     * to them.
     */
    public void saveInSP(SharedPreferences prefs) throws JSONException {
        if (prefs == sp) return;
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : STRING_KEYS) editor.putString(key, getString(key));
        editor.putInt(JSON_USER_ID, getUserId());
        editor.putBoolean(JSON_PENDING_PURCHASE, isPendingPurchase());
        editor.putLong(JSON_LAST_PB_CONNECTION_DATE, getLong(JSON_LAST_PB_CONNECTION_DATE));
        editor.commit();
        sp = prefs;
    }

    // region storage
    private String getString(String key) {
        String value = sp != null ? sp.getString(key, "") : values.optString(key, "");
        return value == null ? "" : value;
    }

    private void putString(String key, String value) {
        if (value == null) value = "";
        if (sp != null) sp.edit().putString(key, value).apply();
        else putValue(key, value);
    }

    private long getLong(String key) {
        return sp != null ? sp.getLong(key, 0) : values.optLong(key, 0);
    }

    private void putValue(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
    // endregion

    // region fields
    public String getCode() { return getString(JSON_CODE); }

    public void setCode(String code) { putString(JSON_CODE, code); }

    public String getEmail() { return getString(JSON_EMAIL); }

    public void setEmail(String email) { putString(JSON_EMAIL, email); }

    public String getPassword() { return getString(JSON_PASSWORD); }

    public void setPassword(String password) { putString(JSON_PASSWORD, password); }

    public String getPseudo() { return getString(JSON_PSEUDO); }

    public void setPseudo(String pseudo) { putString(JSON_PSEUDO, pseudo); }

    public String getFirstname() { return getString(JSON_FIRSTNAME); }

    public void setFirstname(String firstname) { putString(JSON_FIRSTNAME, firstname); }

    public String getLastname() { return getString(JSON_LASTNAME); }

    public void setLastname(String lastname) { putString(JSON_LASTNAME, lastname); }

    public String getMode() { return getString(JSON_MODE); }

    public void setMode(String mode) { putString(JSON_MODE, mode); }

    public String getInstitution() { return getString(JSON_INSTITUTION); }

    public void setInstitution(String institution) { putString(JSON_INSTITUTION, institution); }

    public String getInstitutionType() { return getString(JSON_INSTITUTION_TYPE); }

    public void setInstitutionType(String institutionType) { putString(JSON_INSTITUTION_TYPE, institutionType); }

    /** The institution's name, or the pseudo of an individual account. */
    public String getInstitutionOrPseudo() {
        return getInstitution().isEmpty() ? getPseudo() : getInstitution();
    }

    public String getSubscriptionState() { return getString(JSON_SUBSCRIPTION_STATE); }

    public void setSubscriptionState(String state) { putString(JSON_SUBSCRIPTION_STATE, state); }

    public String getBeginSubscription() { return getString(JSON_BEGIN_SUBSCRIPTION); }

    public void setBeginSubscription(String date) { putString(JSON_BEGIN_SUBSCRIPTION, date); }

    /** yyyy-MM-dd, or "" when there is none. */
    public String getEndSubscription() { return getString(JSON_END_SUBSCRIPTION); }

    public void setEndSubscription(String date) { putString(JSON_END_SUBSCRIPTION, date); }

    /** The shop token given by the device check. */
    public String getRandom() { return getString(JSON_RANDOM); }


    public String getSubsPurchaseToken() { return getString(JSON_SUBS_PURCHASE_TOKEN); }

    public void setSubsPurchaseToken(String token) { putString(JSON_SUBS_PURCHASE_TOKEN, token); }

    public boolean hasPurchaseToken() { return !getSubsPurchaseToken().isEmpty(); }

    /** The server's user id, -1 when there is no account (visit or never set up). */
    public int getUserId() {
        return sp != null ? sp.getInt(JSON_USER_ID, -1) : values.optInt(JSON_USER_ID, -1);
    }

    public boolean isPendingPurchase() {
        return sp != null ? sp.getBoolean(JSON_PENDING_PURCHASE, false) : values.optBoolean(JSON_PENDING_PURCHASE, false);
    }

    public void setPendingPurchase(boolean pending) {
        if (sp != null) sp.edit().putBoolean(JSON_PENDING_PURCHASE, pending).apply();
        else putValue(JSON_PENDING_PURCHASE, pending);
    }

    /** Records now as the date of the last connection problem. */
    public void setLastPbConnectionDate() {
        long now = System.currentTimeMillis();
        if (sp != null) sp.edit().putLong(JSON_LAST_PB_CONNECTION_DATE, now).apply();
        else putValue(JSON_LAST_PB_CONNECTION_DATE, now);
    }

    /** True when no connection problem was recorded in the last {@code days} days. */
    public boolean isLastPbConnectionDateOlderThan(int days) {
        return System.currentTimeMillis() - getLong(JSON_LAST_PB_CONNECTION_DATE) > days * 86400000L;
    }
    // endregion

    // region state
    public boolean hasNoAccount(Context context) {
        return getUserId() == -1;
    }

    public boolean isModeEmpty() { return getMode().isEmpty(); }

    public boolean isModeVisit() { return MODE_VISIT.equals(getMode()); }

    public boolean isModeSubscription() { return MODE_SUBSCRIPTION.equals(getMode()); }

    public boolean isHome() { return INSTITUTION_TYPE_HOME.equals(getInstitutionType()); }

    /** The end date is today or later. */
    public boolean isDateValid() {
        return isDateValid(0);
    }

    /** The end date is still reached {@code days} days from today. */
    public boolean isDateValid(int days) {
        Date end = parseDate(getEndSubscription());
        if (end == null) return false;
        Calendar limit = Calendar.getInstance();
        limit.set(Calendar.HOUR_OF_DAY, 0);
        limit.set(Calendar.MINUTE, 0);
        limit.set(Calendar.SECOND, 0);
        limit.set(Calendar.MILLISECOND, 0);
        limit.add(Calendar.DAY_OF_MONTH, days);
        return !end.before(limit.getTime());
    }

    /** A subscription granted by the server ("OK") whose end date is not past. */
    public boolean isSubscriptionValid() {
        return isModeSubscription() && "OK".equals(getSubscriptionState()) && isDateValid();
    }

    static Date parseDate(String date) {
        if (date == null || date.isEmpty()) return null;
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date, new ParsePosition(0));
    }
    // endregion

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("Account{");
        for (String key : STRING_KEYS) {
            if (!key.equals(JSON_PASSWORD)) s.append(key).append('=').append(getString(key)).append(", ");
        }
        return s.append(JSON_USER_ID).append('=').append(getUserId()).append('}').toString();
    }
}
