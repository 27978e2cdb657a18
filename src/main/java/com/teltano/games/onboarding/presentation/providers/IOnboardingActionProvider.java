/*
 * Contract with two argument-free actions: finish onboarding and download resources.
 */
package com.teltano.games.onboarding.presentation.providers;

public interface IOnboardingActionProvider {
    void onboardingCompleted();

    void downloadRes();
}
