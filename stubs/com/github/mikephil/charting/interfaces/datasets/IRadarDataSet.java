// Stand-in for MPAndroidChart's IRadarDataSet (3.0.x API): a data set of a radar chart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

public interface IRadarDataSet extends IDataSet<RadarEntry> {

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();
}
