/*
 * Runs the one-player intruder game. It chooses where the challenges come from, either an online
 * provider keyed by the game mnemonic or the local IntrusDatabase, and then hands setup to the
 * inherited onCreate. It also sets an optional background image and a title chosen by language.
 */
package com.teltano.games.games.intrus.activities;

import android.os.Bundle;
import android.util.Log;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.ChallengeGame;
import com.teltano.games.games.GameActivityWithButtons;
import com.teltano.games.games.OnlineChallengeProvider;
import com.teltano.games.games.intrus.dao.IntrusDatabase;
import com.brimevel.tools.Tools;

public class IntrusActivity extends GameActivityWithButtons {

    private static final String TAG = "IntrusActivity";

    @Override
    public void onCreate(Bundle b) {

        // The challenge count and provider are assigned before super.onCreate, so they are already
        // set when the inherited setup runs.
        nbChallenges = ChallengeGame.standardChallengeLength;

        if (Game.currentGame.onlineMode) {
            challengeProvider = new OnlineChallengeProvider(this, Game.currentGame.mnemonic, Game.language);
        } else {
            challengeProvider = new IntrusDatabase(this, Game.language);
        }

        super.onCreate(b);

        // doFinish is checked only after the inherited setup, and the rest of this method is
        // skipped when it is set.
        if (doFinish) {
            return;
        }
        // Guarded because buttonPrevious may be null.
        if(buttonPrevious != null)
            enableButtonPrevious(false);

        Log.e(TAG, "End of onCreate");
    }

    @Override
    protected void setContentViewWithLayout() {
        setContentView(R.layout.game_activity_with_buttons_solo);
        // Stays 0 when the flag resource is false, or when getIdentifier finds no drawable named
        // after the lower-cased mnemonic followed by "_background".
        int bgImageId = 0;
        if(Tools.isResourceTrue(this, R.string.intrus_with_background_images)) {
            bgImageId = getResources().getIdentifier(Game.currentGame.mnemonic.toLowerCase() + "_background", "drawable",
                    getPackageName());
        }
        setBackground(bgImageId);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Only languages 0 and 1 set a title here; any other value keeps the inherited text.
        if (Game.language == 0) {
            title.setText(R.string.whichisintruder);
        } else if (Game.language == 1) {
            title.setText(R.string.whichisintruder_other);
        }
    }
}
