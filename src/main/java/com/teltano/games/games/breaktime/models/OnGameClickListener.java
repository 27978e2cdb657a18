package com.teltano.games.games.breaktime.models;

import android.view.View;

/**
 * Receives the clicks on the cells of the games grid, with the mnemonic of the game of the cell
 * ("skip" for an empty cell).
 */
public interface OnGameClickListener {

    void onClick(View clickedView, String mnemonic);

    void onLongClick(View clickedView, String mnemonic);
}
