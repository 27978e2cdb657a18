package com.brimevel.account;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.platform.server.SubscriptionTask;
import com.example.dynseolibrary.R;

/**
 * The subscription offer. "Yes" asks the requester to start the subscription (step 0), "no"
 * leaves it. For a shop subscription it then asks for the e-mail the shop writes to, and sends
 * the request; the result or the refusal is shown in its place.
 * Texts given before the dialog is laid out are kept and shown when it is.
 */
public class SubscriptionFragment extends DialogFragment {

    /** The info button's action. */
    public interface OnClickListener {
        void onClick();
    }

    private final SubscriptionInterface requester;

    private String title;
    private String message;
    private String yesText;
    private String noText;
    /** True once the e-mail is asked: "yes" then sends the shop request for shopRequester. */
    private boolean inputEmail = false;
    private SubscriptionInterface shopRequester;
    private String email;
    /** A result or a refusal; the offer is then over. */
    private String outcome;
    private OnClickListener infoListener;
    private int infoDrawable;

    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private EditText emailView;
    private TextView errorView;
    private Button yesButton;
    private Button noButton;
    private ImageView infoButton;

    public SubscriptionFragment(SubscriptionInterface requester) {
        this.requester = requester;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.DialogFullscreen);
        dialog.setContentView(R.layout.fragment_account_subscription);
        titleView = dialog.findViewById(R.id.subscription_title);
        messageView = dialog.findViewById(R.id.subscription_message);
        emailView = dialog.findViewById(R.id.subscription_email);
        errorView = dialog.findViewById(R.id.form_error);
        yesButton = dialog.findViewById(R.id.subscription_yes);
        noButton = dialog.findViewById(R.id.subscription_no);
        infoButton = dialog.findViewById(R.id.subscription_info);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputEmail) {
                    sendEmail();
                } else {
                    requester.onSubscriptionAccepted(0, null);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requester.onSubscriptionIgnored();
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoListener.onClick();
            }
        });
        emailView.setText(email);
        refresh();
        return dialog;
    }

    public void setTexts(String title, String message, String yes, String no) {
        this.title = title;
        this.message = message;
        this.yesText = yes;
        this.noText = no;
        inputEmail = false;
        outcome = null;
        refresh();
    }

    /** Shows an info button with the picture; a tap runs the listener. */
    public void setInfoButton(OnClickListener listener, int drawableRes) {
        infoListener = listener;
        infoDrawable = drawableRes;
        refresh();
    }

    /** Asks for the e-mail of a shop subscription, filled with the account's when it has one. */
    public void displayInputEmail(SubscriptionInterface requester, String instruction, String email) {
        this.shopRequester = requester;
        this.message = instruction;
        this.email = email;
        inputEmail = true;
        outcome = null;
        if (emailView != null) {
            emailView.setText(email);
        }
        refresh();
    }

    /** The result of the request, or why it failed: the offer is over, only "close" is left. */
    public void onSuccessOrFailure(String message) {
        outcome = message;
        refresh();
    }

    /** The subscription cannot be taken on this device: said in the same way. */
    public void onTerminal(String message) {
        onSuccessOrFailure(message);
    }

    private void sendEmail() {
        String address = emailView.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            errorView.setText(address.isEmpty() ? R.string.brim_form_error_required : R.string.brim_form_error_email);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView.setVisibility(View.GONE);
        email = address;
        new SubscriptionTask(shopRequester, address).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refresh() {
        if (dialog == null || !isAdded()) {
            return;
        }
        titleView.setText(title);
        messageView.setText(outcome != null ? outcome : message);
        boolean open = outcome == null;
        emailView.setVisibility(open && inputEmail ? View.VISIBLE : View.GONE);
        errorView.setVisibility(View.GONE);
        yesButton.setVisibility(open ? View.VISIBLE : View.GONE);
        yesButton.setText(inputEmail ? getString(R.string.brim_subscription_send) : yesText);
        noButton.setText(open && noText != null ? noText : getString(R.string.brim_subscription_close));
        infoButton.setVisibility(infoListener != null ? View.VISIBLE : View.GONE);
        if (infoListener != null) {
            infoButton.setImageResource(infoDrawable);
        }
    }
}
