package com.teltano.stimart.common.server;

import android.content.Context;
import android.util.Log;

import com.brimevel.platform.server.Http;
import com.teltano.stimart.common.dao.Extractor;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.utils.StimartConnectionConstants;

import org.json.JSONObject;

/**
 * Sends a changed profile to the server; run off the UI thread by UpdatePersonTask.
 * A person the server knows (serverId set) is updated. A person it does not know is created only
 * when addIfUnknown is true; its new serverId is then stored through the extractor.
 * Nothing is read back for an update.
 */
public class UpdatePerson implements Runnable {

    private static final String TAG = "UpdatePerson";

    protected final Context context;
    protected final Extractor extractor;
    protected final Person person;
    protected final boolean addIfUnknown;

    public UpdatePerson(Context context, Extractor extractor, Person person, boolean addIfUnknown) {
        this.context = context;
        this.extractor = extractor;
        this.person = person;
        this.addIfUnknown = addIfUnknown;
    }

    @Override
    public void run() {
        boolean known = person.getServerId() != null && !person.getServerId().isEmpty();
        if (!known && !addIfUnknown) {
            return;
        }
        try {
            String response = Http.queryServer(StimartConnectionConstants.urlAddPerson(person, known));
            if (!known && response != null) {
                String serverId = new JSONObject(response).optString("serverId", null);
                if (serverId != null && !serverId.equals("duplicatePerson")) {
                    person.setServerId(serverId);
                    extractor.open();
                    extractor.updateServerId(person);
                    extractor.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "update of person " + person.getId() + " failed", e);
        }
    }
}
