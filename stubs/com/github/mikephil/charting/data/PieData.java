// Stand-in for MPAndroidChart's PieData (3.0.x API): the one data set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet set) {
        super();
        addDataSet(set);
    }
}
