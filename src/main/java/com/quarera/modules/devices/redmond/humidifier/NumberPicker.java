/*
 * A ListView that acts as a vertical wheel of the digits 8 down to 0, five rows tall and one row
 * wide, sized from a background drawable. When a touch is released, it snaps the nearest row into
 * line and reports the resulting value through OnTimeSelectedListener. While the finger is down,
 * outside calls to setSelection and smoothScrollToPosition are ignored. drawChild shrinks, shifts
 * and fades each row by its distance from the vertical center, which gives the wheel effect.
 */
package com.quarera.modules.devices.redmond.humidifier;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quarera.R;

public class NumberPicker extends ListView  {

    public static final int FIX_OFFSET_DURATION = 100;
    /**
     * Blank entries pad the digits at both ends so 8 and 0 can reach the middle of the five
     * visible rows. With first visible position p, the middle row is index p+2, which holds the
     * digit 8-p; for example, p=3 gives index 5, which is "5".
     */
    private static final String[] ITEM_STRINGS = {"", "", "8", "7", "6", "5", "4", "3", "2", "1","0", "", "", ""};
    private static final int DEFAULT_POSITION = 0;

    private int mPosition;
    private Drawable mBgDrawable;
    private int mHeight;
    private int mWidth;
    private OnTimeSelectedListener mOnTimeSelectedListener;
    /**
     * True between ACTION_DOWN and ACTION_UP so that outside scroll requests do not fight the
     * finger.
     */
    private boolean isNowScrolling;

    public NumberPicker(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The styled attributes must supply the background drawable, because its intrinsic height sets
     * the size of every row.
     */
    private void init(AttributeSet attrs,  int defStyleAttr, int defStyleRes) {
        final TypedArray attrArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyleAttr, defStyleRes);
        initAttributes(attrArray);
        attrArray.recycle();

        // Five rows tall and one row wide, using the drawable's intrinsic height as the row size.
        mHeight = mBgDrawable.getIntrinsicHeight() * 5;
        mWidth = mBgDrawable.getIntrinsicHeight();

        setAdapter(new ListAdapter(getContext(), ITEM_STRINGS));
        setSelection(mPosition);
    }

    private void initAttributes(TypedArray attrArray) {
        mPosition = attrArray.getInt(10, DEFAULT_POSITION);
        mBgDrawable = attrArray.getDrawable(11);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // On release, rounds to the nearer row. Example with 100px rows: a top at -60 is more than
        // half hidden, so the list scrolls 41px forward and reports 8-(p+1); a top at -30 scrolls
        // back 30px and reports 8-p. The listener must be set before the first release, because it
        // is called without a check.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            int position = this.getFirstVisiblePosition();
            Log.v("POSITION", "pos: " + position);
            View v1 = getViewByPosition(position);

            int topOfItem = Math.abs(v1.getTop());
            int itemHeight = v1.getHeight();
            if (topOfItem > itemHeight / 2) {
                 topOfItem = itemHeight - topOfItem;
                 smoothScrollBy(topOfItem + 1, FIX_OFFSET_DURATION);
                 position = 8 - (position + 1);
                 mOnTimeSelectedListener.onTimeSelected(position);
                Log.v("POSITION", "real pos: " + position);
            } else {
                smoothScrollBy(-topOfItem, FIX_OFFSET_DURATION);
                mOnTimeSelectedListener.onTimeSelected(8 - position);
                Log.v("POSITION", "real pos: " + position);

            }
            isNowScrolling = false;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isNowScrolling = true;
        }
        return super.onTouchEvent(event);
    }

   /**
    * Returns the on-screen child for a visible position; otherwise the adapter builds a new view
    * with no convert view, which has not been laid out.
    */
   public View getViewByPosition(int pos) {
        View v;
        final int firstListItemPosition = getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + getChildCount() - 1;

        if ( pos < firstListItemPosition || pos > lastListItemPosition ) {
            v = getAdapter().getView( pos, null, this);
        } else {
            final int childIndex = pos - firstListItemPosition;
            v = getChildAt( childIndex);
        }
        return v;
    }

    @Override
    public void setSelection(int position) {
        if (!isNowScrolling) {
            super.setSelection(position);
        }
    }

    /**
     * Unlike smoothScrollToPosition, this runs even while a touch is in progress.
     */
    public void smoothExternalScrollToPosition(int position) {
        if (position != getFirstVisiblePosition()) {
            externalScroll(position);
        }
    }

    /**
     * The offset is the row difference times the first visible row's height, plus 1px; for
     * example, moving from 2 to 5 with 100px rows scrolls 301px over one second.
     */
    private void externalScroll(int position) {
        final View v = getViewByPosition(getFirstVisiblePosition());
        final int offset = (position - getFirstVisiblePosition()) * v.getHeight()+ 1;
        smoothScrollBy(offset, 1000);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        Log.v("SMOOTH", "smooth");
        if (!isNowScrolling && position != getFirstVisiblePosition()) {
            externalScroll(position);
        }
    }

    /**
     * dCenter is the row center's offset from the list center, scaled so the top and bottom edges
     * are -1 and 1. At dCenter 0 the scale is 1 and the alpha is 1; at 1, cos is about 0.54 and
     * the scale is about 0.31. Save and restore limit the translate and scale to this one child.
     */
    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        final int left = child.getLeft();
        final int top = child.getTop();
        final int xc =  child.getWidth()/2;
        final int yc = child.getHeight()/2;
        final float px = left + xc;
        final float py = top + yc;
        final float screenYc = getHeight()/2;
        final float dCenter = (py - screenYc) / screenYc;
        final double arg = Math.cos(dCenter);
        final float scale = (float) (1.0 - 1.5 * (1.0 - arg));
        final float scaleX = (float) (child.getWidth() * (1.0 - arg));
        final float scaleY = (float) ((screenYc - py) * (1.0 - arg));
        final float alpha = (float) Math.cos(1.8f * dCenter);

        child.setAlpha(alpha);
        canvas.save();
        canvas.translate(scaleX, scaleY);
        canvas.scale(scale, scale, px, py);
        super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return false;
    }

    /**
     * The measure specs are ignored; the size always comes from the background drawable.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }
    private class ListAdapter extends BaseAdapter {
        private final String[] mItems;
        private Context mContext;


        public ListAdapter(Context context, String[] stringArray) {
            mItems = stringArray;
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            ViewHolder holder;
            if (rowView == null) {
                rowView = new TextItem(mContext);
                holder = new ViewHolder();
                holder.text = (TextItem) rowView;
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // The last blank entry collapses to a 1px minimum height; every other row's minimum
            // height is one row (a fifth of the list height).
            if (position == getCount() - 1)
                holder.text.setMinimumHeight(1);
            else
                holder.text.setMinimumHeight(mHeight / 5);

            holder.text.setMinimumWidth(mHeight / 5);
            holder.text.setText(mItems[position]);
            return rowView;
        }

        @Override
        public String getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        public class TextItem extends View {
            private Paint textPaint;
            private String mText;

            public TextItem(Context content) {
                super(content);
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setAntiAlias(true);
                // The typeface is loaded from assets each time a row view is created; recycled
                // rows reuse their paint.
                Typeface type = Typeface.createFromAsset(ListAdapter.this.mContext.getAssets(),getResources().getString(R.string.font_name_main_bold));
                textPaint.setTypeface(type);
                textPaint.setColor(getResources().getColor(R.color.humidifier_number_picker));
                textPaint.setStyle(Paint.Style.FILL);
            }

            public void setText(String text) {
                mText = text;
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Text is 90% of the row height, placed at a third of the width (integer division)
                // with its baseline at 83% of the height.
                textPaint.setTextSize(getHeight() * 0.9f);
                canvas.drawText(mText, getWidth() / 6 * 2, getHeight() * 0.83f, textPaint);
            }
        }
    }

    /**
     * Stored as the row's tag so that recycled rows find their TextItem without a cast on every
     * lookup.
     */
    static class ViewHolder {
        ListAdapter.TextItem text;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        mOnTimeSelectedListener = listener;
    }
}
