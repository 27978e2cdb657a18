package com.brimevel.tools.ui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Recolouring of views with a game's colour, keeping the shape of their background.
 */
public class Colorize {

    /**
     * Paints the view's background in the colour, keeping its shape; a view without a background
     * gets a plain one.
     */
    public static void colorizeBackground(View view, int color) {
        Drawable background = view.getBackground();
        if (background == null) {
            view.setBackgroundColor(color);
        } else {
            background = background.mutate();
            background.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            view.setBackground(background);
        }
    }
}
