/*
 * Supplies the welcome page's layout and description text, and answers the BaseOnboardingFragment
 * hooks with false and null, so the page asks nothing of the user.
 */
package com.teltano.games.onboarding.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.brimevel.utils.StimartTextView;

/**
 * First page: a welcome text. It requires no action, so Next and the dots show.
 */
public class WelcomeFragment extends BaseOnboardingFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call runs first; the description view is then given the welcome string.
        super.onViewCreated(view, savedInstanceState);
        StimartTextView descView = view.findViewById(R.id.onboarding_desc);
        descView.setText(getString(R.string.onboarding_welcome));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_fragment;
    }

    @Override
    public boolean requiredAction() {
        return false;
    }

    @Override
    public String onboardingActionBtn(OnboardingViewModel onboardingViewModel, Context context) {
        // Null means the page gives no action button label, unlike TurnOnNotifFragment, which
        // returns a label that depends on the permission state.
        return null;
    }

    @Override
    public boolean requiredActionBtn() {
        // Returns false alongside requiredAction, so neither the page nor its button asks for
        // anything.
        return false;
    }
}
