/*
 * Callback that hands the clicked Flag to its single handler.
 */
package com.teltano.games.onboarding.presentation.listener;

import com.teltano.games.onboarding.presentation.model.Flag;

public interface IFlagClickListener {
    void onFlagClicked(Flag flag);
}
