// Stand-in for MPAndroidChart's IPieDataSet (3.0.x API): a data set of a pie chart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {

    float getSliceSpace();
}
