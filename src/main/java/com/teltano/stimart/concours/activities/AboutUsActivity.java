/*
 * Shows a preference-based "about" screen locked to landscape, where clicking an entry either
 * opens a dialog or opens a URI taken from a string resource through an ACTION_VIEW intent. One
 * entry shows the legal text, and another shows contact text whose links can be tapped. All click
 * listeners are attached once in onCreate, after the preference XML is loaded. The third and
 * fourth app entries get a listener only when the lang resource is "fr". Pressing back always
 * opens MainActivity and closes this screen.
 */
package com.teltano.stimart.concours.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.teltano.stimart.concours.R;
import com.brimevel.utils.StimartTextView;

public class AboutUsActivity extends PreferenceActivity
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The sensor picks which of the two landscape directions is used, but portrait is never
        // allowed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the up arrow is enabled
        // only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This must run before any findPreference call. Each lookup below is dereferenced without
        // a check, so every key used here must exist in this XML, or setOnPreferenceClickListener
        // throws.
        addPreferencesFromResource(R.xml.preferences_about);

        getListView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));

        Preference customPref = findPreference("aboutUs");
        customPref.setOnPreferenceClickListener(preference -> {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // The dialog is created from an empty builder, and its icon, title and message are
            // then set on the dialog itself.
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setTitle(R.string.pref_who_are_we);
            alertDialog.setMessage(getString(R.string.legal));
            // Touching outside the dialog dismisses it, and it has no buttons of its own.
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            return true;
        });

        customPref = findPreference("emailUs");
        customPref.setOnPreferenceClickListener(preference -> {

            // A text view is used instead of setMessage so that a movement method can be attached
            // to the text.
            StimartTextView message = new StimartTextView(this);
            message.setText(R.string.pref_contact_us_description);
            // Without LinkMovementMethod, links in the contact text would be drawn but would not
            // respond to taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setIcon(android.R.drawable.ic_dialog_email);
            alertDialog.setTitle(R.string.pref_contact_us);
            alertDialog.setView(message);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            return true;
        });

        // The key is looked up exactly as spelled, so it must match the preference XML character
        // for character.
        customPref = findPreference("firsApp");
        customPref.setOnPreferenceClickListener(preference -> {
            // Launch first app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_first_app_description)));
            Log.d("Go to first App", "" + intent);
            startActivity(intent);

            // Returning true reports the click as handled.
            return true;
        });

        customPref = findPreference("secondApp");
        customPref.setOnPreferenceClickListener(preference -> {
            // Launch second app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_second_app_description)));
            Log.d("Go to second App", "" + intent);
            startActivity(intent);

            return true;
        });

        // For any other language these two preferences get no listener from this screen, so
        // tapping them triggers nothing here.
        if (getResources().getString(R.string.lang).equals("fr")) {

            customPref = findPreference("thirdApp");
            customPref.setOnPreferenceClickListener(preference -> {
                // Launch third app
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_third_app_description)));
                Log.d("Go to third App", "" + intent);
                startActivity(intent);

                return true;
            });

            customPref = findPreference("fourthApp");
            customPref.setOnPreferenceClickListener(preference -> {
                // Launch fourth app
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_fourth_app_description)));
                Log.d("Go to fourth App", "" + intent);
                startActivity(intent);

                return true;
            });
        }

        customPref = findPreference("fifthApp");
        customPref.setOnPreferenceClickListener(preference -> {
            // Launch fifth app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_fifth_app_description)));
            Log.d("Go to fifth App", "" + intent);
            startActivity(intent);

            return true;
        });


        customPref = findPreference("sixthApp");
        customPref.setOnPreferenceClickListener(preference -> {
            // Launch sixth app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_sixth_app_description)));
            Log.d("Go to sixthApp", "" + intent);
            startActivity(intent);

            return true;
        });

        customPref = findPreference("seventhApp");

        customPref.setOnPreferenceClickListener(preference -> {
            // Launch seventh app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_seventh_app_description)));
            Log.d("Go to seventhApp", "" + intent);
            startActivity(intent);

            return true;
        });

    }

    /**
     * Lets callers build the intent that opens this screen without naming the class.
     */
    public static Intent getIntent(Context c) {
        return new Intent(c, AboutUsActivity.class);
    }

    /**
     * Instead of returning to whatever screen was below, back always starts MainActivity and then
     * finishes this activity.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, com.teltano.stimart.concours.activities.MainActivity.class);
        startActivity(intent);
        finish();
    }
}
