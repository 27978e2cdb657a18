package com.brimevel.platform.server;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a person update (the request the update builds and sends to the server) off the main
 * thread. Nothing is reported back.
 */
public class UpdatePersonTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final Runnable updatePerson;

    public UpdatePersonTask(Context context, Runnable updatePerson) {
        this.context = context;
        this.updatePerson = updatePerson;
    }

    @Override
    protected Void doInBackground(Void... params) {
        updatePerson.run();
        return null;
    }
}
