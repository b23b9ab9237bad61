package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evdevex.charts.enums.ChartLabelAlignment;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;
import java.util.Date;

/**
 * Displays a horizontal or vertical line in a rectangular coordinate system or
 * draws a circle in a polar coordinate system against the axis to highlight a strip of information.
 */
public class ChartStripLine {
    private final Paint mPaint = new Paint();
    private float mCornerRadius;
    private String mSegmentAxisName;
    private boolean mIsSegmented;
    double mRepeatEvery;
    private boolean mIsPixelWidth;
    private Visibility mVisibility = Visibility.Visible;
    /**
     * Default fill is light grey at alpha 0xE5 (229/255, about 90% opaque). The constructor
     * assigns the same value again.
     */
    private int mFillColor = Color.argb(0xE5, 0xDD, 0xDD, 0xDD);
    private int mStrokeColor;
    private float mStrokeWidth;
    private PathEffect mStrokePathEffect;
    private String mText;
    ChartStripLineLabelStyle mLabelStyle;
    ChartAxis mAxis;
    double mWidth;
    private Object mSegmentStart;
    private Object mSegmentEnd;
    /**
     * One Path reused on every getPolarVerticalStripLinePath call. It is reset each time, so a
     * returned path is only valid until the next call.
     */
    Path secondaryPath = new Path();
    /**
     * These hold the last values computed by getPolarCircularStripLinePath, in degrees. The other
     * drawing paths leave them as they were.
     */
    double polarStipLineAngle = 0.000d;
    double startAngle = 0.000d;
    double endAngle = 360.000d;

    /**
     * Initializes a new instance of the {@link ChartStripLine} class.
     */
    public ChartStripLine() {
        // Start is NaN until it is assigned.
        mActualStart = Double.NaN;
        mFillColor = Color.argb(0xE5, 0xDD, 0xDD, 0xDD);
        mLabelStyle = new ChartStripLineLabelStyle();
        // Label defaults: no border, black text, size 9. Margins are in density-independent units
        // and are multiplied by SfChart.DENSITY when drawn.
        mLabelStyle.setStrokeWidth(0);
        mLabelStyle.setStrokeColor(Color.TRANSPARENT);
        mLabelStyle.setTextColor(Color.BLACK);
        mLabelStyle.mTextSize = 9;
        mLabelStyle.marginLeft = 2.5f;
        mLabelStyle.marginTop = 2.5f;
        mLabelStyle.marginRight = 2.5f;
        mLabelStyle.marginBottom = 2.5f;
    }

    /**
     * Gets the width of the chart strip line, in value-axis coordinate system units.
     *
     * @return The width of a chart strip line.
     * This property accepts the value in pixel if the {@link #isPixelWidth()} property is set to true.
     */
    public double getWidth() {
        return mWidth;
    }

    /**
     * Gets the corner radius of the chart strip line.
     *
     * @return The corner radius of the chart strip line.
     */
    public float getCornerRadius() {
        return mCornerRadius;
    }

    /**
     * Gets the name of another axis to be used as a segment axis.
     * The segmented strip line will be computed using the {@link #getSegmentAxisName() } and other axis.
     *
     * @return The name of axis to be used as a segmented axis.
     */
    public String getSegmentAxisName() {
        return mSegmentAxisName;
    }

    /**
     * Gets a value that indicates whether the chart strip line is segmented or not. If true,
     * then the starting and ending ranges of the axis are to be defined by {@link #setSegmentStart(Object)} and
     * {@link #setSegmentEnd(Object)} properties.
     *
     * @return A value that indicates whether the chart strip line is segmented. The default value is false.
     */
    public boolean isSegmented() {
        return mIsSegmented;
    }

    /**
     * Gets the interval to repeat the strip lines on the axis.
     *
     * @return The interval to repeat the strip lines on the axis.
     */
    public double getRepeatEvery() {
        return mRepeatEvery;
    }

    /**
     * Gets a value indicating whether the width of the strip line is given in pixels.
     *
     * @return Whether {@link #getWidth()} is in pixels.
     */
    public boolean isPixelWidth() {
        return mIsPixelWidth;
    }

    /**
     * Gets the visibility of the chart strip line.
     *
     * @return The visibility of the chart strip line.
     */
    public Visibility getVisibility() {
        return mVisibility;
    }

    /**
     * Gets the background color of the chart strip line.
     *
     * @return The background color to be filled in the chart strip line.
     */
    public int getFillColor() {
        return mFillColor;
    }

    /**
     * Gets the stroke color of the chart strip line.
     *
     * @return The stroke color of the chart strip line.
     */
    public int getStrokeColor() {
        return mStrokeColor;
    }

    /**
     * Gets the stroke thickness of the strip line(in pixel).
     *
     * @return The stroke thickness of the strip line.
     */
    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Gets the path effect for strip line stroke(dashes)
     *
     * @return The path effect for strip line stroke (dashes)
     */
    public PathEffect getStrokePathEffect() {
        return mStrokePathEffect;
    }

    /**
     * Gets the text to be displayed on the chartstripline.
     *
     * @return The text that can be displayed on the strip line.
     */
    public String getText() {
        return mText;
    }

    /**
     * Gets the style of the text displayed on the strip line.
     *
     * @return The style of the text in the specified strip line
     */
    public ChartStripLineLabelStyle getLabelStyle() {
        return mLabelStyle;
    }

    /**
     * Gets the starting value of the segmented strip line.
     *
     * @return The starting value of the segmented strip line.
     * This property is not used when the {@link #isSegmented()} property is set to false.
     */
    public Object getSegmentStart() {
        return mSegmentStart;
    }

    /**
     * Gets the ending value of the segmented strip line.
     *
     * @return The ending value of the segmented strip line.
     * This property is not used when the {@link #isSegmented()} property is set to false.
     */
    public Object getSegmentEnd() {
        return mSegmentEnd;
    }

    /**
     * Sets the width of the chart strip line, in value-axis coordinate system units.
     *
     * @param value The width of the chart strip line.
     *              This property accepts the value in pixel if the {@link #isPixelWidth()} property is set to true.
     */
    public void setWidth(double value) {
        // An unchanged value returns early and causes no redraw. Redraws are only requested once
        // the strip line belongs to an axis.
        if (mWidth == value)
            return;
        mWidth = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the corner radius of the chart strip line.
     *
     * @param value The corner radius of the chart strip line.
     */
    public void setCornerRadius(float value) {
        if (mCornerRadius == value)
            return;
        mCornerRadius = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the name of another axis to be used as a segment axis.
     * The segmented strip line will be computed using the {@link #getSegmentAxisName() } and other axis.
     *
     * @param value The name of axis to be used as a segmented axis.
     */
    public void setSegmentAxisName(String value) {
        // Strings are compared by reference here, so an equal but distinct string still counts as
        // a change and redraws.
        if (mSegmentAxisName == value)
            return;
        mSegmentAxisName = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the interval of repeating the strip line on the axis.
     *
     * @param value Sets the interval to repeat the strip lines on the axis.
     */
    public void setRepeatEvery(double value) {
        if (mRepeatEvery == value)
            return;
        mRepeatEvery = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets a value that indicates whether the chart strip line is segmented or not. If true,
     * then the starting and ending ranges of the axis are to be defined by {@link #setSegmentStart(Object) } and
     * {@link #setSegmentEnd(Object)} properties.
     *
     * @param value A value that indicates whether the chart strip line is segmented. The default value is false.
     */
    public void setSegmented(boolean value) {
        if (mIsSegmented == value)
            return;
        mIsSegmented = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets a value indicating whether the width of the strip line is given in pixels.
     *
     * @param value Whether {@link #getWidth()} is in pixels.
     */
    public void setPixelWidth(boolean value) {
        if (mIsPixelWidth == value)
            return;
        mIsPixelWidth = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the visibility of the chart strip line.
     *
     * @param value The visibility of the chart strip line.
     */
    public void setVisibility(Visibility value) {
        if (mVisibility == value)
            return;
        mVisibility = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the background color of the chart strip line.
     *
     * @param value The background color to be filled in the chart strip line.
     */
    public void setFillColor(int value) {
        if (mFillColor == value)
            return;
        mFillColor = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the stroke color of the chart strip line.
     *
     * @param value The stroke color to be applied to the chart strip line.
     */
    public void setStrokeColor(int value) {
        // There is no equality check, so every call redraws while the strip line is attached to an
        // axis.
        mStrokeColor = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the path effect for strip line stroke(dashes)
     *
     * @param strokePathEffect The path effect for strip line stroke (dashes)
     */
    public void setStrokePathEffect(PathEffect strokePathEffect) {
        mStrokePathEffect = strokePathEffect;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the stroke thickness of the strip line.
     *
     * @param value The stroke thickness to be applied to the strip line.
     */
    public void setStrokeWidth(float value) {
        mStrokeWidth = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the text to be displayed on the chart strip line.
     *
     * @param value The text that can be displayed on the strip line.
     */
    public void setText(String value) {
        if (mText == value)
            return;
        mText = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the starting value of the strip line that is segmented.
     *
     * @param value The segment's starting value.
     *              This property will not be used when the {@link #isSegmented()} property is set to false.
     */
    public void setSegmentStart(Object value) {
        // Compared by reference, so an equal Number or Date in a new object counts as a change.
        if (mSegmentStart == value)
            return;
        mSegmentStart = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * Sets the ending value of the strip line that is segmented.
     *
     * @param value The segment's ending value.
     *              This property will not be used when the {@link #isSegmented()} property is set to false.
     */
    public void setSegmentEnd(Object value) {
        if (mSegmentEnd == value)
            return;
        mSegmentEnd = value;
        if (mAxis != null)
            invalidate();
    }

    /**
     * A Number gives its double value and a Date gives epoch milliseconds. Null and any other type
     * give 0.0, so only a NaN Number yields NaN.
     */
    private double convertToDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return 0.0d;
    }

    /**
     * Returns the strip line's rectangle in series-bounds coordinates, or null when nothing should
     * be drawn.
     */
    private RectF getHorizontalStripLineRect(ChartAxis axis, ChartAxis associatedAxis, ChartStripLine stripLine, double start) {
        float startPixel = axis.valueToPoint(start);
        float endPixel;
        if (!stripLine.mIsSegmented) {
            double actualEnd = getActualEnd(start);
            // A non-segmented strip lying wholly outside the visible range is skipped.
            if (actualEnd < axis.mVisibleRange.mStart || start > axis.mVisibleRange.mEnd)
                return null;
            // With pixel width, the right edge is the start pixel plus mWidth pixels, ignoring
            // axis units.
            if (stripLine.mIsPixelWidth)
                endPixel = (float) (startPixel + stripLine.mWidth);
            else
                endPixel = axis.valueToPoint(actualEnd);
            // Clamps the right edge to the axis's right end in series-bounds coordinates. Example:
            // arrange left 40, width 300 and series left 40 give a limit of 300.
            endPixel = ((axis.mArrangeRect.width() + axis.mArrangeRect.left) - axis.mSfChart.getSeriesBounds().left) > endPixel ? endPixel :
                    ((axis.mArrangeRect.width() + axis.mArrangeRect.left) - axis.mSfChart.getSeriesBounds().left);
            // Swapped so left <= right, whichever way the axis maps values to pixels.
            if (startPixel > endPixel) {
                float temp = startPixel;
                startPixel = endPixel;
                endPixel = temp;
            }
            // Non-segmented strips run from the strip-line renderer's top to the bottom of the
            // associated axis.
            RectF stripLineBounds = new RectF(startPixel, axis.mSfChart.mChartStripLinesRenderer.getTop(), endPixel, (associatedAxis.mArrangeRect.height() + associatedAxis.mArrangeRect.top));
            return stripLineBounds;
        } else {
            double segmentStart = convertToDouble(stripLine.mSegmentStart);
            double segmentEnd = convertToDouble(stripLine.mSegmentEnd);
            // A segmented strip spans only segmentStart..segmentEnd on the associated axis. If
            // either is NaN, null is returned.
            if (!Double.isNaN(segmentStart) && !Double.isNaN(segmentEnd)) {
                if (stripLine.mIsPixelWidth)
                    endPixel = (float) (startPixel + stripLine.mWidth);
                else {
                    double actualEnd = getActualEnd(start);
                    // The end is clamped to the visible maximum before conversion, so the
                    // rectangle stops at the visible range.
                    actualEnd = actualEnd > axis.mVisibleRange.mEnd ? axis.mVisibleRange.mEnd : actualEnd;
                    endPixel = axis.valueToPoint(actualEnd);
                }
                float top = associatedAxis.valueToPoint(segmentStart);
                float bottom = associatedAxis.valueToPoint(segmentEnd);
                // Segment values may be given in either order. Sorting keeps the RectF's top above
                // its bottom.
                if (top > bottom) {
                    float temp = top;
                    top = bottom;
                    bottom = temp;
                }
                if (startPixel > endPixel) {
                    float temp = startPixel;
                    startPixel = endPixel;
                    endPixel = temp;
                }
                RectF stripLineBounds = new RectF(startPixel, top, endPixel, bottom);
                return stripLineBounds;
            }
        }
        return null;
    }

    private RectF getVerticalStripLineRect(ChartAxis axis, ChartAxis associatedAxis, ChartStripLine stripLine, double start) {
        float startPixel = axis.valueToPoint(start);
        float endPixel;
        if (!stripLine.mIsSegmented) {
            // On a vertical axis the pixel width is subtracted, because canvas y grows downward.
            // The width is capped at the axis arrange height.
            if (stripLine.mIsPixelWidth) {
                if (stripLine.mWidth < axis.mArrangeRect.height()) {
                    endPixel = (float) (startPixel - stripLine.mWidth);
                } else
                    endPixel = (float) (startPixel - axis.mArrangeRect.height());
            } else {
                double actualEnd = getActualEnd(start);
                endPixel = axis.valueToPoint(actualEnd);
            }
            // Keeps the far edge at or below the axis top in series-bounds coordinates. Example:
            // arrange top 20 and series top 20 give a floor of 0.
            endPixel = endPixel > ((axis.mArrangeRect.top) - axis.mSfChart.getSeriesBounds().top) ? endPixel :
                    ((axis.mArrangeRect.top) - axis.mSfChart.getSeriesBounds().top);
            if (startPixel > endPixel) {
                float temp = startPixel;
                startPixel = endPixel;
                endPixel = temp;
            }
            // The horizontal extent spans the associated axis, shifted from chart coordinates into
            // series-bounds coordinates.
            float left = associatedAxis.mArrangeRect.left - axis.mSfChart.getSeriesBounds().left;
            float right = (associatedAxis.mArrangeRect.left + associatedAxis.mArrangeRect.width()) - axis.mSfChart.getSeriesBounds().left;
            RectF stripLineBounds = new RectF(left, startPixel, right, endPixel);
            return stripLineBounds;
        } else {
            double segmentStart = convertToDouble(stripLine.mSegmentStart);
            double segmentEnd = convertToDouble(stripLine.mSegmentEnd);
            if (!Double.isNaN(segmentStart) && !Double.isNaN(segmentEnd)) {
                if (stripLine.mIsPixelWidth)
                    endPixel = (float) (startPixel - stripLine.mWidth);
                else {
                    double actualEnd = getActualEnd(start);
                    actualEnd = actualEnd > axis.mVisibleRange.mEnd ? axis.mVisibleRange.mEnd : actualEnd;
                    endPixel = axis.valueToPoint(actualEnd);
                }

                // For a segmented vertical strip, the associated axis supplies left and right.
                // They are sorted for any order of segment values.
                float left = associatedAxis.valueToPoint(segmentStart);
                float right = associatedAxis.valueToPoint(segmentEnd);
                if (left > right) {
                    float temp = left;
                    left = right;
                    right = temp;
                }
                if (startPixel > endPixel) {
                    float temp = startPixel;
                    startPixel = endPixel;
                    endPixel = temp;
                }
                RectF stripLineBounds = new RectF(left, startPixel, right, endPixel);
                return stripLineBounds;
            }
        }
        return null;
    }

    /**
     * Positions the label box inside the strip rectangle from its alignments. Requires mText to be
     * non-null.
     */
    private void drawText(Canvas canvas, RectF rect, ChartStripLine stripLine) {
        Rect bounds = new Rect();
        stripLine.mLabelStyle.getTextPaint().getTextBounds(stripLine.mText, 0, stripLine.mText.length(), bounds);
        float x = 0;
        float y = 0;
        if (stripLine.getLabelStyle().mHorizontalLabelAlignment == ChartLabelAlignment.Center) {
            // Center puts the text's middle on the rectangle's middle. Near uses the left margin,
            // and Far uses the right margin minus the text width.
            x = rect.right - rect.width() / 2 - bounds.centerX();
        } else if (stripLine.getLabelStyle().mHorizontalLabelAlignment == ChartLabelAlignment.Near) {
            x = rect.left + mLabelStyle.marginLeft * SfChart.DENSITY;
        } else {
            x = rect.right - bounds.width() - mLabelStyle.marginRight * SfChart.DENSITY;
        }
        if (stripLine.getLabelStyle().mVerticalLabelAlignment == ChartLabelAlignment.Center) {
            // y is the bottom of the label box. Center offsets by exactCenterY, which is negative
            // for text above the baseline.
            y = rect.bottom - rect.height() / 2 - bounds.exactCenterY();
        } else if (stripLine.getLabelStyle().mVerticalLabelAlignment == ChartLabelAlignment.Near) {
            y = rect.top + bounds.height() + mLabelStyle.marginTop * SfChart.DENSITY;
        } else {
            y = rect.bottom - mLabelStyle.marginBottom * SfChart.DENSITY;
        }
        // The box passed on is the text bounds placed with its bottom at y.
        stripLine.drawLabel(canvas, new RectF(x, y - bounds.height(), x + bounds.width(), y));
    }

    /**
     * Both paint getters configure the same shared Paint. Each result must be used before the
     * other getter is called.
     */
    private Paint getStrokePaint() {
        mPaint.setColor(mStrokeColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(mStrokePathEffect);
        return mPaint;
    }

    private Paint getFillPaint() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mFillColor);
        return mPaint;
    }

    protected void drawRect(Canvas canvas, RectF rect) {
        // Fill is drawn before stroke, so the border lies on top of the fill.
        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, getFillPaint());
        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, getStrokePaint());
    }

    protected void drawPath(Canvas canvas, Path path) {
        canvas.drawPath(path, getFillPaint());
        canvas.drawPath(path, getStrokePaint());
    }

    protected void drawLabel(Canvas canvas, RectF rect) {
        canvas.save();
        // Rotation applies only between save and restore, so it does not affect later drawing on
        // the canvas.
        if (getLabelStyle().mAngle != 0) {
            Rect bounds = new Rect();
            mLabelStyle.getTextPaint().getTextBounds(mText, 0, mText.length(), bounds);
            canvas.rotate(getLabelStyle().mAngle, rect.left + bounds.exactCenterX(), rect.bottom + bounds.exactCenterY());
        }
        // The box is widened by marginLeft on the left, marginTop on the top, marginRight on the
        // right and marginBottom on the bottom.
        float leftPadding = mLabelStyle.marginLeft * SfChart.DENSITY;
        float rightPadding = mLabelStyle.marginRight * SfChart.DENSITY;
        float topPadding = mLabelStyle.marginTop * SfChart.DENSITY;
        float bottomPadding = mLabelStyle.marginBottom * SfChart.DENSITY;
        if (mLabelStyle.canDraw()) {
            // Background and border are drawn only when the label style reports canDraw. The
            // border also needs a positive stroke width.
            canvas.drawRect(rect.left - leftPadding, rect.top - topPadding, rect.right + rightPadding, rect.bottom + bottomPadding, mLabelStyle.getBackgroundPaint());

            if (mLabelStyle.getStrokeWidth() > 0) {
                canvas.drawRect(rect.left - leftPadding, rect.top - topPadding, rect.right + rightPadding, rect.bottom + bottomPadding, mLabelStyle.getStrokePaint());
            }
        }
        if (mText != null) {
            // The baseline sits 2 pixels above the box bottom.
            canvas.drawText(mText, rect.left, rect.bottom - 2, mLabelStyle.getTextPaint());
        }
        canvas.restore();
    }

    /**
     * Does nothing while the strip line is not attached to an axis in a chart.
     */
    public void invalidate() {
        if (mAxis != null && mAxis.mSfChart != null) {
            mAxis.mSfChart.mChartStripLinesRenderer.invalidate();
        }
    }

    double mActualStart;
    /**
     * Zero means the strip repeats until the axis's visible end.
     */
    double mActualRepeatUntil;

    /**
     * Draws the strip line once, then again every period, until mActualRepeatUntil or the visible
     * end is passed.
     */
    void drawStripLines(Canvas canvas, ChartAxis axis, ChartStripLine stripLine) {
        ChartAxis associatedAxis = null;
        // A named axis is looked up first. The first associated axis is used if no name matches.
        if (stripLine.mSegmentAxisName != null) {
            for (ChartAxis chartAxis : stripLine.mAxis.mSfChart.mAxes) {
                if (stripLine.mSegmentAxisName.equals(chartAxis.mName)) {
                    associatedAxis = chartAxis;
                    break;
                }
            }
            if ((associatedAxis == null) && (axis.getAssociatedAxes().size() > 0))
                associatedAxis = axis.getAssociatedAxes().get(0);
        } else {
            if (axis.getAssociatedAxes().size() > 0) {
                associatedAxis = axis.getAssociatedAxes().get(0);
            } else if (axis == axis.mSfChart.getSecondaryAxis()) {
                associatedAxis = axis.mSfChart.getPrimaryAxis();
            } else
                associatedAxis = axis.mSfChart.getSecondaryAxis();
        }
        double actualEnd;
        double start, periodStrip;
        actualEnd = mActualRepeatUntil != 0 ? mActualRepeatUntil : axis.mVisibleRange.mEnd;
        start = mActualStart;
        periodStrip = getActualPeriodStrip();
        // When the end lies below the start, the step is negated so the loop walks downward.
        if (actualEnd < start)
            periodStrip = -periodStrip;
        do {
            if (axis.mOrientation == Orientation.Horizontal) {
                if (axis.mSfChart.areaType == SfChart.CARTESIAN_AXES) {
                    RectF stripLineBounds = getHorizontalStripLineRect(axis, associatedAxis, stripLine, start);
                    if (stripLineBounds != null) {
                        stripLine.drawRect(canvas, stripLineBounds);
                        if (stripLine.mText != null)
                            drawText(canvas, stripLineBounds, stripLine);
                    }
                } else {
                    Path stripLinePath = getPolarCircularStripLinePath(axis, associatedAxis, start);
                    if (stripLinePath != null)
                        stripLine.drawPath(canvas, stripLinePath);
                }
            } else {
                if (axis.mSfChart.areaType == SfChart.CARTESIAN_AXES) {
                    RectF stripLineBounds = getVerticalStripLineRect(axis, associatedAxis, stripLine, start);
                    if (stripLineBounds != null) {
                        stripLine.drawRect(canvas, stripLineBounds);
                        if (stripLine.mText != null)
                            drawText(canvas, stripLineBounds, stripLine);
                    }
                } else {
                    Path strip = getPolarVerticalStripLinePath(axis, associatedAxis, start);
                    if (strip != null)
                        stripLine.drawPath(canvas, strip);
                }
            }
            // A logarithmic axis steps mRepeatEvery in log space through getLogValue and
            // getPowValue, not by a linear amount.
            if (axis instanceof LogarithmicAxis && periodStrip != 0) {
                start = ((LogarithmicAxis) axis).getPowValue(((LogarithmicAxis) axis).getLogValue(start) + mRepeatEvery);
            } else
                start += periodStrip;
        } while (periodStrip != 0 && (actualEnd < mActualStart ? start > actualEnd : start < actualEnd));
    }

    /**
     * Builds a pie-slice path from the center. The chart needs at least one series, and the first
     * must be a PolarSeries.
     */
    private Path getPolarCircularStripLinePath(ChartAxis axis, ChartAxis associatedAxis, double start) {
        float stripRadius = associatedAxis.mComputedDesiredSize.mHeight;
        PointF center = axis.mSfChart.polarAxisCenter;
        double rightValue = getActualEnd(start);
        PointF stPoint = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(start, associatedAxis.mVisibleRange.mEnd);
        PointF enPoint = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(rightValue, associatedAxis.mVisibleRange.mEnd);
        // atan2 yields radians in [-pi, pi], giving degrees in [-180, 180]. The % 360 leaves that
        // range unchanged.
        startAngle = Math.atan2((stPoint.y - center.y), (stPoint.x - center.x));
        endAngle = Math.atan2((enPoint.y - center.y), (enPoint.x - center.x));
        startAngle = startAngle * 180 / Math.PI;
        startAngle = startAngle % 360;
        endAngle = endAngle * 180 / Math.PI;
        endAngle = endAngle % 360;
        // The sweep is the clockwise difference from startAngle to endAngle, in [0, 360); an
        // inversed axis runs counterclockwise, so its sweep is the negated counterclockwise one.
        // Example: 0° to 90° sweeps 90°.
        polarStipLineAngle = axis.mIsInversed ? -(((startAngle - endAngle) % 360 + 360) % 360)
                : ((endAngle - startAngle) % 360 + 360) % 360;
        Path stripPath = new Path();
        stripPath.moveTo(center.x, center.y);
        stripPath.lineTo(stPoint.x, stPoint.y);
        // Radar charts join the two edge points with a straight line. Other polar series use an
        // arc whose radius is the associated axis's desired height.
        if (axis.mSfChart.getSeries().get(0) instanceof RadarSeries) {
            stripPath.lineTo(enPoint.x, enPoint.y);
        } else {
            stripPath.addArc(new RectF(center.x - stripRadius, center.y - stripRadius, center.x + stripRadius, center.y + stripRadius), (float) startAngle, (float) polarStipLineAngle);
        }
        stripPath.lineTo(center.x, center.y);
        stripPath.close();
        return stripPath;
    }

    private Path getPolarVerticalStripLinePath(ChartAxis axis, ChartAxis associatedAxis, double start) {
        PointF center = axis.mSfChart.polarAxisCenter;
        double rightValue = getActualEnd(start);
        // count indexes the label each visible label is joined to.
        ArrayList<ChartAxis.ChartAxisLabel> visibleLabels = associatedAxis.mVisibleLabels;
        int count = 1;
        secondaryPath.reset();
        if (axis.mSfChart.getSeries().get(0) instanceof RadarSeries) {
            for (ChartAxis.ChartAxisLabel chartLabel : visibleLabels) {
                PointF point = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(chartLabel.getPosition(), start);
                secondaryPath.moveTo(point.x, point.y);
                // Once count reaches the number of labels, the current label is joined to the
                // first label. Otherwise it is joined to the label at count.
                if (count >= visibleLabels.size()) {
                    addRadarBandSegment(start, rightValue, chartLabel, visibleLabels.get(0), axis);
                } else {
                    addRadarBandSegment(start, rightValue, chartLabel, visibleLabels.get(count), axis);
                    count += 1;
                }
            }
        } else {
            PointF startCenterPoint = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(associatedAxis.mVisibleRange.mStart, rightValue);
            secondaryPath.moveTo(center.x, center.y);
            // The two circles are wound in opposite directions, so the default winding fill leaves
            // the inner one hollow. This produces a ring.
            secondaryPath.addCircle(center.x, center.y, (center.y - startCenterPoint.y), Path.Direction.CW);
            PointF endCenterPoint = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(associatedAxis.mVisibleRange.mStart, start);
            secondaryPath.addCircle(center.x, center.y, (center.y - endCenterPoint.y), Path.Direction.CCW);
        }
        secondaryPath.close();
        return secondaryPath;
    }

    /**
     * Adds three sides of a quadrilateral from the prior moveTo corner (current label,
     * startValue). The corners are next label at startValue, next at rightValue, then current at
     * rightValue and startValue.
     */
    private void addRadarBandSegment(double startValue, double rightValue, ChartAxis.ChartAxisLabel chartAxisLabel, ChartAxis.ChartAxisLabel nextChartAxisLabel, ChartAxis axis) {
        PointF point = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(nextChartAxisLabel.getPosition(), startValue);
        secondaryPath.lineTo(point.x, point.y);
        point = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(nextChartAxisLabel.getPosition(), rightValue);
        secondaryPath.lineTo(point.x, point.y);
        point = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(chartAxisLabel.getPosition(), rightValue);
        secondaryPath.lineTo(point.x, point.y);
        point = ((PolarSeries) axis.mSfChart.getSeries().get(0)).transformVisiblePoint(chartAxisLabel.getPosition(), startValue);
        secondaryPath.lineTo(point.x, point.y);
    }

    /**
     * Returns 0 in this class, so without another value the strip's end equals its start.
     */
    double getActualEnd(double startStrip) {
        return 0;
    }

    /**
     * Returns 0 in this class, which makes drawStripLines draw a single strip.
     */
    double getActualPeriodStrip() {
        return 0;
    }
}
