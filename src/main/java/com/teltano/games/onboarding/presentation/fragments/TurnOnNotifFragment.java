package com.teltano.games.onboarding.presentation.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.teltano.games.R;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.brimevel.utils.StimartTextView;

/**
 * Page that asks for the notification permission. Like the download page it requires an action:
 * the action button asks for the permission, then moves on once it is granted.
 */
public class TurnOnNotifFragment extends BaseOnboardingFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StimartTextView descView = view.findViewById(R.id.onboarding_desc);
        descView.setText(getString(R.string.onboarding_notif));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.turn_on_notif_fragment;
    }

    @Override
    public boolean requiredAction() {
        return true;
    }

    @Override
    public String onboardingActionBtn(OnboardingViewModel onboardingViewModel, Context context) {
        // Same permission check as the action button's handler.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED)
            return context.getString(R.string.onboarding_btn_notif);
        else
            return context.getString(R.string.onboarding_btn_next);
    }

    @Override
    public boolean requiredActionBtn() {
        return true;
    }
}
