/*
 * Shows three level buttons for Game.currentGame, using the game's background, title colour and
 * margins, and stores the tapped level before Game.goToNextActivity opens the next step. Saved
 * games are looked up only when the game is not new and a person is current.
 * GameActivity.getSavedDataForEachLevel returns an array read by index, so index 0 goes with level
 * 1.
 */
package com.teltano.games.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;

/**
 * Choice of the level, 1 to 3, into Game.currentGame.level. When the player chose to continue a
 * saved game, the levels that have one are flagged.
 */
public class LevelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_level);
        Game game = Game.currentGame;

        View root = findViewById(R.id.level_root);
        // getIdentifier returns 0 when no drawable has that name. An unknown name then falls back
        // to levelBackgroundImageId, and when both are 0 the game's light colour is used instead.
        int backgroundId = game.levelBackgroundImageName == null ? 0
                : getResources().getIdentifier(game.levelBackgroundImageName, "drawable", getPackageName());
        if (backgroundId == 0)
            backgroundId = game.levelBackgroundImageId;
        if (backgroundId != 0)
            root.setBackgroundResource(backgroundId);
        else
            StepScreens.setBackground(root, game);

        TextView title = findViewById(R.id.level_title);
        if (game.levelTitleTextId != 0)
            title.setText(game.levelTitleTextId);
        if (game.levelTitleColorId != 0)
            title.setTextColor(getResources().getColor(game.levelTitleColorId));
        StepScreens.setMargins(title, game.levelTitleMargin);
        if (game.descriptionId != 0) {
            TextView description = findViewById(R.id.level_description);
            description.setText(game.descriptionId);
            // The description takes the title colour, so the two texts always match.
            if (game.levelTitleColorId != 0)
                description.setTextColor(getResources().getColor(game.levelTitleColorId));
        }
        StepScreens.setMargins(findViewById(R.id.level_buttons), game.levelButtonsMargin);

        Button[] buttons = {findViewById(R.id.level_1), findViewById(R.id.level_2), findViewById(R.id.level_3)};
        StepScreens.styleButtons(game, buttons);
        // Null when the game is new or no person is current, so no button gets the saved label.
        GamePersonInfo[] saved = game.isNewGame || Person.currentPerson == null ? null
                : GameActivity.getSavedDataForEachLevel(Person.currentPerson, this);
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so that each listener keeps its own level: the third
            // button, with i 2, stores level 3.
            final int level = i + 1;
            if (saved != null && saved[i] != null)
                buttons[i].setText(buttons[i].getText() + " " + getString(R.string.flow_saved_game));
            buttons[i].setOnClickListener(v -> {
                // Written through Game.currentGame when the button is tapped, so the game current
                // at that moment receives the level.
                Game.currentGame.level = level;
                Game.goToNextActivity(this);
            });
        }
    }
}
