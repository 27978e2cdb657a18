/*
 * Shows a two-column grid of region flags for one country and reports the tapped flag to a
 * listener. onCreate reads the country_code argument and loads the string array named regions_
 * plus that code. It turns each entry into a Flag with a code, a name and the drawable named flag_
 * plus that code. onCreateDialog then makes the window wrap its content over a transparent
 * background. It binds the flags to a RecyclerView whose item callback notifies the listener and
 * closes the dialog.
 */
package com.teltano.games.onboarding.presentation.fragments.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.games.onboarding.presentation.adapters.FlagAdapter;
import com.teltano.games.onboarding.presentation.model.Flag;
import com.teltano.games.onboarding.utils.GridSpacingItemDecoration;
import com.teltano.stimart.R;

import java.util.ArrayList;
import java.util.List;

public class RegionsDialogFragment extends DialogFragment {
    /**
     * Filled in onCreate, which the fragment lifecycle runs before onCreateDialog hands this list
     * to the adapter.
     */
    private final List<Flag> regions = new ArrayList<>();
    private OnRegionSelectedListener mListener;

    public interface OnRegionSelectedListener {
        void onRegionSelected(Flag flag);
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String countryCode = getArguments().getString("country_code");
        String[] regionsArray = getResources().getStringArray(
                getResources().getIdentifier("regions_" + countryCode, "array", getContext().getPackageName())
        );
        // Each entry is read as code,name. For example, "AB,Alpha" gives code AB, name Alpha and a
        // lookup of drawable flag_AB. Text after a second comma is dropped, and an entry with no
        // comma throws ArrayIndexOutOfBoundsException at parts[1].
        for (String region : regionsArray) {
            String[] parts = region.split(",");
            String regionCode = parts[0];
            String regionName = parts[1];
            // getIdentifier returns 0 when no drawable has that name, so a region without a flag
            // image gets resource id 0.
            int resId = getResources().getIdentifier("flag_" + regionCode, "drawable", getContext().getPackageName());
            regions.add(new Flag(regionCode, regionName, resId));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.dialog_regions);

        // Set the size of the dialog
        Window window = dialog.getWindow();
        // The window's current attributes are copied first so that everything else stays as it
        // was. Only width and height are replaced, which lets the layout decide the dialog's size.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view_regions);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The first argument should stay equal to the GridLayoutManager span count of 2, so the
        // spacing matches the columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
        FlagAdapter adapter = new FlagAdapter(regions, null, requireContext(), flag -> {
            // The listener must be set before any tap (the country page sets it again on a dialog
            // restored after a rotation); it is called before the dialog closes.
            mListener.onRegionSelected(flag);
            dismiss();
        });
        recyclerView.setAdapter(adapter);

        return dialog;
    }
}
