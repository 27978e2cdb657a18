/*
 * Onboarding page where the user picks a language or country from a grid of flags parsed from a
 * string-array resource and shown by FlagAdapter. A flag with regions first opens
 * RegionsDialogFragment, whose pick comes back through the same callback as a direct tap. A pick
 * is applied only while the view model's chosen value is empty: it then sets the view-holder value
 * that drives highlighting and saves the flag through FlagConfirmationHandler.
 */
package com.teltano.games.onboarding.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.games.R;
import com.teltano.games.onboarding.data.provider.SharedPrefsProvider;
import com.teltano.games.onboarding.data.repository.SharedPrefsRepository;
import com.teltano.games.onboarding.presentation.adapters.FlagAdapter;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.fragments.dialog.RegionsDialogFragment;
import com.teltano.games.onboarding.presentation.handlers.FlagConfirmationHandler;
import com.teltano.games.onboarding.presentation.model.Flag;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.brimevel.platform.AppManager;
import com.brimevel.utils.StimartTextView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

public class ChooseCountryFragment extends BaseOnboardingFragment {
    /**
     * FragmentConditionsUtils compares this against the names in the page list, so it must equal
     * this class's fully qualified name.
     */
    public static final Object CLASS_NAME = "com.teltano.games.onboarding.presentation.fragments.ChooseCountryFragment";
    private OnboardingViewModel onboardingViewModel;
    private AppManager appManager;
    private FlagConfirmationHandler flagConfirmationHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the instance outlives this fragment and is shared with
        // anything else using the same activity scope, such as FlagAdapter here.
        onboardingViewModel = new ViewModelProvider(requireActivity()).get(OnboardingViewModel.class);
        appManager = AppManager.getAppManager(getContext());
        SharedPrefsRepository sharedPrefsRepository = SharedPrefsProvider.providePreferencesRepository(requireContext());
        flagConfirmationHandler = new FlagConfirmationHandler(sharedPrefsRepository);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StimartTextView descView = view.findViewById(R.id.onboarding_desc);
        descView.setText(getString(R.string.onboarding_choose_country));
        List<Flag> flags = new ArrayList<>();
        String[] languageTab = getResources().getStringArray(R.array.lang_alter_tab);
        for (String languageAlter : languageTab) {
            // Each entry needs at least three comma-separated fields: code, name and region flag.
            // For example, "xx,Name,true" gives code xx, hasRegion true and the drawable named
            // flag_xx, whose id is 0 when no such drawable exists.
            String[] langValues = languageAlter.split(",");
            String langCode = langValues[0];
            String langName = langValues[1];
            // parseBoolean is true only for "true", ignoring case; anything else means the flag
            // has no regions.
            boolean hasRegion = Boolean.parseBoolean(langValues[2]);
            int flagId = getResources().getIdentifier("flag_" + langCode, "drawable", getContext().getPackageName());
            flags.add(new Flag(langCode, langName, hasRegion, flagId));
        }

        // Rows of flags wrap across lines with the space spread evenly between them.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.SPACE_EVENLY);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_countries);
        FlagAdapter adapter = new FlagAdapter(flags, onboardingViewModel, requireContext(), flag -> {
            if (flag.hasSubFlag()) {
                Bundle args = new Bundle();
                args.putString("country_code", flag.getCode());
                RegionsDialogFragment dialogFragment = new RegionsDialogFragment();
                dialogFragment.setArguments(args);
                dialogFragment.setOnRegionSelectedListener(this::observeCountryChosen);
                // The tag must match the lookup below so that a restored dialog can be found
                // again.
                dialogFragment.show(getChildFragmentManager(), "regions_dialog");
            } else
                observeCountryChosen(flag);

        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A regions dialog restored with this page (e.g. after a rotation) gets its listener back.
        RegionsDialogFragment regionsDialog = (RegionsDialogFragment) getChildFragmentManager().findFragmentByTag("regions_dialog");
        if (regionsDialog != null)
            regionsDialog.setOnRegionSelectedListener(this::observeCountryChosen);
    }

    /**
     * Registers an observer on the chosen value, tied to the view lifecycle. LiveData calls it at
     * once if a value is already set, otherwise when one is set. Each call adds another observer,
     * held until the view is destroyed.
     */
    private void observeCountryChosen(Flag flag) {
        Observer<String> countryChosenObserver = chosenCode -> {
            if (chosenCode.isEmpty()) {
                onboardingViewModel.getCountryChosenOnlyForViewHolder().setValue(flag.getCode());
                flagConfirmationHandler.saveFlagOnPrefs(appManager, flag);
            }
        };
        onboardingViewModel.getCountryChosen().observe(getViewLifecycleOwner(), countryChosenObserver);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.choose_country_fragment;
    }

    @Override
    public boolean requiredAction() {
        return true;
    }

    @Override
    public String onboardingActionBtn(OnboardingViewModel onboardingViewModel, Context context) {
        return null;
    }

    @Override
    public boolean requiredActionBtn() {
        return false;
    }
}
