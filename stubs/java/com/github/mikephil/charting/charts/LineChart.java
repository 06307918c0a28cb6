/*
 * Stand-in for MPAndroidChart's LineChart, written from the app's calls. A plain view that keeps
 * the data and settings it is given and draws them plainly: the line with its fill and coloured
 * circles, the x labels, the limit lines of the left axis, the legend and the description. A tap
 * on a point reports it to the OnChartValueSelectedListener.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

/**
 * A line over the x labels of its LineData. The value range follows the data and the limit lines,
 * unless the left axis has a fixed maximum.
 */
public class LineChart extends View {

    private static final String NO_DATA = "No chart data available.";
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
    private static final int AXIS_COLOR = Color.GRAY;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private boolean mTouchEnabled = true;
    private String mDescription = "";
    private boolean mDrawGridBackground = true;
    private OnChartValueSelectedListener mSelectedListener;
    private LineData mData;
    /**
     * Share of each value's height drawn, 0..1; animateY runs it up to 1.
     */
    private float mPhaseY = 1f;

    // Where the last draw put the plot and its value range, for touch lookups.
    private float mLeft, mTop, mRight, mBottom, mYMin, mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /**
     * Grows the values from the bottom to their heights over the given time.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float xFor(int xIndex, int count) {
        return count > 1 ? mLeft + xIndex * (mRight - mLeft) / (count - 1) : (mLeft + mRight) / 2;
    }

    private float yFor(float value) {
        return mBottom - (value - mYMin) / (mYMax - mYMin) * (mBottom - mTop) * mPhaseY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setPathEffect(null);
        mPaint.setTextSize(dp(10));
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.getDataSet() == null) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        LineDataSet dataSet = mData.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        List<String> xVals = mData.getXVals();
        float pad = dp(8);
        float xTextSize = dp(mXAxis.getTextSize());
        float legendHeight = mLegend.isEnabled() ? dp(16) : 0;

        // The value range: the entries and the limit lines, 10 % spare above and below.
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (Entry entry : entries) {
            mYMin = Math.min(mYMin, entry.getVal());
            mYMax = Math.max(mYMax, entry.getVal());
        }
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            mYMin = Math.min(mYMin, line.getLimit());
            mYMax = Math.max(mYMax, line.getLimit());
        }
        if (mYMin > mYMax) {
            mYMin = 0;
            mYMax = 1;
        }
        float spare = Math.max((mYMax - mYMin) * 0.1f, 1f);
        mYMin -= spare;
        mYMax = mAxisLeft.getAxisMaxValue() != null ? mAxisLeft.getAxisMaxValue() : mYMax + spare;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1;
        }

        mPaint.setTextSize(xTextSize);
        float labelWidth = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()
                ? mPaint.measureText(String.valueOf((int) mYMax)) + pad / 2 : 0;
        mLeft = pad + labelWidth;
        mTop = pad;
        mRight = getWidth() - pad;
        mBottom = getHeight() - pad - xTextSize - pad / 2 - legendHeight;

        if (mDrawGridBackground) {
            mPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }

        // Axes and grid.
        mPaint.setColor(AXIS_COLOR);
        mPaint.setStrokeWidth(dp(1) / 2);
        int count = xVals.size();
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < count; i++) {
                canvas.drawLine(xFor(i, count), mTop, xFor(i, count), mBottom, mPaint);
            }
        }
        canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);
        if (mAxisLeft.isEnabled()) {
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                for (int i = 0; i <= 4; i++) {
                    float y = mTop + i * (mBottom - mTop) / 4;
                    canvas.drawLine(mLeft, y, mRight, y, mPaint);
                }
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);
            }
            if (mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                // Only the top and bottom values are labelled here, unlike MPAndroidChart, whose
                // left axis spreads several labels over its range.
                canvas.drawText(String.valueOf((int) mYMax), mLeft - pad / 4, mTop + xTextSize, mPaint);
                canvas.drawText(String.valueOf((int) mYMin), mLeft - pad / 4, mBottom, mPaint);
            }
        }
        // The right axis gets at most its line here, with no labels or grid. MPAndroidChart, by
        // contrast, draws labels on the right axis by default.
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mRight, mTop, mRight, mBottom, mPaint);
        }

        // X labels.
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            canvas.drawText(xVals.get(i), xFor(i, count), mBottom + pad / 2 + xTextSize, mPaint);
        }

        // Fill and line.
        if (!entries.isEmpty()) {
            mPath.reset();
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                float x = xFor(entry.getXIndex(), count);
                float y = yFor(entry.getVal());
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            if (dataSet.isDrawFilledEnabled()) {
                Path fill = new Path(mPath);
                fill.lineTo(xFor(entries.get(entries.size() - 1).getXIndex(), count), mBottom);
                fill.lineTo(xFor(entries.get(0).getXIndex(), count), mBottom);
                fill.close();
                mPaint.setColor(dataSet.getFillColor());
                mPaint.setAlpha(dataSet.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setColor(dataSet.getColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            canvas.drawPath(mPath, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            if (dataSet.isDrawCirclesEnabled()) {
                List<Integer> colors = dataSet.getCircleColors();
                for (int i = 0; i < entries.size(); i++) {
                    Entry entry = entries.get(i);
                    mPaint.setColor(colors == null || colors.isEmpty()
                            ? dataSet.getColor() : colors.get(i % colors.size()));
                    canvas.drawCircle(xFor(entry.getXIndex(), count), yFor(entry.getVal()),
                            dp(dataSet.getCircleSize()), mPaint);
                }
            }
        }

        // Limit lines with their labels.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float y = yFor(line.getLimit());
            mPaint.setColor(line.getLineColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setPathEffect(line.getDashPathEffect());
            mPath.reset();
            mPath.moveTo(mLeft, y);
            mPath.lineTo(mRight, y);
            canvas.drawPath(mPath, mPaint);
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(dp(line.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), mRight, y - dp(2), mPaint);
        }

        // Legend and description.
        mPaint.setTextSize(dp(10));
        if (mLegend.isEnabled()) {
            float y = getHeight() - pad;
            mPaint.setColor(dataSet.getColor());
            canvas.drawRect(pad, y - dp(8), pad + dp(8), y, mPaint);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(dataSet.getLabel(), pad + dp(12), y, mPaint);
        }
        if (mDescription != null && mDescription.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - pad, getHeight() - pad, mPaint);
        }
    }

    /**
     * A tap reports the nearest point within 24 dp, or that none was hit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging and pinching neither scroll nor zoom this stub, unlike MPAndroidChart, where
        // both are on by default. Only a lifted finger is handled below.
        if (!mTouchEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mSelectedListener != null) {
            Entry hit = null;
            float best = dp(24);
            if (mData != null && mData.getDataSet() != null) {
                int count = mData.getXVals().size();
                for (Entry entry : mData.getDataSet().getEntries()) {
                    float distance = (float) Math.hypot(xFor(entry.getXIndex(), count) - event.getX(),
                            yFor(entry.getVal()) - event.getY());
                    if (distance <= best) {
                        best = distance;
                        hit = entry;
                    }
                }
            }
            if (hit != null) {
                // The data set index is always 0 here and the Highlight is a new empty one.
                // MPAndroidChart instead passes the touched data set's index and a Highlight for
                // the chosen entry.
                mSelectedListener.onValueSelected(hit, 0, new Highlight());
            } else {
                mSelectedListener.onNothingSelected();
            }
        }
        return true;
    }
}
