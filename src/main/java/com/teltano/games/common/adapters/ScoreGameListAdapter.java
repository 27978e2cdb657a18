package com.teltano.games.common.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The tabs of the scores screen: the general statistics row, then one row per game, as
 * StatGameListAdapter shows them; the tabs can be replaced when the game filter changes.
 */
public class ScoreGameListAdapter extends StatGameListAdapter {

    public ScoreGameListAdapter(Context context, ArrayList<String> tabGames) {
        super(context, tabGames);
    }

    public void setData(ArrayList<String> tabGames) {
        this.tabGames = tabGames;
        notifyDataSetChanged();
    }
}
