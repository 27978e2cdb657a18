/*
 * Binds a caller-owned list of TangramSolution to RecyclerView cells inflated from
 * game_tangram_cell. The list is kept by reference and not copied, so the owner must call the
 * adapter's notify methods after changing it. The click listener is optional and can be set at any
 * time, because each click reads the field when it happens.
 */
package com.teltano.games.games.tangram.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.games.R;
import com.teltano.games.games.tangram.models.TangramSolution;

import java.util.ArrayList;

/**
 * One cell per puzzle: its model picture (drawable tangram_model_<file number>) and its name.
 * Clicks go to the listener with the cell's position.
 */
public class TangramAdapter extends RecyclerView.Adapter<TangramAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ArrayList<TangramSolution> tangrams;
    private final Context context;
    /**
     * Null until setClickListener is called; clicks made before that are ignored.
     */
    private ItemClickListener clickListener;

    public TangramAdapter(ArrayList<TangramSolution> tangrams, Context context) {
        this.tangrams = tangrams;
        this.context = context;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
     */
    public TangramSolution getItem(int position) {
        return tangrams.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself; parent is still passed
        // so the cell's layout params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.game_tangram_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TangramSolution tangram = tangrams.get(position);
        // The drawable is looked up by name at run time: file number 7 gives tangram_model_7.
        // getIdentifier returns 0 when no drawable has that name.
        holder.image.setImageResource(context.getResources().getIdentifier("tangram_model_" + tangram.getFileNumber(), "drawable", context.getPackageName()));
        holder.name.setText(tangram.getName());
    }

    @Override
    public int getItemCount() {
        return tangrams.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.tangram_cell_img);
            name = itemView.findViewById(R.id.tangram_cell_name);
            // The holder itself listens to its cell, so onClick can read the holder's current
            // adapter position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the cell is being
                // removed or before a pending data change is laid out; the listener receives that
                // value unchanged.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
