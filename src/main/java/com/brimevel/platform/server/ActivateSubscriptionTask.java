package com.brimevel.platform.server;

import android.os.AsyncTask;

import com.brimevel.platform.AppManager;

/**
 * Asks the server for the current subscription state of this device and account. The raw reply
 * (null when there is none) is the task's result, read by the caller through get(); it carries
 * subscriptionState and the dates when the server knows them.
 */
public class ActivateSubscriptionTask extends AsyncTask<Void, Void, String> {

    public ActivateSubscriptionTask() {
    }

    @Override
    protected String doInBackground(Void... params) {
        return Http.queryServer(ConnectionConstants.urlActivateSubscription(AppManager.getAppManager().getSharedPreferences()));
    }
}
