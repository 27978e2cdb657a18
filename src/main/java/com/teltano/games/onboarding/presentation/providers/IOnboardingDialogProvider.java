/*
 * Contract for showing a dialog chosen by its class, which must extend BaseDialogFragment.
 */
package com.teltano.games.onboarding.presentation.providers;

import com.teltano.games.onboarding.presentation.base.BaseDialogFragment;

public interface IOnboardingDialogProvider {
    void showOnboarding(Class<? extends BaseDialogFragment> dialogClass);
}
