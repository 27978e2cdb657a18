/*
 * Shows one switch bound to the reminder preference and a back button. Each change of the switch
 * is saved at once and then restarts the alert through Tools.
 */
package com.teltano.stimart.common.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.teltano.stimart.R;
import com.teltano.stimart.utils.Tools;

/**
 * The user's settings: the daily reminder to play (preference notification_isActivated).
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        CompoundButton reminder = findViewById(R.id.settings_reminder_switch);
        // Defaults to true, so the reminder counts as on until the user turns it off.
        reminder.setChecked(preferences.getBoolean(Tools.PREF_NOTIFICATION_ACTIVATED, true));
        reminder.setOnCheckedChangeListener((button, checked) -> {
            preferences.edit().putBoolean(Tools.PREF_NOTIFICATION_ACTIVATED, checked).apply();
            // Runs after apply(), whose in-memory update is immediate, so stopAlert and startAlert
            // already see the new value.
            Tools.stopAlert(this);
            Tools.startAlert(this);
        });
        findViewById(R.id.settings_button_back).setOnClickListener(v -> finish());
    }
}
