// Stand-in for MPAndroidChart's RadarChart (3.0.x API): one spoke per entry index, starting at the
// top and going clockwise, a web of rings, and each data set as a polygon (filled when asked). The
// x axis labels the spokes through its formatter; the y axis gives the scale. A tap selects the
// nearest spoke: the highlight's x is the entry index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends PieRadarChartBase<RadarData> {

    /**
     * Always five rings here; MPAndroidChart draws one web ring per y axis label, so its count
     * follows the axis's label count.
     */
    private static final int RINGS = 5;

    private final YAxis yAxis = new YAxis();

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    private int spokes() {
        int n = 0;
        for (IRadarDataSet set : mData.getDataSets()) n = Math.max(n, set.getEntryCount());
        return n;
    }

    private float x(int index, int n, float r) {
        return content.centerX() + r * (float) Math.cos(Math.toRadians(index * 360f / n - 90));
    }

    private float y(int index, int n, float r) {
        return content.centerY() + r * (float) Math.sin(Math.toRadians(index * 360f / n - 90));
    }

    @Override
    protected void drawData(Canvas canvas) {
        int n = spokes();
        if (n == 0) return;
        float r = radius();
        float min = yAxis.getAxisMinimum(Math.min(0f, mData.getYMin()));
        float max = yAxis.getAxisMaximum(mData.getYMax());
        if (max <= min) max = min + 1;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < n; i++) canvas.drawLine(content.centerX(), content.centerY(), x(i, n, r), y(i, n, r), paint);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(dp(yAxis.getTextSize()));
        for (int k = 1; k <= RINGS; k++) {
            float rr = r * k / RINGS;
            Path ring = new Path();
            for (int i = 0; i < n; i++) {
                if (i == 0) ring.moveTo(x(i, n, rr), y(i, n, rr));
                else ring.lineTo(x(i, n, rr), y(i, n, rr));
            }
            ring.close();
            canvas.drawPath(ring, paint);
            if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled())
                canvas.drawText(yAxis.getValueFormatter().getFormattedValue(min + (max - min) * k / RINGS, yAxis),
                        x(0, n, rr) + dp(2), y(0, n, rr), textPaint);
        }

        // The polygons get no value text and isDrawValuesEnabled is never read here;
        // MPAndroidChart draws each entry's value when that flag is on.
        for (IRadarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            Path shape = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float rr = r * (set.getEntryForIndex(i).getY() - min) / (max - min);
                if (i == 0) shape.moveTo(x(i, n, rr), y(i, n, rr));
                else shape.lineTo(x(i, n, rr), y(i, n, rr));
            }
            shape.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(shape, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1.5f));
            paint.setColor(set.getColor());
            canvas.drawPath(shape, paint);
        }

        if (highlighted != null && highlighted.getDataSetIndex() < mData.getDataSetCount()) {
            IRadarDataSet set = mData.getDataSetByIndex(highlighted.getDataSetIndex());
            int i = (int) highlighted.getX();
            if (i < set.getEntryCount()) {
                float rr = r * (set.getEntryForIndex(i).getY() - min) / (max - min);
                paint.setStyle(Paint.Style.STROKE);
                if (set instanceof RadarDataSet) {
                    paint.setColor(((RadarDataSet) set).getHighLightColor());
                    paint.setStrokeWidth(dp(((RadarDataSet) set).getHighlightLineWidth()));
                }
                canvas.drawLine(content.centerX(), content.centerY(), x(i, n, rr), y(i, n, rr), paint);
            }
        }

        XAxis xAxis = getXAxis();
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                float lr = r + dp(4) + textPaint.getTextSize() / 2;
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i, xAxis),
                        x(i, n, lr), y(i, n, lr) + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        int n = spokes();
        if (n == 0 || distanceToCenter(x, y) > radius() + dp(16)) return null;
        int index = Math.round(angleOf(x, y) / (360f / n)) % n;
        // Takes the first data set that has this index; MPAndroidChart's radar highlighter takes,
        // among all sets, the point at this index nearest the touch.
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IRadarDataSet set = mData.getDataSetByIndex(s);
            if (index < set.getEntryCount()) return new Highlight(index, set.getEntryForIndex(index).getY(), s);
        }
        return null;
    }
}
