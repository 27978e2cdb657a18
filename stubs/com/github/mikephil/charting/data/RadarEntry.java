// Stand-in for MPAndroidChart's RadarEntry (3.0.x API): the value on one axis of a radar; the axis
// is the entry's index in its data set.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
