package com.teltano.stimart.utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for long texts (the poems): lines are justified where the system can (API 26+).
 */
public class TextViewEx extends AppCompatTextView {

    public TextViewEx(Context context) {
        this(context, null);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
