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
 * First account choice: connect to an existing account, create one, or try the app in visit
 * mode. Connecting and signing up need the server, so they are offered only in online mode.
 */
public class SignUpOrConnectFragment extends DialogFragment {

    private final SignUpOrConnectInterface requester;
    private final Typeface appStyle;
    private final boolean onlineMode;

    public SignUpOrConnectFragment(SignUpOrConnectInterface requester, Typeface appStyle, boolean onlineMode) {
        this.requester = requester;
        this.appStyle = appStyle;
        this.onlineMode = onlineMode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogFullscreen);
        dialog.setContentView(R.layout.fragment_account_sign_up_or_connect);
        TextView connect = dialog.findViewById(R.id.choice_connect);
        TextView signUp = dialog.findViewById(R.id.choice_sign_up);
        TextView visit = dialog.findViewById(R.id.choice_visit);
        if (appStyle != null) {
            connect.setTypeface(appStyle);
            signUp.setTypeface(appStyle);
            visit.setTypeface(appStyle);
        }
        connect.setEnabled(onlineMode);
        signUp.setEnabled(onlineMode);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.doConnect(ConnectionConstants.PARTICULAR);
            }
        });
        // A new account goes on to the subscription, unless the server says it already has one.
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.doSelectTypeForSignUp(true);
            }
        });
        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.doVisit();
            }
        });
        dialog.findViewById(R.id.choice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.onReturn();
                dismiss();
            }
        });
        return dialog;
    }
}
