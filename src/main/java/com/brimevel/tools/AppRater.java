/*
 * Counts the calls to app_launched in a private preferences file and records the time of the first
 * call. Once both thresholds are met, it resets the count and shows a three-button dialog. "Rate"
 * and "no thanks" set a flag that ends all counting. "Later" only closes the dialog, so the next
 * prompt waits for another seven launches.
 */
package com.brimevel.tools;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.example.brimevel.R;

/**
 * Asks a regular user, once enough launches and days have passed, to rate the app on the store.
 * The counts are kept in their own preferences file; "no thanks" or rating stops the requests.
 */
public class AppRater {

    private static final String PREFS_NAME = "apprater";
    private static final String KEY_DONT_SHOW = "dontshowagain";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

    /**
     * Three days is 3 × 86,400,000 = 259,200,000 ms.
     */
    static final int DAYS_UNTIL_PROMPT = 3;
    static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the flag is set, launches are no longer counted and the first-launch time is never
        // read again.
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putLong(KEY_LAUNCH_COUNT, launchCount);
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        // A zero value means no first launch was ever stored, so the current call becomes the
        // reference time.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        // Both limits must hold. If the seventh launch comes on day two, there is no prompt and
        // the count keeps rising, so the first launch after day three prompts. The 24L keeps the
        // millisecond arithmetic in long.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            // The count starts again, so "later" asks again after as many launches.
            editor.putLong(KEY_LAUNCH_COUNT, 0);
            // The dialog gets the same editor. The count reset is applied below as soon as the
            // dialog is shown, before the user answers.
            showRateDialog(context, editor);
        }
        // This stores the new count and any first-launch time, and it runs whether or not the
        // dialog was shown.
        editor.apply();
    }

    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.apprater_title)
                .setMessage(R.string.apprater_message)
                .setPositiveButton(R.string.apprater_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the store is opened.
                        editor.putBoolean(KEY_DONT_SHOW, true).apply();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(context.getString(R.string.playstore_link, context.getPackageName())));
                        try {
                            // A copy restricted to the store app is tried first. The original
                            // intent stays without a package for the fallback.
                            context.startActivity(new Intent(intent).setPackage("com.android.vending"));
                        } catch (ActivityNotFoundException e) {
                            // Without the store app, the link opens in any app that handles it,
                            // such as a browser.
                            context.startActivity(intent);
                        }
                    }
                })
                .setNeutralButton(R.string.apprater_later, null)
                .setNegativeButton(R.string.apprater_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(KEY_DONT_SHOW, true).apply();
                    }
                })
                .show();
    }
}
