/*
 * Draws no axes, labels, legend or description, unlike MPAndroidChart; only the bars appear,
 * scaled so the largest value fills the height.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarChart: keeps the data, axes, legend and description it is
 * given and draws a plain placeholder, a white area with one solid bar per entry in its set's
 * colour, the sets of each slot side by side.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /** The placeholder always draws the sets of a slot side by side, so grouping changes nothing. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (data == null) {
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        int slots = 0;
        float top = 0f;
        for (BarDataSet set : sets) {
            slots = Math.max(slots, set.getValues().size());
            for (BarEntry entry : set.getValues()) {
                top = Math.max(top, entry.getY());
            }
        }
        if (slots == 0 || top <= 0f) {
            return;
        }
        float slot = getWidth() / (float) slots;
        float bar = slot / (sets.size() + 1);
        Paint paint = new Paint();
        for (int s = 0; s < sets.size(); s++) {
            paint.setColor(sets.get(s).getColor());
            List<BarEntry> values = sets.get(s).getValues();
            for (int i = 0; i < values.size(); i++) {
                // Bars sit by list index, not by the entry's x as in MPAndroidChart, and BarData's
                // bar width is ignored.
                float left = i * slot + (s + 0.5f) * bar;
                canvas.drawRect(left, getHeight() * (1f - values.get(i).getY() / top), left + bar, getHeight(), paint);
            }
        }
    }
}
