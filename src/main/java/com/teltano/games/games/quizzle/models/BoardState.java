package com.teltano.games.games.quizzle.models;

/**
 * The state of a Quizzle board as saved between two sessions of a competition round: for each box,
 * in board order, the server id of its question and whether it is not answered yet, answered right
 * or answered wrong. Its text form is "id:status,id:status,...".
 */
public class BoardState {

    public static final int NOT_ANSWERED = 0;
    public static final int RIGHT = 1;
    public static final int WRONG = 2;

    public final int[] questionIds;
    public final int[] statuses;

    public BoardState(int[] questionIds, int[] statuses) {
        this.questionIds = questionIds;
        this.statuses = statuses;
    }

    /** The state saved by toString, or null for no state (a new board) or a text it can't read. */
    public static BoardState parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] boxes = text.split(",");
        int[] ids = new int[boxes.length];
        int[] statuses = new int[boxes.length];
        try {
            for (int i = 0; i < boxes.length; i++) {
                String[] box = boxes[i].split(":");
                ids[i] = Integer.parseInt(box[0].trim());
                statuses[i] = Integer.parseInt(box[1].trim());
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return new BoardState(ids, statuses);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < questionIds.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(questionIds[i]).append(':').append(statuses[i]);
        }
        return text.toString();
    }
}
