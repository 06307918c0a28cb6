/*
 * A custom view that draws an array of strings spaced evenly along an elliptical arc centred in
 * the view, each string up to two lines with its own paint per line. Radii, text sizes, colours,
 * fonts, the string array, direction and start/end angles are read from attributes once at
 * construction, and the paints are built right after. Each onMeasure derives the ellipse half-axes
 * from the measured size, padding and text size, then rebuilds the sweep, bounding rect, arc path
 * and its PathMeasure in that order. onDraw steps along the PathMeasure in equal lengths and draws
 * one string at each point, optionally rotated to the path's direction.
 */
package com.quarera.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quarera.R;

public class CircularTextViews extends View {
    private static final int DEFAULT_CIRCLE_COLOR = Color.DKGRAY;
    private static final int DEFAULT_CIRCLE_FILL_COLOR = Color.TRANSPARENT;
    private static final int DEFAULT_CIRCLE_STROKE_WIDTH = 5;
    private static final float DEFAULT_CIRCLE_X_RADIUS = 30f;
    private static final float DEFAULT_CIRCLE_Y_RADIUS = 30f;
    private static final float DEFAULT_START_ANGLE = 270;
    private static final float DEFAULT_END_ANGLE = 270;
    private static final boolean DEFAULT_ROTATE_TEXT = true;
    private static final boolean DEFAULT_CLOCKWISE = true;
    private static final boolean DEFAULT_USE_CUSTOM_RADII = false;
    private static final boolean DEFAULT_MAINTAIN_EQUAL_CIRCLE = true;
    // device density, used to scale the default radii
    private final float DPTOPX_SCALE = getResources().getDisplayMetrics().density;

    // use Rects instead of passing in values, this saves the need for allocating
    // memory in onDraw(Canvas)
    private float mCircleHeight;
    /**
     * mCircleWidth and mCircleHeight are half-axes: the bounding rect spans from minus to plus
     * each value.
     */
    private float mCircleWidth;
    private Rect mTextBounds = new Rect();
    private RectF mCircleRectF = new RectF();

    private boolean mRotateText;
    private boolean mClockwise;
    private boolean mCustomRadii;
    private boolean mMaintainEqualCircle;
    private float mEndAngle;
    private float mStartAngle;
    private float mCircleXRadius;
    private float mCircleYRadius;
    private Paint mLineOnePaint;
    private Paint mLineTwoPaint;
    private Path mCirclePath;
    private PathMeasure mCirclePathMeasure;
    private int mLineOneTextColor = DEFAULT_CIRCLE_COLOR;
    private int mLineTwoTextColor = DEFAULT_CIRCLE_COLOR;
    private int mLineOneTextSize;
    private int mLineTwoTextSize;
    private Typeface mLineOneTypeface;
    private Typeface mLineTwoTypeface;
    /**
     * Starts empty so onDraw draws nothing until strings are set.
     */
    private String[] mStrings = new String[0];
    private float mTotalCircleDegrees;
    private float ccwDistanceFromEnd;


    public CircularTextViews(Context context) {
        super(context);
        // With no attribute set, init skips reading attributes. Fields then keep their initial
        // values (text sizes 0, radii and angles 0, every boolean false, colours dark gray)
        // instead of the DEFAULT_ constants.
        init(context, null, 0, R.style.circularTextViews);
    }

    public CircularTextViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, R.style.circularTextViews);
    }

    public CircularTextViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, R.style.circularTextViews);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularTextViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(TypedArray a) {
        // Attributes are also skipped in the layout editor, which leaves the same initial values.
        if (a != null && !isInEditMode()) {
            // The default radius is given in dp and scaled to pixels, e.g. 30 × density 2.0 = 60
            // px.
            mCircleXRadius = a.getDimension(R.styleable.CircularTextViews_circleXRadius, DEFAULT_CIRCLE_X_RADIUS * DPTOPX_SCALE);
            mCircleYRadius = a.getDimension(R.styleable.CircularTextViews_circleYRadius, DEFAULT_CIRCLE_Y_RADIUS * DPTOPX_SCALE);

            // A missing text size falls back to 5 px.
            mLineOneTextSize = a.getDimensionPixelSize(R.styleable.CircularTextViews_lineOneTextSize, 5);
            mLineTwoTextSize = a.getDimensionPixelSize(R.styleable.CircularTextViews_lineTwoTextSize, 5);
            mLineOneTextColor = a.getColor(R.styleable.CircularTextViews_lineOneTextColor, DEFAULT_CIRCLE_COLOR);
            mLineTwoTextColor = a.getColor(R.styleable.CircularTextViews_lineTwoTextColor, DEFAULT_CIRCLE_COLOR);
            mCustomRadii = a.getBoolean(R.styleable.CircularTextViews_useCustomRadii, DEFAULT_USE_CUSTOM_RADII);
            mMaintainEqualCircle = a.getBoolean(R.styleable.CircularTextViews_maintainEqualCircle, DEFAULT_MAINTAIN_EQUAL_CIRCLE);

            //load custom fonts
            String fontName = a.getString(R.styleable.CircularTextViews_lineOneFont);
            mLineOneTypeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
            fontName = a.getString(R.styleable.CircularTextViews_lineTwoFont);
            mLineTwoTypeface = Typeface.createFromAsset(getContext().getAssets(), fontName);

            // -1 marks an absent string-array attribute, which leaves the view with no strings.
            int stringsResourceID = a.getResourceId(R.styleable.CircularTextViews_textArray, -1);
            if (stringsResourceID == -1) {
                mStrings = new String[0];
            } else {
                mStrings = getResources().getStringArray(stringsResourceID);
            }

            mRotateText = a.getBoolean(R.styleable.CircularTextViews_rotateText, DEFAULT_ROTATE_TEXT);
            mClockwise = a.getBoolean(R.styleable.CircularTextViews_clockwiseText, DEFAULT_CLOCKWISE);
            // Normalises the angle into [0, 360). Java's % keeps the sign of the dividend, so -90
            // % 360 = -90, then +360 = 270, then % 360 = 270. For 450: 450 % 360 = 90, +360 = 450,
            // % 360 = 90.
            mStartAngle = (((a.getFloat(R.styleable.CircularTextViews_startAngle, DEFAULT_START_ANGLE) % 360)) + 360) % 360;
            mEndAngle =   (((a.getFloat(R.styleable.CircularTextViews_endAngle,   DEFAULT_END_ANGLE)   % 360)) + 360) % 360;

            // With the defaults 270 and 270, the end becomes 269.9 and calculateTotalDegrees
            // yields 360 − 0.1 = 359.9, so the arc stops just short of a full turn.
            if (mStartAngle == mEndAngle) {
                mEndAngle -= 0.1f;
            }
        }
    }

    private void initPaints() {
        mLineOnePaint = new Paint();
        mLineOnePaint.setAntiAlias(true);
        mLineOnePaint.setDither(true);
        mLineOnePaint.setColor(mLineOneTextColor);
        mLineOnePaint.setTextSize(mLineOneTextSize);
        mLineOnePaint.setTypeface(mLineOneTypeface);

        mLineTwoPaint = new Paint();
        mLineTwoPaint.setAntiAlias(true);
        mLineTwoPaint.setDither(true);
        mLineTwoPaint.setColor(mLineTwoTextColor);
        mLineTwoPaint.setTextSize(mLineTwoTextSize);
        mLineTwoPaint.setTypeface(mLineTwoTypeface);
    }

    private void calculateTotalDegrees() {
        //calculate the total circle degrees that we should show text
        mTotalCircleDegrees = (360 - (mStartAngle - mEndAngle)) % 360;
        if (mTotalCircleDegrees <= 0) {
            mTotalCircleDegrees = 360;
        }
        if (!mClockwise) {
            // A negative sweep makes addArc run counterclockwise on screen.
            mTotalCircleDegrees = -mTotalCircleDegrees;
        }
    }

    // this creates the arc path along which the text is drawn
    private void initPaths() {
        mCirclePath = new Path();
        if (mClockwise) {
            // Canvas angles put 0 at the right and grow clockwise, so 270 is the top. Clockwise
            // text starts at mStartAngle. Counterclockwise text starts at mEndAngle and sweeps
            // back toward the start angle, which covers the same span from the other end.
            mCirclePath.addArc(mCircleRectF, mStartAngle, mTotalCircleDegrees);
        } else {
            mCirclePath.addArc(mCircleRectF, mEndAngle, mTotalCircleDegrees);
        }
        initCircles();
    }

    private void initRects() {
        // The rect is centred on the origin, which matches onDraw translating the canvas to the
        // view's centre before drawing.
        mCircleRectF.set(-mCircleWidth, -mCircleHeight, mCircleWidth, mCircleHeight);
    }

    // this method initializes the PathMeasure objects used to determine the
    // distance traveled along a path.
    private void initCircles() {
        // forceClosed is false, so the measured length covers only the arc and not a closing
        // chord.
        mCirclePathMeasure = new PathMeasure(mCirclePath, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // translate the starting position to the center of the view
        canvas.translate(getWidth() / 2, getHeight() / 2);

        float[] pos_xy = new float[2];
        float[] tan_xy = new float[2];

        float currentLength = 0;
        // The step is the arc length divided by the string count, and the first string sits at
        // length 0. For 4 strings on a 400 px arc, they sit at 0, 100, 200 and 300, and the end
        // point stays unused. With no strings the float division is non-finite, but the loop body
        // never runs.
        float sweepLength = mCirclePathMeasure.getLength() / mStrings.length;

        for (String text : mStrings) {
            mCirclePathMeasure.getPosTan(currentLength, pos_xy, tan_xy);
            // save and restore keep each string's rotation from adding to the next one.
            canvas.save();
            if (mRotateText) {
                // atan2 of the tangent gives the path's direction at this point, and rotating
                // around the point lines the text baseline up with the arc.
                canvas.rotate((float) Math.toDegrees(Math.atan2(tan_xy[1], tan_xy[0])), pos_xy[0], pos_xy[1]);
            }
            drawTwoLineText(text, pos_xy[0], pos_xy[1], mLineOnePaint, mLineTwoPaint, mTextBounds, canvas);
            canvas.restore();
            currentLength += sweepLength;
        }
    }

    private void drawTwoLineText(String str, float x, float y, Paint linePaint1, Paint linePaint2, Rect bounds, Canvas canvas) {
        String[] lines = str.split("\n");
        // Both heights are measured on the whole string, newline included, each with its own
        // paint. bounds is shared scratch space that every measurement overwrites.
        int lineOneHeight = calculateHeightFromFontSize(str, linePaint1, bounds);
        int lineTwoHeight = calculateHeightFromFontSize(str, linePaint2, bounds);
        // One line is centred horizontally on the point, and its baseline moves down by half the
        // two heights combined in integer maths. For heights 20 and 13, that is 33 / 2 = 16 px.
        if (lines.length == 1) { // If there's only one line of text, center it
            int startX = calculateWidthFromFontSize(lines[0], linePaint1, bounds) / 2;
            canvas.drawText(lines[0], x - startX, y + (lineOneHeight + lineTwoHeight) / 2, linePaint1);
        } else if (lines.length > 1) { // Draw each string appropriately
            int startX = calculateWidthFromFontSize(lines[0], linePaint1, bounds) / 2;
            canvas.drawText(lines[0], x - startX, y, linePaint1);
            startX = calculateWidthFromFontSize(lines[1], linePaint2, bounds) / 2;
            canvas.drawText(lines[1], x - startX, y + lineOneHeight, linePaint2);
        }
    }

    private int calculateWidthFromFontSize(String testString, Paint paint, Rect bounds) {
        paint.getTextBounds(testString, 0, testString.length(), bounds);
        return (int) Math.ceil(bounds.width());
    }

    private int calculateHeightFromFontSize(String testString, Paint paint, Rect bounds) {
        paint.getTextBounds(testString, 0, testString.length(), bounds);
        return (int) Math.ceil(bounds.height());
    }

    private void recalculateAll() {
        calculateTotalDegrees();
        initRects();
        initPaths();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the size the parent allows, falling back to the suggested minimum
        // when the spec is unspecified.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (mMaintainEqualCircle) {
            int min = Math.min(width, height);
            setMeasuredDimension(min, min);
        } else {
            setMeasuredDimension(width, height);
        }

        // take into account padding so the circles don't get drawn outside the bounds of the control
        // we also subtract textSizes to take into account the height of text so it doesn't get cut off
        // on the top or the bottom
        mCircleHeight = (height / 2f) - mLineOneTextSize - getPaddingTop() - getPaddingBottom();
        mCircleWidth = (width / 2f) - mLineOneTextSize - getPaddingStart() - getPaddingEnd();

        // Custom radii can only shrink the half-axes, to the radius minus the text size, and never
        // enlarge them past what the view allows.
        if (mCustomRadii) { // if mCustomRadii is true, then restrict the size of the circle to be mCircleXRadius x mCircleYRadius
            if ((mCircleYRadius - mLineOneTextSize) < mCircleHeight) {
                mCircleHeight = mCircleYRadius - mLineOneTextSize;
            }

            if ((mCircleXRadius - mLineOneTextSize) < mCircleWidth) {
                mCircleWidth = mCircleXRadius - mLineOneTextSize;
            }
        }

        if (mMaintainEqualCircle) { //if we're maintaining an equal circle then the radii should be equal (and the smallest calculated value.
            float min = Math.min(mCircleHeight, mCircleWidth);
            mCircleHeight = min;
            mCircleWidth = min;
        }

        // Runs on every measure pass, so onDraw sees a path that matches the current size.
        recalculateAll();
    }



    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleAttrRes) {
        // Load attributes
        TypedArray a = null;
        if (attrs != null) {
            // The style resource passed in acts as the default style, so its values apply where
            // the layout gives none.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularTextViews, defStyle, defStyleAttrRes);
            initAttributes(a);
            a.recycle();
        }

        // Paints are built even without attributes, so onDraw has paints whichever constructor
        // ran.
        initPaints();
    }

    public void setText(String[] text) {
        mStrings = text;
        // Only a redraw is requested: the arc depends on size and angles, not on the strings, so
        // no new layout is needed.
        invalidate();
    }

    public void setText(int resID) {
        mStrings = getResources().getStringArray(resID);
        invalidate();
    }
}
