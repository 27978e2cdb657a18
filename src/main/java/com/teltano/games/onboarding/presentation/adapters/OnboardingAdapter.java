/*
 * Pager adapter for the onboarding pages that hands the given fragment list to
 * BaseFragmentStateAdapter; it adds no behavior of its own.
 */
package com.teltano.games.onboarding.presentation.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.teltano.games.onboarding.presentation.base.BaseFragmentStateAdapter;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;

import java.util.List;

public class OnboardingAdapter extends BaseFragmentStateAdapter {
    public OnboardingAdapter(FragmentManager fragmentManager,
                             Lifecycle lifecycle,
                             List<BaseOnboardingFragment> fragments) {
        super(fragmentManager, lifecycle, fragments);
    }

    /**
     * Only delegates to the base class, keeping the return type BaseOnboardingFragment.
     */
    @Override
    public BaseOnboardingFragment getFragment(int position) {
        return super.getFragment(position);
    }
}
