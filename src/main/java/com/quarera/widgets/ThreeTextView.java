/*
 * Shows a number as three side-by-side TextViews: a large integer part ending in a dot, a smaller
 * second part, and a hint after a space. XML attributes from the ThreeTextView styleable set each
 * part's size and one shared color. The double overloads split a value into its integer part and
 * one rounded decimal digit.
 */
package com.quarera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarera.R;

public class ThreeTextView extends LinearLayout {

    private TextView big_value;
    private TextView small_value;
    private TextView hint;

    public ThreeTextView(Context context) {
        super(context);
        init(null);
    }

    public ThreeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ThreeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Styleable indices are read by position: 0 is the color, and 1 to 3 are the sizes of the big
     * value, small value and hint. In the layout editor, or without attrs, sizes, typeface and
     * color are left at their defaults.
     */
    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);

        big_value = new TextView(getContext());
        small_value = new TextView(getContext());
        hint = new TextView(getContext());

        addView(big_value);
        addView(small_value);
        addView(hint);

        if (attrs != null && !isInEditMode()) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ThreeTextView);
            setTextSize(a, 1, big_value);
            setTextSize(a, 2, small_value);
            setTextSize(a, 3, hint);
            // A color resource id gives a color state list for all three parts; without one, a
            // plain color is used, falling back to black.
            int resID = a.getResourceId(0, 0);
            if (resID == 0) {
                int color = a.getColor(0, android.graphics.Color.BLACK);
                big_value.setTextColor(color);
                small_value.setTextColor(color);
                hint.setTextColor(color);
            } else {
                big_value.setTextColor(getResources().getColorStateList(resID));
                small_value.setTextColor(getResources().getColorStateList(resID));
                hint.setTextColor(getResources().getColorStateList(resID));
            }
            a.recycle();
        }
    }

    /**
     * Falls back to 16 px when the attribute is absent, and sets the main font from assets on the
     * same TextView.
     */
    private void setTextSize (TypedArray a, int resID, TextView tv) {
        float sz = a.getDimension(resID, 16f);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
        tv.setTypeface(Typeface.createFromAsset(getResources().getAssets(),
                getResources().getString(R.string.font_name_main)));
    }

    /**
     * For example, setText(12, 5, "km") shows "12.", "5" and " km".
     */
    public void setText(int diff, int mode, String hint_text) {
        big_value.setText(String.valueOf(diff) + ".");
        small_value.setText(String.valueOf(mode));
        hint.setText(" " + hint_text);
    }

    public void setText(int diff, int mode, int stringResID) {
        setText(diff, mode, getResources().getString(stringResID));
    }

    /**
     * Rounding can yield 10 tenths, which carries into the integer part. For example, 3.96 gives
     * big 3 and small round(9.6) = 10, which becomes big 4 and small 0, shown as "4." "0".
     */
    public void setText(double value, String hint) {
        int big = (int)value;
        int small = (int) Math.round(10.0 * (value - (double)big));
        if (small > 9) {
            small = 0;
            big += 1;
        }
        setText(big, small, hint);
    }

    public void setText(double value, int stringResID) {
        setText(value, getResources().getString(stringResID));
    }
}
