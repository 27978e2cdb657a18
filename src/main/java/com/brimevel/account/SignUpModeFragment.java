/*
 * Shows a two-choice dialog and forwards the choice to the requester's doSignUp with
 * ConnectionConstants.PARTICULAR or PROFESSIONAL; it keeps no state and checks nothing itself.
 * Unlike the form fragments, it has no error line, and only the two choice views get the typeface.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimevel.platform.SignUpOrConnectInterface;
import com.brimevel.platform.server.ConnectionConstants;
import com.example.dynseolibrary.R;

/**
 * Choice of the kind of account to create: for oneself or a relative at home, or for a
 * professional or an institution. Only the back key closes it, when it is cancelable.
 */
public class SignUpModeFragment extends DialogFragment {

    private final SignUpOrConnectInterface requester;
    private final Typeface appStyle;
    private final boolean onlineMode;

    public SignUpModeFragment(SignUpOrConnectInterface requester, Typeface appStyle, boolean onlineMode) {
        this.requester = requester;
        this.appStyle = appStyle;
        this.onlineMode = onlineMode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogFullscreen);
        dialog.setContentView(R.layout.fragment_account_sign_up_mode);
        TextView individual = dialog.findViewById(R.id.choice_individual);
        TextView professional = dialog.findViewById(R.id.choice_professional);
        if (appStyle != null) {
            individual.setTypeface(appStyle);
            professional.setTypeface(appStyle);
        }
        // Offline, both choices are disabled, so their click listeners never fire and the dialog
        // cannot start a sign-up.
        individual.setEnabled(onlineMode);
        professional.setEnabled(onlineMode);
        individual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog stays open after the call.
                requester.doSignUp(ConnectionConstants.PARTICULAR);
            }
        });
        professional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.doSignUp(ConnectionConstants.PROFESSIONAL);
            }
        });
        return dialog;
    }
}
