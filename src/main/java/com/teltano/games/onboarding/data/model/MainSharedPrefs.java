package com.teltano.games.onboarding.data.model;

/**
 * Whether the main onboarding has been done, as stored under "key_main_onboarding".
 */
public class MainSharedPrefs {

    private boolean done;

    public MainSharedPrefs(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
