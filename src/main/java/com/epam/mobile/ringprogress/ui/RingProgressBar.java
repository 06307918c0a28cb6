/*
 * Draws a circular control: a ring split into equal sectors, one per Temperature constant, around
 * an inner disc that shows a title, the current temperature digits and a degree sign. Measuring
 * sizes the radii, rectangles, centre and bitmap shaders from the width, and attaching to a window
 * creates the paints, so drawing relies on both having run. onDraw paints the background ring and
 * the inner disc, and it adds sector outlines, labels and the filled selected sector only when
 * custom mode is off. In that mode a touch inside the ring band is turned into an angle, then into
 * a sector, and then passed to setProgress, which stores the id, redraws and notifies the
 * listener.
 */
package com.epam.mobile.ringprogress.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.epam.android.ringprogress.R;

public class RingProgressBar extends View implements View.OnTouchListener {

    public static final int SLIDE_UP_ANIMATION_DURATION_2 = 500;
    private static final String LOG_TAG = RingProgressBar.class.getCanonicalName();

    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so 270 is 12 o'clock. A sweep of 72 is
     * 360/5, so the five sectors cover the full ring.
     */
    private static final int DEFAULT_START_ANGLE = 270;
    private static final int DEFAULT_FULL_SWEEP_ANGLE = 72;
    /**
     * Ring thickness is the outer radius divided by this ratio. For example, an outer radius of
     * 100 and a ratio of 5 give a 20 px ring and an inner radius of 80.
     */
    private static final float DEFAULT_RING_THICKNESS_RATIO = 5;
    private static final int DEFAULT_PROGRESS = 1;
    private static final int SLIDE_UP_ANIMATION_DURATION = 1000;

    private double mRingThicknessRatio = DEFAULT_RING_THICKNESS_RATIO;
    /**
     * When true, measuring keeps the innerRadius attribute instead of deriving the inner radius
     * from the thickness ratio.
     */
    private boolean mInnerRadiusExactlySpecified = false;

    private int mInnerRadius;
    private int mOuterRadius;

    // Runtime computed.
    private Rect mInnerRect;
    private RectF mInnerRectF;
    private RectF mOuterRectF;
    private Path mOuterCirclePath;
    private Path mInnerCirclePath;
    private Path mProgressSectorPath;

    private float mCenterX;
    private float mCenterY;

    /**
     * These colours are read while the fields are initialized, before any constructor body runs,
     * and setAttrs may override the first two. The stroke colour has no attribute.
     */
    private int mProgressColor = getResources().getColor(R.color.ringprogress_progress);
    private int mProgressBackgroundColor = getResources().getColor(R.color.ringprogress_progress_background);
    private int mProgressStrokeColor = getResources().getColor(R.color.ringprogress_progress_background);

    private String mTextTitle = "";
    /**
     * Digits drawn in the middle of the inner disc. They start as "00" and are replaced by
     * setTemp.
     */
    private String mTextTemp;
    private String mDegreeSymbol;
    private Paint mTempTextPaint;
    private Paint mCurrentTempTextPaint;
    private Paint mProgressTextPaint;
    private Paint mProgressTextPaintOn;
    /**
     * Text size of the sector labels, set during measuring to 0.28125 times the outer radius.
     */
    private float tempDimension;

    private Rect mBounds;

    /**
     * Rendered into a bitmap whose shader fills the inner disc.
     */
    private Drawable mTextPatternDrawable = new ColorDrawable(Color.TRANSPARENT);

    // Drawn at runtime.
    private Paint mPatternPaint;
    private Paint mProgressPaint;
    private Paint mProgressBackgroundPaint;
    private Paint mProgressBackgroundPaintTransparent;
    private Paint mProgressStrokePaint;
    /**
     * Offsets that move the canvas origin to the inner disc's top-left corner, so inner drawing
     * can use (mInnerRadius, mInnerRadius) as its centre.
     */
    private int mInnerRectTranslateDx;
    private int mInnerRectTranslateDy;

    private Path mBackgroundPath;

    private float mProgressStartAngle = DEFAULT_START_ANGLE;
    private float mProgressFullSweepAngle = DEFAULT_FULL_SWEEP_ANGLE;

    /**
     * Id (1..5) of the selected Temperature. It picks the filled sector and is what getProgress
     * returns.
     */
    private int mSectorId = DEFAULT_PROGRESS;

    /**
     * While true, touches cannot change the selection.
     */
    private boolean mProcessOn = false;
    /**
     * True by default; in that state sector labels and the fill are hidden and touches are
     * ignored.
     */
    private boolean mCustomTemp = true;

    /**
     * Set only by setProgress, so it stays null until the first change, even when the XML
     * attribute chose a sector.
     */
    private Temperature mProgressTemperature;

    private OnProgressChangedListener mListener;

    /**
     * Each constructor runs the same steps: it reads attributes (null attrs keeps the defaults),
     * uses a software layer, and registers the view as its own touch listener so onTouch gets its
     * events.
     */
    public RingProgressBar(final Context context) {
        super(context);

        setAttrs(null, 0);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(this);
    }

    public RingProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setAttrs(attrs, 0);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(this);
    }

    public RingProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(attrs, defStyle);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(this);
    }

    /**
     * Linear scan over the constants. Returns null for an id with no constant; the drawing code
     * passes only ids 1..5.
     */
    public static String getTempNameById(Integer id) {

        for (Temperature modeId : Temperature.values()) {
            if (modeId.getId().equals(id)) {
                return modeId.getName();
            }
        }
        return null;
    }

    public static Temperature getTempModeById(Integer id) {
        for (Temperature type : Temperature.values()) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Matches on the temperature value (for example 70), not on the sector id.
     */
    public static Temperature getTempModeByValue(int val) {
        for (Temperature type : Temperature.values()) {
            if (type.getValue() == val) {
                return type;
            }
        }
        return null;
    }

    /**
     * Overrides a field only when its attribute is present. Title and pattern are given as
     * resource ids and resolved through Resources.
     */
    public void setAttrs(final AttributeSet attrs, final int defStyle) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RingTemperatureBar, defStyle, 0);
        if (typedArray.hasValue(R.styleable.RingTemperatureBar_temperatureColor)) {
            mProgressColor = typedArray.getColor(R.styleable.RingTemperatureBar_temperatureColor, mProgressColor);
        }
        if (typedArray.hasValue(R.styleable.RingTemperatureBar_temperatureBackgroundColor)) {
            mProgressBackgroundColor = typedArray.getColor(R.styleable.RingTemperatureBar_temperatureBackgroundColor,
                    mProgressBackgroundColor);
        }
        if (typedArray.hasValue(R.styleable.RingTemperatureBar_customTemperature)) {
            mCustomTemp = typedArray.getBoolean(R.styleable.RingTemperatureBar_customTemperature, false);
        }
        if (typedArray.hasValue(R.styleable.RingTemperatureBar_innerRadius)) {
            mInnerRadius = typedArray.getDimensionPixelSize(R.styleable.RingTemperatureBar_innerRadius, 0);
            mInnerRadiusExactlySpecified = true;
        }
        if (typedArray.hasValue(R.styleable.RingTemperatureBar_temperatureRingThicknessRatio)) {
            mRingThicknessRatio = typedArray.getFloat(R.styleable.RingTemperatureBar_temperatureRingThicknessRatio, 0.0f);
        }
        if (typedArray.hasValue(R.styleable.RingTemperatureBar_textPattern)) {
            mTextPatternDrawable = getResources().getDrawable(
                    typedArray.getResourceId(R.styleable.RingTemperatureBar_textPattern, 0));
        }
        if (typedArray.hasValue(R.styleable.RingTemperatureBar_textTitle)) {
            mTextTitle = getResources().getString(
                    typedArray.getResourceId(R.styleable.RingTemperatureBar_textTitle, 0));
        }
        mDegreeSymbol = String.valueOf((char) 0x00B0);
        mTextTemp = "00";
        // The angles are read without a presence check, falling back to the current field values.
        mProgressStartAngle = typedArray.getFloat(R.styleable.RingTemperatureBar_temperatureStartAngle, mProgressStartAngle);
        mProgressFullSweepAngle = typedArray.getFloat(R.styleable.RingTemperatureBar_temperatureSweepAngle,
                mProgressFullSweepAngle);
        // The attribute holds a sector id. An unknown id leaves mSectorId unchanged.
        Temperature mode = getTempModeById(typedArray.getInteger(R.styleable.RingTemperatureBar_temperature,
                DEFAULT_PROGRESS));
        if (mode != null) {
            mSectorId = mode.getId();
        }

        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paints are created only once, so a later re-attach keeps the existing ones and the
        // shaders set on them.
        if (mProgressPaint == null) {
            initDraw();
        }
    }

    /**
     * Builds every paint used in drawing. Text sizes are left unset here and are applied on each
     * draw from the current radius.
     */
    private void initDraw() {
        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressColor);
        smoothPaintInit(mProgressPaint);

        Typeface TF_light = Typeface.createFromAsset(getContext().getAssets(), "fonts/PFDinTextCondPro-Light.ttf");
        Typeface TF_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/PFDinTextCondPro-Bold.ttf");

        mTempTextPaint = new Paint();
        mTempTextPaint.setColor(getResources().getColor(R.color.android_textColor));
        mTempTextPaint.setTypeface(TF_light);

        mCurrentTempTextPaint = new Paint();
        mCurrentTempTextPaint.setTypeface(TF_bold);
        mCurrentTempTextPaint.setColor(mTempTextPaint.getColor());

        // Outline paint for the sectors. Its 5 px stroke matches the 5 px inset of the outer
        // rectangle.
        mProgressStrokePaint = new Paint();
        mProgressStrokePaint.setColor(mProgressStrokeColor);
        mProgressStrokePaint.setStrokeWidth(5);
        mProgressStrokePaint.setStyle(Paint.Style.STROKE);

        mProgressBackgroundPaint = new Paint();
        smoothPaintInit(mProgressBackgroundPaint);

        mProgressBackgroundPaintTransparent = new Paint();
        mProgressBackgroundPaintTransparent.setColor(Color.TRANSPARENT);
        smoothPaintInit(mProgressBackgroundPaintTransparent);

        mPatternPaint = new Paint();
        mPatternPaint.setStyle(Paint.Style.FILL);
        smoothPaintInit(mPatternPaint);

        mProgressBackgroundPaint = new Paint();
        mProgressBackgroundPaint.setStyle(Paint.Style.FILL);
        smoothPaintInit(mProgressBackgroundPaint);

        mProgressTextPaint = new Paint();
        mProgressTextPaint.setStyle(Paint.Style.FILL);
        mProgressTextPaint.setTypeface(TF_bold);
        mProgressTextPaint.setColor(getResources().getColor(R.color.android_textColorOnPath));

        // Paint for the selected sector's label. It shares the typeface of mProgressTextPaint but
        // uses a different colour.
        mProgressTextPaintOn = new Paint();
        mProgressTextPaintOn.setStyle(Paint.Style.FILL);
        mProgressTextPaintOn.setTypeface(TF_bold);
        mProgressTextPaintOn.setColor(getResources().getColor(R.color.ringprogress_progress_stroke));
        mBackgroundPath = new Path();

        mBounds = new Rect();

    }

    /**
     * Shared smoothing setup. Stroke width 0 means a hairline, and callers may change the style
     * after this call.
     */
    private void smoothPaintInit(final Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStrokeWidth(0);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Drawing order matters: the background ring first, then the inner disc, then the outlines
     * with every label, and last the selected fill with its own label on top.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Draw progress background
        drawProgressBackground(canvas);

        // Inside, the pattern circle is painted after the texts, so an opaque pattern would cover
        // them. The default pattern is transparent.
        drawInnerImage(canvas);
        
        if (!mCustomTemp) {
            drawProgressTextBackground(canvas);
            drawProgress(canvas);
        }

    }

    /**
     * Computes the distance from the centre and accepts only points between the inner and outer
     * radius. It returns true for every event, so moves are consumed too, and dragging along the
     * ring can change the selection repeatedly.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(!mCustomTemp) {
            float touchX = motionEvent.getX();
            float touchY = motionEvent.getY();
            float coordinateX = mCenterX - touchX;
            float coordinateY = mCenterY - touchY;
            double touchRadius = Math.sqrt( (coordinateX * coordinateX) + (coordinateY * coordinateY) );
            if (!(touchRadius > mOuterRadius || touchRadius < mInnerRadius)) {
                if(!mProcessOn) {
                    onTempButtonPress(coordinateX, coordinateY);
                }
            }
        }
        return true;
    }
    /**
     * The offsets are centre minus touch, and atan2(dx, dy) gives 0° straight up, growing
     * counter-clockwise. Example: a touch directly left of centre gives 90°, ceil(90/72)-1 = 1,
     * which selects TEMP_MODE_85, and with the default angles that sector spans 126..198 on the
     * canvas, which includes 9 o'clock. A touch exactly straight up gives -1, which matches no
     * case and changes nothing.
     */
    private void onTempButtonPress(float coordinateX, float coordinateY) {
        double corner = Math.atan2(coordinateX, coordinateY);
        corner *= 180 / Math.PI;
        if (corner < 0) {
            corner += 360;
        }
        // The ring is split into five sectors of 72 degrees each.
        int segment = (int) Math.ceil(corner / 72.0) - 1;
        switch (segment) {
            case 0:
                setProgress(Temperature.TEMP_MODE_95);
                break;
            case 1:
                setProgress(Temperature.TEMP_MODE_85);
                break;
            case 2:
                setProgress(Temperature.TEMP_MODE_70);
                break;
            case 3:
                setProgress(Temperature.TEMP_MODE_55);
                break;
            case 4:
                setProgress(Temperature.TEMP_MODE_40);
                break;
        }
    }

    /**
     * The outer circle runs clockwise and the inner one in reverse, so under the default winding
     * fill rule the inner disc is left unfilled and only the annulus is painted.
     */
    private void drawProgressBackground(Canvas canvas) {
        mBackgroundPath.reset();
        mBackgroundPath.addArc(mOuterRectF, 0, 360);
        mBackgroundPath.addArc(mInnerRectF, 360, -360);
        mBackgroundPath.close();
        canvas.drawPath(mBackgroundPath, mProgressBackgroundPaint);
    }

    /**
     * arcTo with forceMoveTo true drops the moveTo(center) and starts on the outer arc. The
     * reversed inner arc is joined to it by a line, and close() finishes an annular wedge that is
     * both filled and used as the text path.
     */
    private void drawProgress(Canvas canvas) {
        float startAngle = mProgressStartAngle;

        // Sector k covers [start + (k-1)*sweep, start + k*sweep]. Example: start 270, sweep 72, id
        // 3 covers 54 to 126 degrees, the bottom of the ring.
        float sweepAngle = mProgressFullSweepAngle * mSectorId;

        mProgressSectorPath.reset();
        mProgressSectorPath.moveTo(mCenterX, mCenterY);
        mProgressSectorPath.arcTo(mOuterRectF, startAngle + sweepAngle - mProgressFullSweepAngle,
                mProgressFullSweepAngle, true);
        mProgressSectorPath.arcTo(mInnerRectF, startAngle + sweepAngle, -mProgressFullSweepAngle);
        mProgressSectorPath.close();

        // just fill in the sector.
        canvas.drawPath(mProgressSectorPath, mProgressPaint);

        // draw text

        mProgressTextPaintOn.setTextSize(tempDimension);
        //right temp text offset on progress path
        String temperature = getTempNameById(mSectorId);
        // The label is measured so the padding helpers can centre it both across the ring band and
        // along the arc.
        mProgressTextPaintOn.getTextBounds(temperature, 0, temperature.length(), mBounds);
        int yStart = getTextVerticalPadding(mBounds.height());
        int xStart = getTextHorizontalPadding(mBounds.width(), yStart);
        // With the default angles this sector lies at the bottom, so the canvas is flipped 180°
        // about the middle of the ring band there before drawing the label along the path.
        if (mSectorId == Temperature.TEMP_MODE_70.getId()) {
            float centerY = mInnerRectF.bottom + Math.abs(mInnerRectF.bottom - mOuterRectF.bottom) / 2;
            canvas.save();
            canvas.rotate(180.0f, mCenterX, centerY);
            canvas.drawTextOnPath(temperature, mProgressSectorPath, xStart, yStart, mProgressTextPaintOn);
            canvas.restore();
        } else {
            canvas.drawTextOnPath(temperature, mProgressSectorPath, xStart, yStart, mProgressTextPaintOn);
        }
    }

    /**
     * Half the ring thickness plus half the text height. Example: outer 100, inner 80 and a text
     * height of 20 give 10 + 10 = 20.
     */
    private int getTextVerticalPadding(int textHeight) {
        return ((mOuterRadius - mInnerRadius) / 2) + (textHeight / 2);
    }

    /**
     * 36° is π/5 rad, so r·π/5 is the arc length to the middle of a 72° sector at radius r;
     * subtracting half the text width centres the label. Example: (80 + 20)·π/5 ≈ 62.8, truncated
     * to 62, minus 30/2 gives 47.
     */
    private int getTextHorizontalPadding(int textWidth, double yStart) {
        return (int) ((mInnerRadius + yStart) * Math.PI / 5) - (textWidth / 2);
    }

    /**
     * Loops ids 1..5 to outline and label every sector. The offsets come from the TEMP_MODE_95
     * label, so all labels share one placement.
     */
    private void drawProgressTextBackground(Canvas canvas) {
        float startAngle = mProgressStartAngle;

        for (int tempSectorId = 1; tempSectorId < Temperature.values().length + 1; tempSectorId++) {
            float sweepAngle = mProgressFullSweepAngle * tempSectorId;

            mProgressSectorPath.reset();
            mProgressSectorPath.moveTo(mCenterX, mCenterY);
            mProgressSectorPath.arcTo(mOuterRectF, startAngle + sweepAngle - mProgressFullSweepAngle,
                    mProgressFullSweepAngle, true);
            mProgressSectorPath.arcTo(mInnerRectF, startAngle + sweepAngle, -mProgressFullSweepAngle);
            mProgressSectorPath.close();

            canvas.drawPath(mProgressSectorPath, mProgressStrokePaint);
            mProgressTextPaint.setTextSize(tempDimension);
            //right temp text offset on progress path
            String sampleTempText = getTempNameById(Temperature.TEMP_MODE_95.getId());
            mProgressTextPaint.getTextBounds(sampleTempText, 0, sampleTempText.length(), mBounds);
            int yStart = getTextVerticalPadding(mBounds.height());
            int xStart = getTextHorizontalPadding(mBounds.width(), yStart);
            String temperature = getTempNameById(tempSectorId);
            if (tempSectorId == Temperature.TEMP_MODE_70.getId()) {
                float centerY = mInnerRectF.bottom + Math.abs(mInnerRectF.bottom - mOuterRectF.bottom) / 2;
                canvas.save();
                canvas.rotate(180.0f, mCenterX, centerY);
                canvas.drawTextOnPath(temperature, mProgressSectorPath, xStart, yStart, mProgressTextPaint);
                canvas.restore();
            } else {
                canvas.drawTextOnPath(temperature, mProgressSectorPath, xStart, yStart, mProgressTextPaint);
            }
        }

    }

    /**
     * After translating, the title baseline sits at 2/5 of the inner radius and the digits'
     * baseline at the disc centre, each centred by half its measured width. Sizes are 0.12 and
     * 0.375 of the outer radius.
     */
    private void drawInnerImage(Canvas canvas) {
        canvas.save();
        canvas.translate(mInnerRectTranslateDx, mInnerRectTranslateDy);

        float dimension = (float) (0.12 * mOuterRadius);
        mTempTextPaint.setTextSize(dimension);
        // Without the textTitle attribute the title is empty.
        mTempTextPaint.getTextBounds(mTextTitle, 0, mTextTitle.length(), mBounds);
        canvas.drawText(mTextTitle, mInnerRadius - mBounds.width() / 2, mInnerRadius * 2 / 5, mTempTextPaint);
        dimension = (float) (0.375 * mOuterRadius);
        mCurrentTempTextPaint.setTextSize(dimension);
        mCurrentTempTextPaint.getTextBounds(mTextTemp, 0, mTextTemp.length(), mBounds);
        canvas.drawText(mTextTemp, mInnerRadius - mBounds.width() / 2, mInnerRadius, mCurrentTempTextPaint);

        // The degree sign reuses the title paint at the large size. mBounds still holds the
        // digits' bounds, so the sign lands 10 px right of them, and the title size is set again
        // on the next draw.
        mTempTextPaint.setTextSize(dimension);
        canvas.drawText(mDegreeSymbol, mInnerRadius + mBounds.width() / 2 + 10, mInnerRadius, mTempTextPaint);

        canvas.drawCircle(mInnerRadius, mInnerRadius, mInnerRadius, mPatternPaint);

        canvas.restore();
    }

    /**
     * AT_MOST caps the size at the default dimension, EXACTLY takes the given size, and
     * UNSPECIFIED adds padding to the default, so the min start value is always replaced. Only the
     * width minus horizontal padding sizes the ring; for example, an exact width of 300 with 10 px
     * padding on each side gives 280.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int min = Math.min(widthSize, heightSize);
        int retWidth = min;
        int retHeight= min;

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                retWidth = Math.min(widthSize, getResources().getDimensionPixelSize(
                        R.dimen.ring_progress_default_width));
                break;
            case MeasureSpec.EXACTLY:
                retWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                retWidth = getResources().getDimensionPixelSize(R.dimen.ring_progress_default_width)
                        + getPaddingLeft() + getPaddingRight();
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                retHeight = Math.min(heightSize, getResources().getDimensionPixelSize(
                        R.dimen.ring_progress_default_height));
                break;
            case MeasureSpec.EXACTLY:
                retHeight = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                retHeight = getResources().getDimensionPixelSize(R.dimen.ring_progress_default_height)
                        + getPaddingTop() + getPaddingBottom();
                break;
        }


        int finalW = retWidth - getPaddingLeft() - getPaddingRight();
        setMeasuredDimension(retWidth, retHeight);

        onMeasureUpdateInnerOuterBounds(finalW);

    }

    /**
     * Example: finalW 280 gives an outer radius of 140 and a label size of 39.375. With ratio 5
     * the thickness is ceil(28) = 28, so the inner radius is 112. The hit test uses this outer
     * radius, while the drawn outer edge is 5 px smaller because of the inset below.
     */
    private void onMeasureUpdateInnerOuterBounds(int finalW) {
        mOuterRadius = (int) Math.floor(finalW / 2.0f);
        tempDimension = (float) (mOuterRadius * 0.28125);

        // Compute innerRadius after you computed and set outerRadius...
        if (!mInnerRadiusExactlySpecified) {
            // Set innerRadius if not specified, depends on outerRadius and thickness ratio.
            final int ringThickness = (int) Math.ceil(mOuterRadius / mRingThicknessRatio);
            mInnerRadius = mOuterRadius - ringThickness;
        }


        // Inset by 5 px, matching the 5 px outline stroke. The centre is (outer, outer) offset by padding.
        mOuterRectF = new RectF(getPaddingLeft() + 5, getPaddingTop() + 5,
                getPaddingLeft() + mOuterRadius * 2 - 5, getPaddingTop() + mOuterRadius * 2 - 5);
        mCenterX = mOuterRectF.centerX();
        mCenterY = mOuterRectF.centerY();

        mInnerRectF = new RectF(mCenterX - mInnerRadius, mCenterY - mInnerRadius, mCenterX + mInnerRadius,
                mCenterY + mInnerRadius);
        mInnerRect = new Rect();
        mInnerRectF.roundOut(mInnerRect);

        mOuterCirclePath = new Path();
        mOuterCirclePath.addCircle(mOuterRectF.centerX(), mOuterRectF.centerY(), mOuterRadius, Path.Direction.CW);

        mInnerCirclePath = new Path();
        mInnerCirclePath.addCircle(mInnerRectF.centerX(), mInnerRectF.centerY(), mInnerRadius, Path.Direction.CW);

        // Created here, so drawProgress and drawProgressTextBackground need a measure pass before
        // the first draw.
        mProgressSectorPath = new Path();

        // Without the textPattern attribute the pattern is transparent.
        initDraw(mTextPatternDrawable, mPatternPaint);

        // The background ring is filled from the arc drawable, rendered at the inner-disc size.
        initDraw(getResources().getDrawable(R.drawable.arc), mProgressBackgroundPaint);

    }

    /**
     * Draws the drawable into an ARGB bitmap the size of the inner diameter and sets it as a
     * clamped shader on the paint. Bitmap.createBitmap throws when the inner radius is not
     * positive. It also recomputes the translate offsets, which are the same for both calls.
     */
    private void initDraw(final Drawable mPatternDrawable, final Paint paint) {
        // Creating bitmap so you can set the pattern.
        final Bitmap patternBmp = Bitmap.createBitmap(mInnerRadius * 2, mInnerRadius * 2, Bitmap.Config.ARGB_8888);
        mPatternDrawable.setBounds(0, 0, mInnerRadius * 2, mInnerRadius * 2);
        final Canvas patternCanvas = new Canvas(patternBmp);
        mPatternDrawable.draw(patternCanvas);
        paint.setShader(new BitmapShader(patternBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        mInnerRectTranslateDx = getPaddingLeft() + mOuterRadius - mInnerRadius;
        mInnerRectTranslateDy = getPaddingTop() + mOuterRadius - mInnerRadius;
    }
    /**
     * Returns the sector id (1..5) as a float, not the temperature value.
     */
    public float getProgress() {
        return mSectorId;
    }

    public Temperature getProgressTemperature() {
        return mProgressTemperature;
    }

    public void setProgress(final Temperature progress) {
        setProgress(progress, false);
    }

    /**
     * Does nothing when the id is unchanged, so there is no redraw and no callback. Otherwise the
     * listener is called synchronously after invalidate. A null progress throws.
     */
    public void setProgress(final Temperature progress, boolean innerCallback) {
        if(mSectorId != progress.getId()) {
            mSectorId = progress.getId();
            mProgressTemperature = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, progress, innerCallback);
            }
        }
    }

    /**
     * Saves only the sector id and the two angles. Custom mode, the process flag, the text and
     * mProgressTemperature are not saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, mSectorId, mProgressStartAngle, mProgressFullSweepAngle);
    }

    /**
     * Restores the fields without invalidating and leaves mProgressTemperature as it was.
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mSectorId = (int) ss.getProgress();
        mProgressStartAngle = ss.getStartAngle();
        mProgressFullSweepAngle = ss.getSweepAngle();
    }

    public float getProgressStartAngle() {
        return mProgressStartAngle;
    }

    /**
     * These angle setters do not invalidate, so a change shows only on the next draw.
     */
    public void setProgressStartAngle(final float progressStartAngle) {
        mProgressStartAngle = progressStartAngle;
    }

    public float getProgressFullSweepAngle() {
        return mProgressFullSweepAngle;
    }

    public void setProgressFullSweepAngle(final float progressFullSweepAngle) {
        mProgressFullSweepAngle = progressFullSweepAngle;
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        mListener = listener;
    }

    public int getInnerRadius() {
        return mInnerRadius;
    }

    public void setCustomTempMode(boolean customTemp) {
        this.mCustomTemp = customTemp;
        invalidate();
    }

    public void setTemp(Integer temp) {
        mTextTemp = temp.toString();
        invalidate();
    }

    /**
     * id is the sector index counted clockwise from the start angle, value is the number that
     * getTempModeByValue matches, and name is the label drawn along the sector.
     */
    public enum Temperature {
        TEMP_MODE_95   (5, 95,  " 95  \u030a"),
        TEMP_MODE_85   (4, 85,  " 85  \u030a"),
        TEMP_MODE_70   (3, 70,  " 70  \u030a"),
        TEMP_MODE_55   (2, 55,  " 55  \u030a"),
        TEMP_MODE_40   (1, 40,  " 40  \u030a");

        private final int id;
        private final int value;
        private final String name;
        Temperature(int id, int value,  String name) {
            this.id = id;
            this.value = value;
            this.name = name;
        }

        public Integer getId() { return id; }
        public String getName() { return name; }
        public int getValue() {
            return value;
        }
    }

    public static interface OnProgressChangedListener {
        /**
         * innerCallback is false for touches and the one-argument setProgress; it is true only
         * when a caller passes it.
         */
        public void onProgressChanged(final RingProgressBar source, final Temperature progress, boolean innerCallback);
    }

    public boolean isProcessOn() {
        return mProcessOn;
    }

    /**
     * Does not redraw; it only blocks touch selection in onTouch.
     */
    public void setProcessOn(boolean processOn) {
        this.mProcessOn = processOn;
    }

    /**
     * Stores the sector id as a float; onRestoreInstanceState casts it back to int.
     */
    private static final class SavedState extends BaseSavedState {

        private final float mProgress;
        private final float mStartAngle;
        private final float mSweepAngle;

        private SavedState(final Parcelable superState, final float progress, final float startAngle, final float sweepAngle) {
            super(superState);

            mProgress = progress;
            mStartAngle = startAngle;
            mSweepAngle = sweepAngle;
        }

        /**
         * Fields must be read in the same order writeToParcel writes them.
         */
        private SavedState(final Parcel in) {
            super(in);

            mProgress = in.readFloat();
            mStartAngle = in.readFloat();
            mSweepAngle = in.readFloat();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);

            dest.writeFloat(mProgress);
            dest.writeFloat(mStartAngle);
            dest.writeFloat(mSweepAngle);
        }

        /**
         * The Parcelable framework uses CREATOR to rebuild the state from a Parcel.
         */
        @SuppressWarnings("UnusedDeclaration")
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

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
}
