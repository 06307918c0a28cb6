package com.triggertrap.seekarc;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.Log;

/**
 * ArcSeekerConfiguration class
 */
public class ArcConfig {
	
	public static final String LOG_TAG = "SeekArcItem";
	public static final String DEF_FONT = "default";
	public static final int DEF_THRESHOLD = -1;
	
	private int max = 100;
	private int minimumProgress = 0;
	private int progress = 0;
	private int progressWidth = 4;
	private int arcWidth = 2;
	private int startAngle = 0;
	private int sweepAngle = 360;
	private int rotation = 0;
	private int thumb = 0;
	private int hintId = 0;
	private int hintViewId = 0;
	private String hintTemplate = "%d";
	private String hintSplittedTemplate = "%1$d:%2$d";
	private int hintSplitThresold = DEF_THRESHOLD;
	private String hintFontFamily = DEF_FONT;
	private boolean isReversed;
	private boolean isShowDots = true;
	private boolean isShowArcs = true;

	private int arcRadius = 0;
	private float progressSweep = 0;
	private RectF arcRect = new RectF();
	private Region arcRegion = new Region();
	private Point thumbPos = new Point();
	private Paint progressPaint;
	private Paint arcPaint;
	private Paint dotsPaint = new Paint();
	private Paint dotSelectedPaint;
	private Paint circlePaint;
	private int tickerValue;
	private int colorSelected;
	
	
	/**
	 * Dots, selected dots and the circle start out white. The progress and arc paints stay null
	 * until a setter creates them.
	 */
	public ArcConfig() {
		super();
		dotsPaint.setColor(Color.WHITE);
		dotSelectedPaint = new Paint();
		dotSelectedPaint.setColor(Color.WHITE);
		circlePaint = new Paint();
		circlePaint.setColor(Color.WHITE);
		circlePaint.setStyle(Style.STROKE);
		circlePaint.setStrokeWidth(3);
		colorSelected =  Color.WHITE;
	}

	/**
	 * Get maximum progress value
	 * @return the maximum progress level
	 */
	public int getMax() {
		return max;
	}

	/**
	 * Set maximum progress value
	 * @param max the maximum progress level
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Get minimum progress
	 * @return the minimum progress level
	 */
	public int getMinimumProgress() {
		return minimumProgress;
	}

	/**
	 * Set minimum progress level
	 * @param min the minimum progress level
	 */
	public void setMinimumProgress(int min) {
		this.minimumProgress = min;
	}

	/**
	 * Get progress value
	 * @return the progress value
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Set progress for this arc
	 * @param progress The progress to set
	 */
	public void setProgress(int progress) {
		// Clamps to 0..max, so with max 100 a value of 150 becomes 100 and -5 becomes 0.
		// minimumProgress is not applied here. If max is negative the result is 0.
		this.progress = progress > max ? max : progress;
		this.progress = this.progress < 0 ? 0 : this.progress;
	}

	/**
	 * Get progress width
	 * @return the width for paint progress
	 */
	public int getProgressWidth() {
		return progressWidth;
	}

	/**
	 * Get arc width
	 * @return the width for paint arc
	 */
	public int getArcWidth() {
		return arcWidth;
	}

	/**
	 * Get start angle position
	 * @return the startAngle angle to start the arc in degrees
	 */
	public int getStartAngle() {
		return startAngle;
	}

	/**
	 * Set start angle postion
	 * @param startAngle
	 *            the startAngle to set
	 */
	public void setStartAngle(int startAngle) {
		// Values above 360 reset to 0 rather than wrapping, so 400 becomes 0 while 360 is kept.
		// Negative values also become 0.
		this.startAngle = startAngle > 360 ? 0 : startAngle;
		this.startAngle = this.startAngle >= 0 ? this.startAngle : 0;
	}

	/**
	 * Get sweep angle value 
	 * @return the sweepAngle for the arc in degrees
	 */
	public int getSweepAngle() {
		return sweepAngle;
	}

	/**
	 * Set sweep angle for the arc 
	 * @param sweepAngle
	 *            the sweepAngle to set
	 */
	public void setSweepAngle(int sweepAngle) {
		// Clamped to 0..360.
		this.sweepAngle = sweepAngle <= 360 ? sweepAngle : 360;
		this.sweepAngle = this.sweepAngle < 0 ? 0 : this.sweepAngle;
	}

	/**
	 * Get rotation angle from arc
	 * @return the rotation 
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * Set rotation for arc drawing
	 * @param rotation
	 *            the rotation to set
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * Get arc radius
	 * @return the radius for the arc
	 */
	public int getArcRadius() {
		return arcRadius;
	}

	/**
	 * Set arc radius
	 * @param arcRadius The arcRadius to set
	 */
	public void setArcRadius(int arcRadius) {
		this.arcRadius = arcRadius;
	}

	/**
	 * Get progress sweep angle
	 * @return the angle draw from progress
	 */
	public float getProgressSweep() {
		return progressSweep;
	}

	/**
	 * Set progress sweep
	 * @param progressSweep the progressSweep to set
	 */
	public void setProgressSweep(float progressSweep) {
		this.progressSweep = progressSweep;
	}

	/**
	 * Return rectangle containing arc
	 * @return the arcRect
	 */
	public RectF getArcRect() {
		return arcRect;
	}

	/**
	* Get touchable region for the current arc
	* The region provides method to check if a point is inside the arc
	 * @return Region of the arc
	 */
	public Region getTouchableRegion(){
		return arcRegion;
	}
	
	/**
	* Set rectangle for arc display
	* @param left the left exterior border of arc
	* @param top the top exterior border of arc
	* @param right the right exterior border of arc
	* @param bottom the bottom exterior border of arc
	 */
	public void setArcRect(float left, float top, float right, float bottom) {
		// Only the left and top edges are moved inward by 5, so (0,0,100,100) becomes
		// (5,5,100,100). Any later edit made to the rect returned by getArcRect skips
		// calculateRegion.
		arcRect.set(left + 5, top + 5, right, bottom);
		calculateRegion();
	}
	
	/**
	 * Rebuilds the touchable ring from the current arcWidth, startAngle and sweepAngle. Changing
	 * any of those later leaves the region stale until setArcRect runs again. An empty rect only
	 * logs a warning and keeps the previous region.
	 */
	private void calculateRegion(){
		if(arcRect.isEmpty()){
			Log.w(LOG_TAG, "Arc rect is not defined");
		}else{
			RectF externalRect = new RectF();
			RectF internalRect = new RectF();
			externalRect.set(arcRect);
			externalRect.inset(-1 * arcWidth/2, -1 * arcWidth/2);
			internalRect.set(arcRect);
			internalRect.inset(arcWidth / 2, arcWidth / 2);
			Path touchablePath = new Path();
			// The outer edge is traced forward and the inner edge backward, so closing the path
			// joins them into one band of width arcWidth centred on arcRect. With arcWidth 3,
			// integer division gives an inset of 1 on each side.
			touchablePath.addArc(externalRect, startAngle, sweepAngle);
			touchablePath.addArc(internalRect, startAngle + sweepAngle, -1 * sweepAngle);
			touchablePath.close();
			// Clipping to the outer rect bounds the region so the path converts into a finite
			// area.
			arcRegion.setPath(
					touchablePath, 
					new Region(
							(int) externalRect.left,
							(int) externalRect.top,
							(int) externalRect.right,
							(int) externalRect.bottom
							)
					);
		}
	}
	
	/**
	 * Set arc color
	 * @param arcColor The color to set
	 */
	public void setArcColor(int arcColor) {
		// The arc paint is created lazily by whichever arc setter runs first.
		if(arcPaint == null){
			arcPaint = createPaint(); 
		}		
		arcPaint.setColor(arcColor);
	}

	/**
	 * Set gradient to arc
	 * @param w gradient containt width
	 * @param h gradient constraint height
	 * @param colors list of colors
	 * @param positionsInPercent list of color positions
	 */
	public void setArcGradient(int w, int h, int[] colors, float[] positionsInPercent) {
		if(arcPaint == null){
			arcPaint = createPaint(); 
		}
		// Android requires colors and positionsInPercent to be the same length, or positions to be
		// null. The centre uses integer halves, so w of 101 gives 50.
		SweepGradient swg = new SweepGradient(w / 2, h / 2, colors, positionsInPercent);
		arcPaint.setShader( rotateShader(swg, w / 2, h / 2) );
	}

	/**
	 * Set arc width
	 * @param arcWidth The arcWidth to set
	 */
	public void setArcWidth(int arcWidth) {
		if(arcPaint == null){
			arcPaint = createPaint(); 
		}
		// The stroke is drawn 1.5 wider than arcWidth, so 2 becomes 3.5. The touch region still
		// uses arcWidth alone.
		arcPaint.setStrokeWidth(arcWidth + (float)1.5);
		this.arcWidth = arcWidth;
	}
	
	private Paint createPaint(){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}
	
	/**
	 * SweepGradient starts its colors at 3 o'clock. Rotating by -90 degrees about the centre moves
	 * that start to 12 o'clock. setTranslate replaces whatever matrix was read just before it.
	 */
	private Shader rotateShader(Shader shader, int centerX, int centerY){
		Matrix localM = new Matrix();
		shader.getLocalMatrix(localM);
		localM.setTranslate(-centerX, -centerY);
		localM.postRotate(-90);
		localM.postTranslate(centerX, centerY);
		shader.setLocalMatrix(localM);
		return shader;
	}

	/**
	 * Get paint used to draw dots in the arc
	 * @return the dotsPaint
	 */
	public Paint getDotsPaint() {
		return dotsPaint;
	}

	/**
	 * Get paint used to draw dots in the arc when selected
	 * @return the dotSelectedPaint
	 */
	public Paint getSelectedDotsPaint() {
		return dotSelectedPaint;
	}

	/**
	 * Get progress paint
	 * @return the progressPaint
	 */
	public Paint getProgressPaint() {
		return progressPaint;
	}
	
	/**
	 * Get paint used to draw the circle in the progress color
	 * @return the circlePaint
	 */
	public Paint getCirclePaint() {
		return circlePaint;
	}
	
	/**
	 * Set dots paint as enable or disable
	 * <p>
	 * @param enable if dots paint must be displayed as Enabled or Disabled
	 */
	public void setDotsEnabled(boolean enable){
		// Enabling restores the selected dots to colorSelected, while unselected dots always
		// return to white.
		if(enable){
			dotsPaint.setColor(Color.WHITE);
			dotSelectedPaint.setColor(colorSelected);
		}else{
			dotsPaint.setColor(Color.DKGRAY);
			dotSelectedPaint.setColor(Color.DKGRAY);
		}
	}

	/**
	 * Set progress paint color
	 * @param progressColor the progressColor to set
	 */
	public void setProgressColor(int progressColor) {
		// getProgressPaint returns null until one of the progress setters has run.
		if(progressPaint == null){
			progressPaint = createPaint(); 
		}
		progressPaint.setColor(progressColor);
		// The circle follows the progress color, but its stroke width stays at 3 from the
		// constructor.
		circlePaint.setColor(progressColor);
	}

	/**
	 * Set gradient color for the progress paint
	 * @param w
	 * @param h
	 * @param colors
	 * @param positionsInPercent
	 */
	public void setProgressGradient(int w, int h, int[] colors, float[] positionsInPercent) {
		if(progressPaint == null){
			progressPaint = createPaint(); 
		}
		// The same shader instance is rotated twice and then shared by both paints. The second
		// rotation resets the matrix, so both paints end up with the same -90 degree turn.
		SweepGradient swg = new SweepGradient(w / 2, h / 2, colors, positionsInPercent);
		progressPaint.setShader(rotateShader(swg, w / 2, h / 2));
		circlePaint.setShader(rotateShader(swg, w / 2, h / 2));
	}

	/**
	 * Set progress width
	 * @param progressWidth The progressWidth to set
	 */
	public void setProgressWidth(int progressWidth) {
		if(progressPaint == null){
			progressPaint = createPaint(); 
		}
		progressPaint.setStrokeWidth(progressWidth);
		this.progressWidth = progressWidth;
	}

	/**
	 * Get position of Thumb in current arc
	 * @return the thumbPos X,Y Position of Thumb 
	 */
	public Point getThumbPos() {
		return thumbPos;
	}

	/**
	 * Setting thumb position to view (throught updating X,Y values)
	 * @param x the X mov
	 * @param y  the Y mov
	 */
	public void setThumbPos(int x, int y) {
		this.thumbPos.set(x, y);
	}

	/**
	 * get Icon ressource ID
	 * @return the thumbID of the resource image of icon to display in view
	 */
	public int getThumbIcon() {
		return thumb;
	}

	public void setThumbIcon(int thumb) {
		this.thumb = thumb;
	}

	public int getHintID() {
		return hintId;
	}

	public void setHintID(int hint) {
		this.hintId = hint;
	}

	public void setHintTemplate(String hintTemplate) {
		this.hintTemplate = hintTemplate;
	}

	
	public String getHintTemplate() {
		return hintTemplate;
	}

	public void setTickerValue(int tickerValue) {
		this.tickerValue = tickerValue;
	}
	
	public int getTickerValue(){
		return tickerValue;
	}

	public String getHintFontFamily() {
		return hintFontFamily;
	}

	public void setHintFontFamily(String fontFamily) {
		this.hintFontFamily = fontFamily;
	}

	public int getHintViewID() {
		return hintViewId;
	}

	public void setHintViewID(int hintViewId) {
		this.hintViewId = hintViewId;
	}

	public void setIsReverse(boolean b) {
		isReversed = b;
	}

	public boolean isReversed(){
		return isReversed;
	}

	public String getHintSplittedTemplate() {
		return hintSplittedTemplate;
	}

	public void setHintSplittedTemplate(String mHintSplittedTemplate) {
		this.hintSplittedTemplate = mHintSplittedTemplate;
	}

	public int getHintSplitThresold() {
		return hintSplitThresold;
	}

	public void setHintSplitThresold(int hintSplitThresold) {
		this.hintSplitThresold = hintSplitThresold;
	}

	public boolean isShowDots() {
		return isShowDots;
	}

	public void setShowDots(boolean value) {
		this.isShowDots = value;
	}

	public boolean isShowArcs() {
		return isShowArcs;
	}

	public void setShowArcs(boolean value) {
		this.isShowArcs = value;
	}

	public void setColorSelectedDots(int color) {
		colorSelected = color;
		// A new Paint is created, so a paint obtained earlier from getSelectedDotsPaint no longer
		// receives updates.
		dotSelectedPaint = new Paint();
		dotSelectedPaint.setColor(color);
	}
}
