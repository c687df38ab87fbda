// A stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), served by no registry we reach: the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels (one per slice) and the one data set of a pie chart. */
public class PieData {
    final List<String> mXVals;
    final PieDataSet mDataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    /** The legend as MPAndroidChart's LegendRenderer computes it: each slice's x label and colour, then the set's label. */
    public void computeLegend(com.github.mikephil.charting.components.Legend legend) {
        int n = Math.min(mDataSet.mColors.size(), mDataSet.mEntries.size());
        int[] colors = new int[n + 1];
        String[] labels = new String[n + 1];
        for (int j = 0; j < n; j++) {
            colors[j] = mDataSet.mColors.get(j);
            labels[j] = mXVals.get(mDataSet.mEntries.get(j).getXIndex());
        }
        colors[n] = com.github.mikephil.charting.utils.ColorTemplate.COLOR_SKIP;
        labels[n] = mDataSet.mLabel;
        legend.setComputedColors(colors);
        legend.setComputedLabels(labels);
    }

    public List<Entry> getEntries() {
        return mDataSet.mEntries;
    }

    public int getColor(int index) {
        return mDataSet.mColors.get(index % mDataSet.mColors.size());
    }
}
