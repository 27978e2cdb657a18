package com.teltano.games.games.breaktime.layout_manager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid of the games menu whose smooth scrolls (e.g. to the last game at launch) run faster than
 * the default ones.
 */
public class SpeedyGridLayoutManager extends GridLayoutManager {

    /** Milliseconds to scroll one inch; the default smooth scroller takes 25. */
    private static final float MILLISECONDS_PER_INCH = 5f;

    public SpeedyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
