/*
 * Base for every onboarding page: it inflates the layout the subclass names and declares two flags
 * and a button-label hook that each page answers.
 */
package com.teltano.games.onboarding.presentation.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;

public abstract class BaseOnboardingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false so that the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    public abstract boolean requiredAction();

    /**
     * The pages shown here return either null or a label string read through the given context.
     */
    public abstract String onboardingActionBtn(OnboardingViewModel onboardingViewModel, Context context);

    public abstract boolean requiredActionBtn();
}
