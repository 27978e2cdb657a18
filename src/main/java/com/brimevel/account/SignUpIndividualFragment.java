/*
 * Validates an individual sign-up form rule by rule, builds a detached Account from it and passes
 * it to the requester's createAccount. Each refused submit sends a single error code to the
 * requester. When the requester calls onSuccess, the fields give way to the created message.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brimevel.platform.SignUpOrConnectInterface;
import com.example.dynseolibrary.R;

/**
 * Creation of an individual (home) account: pseudo, e-mail and password, with the terms of sale
 * and the keeping of the data accepted. Once the server has created it, the form says so and its
 * "continue" button ends the sign-up (step 1 of onCreateAccountSuccess).
 */
public class SignUpIndividualFragment extends GenericFormFragment {

    /** 3 to 20 letters, digits, ".", "_" or "-". */
    private static final String PSEUDO_PATTERN = "^[\\p{L}0-9._-]{3,20}$";

    private final SignUpOrConnectInterface requester;
    EditText pseudo;
    EditText email;
    EditText password;
    EditText passwordConfirmation;
    CheckBox cgu;
    CheckBox saveData;

    public SignUpIndividualFragment(SignUpOrConnectInterface requester, Typeface appStyle, boolean onlineMode) {
        super(requester, appStyle, onlineMode);
        this.requester = requester;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_sign_up_individual;
    }

    @Override
    protected void setUpForm(Dialog dialog) {
        pseudo = dialog.findViewById(R.id.form_pseudo);
        email = dialog.findViewById(R.id.form_email);
        password = dialog.findViewById(R.id.form_password);
        passwordConfirmation = dialog.findViewById(R.id.form_password_confirmation);
        cgu = dialog.findViewById(R.id.form_cgu);
        saveData = dialog.findViewById(R.id.form_save_data);
        dialog.findViewById(R.id.form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    // Built with the public constructor, the Account holds its values in memory,
                    // so nothing is written to SharedPreferences here; the password goes in
                    // trimmed.
                    Account account = new Account();
                    account.setPseudo(text(pseudo));
                    account.setEmail(text(email));
                    account.setPassword(text(password));
                    account.setInstitutionType(Account.INSTITUTION_TYPE_HOME);
                    // The account type is given to the requester before the account itself is
                    // sent.
                    requester.setAccountType(SignUpOrConnectInterface.AccountType.INDIVIDUAL);
                    requester.createAccount(account);
                }
            }
        });
        dialog.findViewById(R.id.form_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.onCreateAccountSuccess(1, null);
            }
        });
    }

    /**
     * Only the first failing rule is reported. For example, pseudo "ab" gives 8 even when the
     * e-mail is wrong too. "abcdef" typed twice gives 5 because it has no digit, while "abc123"
     * passes. The confirmation is compared after trimming, so a trailing space in one field does
     * not make the passwords differ.
     */
    boolean check() {
        if (!filled(pseudo, email, password, passwordConfirmation)) return refuse(ERROR_REQUIRED_FIELD);
        if (!text(pseudo).matches(PSEUDO_PATTERN)) return refuse(ERROR_PSEUDO_FORMAT);
        if (!isEmail(text(email))) return refuse(ERROR_EMAIL_FORMAT);
        if (!text(password).equals(text(passwordConfirmation))) return refuse(ERROR_PASSWORDS_DIFFER);
        if (!isStrongPassword(text(password))) return refuse(ERROR_WEAK_PASSWORD);
        if (!cgu.isChecked()) return refuse(ERROR_CGU);
        if (!saveData.isChecked()) return refuse(ERROR_SAVE_DATA);
        return true;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Called after the error line is cleared, it hides the fields, submit and cancel and shows
        // form_created and form_continue; before the dialog exists it does nothing.
        showAccountCreated();
    }
}
