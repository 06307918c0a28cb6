/*
 * Draws a square inner image inset inside a ring and, while an animation runs, slides two
 * double-height layer bitmaps behind a mask and a gradient. Each constructor calls setAttrs, which
 * decodes the bitmaps and reads the inner radius and thickness ratio; onMeasure derives the outer
 * radius and, if not given, the inner radius; onSizeChanged then builds the rectangles and scales
 * every bitmap to those sizes. onDraw relies on onAttachedToWindow (paint) and onSizeChanged
 * (rectangles) having run first. startAnimation creates the animator whose updates move the source
 * window of the layers and trigger redraws.
 */
package com.epam.mobile.ringprogress.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.epam.android.ringprogress.R;

public class AnimationView extends View {

    private Paint mBgPaint;
    private Bitmap mBgDrawable, mAnimationMaskDrawable, mAnimationGradientDrawable, mAnimationLayer1, mAnimationLayer2;

    /**
     * backRect covers a whole scaled square bitmap; mAnimation2Rect is the moving window into the
     * taller layer bitmaps.
     */
    private Rect backRect, mAnimation1Rect, mAnimation2Rect;
    private Rect dst;

    /**
     * Stays null until startAnimation, so isAnimationStarted and stopAnimation check for null.
     */
    private ValueAnimator mBoilAnimator;
    private int mInnerRadius, mOuterRadius, mRingThicknessRatio;
    private boolean mInnerRadiusExactlySpecified;

    public AnimationView(Context context) {
        super(context);
        setAttrs(null, 0);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(attrs, 0);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(attrs, defStyle);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        initDraw();
    }

    /**
     * The paint is made on attach; onDraw and onSizeChanged use it, so both need the view to be
     * attached.
     */
    private void initDraw() {
        mBgPaint = new Paint();
        mBgPaint.setDither(true);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setFilterBitmap(true);
    }

    /**
     * Only attributes present in XML overwrite fields. All five bitmap attributes are needed,
     * because onSizeChanged scales each bitmap without checking for null. The TypedArray is
     * recycled because it is pooled.
     */
    public void setAttrs(AttributeSet attrs, int defStyle) {
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.RingTemperatureBar, defStyle, 0);

        if (attributeArray.hasValue(R.styleable.RingTemperatureBar_temperatureInnerDrawableBg)) {
            mBgDrawable = BitmapFactory.decodeResource(getResources(), attributeArray.getResourceId(R.styleable.RingTemperatureBar_temperatureInnerDrawableBg, 0));
        }

        if (attributeArray.hasValue(R.styleable.RingTemperatureBar_animationMask)) {
            mAnimationMaskDrawable = BitmapFactory.decodeResource(getResources(), attributeArray.getResourceId(R.styleable.RingTemperatureBar_animationMask, 0));
        }

        if (attributeArray.hasValue(R.styleable.RingTemperatureBar_animationGrad)) {
            mAnimationGradientDrawable = BitmapFactory.decodeResource(getResources(), attributeArray.getResourceId(R.styleable.RingTemperatureBar_animationGrad, 0));
        }

        if (attributeArray.hasValue(R.styleable.RingTemperatureBar_animationLayer1)) {
            mAnimationLayer1 = BitmapFactory.decodeResource(getResources(), attributeArray.getResourceId(R.styleable.RingTemperatureBar_animationLayer1, 0));
        }

        if (attributeArray.hasValue(R.styleable.RingTemperatureBar_animationLayer2)) {
            mAnimationLayer2 = BitmapFactory.decodeResource(getResources(), attributeArray.getResourceId(R.styleable.RingTemperatureBar_animationLayer2, 0));
        }

        if (attributeArray.hasValue(R.styleable.RingTemperatureBar_innerRadius)) {
            mInnerRadius = attributeArray.getDimensionPixelSize(R.styleable.RingTemperatureBar_innerRadius, 0);
            mInnerRadiusExactlySpecified = true;
        }

        if (attributeArray.hasValue(R.styleable.RingTemperatureBar_temperatureRingThicknessRatio)) {
            // The float is truncated, so 3.7 becomes 3. If the attribute is absent the ratio stays
            // 0, and it is used as a divisor.
            mRingThicknessRatio = (int) attributeArray.getFloat(R.styleable.RingTemperatureBar_temperatureRingThicknessRatio, 0);
        }

        attributeArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBgDrawable, this.backRect, dst, mBgPaint);

        if (isAnimationStarted()) {
            // Both layers take the same 2r-tall slice of their 4r-tall bitmaps and stretch it into
            // dst, so the slice position drives the sliding effect.
            canvas.drawBitmap(mAnimationLayer1, mAnimation2Rect, dst, mBgPaint);
            canvas.drawBitmap(mAnimationLayer2, mAnimation2Rect, dst, mBgPaint);

            // Mask and gradient are drawn after the layers so they cover them.
            canvas.drawBitmap(mAnimationMaskDrawable, this.backRect, dst, mBgPaint);
            canvas.drawBitmap(mAnimationGradientDrawable, this.backRect, dst, mBgPaint);
        }
    }

    /**
     * Each call adds another update listener. With a listener the animator runs once and reports
     * to it; with null it repeats forever at linear speed. Needs mBoilAnimator from startAnimation
     * and mAnimation2Rect from onSizeChanged.
     */
    public void animateVerticalSliding(long duration, Animator.AnimatorListener listener) {
        mBoilAnimator.setDuration(duration);
        mBoilAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();

                // The animated value is the window top; the bottom keeps the height at the inner
                // diameter.
                mAnimation2Rect.top = value;
                mAnimation2Rect.bottom = value + mInnerRadius * 2;
                invalidate();
            }
        });

        if (listener != null) {
            mBoilAnimator.addListener(listener);
        } else {
            mBoilAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mBoilAnimator.setRepeatMode(ValueAnimator.RESTART);
            mBoilAnimator.setInterpolator(new LinearInterpolator());
        }

        mBoilAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int retW;
        int retH;
        int desiredWidth;
        int desiredHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = 0;
        // These values are kept only if a mode matches none of the three cases.
        retW = retH = Math.min(widthSize, heightSize);
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                desiredWidth = getResources().getDimensionPixelSize(R.dimen.ring_progress_default_width);
                // AT_MOST takes the smaller of the space offered and the default dimension.
                // UNSPECIFIED adds padding to the default. EXACTLY uses the spec size.
                retW = Math.min(widthSize, desiredWidth);
                break;

            case MeasureSpec.UNSPECIFIED:
                desiredWidth = getResources().getDimensionPixelSize(R.dimen.ring_progress_default_width);
                retW = desiredWidth + getPaddingLeft() + getPaddingRight();
                break;

            case MeasureSpec.EXACTLY:
                retW = widthSize;
                break;
            default:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                desiredHeight = getResources().getDimensionPixelSize(R.dimen.ring_progress_default_height);
                retH = Math.min(heightSize, desiredHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                desiredHeight = getResources().getDimensionPixelSize(R.dimen.ring_progress_default_height);
                retH = desiredHeight + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.EXACTLY:
                retH = heightSize;
                break;
            default:
                break;
        }

        measuredWidth = retW;
        measuredWidth -= (getPaddingLeft() + getPaddingRight());

        // Only width sets the radius: width 300 with 10 px padding on each side gives 280, so the
        // outer radius is 140.
        mOuterRadius = (int) Math.floor(measuredWidth / 2.0f);

        // An inner radius set in XML is kept. Otherwise the track width is the outer radius
        // divided by the ratio: outer 140 with ratio 4 gives track 35 and inner 105. The division
        // is integer, so ceil has nothing left to round.
        if (!mInnerRadiusExactlySpecified) {
            int trackWidth = (int) Math.ceil(mOuterRadius / mRingThicknessRatio);

            mInnerRadius = mOuterRadius - trackWidth;
        }

        setMeasuredDimension(retW, retH);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The track width is used as the left and top inset. With outer 140, ratio 4 and inner
        // 105, dst becomes (35, 35, 245, 245).
        int trackOffset = mOuterRadius / mRingThicknessRatio;
        dst = new Rect(trackOffset, trackOffset, trackOffset + mInnerRadius * 2, trackOffset + mInnerRadius * 2);
        backRect = new Rect(0, 0, mInnerRadius * 2, mInnerRadius * 2);

        mAnimation1Rect = new Rect(0, 0, mInnerRadius * 2, mInnerRadius * 2);
        mAnimation2Rect = new Rect(0, 0, mInnerRadius * 2, mInnerRadius * 2);

        // scale bitmaps
        mBgDrawable = Bitmap.createScaledBitmap(mBgDrawable, mInnerRadius * 2, mInnerRadius * 2, true);
        // Scaling to the target size lets backRect map one-to-one onto each square bitmap.
        mAnimationMaskDrawable = Bitmap.createScaledBitmap(mAnimationMaskDrawable, mInnerRadius * 2, mInnerRadius * 2, true);
        mAnimationGradientDrawable = Bitmap.createScaledBitmap(mAnimationGradientDrawable, mInnerRadius * 2, mInnerRadius * 2, true);
        // The layers are twice as tall as the window so it can slide across a full inner diameter.
        mAnimationLayer1 = Bitmap.createScaledBitmap(mAnimationLayer1, mInnerRadius * 2, mInnerRadius * 4, true);
        mAnimationLayer2 = Bitmap.createScaledBitmap(mAnimationLayer2, mInnerRadius * 2, mInnerRadius * 4, true);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mBgPaint);
    }

    /**
     * isStarted is true from start until cancel or end, so onDraw draws the overlays only during
     * that span.
     */
    public boolean isAnimationStarted() {
        if (mBoilAnimator != null) {
            return mBoilAnimator.isStarted();
        } else {
            return false;
        }
    }

    public void startAnimation() {
        stopAnimation();
        // With inner radius 75, the layers are 300 px tall and the window 150 px, so top runs 0 to
        // 150 and the bottom reaches 300.
        mBoilAnimator = ValueAnimator.ofInt(0, 2 * mInnerRadius);

        animateVerticalSliding(500, null);
        animateVerticalSliding(5000, null);
    }

    /**
     * Cancel and then end stop the animator but keep the object, so isAnimationStarted returns
     * false afterwards.
     */
    public void stopAnimation() {
        if (mBoilAnimator != null) {
            mBoilAnimator.cancel();
            mBoilAnimator.end();
        }
    }
}
