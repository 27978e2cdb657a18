/*
 * Decides whether an onboarding page is left out: the country page once a language has been
 * chosen, the download page once storage permission is granted, and no other page.
 */
package com.teltano.games.onboarding.domain.utils;

import android.content.Context;

import com.teltano.games.onboarding.presentation.fragments.ChooseCountryFragment;
import com.teltano.games.onboarding.presentation.fragments.DownloadResFragment;
import com.teltano.games.onboarding.utils.PermissionUtils;

import java.util.Objects;

public class FragmentConditionsUtils {

    public static boolean shouldSkipFragment(String langChosen, String className, Context context) {
        if (Objects.equals(className, (ChooseCountryFragment.CLASS_NAME))) {
            // langChosen is read only on this branch, so it needs to be non-null only for this
            // page.
            return !langChosen.isEmpty();
        } else if (Objects.equals(className, DownloadResFragment.CLASS_NAME)) {
            return PermissionUtils.storagePermissionGranted(context);
        } else {
            return false;
        }
    }
}
