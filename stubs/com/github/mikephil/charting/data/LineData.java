// Stand-in for MPAndroidChart's LineData (3.0.x API): the lines of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<ILineDataSet> sets) {
        super(sets);
    }
}
