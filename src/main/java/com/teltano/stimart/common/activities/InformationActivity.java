package com.teltano.stimart.common.activities;

import android.app.Activity;
import android.os.Bundle;

import com.teltano.stimart.R;

/**
 * Tells the user that the subscription or the visit period has ended; the button returns to the
 * menu with RESULT_OK.
 */
public class InformationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        findViewById(R.id.information_button_ok).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
