/*
 * Builds the picker dialog entirely in code: one ImageView per name in ProfileIcon.ICONS, COLUMNS
 * to a row in a GridLayout, wrapped in a ScrollView so a long list scrolls. The grid is set in an
 * AlertDialog with a title and a cancel button.
 */
package com.teltano.stimart.common.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.teltano.stimart.R;
import com.teltano.stimart.utils.ProfileIcon;

/**
 * Grid of the profile icons (ProfileIcon.ICONS). A tap hands the icon's drawable name to the
 * activity, which must be a ProfileIconPickerRequester, and closes the picker.
 */
public class ProfileIconPickerFragment extends DialogFragment {

    public interface ProfileIconPickerRequester {
        void onProfileIconPicked(String resourceName);
    }

    private static final int COLUMNS = 4;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Converts 72 dp to pixels: on a density-2.0 screen each cell is 144 px square.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(COLUMNS);
        for (String iconName : ProfileIcon.ICONS) {
            ImageView icon = new ImageView(getActivity());
            // Resolves the drawable id from the icon name within the app's own package.
            icon.setImageResource(ProfileIcon.getIconDrawableId(getActivity(), getActivity().getPackageName(), iconName));
            icon.setBackgroundResource(R.drawable.profile_icon_round_background);
            // The name also serves as the content description read by accessibility services.
            icon.setContentDescription(iconName);
            icon.setOnClickListener(v -> {
                // If the activity is not a requester, the picker still closes, but no choice is
                // reported.
                if (getActivity() instanceof ProfileIconPickerRequester) {
                    ((ProfileIconPickerRequester) getActivity()).onProfileIconPicked(iconName);
                }
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // The margin is an eighth of the cell on every side, so 18 px for a 144 px cell.
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(icon, params);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(grid);
        // The negative button has no listener; AlertDialog closes itself, and the activity hears
        // nothing.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_profile_icon)
                .setView(scrollView)
                .setNegativeButton(R.string.cancel_profile_icon, null)
                .create();
    }
}
