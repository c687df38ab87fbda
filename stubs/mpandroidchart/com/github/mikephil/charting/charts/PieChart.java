// A stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), served by no registry we reach: the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

/** A pie chart drawn plainly: coloured slices (a touched or highlighted one pushed out) and the hole; no texts, no animation. */
public class PieChart extends View {
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData mData;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mListener;
    private boolean mDrawHole = true;
    private int mHoleColor = 0xFFFFFFFF;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        data.computeLegend(mLegend);
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void setDescription(String description) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    /** Highlights the value at xIndex of data set dataSetIndex (no listener call, as in 2.x); an index out of range clears it. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        boolean valid = mData != null && xIndex >= 0 && xIndex < mData.getEntries().size() && dataSetIndex == 0;
        mHighlight = valid ? new Highlight(xIndex, dataSetIndex) : null;
        invalidate();
    }

    private float total() {
        float total = 0;
        for (Entry e : mData.getEntries()) total += e.getVal();
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || total() <= 0) return;
        float r = Math.min(getWidth(), getHeight()) / 2f * 0.9f, angle = 270;
        for (int i = 0; i < mData.getEntries().size(); i++) {
            // The highlighted slice is pushed out by a fixed tenth of the radius, and no gaps are
            // drawn between slices. The data set's selection shift and slice space are therefore
            // ignored here, unlike MPAndroidChart, which draws with both.
            float sweep = 360 * mData.getEntries().get(i).getVal() / total(), rr = r * (mHighlight != null && mHighlight.getXIndex() == i ? 1.1f : 1);
            mPaint.setColor(mData.getColor(i));
            canvas.drawArc(new RectF(getWidth() / 2f - rr, getHeight() / 2f - rr, getWidth() / 2f + rr, getHeight() / 2f + rr), angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r / 2, mPaint);
        }
    }

    /** A tap on a slice highlights it and tells the listener; a tap elsewhere clears the highlight. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || mData == null || total() <= 0) return true;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360), start = 0;
        int slice = -1;
        for (int i = 0; i < mData.getEntries().size() && slice < 0; i++) {
            start += 360 * mData.getEntries().get(i).getVal() / total();
            if (angle < start) slice = i;
        }
        boolean inside = Math.hypot(dx, dy) <= Math.min(getWidth(), getHeight()) / 2f;
        highlightValue(inside ? slice : -1, 0);
        if (mListener != null && mHighlight != null)
            mListener.onValueSelected(mData.getEntries().get(slice), 0, mHighlight);
        else if (mListener != null)
            mListener.onNothingSelected();
        return true;
    }
}
