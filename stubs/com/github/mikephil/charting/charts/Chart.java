// Stand-in for MPAndroidChart's Chart (3.0.x API): the base of every chart. A ViewGroup that keeps
// the data it is given and draws it plainly (no animation), with its description and legend; a
// tap, when touch is enabled, selects a value and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener selectionListener;
    protected Highlight highlighted;
    private final float[] extraOffsets = new float[4];

    /** Area left for the data once padding, extra offsets and the legend are taken. */
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data and the selection. */
    public void clear() {
        mData = null;
        highlighted = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Offsets in dp added around the drawing, left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** The stand-in does not animate: the chart is drawn at once in its final state. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** True while a value is selected. */
    public boolean valuesToHighlight() {
        return highlighted != null;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The selection for a tap at (x, y), or null when the tap is on no value. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // Always null here, and BarChart and LineChart do not override it, so a tap on them
        // selects nothing. MPAndroidChart asks the chart's highlighter for the nearest value.
        return null;
    }

    /** Draws the data inside {@link #content}; only called when there is data. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Added views (such as a caption) sit in the top left corner.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        content.set(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        textPaint.setColor(Color.DKGRAY);
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", content.centerX(), content.centerY(), textPaint);
            return;
        }
        drawLegend(canvas);
        drawData(canvas);
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(5),
                    getHeight() - getPaddingBottom() - dp(5), textPaint);
        }
    }

    /** Draws one coloured square and label per data set (per slice for a pie) in a row. */
    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set instanceof IPieDataSet) {
                IPieDataSet pie = (IPieDataSet) set;
                for (int i = 0; i < pie.getEntryCount(); i++) {
                    labels.add(pie.getEntryForIndex(i).getLabel());
                    colors.add(pie.getColor(i));
                }
            } else if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
        if (labels.isEmpty()) return;
        float size = dp(legend.getTextSize());
        float gap = size / 2;
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float width = 0;
        for (String label : labels) width += size + gap + textPaint.measureText(label) + 2 * gap;
        float x;
        if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) x = content.right - width;
        else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) x = content.centerX() - width / 2;
        else x = content.left;
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = top ? content.top : content.bottom - size;
        for (int i = 0; i < labels.size(); i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y, x + size, y + size, paint);
            x += size + gap;
            canvas.drawText(labels.get(i), x, y + size * 0.9f, textPaint);
            x += textPaint.measureText(labels.get(i)) + 2 * gap;
        }
        if (!legend.isDrawInsideEnabled()) {
            if (top) content.top += size + gap;
            else content.bottom -= size + gap;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);
        // Selection happens on any finger lift, with no tap detection, so a drag that ends over a
        // value also selects it. MPAndroidChart highlights only on a single tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (highlightPerTap && mData != null) {
                Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                boolean same = h != null && highlighted != null && h.getX() == highlighted.getX()
                        && h.getDataSetIndex() == highlighted.getDataSetIndex();
                // A tap on nothing, or on the selected value again, clears the selection.
                highlighted = same ? null : h;
                if (selectionListener != null) {
                    if (highlighted == null) selectionListener.onNothingSelected();
                    else selectionListener.onValueSelected(mData.getDataSetByIndex(h.getDataSetIndex())
                            .getEntryForIndex((int) h.getX()), h);
                }
                invalidate();
            }
            performClick();
        }
        return true;
    }
}
