package com.teltano.stimart.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of an information list: an optional start icon, a label, a value and an optional end
 * icon (for example a link or a mail sign on a row that can be tapped).
 */
public class InfoView extends LinearLayout {

    protected ImageView startIcon;
    protected TextView label;
    protected TextView text;
    protected ImageView endIcon;

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        startIcon = new ImageView(context);
        label = new TextView(context);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setPadding(padding, 0, padding, 0);
        text = new TextView(context);
        endIcon = new ImageView(context);
        addView(startIcon);
        addView(label);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(endIcon);
    }

    /** An icon id of 0 hides that icon. */
    public void configure(Context context, String labelText, String valueText, int startIconRes, int endIconRes) {
        setIcon(startIcon, startIconRes);
        setIcon(endIcon, endIconRes);
        label.setText(labelText);
        text.setText(valueText);
        setVisibility(VISIBLE);
    }

    private static void setIcon(ImageView icon, int drawableId) {
        if (drawableId == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(drawableId);
            icon.setVisibility(View.VISIBLE);
        }
    }
}
