/*
 * Contract for two position-based actions, turning on notifications with a notification manager
 * and downloading a resource, both given PermissionUtils.
 */
package com.teltano.games.onboarding.presentation.providers;

import androidx.core.app.NotificationManagerCompat;

import com.teltano.games.onboarding.utils.PermissionUtils;

public interface IActionProvider {
    void handleTurnOnNotification (int position, NotificationManagerCompat notificationManager, PermissionUtils permissionUtils);

    void handleDownloadResource(int position, PermissionUtils permissionUtils);
}
