// A stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), served by no registry we reach: the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The slices' values, their colours and the set's label. */
public class PieDataSet {
    final List<Entry> mEntries;
    final String mLabel;
    List<Integer> mColors = new ArrayList<>();
    float mSliceSpace, mSelectionShift;

    public PieDataSet(List<Entry> yVals, String label) {
        mEntries = yVals;
        mLabel = label;
    }

    public void setSliceSpace(float degrees) {
        mSliceSpace = degrees;
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }
}
