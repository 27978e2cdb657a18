/*
 * Reads an activation code and an optional serial number and passes both, trimmed, to the
 * requester's consumeCode; the "lost code" button hands over to the requester's doRetrieveCode
 * without checking anything.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import com.brimevel.platform.ConsumeCodeInterface;
import com.example.dynseolibrary.R;

/**
 * Entry of an activation code (partnership or shop code), with the serial number printed beside
 * it when there is one. "Lost code" opens the form that asks for it again.
 */
public class ConsumeCodeFragment extends GenericFormFragment {

    /**
     * The same object the base class keeps as errorRequester, held here with its wider type for
     * the code calls.
     */
    private final ConsumeCodeInterface requester;
    EditText code;
    EditText serialNumber;

    public ConsumeCodeFragment(ConsumeCodeInterface requester, Typeface appStyle, boolean onlineMode) {
        super(requester, appStyle, onlineMode);
        this.requester = requester;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_consume_code;
    }

    @Override
    protected void setUpForm(Dialog dialog) {
        code = dialog.findViewById(R.id.form_code);
        serialNumber = dialog.findViewById(R.id.form_serial_number);
        dialog.findViewById(R.id.form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is required; an empty serial number is sent as an empty string.
                if (!filled(code)) {
                    refuse(ERROR_REQUIRED_FIELD);
                    return;
                }
                // The dialog stays open, so the requester's answer can still be shown through
                // showFormErrorMsg or cleared by onSuccess.
                requester.consumeCode(text(code), text(serialNumber));
            }
        });
        dialog.findViewById(R.id.form_lost_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.doRetrieveCode();
            }
        });
    }
}
