/*
 * Thin wrapper that builds its own FragmentCreationUseCase from the given context and forwards
 * page creation to it unchanged.
 */
package com.teltano.games.onboarding.domain.utils;

import android.content.Context;

import com.teltano.games.onboarding.domain.usecase.FragmentCreationUseCase;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;

import java.util.List;

public class FragmentCreationUtils {
    private final FragmentCreationUseCase useCase;

    public FragmentCreationUtils(Context context) {
        this.useCase = new FragmentCreationUseCase(context);
    }

    /**
     * Returns the same list the use case builds, so skipped or failed entries are absent here too.
     */
    public List<BaseOnboardingFragment> createFragmentsFromResource(int arrayResId) {
        return useCase.createFragmentsFromResource(arrayResId);
    }
}
