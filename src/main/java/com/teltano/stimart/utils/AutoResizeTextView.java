package com.teltano.stimart.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text size can follow its bounds (TextViewCompat's uniform auto-size, set by
 * the caller, works on it on every API level).
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
