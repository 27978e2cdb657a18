package com.teltano.games.onboarding.data.repository;

import android.content.SharedPreferences;

import com.teltano.games.onboarding.data.model.MainSharedPrefs;
import com.teltano.games.onboarding.data.model.MultiPlayerPrefs;
import com.teltano.games.onboarding.data.model.OfflinePrefs;

/**
 * Interface contract between the data source and the repository
 */
public interface SharedPrefsRepository {

    /**
     * get default prefs of the app
     *
     * @return SharedPreferences
     */
    SharedPreferences getDefaultSharedPrefs();

    /**
     * Get the main onboarding state form shared prefs
     *
     * @return {@link MainSharedPrefs}
     */
    MainSharedPrefs getMainSharedPrefs();

    /**
     * Get the MultiPlayer onboarding state
     *
     * @return {@link MultiPlayerPrefs}
     */
    MultiPlayerPrefs getMultiPlayerSharedPrefs();

    /**
     * Get the Offline onboarding state form shared prefs
     *
     * @return {@link OfflinePrefs}
     */
    OfflinePrefs getOfflinePrefs();

    /**
     * Save the user choose in shared prefs
     *
     * @param mainSharedPrefs {@link MainSharedPrefs}
     */
    void mainSharedPrefs(MainSharedPrefs mainSharedPrefs);

    /**
     * Save the user choose in shared prefs
     *
     * @param multiPlayerPrefs {@link MultiPlayerPrefs}
     */
    void multiPlayerPrefs(MultiPlayerPrefs multiPlayerPrefs);

    /**
     * Save the user choose in shared prefs
     *
     * @param offlinePrefs {@link OfflinePrefs}
     */
    void offlinePrefs(OfflinePrefs offlinePrefs);
}
