// Stand-in for MPAndroidChart's IBarDataSet (3.0.x API): a data set of a bar chart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    float getBarBorderWidth();

    int getBarBorderColor();
}
