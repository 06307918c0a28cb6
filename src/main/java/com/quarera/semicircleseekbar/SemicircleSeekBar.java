/*
 * Draws a semicircular gauge: a background band over the upper half of a circle, four colored
 * sectors laid over it, and a pointer bitmap rotated about the circle's center to show progress.
 * init reads max and sizes from XML attributes and builds the paints, paths and animator once.
 * onMeasure and onSizeChanged then fix the arc and pointer rectangles, and onDraw rebuilds the
 * sector paths and paints everything on each frame. Progress is a float shared by setProgress,
 * animateToProgress and the animator callback, and each of these ends in invalidate so that onDraw
 * shows the new value.
 */
package com.quarera.semicircleseekbar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class SemicircleSeekBar extends View implements ObjectAnimator.AnimatorUpdateListener {
    /**
     * Total angle in degrees the pointer can swing, 85 either side of vertical, so it stops short
     * of the ends of the 180-degree band.
     */
    private static final int POINTER_ARC_WIDTH = 170;

    private int maxProgress;

    /**
     * Android measures arc angles clockwise from 3 o'clock, so starting at 180 and sweeping 180
     * draws the upper half from left to right through the top.
     */
    private static final int START_ARC = 180;
    private static final int ARC_WIDTH = 180;

    /**
     * Held as a float so the animator can move the pointer smoothly between whole values;
     * getProgress truncates it, e.g. 49.7 reads as 49.
     */
    private float progress;

    private int COLOR_BACKGROUND_FILL;

    private int COLOR_BACKGROUND_STROKE;

    private float seekBarWidth;

    private Paint backgroundPaint;
    private Paint pointerPaint;
    private Paint colorPaint;

    private Path backgroundPath;
    private RectF backgroundRect;
    private RectF pointerRect;

    /**
     * Index-matched with elementColors: onDraw paints path i with color i, so both lists must keep
     * the same size.
     */
    private ArrayList<Path> elementPaths;
    private ArrayList<Integer> elementColors;
    private CornerPathEffect cornerPathEffect = new CornerPathEffect(10);

    /**
     * Milliseconds of animation per unit of progress travelled.
     */
    private static final long ANIMATION_DURATION = 20;

    private ObjectAnimator pointerAnimator;

    private Matrix mMatrix;

    private float pointerHeight;
    private float pointerWidth;

    private Bitmap pointerBitmap;

    public SemicircleSeekBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SemicircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SemicircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SemicircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hard-coded defaults (max 100, width 80, inner padding 15) apply when there are no XML
     * attributes or the view is shown in a layout editor; otherwise each value comes from its
     * styled attribute or, if that is unset, from an integer or dimension resource.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int newMaxProgress = 100;
        float newSeekBarWidth = 80;
        float newInnerPadding = 15;

        COLOR_BACKGROUND_FILL = getResources().getColor(R.color.background_fill);
        COLOR_BACKGROUND_STROKE = getResources().getColor(R.color.background_stroke);
        if(attrs != null && !this.isInEditMode()){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SemicircleSeekBar, defStyleAttr, defStyleRes);
            newMaxProgress = a.getInt(R.styleable.SemicircleSeekBar_android_max, getResources().getInteger(R.integer.default_max));
            newSeekBarWidth = a.getDimension(R.styleable.SemicircleSeekBar_width, getResources().getDimension(R.dimen.default_width));
            newInnerPadding = a.getDimension(R.styleable.SemicircleSeekBar_paddingInner, getResources().getDimension(R.dimen.default_inner_padding));
            a.recycle();
        }

        maxProgress = newMaxProgress;
        // The start value is clamped against maxProgress.
        progress = Math.min(50, maxProgress);

        seekBarWidth = newSeekBarWidth;

        // The 0..maxProgress range is only the initial one; animateToProgress replaces the start
        // and end values before each run.
        pointerAnimator = ObjectAnimator.ofFloat(this, "progress", 0, maxProgress);
        pointerAnimator.addUpdateListener(this);

        // pointer size keeps the proportions of the pointer image (74x132) relative to the bar width
        pointerHeight =  seekBarWidth * 132 / 97;
        pointerWidth = 74 * pointerHeight / 132;

        pointerPaint = new Paint();
        pointerPaint.setFilterBitmap(true);

        backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setPathEffect(new CornerPathEffect(10));
        backgroundPaint.setAntiAlias(true);

        colorPaint = new Paint();
        // The colored band is narrower than the background by the inner padding, e.g. 80 - 15 =
        // 65, which leaves a 7.5 px rim of background on each side.
        colorPaint.setStrokeWidth(seekBarWidth - newInnerPadding);
        colorPaint.setDither(true);
        colorPaint.setStyle(Paint.Style.STROKE);
        colorPaint.setStrokeJoin(Paint.Join.BEVEL);
        colorPaint.setAntiAlias(true);

        backgroundRect = new RectF();
        pointerRect = new RectF();

        backgroundPath = new Path();

        elementColors = new ArrayList<>();
        elementColors.add(getResources().getColor(R.color.sector_color_0));
        elementColors.add(getResources().getColor(R.color.sector_color_1));
        elementColors.add(getResources().getColor(R.color.sector_color_2));
        elementColors.add(getResources().getColor(R.color.sector_color_3));

        elementPaths = new ArrayList<>();
        elementPaths.add(new Path());
        elementPaths.add(new Path());
        elementPaths.add(new Path());
        elementPaths.add(new Path());

        mMatrix = new Matrix();

        // Decoded once here and drawn scaled into pointerRect on every frame.
        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Progress is pulled down if it exceeds the new maximum and is otherwise left as it is.
     */
    public void setMaxProgress(int value) {
        maxProgress = value;
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Clamps to 0..maxProgress, e.g. 150 with max 100 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int value) {
        if (value > maxProgress) {
            progress = maxProgress;
        } else if (value < 0) {
            progress = 0;
        } else {
            progress = value;
        }
        invalidate();
    }

    public int getProgress() {
        return (int) progress;
    }

    public void animateToProgress(int target) {
        if (target > maxProgress) {
            target = maxProgress;
        } else if (target < 0) {
            target = 0;
        }
        // Duration scales with distance: going from 50 to 80 runs 30 * 20 = 600 ms, and a target
        // equal to the current whole value gives 0 ms. Each step of the run arrives in
        // onAnimationUpdate.
        pointerAnimator.setDuration(ANIMATION_DURATION * Math.abs((int) progress - target));
        pointerAnimator.setFloatValues(progress, target);
        pointerAnimator.start();
    }

    private void changeValueByOne(boolean isIncrease) {
        if (isIncrease){
            ++progress;
        }
        else{
            --progress;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("SemicircleSeekBar", "onSizeChanged");
        super.onSizeChanged(w, h, oldw, oldh);

        // The circle fits the tighter dimension: a view at least twice as wide as it is tall uses
        // its height as the radius, otherwise half its width. Padding, a third of the pointer
        // height and 2 px are then removed so the pointer stays inside the view; e.g. 400x250
        // starts from a radius of 200.
        int centerX = w / 2;
        float radius = w >= h * 2 ? h : centerX;
        radius -= (int) (getPaddingLeft() + getPaddingBottom() + pointerHeight / 3 + 2);

        backgroundRect.left = centerX - radius;
        // The rectangle follows the stroke's center line, so its top sits half a band width lower,
        // which puts the band's outer edge at the padding plus a third of the pointer height.
        backgroundRect.top = getPaddingTop() + pointerHeight / 3 + seekBarWidth / 2;
        backgroundRect.right = centerX + radius;
        // Height equals width so the arc is circular rather than elliptical.
        backgroundRect.bottom = backgroundRect.top + backgroundRect.width();

        // The pointer is laid out upright at 12 o'clock with its base 2 px past the band's inner
        // edge; onDraw rotates it about the circle's center into its real position.
        pointerRect.bottom = backgroundRect.top + seekBarWidth / 2 + 2;
        pointerRect.top = pointerRect.bottom - pointerHeight;
        pointerRect.left = centerX - pointerWidth / 2;
        pointerRect.right = centerX + pointerWidth / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("SemicircleSeekBar", "onMeasure");
        // For wrap-content or unconstrained heights, the view asks for half its width plus room
        // for the pointer above the arc. For example, width 400 with a pointerHeight of about
        // 108.9 gives (int)(200 + 36.3) + 2 = 238. An exact height is left to the default
        // measurement.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width;
        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / 2 + pointerHeight / 3) + 2;
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The band is stroked twice, first in the stroke color at full width and then in the fill
        // color 1 px narrower, so only a thin outline of the first color remains.
        backgroundPaint.setStrokeWidth(seekBarWidth);
        backgroundPaint.setColor(COLOR_BACKGROUND_STROKE);
        backgroundPath.reset();
        backgroundPath.addArc(backgroundRect, START_ARC, ARC_WIDTH);
        canvas.drawPath(backgroundPath, backgroundPaint);
        backgroundPaint.setColor(COLOR_BACKGROUND_FILL);
        backgroundPaint.setStrokeWidth(seekBarWidth - 1);
        canvas.drawPath(backgroundPath, backgroundPaint);

        float startArc = START_ARC;
        // Integer division gives 180 / 4 = 45 degrees per sector, so the sectors cover 180-225,
        // 225-270, 270-315 and 315-360.
        float sweep = ARC_WIDTH / elementPaths.size();

        for (int i = 0; i < elementPaths.size(); i++) {
            Path element = elementPaths.get(i);
            element.reset();
            element.arcTo(backgroundRect, startArc, sweep);
            startArc += sweep;
        }
        // The two outer sectors get round caps so the band's ends look rounded. Their inner caps
        // bulge into the neighbouring sectors, which are drawn afterwards with butt caps and paint
        // over that bulge.
        colorPaint.setStrokeCap(Paint.Cap.ROUND);
        colorPaint.setPathEffect(cornerPathEffect);
        colorPaint.setColor(elementColors.get(0));
        canvas.drawPath(elementPaths.get(0), colorPaint);
        colorPaint.setColor(elementColors.get(elementPaths.size() - 1));
        canvas.drawPath(elementPaths.get(elementPaths.size() - 1), colorPaint);
        colorPaint.setStrokeCap(Paint.Cap.BUTT);
        colorPaint.setPathEffect(null);
        for (int i = 1; i < elementPaths.size() - 1; i++) {
            int color = elementColors.get(i);
            colorPaint.setColor(color);
            canvas.drawPath(elementPaths.get(i), colorPaint);
        }

        // pointer angle relative to the vertical, centered on the arc
        float angle = progress * POINTER_ARC_WIDTH / maxProgress - POINTER_ARC_WIDTH / 2;

        // With max 100, progress 0 tilts the pointer 85 degrees counter-clockwise, 50 leaves it
        // upright and 100 tilts it 85 degrees clockwise. save and restore keep the rotation from
        // affecting any later drawing.
        canvas.save();
        canvas.rotate(angle, backgroundRect.centerX(), backgroundRect.centerY());
        canvas.drawBitmap(pointerBitmap, null, pointerRect, pointerPaint);
        canvas.restore();

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Reads the value under the property name given to ObjectAnimator.ofFloat and stores it
        // directly, without setProgress's clamping; animateToProgress has already clamped the
        // target.
        progress = (float) animation.getAnimatedValue("progress");
        invalidate();
    }
}
