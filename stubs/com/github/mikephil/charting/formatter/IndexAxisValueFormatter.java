// Stand-in for MPAndroidChart's IndexAxisValueFormatter (3.0.x API): labels an axis value with the
// string at that index, and with "" where there is none.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter implements IAxisValueFormatter {

    private final List<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index < 0 || index >= values.size()) return "";
        return values.get(index);
    }
}
