package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: keeps the position it is given.
 */
public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public enum XAxisPosition {
        /**
         * Only BOTTOM exists here; MPAndroidChart's XAxisPosition has further values.
         */
        BOTTOM
    }
}
