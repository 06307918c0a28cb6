/*
 * Builds one step of a segmented indicator: a vertical stack with a text label on top and, below
 * it, a row holding an "off" image with an "on" image layered over it. Every constructor ends in
 * addViews, which creates the child views and stores the label and the "on" image in fields. The
 * checked state lives only in the label's selected flag and in whether the "on" image is visible,
 * and setChecked changes both together. Animations started on this view play on the "on" image
 * alone.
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
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HeaterElement extends LinearLayout {
    private TextView textView;
    private ImageView imageOn;

    public HeaterElement(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public HeaterElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public HeaterElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public HeaterElement(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public HeaterElement(Context context, String text, boolean checked, boolean allCaps,
                         int textAppearance, float textSize, ColorStateList textColor, int gravity) {
        super(context);
        setOrientation(VERTICAL);
        // A weight of 1 against the image row's weight sum of 1 makes the indicator span the full
        // row width.
        addViews(context, text, checked, allCaps, textAppearance, textSize, textColor, gravity, ((float) 1.0));
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        String text = "";
        boolean checked = false;
        boolean allCaps = false;
        int textAppearance = 0;
        // -1 is the "not set" value, and addViews skips setTextSize when it sees it.
        float textSize = -1;
        int gravity = Gravity.CENTER;
        float indicatorWeight = ((float) 1.0);
        // A color state list with one empty state set matches every state, so the label is white
        // whether or not it is selected.
        ColorStateList textColor = new ColorStateList(new int[][]{new int[0]},
                new int[]{Color.WHITE});

        // Inside the layout editor, or when there are no attributes, the defaults above are used
        // unchanged.
        if (attrs != null && !isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaterElement,
                    defStyleAttr, defStyleRes);

            text = typedArray.getString(R.styleable.HeaterElement_android_text);
            textAppearance = typedArray.getResourceId(R.styleable.HeaterElement_android_textAppearance, 0);
            textSize = typedArray.getDimensionPixelSize(R.styleable.HeaterElement_android_textSize, -1);
            checked = typedArray.getBoolean(R.styleable.HeaterElement_checked, false);
            allCaps = typedArray.getBoolean(R.styleable.HeaterElement_android_textAllCaps, false);
            gravity = typedArray.getInteger(R.styleable.HeaterElement_android_gravity, Gravity.CENTER);
            indicatorWeight = typedArray.getFloat(R.styleable.HeaterElement_indicatorWeight, ((float) 1.0));
            // getColorStateList returns null when the attribute is missing, so a single color is
            // read instead, with white as the fallback.
            textColor = typedArray.getColorStateList(R.styleable.HeaterElement_android_textColor);
            if (textColor == null) {
                int viewTextColor = typedArray.getColor(R.styleable.HeaterElement_android_textColor, Color.WHITE);
                textColor = new ColorStateList(new int[][]{new int[0]}, new int[]{viewTextColor});
            }

            // All values are read before recycle, because the TypedArray must not be used after it
            // is returned to the pool.
            typedArray.recycle();
        }

        setOrientation(VERTICAL);
        addViews(context, text, checked, allCaps, textAppearance, textSize, textColor, gravity, indicatorWeight);
    }

    private void addViews(Context context, String text, boolean checked, boolean allCaps,
                          int textAppearance, float textSize, ColorStateList textColor,
                          int gravity, float indicatorWeight) {
        textView = new TextView(context);
        textView.setSelected(checked);
        textView.setText(text);
        textView.setAllCaps(allCaps);
        textView.setGravity(gravity);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);

        // The text appearance is applied before the explicit size and color, so an explicitly set
        // textSize or textColor overrides what the appearance sets.
        if (textAppearance != 0) {
            textView.setTextAppearance(context, textAppearance);
        }
        if (textSize != -1) {
            // The size from getDimensionPixelSize is already in pixels, so it is applied with the
            // pixel unit to avoid scaling it again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        textView.setTextColor(textColor);

        LinearLayout scaleImage = new LinearLayout(context);
        scaleImage.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 1, indicatorWeight is the share of the row width the indicator
        // takes. For example, 0.5 gives half the width, placed by gravity.
        scaleImage.setWeightSum(1);
        LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        scaleImage.setLayoutParams(params1);
        scaleImage.setGravity(gravity);

        RelativeLayout image = new RelativeLayout(context);
        LayoutParams params2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params2.weight = indicatorWeight;
        image.setLayoutParams(params2);

        RelativeLayout.LayoutParams imageOff_params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value RelativeLayout uses for a true rule, so each image is centered inside
        // its parent.
        imageOff_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        ImageView imageOff = new ImageView(context);
        imageOff.setBackgroundResource(R.drawable.btn_toggle_off);
        imageOff.setLayoutParams(imageOff_params);

        RelativeLayout.LayoutParams imageOn_params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageOn_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        imageOn = new ImageView(context);
        imageOn.setBackgroundResource(R.drawable.btn_toggle_on);
        imageOn.setLayoutParams(imageOn_params);

        // INVISIBLE rather than GONE keeps the "on" image's space reserved, so toggling it does
        // not move the layout.
        if (!checked) {
            imageOn.setVisibility(View.INVISIBLE);
        }

        // The "off" image is added first so the "on" image is drawn over it and covers it when
        // visible.
        image.addView(imageOff);
        image.addView(imageOn);

        scaleImage.addView(image);
        addView(textView);
        addView(scaleImage);
    }

    /**
     * The override sends the animation to the "on" image only, so the label and the "off" image
     * stay steady while it plays.
     */
    @Override
    public void startAnimation(Animation animation) {
        imageOn.startAnimation(animation);
    }

    @Override
    public void clearAnimation() {
        imageOn.clearAnimation();
    }

    public void setChecked(boolean checked) {
        imageOn.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        textView.setSelected(checked);
    }

    /**
     * The label's selected flag holds the checked state, and setChecked keeps it matched to the
     * "on" image's visibility.
     */
    public boolean isChecked() {
        return textView.isSelected();
    }
}
