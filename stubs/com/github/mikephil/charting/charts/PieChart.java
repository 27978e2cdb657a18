// Stand-in for MPAndroidChart's PieChart (3.0.x API): slices in proportion to their values, in the
// data set's colours, around an optional hole with a centre text and a translucent ring. A tap on a
// slice selects it: the highlight's x is the slice index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends PieRadarChartBase<PieData> {

    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    private float total(IPieDataSet set) {
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getValue());
        return sum;
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = mData.getDataSetByIndex(0);
        float total = total(set);
        if (total == 0) return;
        float cx = content.centerX(), cy = content.centerY(), r = radius();
        float inner = drawHole ? r * holeRadius / 100 : 0f;
        float start = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            boolean selected = highlighted != null && (int) highlighted.getX() == i;
            // A selected slice grows by a fixed 5 percent here. MPAndroidChart pushes it out by
            // the data set's selection shift in dp.
            float outer = selected ? r * 1.05f : r;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawPath(ring(cx, cy, outer, inner, start, sweep), paint);
            if (set.getSliceSpace() > 0 && set.getEntryCount() > 1) {
                paint.setStyle(Paint.Style.STROKE);
                // The slice space is used as pixels and drawn as a white line along each slice's
                // start edge. MPAndroidChart reads it in dp and leaves a gap between slices.
                paint.setStrokeWidth(set.getSliceSpace());
                paint.setColor(Color.WHITE);
                double a = Math.toRadians(start);
                canvas.drawLine(cx + inner * (float) Math.cos(a), cy + inner * (float) Math.sin(a),
                        cx + outer * (float) Math.cos(a), cy + outer * (float) Math.sin(a), paint);
            }
            double mid = Math.toRadians(start + sweep / 2);
            float labelR = (r + inner) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Labels and values are always white 10 dp text, rounded to whole numbers.
            // MPAndroidChart uses the set's value formatter, colour and size for values.
            textPaint.setTextSize(dp(10));
            textPaint.setColor(Color.WHITE);
            float lx = cx + labelR * (float) Math.cos(mid), ly = cy + labelR * (float) Math.sin(mid);
            if (drawEntryLabels && e.getLabel() != null) canvas.drawText(e.getLabel(), lx, ly, textPaint);
            if (set.isDrawValuesEnabled())
                canvas.drawText(String.valueOf(Math.round(e.getValue())), lx, ly + dp(12), textPaint);
            start += sweep;
        }
        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawPath(ring(cx, cy, r * transparentCircleRadius / 100, inner, 0f, 359.99f), paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(dp(centerTextSize));
            String[] lines = centerText.toString().split("\n");
            float lineHeight = textPaint.getTextSize() * 1.2f;
            float y = cy - lineHeight * (lines.length - 1) / 2 + textPaint.getTextSize() / 3;
            for (String line : lines) {
                canvas.drawText(line, cx, y, textPaint);
                y += lineHeight;
            }
        }
    }

    /** The part of a ring between two radii from angle start (degrees, 0 = 3 o'clock) over sweep. */
    private static Path ring(float cx, float cy, float outer, float inner, float start, float sweep) {
        Path path = new Path();
        RectF out = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
        if (inner <= 0) {
            path.moveTo(cx, cy);
            path.arcTo(out, start, sweep);
        } else {
            path.arcTo(out, start, sweep, true);
            path.arcTo(new RectF(cx - inner, cy - inner, cx + inner, cy + inner), start + sweep, -sweep);
        }
        path.close();
        return path;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSetByIndex(0);
        float total = total(set);
        float d = distanceToCenter(x, y);
        if (total == 0 || d > radius() || (drawHole && d < radius() * holeRadius / 100)) return null;
        float angle = angleOf(x, y), end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            if (angle < end) return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
        }
        return null;
    }
}
