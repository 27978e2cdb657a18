/*
 * Shows the contest ranking for one competitor category at a time, using the ranking JSON kept
 * under "rankingJson" in the default shared preferences. onCreate loads the two category arrays,
 * wires the radio group, the exit button and the web ranking link, and then asks the server for
 * fresh data. While the data is being fetched, the progress bar stays on screen. When the
 * synchronisation task reports completion through onSynchroFinish, the list is rebuilt for
 * category 0. Each category change re-reads the stored JSON, filters competitors through
 * Competitor.parseCompetitorsJson and installs a new ScoresAdapter scrolled near its index.
 */
package com.teltano.stimart.concours.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.model.CompetitionProgress;
import com.teltano.stimart.concours.model.Competitor;
import com.teltano.stimart.concours.server.SynchronizationData;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.SynchronizationTask;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ColorizableButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoresActivity extends ListActivity implements SynchroFinishInterface {

    /* TAGs */
    public final static String TAG = "ScoresActivity";
    /**
     * These values are indices into both category arrays. Index 0 is the category shown on start,
     * after a sync and when no radio id matches.
     */
    public final static int CAT_EHPAD = 1;
    public final static int CAT_PAPY = 2;
    public final static int CAT_PAPY_HOME = 3;
    public final static int CAT_TOP_KIDS = 4;
    public final static int CAT_FAM = 5;

    /* Variables */
    private SharedPreferences preferences;
    /**
     * The two arrays are parallel, indexed by category. Each entry of the types array may hold
     * several types separated by "|".
     */
    private String[] competitionCatAppsMnemo;
    private String[] competitionCatTypesMnemo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scores);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		Button buttonWebRanking = findViewById(R.id.webRankingButton);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

        competitionCatAppsMnemo = getResources().getStringArray(R.array.competition_categories_apps_mnemo);
        competitionCatTypesMnemo = getResources().getStringArray(R.array.competition_categories_types_mnemo);

        buildRadioGroup();

        // Set Up for exit button
        ColorizableButton btnExit = findViewById(R.id.exit);
        // Return to the home page
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnMainActivity();
            }
        });
        btnExit.setNormalColor(getResources().getColor(R.color.colorPrimaryDark));
        btnExit.refreshPressedColor();
        // style it as a quit button
        btnExit.configureQuitButton();


		buttonWebRanking.setOnClickListener(view -> {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ranking_url)));
			startActivity(intent);
		});

		// If the device is online, the list is filled only when the synchronisation finishes.
		// Offline, it is built straight away from whatever ranking is already stored.
		getRanksFromServer();

    }

    //Method that trigger the synchronisation to get and set up to display (JSON parsing done) the actualize rank from the server
    private void getRanksFromServer() {
    	if(Http.isOnline(this)) {

			// The task runs on the shared thread pool, and this activity receives its progress and
			// completion callbacks.
			SynchronizationData syncData = new SynchronizationData(ScoresActivity.this, preferences, "data");
		    SynchronizationTask syncTask = new SynchronizationTask(this, syncData, ScoresActivity.this, preferences);
			syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    Tools.showToastBackgroundWhite(ScoresActivity.this, this.getString(R.string.ranking_being_updated));

	    }else {
		    Tools.showToastBackgroundWhite(ScoresActivity.this, this.getString(R.string.error_network_rank));
		    // Offline, category 0 is shown from earlier stored data, without the update-done
		    // toast.
		    initListViewWithRanking(0, null);
	    }
    }

    //Radio button which will select a category to display onto the main list
    private void buildRadioGroup() {
        RadioGroup radioButtonGroup = findViewById(R.id.radiogroup);
        radioButtonGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // It stays 0 when the checked id matches none of the listed buttons, for example -1
            // when the group is cleared.
            int catIndex = 0;
            switch(checkedId){
                case R.id.ehpad:
                    catIndex = CAT_EHPAD;
                    break;
                case R.id.papy:
                    catIndex = CAT_PAPY;
                    break;
                case R.id.papy_home:
                    catIndex = CAT_PAPY_HOME;
                    break;
	            case R.id.top_kids:
		            catIndex = CAT_TOP_KIDS;
		            break;
	            case R.id.fam:
		            catIndex = CAT_FAM;
		            break;
            }
	        initListViewWithRanking(catIndex, null);
        });
    }

    //Build the list of competitors of the selected category from the stored ranking
    private void initListViewWithRanking(int selectedCat, String info) {
        if(preferences!=null){
            String rawJSON = preferences.getString("rankingJson", null);
	        Log.d(TAG, "JSON PARAM RANKING = "+rawJSON);
            // With no stored ranking, nothing is built, so the progress bar stays visible and no
            // empty message appears.
            if(rawJSON == null || rawJSON.equals("")) return;
            JSONObject ranksJSONObject;
            try {
                ranksJSONObject = new JSONObject(rawJSON);
                // For example, "A|B" splits into {"A", "B"}; the pipe is escaped because split
                // takes a regex.
                String[] catTypesMnemoArr = competitionCatTypesMnemo[selectedCat].split("\\|");
                ArrayList<Competitor> competitorsArr = Competitor.parseCompetitorsJson(ranksJSONObject, competitionCatAppsMnemo[selectedCat], catTypesMnemoArr);
                initListView(competitorsArr);
                // The info toast appears only after the JSON parsed. On a JSONException, the
                // previous list stays and no toast is shown.
                if(info != null) Tools.showToastBackgroundWhite(ScoresActivity.this, info);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Tools.showToastBackgroundWhite(ScoresActivity.this, this.getString(R.string.no_data));
        }

    }

    private void initListView(ArrayList<Competitor> competitorsArr) {
        Log.d(TAG, "initListView, size of list : " + competitorsArr.size());
        for (int i = 0; i < competitorsArr.size(); i++)
            Log.d("" + i, competitorsArr.get(i).toString());
        ProgressBar pb = findViewById(R.id.progressPb);
        TextView emptyLvTv = findViewById(R.id.emptyTv);
        pb.setVisibility(View.GONE);
        if(competitorsArr.size() == 0) emptyLvTv.setVisibility(View.VISIBLE);
        else emptyLvTv.setVisibility(View.GONE);
        // The adapter receives the stored user id (-1 when absent) and the total number of rounds.
        // That total is the number of days between the stored begin and end dates, with weekends
        // excluded when flagged, times the rounds per day.
        ScoresAdapter adapter = new ScoresAdapter(this,
                R.layout.row_scores_list, competitorsArr, preferences.getInt("id", -1),
                CompetitionProgress.getNbDaysBetweenTwoDates(preferences.getString("beginDate", ""), preferences.getString("endDate", ""), preferences.getBoolean("excludeWeekEnd", false)) * CompetitionProgress.numberOfRoundSet);

        setListAdapter(adapter);


        // Same placement as the schedule: up to two rows above the adapter's index. A small or -1
        // index falls back to the top.
        getListView().post(() -> {
            //If the index scroll is not at the top of the list, we show up to 2 lines above it
            if (adapter.getIndexScroll() - 2 >= 0)
                getListView().setSelection(adapter.getIndexScroll() - 2);
            else
                getListView().setSelection(0);
        });
    }

	/*
	 * This method return to the main activity when the user clicks on the
	 * return button
	 */
    private void returnMainActivity() {
        // Intent for the main activity
        Intent mainActivity = new Intent(this, MainActivity.class);
        // Change to the main activity
        startActivity(mainActivity);

        finish();
    }

	/**
	 * Only the exit id is handled here; any other id does nothing.
	 */
	public void onClick(View v) {
		// Switch case to select the button which was clicked
		switch (v.getId()) {
            case R.id.exit:
                // Execute the return to main activity
                returnMainActivity();
                break;
		}
	}

    @Override
    public void onBackPressed() {
        // Execute the return to main activity
        returnMainActivity();
    }

    /**
     * Progress, step and error callbacks are ignored. After an error, the list keeps whatever was
     * shown before.
     */
    @Override
    public void setSynchroProgress(int progress) {

    }

    @Override
    public void onStepFinish(int step) {

    }

    @Override
    public void onSynchroFinish(int dataStep) {

		// This always shows category 0, even if another radio button is checked, then shows the
		// update-done toast.
		initListViewWithRanking(0, ScoresActivity.this.getString(R.string.update_done));

    }

    @Override
    public void onError() {

    }
}
