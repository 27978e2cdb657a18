/*
 * Checks `BoardState`'s text form: a board written by `toString` and read by `parse` gives back
 * the same question ids and statuses in order, while null, empty or malformed text parses to null,
 * the case the game treats as a new board.
 */
package com.teltano.games.games.quizzle.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BoardStateTest {

    @Test
    public void savedBoardIsReadBackBoxByBox() {
        int[] ids = {12, 3, 40, 7};
        int[] statuses = {BoardState.RIGHT, BoardState.NOT_ANSWERED, BoardState.WRONG, BoardState.RIGHT};
        BoardState read = BoardState.parse(new BoardState(ids, statuses).toString());
        assertArrayEquals(ids, read.questionIds);
        assertArrayEquals(statuses, read.statuses);
    }

    @Test
    public void noStateOrUnreadableStateGivesANewBoard() {
        assertNull(BoardState.parse(null));
        assertNull(BoardState.parse(""));
        assertNull(BoardState.parse("12:1,3"));
        assertNull(BoardState.parse("a:1"));
    }
}
