/*
 * Implements a rotary value picker: a fixed background image with a second image centred on it
 * that the user turns with a finger. Drags that start outside an inner circle turn the rotor by
 * the change in polar angle around the view centre, and every four degrees of accumulated turn
 * moves the value by one within min..max. A fling keeps turning through a self-reposting runnable
 * whose velocity decays on each step, while flingToValue animates the rotor toward a target value.
 * A listener hears touch start, each value change and touch stop.
 */
package com.quarera.circlepicker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CirclePicker extends RelativeLayout implements GestureDetector.OnGestureListener,
        ValueAnimator.AnimatorUpdateListener {
    /**
     * Milliseconds of flingToValue animation per degree of rotor turn.
     */
    private static final long ANIMATION_SEGMENT_DURATION = 4;
    /**
     * Degrees of rotor turn per unit of value, used both when dragging and in flingToValue.
     */
    private static final int DEGREES_BY_VALUE = 4;
    private OnValueChangeListener mListener;
    private int mMaxValue;
    private int mMinValue;
    private ImageView ivRounds;
    private boolean mEnabled = true;
    private int backgroundWidth;
    private int backgroundHeight;
    private int roundsWidth;
    private int roundsHeight;
    /**
     * Accumulated rotor angle in degrees; scrollTo only adds to it, so it grows past 360 and below
     * zero rather than wrapping.
     */
    private float mLastAngle;
    /**
     * Last touch point in view pixels; scrollTo measures each angle step from it and then updates
     * it.
     */
    private float mLastX;
    private float mLastY;
    private int mValue;
    /**
     * Set by an ACTION_DOWN outside the inner circle and cleared on ACTION_UP; moves turn the
     * rotor only while it is set.
     */
    private boolean isScroll;
    private CircleGestureDetector mGestureDetector;
    private ObjectAnimator segmentAnimator;
    private FlingRunnable mFlingRunnable;
    private boolean isFling;
    /**
     * Rotor angle at which the value last stepped; changeValueByOne moves it in whole
     * DEGREES_BY_VALUE steps, so leftover degrees carry over to the next move.
     */
    private int mLastAngleValue;

    public CirclePicker(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CirclePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CirclePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public CirclePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads min, max and the two image resources from XML attributes when they are given and the
     * view is not in the layout editor, then stacks the background and rotor images centred in
     * this layout.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int min = 0;
        int max = 0;
        int srcCircleId = R.drawable.rounds;
        int srcBgId = R.drawable.round_time_stroke;
        if (attrs != null && !isInEditMode()) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CirclePicker,
                    defStyleAttr, defStyleRes);
            min = ta.getInteger(R.styleable.CirclePicker_min, 0);
            max = ta.getInteger(R.styleable.CirclePicker_android_max, 0);
            if(max < min)
                throw new IllegalArgumentException("\"max\" must be >= \"min\"");
            srcCircleId = ta.getResourceId(R.styleable.CirclePicker_src_circle, R.drawable.rounds);
            srcBgId = ta.getResourceId(R.styleable.CirclePicker_src_background, R.drawable.round_time_stroke);
            ta.recycle();
        }
        mMaxValue = max;
        mMinValue = min;
        // The background bitmap's natural size is kept so onLayout can scale the rotor by the same
        // ratio the background is stretched.
        Bitmap bmpBack = BitmapFactory.decodeResource(getResources(), srcBgId);
        backgroundHeight = bmpBack.getHeight();
        backgroundWidth = bmpBack.getWidth();
        ImageView ivBack = new ImageView(context);
        ivBack.setImageBitmap(bmpBack);
        // With XML attributes, the background takes this view's own layout width and height from
        // them; otherwise it wraps its bitmap.
        LayoutParams lp_ivBack = attrs != null ? new LayoutParams(context,attrs)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_ivBack.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(ivBack, lp_ivBack);

        Bitmap bmpRotor = BitmapFactory.decodeResource(getResources(), srcCircleId);
        roundsHeight = bmpRotor.getHeight();
        roundsWidth = bmpRotor.getWidth();
        ivRounds = new ImageView(context);
        ivRounds.setImageBitmap(bmpRotor);
        // FIT_XY lets onLayout resize the rotor freely while its image fills the new bounds.
        ivRounds.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lp_ivRotor = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_ivRotor.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(ivRounds, lp_ivRotor);
        mGestureDetector = new CircleGestureDetector(getContext(), this);
        setRoundsPosAngle(0);
        mLastAngle = 0;
        mLastAngleValue = 0;

        mFlingRunnable = new FlingRunnable();
        // The animator drives the "angle" property through setAngle, and this view, as update
        // listener, rotates the rotor image on each frame.
        segmentAnimator = ObjectAnimator.ofFloat(this, "angle", 0, 1);
        segmentAnimator.addUpdateListener(this);
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);
        if(changed) {
            ViewGroup.LayoutParams lp = ivRounds.getLayoutParams();
            // Scales the rotor by the ratio of this view's size to the background bitmap's size;
            // e.g. a 200 px rotor over a 400 px background in a 300 px tall view gets 200*300/400
            // = 150 px. Multiplying before dividing keeps integer precision.
            lp.height = roundsHeight * (b - t)/backgroundHeight;
            lp.width = roundsWidth * (r - l)/backgroundWidth;
            ivRounds.setLayoutParams(lp);
        }
    }

    // Public: segmentAnimator finds its "angle" property by these, so a fling ends at its target.
    public void setAngle(float angle){
        mLastAngle = angle;
    }

    public float getAngle(){
        return mLastAngle;
    }

    public void setMinValue(int min){
        mMinValue = min;
    }

    public void setMaxValue(int max){
        mMaxValue = max;
    }

    public int getValue(){
        return mValue;
    }

    public void setValue(int value){
        // Clamps into [min, max]; a value equal to the current one sends no notification. The
        // rotor image is not turned here.
        int newVal = Math.min(Math.max(value, mMinValue), mMaxValue);
        if(newVal != mValue) {
            mValue = newVal;
            notifyValueChanged();
        }
    }

    /**
     * Animates the rotor by DEGREES_BY_VALUE degrees per unit of change, then sets the value at
     * once, so the listener hears the new value before the animation ends.
     */
    public void flingToValue(int value){
        int newVal = Math.min(Math.max(value, mMinValue), mMaxValue);
        if(newVal != mValue) {
            // e.g. from value 3 to 10 at angle 50: angleDiff is 28, the target is 78 and the
            // duration is 4*28 = 112 ms.
            int angleDiff = (newVal - mValue)* DEGREES_BY_VALUE;
            mLastAngleValue = (int)(mLastAngle + angleDiff);
            // A running drag fling is stopped so it cannot keep turning the rotor against the
            // animation.
            mFlingRunnable.cancel();
            segmentAnimator.setFloatValues(mLastAngle, mLastAngleValue);
            segmentAnimator.setDuration(ANIMATION_SEGMENT_DURATION *(int)Math.abs(mLastAngle - mLastAngleValue));
            segmentAnimator.start();
            setValue(newVal);
        }
    }

    /**
     * Java division truncates toward zero, so an angle of 11 from 0 gives dV 2 and leaves 3
     * degrees pending, while -7 gives dV -1.
     */
    private void changeValueByOne(float angle){
        int dV = ((int)angle - mLastAngleValue)/ DEGREES_BY_VALUE;
        if( dV != 0) {
            mLastAngleValue += dV* DEGREES_BY_VALUE;
            dV += mValue;
            // The sum may leave [min, max]; setValue clamps it, but mLastAngleValue has still
            // advanced, so turning back from a bound lowers the value at once.
            setValue(dV);
        }
    }

    private void notifyValueChanged(){
        if(mListener != null)mListener.onValueChange(mValue);
    }

    private void notifyStartTrackingTouch(){
        if(mListener != null)
            mListener.onStartTrackingTouch();
    }

    private void notifyStopTrackingTouch(){
        if(mListener != null)
            mListener.onStopTrackingTouch(mValue);
    }

    public void setOnValueChangeListener(OnValueChangeListener l){
        mListener = l;
    }

    /**
     * Takes coordinates as fractions of the view size and returns the angle, in degrees from -180
     * to 180, of the point around the centre (0.5, 0.5).
     */
    private float cartesianToPolar(float x, float y) {
        return (float) -Math.toDegrees(Math.atan2(x - 0.5f, y - 0.5f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // While disabled, the event is ignored and false is returned.
        if(mEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press inside the inner circle starts no drag.
                    if (checkPoint(event.getX(), event.getY())) {
                        mFlingRunnable.cancel();
                        // A press during a fling ends that fling's tracking first, so listeners
                        // see stop before the new start.
                        if (isFling) {
                            isFling = false;
                            notifyStopTrackingTouch();
                        }
                        // end() jumps the animation to its final angle, leaving the rotor at the
                        // flingToValue target.
                        if (segmentAnimator.isRunning())
                            segmentAnimator.end();
                        mLastX = event.getX();
                        mLastY = event.getY();
                        isScroll = true;
                        notifyStartTrackingTouch();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isScroll = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isScroll)
                        scrollTo(event.getX(), event.getY(),
                                mLastX - event.getX(), mLastY - event.getY());
                    break;
            }
            // Every event still goes to the gesture detector, which reports flings.
            result = mGestureDetector.onTouchEvent(event);
            // When a release starts a fling, stop is reported when the fling ends instead.
            if (event.getAction() == MotionEvent.ACTION_UP && !isFling)
                notifyStopTrackingTouch();
        }
        return result;
    }

    // Touch counts only outside the inner circle (radius 5/14 of the width)
    private boolean checkPoint(float x, float y) {
        // Integer arithmetic: a width of 280 gives 280*5/14 = 100, so points within 100 px of the
        // centre are rejected.
        float innerRadiusSquared = getWidth() * 5 / 14 * (getWidth() * 5 / 14);
        float dxSquared = (x - getWidth() / 2) * (x - getWidth() / 2);
        float dySquared = (y - getHeight() / 2) * (y - getHeight() / 2);
        return dxSquared + dySquared > innerRadiusSquared;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Its true makes the detector's onTouchEvent return true on ACTION_DOWN, so this view
        // keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    private void setRoundsPosAngle(float deg) {
        ivRounds.setRotation(deg);
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) { }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    /**
     * Turns the rotor by the change in polar angle between the points (x - dx, y - dy) and (x, y),
     * both measured around the view centre with each axis flipped.
     */
    private void scrollTo(float x, float y, float dx, float dy) {
        float x0 = x / getWidth();
        float y0 = y / getHeight();
        float x1 = (x - dx) / getWidth();
        float y1 = (y - dy) / getHeight();
        float newAngle0 = cartesianToPolar(1 - x1, 1 - y1);
        float newAngle1 = cartesianToPolar(1 - x0, 1 - y0);
        float dAngle;
        if (newAngle0 > 0 && newAngle1 < 0)
            dAngle = newAngle0 + newAngle1;
        else if (newAngle0 < 0 && newAngle1 > 0)
            dAngle = -newAngle0 - newAngle1;
        else
            dAngle = newAngle0 - newAngle1;
        mLastAngle += dAngle;
        mLastX = x;
        mLastY = y;
        // A NaN angle is never applied to the rotor or to the value.
        if (!Float.isNaN(mLastAngle)) {
            setRoundsPosAngle(mLastAngle);
            changeValueByOne(mLastAngle);
        }
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) { }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only flings that began outside the inner circle spin the rotor; the gesture is consumed
        // either way.
        if(checkPoint(e1.getX(),e1.getY())) {
            isFling = true;
            mFlingRunnable.setVelocity(velocityX,velocityY);
            // Posting to the rotor view runs the first step later on the UI thread, and cancel()
            // removes it from the same queue.
            ivRounds.post(mFlingRunnable);
        }
        return true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float currentDegrees = (Float)animation.getAnimatedValue("angle");
        setRoundsPosAngle(currentDegrees);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does not call super, so the view's own enabled state is untouched; only onTouchEvent
        // consults mEnabled.
        this.mEnabled = enabled;
    }

    /**
     * Feeds events to the base detector only while a drag is active or the touch lies outside the
     * inner circle, so presses in the middle produce no fling.
     */
    private class CircleGestureDetector extends GestureDetector {
        public CircleGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return (isScroll || checkPoint(ev.getX(), ev.getY())) && super.onTouchEvent(ev);
        }
    }

    /**
     * Runs one fling step per post and reposts itself; e.g. a 3000 px/s fling divided by 1.066
     * each step falls under 200 after 43 steps, since 1.066^43 is about 15.6.
     */
    private class FlingRunnable implements Runnable{
        private float velocityX = 0.0f;
        private float velocityY = 0.0f;
        @Override
        public void run() {
            // The fling stops once the two speeds together fall under 200 px/s, whatever their
            // directions.
            if(Math.abs(velocityX) + Math.abs(velocityY) < 200) {
                isFling = false;
                notifyStopTrackingTouch();
            }
            else {
                // scrollTo rebuilds a start point velocity/75 px from the last touch point, so
                // each step turns the rotor like a drag of that length while the last point itself
                // stays fixed.
                scrollTo(mLastX, mLastY, -velocityX / 75, -velocityY / 75);
                velocityX /= 1.066f;
                velocityY /= 1.066f;
                ivRounds.post(this);
            }
        }

        public void setVelocity(float x, float y){
            this.velocityX = x;
            this.velocityY = y;
        }

        /**
         * Drops the queued next step, halting the fling; nothing is reported to the listener here.
         */
        public void cancel(){
            ivRounds.removeCallbacks(this);
        }
    }

    /**
     * onStopTrackingTouch gets the value at the moment a drag or fling ends; onValueChange fires
     * only when the clamped value actually differs.
     */
    public interface OnValueChangeListener {
        void onStartTrackingTouch();

        void onValueChange(int value);

        void onStopTrackingTouch(int value);
    }
}
