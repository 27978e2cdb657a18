package com.teltano.games.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.teltano.stimart.R;

import java.util.ArrayList;

/**
 * The dialog builder of the games and both programs. It extends the older exit-game dialog
 * (com.teltano.stimart.utils.DialogManager), whose constructors and layout it keeps, with the
 * buildDialog forms: a title, a message or any content view (or side buttons that switch between
 * several contents), and one, two or no buttons whose listeners decide when to end the dialog.
 */
public class DialogManager extends com.teltano.stimart.utils.DialogManager {

    /** A side button of the score dialog: its icon, its label and the content it shows. */
    public static class SideButtonParameters {
        public final int drawableId;
        public final String label;
        public final View content;

        public SideButtonParameters(int drawableId, String label, View content) {
            this.drawableId = drawableId;
            this.label = label;
            this.content = content;
        }
    }

    /** Background colour of the dialog box (a colour value, not a resource id); 0 keeps the layout's. */
    protected int color;
    protected FrameLayout contentLayout;
    protected LinearLayout sideButtonsLayout;
    protected ProgressBar progressBar;

    public DialogManager(Context context, int color) {
        this.context = context;
        this.color = color;
    }

    public DialogManager(Activity context, int buttonDrawableId, boolean colorize, int backgroundColorId,
                         String titleString, String textString) {
        super(context, buttonDrawableId, colorize, backgroundColorId, titleString, textString);
    }

    /** Builds a new dialog with the given title and message (either may be null: hidden). */
    protected void prepare(String title, String message) {
        titleString = title;
        textString = message;
        setDialogString();
        dialogTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        dialogText.setVisibility(message == null ? View.GONE : View.VISIBLE);
        contentLayout = dialog.findViewById(R.id.dialog_content_layout);
        sideButtonsLayout = dialog.findViewById(R.id.dialog_side_buttons);
        progressBar = dialog.findViewById(R.id.dialog_progress);
        dialog.findViewById(R.id.coach_icon).setVisibility(View.GONE);
        dialog.findViewById(R.id.coach_right_icon).setVisibility(View.GONE);
        setButton(oui, null, null);
        setButton(non, null, null);
        setButton(next, null, null);
        if (color != 0) {
            Drawable background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.background_dialog, context.getTheme());
            if (background != null) {
                background = background.mutate();
                background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                dialogLayout.setBackground(background);
            }
        }
    }

    protected void setButton(TextView button, String text, View.OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }

    protected void setContent(View content) {
        contentLayout.removeAllViews();
        if (content != null) {
            if (content.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) content.getParent()).removeView(content);
            }
            contentLayout.addView(content);
        }
    }

    public void buildDialog(String title, View content, String positiveText, View.OnClickListener positiveListener,
                            String negativeText, View.OnClickListener negativeListener) {
        prepare(title, null);
        setContent(content);
        setButton(oui, positiveText, positiveListener);
        setButton(non, negativeText, negativeListener);
    }

    public void buildDialog(String title, String message, String positiveText, View.OnClickListener positiveListener,
                            String negativeText, View.OnClickListener negativeListener) {
        prepare(title, message);
        setButton(oui, positiveText, positiveListener);
        setButton(non, negativeText, negativeListener);
    }

    /** A message with no title. */
    public void buildDialog(String message, String positiveText, View.OnClickListener positiveListener,
                            String negativeText, View.OnClickListener negativeListener) {
        buildDialog(null, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /** A content view with a single button. */
    public void buildDialog(String title, View content, String buttonText, View.OnClickListener listener) {
        prepare(title, null);
        setContent(content);
        setButton(next, buttonText, listener);
    }

    /**
     * One side button per entry; tapping one shows its content. The first content is shown first.
     */
    public void buildDialog(String title, ArrayList<SideButtonParameters> sideButtons, String positiveText,
                            View.OnClickListener positiveListener, String negativeText, View.OnClickListener negativeListener) {
        buildDialog(title, sideButtons.isEmpty() ? null : sideButtons.get(0).content,
                positiveText, positiveListener, negativeText, negativeListener);
        sideButtonsLayout.removeAllViews();
        sideButtonsLayout.setVisibility(View.VISIBLE);
        for (SideButtonParameters parameters : sideButtons) {
            TextView sideButton = new TextView(context);
            sideButton.setText(parameters.label);
            sideButton.setGravity(Gravity.CENTER);
            sideButton.setCompoundDrawablesWithIntrinsicBounds(0, parameters.drawableId, 0, 0);
            sideButton.setOnClickListener(v -> setContent(parameters.content));
            sideButtonsLayout.addView(sideButton, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Like the two-button message dialog, but the positive button starts a longer action: both
     * buttons are disabled and a progress wheel shows while its listener runs.
     */
    public void buildLoadingActionDialog(String title, String message, String positiveText, View.OnClickListener positiveListener,
                                         String negativeText, View.OnClickListener negativeListener) {
        buildDialog(title, message, positiveText, v -> {
            oui.setEnabled(false);
            non.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            positiveListener.onClick(v);
        }, negativeText, negativeListener);
    }

    public void setButtonTextColor(int textColor) {
        oui.setTextColor(textColor);
        non.setTextColor(textColor);
        next.setTextColor(textColor);
    }

    public void setCoachImageResource(int drawableId) {
        setImage(R.id.coach_icon, drawableId);
    }

    public void setCoachRightImageResource(int drawableId) {
        setImage(R.id.coach_right_icon, drawableId);
    }

    private void setImage(int viewId, int drawableId) {
        ImageView image = dialog.findViewById(viewId);
        image.setImageResource(drawableId);
        image.setVisibility(View.VISIBLE);
    }
}
