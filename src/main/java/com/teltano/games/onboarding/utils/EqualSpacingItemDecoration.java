/*
 * Gives every RecyclerView item the same pixel margin on all four sides.
 */
package com.teltano.games.onboarding.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Classe pour ajouter un espacement uniforme entre les items dans un RecyclerView
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public EqualSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring offsets add up, so adjacent items sit 2 * spacing apart while outer edges
        // get one spacing; with spacing 8 that is 16 and 8.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
