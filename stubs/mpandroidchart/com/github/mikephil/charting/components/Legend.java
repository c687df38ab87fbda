// A stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), served by no registry we reach: the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's legend: colours and labels computed from the data the chart was given. */
public class Legend {
    private int[] mColors = new int[0];
    private String[] mLabels = new String[0];
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public int[] getColors() {
        return mColors;
    }

    public String getLabel(int index) {
        return mLabels[index];
    }

    public void setComputedColors(int[] colors) {
        mColors = colors;
    }

    public void setComputedLabels(String[] labels) {
        mLabels = labels;
    }
}
