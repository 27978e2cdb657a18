/*
 * Serves ViewPager2 pages from fragment instances the caller built beforehand, so getFragment and
 * createFragment hand out the same object for a position. The page count follows the list's size.
 */
package com.teltano.games.onboarding.presentation.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 adapter over a list of onboarding pages built beforehand, one page per list entry in
 * list order.
 */
public class BaseFragmentStateAdapter extends FragmentStateAdapter {

    private final List<BaseOnboardingFragment> fragments;

    public BaseFragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle,
                                    List<BaseOnboardingFragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    public BaseOnboardingFragment getFragment(int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than building a new fragment, so the caller's object
        // is the one shown.
        return getFragment(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
