/*
 * Shows the game's splash image, title and intro sound. It moves on once, either when
 * SPLASH_DURATION has passed or at the first tap. The timer and the tap both call goToNextStep,
 * which the gone flag turns into a single navigation. onDestroy cancels the pending timer and
 * releases the sound.
 */
package com.teltano.games.common.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;

/**
 * First step of every game: its splash image (by name when the game gives one, else by id), its
 * title and intro sound, then the next step after a short while or at a tap.
 */
public class SplashActivity extends Activity {

    /** How long the splash shows, in ms. */
    public static final long SPLASH_DURATION = 2000;

    /**
     * Bound to the main looper, so the delayed step runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so that removeCallbacks can find and cancel the posted one.
     */
    private final Runnable goOn = this::goToNextStep;
    private MediaPlayer introSound;
    /**
     * Set by the first call to goToNextStep, so a tap after the timer fired, or a timer after a
     * tap, does nothing.
     */
    private boolean gone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_splash);
        Game game = Game.currentGame;

        ImageView image = findViewById(R.id.splash_image);
        int imageId = game.splashImageName == null ? 0
                : getResources().getIdentifier(game.splashImageName, "drawable", getPackageName());
        // Same fallback as the background: a name that resolves to no drawable (0) falls back to
        // splashImageId.
        image.setImageResource(imageId != 0 ? imageId : game.splashImageId);

        TextView title = findViewById(R.id.splash_title);
        if (game.levelTitleTextId != 0)
            title.setText(game.levelTitleTextId);
        if (game.splashTitleColorId != 0)
            title.setTextColor(getResources().getColor(game.splashTitleColorId));
        StepScreens.setMargins(title, game.splashTitleMargin);

        if (game.introSoundId != 0) {
            // MediaPlayer.create returns null when the sound cannot be prepared, hence the check
            // before start.
            introSound = MediaPlayer.create(this, game.introSoundId);
            if (introSound != null)
                introSound.start();
        }
        findViewById(R.id.splash_root).setOnClickListener(v -> goToNextStep());
        handler.postDelayed(goOn, SPLASH_DURATION);
    }

    private void goToNextStep() {
        if (gone)
            return;
        gone = true;
        // Cancels the timer when a tap came first.
        handler.removeCallbacks(goOn);
        Game.goToNextActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Prevents the timer from opening the next step after this screen is gone.
        handler.removeCallbacks(goOn);
        if (introSound != null)
            introSound.release();
        super.onDestroy();
    }
}
