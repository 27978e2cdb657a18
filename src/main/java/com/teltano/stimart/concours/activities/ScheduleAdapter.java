package com.teltano.stimart.concours.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.games.common.models.Game;
import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.model.CompetitionProgress;
import com.teltano.stimart.concours.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.brimevel.tools.Tools;

import java.util.Date;

/**
 * Each list row is one competition day made of three consecutive rounds in this order: easy
 * quizzle, hard quizzle, hangman.
 */
class ScheduleAdapter extends ArrayAdapter<CompetitionProgress.Round> {

	/** Debug purpose */
	private static final String TAG = "ScheduleAdapter";
	/**
	 * These are the numGame values given to checkFairplayPolicyAcceptance. Each one picks the
	 * round offset, 0, 1 or 2, inside its day.
	 */
	private static final int TAG_QUIZZLE_EASY = 0;
	private static final int TAG_QUIZZLE_HARD = 1;
	private static final int TAG_HANGMAN = 2;

	/** Variables */
    private CompetitionProgress.Round [] rounds;
    /**
     * Position of the first row on or before today that has a round neither finished nor
     * interrupted, found when the adapter is built; -1 when there is none.
     */
    private int indexScroll = -1;
	private Context context;

    ScheduleAdapter(Context context, CompetitionProgress competitionProgress) {
        super(context, R.layout.row_play_list);
        this.context = context;
        rounds = competitionProgress.getRounds();
		/* In order to retrieve the current time */
        currentDate = new Date();
        for (int i = 0; indexScroll == -1 && rounds != null && i < rounds.length / CompetitionProgress.numberOfRoundSet * CompetitionProgress.numberOfRoundSet; i++) {
            if (!rounds[i].getDate().after(currentDate) && !rounds[i].getIsFinished() && !rounds[i].getInterrupted()) {
                indexScroll = i / CompetitionProgress.numberOfRoundSet;
            }
        }
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        super.setNotifyOnChange(notifyOnChange);
    }

    public CompetitionProgress.Round [] getRounds() { return rounds; }

    @Override
    public int getCount() {
		int m =0;
		if(this.rounds!=null){
			// Three rounds per row, and leftover rounds are dropped. For example, 10 rounds give 3
			// rows, so round index 9 is never shown. A null array gives 0 rows.
			m=  this.rounds.length/CompetitionProgress.numberOfRoundSet;
		}
        return  m;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        //lazy loading to reduce to freeze on adapter->setNotifyDataSetChanged
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_play_list, null);
        }
		// For example, position 2 reads rounds 6, 7 and 8.
		CompetitionProgress.Round round1 = this.rounds[position * CompetitionProgress.numberOfRoundSet];
		CompetitionProgress.Round round2 = this.rounds[position * CompetitionProgress.numberOfRoundSet + 1];
		CompetitionProgress.Round roundHangman = this.rounds[position * CompetitionProgress.numberOfRoundSet + 2];

		//Retrieving of the different buttons and textviews from the layout "row_play_list.xml"
	    RelativeLayout rl = row.findViewById(R.id.containerRl);
        ImageButton easyBt = row.findViewById(R.id.easyBt);
        ImageButton hardBt = row.findViewById(R.id.hardBt);
        ImageButton hangmanBt = row.findViewById(R.id.hangmanBt);
		TextView gameScoreTv = row.findViewById(R.id.gameScoreTv);
		TextView dateTv = row.findViewById(R.id.dateTv);
	    TextView easyBtHintTv = row.findViewById(R.id.easyBtHint);
	    TextView hardBtHintTv = row.findViewById(R.id.hardBtHint);
	    TextView hangmanBtHintTv = row.findViewById(R.id.hangmanBtHint);

		//Prefs for the fair play policy check
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		dateTv.setText(Tools.formattedAsDateTime(Tools.dateTimeToString(round1.getDate()), context.getResources().getString(R.string.date_format_scheduler)));

		int partialScore = 0;
		// A recycled row keeps the state, listeners and hints another day gave it.
		easyBt.setEnabled(true);
		hardBt.setEnabled(true);
		hangmanBt.setEnabled(true);
		easyBt.setOnClickListener(null);
		hardBt.setOnClickListener(null);
		hangmanBt.setOnClickListener(null);
		easyBtHintTv.setText("");
		hardBtHintTv.setText("");
		hangmanBtHintTv.setText("");
		//If the date of the concours round is not active for now, we turn buttons and textviews to the greyDisable color
	    //setEnabled(false) so no use of onClickListener when round is not active / still to be done
        if(currentDate.getTime() < round1.getDate().getTime())
        {
            easyBt.setBackgroundColor(context.getResources().getColor(R.color.greyDisable));
            hardBt.setBackgroundColor(context.getResources().getColor(R.color.greyDisable));
            hangmanBt.setBackgroundColor(context.getResources().getColor(R.color.greyDisable));
            easyBt.setEnabled(false);
            hardBt.setEnabled(false);
            hangmanBt.setEnabled(false);
	        rl.setAlpha(0.25f);
        }
		//Else set the different buttons to their colors and add up the scores
        else {
            int easyColor = 0;
            boolean quizzleIsOver = false;
            boolean hangmanIsOver = false;
	        rl.setAlpha(1.0f);

	        //Set up first game button (easy one)
            easyColor = context.getResources().getColor(R.color.colorEasy);
            quizzleIsOver =  round1.getIsFinished() ;

            //set up easy mode
            if( !quizzleIsOver) {
                // The level passed is 1 for easy, 3 for hard and 2 for hangman. playGame maps 1
                // and 3 to the quizzle themes.
                easyBt.setOnClickListener(v -> checkFairplayPolicyAcceptance(easyBt, position, CompetitionProgress.levelQuizzleEasy, TAG_QUIZZLE_EASY));
                easyBtHintTv.setText("");
            }

            //If round is already done or started, we use the saved color, display its state and count its score
            if(quizzleIsOver || round1.getInterrupted()) {
		        easyColor = context.getResources().getColor(R.color.colorEasySaved);
		        partialScore = round1.getScore();
                easyBtHintTv.setText((quizzleIsOver ? context.getString(R.string.finished) : context.getString(R.string.in_progress)));
            }
	        else
                if (indexScroll == -1)
                    indexScroll = position;
            // set color
			easyBt.setBackgroundColor(easyColor);

		    // set the second game button (hard one)
		    int hardColor = context.getResources().getColor(R.color.colorHard);
		    quizzleIsOver = round2.getIsFinished();
		    if( !quizzleIsOver) {
			    hardBtHintTv.setText("");
			    //set up hard mode
			    hardBt.setOnClickListener(v -> checkFairplayPolicyAcceptance(hardBt, position, CompetitionProgress.levelQuizzleHard, TAG_QUIZZLE_HARD));
		    }

		    //If round is already done or started, we use the saved color, display its state and count its score
		    if(quizzleIsOver || round2.getInterrupted()) {
			    hardColor = context.getResources().getColor(R.color.colorHardSaved);
			    partialScore += round2.getScore();
			    hardBtHintTv.setText((quizzleIsOver ? context.getString(R.string.finished) : context.getString(R.string.in_progress)));

		    }
		    else
			    if (indexScroll == -1)
				    indexScroll = position;
		    // set color
		    hardBt.setBackgroundColor(hardColor);

		    // set the set round 3 button (hangman game)
	    int hangmanColor = context.getResources().getColor(R.color.colorHangman);
	    hangmanIsOver = roundHangman.getIsFinished();
		    if( !hangmanIsOver) {
			    hangmanBt.setOnClickListener(v -> checkFairplayPolicyAcceptance(hangmanBt, position, CompetitionProgress.levelHangman, TAG_HANGMAN));
			    hangmanBtHintTv.setText("");
		    }

		    Log.d(TAG,"hangman round state = "+roundHangman.getRoundState());
		    Log.d(TAG,"hangman get interrupted = "+roundHangman.getInterrupted());
		    //If round is already done or started, we use the saved color, display its state and count its score
		    if(hangmanIsOver || roundHangman.getInterrupted()) {
			    hangmanColor = context.getResources().getColor(R.color.colorHangmanSaved);
			    partialScore += roundHangman.getScore();
			    hangmanBtHintTv.setText((hangmanIsOver ? context.getString(R.string.finished) : context.getString(R.string.in_progress)));
		    }
		    else
			    if (indexScroll == -1)
				    indexScroll = position;
		    //set color
		    hangmanBt.setBackgroundColor(hangmanColor);

        }
		// Display the total score of the round(s) or display : "..." if that round day has not score display
	    if(round1.getIsFinished() || round1.getInterrupted()||round2.getIsFinished() || round2.getInterrupted()||roundHangman.getIsFinished() || roundHangman.getInterrupted()){
		    gameScoreTv.setText(String.format("%s", partialScore));
	    }
	    else {
		    gameScoreTv.setText("...");
	    }
        return row;
    }

    int getIndexScroll() { return indexScroll; }


	/**
	 * Starts the game bound to the clicked button.
	 * A game that needs a connection is only started when online.
	 *
	 * @param view The Game Button the user clicks on
	 */
	private void playGame(View view, int level, int allPurposeInt) {

		// Verifying if the description tag is not null to set the game
		String description = (String) view.getTag();
		if (description != null) {

			Game.currentGame = Game.getGameByMnemo(description);
			if (Game.currentGame != null) {
				Game.currentGame.level = level;

				if (Game.currentGame.needsConnection && !Http.isOnline(this.context)) {
					Tools.showToastBackgroundWhite(context, context.getResources().getString(R.string.network_error));
				}
				else {

					//The HANGMAN mode doesn't have difficulty parameters so this one is set to "hangman" by default
					if(Game.currentGame == Game.QUIZZLE) {
						// Any other quizzle level leaves the theme string from the previous
						// quizzle launch in place.
						if(level == CompetitionProgress.levelQuizzleEasy) Game.currentGame.allPurposeDynamicStringParam = "photos";
						else if(level == CompetitionProgress.levelQuizzleHard) Game.currentGame.allPurposeDynamicStringParam = "paintings";
					}
					else if(Game.currentGame == Game.HANGMAN) {
						Game.currentGame.allPurposeDynamicStringParam = "hangman";
					}

					//AllPurposeParameter is the round index (0, 1, 2 for the first day, 3, 4, 5 for the day 2...)
					Game.currentGame.allPurposeParameter = allPurposeInt;
					Intent intent = null;
					try {
						intent = new Intent(context, Game.currentGame.getFirstActivity());
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					// This cast requires the adapter to be built with an Activity context.
					Activity activity = (Activity) context;
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.animation_right_to_left_appear, R.anim.animation_right_to_left_disappear);
				}
			}
		}
	}

	private SharedPreferences sharedPrefs;
	// currentDate that will be used to compute if the round button will be for now disabled in the list
	private Date currentDate;

	/**
	 * @param view View that points to the game concerned
	 * @param position row of the list (day of the competition)
	 * @param level game level
	 * @param numGame 0, 1, 2 -> quizzle, quizzle_hard, hangman
	 */

	private void checkFairplayPolicyAcceptance(final View view, int position, final int level, int numGame) {

		// Maps a day and a game to a flat round index. For example, day position 1 with the hard
		// quizzle gives 4. An unknown numGame falls back to index 0.
		int indexState = 0;
		if(numGame == TAG_QUIZZLE_EASY) {
			indexState = position * CompetitionProgress.numberOfRoundSet;
		}
		else if(numGame == TAG_QUIZZLE_HARD) {
			indexState = position * CompetitionProgress.numberOfRoundSet + 1;
		}else if(numGame == TAG_HANGMAN){
			indexState = position * CompetitionProgress.numberOfRoundSet + 2;
		}

		// The policy is accepted only once per install. After that the acceptance dialog is
		// skipped and only the per-round confirmation remains.
		if(!sharedPrefs.getBoolean(ConnectionConstants.PARAM_FAIRPLAY_POLICY_ACCEPTED, false)) {
			//Fairplay not accepted yet
			//Make fairplay be accepted
			final Dialog policyDialog = new Dialog(context, R.style.DialogFullscreen);
			policyDialog.setContentView(R.layout.dialog_fairplay_policy_layout);

			TextView linkTv = policyDialog.findViewById(R.id.fairplay_policy_link);
			linkTv.setMovementMethod(LinkMovementMethod.getInstance());

			Button confirmBt = policyDialog.findViewById(R.id.button_confirm);
			final int finalAllPurposeIntParam = indexState;

			confirmBt.setOnClickListener(v -> {
				CheckBox cb = policyDialog.findViewById(R.id.input_accept);
				if(cb.isChecked()) {
					policyDialog.dismiss();
					// The acceptance is saved before going on, so cancelling the next dialog does
					// not ask for the policy again.
					sharedPrefs.edit().putBoolean(ConnectionConstants.PARAM_FAIRPLAY_POLICY_ACCEPTED, true).apply();
					showFairplayDialog(view, level, finalAllPurposeIntParam);
				}
				else {
					Tools.showToastBackgroundWhite(context, context.getString(R.string.error_accept_fairplay_policy));
				}

			});
			Button cancelBt = policyDialog.findViewById(R.id.button_cancel);
			cancelBt.setOnClickListener(v -> policyDialog.dismiss());
			policyDialog.show();
		}
		else {
			showFairplayDialog(view, level, indexState);
		}
	}

	private void showFairplayDialog(final View view, int level, int allPurposeIntParam) {
		// Rounds already finished or interrupted start directly. Only a fresh round needs the
		// fair-play confirmation first.
		CompetitionProgress.Round round = this.rounds[allPurposeIntParam];
		if (round.getIsFinished() || round.getInterrupted()) {
			playGame(view, level, allPurposeIntParam);
		} else {
			final Dialog fairplayDialog = new Dialog(context, R.style.DialogFullscreen);
			fairplayDialog.setContentView(R.layout.dialog_fairplay_layout);

			Button confirmBt = fairplayDialog.findViewById(R.id.button_confirm);

			confirmBt.setOnClickListener(v -> {
				fairplayDialog.dismiss();
				playGame(view, level, allPurposeIntParam);
			});
			fairplayDialog.show();
		}
	}
}
