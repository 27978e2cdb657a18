package com.teltano.games.games.quizzle.models;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.ChallengeQuestion;
import com.teltano.games.games.GameImage;
import com.teltano.games.games.puzzleplus.PictureAssets;
import com.teltano.games.games.quizzle.activities.QuizzleGameActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

/**
 * A game of Quizzle: a picture of the chosen theme (Game.currentGame.allPurposeDynamicStringParam)
 * and level under a board of 16 questions, then the choice of the picture's title among the titles
 * of the theme. Pictures and questions come from assets/quizzle/quizzle.json.
 */
public class GameQuizzle {

    private static final String TAG = "GameQuizzle";
    private static final String DATA = "quizzle/quizzle.json";

    /** The game being played, which the question dialog reads. */
    public static GameQuizzle game;

    protected final Context context;
    /** The board saved in an earlier session (BoardState text), or null for a new board. */
    private final String boardState;
    /** The saved board once its questions are found again. */
    private BoardState savedBoard;
    private final Random random = new Random();

    public GameImage currentQuizzle;
    public QuizzleBoard board;
    /** The titles offered for the picture, its own among them, in random order. */
    public String[] randomTitles;
    private ChallengeQuestion[] challenges;
    private final List<ChallengeQuestion> openedChallenges = new ArrayList<>();

    public GameQuizzle(Context context, String boardState) {
        this.context = context;
        this.boardState = boardState;
        game = this;
    }

    /**
     * Draws the picture and the questions of the level (or takes back the saved board), builds the
     * board and hands over to the activity's finishInitialisation.
     */
    public void loadGame(int level) {
        try {
            JSONObject data = new JSONObject(PictureAssets.readText(context, DATA));
            loadPicture(data.getJSONArray("pictures"), level);
            if (currentQuizzle != null) {
                loadChallenges(data.getJSONArray("questions"), level);
            }
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "cannot read " + DATA, e);
            currentQuizzle = null;
        }
        if (!(context instanceof QuizzleGameActivity)) {
            return;
        }
        QuizzleGameActivity activity = (QuizzleGameActivity) context;
        if (currentQuizzle != null) {
            activity.imageLoader.loadImageBackground(currentQuizzle.image, (ImageView) activity.findViewById(R.id.quizzle_picture));
            board = new QuizzleBoard(activity, challenges);
            if (savedBoard != null) {
                board.showAnswers(savedBoard.statuses);
            }
            activity.answerView.setOnClickListener(v -> activity.createInputDlg());
        }
        activity.finishInitialisation();
    }

    private void loadPicture(JSONArray pictures, int level) throws JSONException {
        String theme = Game.currentGame.allPurposeDynamicStringParam;
        GameImage[] images = PictureAssets.loadPictures(context, pictures, level, theme);
        if (images.length == 0) {
            // No picture for this theme: the first theme of the list.
            theme = pictures.getJSONObject(0).getString("theme");
            images = PictureAssets.loadPictures(context, pictures, level, theme);
        }
        if (images.length == 0) {
            return;
        }
        currentQuizzle = images[getGameImageIndex(images.length)];
        LinkedHashSet<String> titles = new LinkedHashSet<>();
        for (int i = 0; i < pictures.length(); i++) {
            JSONObject picture = pictures.getJSONObject(i);
            if (theme.equals(picture.optString("theme"))) {
                titles.add(picture.getString("title"));
            }
        }
        List<String> list = new ArrayList<>(titles);
        Collections.shuffle(list, random);
        randomTitles = list.toArray(new String[0]);
    }

    /** Index of the picture among the numImages of the theme and level: any of them. */
    protected int getGameImageIndex(int numImages) {
        return random.nextInt(numImages);
    }

    /**
     * The questions of the saved board, in their boxes; else as many questions of the level as the
     * board has boxes, drawn at random (from the other levels too if the level has too few).
     */
    private void loadChallenges(JSONArray questions, int level) throws JSONException {
        int nbBoxes = 16;
        List<JSONObject> chosen = new ArrayList<>();
        savedBoard = BoardState.parse(boardState);
        if (savedBoard != null) {
            for (int id : savedBoard.questionIds) {
                for (int i = 0; i < questions.length(); i++) {
                    if (questions.getJSONObject(i).getInt("id") == id) {
                        chosen.add(questions.getJSONObject(i));
                    }
                }
            }
            if (chosen.size() != savedBoard.questionIds.length) {
                Log.e(TAG, "questions of the saved board missing: " + boardState);
                savedBoard = null;
                chosen.clear();
            }
        }
        if (savedBoard == null) {
            List<JSONObject> ofLevel = new ArrayList<>();
            List<JSONObject> others = new ArrayList<>();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                (question.getInt("level") == level ? ofLevel : others).add(question);
            }
            Collections.shuffle(ofLevel, random);
            Collections.shuffle(others, random);
            ofLevel.addAll(others);
            chosen = ofLevel.subList(0, Math.min(nbBoxes, ofLevel.size()));
        }
        challenges = new ChallengeQuestion[chosen.size()];
        for (int i = 0; i < challenges.length; i++) {
            challenges[i] = toChallenge(chosen.get(i));
        }
        ChallengeQuestion.randomizeAnswers(challenges);
    }

    private static ChallengeQuestion toChallenge(JSONObject question) throws JSONException {
        JSONArray options = question.getJSONArray("options");
        return new ChallengeQuestion(question.getInt("id"), question.getInt("level"), null, question.getString("question"),
                question.getString("answer"), options.getString(0), options.getString(1), options.getString(2),
                question.optString("explanation"), null);
    }

    public ChallengeQuestion getChallenge(int index) {
        return challenges[index];
    }

    public ChallengeQuestion[] getChallenges() {
        return challenges;
    }

    /** Records that the question was opened (offline games). */
    public void setOpenedChallenges(ChallengeQuestion challenge) {
        if (!openedChallenges.contains(challenge)) {
            openedChallenges.add(challenge);
        }
    }

    /** True when index is the position of the picture's title in randomTitles. */
    public boolean verifyAnswer(int index) {
        return index >= 0 && index < randomTitles.length && randomTitles[index].equals(currentQuizzle.title);
    }
}
