// Stand-in for MPAndroidChart (not served here): keeps what the app sets; LineChart draws it plainly.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds styling exactly as given; unlike the library, it computes no minimum or maximum from its
 * entries, and it stores line width and value text size as passed, where the library converts them
 * from dp to pixels.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLUE, circleColor = Color.BLUE, circleHoleColor = Color.WHITE, valueTextColor = Color.BLACK;
    private float lineWidth = 1f, circleRadius = 4f, valueTextSize = 10f, formLineWidth = 1f, formSize = 8f;
    private boolean drawIcons, drawCircleHole = true, drawValues = true, drawFilled;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> entries, String label) { this.entries = new ArrayList<>(entries); this.label = label; }
    @Override public List<Entry> getEntries() { return entries; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public float getFormLineWidth() { return formLineWidth; }
    public void setFormLineWidth(float width) { formLineWidth = width; }
    public float getFormSize() { return formSize; }
    public void setFormSize(float size) { formSize = size; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }
}
