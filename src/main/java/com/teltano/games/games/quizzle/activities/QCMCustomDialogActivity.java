/*
 * Shows one multiple-choice question, picked from GameQuizzle.game by the "index" intent extra,
 * with four answer buttons, an optional explanation panel that has three text sizes, and optional
 * question audio. onCreate fills the views and wires every listener. Pressing an answer calls
 * buttonAnswerPressed, which calls changeStatusButton to colour the buttons, set the activity
 * result to the good- or wrong-answer code and play a sound, and then records the choice on the
 * challenge. After a 2-second delay the dialog either closes itself (difficult mode with a right
 * answer) or reveals the next button and, when an explanation exists, the explanation toggle.
 * Audio goes through a single MediaPlayer created in onCreate and released in onDestroy, and
 * isPlaying mirrors the play/pause icon.
 */
package com.teltano.games.games.quizzle.activities;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.ChallengeQuestion;
import com.teltano.games.games.quizzle.models.GameQuizzle;
import com.teltano.stimart.common.models.AppResourcesManager;
import com.teltano.stimart.utils.SoundsManager;
import com.teltano.stimart.utils.Tools;
import com.brimevel.tools.ui.ColorizableButton;

import java.io.IOException;

/**
 * This dialog box presents a challenge (question + 4 answer choices)
 */


public class QCMCustomDialogActivity extends Activity {

    /**
     * Questions longer than this many characters get the reduced question text size in onCreate.
     */
    public static final int MAX_QUESTION_LENGTH = 100;
    private static final String TAG = "QCMCustomDialogActivity";
    /**
     * Position (0 to 3) of the pressed answer button, read from its tag and compared with
     * answerIndex in changeStatusButton.
     */
    int answer =0;
    int answerIndex;
    Button[] listButtonAnswer;
    ColorizableButton buttonNext;
    Button buttonExplanation, buttonPlay;
    protected String expl;
    /**
     * While isExplanationUp is true, the next explanation-button click shows the explanation and
     * hides the answers, and each click flips it. isPlaying is set only by
     * changePlayerButtonToPause and changePlayerButtonToPlay.
     */
    protected boolean isExplanationUp = true, isPlaying;
    protected MediaPlayer mediaPlayer;
    private ChallengeQuestion currentChallenge;

    /**
     * Explanation text sizes, indexed by currentSize from 0 (small) to 2 (large).
     */
    private static final int[] textSize = {R.dimen.description_text_size_small,
            R.dimen.description_text_size_medium, R.dimen.description_text_size_large};

    /**
     * Starts at 0, and the zoom listeners keep it within 0..2 so textSize is never indexed out of
     * range.
     */
    int currentSize;

    private int nbPlayMusic = 0;

    /**
     * Initialisation of the dialog box
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_quizzle_qcm_dialog_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Falls back to challenge 0 when the extra is missing.
        int index = getIntent().getIntExtra("index", 0);
        System.out.println(" challenge index : "+ index);
        currentChallenge = GameQuizzle.game.getChallenge(index);

        if (currentChallenge == null)
        {
            Log.d(TAG, "Something went wrong");
        }
        else{
            Log.d(TAG, "It's ok ");
        }
        String question = currentChallenge.getQuestion();
        expl = currentChallenge.getExplanation();
        // Exactly four options are read, with getOption called for 0 to 3, matching the four
        // answer buttons.
        String[] options = new String[4];

        for(int i=0;i<options.length;i++) {
            options[i] = currentChallenge.getOption(i);
        }
        answerIndex = currentChallenge.getAnswerIndex();

        TextView tvQuestion = (TextView) findViewById( R.id.qcm_title) ;
        TextView tvExplanation = (TextView) findViewById( R.id.qcm_explication) ;
        tvQuestion.setText(question);
        tvExplanation.setText(expl);

        // For example, a 120-character question exceeds 100, so it is shrunk and centred
        // horizontally.
        if ( question.length() > MAX_QUESTION_LENGTH ) {
            // reduce size of text if it exceeds width of screen
            tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.reduced_question_text_size));
            tvQuestion.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        buttonNext = (ColorizableButton) findViewById(R.id.closeQCM);
        buttonExplanation = (Button) findViewById(R.id.getExplanation);
        // Lets a long explanation scroll inside its own TextView.
        tvExplanation.setMovementMethod(new ScrollingMovementMethod());

        // Closes the dialog, whose result was already set by changeStatusButton.
        buttonNext.setOnClickListener(v-> {
            buttonNext.setVisibility(View.GONE);
            finish();
        });

        ImageView zoom = (ImageView)findViewById(R.id.zoom);
        ImageView dezoom = (ImageView)findViewById(R.id.dezoom);

        zoom.setBackgroundResource(R.drawable.quizzle_zoom_in);
        dezoom.setBackgroundResource(R.drawable.quizzle_zoom_out);

        // Steps currentSize up by one and shows dezoom, since a smaller size now exists. At
        // currentSize 1, a click applies textSize[2] and hides zoom.
        zoom.setOnClickListener(v-> {
            if(currentSize < 2)
                tvExplanation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize[++currentSize]));
            dezoom.setVisibility(View.VISIBLE);
            if(currentSize == 2)
                zoom.setVisibility(View.INVISIBLE);
        });

        // Mirror of zoom: at currentSize 1, a click applies textSize[0] and hides dezoom.
        dezoom.setOnClickListener(v-> {
            if(currentSize > 0)
                tvExplanation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize[--currentSize]));
            zoom.setVisibility(View.VISIBLE);
            if(currentSize == 0)
                dezoom.setVisibility(View.INVISIBLE);
        });

        // Both stay hidden until the explanation panel is shown.
        zoom.setVisibility(View.GONE);
        dezoom.setVisibility(View.GONE);

        // If any one option is longer than 30 characters, all four buttons get the reduced size so
        // they stay uniform.
        boolean reduceSize = false;
        if((options[0].length() > 30) || (options[1].length() > 30) || (options[2].length() > 30) || options[3].length() > 30)
            reduceSize = true;

        int[] id =  {R.id.buttonAnswer1 , R.id.buttonAnswer2, R.id.buttonAnswer3, R.id.buttonAnswer4 };
        listButtonAnswer = new Button[4];

        // Initialization of the different answer buttons
        for (int i=0; i< listButtonAnswer.length; i++){
            listButtonAnswer[i] = (Button) findViewById( id[i]) ;

            if ( reduceSize ) {
                listButtonAnswer[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension( R.dimen.reduced_answer_text_size));
            }

            listButtonAnswer[i].setText(options[i]);
            // The tag holds the button position, which buttonAnswerPressed turns into the chosen
            // option index, so it must follow the order of options[].
            listButtonAnswer[i].setTag(i);
            listButtonAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonAnswerPressed(view);
                }
            });
        }

        // Toggles between the answers and the explanation. clearAnimation removes the scale
        // animation started in changeStatusButton before the buttons are hidden.
        buttonExplanation.setOnClickListener((v)-> {
            if (isExplanationUp){
                for(int i=0; i<listButtonAnswer.length; i++) {
                    listButtonAnswer[i].clearAnimation();
                    listButtonAnswer[i].setVisibility(View.INVISIBLE);
                }
                tvExplanation.setVisibility(View.VISIBLE);
                buttonExplanation.setText(R.string.answers);
                isExplanationUp = !isExplanationUp;
                zoom.setVisibility(View.VISIBLE);
                dezoom.setVisibility(View.VISIBLE);
            }
            else {
                tvExplanation.setVisibility(View.INVISIBLE);
                for(int i=0 ; i<listButtonAnswer.length ; i++)
                {
                    listButtonAnswer[i].setVisibility(View.VISIBLE);
                }
                isExplanationUp = !isExplanationUp;
                buttonExplanation.setText(R.string.explication_string);
                zoom.setVisibility(View.GONE);
                dezoom.setVisibility(View.GONE);
            }
        });

        // The player button may be absent from the layout, in which case no audio is set up and
        // initSounds is not called. Audio starts only when the challenge names a file that exists;
        // the button then shows the pause icon and playback begins at once.
        buttonPlay = (Button) findViewById(R.id.imagePlayer);
        if (buttonPlay != null) {
            if (currentChallenge.getAudioFileName() != null && Tools.fileExists( AppResourcesManager.TYPE_QUESTIONS_AUDIOS, currentChallenge.getAudioFileName())) {
                mediaPlayer = new MediaPlayer();
                buttonPlay.setVisibility(View.VISIBLE);
                buttonPlay.setOnClickListener(new PlayButtonListener());
                buttonPlay.setBackgroundResource(R.drawable.quizzle_button_pause);
                // Full path is the questions-audio directory followed by the file name.
                playMusic(AppResourcesManager.getAppResourcesManager().getPathQuestionsAudios() + currentChallenge.getAudioFileName());
            } else {
                buttonPlay.setVisibility(View.GONE);
            }
            initSounds();
        }


    }

    /**
     * Recovers the user response and updates the Challenge
     * @param view the answer button that was pressed
     */
    public void buttonAnswerPressed(View view) {
        Log.i(TAG, "buttonConfirmPressed()");
        // Outside online mode, the challenge is marked as opened on the game model before the
        // result is shown.
        if ( !Game.currentGame.onlineMode ) {
            GameQuizzle.game.setOpenedChallenges(currentChallenge);
        }

        // Inform user of correctness of answer, color background of buttons
        answer = (int) view.getTag();
        changeStatusButton();

        Log.d("TAG", "setChosenAnswer to "+answer+" for question "+currentChallenge.getServerId());
        // Stored on the challenge after the buttons and the activity result have been updated.
        currentChallenge.setChosenAnswer(answer);
    }

    /**
     * Updates the view of the result for the closing of the dialog box
     */
    public void changeStatusButton() {

        // The audio button is hidden once an answer is given.
        if(buttonPlay != null) {
            buttonPlay.setVisibility(View.GONE);
        }

        // change color of the chosen answer
        if ( answer == answerIndex ) {
            listButtonAnswer[answer].setBackgroundColor(getResources().getColor( R.color.buttons_right));
            // QuizzleGameActivity reads this code in onActivityResult.
            setResult(QuizzleGameActivity.RESULT_CODE_GOOD_ANSWER);
            playSoundForCorrectAnswer();
        }
        else {
            listButtonAnswer[answerIndex].setBackgroundColor(getResources().getColor( R.color.buttons_right));
            listButtonAnswer[answer].setBackgroundColor(getResources().getColor( R.color.buttons_wrong));
            setResult(QuizzleGameActivity.RESULT_CODE_WRONG_ANSWER);
            playSoundForWrongAnswer();
        }

        // desactivate buttons
        for(int i=0; i<listButtonAnswer.length; i++) {
            listButtonAnswer[i].setEnabled( false );
        }

        Animation animation= AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        listButtonAnswer[answer].startAnimation(animation);
        // The Runnable runs 2000 ms later, so the chosen button's scale animation and colours stay
        // on screen first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // if difficult mode,  close dialog box and go to next challenge
                if (  com.brimevel.tools.Tools.isResourceTrue( QCMCustomDialogActivity.this, R.string.quizzle_difficult ) && answer == answerIndex ){
                    finish();
                }
                else {
                    // show explanation if exists
                    if ( expl == null || expl.isEmpty() ) {
                        buttonNext.setVisibility(View.VISIBLE);
                    } else {
                        buttonNext.setVisibility(View.VISIBLE);
                        buttonExplanation.setVisibility(View.VISIBLE);
                    }

                }
            }
        }, 2000);
    }

    /**
     * Play or pauses the music in real time
     */
    public void changePlayerState() {
        if (isPlaying) {
            changePlayerButtonToPlay();

            // pause music
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } else {
            changePlayerButtonToPause();

            // play music
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    }

    public void changePlayerButtonToPause() {
        buttonPlay.setBackgroundResource(R.drawable.quizzle_button_pause);
        isPlaying = true;
    }

    public void changePlayerButtonToPlay() {
        buttonPlay.setBackgroundResource(R.drawable.quizzle_button_play);
        isPlaying = false;
    }


    /**
     * Routes play-button clicks to changePlayerState.
     */
    class PlayButtonListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            changePlayerState();
        }
    }

    /**
     * Plays the audio file of the question
     * @param fileName path of the audio file
     */
    public void playMusic( String fileName ) {
        // Sets the pause icon before loading, and the completion listener swaps back to the play
        // icon when the track ends. With no player, only the icon changes.
        if (fileName != null) {
            Log.d("fileName Music", fileName);

            changePlayerButtonToPause();

            try {
                if (mediaPlayer != null) {
                    // reset returns the player to the idle state, so setDataSource is allowed even
                    // if the player was used before, and prepare loads the file synchronously
                    // before start.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(fileName);
                    mediaPlayer.prepare();

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            changePlayerButtonToPlay();
                        }
                    });
                    mediaPlayer.start();

                }
            } catch (IllegalArgumentException f) {
                f.printStackTrace();
            } catch (SecurityException g) {
                g.printStackTrace();
            } catch (IOException h) {
                h.printStackTrace();
                // Nothing plays, so the button shows play again.
                changePlayerButtonToPlay();
            }
        }
    }

    /**
     * Stops the music and releases the media player
     */
    public void stopMusicPlay() {
        // release already run mediaPlayer
        Log.d(TAG, "stopMusicPlay()");

        // Nulled after release so later changePlayerState calls skip the player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * When the activity is destroyed, the music stops
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        stopMusicPlay();

        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
    }

    // Allows to play a sound in case of correct answer
    protected void playSoundForCorrectAnswer() {
        Log.d(TAG, "Games Lib : playSoundForCorrectAnswer");
         SoundsManager.getInstance().playSoundForCorrectAnswer();
    }

    // Allows to play a sound in case of wrong answer

    protected void playSoundForWrongAnswer() {
        Log.d(TAG, "Games Lib : playSoundForWrongAnswer");
        SoundsManager.getInstance().playSoundForWrongAnswer();
    }

    /**
     * Empty hook, called from onCreate when the player button exists; subclasses can override it.
     */
    protected void initSounds()
    {

    }
}
