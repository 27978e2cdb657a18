package com.teltano.games.games.geo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GameHelper;

/**
 * Geo's mode: place it (the standard screen), name it or locate it. The choice goes into
 * Game.currentGame.mode, from which GameHelper swaps in the mode's screen.
 */
public class ChooseModeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geo_choose_mode);
        if (Game.currentGame.colorGameBackgroundLightId != 0)
            findViewById(R.id.geo_mode_root).setBackgroundResource(Game.currentGame.colorGameBackgroundLightId);
        findViewById(R.id.geo_mode_place).setOnClickListener(v -> choose(null));
        findViewById(R.id.geo_mode_name).setOnClickListener(v -> choose(GameHelper.GEO_MODE_NAME));
        findViewById(R.id.geo_mode_locate).setOnClickListener(v -> choose(GameHelper.GEO_MODE_LOCATE));
    }

    private void choose(String mode) {
        Game.currentGame.mode = mode;
        Game.goToNextActivity(this);
    }
}
