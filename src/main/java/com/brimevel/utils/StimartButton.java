/*
 * A Button subclass that adds no behaviour: each constructor only passes its arguments on to
 * Button, so it acts exactly as a plain button.
 */
package com.brimevel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button of the apps' screens, inflated from layouts.
 */
public class StimartButton extends Button {

    public StimartButton(Context context) {
        super(context);
    }

    public StimartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StimartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
