// Stand-in for MPAndroidChart's RadarDataSet (3.0.x API): one value per radar axis.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {

    private int highLightColor = 0xFFBBBBBB;
    private float highlightLineWidth = 1f;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    /**
     * Keeps the width as given; MPAndroidChart's setter converts it from dp to pixels.
     */
    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }
}
