// Stand-in for MPAndroidChart's LineDataSet (3.0.x API): the points of one line.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {

    /**
     * MPAndroidChart also has STEPPED and CUBIC_BEZIER modes; this stub has only these two.
     */
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private int circleColor = 0xFF8CEAFF;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}
