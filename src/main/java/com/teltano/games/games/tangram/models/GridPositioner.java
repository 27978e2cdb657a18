package com.teltano.games.games.tangram.models;

/**
 * Divides the rectangle from (left, top) to (right, bottom), in pixels, into rows × cols cells of
 * equal size. Pieces are snapped to the centre of the cell their own centre falls in.
 */
public class GridPositioner {
    private final int rows, cols;
    private final int left, top;
    private final float caseWidth, caseHeight;

    public GridPositioner(int rows, int cols, int left, int right, int top, int bottom) {
        this.rows = rows;
        this.cols = cols;
        this.left = left;
        this.top = top;
        this.caseWidth = (right - left) / (float) cols;
        this.caseHeight = (bottom - top) / (float) rows;
    }

    public float getCaseWidth() {
        return caseWidth;
    }

    public float getCaseHeight() {
        return caseHeight;
    }

    /**
     * Returns {row, column} of the cell holding the point, or {-1, -1} when the point lies outside
     * the grid.
     */
    public int[] getRowColumn(float x, float y) {
        int col = (int) Math.floor((x - left) / caseWidth);
        int row = (int) Math.floor((y - top) / caseHeight);
        if (row < 0 || row >= rows || col < 0 || col >= cols) {
            return new int[]{-1, -1};
        }
        return new int[]{row, col};
    }

    /**
     * Returns {x, y} of the centre of the cell.
     */
    public float[] getCoordinates(int row, int col) {
        return new float[]{left + (col + 0.5f) * caseWidth, top + (row + 0.5f) * caseHeight};
    }
}
