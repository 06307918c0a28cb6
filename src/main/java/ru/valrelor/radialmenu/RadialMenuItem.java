/*
 * Holds one menu slice: its id, label, colors, selection callback and the geometry RadialMenu
 * computes for it. genMenuPath builds an annular-sector Path between the button oval and the outer
 * ring oval, shifted outward by deltaArc, plus its bounds and a Region for hit testing.
 * getTextPosition gives the point at a radius along the slice's center angle. DrawableText pairs
 * each pre-rendered text bitmap with its draw position.
 */
package ru.valrelor.radialmenu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

public class RadialMenuItem {

	//region Private Vars
	private RectF bounds;
	private Path path;
	private Region pathRegion;
	private float startAngle;
	private float sweepAngle;

	private int menuID;
	private float textSize;
	private String text;
	private String textFont;

	private int menuNormalColor;
	private int menuSelectedColor;
	private int menuStrokeColor;
	private int textColor;
	
	/**
	 * Both are null until RadialMenu renders text; textToDraw is set back to null for empty text.
	 */
	private DrawableText textToDraw;
	private DrawableText selectedTextToDraw;
	//endregion Private Vars
	
	private OnRadialMenuItemSelectedListener callback;

	/**
	 * Outward shift of the slice in pixels, set by addMenuItem before genMenuPath uses it.
	 */
	private float mDeltaArc;

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	public int getTextColor() {
		return textColor;
	}

	public String getTextFont() {
		return textFont;
	}

	public void setTextFont(String textFont) {
		this.textFont = textFont;
	}

	/**
	 * Defaults are a white slice, green when selected, a transparent outline and black text; with
	 * no font set the default typeface is used.
	 */
	public RadialMenuItem(int id, String primary_text) {
		menuID = id;
		text = primary_text;
		menuNormalColor = Color.WHITE;
		menuSelectedColor = Color.GREEN;;
		menuStrokeColor = Color.TRANSPARENT;
		textColor = Color.BLACK;
	}

	public int getMenuID() {
		return menuID;
	}

	public RectF getBounds() {
		return bounds;
	}

	public Region getPathRegion() {
		return pathRegion;
	}

	public void setDeltaArc(float deltaArc) {
		mDeltaArc = deltaArc;
	}

	/**
	 * Must run before the getters for path, bounds and region return anything but null.
	 */
	public void genMenuPath(RectF menuButtonRect, RectF menuRect, float StartArc, float ArcWidth) {
		path = generatePath(menuButtonRect, menuRect, StartArc, ArcWidth);
		bounds = new RectF();
		path.computeBounds(bounds, true);
		pathRegion = new Region();
		// The clip region is the path's bounds truncated to whole pixels; the resulting region
		// follows the path's outline for precise hit tests.
		pathRegion.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
	}

	public Path getMenuPath() {
		return path;
	}

	/**
	 * Builds the slice as the outer arc forward, then the inner arc backward; arcTo joins the ends
	 * with straight lines and close completes the outline.
	 */
	private Path generatePath(RectF menuButtonRect, RectF menuRect, float StartArc, float ArcWidth) {
		RectF big = new RectF(menuRect);
		RectF small = new RectF(menuButtonRect);
		double centerAngle = StartArc + ArcWidth / 2.0f;

		// shift both arcs outward along the item's center angle
		double delta_x = mDeltaArc * Math.cos(Math.toRadians(centerAngle));
		if (Math.abs(delta_x) < 0.000001) {
			delta_x = 0;
		}
		double delta_y = mDeltaArc * Math.sin(Math.toRadians(centerAngle));
		if (Math.abs(delta_y) < 0.000001) {
			delta_y = 0;
		}
		big.left += delta_x;
		big.right += delta_x;
		big.top += delta_y;
		big.bottom += delta_y;

		small.left += delta_x;
		small.right += delta_x;
		small.top += delta_y;
		small.bottom += delta_y;

		Path path = new Path();
		path.arcTo(big, StartArc, ArcWidth);
		path.arcTo(small, StartArc + ArcWidth, -ArcWidth);
		path.close();
		return path;
	}
	
	public PointF getTextPosition(float StartArc, float ArcWidth, float radius, float centerX, float centerY)
	{
		// Angles rotation direction is actually counter-clockwise if the y-axis
		// is positioned upward (as taught in maths). But because the rectangles
		// used for on-demand drawing here are positioned with the y-axis
		// directed down, the visual effect is of clockwise rotation.

		float TextCenterX = (float)(getCos(StartArc + ArcWidth * 0.5f) * radius + centerX);
		float TextCenterY = (float)(getSin(StartArc + ArcWidth * 0.5f) * radius + centerY);

		return new PointF(TextCenterX, TextCenterY);
	}
	
	/**
	 * Values within 0.01 of zero are snapped to zero.
	 */
	private double getSin(float angle) {
		double result = Math.sin(Math.toRadians(angle));
		if ((result < 0.01) && (result > -0.01)) {
			result = 0;
		}
		if ((result > 0.99) && (result < -0.99)) {
			result = 1;
		}
		return result;
	}

	private double getCos(float angle) {
		double result =  Math.cos(Math.toRadians(angle));
		if ((result < 0.01) && (result > -0.01)) {
			result = 0;
		}
		if ((result > 0.99) && (result < -0.99)) {
			result = 1;
		}
		return result;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public interface OnRadialMenuItemSelectedListener {
		void onMenuItemPressed(RadialMenuItem item);
	}
	
	public void setOnRadialMenuItemPressed(OnRadialMenuItemSelectedListener callback) {
		this.callback = callback;
	}

	public OnRadialMenuItemSelectedListener getCallback() {
		return callback;
	}

	public int getMenuNormalColor() {
		return menuNormalColor;
	}

	public void setMenuNormalColor(int mMenuNormalColor) {
		this.menuNormalColor = mMenuNormalColor;
	}

	public int getMenuSelectedColor() {
		return menuSelectedColor;
	}

	public void setMenuSelectedColor(int mMenuSelectedColor) {
		this.menuSelectedColor = mMenuSelectedColor;
	}

	public int getStrokeColor() {
		return menuStrokeColor;
	}

	public DrawableText getTextToDraw() {
		return textToDraw;
	}
	
	public DrawableText getSelectedTextToDraw() {
		return selectedTextToDraw;
	}

	public void setTextToDraw(Bitmap bitmapWithText, float x, float y) {
		this.textToDraw = new DrawableText(bitmapWithText, x, y);
	}
	
	public void setSelectedTextToDraw(Bitmap bitmapWithText, float x, float y) {
		this.selectedTextToDraw = new DrawableText(bitmapWithText, x, y);
	}
	
	public void setTextToDraw(DrawableText textToDraw) {
		this.textToDraw = textToDraw;
	}

	/**
	 * Inner class, so each instance is tied to its item; center holds the bitmap's top-left draw
	 * position as passed by RadialMenu.
	 */
	class DrawableText {
	    public Bitmap text_canvas;
	    public PointF center;
	    
	    public DrawableText(Bitmap bitmapWithText, float x, float y) {
	    	this.text_canvas = bitmapWithText;
	    	this.center = new PointF(x, y);
	    }
	}
}
