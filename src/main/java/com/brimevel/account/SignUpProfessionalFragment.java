/*
 * One form serves two flows, chosen by the attach check box, which swaps the new-institution group
 * for the institution-password field. Submit sets the professional account type on the requester.
 * It then either sends the four attachment fields to attachToInstitution or, after the full
 * checks, builds a detached Account and sends it to createAccount. Refusals go back as error
 * codes, and onSuccess from the requester turns the form into its created message.
 */
package com.brimevel.account;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.brimevel.platform.SignUpOrConnectInterface;
import com.example.dynseolibrary.R;

/**
 * Sign-up of a professional: either the creation of an institution's account (name, type,
 * contact, e-mail and password, terms accepted), or, with "join an existing institution", the
 * attachment to an institution already registered, with its name and password.
 */
public class SignUpProfessionalFragment extends GenericFormFragment {

    private final SignUpOrConnectInterface requester;
    CheckBox attach;
    EditText institution;
    Spinner institutionType;
    EditText institutionPassword;
    EditText firstname;
    EditText lastname;
    EditText email;
    EditText password;
    EditText passwordConfirmation;
    CheckBox cgu;
    CheckBox saveData;

    public SignUpProfessionalFragment(SignUpOrConnectInterface requester, Typeface appStyle, boolean onlineMode) {
        super(requester, appStyle, onlineMode);
        this.requester = requester;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_sign_up_professional;
    }

    @Override
    protected void setUpForm(final Dialog dialog) {
        attach = dialog.findViewById(R.id.form_attach);
        institution = dialog.findViewById(R.id.form_institution);
        institutionType = dialog.findViewById(R.id.form_institution_type);
        institutionPassword = dialog.findViewById(R.id.form_institution_password);
        firstname = dialog.findViewById(R.id.form_firstname);
        lastname = dialog.findViewById(R.id.form_lastname);
        email = dialog.findViewById(R.id.form_email);
        password = dialog.findViewById(R.id.form_password);
        passwordConfirmation = dialog.findViewById(R.id.form_password_confirmation);
        cgu = dialog.findViewById(R.id.form_cgu);
        saveData = dialog.findViewById(R.id.form_save_data);
        attach.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Visibility changes only when the box is toggled; what shows before the first
                // toggle comes from the layout.
                dialog.findViewById(R.id.form_new_institution).setVisibility(checked ? View.GONE : View.VISIBLE);
                institutionPassword.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });
        dialog.findViewById(R.id.form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        dialog.findViewById(R.id.form_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.onCreateAccountSuccess(1, null);
            }
        });
    }

    void submit() {
        // The type is set at the start of every submit, before any check, so a refused submit sets
        // it too.
        requester.setAccountType(SignUpOrConnectInterface.AccountType.PROFESSIONAL);
        if (attach.isChecked()) {
            // Attachment checks only that these four fields hold something; the e-mail, the
            // passwords and the terms boxes are not looked at on this path.
            if (!filled(institution, institutionPassword, firstname, lastname)) {
                refuse(ERROR_REQUIRED_FIELD);
                return;
            }
            requester.attachToInstitution(text(institution), text(institutionPassword), text(firstname), text(lastname));
        } else if (checkNewInstitution()) {
            Account account = new Account();
            account.setInstitution(text(institution));
            // The spinner's position indexes the values array, so that array must follow the
            // spinner's order: position 3 stores the fourth value. checkNewInstitution has already
            // refused positions 0 and below, including the -1 a spinner returns with nothing
            // selected, so the index is never negative.
            account.setInstitutionType(getResources().getStringArray(R.array.brim_institution_type_values)[institutionType.getSelectedItemPosition()]);
            account.setFirstname(text(firstname));
            account.setLastname(text(lastname));
            account.setEmail(text(email));
            account.setPassword(text(password));
            requester.createAccount(account);
        }
    }

    /**
     * Checks stop at the first failure. "abc123" typed in both password fields passes, while
     * "abcdef" gives 5. An unchecked terms box gives 4 only once every earlier rule passes.
     */
    boolean checkNewInstitution() {
        if (!filled(institution, firstname, lastname, email, password, passwordConfirmation)) return refuse(ERROR_REQUIRED_FIELD);
        // The first entry of the list only asks for a choice.
        if (institutionType.getSelectedItemPosition() <= 0) return refuse(ERROR_INSTITUTION_TYPE);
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
        // The created message replaces the fields whenever the requester calls onSuccess, whether
        // the submit attached to an institution or created a new one.
        showAccountCreated();
    }
}
