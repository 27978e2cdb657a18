/*
 * Keeps one process-wide instance that shows onboarding dialogs by class. showOnboarding builds
 * the given BaseDialogFragment subclass and shows it with the most recently supplied
 * FragmentManager, tagged with the class's simple name.
 */
package com.teltano.games.onboarding.presentation.handlers;

import android.app.FragmentManager;

import com.teltano.games.onboarding.presentation.base.BaseDialogFragment;
import com.teltano.games.onboarding.presentation.providers.IOnboardingDialogProvider;

public class OnboardingDialogHandler implements IOnboardingDialogProvider {

    private static OnboardingDialogHandler instance = null;
    private FragmentManager fragmentManager;

    private OnboardingDialogHandler() {

    }

    /**
     * The latest FragmentManager is kept, so that a menu started anew (e.g. after quitting) shows
     * the dialogs instead of a destroyed one.
     */
    public static synchronized OnboardingDialogHandler getInstance(FragmentManager fragmentManager) {
        if (instance == null) {
            instance = new OnboardingDialogHandler();
        }
        instance.fragmentManager = fragmentManager;
        return instance;
    }

    public static synchronized void destroyInstance() {
        // After this, the next getInstance call creates a new instance.
        instance = null;
    }

    @Override
    public void showOnboarding(Class<? extends BaseDialogFragment> dialogFragmentClass) {
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any exception from it
            // or from show is only printed, so in that case no dialog appears.
            BaseDialogFragment dialogFragmentInstance = dialogFragmentClass.newInstance();
            dialogFragmentInstance.show(fragmentManager, dialogFragmentClass.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
