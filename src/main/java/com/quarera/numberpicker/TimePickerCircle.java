/*
 * Joins two NumberPicker wheels from internal_layout into one hours/minutes control and forwards
 * changes of either wheel, as a pair, to one outer listener. Each wheel's change callback reads
 * the other wheel's current value, so the listener always gets both numbers. Ranges and callbacks
 * are set by the three-argument constructor from the TimePickerCircle XML attributes, or later by
 * the range setters. init assigns both pickers, so it has to run before any other method touches
 * them.
 */
package com.quarera.numberpicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TimePickerCircle extends RelativeLayout
{
    private NumberPicker leftPicker;
    private NumberPicker rightPicker;

    /**
     * Single outer listener; while it is null, notifyListener drops every change.
     */
    private OnValueChangeListener listener;

    // presentation
    public interface OnValueChangeListener
    {
        void onValueChange(int hours, int minutes);
    }

    public TimePickerCircle(Context context)
    {
        this(context, null);
    }

    public TimePickerCircle(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TimePickerCircle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();

        // Any range attribute missing from XML falls back to 0, so a wheel with no attributes gets
        // min 0 and max 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimePickerCircle);

        int leftMin =  array.getInt(R.styleable.TimePickerCircle_leftPikerMin, 0);
        int leftMax =  array.getInt(R.styleable.TimePickerCircle_leftPikerMax, 0);

        int rightMin =  array.getInt(R.styleable.TimePickerCircle_rightPikerMin, 0);
        int rightMax =  array.getInt(R.styleable.TimePickerCircle_rightPikerMax, 0);

        leftPicker.setMaxValue(leftMax);
        leftPicker.setMinValue(leftMin);
        leftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The changed wheel gives its new value, and the other wheel is read at callback
                // time, so the pair reflects both wheels after this change.
                notifyListener(newVal, rightPicker.getValue());
            }
        });

        rightPicker.setMaxValue(rightMax);
        rightPicker.setMinValue(rightMin);
        rightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyListener(leftPicker.getValue(), newVal);
            }
        });

        array.recycle();
    }

    /**
     * Hours go to the left wheel and minutes to the right one, each animated by its own picker.
     */
    public void flingToValue(int hours, int minutes)
    {
        leftPicker.flingToValue(hours);
        rightPicker.flingToValue(minutes);
    }

    /**
     * Public, so callers can also push a pair straight to the listener without a wheel change.
     */
    public void notifyListener(int hours, int minutes)
    {
        if(listener != null)
        {
            listener.onValueChange(hours, minutes);
        }
    }

    /**
     * This constructor only inflates the layout; it reads no attributes and sets no change
     * callbacks, so the wheels report nothing until a range setter runs.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimePickerCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflating with attachToRoot true makes the inflated views children of this layout, which is
     * why findViewById on this view then finds both pickers.
     */
    public void init()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.internal_layout, this, true);

        leftPicker = (NumberPicker) findViewById(R.id.leftPicker);
        rightPicker = (NumberPicker) findViewById(R.id.rightPicker);
    }

    // presentation
    public void setLeftPickerRange(int minVal, int maxVal)
    {
        leftPicker.setMaxValue(maxVal);
        leftPicker.setMinValue(minVal);
        // Replaces any callback set earlier on the left wheel, such as the constructor's, with one
        // that does the same thing.
        leftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyListener(newVal, rightPicker.getValue());
            }
        });
    }
    public void setRightPickerRange(int minVal, int maxVal)
    {
        rightPicker.setMaxValue(maxVal);
        rightPicker.setMinValue(minVal);
        rightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyListener(leftPicker.getValue(), newVal);
            }
        });
    }

    /**
     * Sets min before max, the reverse of the two-argument overload's order.
     */
    public void setLeftPickerRange(int minVal, int maxVal, int step)
    {
        leftPicker.setMinValue(minVal);
        leftPicker.setMaxValue(maxVal);
        leftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyListener(newVal, rightPicker.getValue());
            }
        });
    }

    public void setRightPickerRange(int minVal, int maxVal, int step)
    {
        rightPicker.setMinValue(minVal);
        rightPicker.setMaxValue(maxVal);
        rightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyListener(leftPicker.getValue(), newVal);
            }
        });
    }

    public int getLeftValue()
    {
        return leftPicker.getValue();
    }
    public int getRightValue()
    {
        return rightPicker.getValue();
    }
    /**
     * Treats left as hours and right as minutes: left 2 and right 30 give 2 * 60 + 30 = 150.
     */
    public int getValueAsTime()
    {
        return (leftPicker.getValue() * 60 + rightPicker.getValue());
    }

    public void setOnValueChangeListener(OnValueChangeListener listener)
    {
        this.listener = listener;
    }
    public void setValue(int left, int right)
    {
        //TODO: check for erroneous input
        leftPicker.setValue(left);
        rightPicker.setValue(right);
    }

    /**
     * The delimiter TextView between the wheels is looked up in the inflated layout so it gets the
     * same typeface as both pickers.
     */
    public void setTypeface(Typeface typeface)
    {
        leftPicker.setTypeface(typeface);
        rightPicker.setTypeface(typeface);

        TextView delimiter = (TextView) findViewById(R.id.delimiter);
        delimiter.setTypeface(typeface);
    }
}
