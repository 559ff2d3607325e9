package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarData: the series of a bar chart, with the bar width and
 * whether values are drawn.
 */
public class BarData {
    private final List<BarDataSet> dataSets = new ArrayList<>();
    private float barWidth = 0.85f;
    private boolean drawValues = true;

    public void addDataSet(BarDataSet d) {
        dataSets.add(d);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public void setBarWidth(float mBarWidth) {
        barWidth = mBarWidth;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
