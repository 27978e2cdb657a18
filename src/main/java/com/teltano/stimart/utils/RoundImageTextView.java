/*
 * Builds in code a column of an icon in a filled circle with a centred label below it; configure
 * sets the icon, text and fill colour after construction.
 */
package com.teltano.stimart.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A round coloured button with an icon, and its label below.
 */
public class RoundImageTextView extends LinearLayout {

    protected ImageView imageView;
    protected TextView textView;

    public RoundImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 64 dp turned into pixels: at density 2 the icon square is 128 px and its padding 128 / 5
        // = 25 px, so the icon sits inside the circle.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        int padding = size / 5;
        imageView = new ImageView(context);
        imageView.setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView, new LayoutParams(size, size));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** color is a colour value, the fill of the circle behind the icon. */
    public void configure(int drawableId, String text, int color) {
        // A fresh oval per call keeps each view's colour its own; drawn on the square image view,
        // it is a circle.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        imageView.setBackground(circle);
        imageView.setImageResource(drawableId);
        textView.setText(text);
    }

    /**
     * Gives callers the label to style.
     */
    public TextView getTextView() {
        return textView;
    }
}
