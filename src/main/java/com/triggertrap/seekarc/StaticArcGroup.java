/*
 * Arc group whose arcs always show their hint, centred on the thumb, with no upper ticker. While
 * an arc's progress moves, the hint shows that progress as a share of the arc's max, times the
 * divider. When the arc's animation finishes, the listener registered in customizeArc replaces the
 * hint text with the stored visible value.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class StaticArcGroup extends ArcGroup implements TouchArc.OnProgressListener {
	private double visibleValue = 0; // Visible only
	private double divider = 1; // Visible only

	public StaticArcGroup(Context context) {
		super(context);
	}
	
	public StaticArcGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StaticArcGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void customizeArc(TouchArc arc) {
		setAlwaysShowHint(true);
		arc.setOnProgressListener(this);
	}
	
	private int calculateVisibleValue(TouchArc circle_view, int progressValue) {
		// Division is done in double before rounding: progress 50 of max 100 with divider 10 gives
		// 0.5 * 10 = 5.
		return (int) Math.round((double) progressValue / circle_view.getConfig().getMax() * divider);
	}
	
	@Override
	protected SpannableString formProgressLine(TouchArc circle_view, int progress) {
		return super.formProgressLine(circle_view, calculateVisibleValue(circle_view, progress));
	}

	@Override
	protected View createUpperTicker(TouchArc circle_view) {
		return null;
	}
	
	@Override
	protected void setRelativeHintPosition(View hint, int thumb_left, int thumb_top, int thumb_right, int thumb_bottom) {
		// Centres the hint on the thumb bounds: a thumb spanning 10..30 gives centre 20, and a
		// hint measured 8 wide then spans 16..24.
		int centerX = thumb_left + (thumb_right - thumb_left) / 2;
		int centerY = thumb_top + (thumb_bottom - thumb_top) / 2;
		
		hint.setLeft(centerX - hint.getMeasuredWidth() / 2);
		hint.setTop(centerY - hint.getMeasuredHeight() / 2);
		hint.setRight(hint.getMeasuredWidth() / 2 + centerX);
		hint.setBottom(hint.getMeasuredHeight() / 2 + centerY);
	}
	
	public void setVisibleValue(double value) {
		visibleValue = value;
	}

	public void setVisibleValueModifiers(double divider) {
		// A zero divider is ignored and the previous one stays.
		if (divider != 0)
			this.divider = divider;
	}
	
	public double getVisibleValueDivider(){
		return divider;
	}
	
	@Override
	public void onProgressFinishedChange(TouchArc sender, int progress) {
		// The hint is found by the tag "hint" plus the arc's circle id; if no view has that tag,
		// nothing changes.
		TextView hint = (TextView) findViewWithTag("hint" + sender.getCircleId());
		if (hint != null) {
			// Calls the parent formatter directly, so the visible value is not scaled by the
			// divider, only truncated to int.
			SpannableString f = super.formProgressLine(sender, (int) visibleValue);
			hint.setText(f);
		}
	}
}
