package com.brimevel.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.example.brimevel.R;

/**
 * A button in a game's colour, darker while pressed and greyed while disabled. The configure
 * methods give it the look and label of the navigation buttons the games share.
 */
public class ColorizableButton extends Button {

    private static final int DEFAULT_COLOR = 0xFF37474F;
    private static final int DISABLED_COLOR = 0xFFB0B0B0;

    private int normalColor = DEFAULT_COLOR;
    private int pressedColor;

    public ColorizableButton(Context context) {
        super(context);
        init();
    }

    public ColorizableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorizableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A plain colour given in the layout is kept as the normal colour.
        if (getBackground() instanceof ColorDrawable) {
            normalColor = ((ColorDrawable) getBackground()).getColor();
        }
        pressedColor = darker(normalColor);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        applyColors();
    }

    /** The pressed colour follows the normal colour, a shade darker. */
    public void refreshPressedColor() {
        pressedColor = darker(normalColor);
        applyColors();
    }

    public void configureNextButton() {
        configure(R.string.brim_button_next);
    }

    public void configurePreviousButton() {
        configure(R.string.brim_button_previous);
    }

    public void configureQuitButton() {
        configure(R.string.brim_button_quit);
    }

    public void configureReviewButton() {
        configure(R.string.brim_button_review);
    }

    private void configure(int labelRes) {
        setText(labelRes);
        setTextColor(Color.WHITE);
        setAllCaps(false);
        applyColors();
    }

    private void applyColors() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(DISABLED_COLOR));
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[]{}, new ColorDrawable(normalColor));
        setBackground(states);
    }

    private static int darker(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 7 / 10,
                Color.green(color) * 7 / 10, Color.blue(color) * 7 / 10);
    }
}
