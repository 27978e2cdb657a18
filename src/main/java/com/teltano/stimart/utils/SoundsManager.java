package com.teltano.stimart.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.teltano.stimart.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Short game sounds (right answer, wrong answer, and those a game adds) kept in one SoundPool.
 * Playing before the pool is loaded, or after release, plays nothing.
 */
public class SoundsManager {

    private static SoundsManager instance;

    private SoundPool soundPool;
    private int soundRightAnswer;
    private int soundWrongAnswer;
    private final Set<Integer> loadedSounds = new HashSet<>();

    /** Replaces the shared instance by a new, empty one. */
    public static void createInstance() {
        if (instance != null) {
            instance.release();
        }
        instance = new SoundsManager();
    }

    public static SoundsManager getInstance() {
        if (instance == null) {
            instance = new SoundsManager();
        }
        return instance;
    }

    /**
     * Loads the right and wrong answer sounds and the given raw resources; onLoaded runs once all
     * of them are loaded. Returns the pool ids of the additional sounds, in order.
     */
    public ArrayList<Integer> initializeSoundPoolWithAdditionalSounds(Context context, ArrayList<Integer> rawResources, Runnable onLoaded) {
        release();
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        int total = 2 + (rawResources == null ? 0 : rawResources.size());
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                loadedSounds.add(sampleId);
            }
            if (loadedSounds.size() == total && onLoaded != null) {
                onLoaded.run();
            }
        });
        soundRightAnswer = soundPool.load(context, R.raw.sound_right_answer, 1);
        soundWrongAnswer = soundPool.load(context, R.raw.sound_wrong_answer, 1);
        ArrayList<Integer> ids = new ArrayList<>();
        if (rawResources != null) {
            for (int rawResource : rawResources) {
                ids.add(soundPool.load(context, rawResource, 1));
            }
        }
        return ids;
    }

    /** Plays a sound by its pool id. */
    public void play(int soundId) {
        if (soundPool != null && loadedSounds.contains(soundId)) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void playSoundForCorrectAnswer() {
        play(soundRightAnswer);
    }

    public void playSoundForWrongAnswer() {
        play(soundWrongAnswer);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        loadedSounds.clear();
    }
}
