/*
 * Adapts device verification to the competition app. It starts a check-or-set-device task whose
 * URL is built from the default preferences and the competitionId resource. On success, it stores
 * the competitor code from the server reply into the saved account before handing control to the
 * parent.
 */
package com.teltano.stimart.concours.activities;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.server.ConnectionConstants;
import com.brimevel.account.Account;
import com.brimevel.platform.server.CheckOrSetDeviceTask;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceVerificationActivity extends com.teltano.stimart.common.activities.DeviceVerificationActivity {
    private static final String TAG = "Concours-DeviceVerifA";

    @Override
    protected void launchCheckOrSetDevice() {
        Log.d(TAG, "launchCheckOrSetDevice");
        try {
            // If building the URL throws UnsupportedEncodingException, the exception is printed
            // and no task is started.
            CheckOrSetDeviceTask checkOrSetDeviceTask = new CheckOrSetDeviceTask(this, ConnectionConstants.urlCheckAndSetDevice(PreferenceManager.getDefaultSharedPreferences(this), getResources().getInteger(R.integer.competitionId)));
            checkOrSetDeviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceVerificationSuccess(JSONObject jsonFromServer, boolean deleteDevice){
        // retrieve competitor's code
        String code = jsonFromServer.optString(Account.JSON_CODE, null);
        // optString with a null fallback returns null when the code key is absent, so the account
        // is then left untouched.
        if (code != null) {
            Log.d(TAG, "competitor code = "+code);
            // initialize the account
            Account account = null;
            try {
                // A JSONException while loading or saving the account is printed, and the parent
                // success handling below still runs.
                account = Account.loadAccount(sharedPrefs);
                account.setCode(code);
                account.saveInSP(sharedPrefs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onDeviceVerificationSuccess(jsonFromServer, deleteDevice);
    }
}
