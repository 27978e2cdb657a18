/*
 * Shows the competition schedule, one list row per day, from the JSON kept under "jsonResult" in
 * the default shared preferences, and announces the end of the contest. onCreate and onResume each
 * parse that JSON into a CompetitionProgress and a new ScheduleAdapter, so the rows are rebuilt
 * every time the screen comes back. onResume then compares rounds played with total rounds, and
 * when they are equal it opens the end dialog. That dialog's title and body come from setUpTexts,
 * chosen by the number of mistakes and whether the player is a home or an institution. The exit
 * button and the back key both lead to MainActivity.
 */
package com.teltano.stimart.concours.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.teltano.games.common.utils.DialogManager;
import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.model.CompetitionProgress;
import com.teltano.stimart.concours.server.ConnectionConstants;
import com.teltano.stimart.concours.utils.EndContestView;
import com.teltano.stimart.concours.utils.Tools;
import com.brimevel.platform.AppManager;
import com.brimevel.tools.ui.ColorizableButton;

public class ScheduleActivity extends ListActivity {

    private static final String TAG = "ScheduleActivity";


	/* Variables */
    private ScheduleAdapter adapter;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        //JSON parsing to display the Concours parameter and the rounds
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default here is null while onResume passes "", and onResume replaces this adapter
        // right after, so the list shown is always the one built in onResume.
        adapter = new ScheduleAdapter(this, new CompetitionProgress(preferences.getString("jsonResult", null)));
        setListAdapter(adapter);

        // Set up for return to main activity button
        ColorizableButton returnBt = findViewById(R.id.exit);
        returnBt.setNormalColor(getResources().getColor(R.color.colorPrimaryDark));
        returnBt.refreshPressedColor();
        // style it as a quit button
        returnBt.configureQuitButton();
        // Pressing exit does what back does: it launches MainActivity and closes this screen.
        returnBt.setOnClickListener(view -> returnToMainActivity());

        // Set up for the scrolling to the first round to be played (not already done & completed)
        getListView().post(() -> {
        	//If the index scroll is not at the top of the list, we show up to 2 lines above it
        	if((adapter.getIndexScroll() - 2) >= 0)
        		getListView().setSelection(adapter.getIndexScroll() - 2);
        	else
        		getListView().setSelection(0);
        });
    }

    // When going back to Schedulle Activity, update the list for the finishes
    @Override
    protected void onResume() {
        Log.e(TAG,"onResume");
        super.onResume();
        // build adapter
        // JSON parsing to display the concours parameter and the rounds
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        adapter = new ScheduleAdapter(this, new CompetitionProgress(preferences.getString("jsonResult", "")));
        setListAdapter(adapter);

        String jsonResult = preferences.getString("jsonResult", "");
        CompetitionProgress competitionProgress = new CompetitionProgress(jsonResult);
        int nbOfRounds = competitionProgress.getNbOfRounds();
        int totalPoints = competitionProgress.getTotalPoints(0);

        // if the contest is finished, do the end contest dialog
        int nbRoundsPlayed = competitionProgress.getNbRoundsPlayed();
        // This test runs on every resume, not only on the first one after the last round. So once
        // the contest is complete, the dialog opens again each time the screen comes back.
        if(nbRoundsPlayed == nbOfRounds) {
            showEndContestDialog(totalPoints);
        }
    }

    public void showEndContestDialog(int points) {
        DialogManager alertDialog = new DialogManager(this, getResources().getColor(R.color.topculture_dark_blue));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String institutionName = preferences.getString("institution", null);
        String institutionTypeStr = preferences.getString("institutionType","");
        // Only the exact value "HOME" counts as home. A missing value ("") is treated as an
        // institution when the texts are chosen.
        boolean isHome = institutionTypeStr.equals("HOME");
        boolean isSubscriptionValid = preferences.getBoolean("subscriptionValid",false);
        String subTitle = null;
        // Only in French does the subtitle depend on the stored "app" value. Every other language
        // always uses the EHPAD competition name.
        if(AppManager.getAppManager().getLang().equals("fr")) {
            String appName = preferences.getString("app", ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD);
            subTitle = Tools.appName(appName, AppManager.getAppManager().getLang(),preferences.getString("institutionType", "ALL"));
        }else{
            subTitle = Tools.appName(ConnectionConstants.PARAM_RETURN_APP_COMPETITION_EHPAD, AppManager.getAppManager().getLang(),preferences.getString("institutionType", "ALL"));
        }

        // points missed out of 390, shown as the number of mistakes
        int nbMistakes = 390 - points;
        String[] txts = setUpTexts(!isHome,nbMistakes,institutionName,subTitle);

	    String title = txts[0];
	    String text = txts[1];

	    // The single button shown closes the dialog; the activity itself stays open.
	    View.OnClickListener yesButtonListener = view -> alertDialog.endDialog();

	    View.OnClickListener noButtonListener = view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.code_promo_url))));

	    EndContestView endContestView = new EndContestView(this);
	    // The discount button needs all three conditions: no valid subscription, a home player,
	    // and a non-empty code resource.
	    boolean showDiscountButton = !isSubscriptionValid && isHome && !getString(R.string.endTopCultureCode).equals("");
        endContestView.configure(text, showDiscountButton);

        alertDialog.buildDialog(title,
                endContestView,
                getString(R.string.finished),
                yesButtonListener);
        // The coach images are set after buildDialog and before showDialog, and the end animation
        // is started once the dialog is showing.
        alertDialog.setCoachImageResource(R.drawable.congrats_left);
        alertDialog.setCoachRightImageResource(R.drawable.congrats_right);
        alertDialog.showDialog();
        com.teltano.games.common.utils.Tools.gameOverAnimation(this, alertDialog);

    }

    /**
     * finish() removes this screen, so back in MainActivity will not return to it.
     */
    private void returnToMainActivity() {
        // Intent for the main activity
        Intent mainActivity = new Intent(this, MainActivity.class);

        // Change to the main activity
        startActivity(mainActivity);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToMainActivity();
    }

    /**
     * Returns {title, body}. score is the mistake count, split into tiers ≤20, 21–30, 31–80 and
     * above 80. For example, 25 picks the "less_30" strings. The title receives board; the body
     * receives the pluralised mistake count and the next-date string. Only the two upper
     * institution tiers also take subTitle, and they take it in different argument positions.
     */
    public String[] setUpTexts(boolean isInstitution,int score,String board,String subTitle) {
        String[] txts = new String[2];
        if(isInstitution) {
            if(score<=20) {
                txts[0]=getResources().getString(R.string.institution_less_20_title,board);
                txts[1]=getResources().getString(R.string.institution_less_20,getResources().getQuantityString(R.plurals.mistakes,score,score),getResources().getString(R.string.date_next_top_culture));
            }else if(score<=30) {
                txts[0]=getResources().getString(R.string.institution_less_30_title,board);
                txts[1]=getResources().getString(R.string.institution_less_30,getResources().getQuantityString(R.plurals.mistakes,score,score),getResources().getString(R.string.date_next_top_culture));
            }else if(score<=80) {
                txts[0]=getResources().getString(R.string.institution_less_80_title,board);
                txts[1]=getResources().getString(R.string.institution_less_80,getResources().getQuantityString(R.plurals.mistakes,score,score),getResources().getString(R.string.date_next_top_culture),subTitle);
            }else {
                txts[0]=getResources().getString(R.string.institution_more_80_title,board);
                txts[1]=getResources().getString(R.string.institution_more_80,getResources().getQuantityString(R.plurals.mistakes,score,score),subTitle,getResources().getString(R.string.date_next_top_culture));
            }
        }else {
            if(score<=20) {
                txts[0]=getResources().getString(R.string.individual_less_20_title,board);
                txts[1]=getResources().getString(R.string.individual_less_20,getResources().getQuantityString(R.plurals.mistakes,score,score),getResources().getString(R.string.date_next_top_culture));
            }else if(score<=30) {
                txts[0]=getResources().getString(R.string.individual_less_30_title,board);
                txts[1]=getResources().getString(R.string.individual_less_30,getResources().getQuantityString(R.plurals.mistakes,score,score),getResources().getString(R.string.date_next_top_culture));
            }else if(score<=80) {
                txts[0]=getResources().getString(R.string.individual_less_80_title,board);
                txts[1]=getResources().getString(R.string.individual_less_80,getResources().getQuantityString(R.plurals.mistakes,score,score),getResources().getString(R.string.date_next_top_culture));
            }else {
                txts[0]=getResources().getString(R.string.individual_more_80_title,board);
                txts[1]=getResources().getString(R.string.individual_more_80,getResources().getQuantityString(R.plurals.mistakes,score,score),getResources().getString(R.string.date_next_top_culture));

            }
        }
        return txts;

    }
}
