package com.teltano.games.games.quizzle.models;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.teltano.games.R;
import com.teltano.games.games.ChallengeQuestion;
import com.teltano.games.games.quizzle.activities.QCMCustomDialogActivity;
import com.teltano.games.games.quizzle.activities.QuizzleGameActivity;

/**
 * The board of Quizzle: one box per question over the picture. Tapping a box opens its question
 * in QCMCustomDialogActivity (request 0, extra "index"), whose result QuizzleGameActivity reads.
 */
public class QuizzleBoard {

    /** Row and column of the box whose question was opened last. */
    public int[] btn_pos = new int[2];

    private final Button[][] buttons;
    private final ChallengeQuestion[] challenges;
    /** Outcomes of the answers given in an earlier session, in box order. */
    private final int[] savedStatuses;

    /** Builds the rows x cols boxes of the activity over its whole screen, challenges in row order. */
    public QuizzleBoard(final QuizzleGameActivity activity, ChallengeQuestion[] challenges) {
        this.challenges = challenges;
        savedStatuses = new int[challenges.length];
        int rows = activity.getRows();
        int cols = activity.getCols();
        int boxWidth = activity.getWidth() / cols;
        int boxHeight = activity.getHeight() / rows;
        RelativeLayout layout = activity.findViewById(R.id.quizzle_board);
        buttons = new Button[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                Button button = new Button(activity);
                button.setBackgroundResource(R.drawable.quizzle_box);
                button.setText(String.valueOf(r * cols + c + 1));
                button.setTextColor(Color.WHITE);
                final int row = r, col = c;
                button.setOnClickListener(v -> openQuestion(activity, row, col));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
                params.leftMargin = c * boxWidth;
                params.topMargin = r * boxHeight;
                layout.addView(button, params);
                buttons[r][c] = button;
            }
        }
    }

    private void openQuestion(QuizzleGameActivity activity, int row, int col) {
        // One question at a time: onActivityResult frees the board again.
        if (activity.questionChoosed) {
            return;
        }
        activity.questionChoosed = true;
        btn_pos[0] = row;
        btn_pos[1] = col;
        Intent intent = new Intent(activity, QCMCustomDialogActivity.class);
        intent.putExtra("index", row * buttons[0].length + col);
        activity.startActivityForResult(intent, 0);
    }

    public Button[][] getButtons() {
        return buttons;
    }

    private int statusOf(int box) {
        int chosen = challenges[box].getChosenAnswer();
        if (chosen < 0) {
            return savedStatuses[box];
        }
        return chosen == challenges[box].getAnswerIndex() ? BoardState.RIGHT : BoardState.WRONG;
    }

    /** The board's questions and answers, as GameQuizzle takes them back (BoardState). */
    public String getBoxesState() {
        int[] ids = new int[challenges.length];
        int[] statuses = new int[challenges.length];
        for (int i = 0; i < challenges.length; i++) {
            ids[i] = challenges[i].getServerId();
            statuses[i] = statusOf(i);
        }
        return new BoardState(ids, statuses).toString();
    }

    /**
     * Shows the answers of an earlier session (statuses in box order): boxes answered right are
     * uncovered, boxes answered wrong closed; getBoxesState keeps reporting them.
     */
    void showAnswers(int[] statuses) {
        int cols = buttons[0].length;
        for (int i = 0; i < statuses.length && i < challenges.length; i++) {
            Button button = buttons[i / cols][i % cols];
            savedStatuses[i] = statuses[i];
            if (statuses[i] == BoardState.RIGHT) {
                button.setClickable(false);
                button.setVisibility(View.INVISIBLE);
            } else if (statuses[i] == BoardState.WRONG) {
                ButtonLogic.setButtonFlickering(button, false, button.getContext());
            }
        }
    }
}
