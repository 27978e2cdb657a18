package com.teltano.stimart.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's StimartTextView under the platform package, where StatActivity looks for it.
 */
public class StimartTextView extends com.brimevel.utils.StimartTextView {

    public StimartTextView(Context context) {
        super(context);
    }

    public StimartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
