// Stand-in for MPAndroidChart's BarData (3.0.x API): the bar data sets and the bar width in x units.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarData(IBarDataSet... sets) {
        super(Arrays.asList(sets));
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
