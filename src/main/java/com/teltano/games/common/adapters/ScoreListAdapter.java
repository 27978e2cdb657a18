/*
 * Adapts a list of ResultElement rows for a list view, one row of five equal-width text cells for
 * each result. refreshListResults replaces both the results and the game, whose light colour tints
 * every odd row.
 */
package com.teltano.games.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.ResultElement;

import java.util.List;

/** The results of one game: date, player, level, points and duration, one row each. */
public class ScoreListAdapter extends BaseAdapter {

    /**
     * Context used to build each row's views.
     */
    private final Context context;
    private List<ResultElement> results;
    /**
     * Only read for its light background colour; null leaves every row untinted.
     */
    private Game game;

    public ScoreListAdapter(Context context, List<ResultElement> results, Game game) {
        this.context = context;
        this.results = results;
        this.game = game;
    }

    /**
     * Swaps in new data and redraws; the list must not be null, since getCount reads its size.
     */
    public void refreshListResults(List<ResultElement> results, Game game) {
        this.results = results;
        this.game = game;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        ResultElement result = results.get(position);
        // Duration is in ms and shown as minutes:seconds: 125000 gives 125000 / 60000 = 2 and
        // 125000 / 1000 % 60 = 5, so "2:05".
        String[] cells = {result.date, result.player, String.valueOf(result.level), String.valueOf(result.nbPoints),
                (result.duration / 60000) + ":" + String.format("%02d", result.duration / 1000 % 60)};
        for (String cell : cells) {
            TextView text = new TextView(context);
            text.setText(cell);
            text.setTextColor(Color.BLACK);
            text.setPadding(12, 8, 12, 8);
            // Width 0 with weight 1 shares the row equally among the five cells, whatever their
            // text length.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Only odd positions (1, 3, 5...) get the colour, so the rows alternate.
        if (game != null && game.colorGameBackgroundLightId != 0 && position % 2 == 1)
            row.setBackgroundResource(game.colorGameBackgroundLightId);
        return row;
    }
}
