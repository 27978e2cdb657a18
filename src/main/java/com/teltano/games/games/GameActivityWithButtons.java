package com.teltano.games.games;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.stimart.utils.SoundsManager;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ColorizableButton;

import java.lang.reflect.Array;
import java.util.Objects;

/**
 * Utilisation d'une liste de QCM
 * Le joueur doit choisir la réponse parmi les options.
 */
public abstract class GameActivityWithButtons extends GameActivity implements View.OnClickListener {

    private static String TAG = "GameActivityWithButtons";
    public TextView title;
    protected int delayNewQuestion;
    protected boolean isGameAnimal = false;

    protected int nbButtons;
    protected int nbPlayers = 1;
    protected ColorizableButton buttonPrevious, buttonNext;
    protected ImageView backgroundImage;

    protected Button[][] buttonOptionsPlayer;
    protected ImageView[][] ivOptionsPlayer;
    /**
     * Field initialisers run in declaration order, so nbPlayers is 1 here and this array has
     * length 1. Changing nbPlayers later does not resize it.
     */
    protected Button[] btnCorrectAnswerPlayer = new Button[nbPlayers];

    // QCM
    protected Challenge[] challenges = new ChallengeQuestion[nbPlayers];
    protected ChallengeProvider challengeProvider;
    protected ChallengeGame currentChallengeGame;
    /**
     * One entry per question: the chosen button index (0 to 3), or -1 when the question was
     * skipped with Next.
     */
    protected int[] responses;

    protected int nbQuestions; // les questions possibles
    /**
     * Between events, indexCurrentPosition is at most indexCurrentChallenge. Positions below
     * indexCurrentChallenge are shown read-only.
     */
    protected int indexCurrentPosition; // la question affichée, commence à 0
    protected int indexCurrentChallenge; // la question en cours, pas encore répondue
    protected boolean isDifficult = false;
    protected boolean isButtonsEnabled;

    protected final android.os.Handler uiThreadHander = new android.os.Handler();
    protected boolean chronoOn;
    protected ProgressDialog progressDialog;

    protected int height, width;


    /**
     * couleur et taille du texte des boutons
     */
    protected int buttonTextDefaultColor;

    protected float buttonTextSize;               // taille en cours
    protected float buttonTextLarge;              // large
    protected float buttonTextSmall;              // small

    // background des boutons
    protected int buttonDefaultDrawable;

    protected int answerWidth; // largeur d'un bouton question/réponse, calculée en px
    protected int answerHeight; // hauteur d'un bouton question/réponse, calculée en px
    /**
     * These margins are percentages: left margins of the screen width, top margins of the screen
     * height.
     */
    protected int buttonMarginLeft1; //La position du bouton 1
    protected int buttonMarginTop1;
    protected int buttonMarginLeft2; // le bouton 2
    protected int buttonMarginTop2;

    // pour les buttonsNavigation a minima
    protected int buttonPreviousDrawableId;
    protected int buttonNextDrawableId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When the superclass sets doFinish, no layout, button or data setup happens.
        if (doFinish) {
            return;
        }

        this.delayNewQuestion = getResources().getInteger(R.integer.duration_delay_new_question);

        // set content view:
        setContentViewWithLayout();

        // Set title:
        title = findViewById(R.id.gameTitle);
        // Objects.equals tolerates a null mode. This must be set before initializeGameButtons,
        // which creates the image views only in animal mode.
        if (Objects.equals(Game.currentGame.mode, "animal")) {
            this.isGameAnimal = true;
        }

        initialize();

        initializeGameButtons();

        // On charge les challenges :
        // Pendant le téléchargement des challenges, on affiche une popup
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Chargement en cours");
        progressDialog.show();

        loadData();

        // Must stay after loadData(): that method sets nbQuestions before starting its thread, and
        // this array is sized from it. Placed earlier, nbQuestions is still 0 and the array is
        // empty.
        responses = new int[nbQuestions];
    }

    /**
     * Set content view
     */
    protected abstract void setContentViewWithLayout();


    /**
     * Set the background image, or the background color if there is no image
     */
    @SuppressWarnings("deprecation")
    protected void setBackground(int backgroundImageId) {
        RelativeLayout root = findViewById(R.id.root);

        // set the background:
        if (backgroundImageId > 0) {
            this.imageLoader.loadNinePatchBackground(backgroundImageId, root);
        } else {
            root.setBackgroundColor(
                    getResources().getColor(Game.currentGame.colorGameBackgroundLightId)
            );
        }
    }

    /**
     * Chargement des données
     */
    protected void loadData() {
        nbQuestions = ChallengeGame.standardChallengeLength;
        // The provider call runs off the UI thread. Every view change goes back through
        // runOnUiThread. challengeProvider is not assigned in this class and must be non-null by
        // the time loadData runs.
        new Thread() {
            @Override
            public void run() {
                ChallengeQuestion[] loadedChallenges;

                loadedChallenges = challengeProvider.getChallenges(
                        Game.currentGame.level,
                        ChallengeGame.standardChallengeLength,
                        isDifficult);

                // If no challenges come back, the activity closes after a toast. The dialog is
                // dismissed on both paths, because it cannot be cancelled by the user.
                if (loadedChallenges == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tools.showToastBackgroundWhite(
                                    getApplicationContext(),
                                    getString(R.string.passynchro_res)
                            );
                            progressDialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    for (ChallengeQuestion challenge : loadedChallenges) {
                        Log.d(TAG, "challenges : " + challenge.toStringWithOptions());
                    }
                    currentChallengeGame.setChallenges(loadedChallenges);

                    // et on passe au premier challenge :
                    indexCurrentPosition = currentChallengeGame.getRoundPlayer(0);
                    // The displayed position and the unanswered frontier start out equal. These
                    // fields are written on the worker thread and read in the posted runnable.
                    indexCurrentChallenge = indexCurrentPosition;
                    challenges[0] = currentChallengeGame.getNextChallenge(0);
                    Log.d(TAG, "challenge loaded : " + challenges[0].toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChallenge(challenges[0], indexCurrentPosition);
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Pour initialiser le score et le jeu de challenges :
     */
    @Override
    protected void initialize() {
        Log.d("GameActivityWithButtons", "initialize");

        this.gameScore.setScore3(0);
        this.chronoOn = true;

        // Creation du nouveau jeu
        currentChallengeGame = new ChallengeGame(nbPlayers);
        currentChallengeGame.setStyleDeJeu(ChallengeGame.STYLE_SAME_QUESTION);
        // The round count matches the length used both to load the challenges and to size
        // responses.
        currentChallengeGame.setNumRounds(ChallengeGame.standardChallengeLength);
    }

// SET LES BOUTONS /////////////////////////////////////////////////////////////////////

    /**
     * Charge les tailles de police des boutons de réponse
     */
    protected void setButtonTextSize() {
        buttonTextLarge = this.getResources().getDimension(R.dimen.text_size_answer_large);
        buttonTextSmall = this.getResources().getDimension(R.dimen.text_size_answer_small);
    }

    public void initializeGameButtons() {
        // Permet le remplacement du background de base des boutons
        int[] buttonsReponsesId;

        buttonDefaultDrawable = R.drawable.background_button_option;
        // Couleur par défaut du texte des buttonsResponse
        buttonTextDefaultColor = this.getResources().getColor(R.color.black);

        // Taille du texte des boutons de réponse ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        setButtonTextSize();
        int[] buttonsReponsesIdClassic = {R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4};
        buttonsReponsesId = buttonsReponsesIdClassic;
        nbButtons = 4;
        Log.d(TAG, "nbButtons = " + nbButtons);
        buttonOptionsPlayer = new Button[nbPlayers][nbButtons];
        for (int i = 0; i < nbButtons; i++) {
            // Every id in buttonsReponsesId must exist in the layout, otherwise getTag() here
            // throws.
            Log.d(TAG, "Looping to set button at index " + i + " ; found tag " + findViewById(buttonsReponsesId[i]).getTag());
            buttonOptionsPlayer[0][i] = findViewById(buttonsReponsesId[i]);
            buttonOptionsPlayer[0][i].setOnClickListener(this);
            // With one player the XML tag is replaced by the index. Otherwise the layout tag is
            // kept and read by getButtonTag.
            if (Game.nbPlayer == 1) {
                Log.d(TAG, "Should not go here");
                buttonOptionsPlayer[0][i].setTag(i);
            }
        }

        //Mode d'utilisation standard avec un joueur :
        if (Game.nbPlayer < 2) {
            Log.d(TAG, "Should not go here either");
            try {
                NavigationButtonListener listener = new NavigationButtonListener();
                buttonPrevious = findViewById(R.id.buttonPrevious);
                buttonPrevious.setNormalColor(getResources().getColor(Game.currentGame.colorGameBackgroundDarkId));
                buttonPrevious.refreshPressedColor();
                buttonPrevious.setOnClickListener(listener);
                buttonPrevious.configurePreviousButton();
                // The first question is at position 0, so there is nothing to go back to.
                enableButtonPrevious(false);
                buttonNext = findViewById(R.id.buttonNext);
                buttonNext.setOnClickListener(listener);
                buttonNext.setNormalColor(getResources().getColor(Game.currentGame.colorGameBackgroundDarkId));
                buttonNext.refreshPressedColor();
                buttonNext.configureNextButton();
                enableButtonNext(true);
            } catch (Exception e) {
            }
        }
        // SoundsManager plays its own answer sounds, so the system click sound is turned off.
        // buttonOptionsPlayer must already be filled.
        setSystemSoundEffectDisabledPlayer(0);
        // Configuration des boutons :

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;

        // Needs width and height from the metrics above, and buttonTextLarge/Small from
        // setButtonTextSize.
        this.setButtonParameters();
        // Les boutons sont des Button
        // hauteur et largeur en valeur absolue

        int positionLeftB1 = this.width * buttonMarginLeft1 / 100;
        int positionTopB1 = this.height * buttonMarginTop1 / 100;
        int positionLeftB2 = this.width * buttonMarginLeft2 / 100;
        int positionTopB2 = this.height * buttonMarginTop2 / 100;
        // cas où il y a des images
        if (this.isGameAnimal) {
            this.ivOptionsPlayer = new ImageView[nbPlayers][nbButtons];
            // Must run after setButtonParameters, since it reads answerWidth and answerHeight.
            positionImageViews(positionLeftB1, positionTopB1, positionLeftB2, positionTopB2);
        }
        this.positionButtons();

        for (int i = 0; i < nbButtons; i++) {
            setButtonAppearance(buttonOptionsPlayer[0][i], buttonTextSize);
        }

    }

    public void setSystemSoundEffectDisabledPlayer(int player) {
        for (int i = 0; i < nbButtons; i++) {
            buttonOptionsPlayer[player][i].setSoundEffectsEnabled(false);
        }
    }

    /**
     * Set button parameters (size, margin)
     */
    protected void setButtonParameters() {
        if (getResources().getString(R.string.app_sub_name).equals("EHPAD")
                || getResources().getString(R.string.app_sub_name).equals("COCO_1")) {
            if (Game.currentGame.hasLargeButtons) {
                // Taille des boutons de réponse ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                answerWidth = this.width * 40 / 100;
                // A wide screen uses a fixed 25% of the height. Example: 1920x1080 gives a ratio
                // of 1.78 and a height of 270 px. At 1280x800 (ratio 1.6) the width is 512 and the
                // height is (int)(0.391*512) = 200.
                if ((float) this.width / (float) this.height > 1.7) {
                    answerHeight = this.height * 25 / 100;
                } else {
                    answerHeight = (int) (0.391 * answerWidth);
                }
                // Positions des 4 boutons

                this.buttonMarginTop1 = 22;//en % de la hauteur
                this.buttonMarginTop2 = 52;
                this.buttonMarginLeft1 = 7;
                this.buttonMarginLeft2 = 53;
                buttonTextSize = buttonTextLarge;
            } else {
                // Taille des boutons de réponse ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                answerWidth = this.width * 31 / 100;
                // Example: a width of 1280 gives answerWidth 1280*31/100 = 396 and answerHeight
                // (int)(0.302*396) = 119.
                answerHeight = (int) (0.302 * answerWidth);

                // Positions des 4 boutons
                this.buttonMarginTop1 = 28;//en % de la hauteur
                this.buttonMarginTop2 = 48;
                this.buttonMarginLeft1 = 13;
                this.buttonMarginLeft2 = 56;

                buttonTextSize = buttonTextSmall;
            }
        } else {
            // Taille des boutons de réponse ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            answerWidth = this.width * 31 / 100;
            answerHeight = (int) (0.302 * answerWidth);

            // Positions des 4 boutons
            this.buttonMarginTop1 = 28;//en % de la hauteur
            this.buttonMarginTop2 = 48;
            this.buttonMarginLeft1 = 13;
            this.buttonMarginLeft2 = 56;

            buttonTextSize = buttonTextSmall;
        }
    }

    /**
     * Positionne les boutons
     */

    public void positionButtons() {
        // Multiplying before dividing keeps integer precision. Example: width 1280 with margin 13
        // gives 166 px, and margin 56 gives 716 px.
        int positionLeftB1 = this.width * buttonMarginLeft1 / 100;
        int positionTopB1 = this.height * buttonMarginTop1 / 100;
        int positionLeftB2 = this.width * buttonMarginLeft2 / 100;
        int positionTopB2 = this.height * buttonMarginTop2 / 100;
        // Indices form a 2x2 grid: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
        this.setPositionButton(0, positionLeftB1, positionTopB1);
        this.setPositionButton(1, positionLeftB2, positionTopB1);
        this.setPositionButton(2, positionLeftB1, positionTopB2);
        this.setPositionButton(3, positionLeftB2, positionTopB2);
    }

    /**
     * Creates and positions 4 images on possible responses
     * @param pl1 horizontal position of left buttons
     * @param pt1 vertical position of top buttons
     * @param pl2 horizontal position of right buttons
     * @param pt2 vertical position of bottom buttons
     */
    public void positionImageViews(int pl1, int pt1, int pl2, int pt2) {
        RelativeLayout root = findViewById(R.id.root);
        int h = answerHeight/2;

        this.ivOptionsPlayer[0][0] = this.createImageView(root, pl1, pt1, h);
        this.ivOptionsPlayer[0][1] = this.createImageView(root, pl2, pt1, h);
        this.ivOptionsPlayer[0][2] = this.createImageView(root, pl1, pt2, h);
        this.ivOptionsPlayer[0][3] = this.createImageView(root, pl2, pt2, h);
    }

    /**
     * Définit l'apparence du bouton
     */
    public void setButtonAppearance(Button butt, float textSize) {

        Log.d(TAG, "setButtonAppearance ; Button tag = " + butt.getTag());
        butt.setBackgroundResource(buttonDefaultDrawable);
        // getDimension already returns pixels, so the size is applied as PX. Using SP here would
        // scale it a second time.
        butt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        butt.setTypeface(null, Typeface.BOLD);
        // Visibility and enabled state are both reset, undoing what gameIsOver and
        // enableButtonsPlayer may have set.
        butt.setVisibility(View.VISIBLE);
        butt.setEnabled(true);
        butt.bringToFront();

    }

    /**
     * Active ou non les boutons d'un joueur :
     * @param player : le joueur
     * @param activate : activer ou non
     */
    public void enableButtonsPlayer(int player, boolean activate) {

        for (int i = 0; i < nbButtons; i++) {
            buttonOptionsPlayer[player][i].setEnabled(activate);
        }
        // Only player 0's state is tracked. showChallenge reads it to skip redundant enabling or
        // disabling.
        if (player == 0) {
            isButtonsEnabled = activate;
        }

    }
    public void enableButtonPrevious(boolean activate) {
        buttonPrevious.setEnabled(activate);
    }

    public void enableButtonNext(boolean activate) {
        buttonNext.setEnabled(activate);
    }

    /**
     * Modifie le texte et la couleur des réponses
     *
     * @param challenge : la question à afficher
     * @param indexPosition : la position de la question dans le jeu
     */
    @SuppressLint("ResourceType")
    protected void showChallenge(Challenge challenge, int indexPosition) {
        Log.i("GameActivityWithButtons", "showChallenge() :" + indexPosition);
        ChallengeQuestion challengeQuestion = (ChallengeQuestion) challenge;

        for (int i = 0; i < nbButtons; i++) {
            buttonOptionsPlayer[0][i].setText(challengeQuestion.getOption(i));
            Log.i("GameActivityWithButtons","animal_text :"+ challengeQuestion.getOption(i));
            // On reset les couleurs et le drawable
            buttonOptionsPlayer[0][i].setBackgroundResource(buttonDefaultDrawable);
            buttonOptionsPlayer[0][i].setTextColor(getResources().getColor(R.color.black));
            if (isGameAnimal){
                int imageAnimal = getIdImage(challengeQuestion, i);
                ivOptionsPlayer[0][i].setImageResource(imageAnimal);
            }
        }
        // Il y a du travail si la question est déjà répondue
        if (indexPosition < indexCurrentChallenge) {
            if (isButtonsEnabled) {
                enableButtonsPlayer(0, false);
            }
            // S'il a sauté un réponse, la réponse, c'était -1. Il ne faut pas le mettre en vert mais en jaune
            if (responses[indexPosition] == -1) {
                // The -1 skip marker is handled in this branch, so it is never used as a button
                // index below.
                buttonOptionsPlayer[0][challengeQuestion.getAnswerIndex()].setBackgroundResource(R.drawable.button_yellow);
            } else {
                buttonOptionsPlayer[0][challengeQuestion.getAnswerIndex()].setBackgroundResource(R.drawable.button_right);
                buttonOptionsPlayer[0][challengeQuestion.getAnswerIndex()].setTextColor(getResources().getColor(R.color.white));
                // The player's own wrong choice is marked only when it differs from the correct
                // one.
                if (responses[indexPosition] != challengeQuestion.getAnswerIndex()) {
                    buttonOptionsPlayer[0][responses[indexPosition]].setBackgroundResource(R.drawable.button_wrong);
                    buttonOptionsPlayer[0][responses[indexPosition]].setTextColor(getResources().getColor(R.color.white));
                }
            }
        } else {
            // Là où on était, ou devant, on réactive
            if (!isButtonsEnabled) {
                enableButtonsPlayer(0, true);
            }
        }

    }

    /**
     * Modifie le texte et la couleur des réponses liées à la question en cours du joueur
     */
    protected void setButtonsWithCurrentChallengePlayer(int playerIndex){
        Log.d(TAG, "setButtonsWithCurrentChallengePlayer");
        //Modification des réponses
        for (int i = 0; i < nbButtons; i++) {
            buttonOptionsPlayer[playerIndex][i].setText(((ChallengeQuestion)challenges[playerIndex]).getOption(i));
            // On reset les couleurs et le drawable
            buttonOptionsPlayer[playerIndex][i].setBackgroundResource(buttonDefaultDrawable);
            buttonOptionsPlayer[playerIndex][i].setTextColor(buttonTextDefaultColor);
        }

        //On active les boutons réponses
        enableButtonsPlayer(playerIndex, true);
    }

    /**
     * Retourne vrai si la réponse était correcte
     * @param player le joueur
     * @param indexResponse l'index du bouton choisi
     * @return vrai si la réponse est correcte
     */
    protected boolean checkAnswer(int player, int indexResponse) {
        ChallengeQuestion challenge = (ChallengeQuestion) challenges[player];
        // Player 1's buttons carry indices offset by 4, so they are brought back into the range 0
        // to 3.
        if (player == 1){
            indexResponse -= 4;
        }
        boolean isAnswerCorrect = challenge.isValid(indexResponse);

        //SOIT c'est juste, je mets 1 points aux bonnes réponses, et dans ce cas je passe à la suite
        if (isAnswerCorrect) {
            // on incrémente les scores :
            currentChallengeGame.incrementNbRightAnswers(player);
            nbRightAnswers++;
            return true;
        }
        //SOIT c'est faux, et dans ce cas je retourne la bonne réponse
        currentChallengeGame.incrementNbWrongAnswers(player);
        nbWrongAnswers++;
        // On a wrong answer the correct button is remembered so the caller can highlight it. On a
        // right answer the caller stores the clicked button itself.
        btnCorrectAnswerPlayer[player] = buttonOptionsPlayer[player][challenge.getAnswerIndex()];

        return false;
    }

    // en plus flexible --> donne la possibilité de choisir le button
    protected boolean checkAnswer(int player, String answer) {
        // A null answer returns false without counting as right or wrong.
        if (answer == null) {
            return false;
        }
        ChallengeQuestion challenge = (ChallengeQuestion) challenges[player];
        String correctAnswer = challenge.getAnswer();

        //SOIT c'est juste, je mets 1 points aux bonnes réponses, et dans ce cas je change l'affichage et je passe à la suite
        if (answer.equalsIgnoreCase(correctAnswer)) {
            // on incrémente les scores :
            nbRightAnswers++;
            currentChallengeGame.incrementNbRightAnswers(player);
            return true;

            //SOIT c'est faux, et dans ce cas je retourne la bonne réponse
        } else {
            nbWrongAnswers++;
            currentChallengeGame.incrementNbWrongAnswers(player);
            // Reset first so the button from an earlier question is not reused. It stays null if
            // no button text matches exactly.
            btnCorrectAnswerPlayer[player] = null;

            for (int i = 0; i < nbButtons; i++) {
                if (correctAnswer.equals(String.valueOf(buttonOptionsPlayer[player][i].getText()))) {
                    btnCorrectAnswerPlayer[player] = buttonOptionsPlayer[player][i];
                    break;
                }
            }

            return false;
        }
    }

    /**
     * Gestionnaire clic sur les boutons
     *
     * @param v : la vue
     */
    @Override
    public void onClick(View v) {
        // Everything is disabled at once so a second tap or a navigation press cannot act during
        // the delay before the next question. showChallenge and gameNextStep enable them again.
        enableButtonsPlayer(0, false);
        if (buttonNext != null) {
            enableButtonNext(false);
        }
        if (buttonPrevious != null) {
            enableButtonPrevious(false);
        }
        if (v != null) {
            // l'index de la réponse choisie
            int indexResponse = this.getButtonTag(v);
            // On a accompagné un entier comme tag dans le xml, pour ne pas avoir à tester pour chaque bouton
            if (Game.nbPlayer == 1) {
                // Stores the chosen button index so showChallenge can colour this question when it
                // is reviewed later.
                responses[indexCurrentChallenge] = indexResponse;
            }
            Button btnAnswer = (Button) v;
            Log.e("indexResponse", indexResponse + "");
            String answer = String.valueOf(btnAnswer.getText());

            //SOIT c'est juste, je mets 1 points aux bonnes réponses, et dans ce cas je change l'affichage et je passe à la suite
            if (checkAnswer(0, indexResponse)) {
                SoundsManager.getInstance().playSoundForCorrectAnswer();
                btnCorrectAnswerPlayer[0] = btnAnswer;

            } else { // SOIT c'est faux ...
                SoundsManager.getInstance().playSoundForWrongAnswer();
                // Change le fond du bouton mauvaise réponse
                btnAnswer.setBackgroundResource(R.drawable.button_wrong);
                btnAnswer.setTextColor(getResources().getColor(R.color.white));
            }

            // This is never null here: it holds either the clicked button or the button at the
            // answer index set by checkAnswer.
            btnCorrectAnswerPlayer[0].setBackgroundResource(R.drawable.button_right);
            btnCorrectAnswerPlayer[0].setTextColor(getResources().getColor(R.color.white));
            Log.d("Challenge", "update buzzers color");

            Log.d(TAG, "onClick: call addAnswer for player 0");
            // The game receives the button text, not its index.
            currentChallengeGame.addAnswer(0, answer);
            if (currentChallengeGame.isGameOver(0) && currentChallengeGame.isGameOver(1)) {
                if (buttonNext != null) {
                    enableButtonNext(false);
                }
                Log.d(TAG, "onClick: call gameIsOver");
                gameIsOver();
            } else {
                Log.d(TAG, "onClick: start delay before call gameNextStep");
                // The Handler is created on the UI thread inside onClick, so gameNextStep runs
                // there after delayNewQuestion milliseconds. This leaves the colours visible for
                // that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: call gameNextStep");
                        gameNextStep(0);
                    }
                }, this.delayNewQuestion);
            }
        }
    }

    protected int getButtonTag(View v) {
        Log.e("v.getTag()", v.getTag() + "");
        // String tags come from the layout XML and Integer tags from setTag(i). Any other tag, or
        // a non-numeric string, makes this throw.
        if (v.getTag() instanceof String) {
            return Integer.parseInt((String) v.getTag());
        } else
            return (int) v.getTag();
    }

    /**
     * Prochain challenge
     */
    protected void gameNextStep(int player) {
        Log.d(TAG, "gameNextStep player " + player);
        //on réactive le bouton Next et Previous, s'ils existent
        if (buttonPrevious != null) {
            enableButtonPrevious(true);
        }
        if (buttonNext != null) {
            enableButtonNext(true);
        }
        // The position and frontier are both reset to the game's round, so the view returns to the
        // new current question.
        indexCurrentPosition = currentChallengeGame.getRoundPlayer(player);
        indexCurrentChallenge = indexCurrentPosition;
        challenges[player] = currentChallengeGame.getNextChallenge(player);
        showChallenge(challenges[player], indexCurrentPosition);
    }

    /**
     * Cache les boutons et appelle showDialogsAndSendResult()
     */
    public void gameIsOver() {
        Log.d(TAG, "gameIsOver");
        // Cacher les boutons

        for (int i = 0; i < nbButtons; i++) {
            buttonOptionsPlayer[0][i].setVisibility(View.INVISIBLE);
            // ivOptionsPlayer exists only in animal mode.
            if (ivOptionsPlayer != null && ivOptionsPlayer[0][i] != null){
                ivOptionsPlayer[0][i].setVisibility(View.INVISIBLE);
            }
        }
        this.showDialogsAndSendResult(DIALOG_PLAY_AGAIN);
    }

    /**
     * Appelée lors de la destruction de l'activité
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Positionne un bouton
     * @param buttonPosition la position des boutons de réponse affichés de gauche à droite et de haut en bas
     * @param pl la position horizontale du bouton
     * @param pt la position verticale du bouton
     */
    public void setPositionButton(int buttonPosition, int pl, int pt){
        RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(answerWidth, answerHeight);
        parameters.topMargin = pt;
        parameters.leftMargin = pl;
        buttonOptionsPlayer[0][buttonPosition].setLayoutParams(parameters);;
    }


    public ImageView createImageView(RelativeLayout root, int pl, int pt, int h){
        // The image is a square of side h = answerHeight/2. Offsetting the top by h/2 centres it
        // vertically in the button. The left offset answerWidth - h*10/9 aligns it to the button's
        // right edge with a gap of h/9. Example: answerHeight 200, answerWidth 512 gives h 100, a
        // top offset of 50 and a left offset of 401.
        RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(h , h);
        parameters.topMargin = pt + h/2;
        parameters.leftMargin = pl + answerWidth - h*10/9;
        ImageView idimage = new ImageView(this);
        idimage.setLayoutParams(parameters);
        // C'est ici que je l'ajoute
        root.addView(idimage);
        // The elevation is given in pixels. It draws the image above sibling views with lower
        // elevation.
        ViewCompat.setElevation(idimage, 10);
        return idimage;
    }

    /***
     * Resolves the image resource to show on an answer button
     * @param challengeQuestion the active challenge
     * @param indexPosition the index of the button
     * @return the id of the image resource
     */
    public int getIdImage(ChallengeQuestion challengeQuestion, int indexPosition){

        return 0;
    }

    /**
     * Listener for ColorizableButtons
     */
    class NavigationButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.buttonPrevious) {
                // Previous is enabled only when the position is above 0, so the index never goes
                // negative.
                indexCurrentPosition--;
                if (indexCurrentPosition == 0) {
                    enableButtonPrevious(false);
                }
                if (!buttonNext.isEnabled()) {
                    enableButtonNext(true);
                }
                // The position is now below indexCurrentChallenge, so this shows an answered
                // question read-only.
                showChallenge(currentChallengeGame.getChallenges()[indexCurrentPosition], indexCurrentPosition);
            }
            // Next au-delà de la question en cours : la question est sautée et comptée fausse
            else if (v.getId() == R.id.buttonNext) {

                indexCurrentPosition++;
                // Moving past the first unanswered question counts as a skip. It stores -1 in
                // responses, counts a wrong answer and sends an empty answer to the game.
                if (indexCurrentPosition > indexCurrentChallenge) {
                    responses[indexCurrentChallenge] = -1;
                    indexCurrentChallenge++;
                    nbWrongAnswers++;
                    Log.d(TAG, "onClick: call addAnswer for player 0");
                    currentChallengeGame.addAnswer(0, "");
                    enableButtonNext(true);
                    if (currentChallengeGame.isGameOver(0) && currentChallengeGame.isGameOver(1)) {
                        if (buttonNext != null) {
                            enableButtonNext(false);
                        }
                        Log.d(TAG, "onClick: call gameIsOver");
                        gameIsOver();
                    } else {
                        Log.d(TAG, "onClick: call gameNextStep");
                        // gameNextStep reassigns both indices from the game's round, overriding
                        // the increments above.
                        gameNextStep(0);
                    }
                } else {
                    // Still within already-visited questions, or back on the current one. In that
                    // case showChallenge enables the buttons again.
                    showChallenge(currentChallengeGame.getChallenges()[indexCurrentPosition], indexCurrentPosition);
                }
                // After any Next the position is at least 1, so going back is possible.
                if (!buttonPrevious.isEnabled()) {
                    enableButtonPrevious(true);
                }
            }
            Log.d("indexCurrentPosition", indexCurrentPosition + "");
        }
    }

}
