package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter, the type of an axis' label formatter.
 */
public abstract class ValueFormatter {
}
