/*
 * Runs once on creation. When offline, it shows a toast and ends with RESULT_KO. Otherwise it
 * starts CheckOrSetDeviceTask and waits for a callback of CheckOrSetDeviceInterface, and each
 * callback ends the activity with a result. Success and failure first store the subscription dates
 * found in the reply, and success also keeps any generated serial number.
 */
package com.teltano.stimart.common.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brimevel.platform.AppManager;
import com.brimevel.platform.CheckOrSetDeviceInterface;
import com.brimevel.platform.server.CheckOrSetDeviceTask;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.brimevel.tools.Tools;
import com.teltano.stimart.R;

import org.json.JSONObject;

/**
 * Asks the server whether this device is known (CheckOrSetDeviceTask), then ends with a result
 * for the screen that started it: RESULT_OK when the device is recognised,
 * MainActivity.RESULT_WARNING when the server accepted it with a warning (the code must be
 * entered by hand), MainActivity.RESULT_KO when it is unknown, refused, or the server could not
 * be reached.
 */
public class DeviceVerificationActivity extends Activity implements CheckOrSetDeviceInterface {

    private static final String TAG = "DeviceVerificationA";

    /**
     * Default preferences: read to build the request URL, and written with the subscription dates
     * and the serial number.
     */
    protected SharedPreferences sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_verification);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Without a connection the task is never started.
        if (Http.isOnline(this)) {
            launchCheckOrSetDevice();
        } else {
            Tools.showToastBackgroundWhite(this, getString(R.string.network_error));
            end(MainActivity.RESULT_KO);
        }
    }

    protected void launchCheckOrSetDevice() {
        // A failure while building the URL or starting the task ends the activity the same way as
        // an unreachable server.
        try {
            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it
            // behind them on the serial executor.
            new CheckOrSetDeviceTask(this, ConnectionConstants.urlCheckAndSetDevice(sharedPrefs))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Log.e(TAG, "launchCheckOrSetDevice", e);
            end(MainActivity.RESULT_KO);
        }
    }

    protected void saveSubscriptionDates(JSONObject json) {
        // Errors while storing the dates are logged and swallowed, so the verification result
        // still reaches the caller.
        try {
            ConnectionConstants.setSubscriptionDates(json, sharedPrefs);
        } catch (Exception e) {
            Log.e(TAG, "setSubscriptionDates", e);
        }
    }

    protected void end(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void onDeviceVerificationSuccess(JSONObject json, boolean deviceIsValid) {
        saveSubscriptionDates(json);
        String serialNumberGenerated = json.optString("serialNumberGenerated");
        // optString returns "" when the key is missing, so a reply without a serial number leaves
        // the stored one untouched.
        if (!serialNumberGenerated.equals("")) {
            // Kept both in preferences and in memory through AppManager.
            sharedPrefs.edit().putString("serialNumberGenerated", serialNumberGenerated).apply();
            AppManager.getAppManager().setSerialNumberGenerated(serialNumberGenerated);
        }
        // The server can answer successfully and still mark the device as not valid, which also
        // ends with RESULT_KO.
        end(deviceIsValid ? RESULT_OK : MainActivity.RESULT_KO);
    }

    @Override
    public void onDeviceVerificationFailure(JSONObject json) {
        saveSubscriptionDates(json);
        end(MainActivity.RESULT_KO);
    }

    @Override
    public void onDeviceVerificationWarning(JSONObject json) {
        // Unlike success and failure, this callback stores no subscription dates.
        end(MainActivity.RESULT_WARNING);
    }

    @Override
    public void onFailure(JSONObject json, int errorCode) {
        // Shows the same network-error toast as the offline case in onCreate.
        Tools.showToastBackgroundWhite(this, getString(R.string.network_error));
        end(MainActivity.RESULT_KO);
    }
}
