/*
 * Shows the generic onboarding dialog that announces offline mode. The back button and outside
 * taps cannot close it, the blur view goes through Tools.blur, and a got-it button calls
 * dismiss(). addViewToFrame builds a two-layer picture: a RelativeLayout holding a background
 * image and a coach image in the same centred spot. It adds that picture to the frame container
 * before onCreateDialog sets the texts.
 */
package com.teltano.games.onboarding.presentation.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.base.BaseDialogFragment;
import com.brimevel.tools.Tools;
import com.brimevel.utils.StimartButton;
import com.brimevel.utils.StimartTextView;

import eightbitlab.com.blurview.BlurView;

public class OfflineDialogFragment extends BaseDialogFragment {

    public static OfflineDialogFragment newInstance() {
        return new OfflineDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.onboarding_generic_dialog_fragment);
        BlurView blurView = dialog.findViewById(R.id.blurView);
        StimartTextView desc = dialog.findViewById(R.id.desc);
        FrameLayout frameLayoutContainer = dialog.findViewById(R.id.frame_container);
        StimartButton gotItButton = dialog.findViewById(R.id.btn);

        Tools.blur(getActivity(), blurView);

        addViewToFrame(frameLayoutContainer);

        desc.setText(R.string.offline_mode_activated);
        gotItButton.setText(R.string.got_it);

        gotItButton.setOnClickListener(v -> dismiss());

        return dialog;
    }

    @Override
    public void addViewToFrame(FrameLayout frameLayoutContainer) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Both images fill the RelativeLayout, are centred in it and use CENTER_INSIDE. Each
        // picture is therefore shown at its own size, or shrunk evenly to fit, and never enlarged.
        ImageView backgroundImage = new ImageView(getActivity());
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundImage.setLayoutParams(backgroundParams);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backgroundImage.setImageResource(R.drawable.offline_background);
        relativeLayout.addView(backgroundImage);

        // RelativeLayout draws its children in the order they were added. The coach image comes
        // second, so it is drawn over the background; swapping the two addView calls would put it
        // underneath.
        ImageView coachImage = new ImageView(getActivity());
        RelativeLayout.LayoutParams coachParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        coachParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        coachImage.setLayoutParams(coachParams);
        coachImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        coachImage.setImageResource(R.drawable.offline_coach);
        relativeLayout.addView(coachImage);

        // Only the RelativeLayout is added to the frame container, and it holds both images as one
        // child.
        frameLayoutContainer.addView(relativeLayout);
    }
}
