// Stand-in for MPAndroidChart (not served here): keeps what the app sets; LineChart draws it plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<? extends ILineDataSet> dataSets) { this.dataSets = new ArrayList<>(dataSets); }
    public List<ILineDataSet> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }
}
