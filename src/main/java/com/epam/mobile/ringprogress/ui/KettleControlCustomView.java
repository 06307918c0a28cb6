/*
 * A compound RelativeLayout that inflates a ring progress bar, an inner FrameLayout and a
 * start/stop ToggleButton, and turns the button's checked changes into start or stop calls on a
 * listener. Construction binds the child views before reading attributes, because attribute
 * reading hands the same attributes on to the ring. On a size change the inner content is fitted
 * inside the ring's inner circle less a padding, and the button is sized from the content width.
 * Progress and ring angles are saved to and restored from a parcel through the instance-state
 * callbacks.
 */
package com.epam.mobile.ringprogress.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.epam.android.ringprogress.R;

public class KettleControlCustomView extends RelativeLayout {

    public static final String LOG_TAG = "ringprogress";
    private static final int PREFERED_DIMENSION_HORIZONTAL = 1;
    private static final int PREFERED_DIMENSION_VERTICAL = 2;
    private RingProgressBar mRingProgressBar;
    private FrameLayout mInnerContent;
    private ToggleButton mStartStopButton;
    private OnCustomClickListener mOnClickListener;
    /**
     * Taken from a dimension resource by default; replaced only when the innerContentRadiusPadding
     * attribute is present.
     */
    private int mInnerPadding = getResources().getDimensionPixelSize(R.dimen.ring_progress_inner_padding);
    /**
     * Stays 0 unless the attribute is set; any value other than 1 or 2 gives a square inner area
     * in onSizeChanged.
     */
    private int mInnerContentPreferedDimension;

    /**
     * Kept in a field so setStarted can detach and reattach this same instance.
     */
    private CompoundButton.OnCheckedChangeListener mStartStopOnCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            notifyStartStopButtonClick(isChecked);
        }
    };

    public KettleControlCustomView(Context context) {
        super(context);
        init(null, 0);
    }

    public KettleControlCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public KettleControlCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflating with attachToRoot true adds the layout's views to this view, so the lookups below
     * find children of this layout.
     */
    private void initUiBinding() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.ring_progress, this, true);
        mRingProgressBar = (RingProgressBar) view.findViewById(R.id.ring_progress_bar);
        mInnerContent = (FrameLayout) view.findViewById(R.id.ring_progress_inner_content);
        mStartStopButton = (ToggleButton) view.findViewById(R.id.start_stop_button);
        mStartStopButton.setOnCheckedChangeListener(mStartStopOnCheckedChangeListener);
    }


    /**
     * Binding must come first, since initAttrs calls setAttrs on the ring progress bar.
     */
    private void init(AttributeSet attrs, int defStyle) {
        initUiBinding();
        initAttrs(attrs, defStyle);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KettleControlCustomView,
                defStyle, 0);

        if (a != null) {

            if (a.hasValue(R.styleable.KettleControlCustomView_innerContentRadiusPadding)) {
                // The fallback 0 is never used here because hasValue was checked first.
                mInnerPadding = a.getDimensionPixelSize(R.styleable.KettleControlCustomView_innerContentRadiusPadding, 0);
            }

            if (a.hasValue(R.styleable.KettleControlCustomView_innerContentPreferedDimension)) {
                mInnerContentPreferedDimension = a.getInt(R.styleable.KettleControlCustomView_innerContentPreferedDimension, 0);

            }

            // The ring reads its own attributes from the same raw set and style.
            mRingProgressBar.setAttrs(attrs, defStyle);

            a.recycle();
        }

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * Integer length of a right triangle's leg, floored; for example a hypotenuse of 50 and a leg
     * of 30 give 40.
     */
    private static int calcIntCatete(double hypotenuse, double catete) {
        return (int) Math.floor(Math.sqrt(hypotenuse * hypotenuse - catete * catete));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Passed to the superclass for both dimensions, so the superclass is told of a square
        // size.
        int minSize = Math.min(w, h);

        // Bottom margin of half the height minus the inner radius; for example h = 400 and an
        // inner radius of 150 give 50.
        int margin = h / 2 - mRingProgressBar.getInnerRadius();
        ((LayoutParams) mStartStopButton.getLayoutParams()).setMargins(0, 0, 0, margin);

        // Radius of the circle the inner content must fit in.
        int radius = mRingProgressBar.getInnerRadius() - mInnerPadding;

        int innerWidth;
        int innerHeight;

        // Side of the square inscribed in that circle: half the side is floored and then doubled,
        // so the result is even. For example a radius of 100 gives 70 from 70.71, so 140.
        int innerMaxWidth = (int) Math.floor(radius * Math.sqrt(2) * 0.5) * 2;

        // Horizontal: the measured height is kept but capped at the square side, then the width
        // grows to the chord at that height. With radius 100 and height 100 the leg is
        // floor(sqrt(10000 − 2500)) = 86, so the width is 172.
        if (mInnerContentPreferedDimension == PREFERED_DIMENSION_HORIZONTAL) {
            innerHeight = Math.min(mInnerContent.getMeasuredHeight(), innerMaxWidth);
            innerWidth = calcIntCatete(radius, innerHeight * 0.5) * 2;
        } else if (mInnerContentPreferedDimension == PREFERED_DIMENSION_VERTICAL) {
            innerWidth = Math.min(mInnerContent.getMeasuredWidth(), innerMaxWidth);
            innerHeight = calcIntCatete(radius, innerWidth * 0.5) * 2;
        } else {
            innerWidth = innerMaxWidth;
            innerHeight = innerMaxWidth;
        }

        setInnerContentSize(innerWidth, innerHeight);

        super.onSizeChanged(minSize, minSize, oldw, oldh);
    }

    private void setInnerContentSize(int innerWidth, int innerHeight) {
        mInnerContent.getLayoutParams().width = innerWidth;
        mInnerContent.getLayoutParams().height = innerHeight;

        //Button size: 70% of inner content width, height derived from width / 1.7
        mStartStopButton.getLayoutParams().width = (int) (innerWidth * 0.7);
        // With innerWidth 140 the button is 98 wide and (int)(ceil(82.35) × 0.7) = (int)(83 × 0.7)
        // = 58 high.
        mStartStopButton.getLayoutParams().height = (int) (Math.ceil(innerWidth/1.7) * 0.7);
    }

    /**
     * Changes the checked state without notifying the listener: the listener is detached around
     * setChecked, and nothing happens if the state already matches.
     */
    public void setStarted(boolean start) {
        if (mStartStopButton.isChecked() != start) {
            mStartStopButton.setOnCheckedChangeListener(null);
            mStartStopButton.setChecked(start);
            mStartStopButton.setOnCheckedChangeListener(mStartStopOnCheckedChangeListener);
        }
    }

    /**
     * With no listener set the change is ignored; checked means start and unchecked means stop.
     */
    private void notifyStartStopButtonClick(boolean isChecked) {
        if (mOnClickListener != null) {
            if (isChecked) {
                mOnClickListener.onStartButtonClick();
            } else {
                mOnClickListener.onStopButtonClick();
            }
        }
    }

    public void setOnCustomClickListener(OnCustomClickListener listener) {
        mOnClickListener = listener;
    }

    public float getProgress() {
        return mRingProgressBar.getProgress();
    }

    /**
     * The id is turned into a progress value by RingProgressBar.getTempModeById.
     */
    public void setTemperature(int id) {
        mRingProgressBar.setProgress(RingProgressBar.getTempModeById(id));
    }


    public float getProgressStartAngle() {
        return mRingProgressBar.getProgressStartAngle();
    }

    public void setProgressStartAngle(float angle) {
        mRingProgressBar.setProgressStartAngle(angle);
    }

    public float getProgressFullSweepAngle() {
        return mRingProgressBar.getProgressFullSweepAngle();
    }

    public void setProgressFullSweepAngle(float angle) {
        mRingProgressBar.setProgressFullSweepAngle(angle);
    }

    public RingProgressBar getRingProgressBar() {
        return mRingProgressBar;
    }

    public interface OnCustomClickListener {
        void onStartButtonClick();

        void onStopButtonClick();
    }

    /**
     * Parcel layout: the superclass state, then progress, start angle and sweep angle as floats.
     */
    private static final class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final float mProgress;
        private final float mStartAngle;
        private final float mSweepAngle;

        private SavedState(Parcelable superState, float progress, float startAngle, float sweepAngle) {
            super(superState);
            mProgress = progress;
            mStartAngle = startAngle;
            mSweepAngle = sweepAngle;
        }

        /**
         * The read order has to match the write order in writeToParcel.
         */
        private SavedState(Parcel in) {
            super(in);
            mProgress = in.readFloat();
            mStartAngle = in.readFloat();
            mSweepAngle = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(mProgress);
            dest.writeFloat(mStartAngle);
            dest.writeFloat(mSweepAngle);
        }

        public float getProgress() {
            return mProgress;
        }

        public float getStartAngle() {
            return mStartAngle;
        }

        public float getSweepAngle() {
            return mSweepAngle;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The ring's current progress and angles are captured through this view's getters.
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, getProgress(),
                getProgressStartAngle(), getProgressFullSweepAngle());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by onSaveInstanceState.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The saved progress is truncated to int and passed through setTemperature, so it is
        // mapped by getTempModeById like any other id.
        setTemperature((int) ss.getProgress());
        setProgressStartAngle(ss.getStartAngle());
        setProgressFullSweepAngle(ss.getSweepAngle());
    }

}
