// Stand-in for MPAndroidChart's YAxis (3.0.x API): a vertical (or radial) value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
