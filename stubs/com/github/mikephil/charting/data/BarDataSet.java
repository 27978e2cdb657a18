// Stand-in for MPAndroidChart's BarDataSet (3.0.x API): the bars of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> implements IBarDataSet {

    private float barBorderWidth;
    private int barBorderColor = 0xFF000000;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }

    public float getBarBorderWidth() {
        return barBorderWidth;
    }

    public void setBarBorderColor(int color) {
        barBorderColor = color;
    }

    public int getBarBorderColor() {
        return barBorderColor;
    }
}
