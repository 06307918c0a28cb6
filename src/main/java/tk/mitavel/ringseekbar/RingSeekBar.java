package tk.mitavel.ringseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A ring image the user turns to pick a value between min and max. Each value step is valueRatio
 * degrees of rotation; only touches on the outer band of the ring (thickness wide) turn it, and
 * none while inactive. A quick release (faster than flingSensitivity degrees per second) lets the
 * ring run on by velocityRatio times that speed, over flingDuration ms. While the ring turns
 * under the user, every new value goes to onValueChanged(value, true); when it comes to rest,
 * onValueChangedDone(value, true) follows, also when the value did not change. setValue reports
 * onValueChanged(value, false). Defaults come from style Theme.RingSeekBarDefaults.
 */
public class RingSeekBar extends FrameLayout {

    public interface OnValueChangeListener {
        void onValueChanged(int value, boolean fromUser);

        void onValueChangedDone(int value, boolean fromUser);
    }

    private final ImageView mRing;
    private int mValue;
    private int mMinValue;
    private int mMaxValue;
    private final float mValueRatio;
    private final float mVelocityRatio;
    private final float mFlingSensitivity;
    private final int mFlingDuration;
    private boolean mActive;
    private final int mThickness;
    private final boolean mFadeIn;
    private final int mFadeDuration;
    private final float mFadeFrom;
    private final float mFadeTo;

    /**
     * Ring angle in degrees from the min position, kept within the range while the user turns it.
     */
    private float mAngle;
    private float mLastTouchAngle;
    private long mLastTouchTime;
    /**
     * Angular speed of the last moves, in degrees per second.
     */
    private float mVelocity;
    private boolean mTracking;
    private ValueAnimator mAnimator;
    private OnValueChangeListener mListener;

    public RingSeekBar(Context context) {
        this(context, null);
    }

    public RingSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.rsbStyle);
    }

    public RingSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingSeekBar, defStyleAttr,
                R.style.Theme_RingSeekBarDefaults);
        mMinValue = a.getInt(R.styleable.RingSeekBar_rsb_minValue, res.getInteger(R.integer.rsb_default_minValue));
        mMaxValue = a.getInt(R.styleable.RingSeekBar_rsb_maxValue, res.getInteger(R.integer.rsb_default_maxValue));
        mValue = a.getInt(R.styleable.RingSeekBar_rsb_value, res.getInteger(R.integer.rsb_default_value));
        mValueRatio = a.getFloat(R.styleable.RingSeekBar_rsb_valueRatio,
                Float.parseFloat(res.getString(R.string.rsb_default_valueRatio)));
        mVelocityRatio = a.getFloat(R.styleable.RingSeekBar_rsb_velocityRatio,
                Float.parseFloat(res.getString(R.string.rsb_default_velocityRatio)));
        mFlingSensitivity = a.getFloat(R.styleable.RingSeekBar_rsb_flingSensitivity,
                Float.parseFloat(res.getString(R.string.rsb_default_flingSensitivity)));
        mFlingDuration = a.getInt(R.styleable.RingSeekBar_rsb_flingDuration,
                res.getInteger(R.integer.rsb_default_flingDuration));
        mActive = a.getBoolean(R.styleable.RingSeekBar_rsb_active, res.getBoolean(R.bool.rsb_default_active));
        mFadeIn = a.getBoolean(R.styleable.RingSeekBar_rsb_fade_in, res.getBoolean(R.bool.rsb_default_fade_in));
        mFadeDuration = a.getInt(R.styleable.RingSeekBar_rsb_fade_duration,
                res.getInteger(R.integer.rsb_default_fade_duration));
        mFadeFrom = a.getFloat(R.styleable.RingSeekBar_rsb_fade_from,
                Float.parseFloat(res.getString(R.string.rsb_default_fade_from)));
        mFadeTo = a.getFloat(R.styleable.RingSeekBar_rsb_fade_to,
                Float.parseFloat(res.getString(R.string.rsb_default_fade_to)));
        mThickness = a.getDimensionPixelSize(R.styleable.RingSeekBar_rsb_thickness,
                res.getDimensionPixelSize(R.dimen.rsb_default_thickness));
        mRing = new ImageView(context);
        mRing.setImageDrawable(a.getDrawable(R.styleable.RingSeekBar_rsb_srcRing));
        a.recycle();

        addView(mRing, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mValue = clamp(mValue);
        setAngle(angleOf(mValue));
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Clamps the value to min..max, turns the ring to it (animated or at once) and reports it with
     * fromUser false.
     */
    public void setValue(int value, boolean animated) {
        cancelAnimation();
        mValue = clamp(value);
        if (animated) {
            animateAngle(angleOf(mValue), false);
        } else {
            setAngle(angleOf(mValue));
        }
        if (mListener != null) {
            mListener.onValueChanged(mValue, false);
        }
    }

    public void setMin(int min) {
        mMinValue = min;
        mValue = clamp(mValue);
        setAngle(angleOf(mValue));
    }

    public void setMax(int max) {
        mMaxValue = max;
        mValue = clamp(mValue);
        setAngle(angleOf(mValue));
    }

    /**
     * An inactive ring ignores touches.
     */
    public void setActive(boolean active) {
        mActive = active;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFadeIn) {
            ObjectAnimator.ofFloat(mRing, "alpha", mFadeFrom, mFadeTo).setDuration(mFadeDuration).start();
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                double distance = Math.sqrt(dx * dx + dy * dy);
                float radius = Math.min(getWidth(), getHeight()) / 2f;
                if (!mActive || distance > radius || distance < radius - mThickness) {
                    return false;
                }
                cancelAnimation();
                getParent().requestDisallowInterceptTouchEvent(true);
                mTracking = true;
                mVelocity = 0;
                mLastTouchAngle = touchAngle;
                mLastTouchTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking || !mActive) {
                    return mTracking;
                }
                float delta = ((touchAngle - mLastTouchAngle) % 360 + 540) % 360 - 180;
                long dt = event.getEventTime() - mLastTouchTime;
                if (dt > 0) {
                    mVelocity = delta * 1000f / dt;
                }
                mLastTouchAngle = touchAngle;
                mLastTouchTime = event.getEventTime();
                turnTo(mAngle + delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTracking) {
                    return false;
                }
                mTracking = false;
                // A finger that rested before lifting does not fling.
                boolean moving = event.getEventTime() - mLastTouchTime < 100;
                if (moving && Math.abs(mVelocity) > mFlingSensitivity && mFlingDuration > 0) {
                    animateAngle(mAngle + mVelocity * mVelocityRatio, true);
                } else {
                    setAngle(angleOf(mValue));
                    if (mListener != null) {
                        mListener.onValueChangedDone(mValue, true);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Moves the ring as the user turns it and reports each new value with fromUser true.
     */
    private void turnTo(float angle) {
        setAngle(Math.max(0, Math.min(angle, angleOf(mMaxValue))));
        int value = clamp(mMinValue + Math.round(mAngle / mValueRatio));
        if (value != mValue) {
            mValue = value;
            if (mListener != null) {
                mListener.onValueChanged(mValue, true);
            }
        }
    }

    /**
     * Turns the ring to the angle. For the user's fling it reports the values passed and, at
     * rest on the nearest step, onValueChangedDone(value, true).
     */
    private void animateAngle(float target, final boolean fromUser) {
        mAnimator = ValueAnimator.ofFloat(mAngle, target);
        mAnimator.setDuration(mFlingDuration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (Float) animation.getAnimatedValue();
                if (fromUser) {
                    turnTo(angle);
                } else {
                    setAngle(angle);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mAnimator = null;
                setAngle(angleOf(mValue));
                if (fromUser && mListener != null) {
                    mListener.onValueChangedDone(mValue, true);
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

    private int clamp(int value) {
        return Math.max(mMinValue, Math.min(value, mMaxValue));
    }

    private float angleOf(int value) {
        return (value - mMinValue) * mValueRatio;
    }

    private void setAngle(float angle) {
        mAngle = angle;
        mRing.setRotation(angle);
    }
}
