// Stand-in for MPAndroidChart's ILineDataSet (3.0.x API): a data set of a line chart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet<Entry> {

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();

    int getCircleColor();

    LineDataSet.Mode getMode();
}
