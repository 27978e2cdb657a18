package com.teltano.games.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameParameters;

/**
 * The games that can be played by two players, online against another player or on this device;
 * choosing one starts it from its first screen, in online mode when the game allows it.
 */
public class MultiplayerDialogActivity extends Activity {

	private static final String TAG = "MultiplayerDialog";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.dp10);
		list.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(this);
		title.setText(R.string.games);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		list.addView(title);
		for (String mnemo : GameParameters.visibleGamesList) {
			final Game game = GameParameters.allGamesByName.get(mnemo.toUpperCase());
			if (game == null || !(game.authorizeOnlineMode || game.authorizeDualPlayerMode || game.authorizeTurnBasedDualMode))
				continue;
			Button button = new Button(this);
			button.setText(game.levelTitleTextId != 0 ? getString(game.levelTitleTextId) : game.mnemonic);
			button.setOnClickListener(v -> startOnline(game));
			list.addView(button);
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(list);
		setContentView(scrollView);
	}

	private void startOnline(Game game) {
		Game.currentGame = game;
		game.resetParameters();
		// online against another player when the game allows it, else its steps offer two players on this device
		game.onlineMode = game.authorizeOnlineMode;
		try {
			startActivity(new Intent(this, game.getFirstActivity()));
			finish();
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "startOnline " + game, e);
		}
	}
}
