/*
 * Base for framework (android.app) dialogs whose subclasses put their content into a supplied
 * FrameLayout.
 */
package com.teltano.games.onboarding.presentation.base;

import android.app.DialogFragment;
import android.widget.FrameLayout;

public abstract class BaseDialogFragment extends DialogFragment {

    public abstract void addViewToFrame(FrameLayout frameLayout);
}
