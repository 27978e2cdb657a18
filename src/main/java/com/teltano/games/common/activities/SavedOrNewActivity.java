package com.teltano.games.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;
import com.teltano.stimart.common.models.Person;

/**
 * When the person has a saved game of this game, the choice between continuing it and a new game
 * (Game.isNewGame); otherwise a new game without asking.
 */
public class SavedOrNewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game game = Game.currentGame;
        game.isNewGame = true;
        if (Person.currentPerson == null || !GameActivity.existsSavedGameForAnyLevel(this)) {
            Game.goToNextActivity(this);
            return;
        }
        setContentView(R.layout.step_saved_or_new);
        StepScreens.setBackground(findViewById(R.id.saved_root), game);
        Button saved = findViewById(R.id.saved_continue);
        Button newGame = findViewById(R.id.saved_new);
        StepScreens.styleButtons(game, saved, newGame);
        saved.setOnClickListener(v -> {
            game.isNewGame = false;
            Game.goToNextActivity(this);
        });
        newGame.setOnClickListener(v -> Game.goToNextActivity(this));
    }
}
