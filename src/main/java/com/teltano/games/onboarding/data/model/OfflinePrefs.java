package com.teltano.games.onboarding.data.model;

/**
 * Whether the offline onboarding has been done, as stored under "key_offline_onboarding".
 */
public class OfflinePrefs {

    private boolean done;

    public OfflinePrefs(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
