package com.teltano.games.onboarding.data.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.teltano.games.onboarding.data.model.MainSharedPrefs;
import com.teltano.games.onboarding.data.model.MultiPlayerPrefs;
import com.teltano.games.onboarding.data.model.OfflinePrefs;
import com.teltano.games.onboarding.data.repository.SharedPrefsRepository;

/**
 * Class data source SharedPreferences
 */
public class SharedPrefsDataSource implements SharedPrefsRepository {

    /**
     * Store for the three onboarding flags. It is a separate file from the app's default
     * preferences returned by getDefaultSharedPrefs.
     */
    private final SharedPreferences sharedPreferences;
    private final Context context;

    public SharedPrefsDataSource(SharedPreferences sharedPreferences, Context context) {
        this.sharedPreferences = sharedPreferences;
        this.context = context;
    }

    /**
     * get default prefs of the app
     *
     * @return SharedPreferences
     */
    @Override
    public SharedPreferences getDefaultSharedPrefs() {
        // Returns the app-wide default file, not the onboarding store given to the constructor, so
        // keys written there are never seen by the getters below.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Get the main onboarding state form shared prefs
     *
     * @return {@link MainSharedPrefs}
     */
    @Override
    public MainSharedPrefs getMainSharedPrefs() {
        // get main onboarding pref state form SharedPrefs
        boolean isDone = sharedPreferences.getBoolean("key_main_onboarding", false);
        // A missing key reads as false, so on a fresh install the main onboarding counts as not
        // done.
        return new MainSharedPrefs(isDone);
    }

    /**
     * Get the MultiPlayer onboarding state
     *
     * @return {@link MultiPlayerPrefs}
     */
    @Override
    public MultiPlayerPrefs getMultiPlayerSharedPrefs() {
        // get MultiPlayer onboarding pref state form SharedPrefs
        boolean isDone = sharedPreferences.getBoolean("key_multiplayer_onboarding", false);
        // Same default as the main flag: absent means not done.
        return new MultiPlayerPrefs(isDone);
    }

    /**
     * Get the Offline onboarding state form shared prefs
     *
     * @return {@link OfflinePrefs}
     */
    @Override
    public OfflinePrefs getOfflinePrefs() {
        // get offline onboarding pref state form SharedPrefs
        boolean isDone = sharedPreferences.getBoolean("key_offline_onboarding", false);
        return new OfflinePrefs(isDone);
    }

    /**
     * Save the user choose in shared prefs
     *
     * @param mainSharedPrefs {@link MainSharedPrefs}
     */
    @Override
    public void mainSharedPrefs(MainSharedPrefs mainSharedPrefs) {
        // custom state for key main onboarding
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key must match the one read in getMainSharedPrefs. Renaming it makes existing users
        // look as if they never finished onboarding.
        editor.putBoolean("key_main_onboarding", mainSharedPrefs.isDone());
        // apply updates memory at once and writes to disk in the background, so a getter called
        // right after already sees the new value.
        editor.apply();
    }

    /**
     * Save the user choose in shared prefs
     *
     * @param multiPlayerPrefs {@link MultiPlayerPrefs}
     */
    @Override
    public void multiPlayerPrefs(MultiPlayerPrefs multiPlayerPrefs) {
        // custom state for key multiplayer onboarding
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key must stay identical to the one read in getMultiPlayerSharedPrefs.
        editor.putBoolean("key_multiplayer_onboarding", multiPlayerPrefs.isDone());
        editor.apply();
    }

    /**
     * Save the user choose in shared prefs
     *
     * @param offlinePrefs {@link OfflinePrefs}
     */
    @Override
    public void offlinePrefs(OfflinePrefs offlinePrefs) {
        // custom state for key offline onboarding
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key must stay identical to the one read in getOfflinePrefs.
        editor.putBoolean("key_offline_onboarding", offlinePrefs.isDone());
        editor.apply();
    }
}
