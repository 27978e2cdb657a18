/*
 * Decides what the onboarding's main button does on the page the ViewPager2 currently shows.
 * handleOnClick finds the page fragment at the pager's current index. The notification page and
 * the download page move on only once their permission is held; otherwise they ask the system for
 * it. Any other page moves forward by one, and the last page reports completion to the shared
 * OnboardingActionManager.
 */
package com.teltano.games.onboarding.presentation.handlers;

import android.app.Activity;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.teltano.games.onboarding.domain.managers.OnboardingActionManager;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.fragments.DownloadResFragment;
import com.teltano.games.onboarding.presentation.fragments.TurnOnNotifFragment;
import com.teltano.games.onboarding.presentation.providers.IActionProvider;
import com.teltano.games.onboarding.utils.PermissionRequestCode;
import com.teltano.games.onboarding.utils.PermissionUtils;
import com.brimevel.tools.Tools;

import java.util.List;

public class ActionButtonHandler implements IActionProvider {
    private static final String TAG = "ActionButtonHandler";
    private final ViewPager2 viewPager;
    /**
     * Must follow the pager's page order, because the pager's current index is used directly as an
     * index into this list.
     */
    private final List<BaseOnboardingFragment> fragments;
    private final OnboardingActionManager actionManager;

    public ActionButtonHandler(ViewPager2 viewPager, List<BaseOnboardingFragment> fragments) {
        this.viewPager = viewPager;
        this.fragments = fragments;

        actionManager = OnboardingActionManager.getInstance();
    }

    public void handleOnClick() {
        int currentItem = viewPager.getCurrentItem();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(viewPager.getContext());
        PermissionUtils permissionUtils = new PermissionUtils();

        // The page-type checks come before the position checks, so these two pages always go
        // through their permission handlers, wherever they sit in the list.
        if (fragments.get(currentItem) instanceof TurnOnNotifFragment) {
            handleTurnOnNotification(currentItem, notificationManagerCompat, permissionUtils);

        } else if (fragments.get(currentItem) instanceof DownloadResFragment) {
            handleDownloadResource(currentItem, permissionUtils);

        } else if (currentItem < fragments.size() - 1) {
            viewPager.setCurrentItem(currentItem + 1, true);
        } else if (currentItem == fragments.size() - 1) {
            actionManager.onboardingCompleted();
        } else {
            viewPager.setCurrentItem(currentItem, true);
        }
    }

    @Override
    public void handleTurnOnNotification(int currentItem, NotificationManagerCompat notificationManagerCompat, PermissionUtils permissionUtils) {
        Log.e(TAG, "requestNotificationPermission : " + Tools.hasPermissions(viewPager.getContext(), android.Manifest.permission.POST_NOTIFICATIONS));
        // When the permission is already held, the pager moves on at once. Otherwise this method
        // only starts the request; the system delivers the answer to the Activity later.
        if (Tools.hasPermissions(viewPager.getContext(), android.Manifest.permission.POST_NOTIFICATIONS)) {
            viewPager.setCurrentItem(currentItem + 1, true);
        } else {
            Log.e(TAG, "requestNotificationPermission");
            // The pager's context is cast to Activity, so the pager must sit in an Activity
            // context or this line throws ClassCastException.
            permissionUtils.requestNotificationPermission((Activity) viewPager.getContext(), PermissionRequestCode.NOTIFICATION_PERMISSION);
            ActivityCompat.requestPermissions((Activity) viewPager.getContext(), new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, PermissionRequestCode.NOTIFICATION_PERMISSION.getCode());
        }
    }

    @Override
    public void handleDownloadResource(int currentItem, PermissionUtils permissionUtils) {
        Log.e(TAG, "storagePermissionGranted : " + Tools.hasPermissions(viewPager.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Same pattern as the notification step. The storage request code lets the Activity tell
        // this answer apart from the notification one.
        if (PermissionUtils.storagePermissionGranted(viewPager.getContext())) {
            viewPager.setCurrentItem(currentItem + 1, true);
        } else {
            Log.e(TAG, "Activity : " + viewPager.getContext());
            ActivityCompat.requestPermissions((Activity) viewPager.getContext(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionRequestCode.STORAGE_PERMISSION.getCode());
        }
    }
}
