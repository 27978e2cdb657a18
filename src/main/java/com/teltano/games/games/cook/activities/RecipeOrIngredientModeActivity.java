/*
 * Offers two buttons, each of which stores a mode string in the shared Game.currentGame state and
 * then moves on to the next activity of the game flow.
 */
package com.teltano.games.games.cook.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;

/**
 * Cook's mode, into Game.currentGame.allPurposeDynamicStringParam (read by CookActivity):
 * "ingredient" (pick the recipe's ingredients) or "recipe" (fill the recipe's blanks).
 */
public class RecipeOrIngredientModeActivity extends Activity {

    public static final String MODE_RECIPE = "recipe";
    public static final String MODE_INGREDIENT = "ingredient";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cook_choose_mode);
        findViewById(R.id.cook_mode_ingredient).setOnClickListener(v -> choose(MODE_INGREDIENT));
        findViewById(R.id.cook_mode_recipe).setOnClickListener(v -> choose(MODE_RECIPE));
    }

    private void choose(String mode) {
        // Set before moving on, so the next screen already finds the mode. It stays in the shared
        // game state until another choice overwrites it.
        Game.currentGame.allPurposeDynamicStringParam = mode;
        Game.goToNextActivity(this);
    }
}
