/*
 * Shows the generic onboarding dialog for a first two-player game, with a visible title, the
 * two-player texts and a full-size image. The back button and outside taps cannot close it.
 * onCreateDialog runs Tools.blur on the blur view and calls addViewToFrame to add the image. It
 * then sets the texts and wires the got-it button to dismiss().
 */
package com.teltano.games.onboarding.presentation.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.base.BaseDialogFragment;
import com.brimevel.tools.Tools;
import com.brimevel.utils.StimartButton;
import com.brimevel.utils.StimartTextView;

import eightbitlab.com.blurview.BlurView;

public class MultiPlayerDialogFragment extends BaseDialogFragment {

    public static MultiPlayerDialogFragment newInstance() {
        return new MultiPlayerDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.onboarding_generic_dialog_fragment);
        BlurView blurView = dialog.findViewById(R.id.blurView);
        StimartTextView title = dialog.findViewById(R.id.title);
        StimartTextView desc = dialog.findViewById(R.id.desc);
        FrameLayout frameLayoutContainer = dialog.findViewById(R.id.frame_container);
        StimartButton gotItButton = dialog.findViewById(R.id.btn);

        Tools.blur(getActivity(), blurView);

        addViewToFrame(frameLayoutContainer);

        // The title is made visible explicitly here. The other dialogs on this layout never touch
        // the title, so they keep whatever visibility the layout gives it.
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.two_player_first_time_title);
        desc.setText(R.string.two_player_first_time_contenttext);
        gotItButton.setText(R.string.got_it);
        gotItButton.setOnClickListener(v -> dismiss());

        return dialog;
    }

    @Override
    public void addViewToFrame(FrameLayout frameLayoutContainer) {
        ImageView imageView = new ImageView(getActivity());
        // The image fills the container. No scale type is set, so ImageView's default FIT_CENTER
        // scaling decides how the picture sits inside it.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setImageResource(R.drawable.onboarding_two_players);
        frameLayoutContainer.addView(imageView);
    }
}
