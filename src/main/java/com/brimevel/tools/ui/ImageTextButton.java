package com.brimevel.tools.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A button with a picture beside its text (set as a compound drawable in the layout).
 */
public class ImageTextButton extends Button {

    /** Care-home (EHPAD) builds use larger, bold labels for older readers. */
    private static final float EHPAD_TEXT_SCALE = 1.4f;

    public ImageTextButton(Context context) {
        super(context);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void convertToEhpad() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * EHPAD_TEXT_SCALE);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
