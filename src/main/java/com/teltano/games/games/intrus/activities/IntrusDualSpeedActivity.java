/*
 * Runs the two-player dual-speed intruder game from the local IntrusDatabase. Before the inherited
 * onCreate, it gives the base class its normal and light colours and its timer flag.
 */
package com.teltano.games.games.intrus.activities;

import android.os.Bundle;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivityWithButtonsTwoPlayersDualMode;
import com.teltano.games.games.intrus.dao.IntrusDatabase;
import com.brimevel.tools.Tools;

public class IntrusDualSpeedActivity extends GameActivityWithButtonsTwoPlayersDualMode {

    @Override
    public void onCreate(Bundle b) {
        // Colour resource ids are handed to the base class as ids, not as resolved colours.
        lightColorId = R.color.intrus_background_light;
        normalColorId = R.color.intrus_background;
        useTimer = Tools.isResourceTrue(this, R.string.intrus_chrono);
        challengeProvider = new IntrusDatabase(this, Game.language);
        super.onCreate(b);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Only languages 0 and 1 change the title.
        if (Game.language == 0) {
            title.setText(R.string.whichisintruder);
        } else if (Game.language == 1) {
            title.setText(R.string.whichisintruder_other);
        }
    }
}
