/*
 * Contract for saving a chosen Flag to preferences through a given AppManager.
 */
package com.teltano.games.onboarding.presentation.providers;

import com.teltano.games.onboarding.presentation.model.Flag;
import com.brimevel.platform.AppManager;

public interface IFlagConfirmationProvider {
    void saveFlagOnPrefs(AppManager appManager, Flag flag);
}
