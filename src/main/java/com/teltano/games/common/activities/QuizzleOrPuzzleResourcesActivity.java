/*
 * Offers two picture themes and writes the chosen one into allPurposeDynamicStringParam of
 * Game.currentGame, then moves on with Game.goToNextActivity. The two public constants are the
 * only values this screen ever writes.
 */
package com.teltano.games.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;

/**
 * Theme of the pictures of Quizzle and Puzzle, into Game.currentGame.allPurposeDynamicStringParam
 * (the game's mode): "photos" or "paintings".
 */
public class QuizzleOrPuzzleResourcesActivity extends Activity {

    /**
     * Compared by value wherever the mode is read back, so changing either string changes what
     * later steps see.
     */
    public static final String THEME_PHOTOS = "photos";
    public static final String THEME_PAINTINGS = "paintings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_resources);
        Game game = Game.currentGame;
        StepScreens.setBackground(findViewById(R.id.theme_root), game);
        Button photos = findViewById(R.id.theme_photos);
        Button paintings = findViewById(R.id.theme_paintings);
        StepScreens.styleButtons(game, photos, paintings);
        photos.setOnClickListener(v -> choose(THEME_PHOTOS));
        paintings.setOnClickListener(v -> choose(THEME_PAINTINGS));
    }

    /**
     * The theme must be stored before moving on, because the next step reads it from the shared
     * current game.
     */
    private void choose(String theme) {
        Game.currentGame.allPurposeDynamicStringParam = theme;
        Game.goToNextActivity(this);
    }
}
