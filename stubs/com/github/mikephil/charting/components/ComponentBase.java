package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's ComponentBase: keeps the text size it is given.
 */
public abstract class ComponentBase {
    protected float textSize = 10f;

    /**
     * Kept as given, unlike MPAndroidChart, which clamps the size to 6–24 and converts it to
     * pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }
}
