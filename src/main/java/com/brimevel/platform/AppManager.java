package com.brimevel.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.brimevel.account.Account;

import java.util.Locale;

/**
 * The app's identity (package, version, device ids, languages) and the gate that decides whether
 * a game may be played in the current subscription, visit or freemium state. One per process:
 * created by getAppManager(Context), read afterwards by getAppManager().
 *
 * Build settings are string resources looked up by name, absent meaning "not set":
 * freemium_name (a freemium build), main_lang, lang, date_format, needs_code and
 * skip_account_connection ("true").
 */
public class AppManager {

    /** Why a game may or may not start. */
    public enum BlockingOrigin {
        AUTHORIZED,
        VISIT_TIME_OUT,
        VISIT_LIMIT_EXCEEDED,
        MUSIC_END_GAME,
        FREEMIUM_LIMITED_CONTENT,
        FREEMIUM_CURRENT_GAME_LIMIT_EXCEEDED,
        FREEMIUM_TOTAL_LIMIT_EXCEEDED,
        FREEMIUM_TOTAL_LIMIT_EXCEEDED_BUT_DAILY_AUTHORIZED,
        FREEMIUM_TOTAL_AND_DAILY_LIMIT_EXCEEDED
    }

    /** A program-specific rule that decides alone whether a game may start. */
    public interface Specializer {
        BlockingOrigin authorizePlayGame(String gameMnemonic);
    }

    public static final String PREF_SERIAL_NUMBER_GENERATED = "serialNumberGenerated";
    public static final String PREF_LANG = "lang";
    public static final String PREF_LANG_ALTER = "lang_alter";
    public static final String PREF_RESOURCES_TYPE = "resourcesType";
    public static final String PREF_MIGRATION_DONE = "migrationDone";

    private static AppManager appManager;

    private final Context context;
    private final SharedPreferences sp;
    private Specializer specializer;

    private AppManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sp = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static synchronized AppManager getAppManager(Context context) {
        if (appManager == null) appManager = new AppManager(context);
        return appManager;
    }

    /** The instance created earlier by getAppManager(Context). */
    public static AppManager getAppManager() {
        return appManager;
    }

    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    public Specializer getAppManagerSpecializer() {
        return specializer;
    }

    public void setAppManagerSpecializer(Specializer specializer) {
        this.specializer = specializer;
    }

    // region identity
    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppFullDisplayName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionNameAndCode() {
        return getVersionName() + " (" + getVersionCode() + ")";
    }

    public String getAndroidID() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The serial number the server generated for this device, "" before the first device check. */
    public String getSerialNumber() {
        return sp.getString(PREF_SERIAL_NUMBER_GENERATED, "");
    }

    public void setSerialNumberGenerated(String serialNumber) {
        sp.edit().putString(PREF_SERIAL_NUMBER_GENERATED, serialNumber).apply();
    }

    public String getSerialNumberOrAndroidId() {
        String serial = getSerialNumber();
        return serial.isEmpty() ? getAndroidID() : serial;
    }
    // endregion

    // region build settings and languages
    private String resourceString(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) return null;
        String value = context.getString(id);
        return value.isEmpty() ? null : value;
    }

    /** The freemium name of a freemium build, null otherwise. */
    public String getFreemiumName() {
        return resourceString("freemium_name");
    }

    public String getMainLang() {
        return resourceString("main_lang");
    }

    public String getLang() {
        String lang = sp.getString(PREF_LANG, null);
        if (lang == null || lang.isEmpty()) lang = resourceString("lang");
        return lang != null ? lang : Locale.getDefault().getLanguage();
    }

    public String getLangAlter() {
        String lang = sp.getString(PREF_LANG_ALTER, null);
        return lang == null || lang.isEmpty() ? getLang() : lang;
    }

    public void setLangAlter(String langAlter) {
        sp.edit().putString(PREF_LANG_ALTER, langAlter).apply();
    }

    /** A SimpleDateFormat pattern for dates shown to the user. */
    public String getDateFormat() {
        String format = resourceString("date_format");
        return format != null ? format : "dd/MM/yyyy";
    }

    public boolean needsCode() {
        return "true".equals(resourceString("needs_code"));
    }

    public boolean skipAccountConnection() {
        return "true".equals(resourceString("skip_account_connection"));
    }

    /** Data of an older install to take over; none unless an older install marked it pending. */
    public boolean isMigrationDone() {
        return sp.getBoolean(PREF_MIGRATION_DONE, true);
    }

    public String getResourcesType() {
        return sp.getString(PREF_RESOURCES_TYPE, null);
    }

    public void setResourcesType(String resourcesType) {
        sp.edit().putString(PREF_RESOURCES_TYPE, resourcesType).apply();
    }
    // endregion

    // region licence state
    /** The server granted a subscription ("OK") whose end date is not past. */
    public boolean isSubscriptionValid() {
        Account account = Account.loadAccount(sp);
        return "OK".equals(account.getSubscriptionState()) && account.isDateValid();
    }

    /** "OK" or "KO", as the server's subscriptionState. */
    public void setIsSubscriptionValid(String state) {
        Account.loadAccount(sp).setSubscriptionState(state);
    }

    public boolean isVisit() {
        return Account.loadAccount(sp).isModeVisit();
    }

    /** A freemium build without a valid subscription: the freemium limits apply. */
    public boolean isRestrictedFreemium() {
        return getFreemiumName() != null && !isSubscriptionValid();
    }

    public boolean isLimitOfGamesExceeded(int nbTries, int nbMaxTries) {
        return nbTries >= nbMaxTries;
    }

    /**
     * Decides whether a game may start from the counters GameActivity computed: the visit limit
     * (visit mode only) and the freemium limits (restricted freemium only). Outside visit and
     * freemium, a valid subscription is needed.
     */
    public BlockingOrigin authorizePlayGame(boolean visitLimitExceeded, boolean exceedTotal, boolean exceedIndividual,
                                            boolean isDailyGame, boolean exceedDaily) {
        if (isRestrictedFreemium()) {
            if (exceedTotal) {
                if (exceedDaily) return BlockingOrigin.FREEMIUM_TOTAL_AND_DAILY_LIMIT_EXCEEDED;
                return isDailyGame ? BlockingOrigin.FREEMIUM_TOTAL_LIMIT_EXCEEDED_BUT_DAILY_AUTHORIZED
                        : BlockingOrigin.FREEMIUM_TOTAL_LIMIT_EXCEEDED;
            }
            if (exceedIndividual) return BlockingOrigin.FREEMIUM_CURRENT_GAME_LIMIT_EXCEEDED;
            return BlockingOrigin.AUTHORIZED;
        }
        if (isSubscriptionValid()) return BlockingOrigin.AUTHORIZED;
        Account account = Account.loadAccount(sp);
        if (account.isModeVisit()) {
            if (!account.isDateValid()) return BlockingOrigin.VISIT_TIME_OUT;
            if (visitLimitExceeded) return BlockingOrigin.VISIT_LIMIT_EXCEEDED;
            return BlockingOrigin.AUTHORIZED;
        }
        return BlockingOrigin.VISIT_TIME_OUT;
    }
    // endregion
}
