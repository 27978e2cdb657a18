/*
 * Builds the ordered list of onboarding pages from a string-array resource of fully qualified
 * class names. Pages that FragmentConditionsUtils says to skip are dropped, and each kept page is
 * created by reflection.
 */
package com.teltano.games.onboarding.domain.usecase;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teltano.games.onboarding.domain.utils.FragmentConditionsUtils;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentCreationUseCase {
    private static final String TAG = FragmentCreationUseCase.class.getSimpleName();
    private final Context context;

    public FragmentCreationUseCase(Context context) {
        this.context = context;
    }

    /**
     * Each name needs a public no-argument constructor and must name a BaseOnboardingFragment
     * subclass. For example, with names [A, ChooseCountryFragment, B] and a non-empty "lang_alter"
     * preference, the result is [A, B].
     */
    public List<BaseOnboardingFragment> createFragmentsFromResource(int arrayResId) {
        List<BaseOnboardingFragment> fragments = new ArrayList<>();
        String[] fragmentClasses = context.getResources().getStringArray(arrayResId);
        try {
            for (String fragmentClass : fragmentClasses) {
                if (!FragmentConditionsUtils.shouldSkipFragment(PreferenceManager.getDefaultSharedPreferences(context).getString("lang_alter", ""),
                        fragmentClass, context)) {
                    Class<?> clazz = Class.forName(fragmentClass);
                    BaseOnboardingFragment fragment = (BaseOnboardingFragment) clazz.newInstance();
                    fragments.add(fragment);
                }
            }
        } catch (Exception exception) {
            // Any failure, such as an unknown class name or a failed cast, ends the loop. Pages
            // built before it are still returned.
            Log.e(TAG, String.valueOf(exception));
        }
        return fragments;
    }
}
