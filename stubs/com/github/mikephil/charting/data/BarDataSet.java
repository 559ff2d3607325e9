package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet: a labelled series of bars in one colour.
 */
public class BarDataSet {
    private final List<BarEntry> values;
    private final String label;
    /**
     * Starts at 0, which is transparent, so a set never given a colour draws invisible bars;
     * MPAndroidChart gives a default colour.
     */
    private int color;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.values = yVals;
        this.label = label;
    }

    public List<BarEntry> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
