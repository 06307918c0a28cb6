/*
 * Draws a ring of pie-slice items around a host-supplied center button and turns touches into item
 * selections. The posted onMenuInitialize callback runs after layout and is where the host can
 * call setMenuButtonBounds. That call derives the ring rectangle and radius, then AllocMenu gives
 * each item, in insertion order, its angles, hit region and pre-rendered text bitmaps. onDraw
 * paints only while isMenuVisible. onTouchEvent opens the menu from the center button, tracks the
 * highlighted item in pressedItemId on down and move, and on up commits through the item's
 * callback and dismissMenu, with the dismiss delay and persistSelection deciding whether the ring
 * stays up.
 */
package ru.valrelor.radialmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Locale;

public class RadialMenu extends View {

	//region CONSTANTS
	public static final int UNSELECTED_ITEM_ID = -1;

	/**
	 * Sentinel delays: INFINITE keeps the ring visible through dismissMenu and makes AllocMenu
	 * show it, while INSTANT commits on release and hides it; processItemPressed treats both the
	 * same way.
	 */
	public static final int DELAY_INFINITE = -2;
	public static final int DELAY_INSTANT = -1;
	
	public static final int FULL_ANGLE = 360;
	public static final int DEF_START_ANGLE = 90;
	//endregion CONSTANTS

	//region Private Vars
	private Context context;
	private OnRadialMenuChangeListener listener;
	/**
	 * Id of the highlighted item, or UNSELECTED_ITEM_ID; onDraw uses it to pick the selected
	 * colors and text bitmap.
	 */
	private int pressedItemId = UNSELECTED_ITEM_ID;
	private boolean isMenuVisible = false;
	/**
	 * While true, onTouchEvent ignores gestures and only a touch inside the center button calls
	 * dismissMenu, which clears the flag.
	 */
	private boolean isTouchBlocked = false;

	/**
	 * Null until setMenuButtonBounds runs, so ACTION_DOWN refuses the gesture until then; it also
	 * serves as the inner arc of every item path.
	 */
	private RectF menuCenterButtonRect;
	/**
	 * Square of side 2 * radius centered on the button; the outer arc of every item and the outer
	 * limit for highlighting.
	 */
	private RectF menuRect;
	private Paint radialMenuPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Keyed by menu id; insertion order sets the clockwise order of the slices starting at
	 * startAngle, and re-adding an id replaces the old item.
	 */
	private LinkedHashMap<Integer, RadialMenuItem> menuItems = new LinkedHashMap<Integer, RadialMenuItem>();

	private Matrix rotationMatrix = new Matrix();

	private float radius = 0.0f;
	/**
	 * Once setRadius has been called, processMenuChanged keeps that radius instead of deriving one
	 * from the button position.
	 */
	private boolean isCustomRadius = false;
	private float startAngle = DEF_START_ANGLE;
	private boolean isShowMenuText = false;
	private float textSize = 12 * getResources().getDisplayMetrics().density;
	// offset of each item away from the center, one density-independent pixel
	private float deltaArc = getResources().getDisplayMetrics().density;
	private int commitDismissMenuDelay = DELAY_INSTANT;
	private boolean textFollowsAngle = false;
	private boolean persistSelection = false;

	//endregion Private Vars
	
	//region Constructors
	public RadialMenu(Context context) {
		super(context);
		init(context);
	}

	public RadialMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RadialMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	//endregion Constructors

	private void init(Context context) {
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted so the listener runs after the current layout pass, when the view has its size.
		post(new Runnable() {

			public void run() {
				if (listener != null) {
					listener.onMenuInitialize(RadialMenu.this);
				}
			}
		});

	}

	public interface OnRadialMenuChangeListener {
		void onMenuInitialize(RadialMenu menu);
		void onMenuButtonPressed();
		void onMenuDismissed();
	}
	public void setOnRadialMenuChangeListener(OnRadialMenuChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Rebuilds geometry and text for every item; it reads menuRect and menuCenterButtonRect, so it
	 * needs setMenuButtonBounds to have run first.
	 */
	private void AllocMenu() {
		if (!menuItems.isEmpty()) {
			
			radialMenuPaint.setStyle(Paint.Style.FILL);
			float start = startAngle;
			// Whole-degree sweeps. The remainder is spread across items so the sweeps cover 360.
			// The isEmpty guard above keeps the size from being zero.
			int itemCount = menuItems.size();
			int index = 0;

			for (RadialMenuItem menuItem : menuItems.values()) {
				// With 7 items: 360*1/7 - 0 = 51, 720/7 - 51 = 51, 1080/7 - 102 = 52, and so on,
				// so the integer sweeps add up to exactly 360.
				int angleDivider = FULL_ANGLE * (index + 1) / itemCount - FULL_ANGLE * index / itemCount;
				index++;
				radialMenuPaint.setColor(Color.WHITE);
				menuItem.setStartAngle(start);
				menuItem.setSweepAngle(angleDivider);
				menuItem.genMenuPath(menuCenterButtonRect, menuRect, start, angleDivider);
				// Text is wrapped to at most the width of 20 capital letters, or 13 for slices
				// whose center lies level with the button.
				AllocMenuText(menuItem, 20, 13);
				start += angleDivider;
			}

			// With an infinite delay the ring is shown as soon as it has geometry, without a tap
			// on the button.
			if (commitDismissMenuDelay == DELAY_INFINITE)
			{
				isMenuVisible = true;
			}
		}
	}

	/**
	 * Renders two bitmaps, normal and selected, and stores where their top-left corner goes. Items
	 * with empty text get no bitmap, and onDraw skips them.
	 */
	private void AllocMenuText(RadialMenuItem item, int maxSymbolsInWidest, int maxSymbolsInTallest)
	{		
		String text = item.getText();
		
		if(text.isEmpty()) {			
			item.setTextToDraw(null);
		} else {
			TextPaint textpaint = new TextPaint();
			textpaint.setColor(item.getTextColor());
			textpaint.setTextSize(textSize);
			String fontName = item.getTextFont();
			if(fontName != null) {
				Typeface font = Typeface.createFromAsset(context.getAssets(), fontName);
				textpaint.setTypeface(font);
			}
			String measureText ="";
			for(int i=0; i < maxSymbolsInWidest; ++i) {
				measureText += "A";
			}
			int targetTextWidth = (int)textpaint.measureText(measureText, 0, measureText.length());

			RectF itemBounds = item.getBounds();
			// True for slices on the left and right of the button, which get the narrower budget.
			if (itemBounds.centerY() > menuCenterButtonRect.top && itemBounds.centerY() < menuCenterButtonRect.bottom)
			{
				measureText = measureText.substring(0, maxSymbolsInTallest);
				targetTextWidth = (int)textpaint.measureText(measureText, 0, measureText.length());
			}
			int textWidth = (int)textpaint.measureText(text.toUpperCase(Locale.getDefault()), 0, text.length());
			// Narrow text keeps its own width, so the bitmap is no wider than the upper-cased
			// text.
			if(!(targetTextWidth > 0) || targetTextWidth > textWidth) {				
				targetTextWidth = textWidth;
			}

			Bitmap bmp = createTextBitmap(text, textpaint, targetTextWidth);
	    	int width = bmp.getWidth();
	    	int height = bmp.getHeight();
	    	// For an opaque color this flips RGB and keeps alpha, so the selected bitmap is drawn
	    	// in the inverted color.
	    	textpaint.setColor(invertColor(textpaint.getColor()));
	    	// Find the center position for the text
			float internalRadius = radius - (menuCenterButtonRect.right - menuCenterButtonRect.centerX());
			// internalRadius is the ring thickness, so this is the ring's mid radius: radius 200
			// with a button half-width of 60 gives 140 and places text at 130.
			PointF coordinates = item.getTextPosition(0.25f + item.getStartAngle(), item.getSweepAngle() - 0.25f, radius - internalRadius/2, menuCenterButtonRect.centerX(), menuCenterButtonRect.centerY());

			// Center text on its position
	    	float textLeftCorner = coordinates.x - width/2;
	    	float textTopCorner = coordinates.y - height/2;
	    	item.setTextToDraw(bmp, textLeftCorner, textTopCorner);
	    	item.setSelectedTextToDraw(createTextBitmap(text, textpaint, targetTextWidth), textLeftCorner, textTopCorner);
		}
	}

	private Bitmap createTextBitmap(String text, TextPaint textpaint, int targetTextWidth)
	{
		// Wraps upper-cased text to targetTextWidth, centered, one bitmap line per layout line.
		StaticLayout mTextLayout = new StaticLayout(text.toUpperCase(Locale.getDefault()), textpaint, targetTextWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true); 
				
    	int width = mTextLayout.getWidth();
    	int height = mTextLayout.getHeight();
    	Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas testCanvas = new Canvas(bmp);
		mTextLayout.draw(testCanvas);
		
		return bmp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(isMenuVisible) {
			if (!menuItems.isEmpty()) {
				int currentColor;
				for (RadialMenuItem menuItem : menuItems.values()) {
					if (pressedItemId == menuItem.getMenuID()) {
						currentColor = menuItem.getMenuSelectedColor();
					} else {
						currentColor = menuItem.getMenuNormalColor();
					}

					radialMenuPaint.setColor(currentColor);
					canvas.drawPath(menuItem.getMenuPath(), radialMenuPaint);

					// Outline pass; the style is set back to FILL below because the next item's
					// fill and the plain text draw reuse this paint.
					radialMenuPaint.setStyle(Paint.Style.STROKE);
					radialMenuPaint.setStrokeWidth(2.0f);
					radialMenuPaint.setColor(menuItem.getStrokeColor());
					canvas.drawPath(menuItem.getMenuPath(), radialMenuPaint);

					radialMenuPaint.setStyle(Paint.Style.FILL);
					radialMenuPaint.setColor(currentColor);
					if (isShowMenuText) {
						// Rotates text so its baseline is tangent to the ring at the slice center.
						float angle = menuItem.getStartAngle() + menuItem.getSweepAngle() / 2 + 90;
						// A slice centered straight down would get text rotated 180 degrees, so it
						// is drawn without rotation.
						if (angle == 180) {
							angle = 0;
						}
						// Render text from bitmaps
						if (menuItem.getTextToDraw() != null) {
							RadialMenuItem.DrawableText t;
							if(pressedItemId == menuItem.getMenuID()) {
								t = menuItem.getSelectedTextToDraw();
							} else {
								t = menuItem.getTextToDraw();							
							}
							drawTextRotated(canvas, t, angle);
						}
					}
				}
			}
		}

	}
	
	private int invertColor(int color) {
	    // Example: opaque black 0xFF000000 gives 0x00FFFFFF - 0x01000000, which wraps to
	    // 0xFFFFFFFF, white.
	    return Color.parseColor("#FFFFFFFF") - color - 0x01000000;
	}
	
	private void drawTextRotated(Canvas canvas, RadialMenuItem.DrawableText text, float angle)
	{
		if (textFollowsAngle) {
    		rotationMatrix.reset();
    		// Moves the bitmap center to the origin, rotates there, then moves it to its stored
    		// position plus half its size, so it turns in place.
    		rotationMatrix.setTranslate(-text.text_canvas.getWidth()/2.0f, -text.text_canvas.getHeight()/2.0f);
    		rotationMatrix.postRotate(angle);
    		rotationMatrix.postTranslate(text.center.x + text.text_canvas.getWidth()/2.0f, text.center.y + text.text_canvas.getHeight()/2.0f);
    		canvas.drawBitmap(text.text_canvas, rotationMatrix, null);
		} else {
			canvas.drawBitmap(text.text_canvas, text.center.x, text.center.y, radialMenuPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;

		int x = (int) event.getX();
		int y = (int) event.getY();

		// After a delayed commit, touches outside the button do nothing until dismissed.
		if(isTouchBlocked) {
			if(menuCenterButtonRect.contains(x, y)) {
				dismissMenu();
			}
		} else {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :

					if(menuCenterButtonRect == null) {
						result = false;
					} else if (menuCenterButtonRect.contains(x, y)) {
						if (!isMenuVisible) {
							isMenuVisible = true;
							invalidate();
						}
						if (listener != null) {
							listener.onMenuButtonPressed();
						}
					} else if (isMenuVisible) {
						// A down on the ring while it is open highlights the item under the finger
						// immediately.
						processHighlightItem(x, y);
					} else {
						result = false;
					}

					break;

				case MotionEvent.ACTION_MOVE :
					if(isMenuVisible) {
						processHighlightItem(x, y);
					}

					break;

				case MotionEvent.ACTION_UP :
					if(!isMenuVisible) {
						result = false;
					} else {
						// Passes true when nothing is highlighted, so a release on no item never
						// blocks touches.
						processItemPressed(pressedItemId == UNSELECTED_ITEM_ID);
						performClick();
					}
					break;

				default : break;
			}
		}

		return result;
	}
	
	/**
	 * Highlights the item whose exact path region contains the point. Points outside menuRect
	 * change nothing, and the button area clears the selection unless persistSelection is set.
	 */
	private void processHighlightItem(int x, int y) {
		if(!menuItems.isEmpty()) {
			if (menuRect.contains(x, y)) {
				if (menuCenterButtonRect.contains(x, y)) {
					if (!persistSelection) {
						// Cancel selection
						pressedItemId = UNSELECTED_ITEM_ID;
						invalidate();
						return;
					}
				}
					for(RadialMenuItem menuItem : menuItems.values()) {
						Region preciseItemBounds = menuItem.getPathRegion();
						if (preciseItemBounds != null && preciseItemBounds.contains(x, y)) {
							if (pressedItemId != menuItem.getMenuID()) {
								pressedItemId = menuItem.getMenuID();
								continue;
							} else {
								// Same item as before: no redraw needed.
								return;
							}
						}
					}

					invalidate();
			}
		}
	}
	
	/**
	 * Instant and infinite delays commit now; any other delay only blocks touches when an item was
	 * released on.
	 */
	private void processItemPressed(boolean isMenuButton) {
		if(commitDismissMenuDelay == DELAY_INSTANT || commitDismissMenuDelay == DELAY_INFINITE) {
			processCommitItemSelected();
		} else {
			isTouchBlocked = !isMenuButton;
		}		
	}
	
	/**
	 * Calls the highlighted item's callback if any, then hides the menu unless selections persist.
	 */
	private void processCommitItemSelected() {
		if(pressedItemId != UNSELECTED_ITEM_ID) {
			RadialMenuItem pressedItem = menuItems.get(pressedItemId);
			if(pressedItem != null && pressedItem.getCallback() != null) {
				pressedItem.getCallback().onMenuItemPressed(pressedItem);
			}
		}
		if (!persistSelection) {
			dismissMenu();
		}
	}

	private void processMenuChanged(RectF newBounds) {

		// Derived radius is the distance from the parent origin to the button center: center (300,
		// 400) gives (int)500 minus deltaArc.
		if (!isCustomRadius)
			radius = (int) Math.sqrt(newBounds.centerX() * newBounds.centerX() + newBounds.centerY() * newBounds.centerY()) - deltaArc;

		// The cast requires the view to sit in a parent whose layout params carry margins.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

		// Shifts the bounds from parent coordinates into this view's coordinates by the left and
		// top margins; the caller's RectF is changed in place and kept.
		newBounds.set(newBounds.left - lp.leftMargin, newBounds.top - lp.topMargin, newBounds.right - lp.leftMargin, newBounds.bottom - lp.topMargin);
		menuRect = getRadialMenuRect(newBounds.centerX(), newBounds.centerY());
		menuCenterButtonRect = newBounds;

		AllocMenu();
		invalidate();
	}

	private RectF getRadialMenuRect(float centerX, float centerY) {
		// Edges are truncated to whole pixels.
		int left = (int) (centerX - radius);
		int right = (int) (radius + centerX);
		int top = (int) (centerY - radius);
		int bottom = (int) (radius + centerY);
		Rect rect = new Rect(left, top, right, bottom);
		return new RectF(rect);
	}

	public void setMenuButtonBounds(RectF bounds) {
		processMenuChanged(bounds);
	}

	/**
	 * Only stores the item; its path and text are built the next time AllocMenu runs, through
	 * setMenuButtonBounds or updateItem.
	 */
	public void addMenuItem(RadialMenuItem mMenuItem) {
		mMenuItem.setDeltaArc(deltaArc);
		menuItems.put(mMenuItem.getMenuID(), mMenuItem);
		invalidate();
	}
	
	/**
	 * The id must already be present; all items are rebuilt, not only this one.
	 */
	public void updateItem(int id, String primary_text){
		RadialMenuItem item = menuItems.get(id);
		item.setText(primary_text);
		AllocMenu();
	}

	/**
	 * Takes effect on the next setMenuButtonBounds, which reads radius when building menuRect.
	 */
	public void setRadius(float radius) {
		this.radius = radius - deltaArc;
		isCustomRadius = true;
	}
	
	public void setRadius(int resId) {
		this.radius = getResources().getDimension(resId) - deltaArc;
		isCustomRadius = true;
	}

	/**
	 * Read only by AllocMenu, so set it before the bounds are given.
	 */
	public void setStartAngle(float start_angle) {
		this.startAngle = start_angle;
	}
	
	public boolean isMenuVisible() {
		return isMenuVisible;
	}

	public void showMenu() {
		if(!isMenuVisible) {
			isMenuVisible = true;
			invalidate();

			if(listener != null) {
				listener.onMenuButtonPressed();
			}
		}
	}

	public void dismissMenu() {
		isTouchBlocked = false;

		// An infinite delay keeps the ring on screen; only the highlight is cleared.
		if(commitDismissMenuDelay != DELAY_INFINITE) {
			isMenuVisible = false;
		}
		pressedItemId = UNSELECTED_ITEM_ID;
		invalidate();
		
		if(listener != null) {
			listener.onMenuDismissed();
		}
	}
	
	public void setShowMenuText(boolean isShowMenuText) {
		this.isShowMenuText = isShowMenuText;
		invalidate();
	}
	
	public void setDismissDelay(int delay) {
		this.commitDismissMenuDelay = delay;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}

	public boolean shouldPersistSelection() {
		return persistSelection;
	}

	/**
	 * Persisting also forces an infinite delay, so the ring stays visible after every commit.
	 */
	public void setShouldPersistSelection(boolean persist) {
		persistSelection = persist;
		setDismissDelay(DELAY_INFINITE);
	}

}
