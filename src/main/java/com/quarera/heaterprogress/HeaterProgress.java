/*
 * Shows a horizontal stepper: a minus button, a row of indicator elements (one per configured
 * value), and a plus button. selectedID indexes the parallel values and displayValues arrays.
 * Every element up to and including the selected index is checked, which forms a filled bar. The
 * buttons move the index by one, update only the element that changed, and report the new value to
 * the listener. setValue jumps to any value and redraws every element. An optional pulsing alpha
 * animation follows the selected element while isAnimationPlaying is set.
 */
package com.quarera.heaterprogress;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

public class HeaterProgress extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChanged(int val);
    }

    /**
     * The element weight plus the two button weights of 0.15 adds up to TOTAL_WEIGHT_SUM, so the
     * elements share about 70% of the width.
     */
    private static final float ELEMENTS_WEIGHT = 0.70000005F;
    private static final float BUTTON_WEIGHT = (float) 0.15;
    private static final float TOTAL_WEIGHT_SUM = (float) 1.0;

    private String displayValues[];
    private int values[];
    /**
     * This index into values starts at 0, so a new control reports the first value.
     */
    private int selectedID;
    private int numberOfViews;

    /**
     * When false, index 0 gets no element and elements[0] stays null. Selecting index 0 then shows
     * an empty bar.
     */
    private boolean mustDisplayFirstValue;

    private boolean isAnimationPlaying;

    private HeaterElement elements[];

    private AlphaAnimation alphaAnimation;

    private Button decrease;
    private Button increase;

    private OnValueChangeListener listener;

    /**
     * Only the button steps call this. setValue changes the selection without notifying.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onValueChanged(getValue());
        }
    }

    public HeaterProgress(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public HeaterProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public HeaterProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public HeaterProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        numberOfViews = 0;

        int viewTextAppearance = 0;
        int buttonTextAppearance = 0;
        float viewTextSize = -1;
        float buttonTextSize = -1;
        ColorStateList viewTextColorStateList = new ColorStateList(new int[][]{new int[0]},
                new int[]{Color.WHITE});

        if (attrs != null && !isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaterProgress,
                    defStyleAttr, defStyleRes);

            // getResourceId falls back to 0 here, and getStringArray or getIntArray throw
            // Resources.NotFoundException for 0. Both attributes must therefore be given whenever
            // attributes are inflated.
            displayValues = getResources().getStringArray(
                    typedArray.getResourceId(R.styleable.HeaterProgress_displayValues, 0));

            values = getResources().getIntArray(
                    typedArray.getResourceId(R.styleable.HeaterProgress_values, 0));

            if (displayValues.length != values.length) {
                throw new IllegalArgumentException("\"displayValues\" and \"values\" must have the same size");
            }

            numberOfViews = values.length;

            mustDisplayFirstValue = typedArray.getBoolean(R.styleable.HeaterProgress_mustDisplayFirstValue, false);

            buttonTextSize = typedArray.getDimensionPixelSize(R.styleable.HeaterProgress_buttonTextSize, -1);
            viewTextSize = typedArray.getDimensionPixelSize(R.styleable.HeaterProgress_viewTextSize, -1);
            buttonTextAppearance = typedArray.getResourceId(R.styleable.HeaterProgress_buttonTextAppearance, 0);
            viewTextAppearance = typedArray.getResourceId(R.styleable.HeaterProgress_viewTextAppearance, 0);

            viewTextColorStateList = typedArray.getColorStateList(R.styleable.HeaterProgress_viewTextColor);
            if (viewTextColorStateList == null) {
                int viewTextColor = typedArray.getColor(R.styleable.HeaterProgress_viewTextColor, Color.WHITE);
                viewTextColorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{viewTextColor});
            }

            typedArray.recycle();
        }

        decrease = new Button(context);
        decrease.setBackgroundResource(R.drawable.btn_plus_patch);
        decrease.setText("\u2014");
        LayoutParams lp_decrease = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp_decrease.weight = BUTTON_WEIGHT;
        // The decrease button gets an end margin and the increase button a start margin, which
        // leaves a gap between each button and the elements.
        lp_decrease.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.heater_button_margin));
        decrease.setLayoutParams(lp_decrease);
        decrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decrease();
            }
        });

        increase = new Button(context);
        increase.setBackgroundResource(R.drawable.btn_plus_patch);
        increase.setText("+");
        LayoutParams lp_increase = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp_increase.weight = BUTTON_WEIGHT;
        lp_increase.setMarginStart(getResources().getDimensionPixelSize(R.dimen.heater_button_margin));
        increase.setLayoutParams(lp_increase);
        increase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increase();
            }
        });

        // The appearance is applied before the explicit size so that buttonTextSize wins over it.
        if (buttonTextAppearance != 0) {
            decrease.setTextAppearance(context, buttonTextAppearance);
            increase.setTextAppearance(context, buttonTextAppearance);
        }
        if (buttonTextSize != -1) {
            decrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            increase.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }

        addView(decrease);

        // A single value leaves nothing to step to, so its only element is forced to show and both
        // buttons are disabled.
        if (numberOfViews == 1) {
            mustDisplayFirstValue = true;
            increase.setEnabled(false);
            decrease.setEnabled(false);
        }

        // The array always has one slot per value, even when slot 0 is left empty, so elements[i]
        // lines up with values[i].
        elements = new HeaterElement[numberOfViews];
        float weight;
        // For example, with 5 values each element gets 0.7/5 = 0.14 when the first value is shown,
        // or 0.7/4 = 0.175 when only the 4 elements after it are shown.
        if (mustDisplayFirstValue) {
            weight = ELEMENTS_WEIGHT / numberOfViews;
        } else {
            weight = ELEMENTS_WEIGHT / (numberOfViews - 1);
        }

        if (mustDisplayFirstValue) {
            // Element 0 starts checked because selectedID starts at 0.
            addElement(context, 0, true, viewTextAppearance, viewTextSize,
                    viewTextColorStateList, weight);
        }

        for (int i = 1; i < numberOfViews; i++) {
            addElement(context, i, false, viewTextAppearance, viewTextSize,
                    viewTextColorStateList, weight);
        }

        addView(increase);
        setWeightSum(TOTAL_WEIGHT_SUM);

        // The alpha fades from 1.0 to 0.2 over 1200 ms and reverses forever, which makes the
        // element pulse. A single instance is shared and moved from element to element.
        alphaAnimation = new AlphaAnimation((float) 1.0, (float) 0.2);
        alphaAnimation.setDuration(1200);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void addElement(Context context, int id, boolean checked, int viewTextAppearance,
                            float viewTextSize, ColorStateList viewTextColor, float weight) {
        HeaterElement element = new HeaterElement(context, displayValues[id], checked, false,
                viewTextAppearance, viewTextSize, viewTextColor, Gravity.CENTER);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = weight;
        params.gravity = Gravity.CENTER;
        element.setLayoutParams(params);
        // The element is stored at its value index so the step methods can find it by selectedID.
        elements[id] = element;
        addView(element);
    }

    private void decrease() {
        // The index is decremented first, then clamped. At the lower bound nothing is redrawn and
        // the listener is not called. For example, going from 2 to 1 unchecks element 2 and moves
        // the animation to element 1. The null check covers element 0 when it was never created.
        selectedID--;
        if (selectedID < 0) {
            selectedID = 0;
        } else {
            if (isAnimationPlaying) {
                elements[selectedID + 1].clearAnimation();
                if (elements[selectedID] != null) {
                    elements[selectedID].startAnimation(alphaAnimation);
                }
            }

            redrawElement(selectedID + 1, false);
            notifyListener();
        }
    }

    private void increase() {
        // This mirrors decrease: going from 1 to 2 checks element 2, and the animation moves off
        // element 1 if that element exists. At the last index the value is clamped and nothing
        // else happens.
        selectedID++;
        if (selectedID > numberOfViews - 1) {
            selectedID = numberOfViews - 1;
        } else {
            if (isAnimationPlaying) {
                if (elements[selectedID - 1] != null) {
                    elements[selectedID - 1].clearAnimation();
                }
                elements[selectedID].startAnimation(alphaAnimation);
            }

            redrawElement(selectedID, true);
            notifyListener();
        }
    }

    /**
     * This fully resynchronizes after a jump. Elements from the first shown index through
     * selectedID are checked, the rest are unchecked, every element's animation is cleared, and
     * then the animation restarts on the selected element only. For example, with 5 values, the
     * first value hidden, and selectedID 2, elements 1 and 2 are checked and elements 3 and 4 are
     * unchecked.
     */
    private void redrawElements() {
        int start;
        if (mustDisplayFirstValue) {
            start = 0;
        } else {
            start = 1;
        }

        for (int i = start; i <= selectedID; i++) {
            if (isAnimationPlaying) {
                elements[i].clearAnimation();
            }
            redrawElement(i, true);
        }
        for (int i = selectedID + 1; i < numberOfViews; i++) {
            if (isAnimationPlaying) {
                elements[i].clearAnimation();
            }
            redrawElement(i, false);
        }

        if (isAnimationPlaying && elements[selectedID] != null) {
            elements[selectedID].startAnimation(alphaAnimation);
        }
    }

    private void redrawElement(int id, boolean visible) {
        elements[id].setChecked(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        increase.setEnabled(enabled);
        decrease.setEnabled(enabled);
    }

    public int getValue() {
        return values[selectedID];
    }

    public void setValue(int value) {
        // The first matching index wins if values holds duplicates. A value that is not in the
        // array leaves the selection unchanged and throws.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                selectedID = i;
                redrawElements();
                return;
            }
        }

        throw (new IllegalArgumentException("value must be one of \"values\""));
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is set even when the selected slot has no element, so the pulse appears on the next
     * step up.
     */
    public void startAnimation() {
        if (!isAnimationPlaying) {
            if (elements[selectedID] != null) {
                elements[selectedID].startAnimation(alphaAnimation);
            }
            isAnimationPlaying = true;
        }
    }

    public void stopAnimation() {
        // Only the selected element can be animating, so clearing that one element stops the
        // pulse.
        if (isAnimationPlaying) {
            if (elements[selectedID] != null) {
                elements[selectedID].clearAnimation();
            }
            isAnimationPlaying = false;
        }
    }
}
