/*
 * Draws one circular progress arc from an ArcConfig filled from XML attributes. init reads the
 * ConcentricArcView attributes and shifts max and progress by the minimum, so the config holds
 * values counted from zero. It passes the same TypedArray to processCustomArguments for
 * subclasses. onMeasure derives the center, radius and arc rectangle from the smaller side and
 * recomputes the sweep. onDraw renders an optional background circle, dots and the progress arc.
 * setProgress and getProgress convert between absolute values and the stored relative value.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A Simple ProgressBar widget that can represent simple data in a circular fashion
 * <p>Accept styleable attrs likes in TouchArc 
 * @see TouchArc
 *
 */
public class ArcProgress extends View {
	/**
	 * Canvas angles start at three o'clock, so -90 moves angle 0 to the top.
	 */
	private static final int ANGLE_OFFSET = -90;
	
	private int translateX;
    private int translateY;
    
    /**
     * updateProgress ignores this value as input and stores it for progress outside the range.
     */
    protected static int INVALID_PROGRESS_VALUE = -1;

    protected ArcConfig item;
    
    /**
     * The Constructor
     * @param context
     */
    public ArcProgress(Context context) {
        super(context);
        init(context, null);
    }
    
    /**
     * The Constructor
     * @param context
     * @param attrs
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    /**
     * The Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ArcProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    /**
     * Sets the initial values though xml attributes
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs){
    	// Defaults
    	item = new ArcConfig();
        
        // These values are kept when there are no attributes or in edit mode.
        int max = 0;
        int minimumProgress = 0;
        int progress = 0;
        int progressWidth = 0;
        int arcWidth = 0;
        int startAngle = 0;
        int sweepAngle = 360;
        int rotation = 0;
        int arcColor = 0;
        int progressColor = 0;
        boolean isReverse = false;
         
        // Attribute initialization
        if (attrs != null && !this.isInEditMode()){
	        // Missing numeric attributes fall back to ArcConfig's defaults and missing colors to
	        // white.
	        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConcentricArcView);
	        
	         max = a.getInteger(R.styleable.ConcentricArcView_max, item.getMax());
	         minimumProgress = a.getInteger(R.styleable.ConcentricArcView_minimumProgress, item.getMinimumProgress());
	         progress = a.getInteger(R.styleable.ConcentricArcView_progress, item.getProgress());
	         progressWidth = (int) a.getDimension(R.styleable.ConcentricArcView_progressWidth, item.getProgressWidth());
	         arcWidth =  (int) a.getDimension(R.styleable.ConcentricArcView_arcWidth, item.getArcWidth());
	         startAngle = a.getInt(R.styleable.ConcentricArcView_startAngle, item.getStartAngle());
	         sweepAngle = a.getInt(R.styleable.ConcentricArcView_sweepAngle, item.getSweepAngle());
	         rotation = a.getInt(R.styleable.ConcentricArcView_rotation, item.getRotation());
	         arcColor = a.getColor(R.styleable.ConcentricArcView_arcColor, Color.WHITE);
	         progressColor =  a.getColor(R.styleable.ConcentricArcView_progressColor, Color.WHITE);
	         isReverse = a.getBoolean(R.styleable.ConcentricArcView_reversed, false);
	         
	         processCustomArguments(item, a);
	         
	         // Recycled only after a subclass has read its own attributes.
	         a.recycle();
        }
        
        // Shift range by the minimum progress
        max -= minimumProgress;
        // Min 10, max 110 and progress 30 are stored as max 100 and progress 20.
        progress -= minimumProgress;
        
        item.setMax(max);
        item.setMinimumProgress(minimumProgress);
        item.setProgress(progress);
        item.setStartAngle(startAngle);
        item.setSweepAngle(sweepAngle);
        item.setArcWidth(arcWidth);
        item.setRotation(rotation);
        item.setArcColor(arcColor);
        item.setProgressColor(progressColor);
        item.setProgressWidth(progressWidth);
        item.setIsReverse(isReverse);
    }
    
    /**
     * Use this to process custom config options
     * @param config config to be updated
     * @param a TypedArray
     */
    protected void processCustomArguments(ArcConfig config, TypedArray a) {
    	
    }
    
    public ArcConfig getConfig() {
    	return item;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
       
    	// Start angle 30 with no rotation gives -60, which is 30 degrees clockwise from the top.
    	int arcStart = item.getStartAngle() + ANGLE_OFFSET + item.getRotation();
        int arcSweep = item.getSweepAngle();

        if(item.isShowArcs()) {
        	// The background circle has half the canvas height minus 5 px as its radius and is
        	// centered on the arc rectangle.
        	int DEFAULT_RADIUS = canvas.getHeight()/2 - 5;
        	canvas.drawCircle(item.getArcRect().centerX(), item.getArcRect().centerY(), DEFAULT_RADIUS, item.getCirclePaint());
        }

        if (item.isShowDots()) {
        	
            final int max = item.getMax();
            final int dotsCount = item.getMax();
            final float strokeRadius = getResources().getDisplayMetrics().density;
            
            for (int i = 0; i < dotsCount; i++) {

                // Dot i sits at fraction i/max of the sweep. With max 4, sweep 360 and start -90,
                // dots fall at -90, 0, 90 and 180; a progress sweep of 180 draws only the dot at 0
                // (90 past the start) with the dots paint.
                float angle = arcStart + ((1f * i / max) * arcSweep);
                PointF pt = getDotPosition(angle, item.getArcRadius(), translateX, translateY);
                if (angle > arcStart && (angle - arcStart < item.getProgressSweep())) {
                    // dot inside the progress sweep
                    canvas.drawCircle(pt.x, pt.y, strokeRadius, item.getDotsPaint());
                } else {
                    // remaining dots
                    canvas.drawCircle(pt.x, pt.y, strokeRadius, item.getSelectedDotsPaint());
                }
            }

        }

        // Arc Slider
        if(item.isShowArcs()) {
	        // Reversed mode draws the part after the progress sweep. With sweep 270 and progress
	        // sweep 90, it draws 180 degrees starting at arcStart + 90.
	        if(item.isReversed())
	        	canvas.drawArc(item.getArcRect(), ((float) arcStart) + item.getProgressSweep(), arcSweep - item.getProgressSweep(), false, item.getProgressPaint());
	        else
	        	canvas.drawArc(item.getArcRect(), arcStart, item.getProgressSweep(), false, item.getProgressPaint());
        }
    }
    
    public PointF getDotPosition(float angle, float radius, float centerX, float centerY) {
        // Polar to canvas coordinates; y grows downward, so larger angles move clockwise.
        float dotCenterX = (float) (getCos(angle) * radius + centerX);
        float dotCenterY = (float) (getSin(angle) * radius + centerY);
        return new PointF(dotCenterX, dotCenterY);
    }
    
    private double getSin(float angle) {
        double sin = Math.sin(Math.toRadians(angle));
        // Values within 0.01 of zero snap to 0, so dots at right angles land exactly on the axes.
        if (sin < 0.01 && sin > -0.01) {
            sin = 0;
        }
        if (sin > 0.99 && sin < -0.99) {
            sin = 1;
        }
        return sin;
    }

    private double getCos(float angle) {
        double cos = Math.cos(Math.toRadians(angle));
        if (cos < 0.01 && cos > -0.01) {
            cos = 0;
        }
        if (cos > 0.99 && cos < -0.99) {
            cos = 1;
        }
        return cos;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 
         final int height = MeasureSpec.getSize(heightMeasureSpec);
         final int width = MeasureSpec.getSize(widthMeasureSpec);
         
        // The center is half of each measured dimension.
        translateX = (int) (width * 0.5f);
        translateY = (int) (height * 0.5f);
         
        int min = Math.min(width, height);
        // 300x400 with arc width 20 gives size 280, radius 140 and the rectangle (10, 60, 290,
        // 340).
        int progressSize = min - item.getArcWidth();
        item.setArcRadius(progressSize / 2);
        item.setArcRect(translateX - progressSize / 2,
                translateY - progressSize / 2,
                translateX + progressSize / 2,
                translateY + progressSize / 2);

        // Reapplies the stored progress so the sweep follows the current config.
        updateProgress(item.getProgress(), true);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
	/*
     * Update the progress
     * @param progress
     * @param fromUser
     */
    protected void updateProgress(int progress, boolean fromUser){
        if(progress != INVALID_PROGRESS_VALUE){
        	
        	// out-of-range values are stored as invalid
        	int min=item.getMinimumProgress();
        	// The stored progress is relative, as ArcConfig clamps it to 0..max. Values outside
        	// min..min+max become INVALID_PROGRESS_VALUE.
        	int modProgress=progress+min;
        	// Min 10 and max 100: relative 50 is absolute 60, which is valid, and gives a sweep of
        	// 50/100*360 = 180. Relative 120 is absolute 130, which is over 110, so -1 and a zero
        	// sweep are stored.
        	if(modProgress>item.getMax()+min) modProgress=INVALID_PROGRESS_VALUE;
        	if(modProgress<min) modProgress=INVALID_PROGRESS_VALUE;
        	
        	item.setProgress(modProgress == INVALID_PROGRESS_VALUE ? INVALID_PROGRESS_VALUE : progress);
	        item.setProgressSweep(modProgress == INVALID_PROGRESS_VALUE ? 0 : (float) progress / item.getMax() * item.getSweepAngle());
	        
	        // postInvalidate also works when called from a thread other than the UI thread.
	        postInvalidate();
        }
    }
   
    /**
     * Set the progress of arc
     * @param i
     */
    public void setProgress(int i) {
       // Converts the absolute value to the relative one that updateProgress expects.
       updateProgress(i-item.getMinimumProgress(), true);
    }

    /**
     * Return the progress of arc
     * @return
     */
    public int getProgress() {
        return item.getProgress() + item.getMinimumProgress();
    }
    
    /**
     * Set in onMeasure; 0 before the first measure.
     */
    public int getCenterX() {
    	return translateX;
    }
    
    public int getCenterY() {
    	return translateY;
    }
    
    /**
     * Display the arcs
     * @param b
     */
    public void setShowArc(boolean b) {
    	item.setShowArcs(b);
    }

    /**
     * Select dots color
     * @param color
     */
	public void setColorSelectedDots(int color) {
		item.setColorSelectedDots(color);
	}
}
