// Stand-in for MPAndroidChart's ChartData (3.0.x API): the data sets a chart shows, kept as given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<T> dataSets = new ArrayList<>();

    public ChartData() {
    }

    public ChartData(List<T> sets) {
        if (sets != null) dataSets.addAll(sets);
    }

    public void addDataSet(T set) {
        if (set != null) dataSets.add(set);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) count += set.getEntryCount();
        return count;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) set.setDrawValues(enabled);
    }

    /** Largest y over the non-empty data sets, 0 when there is none. */
    public float getYMax() {
        // Computed on each call, and 0 when no set has entries; MPAndroidChart caches these in
        // calcMinMax and returns its starting -Float.MAX_VALUE maximum or Float.MAX_VALUE minimum
        // instead.
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) if (set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) if (set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) if (set.getEntryCount() > 0) max = Math.max(max, set.getXMax());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) if (set.getEntryCount() > 0) min = Math.min(min, set.getXMin());
        return min == Float.MAX_VALUE ? 0f : min;
    }
}
