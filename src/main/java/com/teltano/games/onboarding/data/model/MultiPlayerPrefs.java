package com.teltano.games.onboarding.data.model;

/**
 * Whether the multiplayer onboarding has been done, as stored under "key_multiplayer_onboarding".
 */
public class MultiPlayerPrefs {

    private boolean done;

    public MultiPlayerPrefs(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
