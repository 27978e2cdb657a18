/*
 * A ListView adapter over a list of game mnemonic strings. Row 0 is drawn as a fixed
 * global-statistics row, and every other row looks up its Game by mnemonic to show that game's
 * title and colour. One row index is marked selected and drawn with black text, and all others get
 * white text. selectItem moves the mark and triggers a redraw. Rows are recycled through a view
 * holder kept in each row's tag, so getView resets every attribute that differs between the global
 * row and game rows.
 */
package com.teltano.games.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;

import java.util.ArrayList;

public class StatGameListAdapter extends BaseAdapter {

    /**
     * Index 0 stands for the global row and its string is never read by getView. Every later entry
     * must be a mnemonic that Game.getGameByMnemo accepts.
     */
    ArrayList<String> tabGames;
    Context context;
    /**
     * The index of the highlighted row. It starts at 0, the global row.
     */
    int selected;


    public StatGameListAdapter(Context context,ArrayList<String> tabGames) {
        this.context = context;
        this.tabGames = tabGames;
        selected=0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Game g;

        View rowView = convertView;
        StatViewHolder holder = null;

        if (rowView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.stat_game_list_item, parent, false);
            holder = new StatViewHolder(context, rowView);
            // The holder is stored in the tag so a recycled convertView can reuse its looked-up
            // views without new findViewById calls.
            rowView.setTag(holder);
            holder.gameImg = rowView.findViewById(R.id.game_img);
            holder.gameText = rowView.findViewById(R.id.game_text);
            holder.gameListLayout = rowView.findViewById(R.id.game_list_layout);
        }
        else {
            holder = (StatViewHolder) rowView.getTag();
        }

        if(position==0) { // LINE 1 = GLOBAL STATS
            // The layout's id is replaced by the resource named "global1", found by name at run
            // time. getIdentifier returns 0 when no such name exists.
            holder.gameListLayout.setId(context.getResources().getIdentifier("global1", "id", context.getPackageName()));
            holder.gameListLayout.setBackgroundColor(context.getResources().getColor(R.color.color_stats));
            holder.gameImg.setVisibility(View.VISIBLE);
            // The text comes from the string resource named "global_stats", resolved by name
            // rather than through R.
            holder.gameText.setText(context.getResources().getIdentifier("global_stats", "string", context.getPackageName()));
            holder.gameText.setBackgroundColor(context.getResources().getColor(R.color.color_stats));
        } else { // ANY OTHER LINE = ONE GAME
            g=Game.getGameByMnemo(tabGames.get(position));
            // A recycled global row keeps its id and background unless they are put back here.
            holder.gameListLayout.setId(R.id.game_list_layout);
            holder.gameListLayout.setBackground(null);
            holder.gameImg.setVisibility(View.GONE);
            holder.gameText.setText(g.levelTitleTextId);
            holder.gameText.setBackgroundResource(g.colorGameBackgroundId);
        }

        // The colour is set on every bind, so a recycled row never keeps the black text of a
        // previously selected row.
        if(position==selected)
            holder.gameText.setTextColor(Color.BLACK);
        else
            holder.gameText.setTextColor(Color.WHITE);

        return rowView;
    }

    /**
     * The position is not checked against getCount. Redrawing makes only that row
     * black.
     */
    public void selectItem(int position) {
        selected=position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count includes the global row, because it is element 0 of the list.
        return tabGames.size();
    }

    @Override
    public Object getItem(int position) {
        // Items cannot be fetched through the adapter, so callers work only with positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the three child views of one row. The constructor looks them up once from the inflated
     * row view.
     */
    public static class StatViewHolder {

        public TextView gameText;
        public ImageView gameImg;
        public LinearLayout gameListLayout;

        public StatViewHolder(Context context, View v) {
            gameImg = v.findViewById(R.id.game_img);
            gameText = v.findViewById(R.id.game_text);
            gameListLayout = v.findViewById(R.id.game_list_layout);
        }

    }
}
