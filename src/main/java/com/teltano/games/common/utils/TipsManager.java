package com.teltano.games.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.teltano.games.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The tips shown once each at launch, in the order of the app's string array "tips", and the
 * once-a-day pop-up of the daily game.
 */
public class TipsManager {

	public static final String PREF_LAST_TIP = "lastTipShown";
	public static final String PREF_DAILY_POPUP_DATE = "dailyGamePopUpDate";

	/** The next tip not yet shown, or null when there is none. */
	public DialogFragment getDialog(SharedPreferences preferences, Activity activity) {
		int id = activity.getResources().getIdentifier("tips", "array", activity.getPackageName());
		if (id == 0)
			return null;
		String[] tips = activity.getResources().getStringArray(id);
		int next = preferences.getInt(PREF_LAST_TIP, -1) + 1;
		if (next >= tips.length)
			return null;
		preferences.edit().putInt(PREF_LAST_TIP, next).apply();
		TipDialogFragment fragment = new TipDialogFragment();
		Bundle args = new Bundle();
		args.putString(TipDialogFragment.ARG_TIP, tips[next]);
		fragment.setArguments(args);
		return fragment;
	}

	/** True the first time it is asked each day. */
	public boolean popUpDialogShow(SharedPreferences preferences, Activity activity) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		if (today.equals(preferences.getString(PREF_DAILY_POPUP_DATE, null)))
			return false;
		preferences.edit().putString(PREF_DAILY_POPUP_DATE, today).apply();
		return true;
	}

	public static class TipDialogFragment extends DialogFragment {
		static final String ARG_TIP = "tip";

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setMessage(getArguments().getString(ARG_TIP))
					.setPositiveButton(R.string.next, null)
					.create();
		}
	}
}
