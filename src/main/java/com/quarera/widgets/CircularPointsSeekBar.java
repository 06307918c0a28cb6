/*
 * Draws a ring of dots and turns touches on that ring into a whole-number progress from 0 to max.
 * onSizeChanged fixes the centre and radius, and both drawing and touch handling read them. A
 * touch down inside the ring band starts tracking, each move turns the touch angle into progress,
 * and up or cancel ends tracking. setProgress and touch input both go through updateProgress,
 * which clamps the value, reports it and redraws.
 */
package com.quarera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarera.R;

/**
 * A circular seek bar drawn as max + 1 dots round the full circle, clockwise from twelve o'clock
 * (canvas angle 270), where the first and the last meet. Dots up to the progress take the
 * progress colour; in drawDrawable mode the thumb is drawn on the
 * progress dot as well. Only touches near the ring are taken, and none while disabled.
 */
public class CircularPointsSeekBar extends View {

    /**
     * Start and stop bracket one tracked touch, and progress changes between them arrive with
     * fromUser true.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularPointsSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularPointsSeekBar seekBar);

        void onStopTrackingTouch(CircularPointsSeekBar seekBar);
    }

    private int mMax = 100;
    private int mProgress;
    /**
     * These are canvas degrees: 0 points right and angles grow clockwise, so 270 is the top.
     */
    private float mStartAngle = 270;
    /**
     * The sweep is a full circle, so the dot at max is drawn on top of the dot at 0.
     */
    private float mSweepAngle = 360;
    /**
     * Dot radius in pixels, 3dp; it is also the base size of the default thumb.
     */
    private float mPointRadius;
    private Drawable mThumb;
    private boolean mDrawDrawable;
    /**
     * True only from a down that hit the ring band until its up or cancel; moves outside that span
     * are ignored.
     */
    private boolean mTracking;

    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mCenterX, mCenterY and mRadius are set only in onSizeChanged and stay 0 until the first
     * layout.
     */
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    private OnCircularSeekBarChangeListener mListener;

    public CircularPointsSeekBar(Context context) {
        this(context, null);
    }

    public CircularPointsSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularPointsSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPointRadius = 3 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularPointsSeekBar, defStyle, 0);
            mMax = a.getInt(R.styleable.CircularPointsSeekBar_max, mMax);
            mThumb = a.getDrawable(R.styleable.CircularPointsSeekBar_thumb);
            a.recycle();
        }
        mPointPaint.setColor(Color.LTGRAY);
        mProgressPointPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Clamps to 0..max and reports the change with fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    /**
     * This only lowers progress to fit the new max, and the listener is not told, unlike with
     * setProgress.
     */
    public void setMax(int max) {
        mMax = max;
        mProgress = Math.min(mProgress, mMax);
        invalidate();
    }

    public boolean isDrawDrawable() {
        return mDrawDrawable;
    }

    public void setDrawDrawable(boolean drawDrawable) {
        mDrawDrawable = drawDrawable;
        invalidate();
    }

    /**
     * Every call reports, even when the clamped value equals the old one, so touch input checks
     * for a change before calling. Example: with max 100, progress 150 is stored and reported as
     * 100.
     */
    private void updateProgress(int progress, boolean fromUser) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    /**
     * Without a thumb drawable this is 2.5 dot radii, 7.5dp by default. It sets the size of the
     * default thumb, the inset of the ring and the width of the touch band.
     */
    private float thumbRadius() {
        return mThumb != null ? Math.max(mThumb.getIntrinsicWidth(), mThumb.getIntrinsicHeight()) / 2f
                : mPointRadius * 2.5f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        mCenterX = getPaddingLeft() + width / 2f;
        mCenterY = getPaddingTop() + height / 2f;
        // The ring is pulled in by the thumb radius so a thumb drawn on it stays inside the
        // padding; a view too small for that gets radius 0.
        mRadius = Math.max(0, Math.min(width, height) / 2f - thumbRadius());
    }

    /**
     * Dots are spread evenly over the sweep. Example: with max 100, index 25 gives 270 + 90 = 360
     * degrees, which is three o'clock. With max 0, every index sits at the start.
     */
    private double pointAngle(int index) {
        return Math.toRadians(mStartAngle + (mMax > 0 ? mSweepAngle * index / mMax : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The progress dots include index 0, so progress 0 still colours the first dot.
        for (int i = 0; i <= mMax; i++) {
            double angle = pointAngle(i);
            canvas.drawCircle((float) (mCenterX + mRadius * Math.cos(angle)),
                    (float) (mCenterY + mRadius * Math.sin(angle)), mPointRadius,
                    i <= mProgress ? mProgressPointPaint : mPointPaint);
        }
        if (mDrawDrawable) {
            double angle = pointAngle(mProgress);
            int x = (int) (mCenterX + mRadius * Math.cos(angle));
            int y = (int) (mCenterY + mRadius * Math.sin(angle));
            if (mThumb != null) {
                int halfW = mThumb.getIntrinsicWidth() / 2;
                int halfH = mThumb.getIntrinsicHeight() / 2;
                mThumb.setBounds(x - halfW, y - halfH, x + halfW, y + halfH);
                mThumb.draw(canvas);
            } else {
                canvas.drawCircle(x, y, thumbRadius(), mProgressPointPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // These offsets from the centre feed both the band test and the angle.
        float dx = event.getX() - mCenterX;
        float dy = event.getY() - mCenterY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The ring band only, so views inside the ring keep their touches.
                double distance = Math.sqrt(dx * dx + dy * dy);
                // Example: the default 7.5dp thumb accepts touches up to 15dp inside or outside
                // the ring.
                if (Math.abs(distance - mRadius) > 2 * thumbRadius()) {
                    return false;
                }
                mTracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // The down itself sets progress, so a tap jumps straight to the touched dot.
                updateOnTouch(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    updateOnTouch(dx, dy);
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Turns the touch angle into progress and reports it when it changed. A touch in the gap
     * between the ends goes to the nearer end.
     */
    private void updateOnTouch(float dx, float dy) {
        // atan2 on screen coordinates grows clockwise from three o'clock. Subtracting the start
        // and folding into 0..360 gives the angle clockwise from the top. Example: a touch
        // straight right gives 0 - 270 = -270, which folds to 90, so with max 100 progress is
        // round(9000 / 360) = 25.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - mStartAngle;
        angle = ((angle % 360) + 360) % 360;
        if (angle > mSweepAngle) {
            angle = angle - mSweepAngle < 360 - angle ? mSweepAngle : 0;
        }
        int progress = (int) Math.round(angle * mMax / mSweepAngle);
        if (progress != mProgress) {
            updateProgress(progress, true);
        }
    }
}
