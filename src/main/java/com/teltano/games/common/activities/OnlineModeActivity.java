package com.teltano.games.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Player;

/**
 * The opponent of an online game: any player, whom the server pairs when the game starts and
 * whose pseudo comes back with the result; or back to playing alone. Skipped when not online.
 */
public class OnlineModeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game game = Game.currentGame;
        if (!game.onlineMode) {
            Game.goToNextActivity(this);
            return;
        }
        setContentView(R.layout.step_online_mode);
        StepScreens.setBackground(findViewById(R.id.online_root), game);
        Button anyOpponent = findViewById(R.id.online_any_opponent);
        Button alone = findViewById(R.id.online_cancel);
        StepScreens.styleButtons(game, anyOpponent, alone);
        anyOpponent.setOnClickListener(v -> {
            game.opponentPlayer = new Player(null, null);
            game.onlineGameId = 0;
            Game.goToNextActivity(this);
        });
        alone.setOnClickListener(v -> {
            game.onlineMode = false;
            game.opponentPlayer = null;
            Game.goToNextActivity(this);
        });
    }
}
