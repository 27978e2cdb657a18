/*
 * Lists clues as rows of name and cost and lets the player select one row. The selection lives in
 * the adapter's public fields lastPosition and lastView, which the click listener updates and
 * resetClues clears. buttonYes gets no click listener here; code holding the dialog can read
 * adapter.lastPosition to know which clue is chosen.
 */
package com.teltano.games.games.geo.models;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.games.R;

import java.util.ArrayList;

/** The clues on sale for the location, with their costs; buttonYes buys the one selected. */
public class ClueDialog extends Dialog {

    public final Button buttonYes;
    public final ClueAdapter adapter;

    public ClueDialog(Context context, ArrayList<Clue> clues, int backgroundColorId, int buttonDrawableId, int buttonTextId) {
        super(context);
        setContentView(R.layout.dialog_geo_clues);
        // A background id of 0 keeps the layout's own background.
        if (backgroundColorId != 0)
            findViewById(R.id.geo_clues_root).setBackgroundResource(backgroundColorId);
        buttonYes = findViewById(R.id.geo_clues_buy);
        buttonYes.setBackgroundResource(buttonDrawableId);
        buttonYes.setText(buttonTextId);
        adapter = new ClueAdapter(clues);
        ListView list = findViewById(R.id.geo_clues_list);
        list.setAdapter(adapter);
        // Only one row is highlighted at a time: the previously selected row gets its normal
        // drawable back before the new one turns yellow.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.lastView != null)
                adapter.lastView.setBackgroundResource(R.drawable.background_round_geo_xlight);
            view.setBackgroundColor(Color.YELLOW);
            adapter.lastPosition = position;
            adapter.lastView = view;
        });
    }

    /**
     * The selection is cleared with the list because the old position and row view may not match
     * any clue in the new list.
     */
    public void resetClues(ArrayList<Clue> clues) {
        adapter.clues = clues;
        adapter.lastPosition = -1;
        adapter.lastView = null;
        adapter.notifyDataSetChanged();
    }

    public static class ClueAdapter extends BaseAdapter {
        private ArrayList<Clue> clues;
        /**
         * -1 means no row is selected.
         */
        public int lastPosition = -1;
        public View lastView;

        ClueAdapter(ArrayList<Clue> clues) {
            this.clues = clues;
        }

        @Override
        public int getCount() {
            return clues.size();
        }

        @Override
        public Object getItem(int position) {
            return clues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a fresh row, so a rebuilt row shows the normal background rather
            // than the yellow selection. A clue whose name is X and cost 5 shows as "X (5)".
            TextView row = new TextView(parent.getContext());
            Clue clue = clues.get(position);
            row.setText(clue.getName() + " (" + clue.getCost() + ")");
            row.setTextColor(Color.BLACK);
            row.setPadding(24, 16, 24, 16);
            row.setBackgroundResource(R.drawable.background_round_geo_xlight);
            return row;
        }
    }
}
