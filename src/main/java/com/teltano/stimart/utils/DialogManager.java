/*
 * Builds and shows a full-screen, non-cancelable dialog from one fixed layout, filling its title
 * and text from string resource ids or from strings given to a constructor. setDialog or
 * setDialogString must run first: both call createDialog, which creates the Dialog and looks up
 * its views. Only after that can showDialog, endDialog, setCloseListener, setReturnDialog or the
 * title setters work on it. setDialogContent prefers strings over ids, shows or hides the coach
 * and brain icons from a resource flag, and passes a darkened color to the subclass hook
 * setOtherDialogContent. initOtherViews is a second hook, called once the layout is set.
 */
package com.teltano.stimart.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import com.teltano.stimart.R;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ColorizableButton;
import com.brimevel.tools.ui.ImageTextButton;

public class DialogManager {

    public Context context;
    protected int buttonDrawableId;
    protected TextView dialogText, dialogTitle;
    protected Dialog dialog;
    protected RelativeLayout dialogLayout;
    /**
     * String resource ids, read only when titleString or textString is null.
     */
    protected int text, title;
    protected String titleString, textString;

    /**
     * Both are set in createDialog from the layout's text view, in pixels; textSizeSmall is 80% of
     * textSizeNormal, so 40px gives 32px.
     */
    protected float textSizeSmall, textSizeNormal;

    protected int buttonForegroundDrawableId;
    public ColorizableButton buttonPrev, buttonNext;
    public ImageTextButton  next, oui, non;
    /**
     * Only when this is true does setDialog tint the root layout with backgroundColorId.
     */
    protected boolean colorizeBackground;
    /**
     * Color resource id; 0 makes setDialogContent fall back to black.
     */
    protected int backgroundColorId;

    /**
     * Leaves context null, so the public context field must be assigned before setDialog or
     * setDialogString, since createDialog reads resources from it.
     */
    public DialogManager() {

    }

    public DialogManager(Context context, int buttonDrawableId, int backgroundColorId, int title) {
        this.context = context;
        this.buttonDrawableId = buttonDrawableId;
        this.title = title;
        this.backgroundColorId = backgroundColorId;
    }

    public DialogManager(Context context, int buttonDrawableId, boolean colorize, int backgroundColorId, int title, int text) {
        this.context = context;
        this.buttonDrawableId = buttonDrawableId;
        this.colorizeBackground = colorize;
        this.backgroundColorId = backgroundColorId;
        this.title = title;
        this.text = text;
    }

    public DialogManager(Context context, int buttonDrawableId, int backgroundColorId, int title, int text) {
       this(context, buttonDrawableId, backgroundColorId,  title);
        this.text = text;
    }

    public DialogManager(Context context, int buttonDrawableId, boolean colorize, int backgroundColorId,
                         String titleString, String textString) {
        this.context = context;
        this.buttonDrawableId = buttonDrawableId;
        this.colorizeBackground = colorize;
        this.backgroundColorId = backgroundColorId;
        this.titleString = titleString;
        this.textString = textString;
    }


    public DialogManager(Context context, int buttonDrawableId, int backgroundColorId, String titleString, int text) {
        this.context = context;
        this.buttonDrawableId = buttonDrawableId;
        this.titleString = titleString;
        this.backgroundColorId = backgroundColorId;
        this.text = text;
    }

    public DialogManager(Activity context, int buttonDrawableId, int backgroundColorId, String titleString, String textString) {
        this.context = context;
        this.buttonDrawableId = buttonDrawableId;
        this.titleString = titleString;
        this.textString = textString;
        this.backgroundColorId = backgroundColorId;
    }


    /**
     * This method creates a new dialog.
     */
    private void createDialog() {

        // A full-screen theme with no title bar; with cancel and outside touch disabled, only code
        // or a button listener can close the dialog.
        this.dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // getWindow can return null, so the background is set only when a window exists.
        if (dialog.getWindow() != null) {
            int colorTransp = context.getResources().getColor(R.color.dialog_background_transparent);
            // The color int is turned into hex text and parsed back, so 0x80000000 becomes
            // "#80000000" and then the same int.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + Integer.toHexString(colorTransp))));
        }

        // The content view must be set before any findViewById call, because every lookup below
        // searches this layout.
        dialog.setContentView(R.layout.dialog_exit_game_layout);

        dialogLayout = this.dialog.findViewById(R.id.dialogprincipal);
        dialogText = this.dialog.findViewById(R.id.text_dialog_exit_game);
        // Taken from the layout before anything changes it, so setDialogContent can later restore
        // this size.
        textSizeNormal = dialogText.getTextSize();
        textSizeSmall = textSizeNormal * 0.8f;

        dialogTitle = this.dialog.findViewById(R.id.titre_dialog_exit_game);

        next = this.dialog.findViewById(R.id.next);
        non = this.dialog.findViewById(R.id.non);
        oui = this.dialog.findViewById(R.id.oui);


        // Runs after the layout and the base views exist, so subclasses can look up their own
        // views in the same dialog.
        initOtherViews();
    }


    /**
     * SRC_IN keeps the drawable's shape and alpha but replaces its colors with the given color.
     * BlendModeColorFilter needs API 29, so older devices use the PorterDuff form. Returns null
     * when the drawable cannot be loaded.
     */
    private static Drawable createDialogBackgroundDrawable(Context context, int backgroundColorId){
        Drawable d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.background_dialog, context.getTheme());
        if (d != null){
        if (Build.VERSION.SDK_INT >= 29) {
            d.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(context, backgroundColorId), BlendMode.SRC_IN));
        } else {
            d.setColorFilter(ContextCompat.getColor(context, backgroundColorId), PorterDuff.Mode.SRC_IN);
        }
        }
        return d;
    }

    public static void setLayoutBackgroundColor(Context context, View layout, int backgroundColorId){
        Drawable d = createDialogBackgroundDrawable(context, backgroundColorId);
        // View.setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            layout.setBackground(d);
        }
        else {
            layout.setBackgroundDrawable(d);
        }
    }


    /**
     * Set the dialog content
     *
     */
    public void setDialog(boolean returnButton, boolean nonButton) {

        // Every call creates a new Dialog and new view references, and the dialog field then
        // points to the new one.
        createDialog();

        Log.d("backgrounddrawableid:",Integer.toString(backgroundColorId) + " " + colorizeBackground);
        if (colorizeBackground) {
            setLayoutBackgroundColor(context, dialogLayout, backgroundColorId);
        }

        setDialogContent(returnButton, nonButton);
    }

    public void setDialogString() {
        createDialog();
        // The string-only path hides the brain icon and sets only the text and title, skipping the
        // color, text size and coach handling of setDialogContent.
        dialog.findViewById(R.id.brain_icon).setVisibility(View.GONE);
        setDialogContentString();
    }

    private void setDialogContentString() {
        dialogText.setText(this.textString);
        dialogTitle.setText(this.titleString);
    }


    private void setDialogContent(boolean returnButton, boolean nonButton) {

        // Dialog color: the background color darkened by 30%, or black when none is set
        int colorDialog;
        if (backgroundColorId != 0) {
            // blendARGB takes 70% of the color and 30% black per channel; for example, red
            // 0xFFFF0000 gives red 255 × 0.7 = 178.5, truncated to 0xB2, so 0xFFB20000.
            colorDialog = ColorUtils.blendARGB(
                    context.getResources().getColor(backgroundColorId),
                    Color.BLACK,
                    0.3f);
        } else {
            colorDialog = context.getResources().getColor(R.color.black);

        }

        // A non-null string always wins over the resource id, for the text here and for the title
        // below.
        if(this.textString!=null) {
            dialogText.setText(this.textString);
        }
        else {
            dialogText.setText(this.text);
        }

        // Resets the text to the size measured in createDialog, undoing any earlier change of
        // size.
        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSizeNormal);
        if(this.titleString!=null) {
            dialogTitle.setText(this.titleString);
        }
        else {
            dialogTitle.setText(this.title);
        }

        // When coach_display is reported true, the coach icon is shown. Otherwise both icons are
        // hidden, and the brain icon is checked for null first.
        if (Tools.isResourceTrue(context, R.string.coach_display)) {
            dialog.findViewById(R.id.coach_icon).setVisibility(View.VISIBLE);
        }
        else {
            ImageView brainIconIv = dialog.findViewById(R.id.brain_icon);
            if (brainIconIv != null) {
                brainIconIv.setVisibility(View.GONE);
            }
            dialog.findViewById(R.id.coach_icon).setVisibility(View.GONE);
        }

        // Subclasses receive the darkened color and the nonButton flag to style or hide their
        // extra views.
        setOtherDialogContent(colorDialog, nonButton);
    }

    public void setReturnDialog(boolean returnButton, boolean nonButton) {
            // Does not call createDialog, so it refills the views of the dialog that already
            // exists; setDialog or setDialogString must have run before.
            setDialogContent(returnButton, nonButton);
    }


    /**
     * This method shows the dialog that has been created.
     *
     */
    public void showDialog() {
        // context is cast to Activity here, so only an Activity context can reach show. Nothing is
        // shown once that Activity is finishing.
        if (this.dialog != null && this.context != null && !((Activity)context).isFinishing()) {
            this.dialog.show();
        }
    }

    /**
     * This method dismiss the current dialog.
     *
     */
    public void endDialog() {
        // Dismisses only a dialog that exists and is showing; otherwise the call does nothing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public void setCloseListener(boolean returnButton, boolean nonButton) {
        View.OnClickListener closeDialogOnclickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the dialog field when the click happens, so it closes whichever dialog is
                // current at that time.
                dialog.dismiss();
            }
        };
        // The oui button closes the dialog only when returnButton is true, and the non button only
        // when nonButton is true; buttons that are not requested keep any listener they already
        // had.
        if (returnButton)
            oui.setOnClickListener(closeDialogOnclickListener);
        if (nonButton)
            non.setOnClickListener(closeDialogOnclickListener);
    }

    /**
     * Hook for subclasses to look up their extra views after the dialog layout is set.
     */
    protected void initOtherViews() {
    }
    protected void initTrophiesOnClicks() {
    }

    protected void setOtherDialogContent(int colorDialog, boolean nonButton) {
    }

    public void setTitleString(String s){
        // Before createDialog has run, dialogTitle is null and the text is dropped.
        if(dialogTitle != null) {
            dialogTitle.setText(s);
        }
    }

    public void setTitleString(String s, float sizePixel){
        setTitleString(s);
        // setTextSize(float) reads its value as sp, so pixels are converted first; 48px at a
        // scaled density of 3 gives 16sp.
        dialogTitle.setTextSize(pixelsToSp(sizePixel));
    }

    public float pixelsToSp(float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }

    /**
     * Needs createDialog to have run, because dialog is used without a null check.
     */
    public boolean isShowing() {return dialog.isShowing();}

    @Override
    public String toString() {
        // Only the string fields are shown, so a dialog built from resource ids prints null for
        // both.
        return "TITLE = " + titleString + " | CONTENT = " + textString;
    }

}
