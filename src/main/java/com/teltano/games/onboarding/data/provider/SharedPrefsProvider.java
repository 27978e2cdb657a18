package com.teltano.games.onboarding.data.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltano.games.onboarding.data.datasource.SharedPrefsDataSource;
import com.teltano.games.onboarding.data.repository.SharedPrefsRepository;

/**
 * Provide SharedPreferences
 */
public class SharedPrefsProvider {

    /**
     * Provide SharedPreferences
     *
     * @param context android context
     * @return SharedPreferences
     */
    public static SharedPreferences provideSharedPreferences(Context context) {
        // Private file shared by every caller. Android returns the same instance for the same name
        // within a process.
        return context.getSharedPreferences("shared_prefs_onboarding", Context.MODE_PRIVATE);
    }

    /**
     * Provide sharedPref data source
     *
     * @param context android context
     * @return {@link SharedPrefsDataSource}
     */
    public static SharedPrefsRepository providePreferencesRepository(Context context) {
        SharedPreferences sharedPreferences = provideSharedPreferences(context);
        // The context is kept so the data source can also reach the default preferences.
        return new SharedPrefsDataSource(sharedPreferences, context);
    }
}
