// Stand-in for MPAndroidChart's PieRadarChartBase (3.0.x API): a round chart centred in its content
// area, whose first value starts at the top and goes clockwise.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private boolean rotationEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Kept for the caller; the stand-in never turns the chart. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Radius of the chart inside the content area, less a margin for labels. */
    protected float radius() {
        return Math.max(0f, Math.min(content.width(), content.height()) / 2 - dp(16));
    }

    /** Angle of (x, y) around the centre, in degrees clockwise from the top, 0 to 360. */
    protected float angleOf(float x, float y) {
        double deg = Math.toDegrees(Math.atan2(y - content.centerY(), x - content.centerX()));
        return (float) ((deg + 90 + 360) % 360);
    }

    protected float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - content.centerX(), y - content.centerY());
    }
}
