/*
 * Builds a coffee-machine control panel out of stacked image, text and toggle-button children, and
 * shows a two-level status in which a State decides a Mode. setState refreshes the status text,
 * picks the state icon and calls setMode. setMode swaps the screen LED bitmap, shows either the
 * state icon or the "off" text, and turns the start/stop button on or blanks it. When the user
 * taps a toggle, its checked-change listener passes the event on to the registered
 * OnClickListener, while setStarted and setPaused change the toggles without any notification.
 * onSizeChanged scales every child from the bitmap sizes that init records, measured against the
 * command frame bitmap.
 */
package com.quarera.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarera.R;

public class CoffeeBorderView extends RelativeLayout {

    /**
     * May be null; both notify methods check for that, so taps are dropped until
     * setOnClickListener supplies a listener.
     */
    private OnClickListener mOnClickListener;

    /**
     * Start/stop calls follow the start/stop toggle becoming checked or unchecked; pause/play
     * calls follow the play/pause toggle becoming checked or unchecked.
     */
    public interface OnClickListener {
        void onStartButtonClick();
        void onStopButtonClick();
        void onPlayButtonClick();
        void onPauseButtonClick();
    }

    /**
     * setState maps each state to a Mode: MILLING_WAITING and MILLING give MILLING, HEATING,
     * BREW_WAITING and BREW give BREW, and OFF gives OFF.
     */
    public enum State {
        MILLING_WAITING,
        MILLING,
        BREW_WAITING,
        BREW,
        HEATING,
        OFF
    }

    /**
     * Decides the LED color (gray, blue, orange) and whether the start/stop button is enabled;
     * only OFF disables it.
     */
    public enum Mode {
        OFF,
        MILLING,
        BREW
    }

    // декор рамки
    private ImageView mBorderCommand;
    // декор экрана
    private ImageView mBorderScreen;
    /**
     * Its bitmap is swapped between the gray, blue and orange LED bitmaps by setMode.
     */
    private ImageView mBorderScreenLed;

    /**
     * Icon for the current state; it is hidden while the mode is OFF.
     */
    private ImageView mState;

    /**
     * Visible only while the mode is OFF, in place of the state icon.
     */
    private TextView mOffTextView;
    private TextView mStatusTextView;
    /**
     * Checked means started; a user toggle also shows or hides the play/pause button.
     */
    private ToggleButton mStartStopButton;
    /**
     * Checked means paused.
     */
    private ToggleButton mPlayPauseButton;
    private ImageView mGrid;

    /**
     * Decoded once in init and reused on every mode switch.
     */
    private Bitmap mBorderScreenLedOrangeBitmap;
    private Bitmap mBorderScreenLedBlueBitmap;
    private Bitmap mBorderScreenLedGrayBitmap;

    /**
     * HEATING and BREW_WAITING both use the heating bitmap.
     */
    private Bitmap mMillingWaitingBitmap;
    private Bitmap mMillingBitmap;
    private Bitmap mHeatingBitmap;
    private Bitmap mBrewBitmap;

    /**
     * Both start at OFF, so a first setMode(OFF) returns early and a first setState(OFF) only
     * refreshes the text.
     */
    private Mode mCurrentMode;
    private State mCurrentState;

    /**
     * Pixel sizes recorded in init; onSizeChanged uses them as ratios against the command frame
     * bitmap size.
     */
    private int mPlayPauseHeight;
    private int mStartStopHeight;
    private int mBorderCommandHeight;
    private int mBorderScreenHeight;
    private int mBorderScreenLedHeight;
    private int mStateHeight;
    private int mGridHeight;

    private int mPlayPauseWidth;
    private int mStartStopWidth;
    private int mBorderCommandWidth;
    private int mBorderScreenWidth;
    private int mBorderScreenLedWidth;
    private int mStateWidth;
    private int mGridWidth;

    private CompoundButton.OnCheckedChangeListener mStartStopOnCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Play/pause shows only while started; visibility changes before the listener is told.
            enablePlayPause(isChecked);
            notifyStartStopButtonClick(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener mPlayPauseOnCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked maps to onPauseButtonClick and unchecked to onPlayButtonClick.
            notifyPlayPauseButtonClick(isChecked);
        }
    };

    public CoffeeBorderView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CoffeeBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CoffeeBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, which the annotation
     * records.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoffeeBorderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Creates every child in code, decodes the bitmaps, records their sizes, applies the OFF look
     * and adds the children; real sizes for the scaled children come later, in onSizeChanged.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mBorderCommand = new ImageView(context);
        mBorderScreen = new ImageView(context);
        mBorderScreenLed = new ImageView(context);

        mState = new ImageView(context);
        mState = new ImageView(context);
        mGrid = new ImageView(context);

        mOffTextView = new TextView(context);
        mStatusTextView = new TextView(context);
        mStartStopButton = new ToggleButton(context);
        mPlayPauseButton = new ToggleButton(context);

        // setStarted and setPaused detach these listeners for a moment, so programmatic changes do
        // not reach the OnClickListener.
        mStartStopButton.setOnCheckedChangeListener(mStartStopOnCheckedChangeListener);
        mPlayPauseButton.setOnCheckedChangeListener(mPlayPauseOnCheckedChangeListener);

        // Decoded as Bitmaps so their pixel width and height can be read for scaling.
        Bitmap commandBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_border_command);
        Bitmap screenDrawable = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_border_screen);
        mBorderScreenLedBlueBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_border_screen_led_blue);
        mBorderScreenLedGrayBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_border_screen_led_gray);
        mBorderScreenLedOrangeBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_border_screen_led_orange);

        Bitmap gridDrawable = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_pixel_grid);

        // The button backgrounds are loaded as Drawables, so their intrinsic sizes are used
        // instead of bitmap sizes.
        Drawable startStopDrawable = ContextCompat.getDrawable(context, R.drawable.coffee_btn_start_stop);
        Drawable playPauseDrawable = ContextCompat.getDrawable(context, R.drawable.coffee_btn_play_pause);
        mMillingWaitingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_ic_grain);
        mMillingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_ic_grain_ready);
        mHeatingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_ic_ready);
        mBrewBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.coffee_ic_brew);


        // Command View
        LayoutParams commandLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The decor layers are all centered, so they overlap around one common center.
        commandLayoutParams.addRule(CENTER_IN_PARENT);

        // Screen View
        LayoutParams screenLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        screenLayoutParams.addRule(CENTER_IN_PARENT);
        // The id is needed for the status text's ABOVE rule.
        mBorderScreen.setId(R.id.coffee_border_screen_id);

        //Screen Led View
        LayoutParams screenLedLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        screenLedLayoutParams.addRule(CENTER_IN_PARENT);

        //State View
        LayoutParams stateLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        stateLayoutParams.addRule(CENTER_IN_PARENT);

        //Grid View
        LayoutParams gridLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        gridLayoutParams.addRule(CENTER_IN_PARENT);
        // The id anchors the start/stop BELOW rule and the play/pause RIGHT_OF rule.
        mGrid.setId(R.id.coffee_grid_id);

        // Text Off
        LayoutParams offTextLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        offTextLayoutParams.addRule(CENTER_IN_PARENT);

        mOffTextView.setText(R.string.off);
        mOffTextView.setAllCaps(true);
        mOffTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        mOffTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                getResources().getString(R.string.font_name_main)));


        // Status Text
        LayoutParams statusTextLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the status text just above the screen decor, centered horizontally.
        statusTextLayoutParams.addRule(ABOVE, mBorderScreen.getId());
        statusTextLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);

        mStatusTextView.setAllCaps(true);
        mStatusTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                getResources().getString(R.string.font_name_main)));

        // Sizes are kept for onSizeChanged and are never read again from the drawables.
        mPlayPauseHeight = playPauseDrawable.getIntrinsicHeight();
        mPlayPauseWidth = playPauseDrawable.getIntrinsicWidth();

        mStartStopHeight = startStopDrawable.getIntrinsicHeight();
        mStartStopWidth = startStopDrawable.getIntrinsicWidth();

        mBorderCommandHeight = commandBitmap.getHeight();
        mBorderCommandWidth = commandBitmap.getWidth();

        mBorderScreenHeight = screenDrawable.getHeight();
        mBorderScreenWidth = screenDrawable.getWidth();

        // The LED box is sized from the gray bitmap; the blue and orange bitmaps are drawn into
        // that same box.
        mBorderScreenLedHeight = mBorderScreenLedGrayBitmap.getHeight();
        mBorderScreenLedWidth = mBorderScreenLedGrayBitmap.getWidth();

        // The state box is sized from the milling-waiting icon; the other state icons fill the
        // same box.
        mStateHeight = mMillingWaitingBitmap.getHeight();
        mStateWidth = mMillingWaitingBitmap.getWidth();

        mGridHeight = gridDrawable.getHeight();
        mGridWidth = gridDrawable.getWidth();

        mBorderCommand.setImageBitmap(commandBitmap);
        mBorderScreen.setImageBitmap(screenDrawable);
        mBorderScreenLed.setImageBitmap(mBorderScreenLedGrayBitmap);
        mState.setImageBitmap(mMillingWaitingBitmap);
        mGrid.setImageBitmap(gridDrawable);

        // Matches the initial look set below: gray LED, OFF status text, hidden icon and
        // play/pause.
        mCurrentMode = Mode.OFF;
        mCurrentState = State.OFF;

        mStatusTextView.setText(R.string.coffee_status_off);
        mStatusTextView.setTextColor(getResources().getColor(R.color.coffee_status_off));

        mState.setVisibility(INVISIBLE);
        mPlayPauseButton.setVisibility(INVISIBLE);

        mGrid.setId(R.id.coffee_grid_id);

        // Blanks and disables start/stop, as setMode(OFF) would, because the mode starts at OFF.
        enableStartStop(false);

        // Start/Stop Button
        LayoutParams startStopLayoutParams =
                new LayoutParams(0,
                        0);
        startStopLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        startStopLayoutParams.addRule(BELOW, mGrid.getId());
        mStartStopButton.setBackgroundDrawable(startStopDrawable);
        mStartStopButton.setTextColor(getResources().getColorStateList(R.color.coffee_text_btn_start_stop));
        mStartStopButton.setPadding(0, getResources().getDimensionPixelSize(R.dimen.start_stop_text_padding), 0, 0);
        mStartStopButton.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                getResources().getString(R.string.font_name_main_bold)));
        mStartStopButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        mStartStopButton.setAllCaps(true);

        // Pause/Play Button
        LayoutParams pausePlayLayoutParams =
                new LayoutParams(0,
                        0);
        pausePlayLayoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        pausePlayLayoutParams.addRule(RIGHT_OF, mGrid.getId());
        mPlayPauseButton.setBackgroundDrawable(playPauseDrawable);
        // Null texts leave the play/pause toggle with only its background image.
        mPlayPauseButton.setTextOn(null);
        mPlayPauseButton.setTextOff(null);
        mPlayPauseButton.setText(null);

        // Children draw in the order they are added, so later ones sit on top: the LED under the
        // screen decor, and the grid and status text above both.
        addView(mBorderCommand, commandLayoutParams);
        addView(mPlayPauseButton, pausePlayLayoutParams);
        addView(mStartStopButton, startStopLayoutParams);
        addView(mBorderScreenLed, screenLedLayoutParams);
        addView(mBorderScreen, screenLayoutParams);
        addView(mState, stateLayoutParams);
        addView(mOffTextView, offTextLayoutParams);
        addView(mGrid, gridLayoutParams);
        addView(mStatusTextView, statusTextLayoutParams);

    }

    /**
     * Only w is used; the frame fills the width and keeps its bitmap's aspect ratio. Each other
     * child is scaled by its bitmap size times the frame content size over the command bitmap
     * size. Example: command bitmap 400x200, w = 800, no padding, gives a frame of 800x400. A
     * 100x40 start/stop drawable then becomes 100*800/400 = 200 wide and 40*400/200 = 80 high.
     * Multiplying before dividing keeps integer precision.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LayoutParams commandLayoutParams =
                (LayoutParams) mBorderCommand.getLayoutParams();
        commandLayoutParams.height = mBorderCommandHeight*w/mBorderCommandWidth;
        commandLayoutParams.width = w;

        // The frame itself spans the full w, but padding is taken off, so the other children scale
        // to the content area inside it.
        final int maxHeight = commandLayoutParams.height - getPaddingTop() - getPaddingBottom();
        final int maxWidth = commandLayoutParams.width - getPaddingStart() - getPaddingEnd();

        LayoutParams startStopLayoutParams =
                (LayoutParams) mStartStopButton.getLayoutParams();
        startStopLayoutParams.height = mStartStopHeight*maxHeight/mBorderCommandHeight;
        startStopLayoutParams.width = mStartStopWidth*maxWidth/mBorderCommandWidth;

        LayoutParams pausePlayLayoutParams =
                (LayoutParams) mPlayPauseButton.getLayoutParams();
        pausePlayLayoutParams.height = mPlayPauseHeight*maxHeight/mBorderCommandHeight;
        pausePlayLayoutParams.width = mPlayPauseWidth*maxWidth/mBorderCommandWidth;

        LayoutParams screenLedLayoutParams =
                (LayoutParams) mBorderScreenLed.getLayoutParams();
        screenLedLayoutParams.height = mBorderScreenLedHeight*maxHeight/mBorderCommandHeight;
        screenLedLayoutParams.width = mBorderScreenLedWidth*maxWidth/mBorderCommandWidth;

        LayoutParams screenLayoutParams =
                (LayoutParams) mBorderScreen.getLayoutParams();
        screenLayoutParams.height = mBorderScreenHeight*maxHeight/mBorderCommandHeight;
        screenLayoutParams.width = mBorderScreenWidth*maxWidth/mBorderCommandWidth;

        LayoutParams stateLayoutParams =
                (LayoutParams) mState.getLayoutParams();
        stateLayoutParams.height = mStateHeight*maxHeight/mBorderCommandHeight;
        stateLayoutParams.width = mStateWidth*maxWidth/mBorderCommandWidth;

        LayoutParams gridLayoutParams =
                (LayoutParams) mGrid.getLayoutParams();
        gridLayoutParams.height = mGridHeight*maxHeight/mBorderCommandHeight;
        gridLayoutParams.width = mGridWidth*maxWidth/mBorderCommandWidth;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Does nothing when the mode is unchanged, so repeated calls cost nothing; mode must not be
     * null, because equals is called on it.
     */
    public void setMode(Mode mode) {
        if (mode.equals(mCurrentMode))  {
            return;
        }

        mCurrentMode = mode;

        switch (mode) {
            case OFF:
                mBorderScreenLed.setImageBitmap(mBorderScreenLedGrayBitmap);
                mState.setVisibility(INVISIBLE);
                mOffTextView.setVisibility(VISIBLE);
                // Only the start/stop button is changed here; play/pause visibility stays as the
                // start/stop listener last set it.
                enableStartStop(false);
                break;
            case MILLING:
                mBorderScreenLed.setImageBitmap(mBorderScreenLedBlueBitmap);
                mState.setVisibility(VISIBLE);
                mOffTextView.setVisibility(INVISIBLE);
                enableStartStop(true);
                break;
            case BREW:
                mBorderScreenLed.setImageBitmap(mBorderScreenLedOrangeBitmap);
                mState.setVisibility(VISIBLE);
                mOffTextView.setVisibility(INVISIBLE);
                enableStartStop(true);
                break;
        }
    }

    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * The status text is refreshed on every call, even when the state is unchanged, so a running
     * count still updates. For MILLING with isMillingPaused true, the text is left as it was. The
     * icon and mode are only applied on a change. Example: setState(BREW, 125, false) shows 2 and
     * 5 (minutes and seconds), the brew icon, Mode.BREW and the orange LED.
     */
    public void setState(State state, int time, boolean isMillingPaused) {
        // isMillingPaused has an effect only when state is MILLING.
        if (!(state == State.MILLING && isMillingPaused)) {
            setStatusTextValue(state, time);
        }

        // State must not be null; an equal state stops here after the text update.
        if (state.equals(mCurrentState)) {
            return;
        }

        mCurrentState = state;

        switch (state) {
            case MILLING_WAITING:
                mState.setImageBitmap(mMillingWaitingBitmap);
                setMode(Mode.MILLING);
                break;
            case MILLING:
                mState.setImageBitmap(mMillingBitmap);
                setMode(Mode.MILLING);
                break;
            case HEATING:
                mState.setImageBitmap(mHeatingBitmap);
                setMode(Mode.BREW);
                break;
            // Shares the heating icon; only the status text tells it apart from HEATING.
            case BREW_WAITING:
                mState.setImageBitmap(mHeatingBitmap);
                setMode(Mode.BREW);
                break;
            case BREW:
                mState.setImageBitmap(mBrewBitmap);
                setMode(Mode.BREW);
                break;
            // The previous icon bitmap is kept, but setMode(OFF) hides it.
            case OFF:
                setMode(Mode.OFF);
                break;
        }
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    /**
     * Sets the toggle from outside without calling the OnClickListener: setChecked fires
     * OnCheckedChangeListener, so the listener is removed around it. An equal value returns before
     * any work.
     */
    public void setPaused(boolean isPaused) {
        if (mPlayPauseButton.isChecked() == isPaused) {
            return;
        }

        mPlayPauseButton.setOnCheckedChangeListener(null);
        mPlayPauseButton.setChecked(isPaused);
        mPlayPauseButton.setOnCheckedChangeListener(mPlayPauseOnCheckedChangeListener);
    }

    /**
     * Same as setPaused, but because the listener is detached, play/pause visibility is not
     * updated here either; the public enablePlayPause can set it.
     */
    public void setStarted(boolean isStarted) {
        if (mStartStopButton.isChecked() == isStarted) {
            return;
        }

        mStartStopButton.setOnCheckedChangeListener(null);
        mStartStopButton.setChecked(isStarted);
        mStartStopButton.setOnCheckedChangeListener(mStartStopOnCheckedChangeListener);
    }

    public void enablePlayPause(boolean enable) {
        // INVISIBLE rather than GONE keeps the button's layout space.
        mPlayPauseButton.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /**
     * When enabled, the current text is set by hand from the checked state, because setTextOn and
     * setTextOff on a ToggleButton do not refresh the text already shown.
     */
    private void enableStartStop(boolean enable) {
        if (!enable) {
            mStartStopButton.setTextOn("");
            mStartStopButton.setTextOff("");
            mStartStopButton.setText("");
        } else {
            mStartStopButton.setTextOn(getResources().getString(R.string.stop));
            mStartStopButton.setTextOff(getResources().getString(R.string.start));
            mStartStopButton.setText((mStartStopButton.isChecked()) ? R.string.stop : R.string.start);
        }
        mStartStopButton.setEnabled(enable);
    }

    /**
     * Checked maps to onStartButtonClick and unchecked to onStopButtonClick; with no listener
     * nothing happens.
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

    private void notifyPlayPauseButtonClick(boolean isChecked) {
        if (mOnClickListener != null) {
            if (isChecked) {
                mOnClickListener.onPauseButtonClick();
            } else {
                mOnClickListener.onPlayButtonClick();
            }
        }
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, because the parameter is this
     * view's own interface; null turns notifications off.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * For the milling states value is passed straight to the format. For the heating and brew
     * states it is taken as seconds and split into minutes and seconds, so 125 gives 2 and 5. OFF
     * ignores value.
     */
    public void setStatusTextValue(State state, int value) {
        switch (state) {
            case MILLING_WAITING:
                mStatusTextView.setText(String.format(getResources().
                        getString(R.string.coffee_status_milling), value));
                mStatusTextView.setTextColor(getResources().getColor(R.color.coffee_status_grain));
                break;
            case MILLING:
                mStatusTextView.setText(String.format(getResources()
                        .getString(R.string.coffee_status_chopper), value));
                mStatusTextView.setTextColor(getResources().getColor(R.color.coffee_status_grain));
                break;
            case HEATING:
                mStatusTextView.setText(String.format(getResources()
                        .getString(R.string.coffee_status_heating), value / 60, value % 60));
                mStatusTextView.setTextColor(getResources().getColor(R.color.coffee_status_brew));
                break;
            // Uses the same string and color as BREW.
            case BREW_WAITING:
                mStatusTextView.setText(String.format(getResources()
                        .getString(R.string.coffee_status_brew), value / 60, value % 60));
                mStatusTextView.setTextColor(getResources().getColor(R.color.coffee_status_brew));
                break;
            case BREW:
                mStatusTextView.setText(String.format(getResources()
                        .getString(R.string.coffee_status_brew), value / 60, value % 60));
                mStatusTextView.setTextColor(getResources().getColor(R.color.coffee_status_brew));
                break;
            case OFF:
                mStatusTextView.setText(R.string.coffee_status_off);
                mStatusTextView.setTextColor(getResources().getColor(R.color.coffee_status_off));
                break;
        }
    }
}
