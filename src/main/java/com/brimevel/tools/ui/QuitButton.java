package com.brimevel.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.example.brimevel.R;

/**
 * The quit button a game lays over its screen, in a top corner.
 */
public class QuitButton extends Button {

    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;

    public QuitButton(Context context) {
        super(context);
    }

    public QuitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a quit button in the colour to the view parentId of the activity (usually
     * android.R.id.content), at the top left (position 1) or top right (position 2).
     */
    public static QuitButton add(Activity activity, int colorRes, int parentId, int position, View.OnClickListener listener) {
        QuitButton button = new QuitButton(activity);
        button.setText(R.string.brim_button_quit);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        button.setOnClickListener(listener);

        int margin = (int) (8 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | (position == POSITION_RIGHT ? Gravity.END : Gravity.START));
        params.setMargins(margin, margin, margin, margin);
        ViewGroup parent = activity.findViewById(parentId);
        parent.addView(button, params);
        return button;
    }
}
