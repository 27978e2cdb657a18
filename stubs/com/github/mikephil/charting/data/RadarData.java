// Stand-in for MPAndroidChart's RadarData (3.0.x API): the data sets of a radar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData() {
        super();
    }
}
