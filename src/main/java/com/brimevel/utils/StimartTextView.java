package com.brimevel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the apps' screens, created in code or inflated from layouts.
 */
public class StimartTextView extends TextView {

    public StimartTextView(Context context) {
        super(context);
    }

    public StimartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StimartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
