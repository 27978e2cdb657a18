/*
 * Groups static helpers for the program's Android screens: a daily reminder, permission and
 * information dialogs, support e-mails and file checks. The reminder is scheduled with
 * AlarmManager as a broadcast to AlertReceiver, which posts a notification that opens the app's
 * launch activity. startAlert and each delivery both read notification_isActivated, which counts
 * as on when absent, so nothing is posted once it is false. stopAlert cancels the alarm because
 * alertIntent rebuilds an equal PendingIntent (same request code, target class and flags). The
 * information dialog fills its rows through addInformationRow, and its clickable rows open a mail
 * chooser through sendEMail.
 */
package com.teltano.stimart.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.teltano.stimart.R;
import com.teltano.stimart.common.models.AppResourcesManager;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the platform program: the daily reminder notification, permission explanations, the
 * information dialog, support e-mails and resource files.
 */
public class Tools {

    /** Request code of the storage permission; MenuAppliActivity.onRequestPermissionsResult expects it. */
    public static final int REQUEST_PERMISSION_STORAGE = 200;
    /** Preference that turns the reminder off (true when absent). */
    public static final String PREF_NOTIFICATION_ACTIVATED = "notification_isActivated";
    /**
     * Channel id used both when creating the channel and in the builder; on API 26+ a notification
     * is only shown on a channel that exists.
     */
    private static final String ALERT_CHANNEL = "reminder";
    /**
     * Serves as the broadcast's request code and as the notification id, so each new reminder
     * replaces the previous one instead of adding another.
     */
    private static final int ALERT_REQUEST_CODE = 4242;

    /** Shows a reminder to play, once a day while notification_isActivated is not false. */
    public static class AlertReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked again at delivery, because the repeating alarm keeps firing after the
            // preference turns false unless stopAlert cancels it.
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NOTIFICATION_ACTIVATED, true)) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on every delivery; creating a channel whose id already exists only updates its
            // name, so repeating it does not add channels.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(ALERT_CHANNEL,
                        context.getString(R.string.alert_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Null when the package has no launcher activity; the notification is then posted with
            // no tap action.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ALERT_CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.alert_message))
                    .setAutoCancel(true);
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, immutableFlag()));
            }
            // Posted with the fixed id, and setAutoCancel removes it once tapped.
            manager.notify(ALERT_REQUEST_CODE, builder.build());
        }
    }

    /**
     * FLAG_UPDATE_CURRENT makes a rebuilt PendingIntent update a matching existing one;
     * FLAG_IMMUTABLE is added from API 23, and API 31+ requires a mutability flag.
     */
    private static int immutableFlag() {
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    private static PendingIntent alertIntent(Context context) {
        // Every call yields an equal PendingIntent, which is what lets cancel in stopAlert match
        // the one set in startAlert.
        return PendingIntent.getBroadcast(context, ALERT_REQUEST_CODE, new Intent(context, AlertReceiver.class), immutableFlag());
    }

    /** Cancels the reminder alarm. */
    public static void stopAlert(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alertIntent(context));
    }

    /** Schedules the daily reminder, first one day from now, unless the user turned it off. */
    public static void startAlert(Context context) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NOTIFICATION_ACTIVATED, true)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so a reminder due while it sleeps waits for the next wake;
        // inexact repeating lets the system batch it, so delivery drifts from an exact daily time.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alertIntent(context));
    }

    /**
     * The time from one date to the later one in whole days, "N days" (a part of a day is dropped,
     * so less than a day gives "0 days").
     */
    public static String getDateDifference(Date from, Date to, Context context) {
        // toDays truncates toward zero: from 10:00 one day to 09:00 three days later is 71 hours,
        // giving 2; a to earlier than from gives a negative count.
        int days = (int) TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
        // days is passed twice: once to choose the plural form, once as the number formatted into
        // it.
        return context.getResources().getQuantityString(R.plurals.date_difference_days, days, days);
    }

    public static void showRequestPermissionDialog(Activity activity, boolean neverAskAgain, String permission) {
        // A new full-screen translucent dialog each time, so the isShowing guard of the overload
        // cannot stop it; callers that reuse one dialog avoid stacking.
        showRequestPermissionDialog(activity, neverAskAgain, permission,
                new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen));
    }

    /**
     * Explains why the permission is needed. OK asks for it (request code 200), or, when the user
     * chose never to be asked again, opens the app's system settings. dialog is reused.
     */
    public static void showRequestPermissionDialog(Activity activity, boolean neverAskAgain, String permission, Dialog dialog) {
        // A dialog already on screen is left as it is, so repeated denials neither reset it nor
        // show it twice.
        if (dialog.isShowing()) {
            return;
        }
        // The content is set again on each show, so the listeners below are attached to freshly
        // inflated views.
        dialog.setContentView(R.layout.dialog_request_permission_layout);
        TextView text = dialog.findViewById(R.id.permission_text);
        // Only WRITE_EXTERNAL_STORAGE gets the storage text; any other permission gets the generic
        // explanation.
        text.setText(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                ? R.string.permission_storage_explanation : R.string.permission_explanation);
        if (neverAskAgain) {
            text.append("\n" + activity.getString(R.string.permission_never_ask_again));
        }
        dialog.findViewById(R.id.permission_button_ok).setOnClickListener(v -> {
            dialog.dismiss();
            if (neverAskAgain) {
                // After never-ask-again the system shows no prompt, so the user is sent to the
                // app's details screen to grant it by hand.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            } else {
                // Uses the storage request code whatever permission is asked, so the result
                // handler has to tell permissions apart by the names it gets back.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION_STORAGE);
            }
        });
        dialog.findViewById(R.id.permission_button_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The "about" dialog: app and version, device serial number, account and subscription dates,
     * and rows that write to the support (contact, removal of the user's data). Not shown yet.
     */
    public static Dialog showDialogInformation(Activity activity, SharedPreferences preferences) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_information_layout);
        LinearLayout rows = dialog.findViewById(R.id.information_rows);
        AppManager appManager = AppManager.getAppManager(activity);
        Account account = Account.loadAccount(preferences);
        String serial = appManager.getAndroidID();
        // Rows with null or empty text are skipped by addInformationRow, so for example a missing
        // subscription date hides its row.
        addInformationRow(activity, rows, R.string.info_app, appManager.getAppFullDisplayName(), null);
        addInformationRow(activity, rows, R.string.info_version, appManager.getVersionNameAndCode(), null);
        addInformationRow(activity, rows, R.string.info_serial_number, serial, null);
        addInformationRow(activity, rows, R.string.info_account, account.getInstitutionOrPseudo(), null);
        addInformationRow(activity, rows, R.string.info_begin_subscription, account.getBeginSubscription(), null);
        addInformationRow(activity, rows, R.string.info_end_subscription, account.getEndSubscription(), null);
        // The contact mail's body holds serial number, version and Android release; serial is read
        // once above and shared by both lambdas.
        addInformationRow(activity, rows, R.string.info_contact, activity.getString(R.string.support_mail_teltano),
                v -> sendEMailToSupport(activity, activity.getString(R.string.mail_subject_contact),
                        activity.getString(R.string.info_serial_number) + " " + serial + "\n"
                                + activity.getString(R.string.info_version) + " " + appManager.getVersionNameAndCode()
                                + "\nAndroid " + Build.VERSION.RELEASE + "\n"));
        addInformationRow(activity, rows, R.string.info_remove_data, activity.getString(R.string.support_mail_teltano),
                v -> sendEMailToRemoveData(activity, activity.getString(R.string.mail_subject_remove),
                        activity.getString(R.string.info_serial_number) + " " + serial + "\n"
                                + activity.getString(R.string.mail_remove_request)));
        dialog.findViewById(R.id.information_button_close).setOnClickListener(v -> dialog.dismiss());
        // Returned without show(); the caller decides when it appears.
        return dialog;
    }

    private static void addInformationRow(Context context, LinearLayout rows, int labelId, String text, View.OnClickListener listener) {
        if (text == null || text.isEmpty()) {
            return;
        }
        InfoView row = new InfoView(context, null);
        // Rows with a listener get the mail icon to mark them as clickable; the others pass 0.
        row.configure(context, context.getString(labelId), text, 0,
                listener == null ? 0 : android.R.drawable.ic_dialog_email);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        rows.addView(row);
    }

    /** Opens the user's mail app with a message to the support. */
    public static void sendEMailToSupport(Context context, String subject, String body) {
        // Same address as sendEMailToRemoveData; the two differ only in what callers pass as
        // subject and body.
        sendEMail(context, context.getString(R.string.support_mail_teltano), subject, body);
    }

    /** Opens the user's mail app with a request to delete the user's data. */
    public static void sendEMailToRemoveData(Context context, String subject, String body) {
        sendEMail(context, context.getString(R.string.support_mail_teltano), subject, body);
    }

    private static void sendEMail(Context context, String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // NEW_TASK lets a non-Activity Context start it; the flag is added to the chooser too,
        // since the chooser is the intent actually started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException e) {
            // When starting fails with ActivityNotFoundException, a toast says no mail app was
            // found instead of the app crashing.
            com.brimevel.tools.Tools.showToastBackgroundWhite(context, context.getString(R.string.no_mail_app));
        }
    }

    public static boolean fileExists(String path) {
        // A null path gives false rather than the NullPointerException new File(null) would throw.
        return path != null && new File(path).exists();
    }

    /** type is one of AppResourcesManager.TYPE_* (4: audios of quiz questions). */
    public static boolean fileExists(int type, String fileName) {
        AppResourcesManager manager = AppResourcesManager.getAppResourcesManager();
        // False when the manager does not exist yet or has no folder for this type; fileName is
        // joined to the folder with no separator added.
        String folder = manager == null ? null : manager.getPath(type);
        return folder != null && fileExists(folder + fileName);
    }
}
