/*
 * Lets the player pick the geo map. Each button stores the map's code in the shared
 * Game.currentGame, then hands control to Game.goToNextActivity.
 */
package com.teltano.games.games.geo.activities;

import android.app.Activity;
import android.os.Bundle;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;

/**
 * Geo's map: its code goes into Game.currentGame.allPurposeDynamicStringParam, which the game
 * screens read as gameMap (strings place_on_the_map_<map>, name_on_the_map_<map>, clues per map).
 */
public class ChooseMapActivity extends Activity {

    public static final String MAP_FRANCE = "fr";
    public static final String MAP_EUROPE = "eu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geo_choose_map);
        // A zero id means no light background colour, so the layout's own background stays.
        if (Game.currentGame.colorGameBackgroundLightId != 0)
            findViewById(R.id.geo_map_root).setBackgroundResource(Game.currentGame.colorGameBackgroundLightId);
        findViewById(R.id.geo_map_france).setOnClickListener(v -> choose(MAP_FRANCE));
        findViewById(R.id.geo_map_europe).setOnClickListener(v -> choose(MAP_EUROPE));
    }

    private void choose(String map) {
        // This has to be set before moving on, because the game screen reads it; when it is null,
        // GeoGameActivity falls back to France.
        Game.currentGame.allPurposeDynamicStringParam = map;
        Game.goToNextActivity(this);
    }
}
