/*
 * Asks for the e-mail a code was bought with and an optional serial number, and after the local
 * checks passes both, trimmed, to the requester's retrieveCode.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import com.brimevel.platform.ConsumeCodeInterface;
import com.example.dynseolibrary.R;

/**
 * Request for a lost code: it is sent again to the e-mail it was bought with, found with the
 * serial number of the card when there is one.
 */
public class RetrieveCodeFragment extends GenericFormFragment {

    private final ConsumeCodeInterface requester;
    EditText email;
    EditText serialNumber;

    public RetrieveCodeFragment(ConsumeCodeInterface requester, Typeface appStyle, boolean onlineMode) {
        super(requester, appStyle, onlineMode);
        this.requester = requester;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_retrieve_code;
    }

    @Override
    protected void setUpForm(Dialog dialog) {
        email = dialog.findViewById(R.id.form_email);
        serialNumber = dialog.findViewById(R.id.form_serial_number);
        dialog.findViewById(R.id.form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    requester.retrieveCode(text(email), text(serialNumber));
                    // The dialog closes right after the request is handed over, without waiting
                    // for any answer.
                    dismiss();
                }
            }
        });
    }

    /**
     * Only the e-mail is required: an empty one is refused with 1 before its format is checked
     * with 3, and the serial number may stay empty.
     */
    boolean check() {
        if (!filled(email)) return refuse(ERROR_REQUIRED_FIELD);
        if (!isEmail(text(email))) return refuse(ERROR_EMAIL_FORMAT);
        return true;
    }
}
