/*
 * Shows the connection form and, once both fields pass the local checks, hands the trimmed e-mail
 * and password to the requester's logIn; a failed check sends a refusal code to that same
 * requester instead.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import com.brimevel.platform.SignUpOrConnectInterface;
import com.example.dynseolibrary.R;

/**
 * Connection to an existing account with its e-mail and password.
 */
public class ConnectFragment extends GenericFormFragment {

    private final SignUpOrConnectInterface requester;
    EditText email;
    EditText password;

    public ConnectFragment(SignUpOrConnectInterface requester, Typeface appStyle, boolean onlineMode) {
        super(requester, appStyle, onlineMode);
        this.requester = requester;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_connect;
    }

    @Override
    protected void setUpForm(Dialog dialog) {
        email = dialog.findViewById(R.id.form_email);
        password = dialog.findViewById(R.id.form_password);
        dialog.findViewById(R.id.form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing reaches logIn unless check() returns true, so a refused form sends only
                // its error code.
                if (check()) {
                    requester.logIn(text(email), text(password));
                }
            }
        });
    }

    /**
     * The checks stop at the first failure: an empty field gives 1 before the e-mail format is
     * looked at, and the password's strength is not checked here.
     */
    boolean check() {
        if (!filled(email, password)) return refuse(ERROR_REQUIRED_FIELD);
        if (!isEmail(text(email))) return refuse(ERROR_EMAIL_FORMAT);
        return true;
    }
}
