package com.quarera.numberpicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * A wheel of numbers from min to max, three rows high, with the selected value in the middle
 * row between two selection dividers. Dragging turns the wheel and a quick release flings it;
 * it always comes to rest on a row. When the range is longer than the visible rows the wheel
 * wraps from max to min. Values the user turns to are reported to the listener; setValue and
 * flingToValue are not.
 */
public class NumberPicker extends View {

    /**
     * Reports the values the user turns the wheel to.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private static final int VISIBLE_ROWS = 3;
    private static final int SNAP_DURATION = 200;
    private static final int FLING_DURATION = 600;
    /**
     * Seconds of the release speed the wheel runs on for after a fling.
     */
    private static final float FLING_FACTOR = 0.25f;

    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    /**
     * Wheel position in rows from min; the middle row shows the value at its nearest whole number.
     */
    private float mPosition;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mSelectionDivider;
    private final int mSelectionDividerHeight;
    private OnValueChangeListener mOnValueChangeListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyle, 0);
        Drawable divider = a.getDrawable(R.styleable.NumberPicker_selectionDivider);
        mSelectionDivider = divider != null ? divider : new ColorDrawable(0xFF33B5E5);
        mSelectionDividerHeight = a.getDimensionPixelSize(R.styleable.NumberPicker_selectionDividerHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        a.recycle();

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics()));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        setValue(mValue);
        requestLayout();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        setValue(mValue);
        requestLayout();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Shows the value at once, clamped to the range, without telling the listener.
     */
    public void setValue(int value) {
        cancelAnimation();
        mValue = Math.max(mMinValue, Math.min(value, mMaxValue));
        mPosition = mValue - mMinValue;
        invalidate();
    }

    /**
     * Turns the wheel to the value the short way round. The value is taken at once (getValue
     * returns it from here on); the listener is not told.
     */
    public void flingToValue(int value) {
        cancelAnimation();
        mValue = Math.max(mMinValue, Math.min(value, mMaxValue));
        float target = mValue - mMinValue;
        if (isWrapping()) {
            int count = getCount();
            float current = ((mPosition % count) + count) % count;
            float delta = target - current;
            if (delta > count / 2f) {
                delta -= count;
            } else if (delta < -count / 2f) {
                delta += count;
            }
            target = mPosition + delta;
        }
        animatePosition(target, FLING_DURATION, false);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    /**
     * Sets the typeface of the numbers.
     */
    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return mMaxValue - mMinValue + 1;
    }

    private boolean isWrapping() {
        return getCount() > VISIBLE_ROWS;
    }

    /**
     * The value shown by a row index, wrapped into the range, or null past the ends of a wheel
     * that does not wrap.
     */
    private Integer valueAtRow(int row) {
        int count = getCount();
        if (isWrapping()) {
            return mMinValue + ((row % count) + count) % count;
        }
        return row >= 0 && row < count ? Integer.valueOf(mMinValue + row) : null;
    }

    private int getRowHeight() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        return (int) Math.ceil((metrics.descent - metrics.ascent) * 1.5f);
    }

    private String format(int value) {
        return String.format("%02d", value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = Math.max(mTextPaint.measureText(format(mMinValue)),
                mTextPaint.measureText(format(mMaxValue)));
        int width = (int) Math.ceil(textWidth * 1.5f) + getPaddingLeft() + getPaddingRight();
        int height = getRowHeight() * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowHeight = getRowHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        int middleRow = Math.round(mPosition);
        float offset = (mPosition - middleRow) * rowHeight;
        int alpha = mTextPaint.getAlpha();
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            Integer value = valueAtRow(middleRow + i);
            if (value == null) {
                continue;
            }
            float y = centerY + i * rowHeight - offset;
            // Rows fade with their distance from the middle.
            float distance = Math.min(1f, Math.abs(y - centerY) / rowHeight);
            mTextPaint.setAlpha((int) (alpha * (1f - 0.6f * distance)));
            canvas.drawText(format(value), centerX, y + baseline, mTextPaint);
        }
        mTextPaint.setAlpha(alpha);

        int top = (int) (centerY - rowHeight / 2f);
        int bottom = (int) (centerY + rowHeight / 2f);
        mSelectionDivider.setBounds(getPaddingLeft(), top - mSelectionDividerHeight,
                getWidth() - getPaddingRight(), top);
        mSelectionDivider.draw(canvas);
        mSelectionDivider.setBounds(getPaddingLeft(), bottom, getWidth() - getPaddingRight(),
                bottom + mSelectionDividerHeight);
        mSelectionDivider.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!isEnabled() || getCount() <= 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimation();
                mDownY = mLastY = event.getY();
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger down brings the smaller values into the middle.
                    setPositionByUser(mPosition - (event.getY() - mLastY) / getRowHeight());
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
                    float target = Math.round(mPosition - velocity * FLING_FACTOR / getRowHeight());
                    animatePosition(target, FLING_DURATION, true);
                } else {
                    animatePosition(Math.round(mPosition), SNAP_DURATION, true);
                }
                return true;
        }
        return false;
    }

    /**
     * Moves the wheel for the user, within the range unless it wraps, and reports a new value.
     */
    private void setPositionByUser(float position) {
        if (!isWrapping()) {
            position = Math.max(0, Math.min(position, getCount() - 1));
        }
        mPosition = position;
        int value = valueAtRow(Math.round(position));
        if (value != mValue) {
            int oldValue = mValue;
            mValue = value;
            if (mOnValueChangeListener != null) {
                mOnValueChangeListener.onValueChange(this, oldValue, value);
            }
        }
        invalidate();
    }

    private void animatePosition(float target, int duration, final boolean byUser) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mPosition, target);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float position = (Float) animation.getAnimatedValue();
                if (byUser) {
                    setPositionByUser(position);
                } else {
                    mPosition = position;
                    invalidate();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
