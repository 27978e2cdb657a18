// Stand-in for MPAndroidChart's AxisBase (3.0.x API): an axis's range, what of it is drawn, its
// label step and the formatter of its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private Float axisMinimum;
    private Float axisMaximum;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The minimum set on this axis, or {@code dataMin} when none was set. */
    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    /** The maximum set on this axis, or {@code dataMax} when none was set. */
    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Sets the smallest step between two labels; setting it turns the step on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The formatter set on this axis, or one that prints the value as a number. */
    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            return (value, axis) -> value == Math.rint(value)
                    ? String.valueOf((long) value) : String.format("%.1f", value);
        }
        return valueFormatter;
    }
}
