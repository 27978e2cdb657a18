/*
 * Starts a server check of this device when it is online and stores what the reply returns. The
 * constructor records the context in a static weak reference and calls checkOrSetDevice, which
 * loads the default SharedPreferences into a static field, builds the request URL from them and
 * runs a CheckOrSetDeviceTask on AsyncTask's thread pool. The anonymous callback reads both static
 * fields later, so each new instance replaces the context and preferences any earlier,
 * still-running task will use. Offline, only a network-error toast is shown.
 */
package com.teltano.games.onboarding.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teltano.stimart.R;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.CheckOrSetDeviceInterface;
import com.brimevel.platform.server.CheckOrSetDeviceTask;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.brimevel.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingCheckDevice {

    /**
     * Weak, so holding it does not keep the context alive; getContext returns null once that
     * context has been collected.
     */
    private static WeakReference<Context> contextRef;
    private static SharedPreferences preferences;

    public OnboardingCheckDevice(Context context) {
        contextRef = new WeakReference<>(context);
        checkOrSetDevice(context);
    }

    public static Context getContext() {
        return contextRef.get();
    }

    protected static void checkOrSetDevice(Context context) {
        // Assigned before the task is built, because both the URL and every callback read this
        // field.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (Http.isOnline(context)) {
            try {
                new CheckOrSetDeviceTask(new CheckOrSetDeviceInterface() {

                    @Override
                    public void onFailure(JSONObject jsonObject, int error) {
                        String msg;
                        switch (error) {
                            // Serveur indisponible
                            case 18:
                                msg = getContext().getString(R.string.error_server_down);
                                break;
                            // Any error code other than 18 gets the generic message; either way
                            // the text is only written to the debug log.
                            default:
                                msg = getContext().getString(R.string.error_undefined);
                        }
                        Log.d("FragmentCreationUtils", "onFailure: " + msg);
                    }

                    @Override
                    public void onDeviceVerificationFailure(JSONObject jsonObject) {
                        // Set subscription dates
                        try {
                            ConnectionConstants.setSubscriptionDates(jsonObject, preferences);
                        } catch (JSONException e) {
                            // A malformed reply here is rethrown unchecked, unlike the success
                            // path, which only prints the stack trace and carries on.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onDeviceVerificationSuccess(JSONObject jsonObject, boolean isSubscription) {
                        // Set subscription dates
                        try {
                            ConnectionConstants.setSubscriptionDates(jsonObject, preferences);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Get serialNumberGenerated
                        String serialNumber = jsonObject.optString("serialNumberGenerated");
                        Log.d("FragmentCreationUtils", "serialNumberGenerated : " + serialNumber);
                        // optString gives an empty string for a missing key, so an absent serial
                        // leaves both the preferences and AppManager untouched.
                        if (!serialNumber.equals("")) {
                            preferences.edit().putString("serialNumberGenerated", serialNumber).apply();
                            AppManager.getAppManager().setSerialNumberGenerated(serialNumber);
                        }
                    }

                    @Override
                    public void onDeviceVerificationWarning(JSONObject jsonObject) {
                        Log.e("FragmentCreationUtils", "onDeviceVerificationWarning : " + jsonObject);
                    }
                }, ConnectionConstants.urlCheckAndSetDevice(preferences)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (UnsupportedEncodingException e) {
                // Thrown while the request is being built, so no task is started.
                e.printStackTrace();
            }
        } else {
            // Without a connection no request is made and the stored preferences stay as they
            // were.
            Tools.showToastBackgroundWhite(context, context.getString(R.string.network_error));
        }
    }
}
