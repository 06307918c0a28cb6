/*
 * Stand-in for MPAndroidChart's PieChart, written from the app's calls. A plain view that keeps
 * the data and settings it is given and draws them plainly: one slice per entry in the data set's
 * colours, an optional hole with the centre text, the legend and the description.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Each slice's angle is its entry's share of the sum of all entries.
 */
public class PieChart extends View {

    private static final String NO_DATA = "No chart data available.";

    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    /**
     * Where the first slice starts, in degrees clockwise from 3 o'clock.
     */
    private float mRotationAngle = 270f;
    /**
     * Radius of the hole, in percent of the pie's radius.
     */
    private float mHoleRadius = 50f;
    private boolean mHoleTransparent;
    private String mDescription = "";
    private int mCenterTextColor = Color.BLACK;
    private Typeface mCenterTextTypeface = Typeface.DEFAULT;
    private float mCenterTextSize = -1;
    private boolean mTouchEnabled = true;
    private String mCenterText;
    private PieData mData;
    /**
     * Share of each slice's angle drawn, 0..1; animateY runs it up to 1.
     */
    private float mPhaseY = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
        invalidate();
    }

    public void setHoleColorTransparent(boolean enabled) {
        mHoleTransparent = enabled;
        invalidate();
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextTypeface = typeface;
        invalidate();
    }

    public void setCenterTextSizePixels(float size) {
        mCenterTextSize = size;
        invalidate();
    }

    /**
     * Kept only: this chart has no touch behaviour.
     */
    public void setTouchEnabled(boolean enabled) {
        // MPAndroidChart's pie does respond to touch: a drag rotates it and a tap highlights a
        // slice.
        mTouchEnabled = enabled;
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    /**
     * Opens the slices from nothing to their angles over the given time.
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(dp(10));
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null || mData.getDataSet() == null) {
            canvas.drawText(NO_DATA, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        PieDataSet dataSet = mData.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        int[] colors = dataSet.getColors();
        String[] labels = mData.getXVals();
        float pad = dp(8);
        float legendHeight = mLegend.isEnabled() ? dp(16) : 0;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        float radius = Math.max(Math.min(getWidth(), getHeight() - legendHeight) / 2f - pad, 0);

        float sum = 0;
        for (Entry entry : entries) {
            sum += entry.getVal();
        }

        // Slices: a ring when the hole is drawn, so a transparent hole shows what lies beneath.
        float ring = mDrawHole ? radius * (1 - mHoleRadius / 100f) : radius;
        float r = mDrawHole ? radius - ring / 2 : radius;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        if (mDrawHole) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ring);
        }
        float angle = mRotationAngle;
        if (sum > 0) {
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getVal() / sum * 360f * mPhaseY;
                mPaint.setColor(colors[i % colors.length]);
                canvas.drawArc(mOval, angle, sweep, !mDrawHole, mPaint);
                if (dataSet.isDrawValuesEnabled()) {
                    double middle = Math.toRadians(angle + sweep / 2);
                    float valueRadius = mDrawHole ? r : radius * 0.6f;
                    Paint.Style style = mPaint.getStyle();
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText(String.valueOf(entries.get(i).getVal()),
                            cx + (float) (valueRadius * Math.cos(middle)),
                            cy + (float) (valueRadius * Math.sin(middle)), mPaint);
                    mPaint.setStyle(style);
                }
                angle += sweep;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        // No translucent ring is drawn around the hole here. MPAndroidChart, by default, draws a
        // half-transparent circle slightly wider than the hole.
        if (mDrawHole && !mHoleTransparent) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        }

        // Centre text, line by line.
        if (mDrawCenterText && mCenterText != null) {
            mPaint.setColor(mCenterTextColor);
            mPaint.setTypeface(mCenterTextTypeface);
            mPaint.setTextSize(mCenterTextSize > 0 ? mCenterTextSize : dp(12));
            String[] lines = mCenterText.split("\n");
            float lineHeight = mPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2 + mPaint.getTextSize() / 3;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mPaint);
                y += lineHeight;
            }
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        // Legend: a colour box and the label of each slice.
        mPaint.setTextSize(dp(10));
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (mLegend.isEnabled()) {
            float x = pad;
            float y = getHeight() - pad;
            for (int i = 0; i < entries.size(); i++) {
                mPaint.setColor(colors[i % colors.length]);
                canvas.drawRect(x, y - dp(8), x + dp(8), y, mPaint);
                x += dp(12);
                String label = labels != null && i < labels.length ? labels[i] : "";
                mPaint.setColor(Color.BLACK);
                canvas.drawText(label, x, y, mPaint);
                x += mPaint.measureText(label) + dp(8);
            }
        }
        if (mDescription != null && mDescription.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - pad, getHeight() - pad, mPaint);
        }
    }
}
