package com.brimevel.utils;

import android.media.MediaPlayer;

/**
 * Holds the one sound of the app that is playing, so that any screen can stop it, e.g. when a
 * game is left or played again.
 */
public class MediaPlayerManager {

    private static MediaPlayerManager instance;

    private MediaPlayer currentAudio;

    private MediaPlayerManager() {
    }

    public static synchronized MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    public void stopCurrentAudio() {
        if (currentAudio != null) {
            try {
                if (currentAudio.isPlaying()) {
                    currentAudio.stop();
                }
            } catch (IllegalStateException e) {
                // already released by its owner
            }
            currentAudio.release();
            currentAudio = null;
        }
    }
}
