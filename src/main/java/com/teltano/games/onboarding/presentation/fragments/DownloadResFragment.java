/*
 * Onboarding page asking for storage access: it shows the permission message and requires both an
 * action and its button. Its button label depends on whether WRITE_EXTERNAL_STORAGE is held.
 * FragmentConditionsUtils leaves the page out when storage permission is already granted.
 */
package com.teltano.games.onboarding.presentation.fragments;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.brimevel.tools.Tools;
import com.brimevel.utils.StimartTextView;

public class DownloadResFragment extends BaseOnboardingFragment {
    /**
     * Must equal this class's fully qualified name, since FragmentConditionsUtils matches it
     * against the page list entries.
     */
    public static final Object CLASS_NAME = "com.teltano.games.onboarding.presentation.fragments.DownloadResFragment";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StimartTextView descView = view.findViewById(R.id.onboarding_desc);
        descView.setText(getString(R.string.dialog_request_permission_message));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_res_fragment;
    }


    @Override
    public boolean requiredAction() {
        return true;
    }

    @Override
    public String onboardingActionBtn(OnboardingViewModel onboardingViewModel, Context context) {
        // Checked on each call: the request-title label is returned while the permission is
        // missing, and the next-button label once it is held.
        if (!Tools.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return context.getString(R.string.dialog_request_permission_title_onboarding);
        else
            return context.getString(R.string.onboarding_btn_next);
    }

    @Override
    public boolean requiredActionBtn() {
        return true;
    }
}
