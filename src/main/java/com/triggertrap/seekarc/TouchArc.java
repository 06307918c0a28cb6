package com.triggertrap.seekarc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchArc extends ArcProgress {
	private ProgressUpdateTask progressUpdater;
	private static final int USE_CONFIG_PROGRESS = -1;

	public TouchArc(Context context) {
		super(context);
	}

	public TouchArc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A callback that notifies clients when the progress level has been changed, both by a touch gesture and by the progress animation.
	 */
	// on progress changed is called during animation ! must separate them
	public interface OnSeekArcChangeListener {
		/**
		 * Notification that the progress level has changed.
		 * 
		 * @param sender
		 *            The SeekArc whose progress has changed
		 * @param progress
		 *            The current progress level.
		 * @param fromUser
		 *            True if the change came from the progress animation, false if it came from a touch gesture.
		 */
		void onProgressChanged(TouchArc sender, int progress, boolean fromUser);

		/**
		 * Notification that the user has started a touch gesture.
		 * 
		 * @param sender
		 *            The SeekArc in which the touch gesture began
		 */
		void onStartTrackingTouch(TouchArc sender);

		/**
		 * Notification that the user has finished or cancelled a touch gesture.
		 * 
		 * @param sender
		 *            The SeekArc in which the touch gesture began
		 */
		void onStopTrackingTouch(TouchArc sender);
	}

	// progress ends only in the main thread
	public interface OnProgressListener {
		void onProgressFinishedChange(TouchArc sender, int progress);
	}

	// Internal variables
	private OnSeekArcChangeListener onSeekArcChangeListener;
	private OnProgressListener onProgressListener;

	private boolean isTrackingTouch = false;

	private int circleId = 1;

	/**
	 * Holds the value passed to setProgress, before the minimum is subtracted, while an animation
	 * runs; -1 means getProgress reads the config instead.
	 */
	private int nonAnimatedProgress = USE_CONFIG_PROGRESS;

	private boolean isInitialized = false;

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
		this.onSeekArcChangeListener = l;
	}

	public void setOnProgressListener(OnProgressListener l) {
		this.onProgressListener = l;
	}

	@Override
	protected void processCustomArguments(final ArcConfig config, final TypedArray attrs) {
		int thumbIconId = 0;
		int hintId = 0, hintViewId = 0;
		String hintTemplate = "", hintFontFamily = "";
		int hintSplitThresold = 0;
		String hintSplittedTemplate = null;
		int tickerValue = 0;

		// With no attributes, or in edit mode, ids are 0, strings empty and the split template
		// null.
		if (attrs != null && !isInEditMode()) {
			thumbIconId = attrs.getResourceId(R.styleable.ConcentricArcView_thumb, 0);

			hintId = attrs.getResourceId(R.styleable.ConcentricArcView_hintResourceId, 0);
			hintViewId = attrs.getResourceId(R.styleable.ConcentricArcView_hintViewResourceId, 0);
			int hintTemplateID = attrs.getResourceId(R.styleable.ConcentricArcView_hintTemplate, 0);
			if (hintTemplateID != 0)
				hintTemplate = getResources().getString(hintTemplateID);
			int hintFontFamilyID = attrs.getResourceId(R.styleable.ConcentricArcView_hintFontFamily, 0);
			if (hintFontFamilyID != 0)
				hintFontFamily = getResources().getString(hintFontFamilyID);

			tickerValue = attrs.getInt(R.styleable.ConcentricArcView_ticketValue, 0);

			hintSplitThresold = attrs.getInt(R.styleable.ConcentricArcView_hintSplitThresold, config.getHintSplitThresold());
			String templateTemp;
			// If the attribute is a literal string, getResourceId returns 0, getString(0) throws,
			// and the raw string is read instead.
			try {
				templateTemp = getResources().getString(attrs.getResourceId(R.styleable.ConcentricArcView_hintSplittedTemplate, 0));
			} catch (Exception e) {
				templateTemp = attrs.getString(R.styleable.ConcentricArcView_hintSplittedTemplate);
			}

			if (templateTemp != null)
				hintSplittedTemplate = templateTemp;
			else
				hintSplittedTemplate = config.getHintSplittedTemplate();
		}

		config.setThumbIcon(thumbIconId);
		config.setHintID(hintId);
		config.setHintViewID(hintViewId);
		config.setHintTemplate(hintTemplate);
		config.setHintFontFamily(hintFontFamily);
		config.setTickerValue(tickerValue);
		config.setHintSplitThresold(hintSplitThresold);
		config.setHintSplittedTemplate(hintSplittedTemplate);

		// Runs on the UI thread after this call returns. Until then setProgress only stores into
		// the config; this replays the stored progress as an animation starting from the arc start.
		post(new Runnable() {
			@Override
			public void run() {
				isInitialized = true;
				setProgress(getConfig().getProgress() + getConfig().getMinimumProgress(), true);
			}
		});
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circle_id) {
		this.circleId = circle_id;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateThumbPosition();
	}

	private void stopProgressAnimation() {
		if (progressUpdater != null) {
			progressUpdater.cancel = true;
			// The interrupt only ends the current sleep early.
			progressUpdater.interrupt();
			progressUpdater = null;
		}
	}

	@Override
	public int getProgress() {
		return nonAnimatedProgress == USE_CONFIG_PROGRESS ? super.getProgress() : nonAnimatedProgress;
	}

	@Override
	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	public void setProgress(int progress, boolean init) {
		if (!isInitialized) {
			getConfig().setProgress(progress - getConfig().getMinimumProgress());
		} else {
			nonAnimatedProgress = progress;
			progress -= getConfig().getMinimumProgress();

			stopProgressAnimation();
			// Steps run from 0 (the arc start) when init is set, otherwise from the current config
			// progress. The goal has the minimum removed, e.g. minimum 10 and setProgress(60)
			// gives goal 50.
			progressUpdater = new ProgressUpdateTask(init ? 0 : getConfig().getProgress(), progress);
			progressUpdater.start();
		}
	}

	@Override
	protected void updateProgress(int progress, boolean fromUser) {
		// As the listener docs say, fromUser is true for animation steps and false for touch, so a
		// touch update stops any running animation.
		if (!fromUser)
			stopProgressAnimation();

		super.updateProgress(progress, fromUser);

		if (isTrackingTouch || fromUser)
			updateThumbPosition();

		final boolean fFromUser = fromUser;
		// Animation steps arrive on the ProgressUpdateTask thread, so the listener is posted to
		// the UI thread; it reads the config progress when it runs, not the argument.
		post(new Runnable() {
			@Override
			public void run() {
				if (onSeekArcChangeListener != null)
					onSeekArcChangeListener.onProgressChanged(TouchArc.this, getConfig().getProgress() , fFromUser);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking becomes true again only if this down lands inside the touchable region.
			// Returning false on down drops the rest of the gesture.
			isTrackingTouch = false;

			if (!updateOnTouch(event))
				return false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!updateOnTouch(event))
				return false;
			break;
		case MotionEvent.ACTION_UP:
			if (onSeekArcChangeListener != null)
				onSeekArcChangeListener.onStopTrackingTouch(this);

			performClick();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (onSeekArcChangeListener != null)
				onSeekArcChangeListener.onStopTrackingTouch(this);
			break;
		}

		return true;
	}

	protected boolean updateOnTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!processDistinctCircle((int) event.getX(), (int) event.getY()))
				return false;

			isTrackingTouch = true;

			if (onSeekArcChangeListener != null)
				onSeekArcChangeListener.onStartTrackingTouch(this);
		}

		if (isTrackingTouch) {
			double touchAngle = getTouchDegrees(event.getX(), event.getY());
			int progress = getProgressForAngle(touchAngle);
			updateProgress(progress, false);
		}

		return true;
	}

	protected boolean processDistinctCircle(int x, int y) {
		return getConfig().getTouchableRegion().contains(x, y);
	}

	private double getTouchDegrees(float xPos, float yPos) {
		// Angle 0 is straight up and grows clockwise, since screen y points down. Negatives are
		// wrapped once, before startAngle is subtracted.
		float x = xPos - getCenterX();
		float y = yPos - getCenterY();
		// convert to arc Angle
		double angle = Math.toDegrees(Math.atan2(y, x) + (Math.PI / 2) - Math.toRadians(getConfig().getRotation()));
		if (angle < 0)
			angle = 360 + angle;
		angle -= getConfig().getStartAngle();
		return angle;
	}

	private int getProgressForAngle(double angle) {
		// E.g. max 100 over a 300 degree sweep gives 1/3 per degree, so 150 degrees gives progress
		// 50.
		return (int) Math.round(valuePerDegree(getConfig().getMax(), getConfig().getSweepAngle()) * angle);
	}

	private float valuePerDegree(int maxvalue, int sweepAngle) {
		return ((float) maxvalue / (float) sweepAngle);
	}

	private void updateThumbPosition() {
		// The angle is truncated to whole degrees, and the position is relative to the arc center.
		int thumbAngle = (int) (getConfig().getStartAngle() + getConfig().getProgressSweep() + getConfig().getRotation() + 90);
		int mThumbPosX = (int) (getConfig().getArcRadius() * Math.cos(Math.toRadians(thumbAngle)));
		int mThumbPosY = (int) (getConfig().getArcRadius() * Math.sin(Math.toRadians(thumbAngle)));
		getConfig().setThumbPos(mThumbPosX, mThumbPosY);
	}

	private class ProgressUpdateTask extends Thread {
		public boolean cancel = false;
		private int goalProgress, currentProgress;

		public ProgressUpdateTask(int currentProgress, int goalProgress) {
			super();
			this.currentProgress = currentProgress;
			this.goalProgress = goalProgress;
		}

		@Override
		public void run() {
			// Both bounds are inclusive, e.g. 10 to 13 sets 10, 11, 12, 13, about 80 ms at 20 ms
			// per step.
			int step = goalProgress >= currentProgress ? 1 : -1;

			// a cancelled task keeps stepping without updating until it reaches the goal
			for (int t = currentProgress; (!(t > goalProgress) || step < 0) && (!(t < goalProgress) || step >= 0); t += step) {
				if (!cancel)
					updateProgress(t, true);

				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// A task replaced by a newer animation leaves the state to that animation.
			if (cancel && progressUpdater != null)
				return;

			// From here getProgress falls back to the config value.
			nonAnimatedProgress = USE_CONFIG_PROGRESS;

			// Reported on the main thread with the goal, which already has the minimum subtracted.
			post(new Runnable() {
				@Override
				public void run() {
					if (onProgressListener != null)
						onProgressListener.onProgressFinishedChange(TouchArc.this, goalProgress);
				}
			});
		}
	}
}
