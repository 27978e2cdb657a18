/*
 * Binds a list of game mnemonics to the cells of the menu grid. setGamesAdapter replaces the whole
 * list and the listener, then redraws. onBindViewHolder looks up each cell's icon, title and view
 * id by name in the app resources at bind time, and forwards clicks and long clicks with the
 * cell's mnemonic. A "skip" entry keeps its place in the grid but shows nothing.
 */
package com.teltano.games.games.breaktime.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.games.R;
import com.teltano.games.games.breaktime.models.OnGameClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the games menu grid: one per mnemonic, showing the game's icon (drawable
 * icon_<mnemonic>) and title (string title_game_<mnemonic>); "skip" leaves the cell empty. The
 * cell takes the id game_<mnemonic> when it exists, so the daily game badge can be pinned on it.
 */
public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.GameViewHolder> {

    /**
     * Compared case-sensitively with the raw mnemonic, before it is lower-cased.
     */
    private static final String SKIP = "skip";

    private final Activity activity;
    private final List<String> mnemonics = new ArrayList<>();
    private OnGameClickListener onGameClickListener;

    /** The cells open no dialog of their own: the fragment manager is not needed. */
    public GamesAdapter(FragmentManager fragmentManager, Activity activity) {
        this.activity = activity;
    }

    /** Replaces the games shown, in the given order, and the listener of their clicks. */
    public void setGamesAdapter(List<String> mnemonics, OnGameClickListener onGameClickListener) {
        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // the grid until this method is called again.
        this.mnemonics.clear();
        this.mnemonics.addAll(mnemonics);
        this.onGameClickListener = onGameClickListener;
        // Redraws every cell, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.menu_game_item, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        final String mnemonic = mnemonics.get(position);
        // Resource names are lower case, so a mnemonic ABC looks up icon_abc, title_game_abc and
        // game_abc.
        String name = mnemonic.toLowerCase();
        boolean isGame = !SKIP.equals(mnemonic);
        // getIdentifier returns 0 when no resource has that name; each 0 is handled below.
        int iconId = isGame ? activity.getResources().getIdentifier("icon_" + name, "drawable", activity.getPackageName()) : 0;
        int titleId = isGame ? activity.getResources().getIdentifier("title_game_" + name, "string", activity.getPackageName()) : 0;
        int cellId = isGame ? activity.getResources().getIdentifier("game_" + name, "id", activity.getPackageName()) : 0;

        // Reset on every bind because holders are recycled; without NO_ID a reused cell could keep
        // another game's id.
        holder.itemView.setId(cellId != 0 ? cellId : View.NO_ID);
        if (iconId != 0) {
            holder.icon.setImageResource(iconId);
        } else {
            // Cleared so a recycled cell does not keep showing the previous game's icon.
            holder.icon.setImageDrawable(null);
        }
        // INVISIBLE rather than GONE keeps a skip cell's space in the grid.
        holder.icon.setVisibility(isGame ? View.VISIBLE : View.INVISIBLE);
        // Falls back to the raw mnemonic when no title string exists, and to an empty title for
        // skip.
        holder.title.setText(titleId != 0 ? activity.getString(titleId) : (isGame ? mnemonic : ""));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set later still applies; with no
                // listener the click does nothing.
                if (onGameClickListener != null) {
                    onGameClickListener.onClick(v, mnemonic);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onGameClickListener != null) {
                    onGameClickListener.onLongClick(v, mnemonic);
                }
                // Returns true even without a listener, so the long press is always consumed and
                // no normal click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mnemonics.size();
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        GameViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.game_item_icon);
            title = itemView.findViewById(R.id.game_item_title);
        }
    }
}
