// Stand-in for MPAndroidChart's Description (3.0.x API): the text drawn in a chart's corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
