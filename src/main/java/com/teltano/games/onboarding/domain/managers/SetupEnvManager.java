/*
 * Configures the app for its build environment in one static call: in development mode it points
 * the connection constants at the test server URLs, otherwise it starts Bugsnag error reporting
 * and tags reports with the device's serial number or Android ID.
 */
package com.teltano.games.onboarding.domain.managers;

import android.content.Context;

import com.bugsnag.android.Bugsnag;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.tools.Tools;

/**
 * Manager of env of the app
 */
public class SetupEnvManager {

    /**
     * Set up the environment according to the type of environment
     *
     * @param context android context
     */
    public static void setupEnvironment(Context context) {
        AppManager appManager = AppManager.getAppManager(context);
        if (Tools.isDevelopmentMode(context)) {
            // Test server
            ConnectionConstants.setBaseUrl(
                    "https://test.platform.example/app?newPilotSession=true",
                    "https://test.platform.example/app?newPilotSession=true",
                    "https://test.platform.example/pilot?service=",
                    "https://test.platform.example/",
                    "https://testshop.platform.example/shop?service="
            );
        } else {
            Bugsnag.init(context);
            // Placed under a "User" tab so each report identifies the device it came from.
            Bugsnag.addToTab("User", "Serial Number", appManager.getSerialNumberOrAndroidId());
        }
    }
}
