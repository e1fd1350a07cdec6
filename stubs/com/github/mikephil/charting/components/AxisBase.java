// Stand-in for MPAndroidChart (not served here): keeps what the app sets; LineChart draws it plainly.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Only stores settings; unlike the library, which computes axis bounds from the data, minimum and
 * maximum read NaN until set.
 */
public class AxisBase extends ComponentBase {
    private float axisMaximum = Float.NaN;
    private float axisMinimum = Float.NaN;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private int gridColor = Color.LTGRAY;
    private int axisLineColor = Color.GRAY;

    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
}
