package com.brimevel.account;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brimevel.platform.ErrorCodeInterface;
import com.example.dynseolibrary.R;

/**
 * Base of the account forms (connection, sign-up, codes). A form checks its own fields and sends
 * the refusal's code (1 required field, 2 passwords differ, 3 e-mail format...) to its requester,
 * which shows the matching message back through {@link #showFormErrorMsg(String)}, as it does for
 * the server's refusals.
 */
public abstract class GenericFormFragment extends DialogFragment {

    public static final int ERROR_REQUIRED_FIELD = 1;
    public static final int ERROR_PASSWORDS_DIFFER = 2;
    public static final int ERROR_EMAIL_FORMAT = 3;
    public static final int ERROR_CGU = 4;
    public static final int ERROR_WEAK_PASSWORD = 5;
    public static final int ERROR_INSTITUTION_TYPE = 6;
    public static final int ERROR_SAVE_DATA = 7;
    public static final int ERROR_PSEUDO_FORMAT = 8;

    /** At least 6 characters, with a letter and a digit. */
    private static final String PASSWORD_PATTERN = "^(?=.*[A-Za-z])(?=.*[0-9]).{6,}$";

    protected final ErrorCodeInterface errorRequester;
    protected final Typeface appStyle;
    protected final boolean onlineMode;

    protected Dialog dialog;
    private TextView errorView;
    private String pendingError;

    protected GenericFormFragment(ErrorCodeInterface requester, Typeface appStyle, boolean onlineMode) {
        this.errorRequester = requester;
        this.appStyle = appStyle;
        this.onlineMode = onlineMode;
    }

    /** The layout of the form; it holds a TextView form_error and a View form_cancel. */
    protected abstract int getLayoutId();

    /** Finds the form's fields and sets its buttons. */
    protected abstract void setUpForm(Dialog dialog);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.DialogFullscreen);
        dialog.setContentView(getLayoutId());
        if (appStyle != null) {
            applyTypeface(dialog.getWindow().getDecorView());
        }
        errorView = dialog.findViewById(R.id.form_error);
        dialog.findViewById(R.id.form_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setUpForm(dialog);
        if (pendingError != null) {
            showFormErrorMsg(pendingError);
        }
        return dialog;
    }

    private void applyTypeface(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(appStyle);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i));
            }
        }
    }

    /** Shows the message under the form; kept until the form is shown when it is not yet. */
    public void showFormErrorMsg(String message) {
        if (errorView == null) {
            pendingError = message;
            return;
        }
        pendingError = null;
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /** The request of the form succeeded: its last refusal no longer applies. */
    public void onSuccess() {
        pendingError = null;
        if (errorView != null) {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * For the sign-up forms: the fields give way to the message that the account is created and
     * to the form_continue button.
     */
    protected void showAccountCreated() {
        if (dialog == null) {
            return;
        }
        dialog.findViewById(R.id.form_fields).setVisibility(View.GONE);
        dialog.findViewById(R.id.form_submit).setVisibility(View.GONE);
        dialog.findViewById(R.id.form_cancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.form_created).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.form_continue).setVisibility(View.VISIBLE);
    }

    /** Sends the refusal's code to the requester and returns false, for "return refuse(code)". */
    protected boolean refuse(int errorCode) {
        errorRequester.onError(errorCode);
        return false;
    }

    protected static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** True when every field holds something. */
    protected static boolean filled(EditText... fields) {
        for (EditText field : fields) {
            if (text(field).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    protected static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    protected static boolean isStrongPassword(String password) {
        return password.matches(PASSWORD_PATTERN);
    }
}
