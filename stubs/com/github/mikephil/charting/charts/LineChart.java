// Stand-in for MPAndroidChart (not served here): keeps what the app sets; LineChart draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean dragEnabled = true, touchEnabled = true, pinchZoom;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public XAxis getXAxis() { return xAxis; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public LineData getData() { return data; }
    public void setData(LineData data) { this.data = data; invalidate(); }
    public void clear() { data = null; invalidate(); }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    /**
     * The touch and pinch-zoom flags are only stored here and nothing reads them, unlike the
     * library, where they govern touch handling.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    /** Draws at once: the stand-in does not animate. */
    public void animateXY(int durationX, int durationY) { invalidate(); }

    /**
     * MPAndroidChart draws grid lines, axis labels, the legend, the description, and a no-data
     * text when data is null. This stub draws only the x-axis line and one straight path per
     * LineDataSet, scaled to the set axis bounds or else to the entries' own range.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float pad = 24f, w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(pad, pad + h, pad + w, pad + h, paint);
        }
        if (data == null) return;
        canvas.clipRect(pad, pad, pad + w, pad + h);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty() || !(set instanceof LineDataSet)) continue;
            LineDataSet line = (LineDataSet) set;
            float minX = bound(xAxis.getAxisMinimum(), entries, true, false), maxX = bound(xAxis.getAxisMaximum(), entries, true, true);
            float minY = bound(axisLeft.getAxisMinimum(), entries, false, false), maxY = bound(axisLeft.getAxisMaximum(), entries, false, true);
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = pad + w * (entries.get(i).getX() - minX) / Math.max(1e-3f, maxX - minX);
                float y = pad + h - h * (entries.get(i).getY() - minY) / Math.max(1e-3f, maxY - minY);
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getLineWidth() * getResources().getDisplayMetrics().density);
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
    }

    private static float bound(float set, List<Entry> entries, boolean x, boolean max) {
        if (!Float.isNaN(set)) return set;
        float b = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (Entry e : entries) b = max ? Math.max(b, x ? e.getX() : e.getY()) : Math.min(b, x ? e.getX() : e.getY());
        return b;
    }
}
