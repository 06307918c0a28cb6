/*
 * Draws a thin track arc, a thicker progress arc over it and a round thumb, and maps touches
 * anywhere in the view to a whole-number progress from 0 to max by their angle around the centre.
 * onSizeChanged fixes the square that both drawing and touch handling read. onDraw turns progress
 * into a sweep, and touch turns an angle back into progress through updateProgress, which clamps,
 * reports and redraws. Attributes are read once in the constructor.
 */
package com.quarera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarera.R;

/**
 * A seek bar bent into an arc: a track, a progress arc over it and a thumb at the progress end.
 * Angles are whole degrees, clockwise from twelve o'clock: the arc starts at startAngle and is
 * sweepAngle long. Dragging reports fromUser true between onStartTrackingTouch and
 * onStopTrackingTouch; setProgress reports fromUser false.
 */
public class SeekArc extends View {

    /**
     * Canvas angle 0 points right. This shifts the arc's 0 to the top.
     */
    private static final int ANGLE_OFFSET = -90;

    /**
     * Start and stop bracket each touch, from down to up or cancel.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private int mMax = 100;
    private int mProgress = 0;
    /**
     * Both angles are whole degrees, and progress maps linearly onto 0..sweep.
     */
    private int mStartAngle = 0;
    private int mSweepAngle = 360;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This square bounds the arc inside the padding, and its centre is also the pivot for touch
     * angles.
     */
    private final RectF mArcRect = new RectF();
    private float mRadius;

    private OnSeekArcChangeListener mOnSeekArcChangeListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // Stroke widths are in whole pixels, cut down from 2dp for the track and 4dp for progress.
        int arcWidth = (int) (2 * density);
        int progressWidth = (int) (4 * density);
        int arcColor = Color.LTGRAY;
        int progressColor = Color.rgb(0x26, 0xA6, 0x9A);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc, defStyle, 0);
            mMax = a.getInteger(R.styleable.SeekArc_max, mMax);
            mProgress = a.getInteger(R.styleable.SeekArc_progress, mProgress);
            mStartAngle = a.getInt(R.styleable.SeekArc_startAngle, mStartAngle);
            mSweepAngle = a.getInt(R.styleable.SeekArc_sweepAngle, mSweepAngle);
            arcColor = a.getColor(R.styleable.SeekArc_arcColor, arcColor);
            progressColor = a.getColor(R.styleable.SeekArc_progressColor, progressColor);
            a.recycle();
        }
        // XML may give a progress outside 0..max, so it is clamped here; no listener can be set
        // yet, so nothing is reported.
        mProgress = Math.max(0, Math.min(mProgress, mMax));

        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(arcWidth);
        mArcPaint.setColor(arcColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(progressWidth);
        mProgressPaint.setColor(progressColor);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mOnSeekArcChangeListener = listener;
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
     * Every call reports, even when the value is unchanged, so touch input checks for a change
     * first.
     */
    private void updateProgress(int progress, boolean fromUser) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        if (mOnSeekArcChangeListener != null) {
            mOnSeekArcChangeListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Room at the edge for the wider stroke.
        float edge = Math.max(mProgressPaint.getStrokeWidth(), mArcPaint.getStrokeWidth()) / 2;
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Example: a 200px square with no padding and a 4dp stroke at density 2 gives edge 4 and
        // radius 96.
        mRadius = Math.max(0, Math.min(width, height) / 2f - edge);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mArcRect.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = mStartAngle + ANGLE_OFFSET;
        // Example: with sweep 270, max 100 and progress 50, the progress arc spans 135 degrees;
        // max 0 draws no progress arc.
        float progressSweep = mMax > 0 ? (float) mSweepAngle * mProgress / mMax : 0;
        canvas.drawArc(mArcRect, start, mSweepAngle, false, mArcPaint);
        canvas.drawArc(mArcRect, start, progressSweep, false, mProgressPaint);

        double thumbAngle = Math.toRadians(start + progressSweep);
        // The thumb sits at the end of the progress arc, on the circle through the middle of the
        // stroke.
        int x = (int) (mArcRect.centerX() + mRadius * Math.cos(thumbAngle));
        int y = (int) (mArcRect.centerY() + mRadius * Math.sin(thumbAngle));
        // The shared paint is filled for the thumb, a circle of 1.5 stroke widths (6dp by
        // default), then set back to stroke; otherwise the next frame would draw both arcs filled
        // rather than as lines.
        mProgressPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, mProgressPaint.getStrokeWidth() * 1.5f, mProgressPaint);
        mProgressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every down is taken wherever it lands in the view, and parents cannot take the
                // drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves need no tracking flag, since every down was accepted.
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    /**
     * Turns the touch angle into progress and reports it when it changed. A touch in the gap of
     * the arc goes to the nearer end.
     */
    private void updateOnTouch(MotionEvent event) {
        double dx = event.getX() - mArcRect.centerX();
        double dy = event.getY() - mArcRect.centerY();
        // Degrees clockwise from twelve o'clock, then from the arc's start.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - ANGLE_OFFSET - mStartAngle;
        // Folds the angle into 0..360. Example: with start 0, a touch straight left gives atan2
        // 180, plus 90 makes 270.
        angle = ((angle % 360) + 360) % 360;
        // Gap example with sweep 270: 300 is 30 past the end and 60 before the start, so it goes
        // to the end (max); 330 goes to 0.
        if (angle > mSweepAngle) {
            angle = angle - mSweepAngle < 360 - angle ? mSweepAngle : 0;
        }
        // Example: with start 0, sweep 270 and max 100, a touch straight down gives 90 + 90 = 180,
        // and round(18000 / 270) = 67. A zero sweep always gives 0.
        int progress = mSweepAngle > 0 ? (int) Math.round(angle * mMax / mSweepAngle) : 0;
        if (progress != mProgress) {
            updateProgress(progress, true);
        }
    }
}
