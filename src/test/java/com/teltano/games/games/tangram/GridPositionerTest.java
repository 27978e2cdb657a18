package com.teltano.games.games.tangram;

import static org.junit.Assert.assertArrayEquals;

import com.teltano.games.games.tangram.models.GridPositioner;

import org.junit.Test;

public class GridPositionerTest {

    /** A released piece snaps to the centre of the cell under its centre; outside the grid gives -1. */
    @Test
    public void cellUnderPointAndCellCentreAndOutside() {
        GridPositioner grid = new GridPositioner(80, 80, 10, 810, 20, 420); // cells 10 x 5 px

        assertArrayEquals(new int[]{0, 0}, grid.getRowColumn(10, 20));
        assertArrayEquals(new int[]{3, 7}, grid.getRowColumn(89.9f, 39.9f));
        assertArrayEquals(new float[]{85f, 37.5f}, grid.getCoordinates(3, 7), 0.001f);
        assertArrayEquals(new int[]{3, 7}, grid.getRowColumn(85f, 37.5f));

        assertArrayEquals(new int[]{-1, -1}, grid.getRowColumn(9.9f, 100));
        assertArrayEquals(new int[]{-1, -1}, grid.getRowColumn(810, 100));
        assertArrayEquals(new int[]{-1, -1}, grid.getRowColumn(100, 19f));
        assertArrayEquals(new int[]{-1, -1}, grid.getRowColumn(100, 420));
    }
}
