/*
 * Shows a full-screen, translucent dialog built on the generic onboarding layout that the back
 * button and outside taps cannot close. onCreateDialog inflates the layout and looks up the blur
 * view, description, frame container and button. It passes the blur view to Tools.blur, then calls
 * addViewToFrame to put a spinning progress indicator in the container. Last, it sets the
 * downloading text and wires the got-it button to dismiss().
 */
package com.teltano.games.onboarding.presentation.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.base.BaseDialogFragment;
import com.brimevel.tools.Tools;
import com.brimevel.utils.StimartButton;
import com.brimevel.utils.StimartTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import eightbitlab.com.blurview.BlurView;

public class DownloadingDialogFragment extends BaseDialogFragment {

    public static DownloadingDialogFragment newInstance() {
        return new DownloadingDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent fullscreen theme is used and both cancel flags are turned off, so
        // dismiss() from the button is the only way out shown here.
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

        desc.setText(R.string.downloading_resources_game);

        gotItButton.setText(R.string.got_it);
        gotItButton.setOnClickListener(v -> dismiss());

        return dialog;
    }

    @Override
    public void addViewToFrame(FrameLayout frameLayoutContainer) {
        CircularProgressIndicator progressIndicator = new CircularProgressIndicator(getActivity());
        // The indicator fills the whole container in both directions. Indeterminate mode keeps it
        // spinning without any progress value ever being fed to it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        progressIndicator.setLayoutParams(layoutParams);
        progressIndicator.setIndeterminate(true);
        progressIndicator.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.gray_extralight));
        progressIndicator.setTrackColor(ContextCompat.getColor(getActivity(), R.color.menu_background));
        frameLayoutContainer.addView(progressIndicator);
    }
}
