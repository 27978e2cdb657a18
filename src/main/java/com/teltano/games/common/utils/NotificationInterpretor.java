package com.teltano.games.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.teltano.games.R;

/**
 * Turns the extras of a notification that opened the app into a dialog showing its title and
 * message.
 */
public class NotificationInterpretor {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";

	/** Null when the extras carry no message. */
	public Dialog interpretNotification(Activity activity, Bundle extras) {
		String message = extras.getString(EXTRA_MESSAGE);
		if (message == null || message.isEmpty())
			return null;
		return new AlertDialog.Builder(activity)
				.setTitle(extras.getString(EXTRA_TITLE))
				.setMessage(message)
				.setPositiveButton(R.string.next, null)
				.create();
	}
}
