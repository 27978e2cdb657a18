/*
 * Shows one round flag and a name per Flag in a RecyclerView and sends row taps to the listener.
 * It highlights the row whose code equals the view model's view-holder selection value. Each bind
 * creates a fresh observer for that value and swaps it in for the holder's previous one, so the
 * highlight follows the bound row rather than the recycled view.
 */
package com.teltano.games.onboarding.presentation.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.listener.IFlagClickListener;
import com.teltano.games.onboarding.presentation.model.Flag;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FlagAdapter extends RecyclerView.Adapter<FlagAdapter.CountryViewHolder> {

    /**
     * Held by reference, not copied; positions and the item count are read from it directly.
     */
    private final List<Flag> countries;
    private final IFlagClickListener flagClickListener;
    private final OnboardingViewModel onboardingViewModel;
    private final Context context;

    /**
     * The Context is used only to read colors; the listener receives the tapped Flag.
     */
    public FlagAdapter(List<Flag> countries, OnboardingViewModel onboardingViewModel, Context context, IFlagClickListener flagClickListener) {
        this.countries = countries;
        this.onboardingViewModel = onboardingViewModel;
        this.context = context;
        this.flagClickListener = flagClickListener;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flag_item, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        // The click lambda and the observer both capture this row's Flag, so a recycled holder
        // acts on the newly bound item only once it has been rebound.
        Flag country = countries.get(position);
        holder.countryName.setText(country.getName());
        holder.countryFlag.setImageResource(country.getFlagResId());
        holder.itemView.setOnClickListener(v -> flagClickListener.onFlagClicked(country));
        // Applies the dark border and background only when the value matches this row's code;
        // otherwise the layout's white border without background is put back.
        Observer<String> observerCountrySelected = selectedCode -> {
            if (!selectedCode.isEmpty() && selectedCode.equals(country.getCode())) {
                // The border color comes from a different package's R class than the layout and
                // ids.
                holder.countryFlag.setBorderColor(context.getResources().getColor(com.teltano.stimart.R.color.menu_background_dark));
                holder.countryFlag.setCircleBackgroundColor(context.getResources().getColor(com.teltano.stimart.R.color.menu_background_dark));
            } else {
                holder.countryFlag.setBorderColor(Color.WHITE);
                holder.countryFlag.setCircleBackgroundColor(Color.TRANSPARENT);
            }
        };
        // Without a view model, rows never highlight. observeForever is not tied to a lifecycle:
        // the observer of the holder's previous row is removed, so each holder has one.
        if (onboardingViewModel != null) {
            if (holder.observerCountrySelected != null) {
                onboardingViewModel.getCountryChosenOnlyForViewHolder().removeObserver(holder.observerCountrySelected);
            }
            holder.observerCountrySelected = observerCountrySelected;
            // observeForever delivers the current value at once if one is set, so a rebound row
            // shows its highlight state immediately.
            onboardingViewModel.getCountryChosenOnlyForViewHolder().observeForever(observerCountrySelected);
        }
    }


    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Holds the two views found once at creation, plus the observer last registered for this
     * holder.
     */
    static class CountryViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView countryFlag;
        private final TextView countryName;
        /**
         * Null until the first bind with a view model; it is used to unregister before the next
         * registration.
         */
        private Observer<String> observerCountrySelected;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            countryFlag = itemView.findViewById(R.id.flag);
            countryName = itemView.findViewById(R.id.flag_name);
        }
    }
}
