package com.teltano.games.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;

/**
 * One player, two players on the same device or an online opponent, as far as the game authorizes
 * them; with none authorized, one player without asking. Two players play in buzzer mode when
 * the game authorizes it, else each at their own speed (Game.dualSpeed); turn by turn for the
 * games of that mode.
 */
public class NumberOfPlayerActivity extends Activity {

    private static final String TAG = NumberOfPlayerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game game = Game.currentGame;
        boolean twoPlayers = game.authorizeDualPlayerMode || game.authorizeTurnBasedDualMode;
        if (!twoPlayers && !game.authorizeOnlineMode) {
            choose(1, false, false);
            return;
        }
        setContentView(R.layout.step_number_of_player);
        StepScreens.setBackground(findViewById(R.id.players_root), game);
        if (game.levelTitleTextId != 0)
            ((TextView) findViewById(R.id.players_title)).setText(game.levelTitleTextId);
        Button one = findViewById(R.id.players_one);
        Button two = findViewById(R.id.players_two);
        Button online = findViewById(R.id.players_online);
        StepScreens.styleButtons(game, one, two, online);
        two.setVisibility(twoPlayers ? View.VISIBLE : View.GONE);
        online.setVisibility(game.authorizeOnlineMode ? View.VISIBLE : View.GONE);
        one.setOnClickListener(v -> choose(1, false, false));
        two.setOnClickListener(v -> choose(2, !game.authorizeBuzzerMode && !game.authorizeTurnBasedDualMode, false));
        online.setOnClickListener(v -> choose(1, false, true));
    }

    private void choose(int nbPlayer, boolean dualSpeed, boolean online) {
        Game.nbPlayer = nbPlayer;
        Game.dualSpeed = dualSpeed;
        Game.currentGame.onlineMode = online;
        if (!online) {
            Game.currentGame.opponentPlayer = null;
            Game.goToNextActivity(this);
            return;
        }
        try {
            startActivity(new Intent(this, Game.currentGame.getNextActivityOnline()));
            finish();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "online step", e);
        }
    }
}
