package com.brimevel.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A small picture pinned to the top right corner of a view, e.g. on the game of the day.
 */
public class BadgeView extends ImageView {

    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
    }

    /**
     * Pins the picture on the target, replacing a badge it already holds, and shows it or keeps
     * it hidden.
     */
    public void createBadge(int drawableRes, boolean show) {
        setImageResource(drawableRes);
        setVisibility(show ? View.VISIBLE : View.GONE);
        if (!(target instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) target;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof BadgeView) {
                group.removeViewAt(i);
            }
        }
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        if (group instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            group.addView(this, params);
        } else {
            group.addView(this, new ViewGroup.LayoutParams(size, size));
        }
    }
}
