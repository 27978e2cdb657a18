// Stand-in for MPAndroidChart's BarLineChartBase (3.0.x API): a chart with an x axis and left and
// right y axes. It works out the drawn ranges (an axis's own minimum and maximum when set, else the
// data's), draws the axes with their labels, and maps values to the content area.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private static final int LABEL_COUNT = 5;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    private boolean pinchZoom;

    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Kept for the caller; the stand-in draws at one scale. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        // Stored but never read. This stub draws at one fixed scale, while MPAndroidChart's
        // setPinchZoom lets a pinch scale both axes together.
        pinchZoom = enabled;
    }

    /** Room on each side of the data's x range, e.g. half a bar. */
    protected float xSpace() {
        return 0f;
    }

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        XAxis xAxis = getXAxis();
        xMin = xAxis.getAxisMinimum(mData.getXMin() - xSpace());
        xMax = xAxis.getAxisMaximum(mData.getXMax() + xSpace());
        if (xMax <= xMin) xMax = xMin + 1;
        // Only the left axis sets the y range here. MPAndroidChart gives each y axis its own range
        // from the data sets that depend on it.
        yMin = axisLeft.getAxisMinimum(Math.min(0f, mData.getYMin()));
        yMax = axisLeft.getAxisMaximum(mData.getYMax());
        if (yMax <= yMin) yMax = yMin + 1;

        List<Float> xs = labelValues(xAxis, xMin, xMax);
        List<Float> ys = labelValues(axisLeft, yMin, yMax);
        float xText = dp(xAxis.getTextSize());
        float yText = dp(axisLeft.getTextSize());
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            textPaint.setTextSize(yText);
            float widest = 0;
            for (float y : ys) widest = Math.max(widest, textPaint.measureText(label(axisLeft, y)));
            content.left += widest + dp(4);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= xText + dp(4);
            else content.top += xText + dp(4);
        }
        content.right -= dp(8);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        if (axisLeft.isEnabled()) {
            textPaint.setTextSize(yText);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (float y : ys) {
                if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(content.left, py(y), content.right, py(y), paint);
                if (axisLeft.isDrawLabelsEnabled())
                    canvas.drawText(label(axisLeft, y), content.left - dp(2), py(y) + yText / 3, textPaint);
            }
            if (axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        // Only the right axis line is drawn here, never its labels or grid lines. MPAndroidChart
        // draws those when the right axis is enabled.
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled())
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float lineY = bottom ? content.bottom : content.top;
            textPaint.setTextSize(xText);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (float x : xs) {
                if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(px(x), content.top, px(x), content.bottom, paint);
                if (xAxis.isDrawLabelsEnabled())
                    canvas.drawText(label(xAxis, x), px(x), bottom ? lineY + xText + dp(2) : lineY - dp(4), textPaint);
            }
            if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        drawValues(canvas);
        canvas.restore();
    }

    /** Draws the data sets once the ranges and axes are set. */
    protected abstract void drawValues(Canvas canvas);

    private String label(AxisBase axis, float value) {
        return axis.getValueFormatter().getFormattedValue(value, axis);
    }

    /** About five evenly spaced values between min and max, a multiple of the granularity apart when it is on. */
    private static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        float step = (max - min) / (LABEL_COUNT - 1);
        float first = min;
        if (axis.isGranularityEnabled() && axis.getGranularity() > 0) {
            float g = axis.getGranularity();
            step = (float) Math.ceil(step / g) * g;
            first = (float) Math.ceil(min / step) * step;
        }
        for (float v = first; v <= max + step / 1000 && values.size() <= 2 * LABEL_COUNT; v += step) values.add(v);
        return values;
    }
}
