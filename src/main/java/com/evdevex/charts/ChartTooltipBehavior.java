package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;
import com.evdevex.charts.enums.DataMarkerPosition;
import com.evdevex.charts.enums.TooltipAnimation;
import com.evdevex.charts.utils.ChartShapeUtils;

import java.text.DecimalFormat;

/**
 * Shows a tooltip for the data point touched in the chart.
 */
public class ChartTooltipBehavior extends ChartBehavior {

    /*
     * Represent the length of the pointer drawn for tooltip.
     */
    int mPointerLength = 8;

    /*
     *Represent the instance of tooltip view.
     */
    View mTooltipView;

    /*
     * Represent the information about tooltip, which is required for the tooltip.
     */
    TooltipInfo mTooltipInfo;

    /*
     * Float value representing the margin of text in left.
     */
    float mMarginLeft;

    /*
     * Float value representing the margin of text in top.
     */
    float mMarginTop;

    /*
     * Float value representing the margin of text in bottom.
     */
    float mMarginBottom;

    /*
     * Float value representing the margin of text in right.
     */
    float mMarginRight;

    /*
     * Represents pointers rectangle area as type of rect.
     */
    RectF mLabelRect;

    /*
     * Used to measure the size of the text.
     */
    Rect rect = new Rect();

    /*
     * Represents the position of the tooltip.
     */
    ChartElementPosition mTooltipPosition = ChartElementPosition.Top;

    /*
     * Represents the actual tooltip position..
     */
    ChartElementPosition mActualPosition = ChartElementPosition.Top;

    /*
    * Handler used to hide the tooltip view after the duration.
    */
    private Handler mHandler = new Handler();

    /*
    * Handler used to remove the tooltip view once its closing animation ends.
    */
    private Handler mAnimationHandler = new Handler();

    /*
    *The type of animation to use on tooltip view.
    */
    private TooltipAnimation mAnimationType = TooltipAnimation.Pop;

    /*
    *Represents the runnable object to hide the tooltip view automatically when tooltip is generated in chart.
    */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            hide(true);
        }
    };

    /*
    * Represents the duration, measured in seconds, to hide the tooltip view.
    */
    private double mDuration = 2d;
    /**
     * Horizontal offset of tooltip position,which is used to adjust the horizontal position of a tooltip.
     */
    private float mOffsetX;

    /**
     * Vertical offset of tooltip position, which is used to adjust the vertical position of a  tooltip.
     */
    private float mOffsetY;

    /**
     * Paint used to draw the tooltip text.
     */
    private Paint mTextPaint = new Paint();

    /**
     * Paint used to draw the border of the tooltip.
     */
    private Paint mStrokePaint;

    /**
     * To change the background color of the tooltip.
     */
    private Paint mBackgroundPaint;

    /**
     * Represents the label format of tooltip, which can be used to change the text format of tooltip label.
     */
    private String mLabelFormat;

    /**
     * Float value representing the Tooltip's text size.
     */
    private float mTextSize;

    private boolean mIsTextColorUpdated;

    private boolean mIsBackgroundColorUpdated;

    private boolean mIsStrokeColorUpdated;

    private DecimalFormat mDecimalFormat;

    /**
     * True from updateTooltip until the tooltip is hidden; onLayoutUpdated reads it.
     */
    boolean mUpdateTooltipPosition;

    /**
     * True only for tap-started shows.
     */
    private boolean mIsTooltipActivate;

    /**
     * Initializes a new instance of the tooltipbehavior class.
     */
    public ChartTooltipBehavior() {
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(Color.TRANSPARENT);

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.TRANSPARENT);

        mDecimalFormat = new DecimalFormat();

        // Stored in pixels from here on; 8 dp at density 2 is 16 px, and getPointerLength divides
        // it back to 8.
        mPointerLength = (int) (mPointerLength * SfChart.DENSITY);

        setTextSize(13);
        setStrokeColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
        // Defaults do not count as user choices, so drawTooltip still derives the background and
        // text colors from the segment.
        mIsTextColorUpdated = false;
        mIsBackgroundColorUpdated = false;
        setStrokeWidth(0.3F);
        setMarginBottom(5.5F);
        setMarginLeft(5.5F);
        setMarginRight(5.5F);
        setMarginTop(5.5F);
        setLabelFormat("#.##");
    }

    /**
     * Gets the length of the pointer drawn for tooltip.
     */
    public int getPointerLength() {
        return (int) (mPointerLength / SfChart.DENSITY);

    }

    /**
     * Sets the length of the pointer drawn for tooltip.
     *
     * @param length the length value.
     */
    public void setPointerLength(int length) {
        if (mPointerLength == length)
            return;

        mPointerLength = (int) (length * SfChart.DENSITY);
    }


    /**
     * get the tooltip text Typeface
     */
    public Typeface getTypeface() {
        return mTextPaint.getTypeface();
    }

    /**
     * Sets the typeface of tooltip text.
     *
     * @param typeface the typeface style.
     */

    public void setTypeface(Typeface typeface) {
        if (mTextPaint.getTypeface() == typeface)
            return;

        mTextPaint.setTypeface(typeface);
    }

    /**
     * Gets the left margin of tooltip text.
     */
    public float getMarginLeft() {
        return mMarginLeft;
    }

    /**
     * Sets the left margin of tooltip text.
     *
     * @param left the float value.
     */
    public void setMarginLeft(float left) {
        if (mMarginLeft == left)
            return;

        mMarginLeft = left;
    }

    /**
     * Gets the top margin of tooltip text.
     *
     * @return the float value.
     */

    public float getMarginTop() {
        return mMarginTop;
    }

    /**
     * Sets the top margin of tooltip text.
     *
     * @param top the float value.
     */

    public void setMarginTop(float top) {
        if (mMarginTop == top)
            return;

        mMarginTop = top;
    }

    /**
     * Gets the bottom margin of tooltip text.
     *
     * @return the float value.
     */

    public float getMarginBottom() {
        return mMarginBottom;
    }

    /**
     * Sets the bottom margin of tooltip text.
     *
     * @param bottom the float value.
     */

    public void setMarginBottom(float bottom) {
        if (mMarginBottom == bottom)
            return;

        mMarginBottom = bottom;
    }

    /**
     * Gets the right margin of tooltip text.
     *
     * @return the float value.
     */

    public float getMarginRight() {
        return mMarginRight;
    }

    /**
     * Sets the right margin of tooltip text.
     *
     * @param right the float value.
     */

    public void setMarginRight(float right) {
        if (mMarginRight == right)
            return;

        mMarginRight = right;
    }

    /**
     * Gets the text size of the tooltip text
     *
     * @return the float vaule
     */
    public float getTextSize() {
        return mTextSize;
    }

    /**
     * Sets the text size of the tooltip text.
     *
     * @param textSize the float value.
     */
    public void setTextSize(float textSize) {
        if (mTextSize == textSize)
            return;

        mTextSize = textSize;
        // The paint gets the density-scaled size while the getter returns the unscaled value: 13
        // at density 2 paints at 26 px.
        mTextPaint.setTextSize(mTextSize * SfChart.DENSITY);
    }

    /**
     * Gets the text color value of the tooltip text.
     *
     * @return the integer value.
     */
    public int getTextColor() {
        return mTextPaint.getColor();
    }

    /**
     * Sets the color for the tooltip text.
     *
     * @param textColor the integer value.
     */
    public void setTextColor(int textColor) {
        // Flagged even when the color is unchanged, so choosing the current color still counts as
        // explicit.
        mIsTextColorUpdated = true;
        if (mTextPaint.getColor() == textColor)
            return;

        mTextPaint.setColor(textColor);
    }

    /**
     * Gets the background color of the tooltip text.
     *
     * @return the integer value.
     */
    public int getBackgroundColor() {
        return mBackgroundPaint.getColor();
    }

    /**
     * Sets the color for background of tooltip text.
     *
     * @param backgroundColor the integer value.
     */

    public void setBackgroundColor(int backgroundColor) {
        // Flagged even when unchanged; this stops drawTooltip from using segment colors.
        mIsBackgroundColorUpdated = true;
        if (mBackgroundPaint.getColor() == backgroundColor)
            return;

        mBackgroundPaint.setColor(backgroundColor);
    }

    /**
     * Gets the stroke color value of the tooltip text.
     *
     * @return the integer value.
     */
    public int getStrokeColor() {
        return mStrokePaint.getColor();
    }

    /**
     * Sets the Stroke color for background of tooltip text.
     *
     * @param strockColor the integer value.
     */

    public void setStrokeColor(int strockColor) {
        if (mStrokePaint.getColor() == strockColor)
            return;

        mIsStrokeColorUpdated = true;
        mStrokePaint.setColor(strockColor);
    }

    /**
     * Gets the stroke width value.
     *
     * @return the float value.
     */

    public float getStrokeWidth() {
        return mStrokePaint.getStrokeWidth();
    }

    /**
     * Sets the stroke width of tooltip text.
     *
     * @param strockWidth the float value.
     */

    public void setStrokeWidth(float strockWidth) {
        if (mStrokePaint.getStrokeWidth() == strockWidth)
            return;

        mStrokePaint.setStrokeWidth(strockWidth);
    }

    /**
     * Gets the label format string of tooltip text.
     *
     * @return the return type is String
     */
    public String getLabelFormat() {
        return mLabelFormat;
    }

    /**
     * Sets the label format for tooltip text.
     *
     * @param strLabelFormat the string value.
     */
    public void setLabelFormat(String strLabelFormat) {
        if (mLabelFormat == strLabelFormat)
            return;

        mLabelFormat = strLabelFormat;
    }

    /**
     * Gets the position of the tooltip pointer.
     *
     * @return the ChartElementPosition with its type.
     */
    public ChartElementPosition getTooltipPosition() {
        return mTooltipPosition;
    }

    /**
     * Sets the position of the tooltip pointer.
     *
     * @param position the ChartElementPosition.
     */

    public void setTooltipPosition(ChartElementPosition position) {
        if (mTooltipPosition == position)
            return;

        // Also resets the actual position, which edge detection may flip per tooltip.
        mTooltipPosition = position;
        mActualPosition = position;
    }

    /**
     * Gets the animation type of tooltip.
     *
     * @return the animation type of tooltip.
     */
    public TooltipAnimation getAnimationType() {
        return mAnimationType;
    }

    /**
     * To set the animation type of tooltip.
     *
     * @param type animation type of tooltip.
     */
    public void setAnimationType(TooltipAnimation type) {
        if (mAnimationType == type)
            return;

        mAnimationType = type;
    }

    /**
     * Gets the x offset position of tooltip.
     *
     * @return the x offset position of tooltip.
     */
    public float getOffsetX() {
        return mOffsetX;
    }

    /**
     * To set the OffsetX position of tooltip.
     *
     * @param offsetX change the x offset position of tooltip.
     */
    public void setOffsetX(float offsetX) {
        mOffsetX = offsetX;
        invalidate();
    }

    /**
     * To get the OffsetY position of tooltip.
     *
     * @return returns OffsetYposition of tooltip
     */
    public float getOffsetY() {
        return mOffsetY;
    }

    /**
     * To set the OffsetY position of tooltip.
     *
     * @param offsetY change the y offset position of tooltip.
     */
    public void setOffsetY(float offsetY) {
        mOffsetY = offsetY;
        invalidate();
    }

    /**
     * Gets the duration, in seconds, after which the tooltip is hidden.
     *
     * @return the return type is double
     */
    public double getDuration() {
        return mDuration;
    }

    /**
     * To set the duration, in seconds, after which the tooltip is hidden.
     *
     * @param duration the double value.
     */
    public void setDuration(double duration) {
        // Takes effect at the next tap; an infinite value disables auto-hide.
        mDuration = duration;
    }

    Paint getTextPaint() {
        return mTextPaint;
    }

    Paint getStrokePaint() {
        return mStrokePaint;
    }

    Paint getBackgroundPaint() {
        return mBackgroundPaint;
    }

    /**
     * True once a background or stroke color has been flagged as set.
     */
    Boolean canDraw() {
        return mIsBackgroundColorUpdated || mIsStrokeColorUpdated;
    }

    @Override
    protected void onLayoutUpdated() {
        // A tooltip placed by updateTooltip survives layout passes until it is hidden.
        if (!mUpdateTooltipPosition)
            hide(false);
    }

    /**
     * Touch-down point, compared with the touch-up point and then used as the hit-test point.
     */
    float mTouchXPos;
    float mTouchYPos;

    @Override
    protected void onTouchDown(float x, float y) {

        mTouchXPos = x;
        mTouchYPos = y;
        super.onTouchDown(x, y);
    }

    @Override
    protected void onTouchMove(float x, float y) {
        // Any drag hides the tooltip. With zoom and pan disabled, the move is left unhandled by
        // the chart.
        hide(false);
        if (!sfChart.isZoomPanEnabled)
            sfChart.handled = false;
    }

    @Override
    protected void onTouchUp(float x, float y) {
        // Below, a tap counts only if the finger moved at most 5 dp on each axis since touch-down;
        // at density 2 that is 10 px.
        super.onTouchUp(x, y);
        // Only a tap (touch that barely moved) shows the tooltip.
        if (Math.abs(mTouchXPos - x) <= (5 * SfChart.DENSITY) && Math.abs(mTouchYPos - y) <= (5 * SfChart.DENSITY)) {
            // Makes generateAllPoints skip series whose tooltip is disabled; hide clears it again.
            mIsTooltipActivate = true;
            show(x, y, true);
            // Cleared once show has used them as the hit-test point.
            mTouchXPos = 0;
            mTouchYPos = 0;
            // An infinite duration of either sign disables auto-hide. Otherwise any pending hide
            // is cancelled and a new one posted: 2 seconds posts 2000 ms.
            if (mTooltipInfo != null && (mDuration != Double.POSITIVE_INFINITY && mDuration != Double.NEGATIVE_INFINITY)) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, (long) (mDuration * 1000));
            }

        }
    }

    @Override
    protected void onDoubleTap(float x, float y) {
        hide(false);
        super.onDoubleTap(x, y);
    }

    /**
     * The created listener runs before the label rect is computed, so measuring sees the view as
     * the listener left it. For all three edge-detection paths, mLabelRect ends up as the same
     * RectF as mTooltipInfo.mLabelRect.
     */
    private void onTooltipGenerated(TooltipView view) {
        sfChart.raiseOnTooltipCreatedListener(view);

        if (mTooltipInfo != null) {
            if (mTooltipInfo.mSeries instanceof FinancialSeriesBase) {
                mLabelRect = edgeDetectionForFinancialSeries(mTooltipInfo);
            } else if (mTooltipInfo.mSeries instanceof RangeColumnSeries) {
                mLabelRect = edgeDetectionForRangeSeries(mTooltipInfo);
            } else {
                mLabelRect = edgeDetection(mTooltipInfo);
            }

            // The tooltip is shifted off the marker only when the marker is shown and drawn
            // outside the series shape.
            if (!isDataMarkerInsideSeries(mTooltipInfo.mSeries)) {
                if (mTooltipInfo.mSeries.getDataMarker().isShowMarker()) {
                    offsetDataMarkerSize();
                }
            }
        }
    }

    Size measureLabel(String label) {

        // Margins are in dp and scaled here; 5.5 at density 2 adds 11 px per side.
        return ChartLabelStyle.measureLabel(label, rect, mTextPaint, mMarginLeft * SfChart.DENSITY, mMarginTop * SfChart.DENSITY, mMarginRight * SfChart.DENSITY, mMarginBottom * SfChart.DENSITY);
    }

    /**
     * This method is used to show the tooltip view in specified x and y coordinates.
     *
     * @param xPos       represents the X axis value.
     * @param yPos       represents the Y axis value.
     * @param canAnimate represents whether the tooltip view should be shown with an animation.
     */
    public void show(float xPos, float yPos, boolean canAnimate) {
        // Edge detection may flip the position, so each show starts again from the requested one.
        mActualPosition = mTooltipPosition;
        if (mTooltipView != null)
            sfChart.mRootLayout.removeView(mTooltipView);

        mTooltipView = null;
        mTouchXPos = xPos;
        mTouchYPos = yPos;
        // Cleared so a touch that hits no point leaves nothing shown and updateTooltip is not
        // reached.
        mTooltipInfo = null;
        generateTooltip(mTouchXPos, mTouchYPos);
        if (mTooltipInfo != null) {
            updateTooltip(canAnimate);
        }
    }

    /**
     * This method is used to hide the tooltip view in chart.
     *
     * @param canAnimate represents whether the tooltip view should be hidden with an animation.
     */
    public void hide(boolean canAnimate) {
        // An animated hide defers removal and state reset to animationEnd's delayed runnable.
        // Otherwise the view is removed at once. The dismiss listener fires only for TooltipView
        // instances, since getView may return another view.
        if (mTooltipView != null) {
            if (canAnimate && mAnimationType != TooltipAnimation.None) {
                animationEnd(mTooltipView);
            } else {
                sfChart.mRootLayout.removeView(mTooltipView);
                if (mTooltipView instanceof TooltipView) {
                    sfChart.raiseOnTooltipDismissListener((TooltipView) mTooltipView);
                }
                mTooltipView = null;
                mTooltipInfo = null;
                mUpdateTooltipPosition = false;
                mIsTooltipActivate = false;
            }
        }
    }

    /**
     * Hook that can replace the generated view. When the result is not a TooltipView,
     * onTooltipGenerated and edge detection are skipped.
     */
    protected View getView(TooltipView view) {
        return view;
    }


    private void generateTooltip(float x, float y) {
        if (sfChart == null)
            return;

        RectF chartRect = sfChart.getSeriesBounds();
        // Touch coordinates include the chart padding while the series bounds do not, hence the
        // subtraction.
        if (chartRect.contains(x - sfChart.getPaddingLeft(), y - sfChart.getPaddingTop())) {
            generateAllPoints();
            if (mTooltipInfo != null) {
                if (mTooltipView == null) {
                    TooltipView view = new TooltipView(sfChart.getContext());
                    view.mTooltipBehavior = this;
                    view.mSeries = mTooltipInfo.mSeries;
                    view.mLabel = mTooltipInfo.mLabel;
                    view.mChartDataPoint = mTooltipInfo.mChartDataPoint;
                    view.mXPosition = mTooltipInfo.mXPosition;
                    view.mYPosition = mTooltipInfo.mYPosition;
                    mTooltipView = getView(view);
                }
                if (mTooltipView instanceof TooltipView)
                    onTooltipGenerated((TooltipView) mTooltipView);
            }
        }
    }

    /**
     * The pattern is reapplied on every call so format changes take effect. "#.##" formats 3.14159
     * as "3.14" and 2.0 as "2". A null format falls back to String.valueOf.
     */
    String getFormattedValue(double value) {
        if (mLabelFormat != null) {
            mDecimalFormat.applyPattern(mLabelFormat);
            return mDecimalFormat.format(value);
        }

        return String.valueOf(value);
    }

    private void generateAllPoints() {
        int seriesCount = this.sfChart.mVisibleSeries.size();

        // Topmost series first; stops at the first series that yields tooltip info.
        for (int seriesIndex = seriesCount - 1; seriesIndex >= 0; seriesIndex--) {
            ChartSeries series = this.sfChart.mVisibleSeries.get(seriesIndex);

            // Returns instead of continuing, so no tooltip is found while the topmost series still
            // animating is reached.
            if (series.mIsAnimationActive)
                return;

            // A tap-started show considers only series with tooltips enabled; a show without a tap
            // considers every visible series.
            if ((mIsTooltipActivate && series.isTooltipEnabled()) || !mIsTooltipActivate)
                if (series.mDataCount > 0) {
                    mTooltipInfo = series.getTooltipInfo(mTouchXPos, mTouchYPos, this);
                    if (mTooltipInfo != null)
                        break;
                }
        }

    }

    /**
     * Without an explicit background color, the touched segment's color is used, falling back to
     * the last segment when the index is past the list. Without an explicit text color, a contrast
     * color is used.
     */
    protected void drawTooltip(Canvas canvas, TooltipView view) {

        RectF labelRect = view.getLabelRect();
        int color = 0;
        RectF seriesBounds = sfChart.getSeriesBounds();
        color = getBackgroundColor();
        if (!mIsBackgroundColorUpdated) {
            if (mTooltipInfo.mSeries.getChartSegments().size() > mTooltipInfo.mDataPointIndex)
                color = mTooltipInfo.mSeries.getChartSegments().get(mTooltipInfo.mDataPointIndex).mColor;
            else
                color = mTooltipInfo.mSeries.getChartSegments().get(mTooltipInfo.mSeries.getChartSegments().size() - 1).mColor;

            getBackgroundPaint().setColor(color);
        }
        if (!mIsTextColorUpdated) {
            getTextPaint().setColor(ChartColorModel.getContrastColor(color));
        }


        // The anchor is clamped into the series bounds before drawing. The pointer tip is
        // converted to view coordinates and shifted by the user offsets, which affect only the
        // drawn pointer, not the label rect.
        mTooltipInfo.mXPosition = mTooltipInfo.mXPosition > seriesBounds.right ? seriesBounds.right : mTooltipInfo.mXPosition;
        mTooltipInfo.mXPosition = mTooltipInfo.mXPosition < seriesBounds.left ? seriesBounds.left : mTooltipInfo.mXPosition;
        mTooltipInfo.mYPosition = mTooltipInfo.mYPosition > seriesBounds.bottom ? seriesBounds.bottom : mTooltipInfo.mYPosition;
        mTooltipInfo.mYPosition = mTooltipInfo.mYPosition < seriesBounds.top ? seriesBounds.top : mTooltipInfo.mYPosition;

        ChartShapeUtils.drawBackground(canvas, labelRect, mTooltipInfo.mXPosition - view.getX() + mOffsetX, mTooltipInfo
                .mYPosition - view.getY() + mOffsetY, getBackgroundPaint(), getStrokePaint(), mActualPosition, mPointerLength, view.getCornerRadius() * SfChart.DENSITY, 4 * SfChart.DENSITY, 4 * SfChart.DENSITY);
        ChartLabelStyle.drawLabel(canvas, view.getLabel(), labelRect.centerX(), labelRect.centerY(), rect, mTextPaint, mMarginLeft * SfChart.DENSITY, mMarginTop * SfChart.DENSITY, mMarginRight * SfChart.DENSITY, mMarginBottom * SfChart.DENSITY);


    }

    /**
     * True when the data marker sits within the series shape, so no offset is needed: inside pie
     * labels, other accumulation series, Center or Bottom column and bar markers, bubble and
     * scatter series.
     */
    private boolean isDataMarkerInsideSeries(ChartSeries series) {
        if (series instanceof AccumulationSeries) {
            if (series instanceof PieSeries) {
                PieSeries pieSeries = (PieSeries) series;
                if (pieSeries.getDataMarkerPosition() == CircularSeriesDataMarkerPosition.Inside)
                    return true;

                return false;
            }
            return true;
        } else if (series instanceof BarSeries || series instanceof ColumnSeries || series instanceof StackingSeriesBase) {
            if (series instanceof ColumnSeries) {
                ColumnSeries columnSeries = (ColumnSeries) series;
                if (columnSeries.getDataMarkerPosition() == DataMarkerPosition.Center || columnSeries.getDataMarkerPosition() == DataMarkerPosition.Bottom)
                    return true;

                return false;
            } else if (series instanceof BarSeries) {
                BarSeries barSeries = (BarSeries) series;
                if (barSeries.getDataMarkerPosition() == DataMarkerPosition.Center || barSeries.getDataMarkerPosition() == DataMarkerPosition.Bottom)
                    return true;

                return false;
            } else if (series instanceof StackingColumnSeries) {
                StackingColumnSeries stackingColumnSeries = (StackingColumnSeries) series;
                if (stackingColumnSeries.getDataMarkerPosition() == DataMarkerPosition.Center || stackingColumnSeries.getDataMarkerPosition() == DataMarkerPosition.Bottom)
                    return true;

                return false;
            } else if (series instanceof StackingBarSeries) {
                StackingBarSeries stackingBarSeries = (StackingBarSeries) series;
                if (stackingBarSeries.getDataMarkerPosition() == DataMarkerPosition.Center || stackingBarSeries.getDataMarkerPosition() == DataMarkerPosition.Bottom)
                    return true;

                return false;
            } else
                return false;

        } else if (series instanceof BubbleSeries || series instanceof ScatterSeries)
            return true;
        else
            return false;
    }

    // Moves the tooltip away from the data marker by half of its size.
    private void offsetDataMarkerSize() {
        float halfMarkerWidth = mTooltipInfo.mSeries.getDataMarker().getMarkerWidth() / 2F;
        float halfMarkerHeight = mTooltipInfo.mSeries.getDataMarker().getMarkerHeight() / 2F;
        if (mActualPosition == ChartElementPosition.Left) {
            mTooltipInfo.mXPosition = mTooltipInfo.mXPosition - halfMarkerWidth;
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left - halfMarkerWidth, mTooltipInfo.mLabelRect.top, mTooltipInfo.mLabelRect.right - halfMarkerWidth, mTooltipInfo.mLabelRect.bottom);
        } else if (mActualPosition == ChartElementPosition.Right) {
            mTooltipInfo.mXPosition = mTooltipInfo.mXPosition + halfMarkerWidth;
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left + halfMarkerWidth, mTooltipInfo.mLabelRect.top, mTooltipInfo.mLabelRect.right + halfMarkerWidth, mTooltipInfo.mLabelRect.bottom);
        } else if (mActualPosition == ChartElementPosition.Top) {
            mTooltipInfo.mYPosition = mTooltipInfo.mYPosition - halfMarkerHeight;
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, mTooltipInfo.mLabelRect.top - halfMarkerHeight, mTooltipInfo.mLabelRect.right, mTooltipInfo.mLabelRect.bottom - halfMarkerHeight);
        } else {
            mTooltipInfo.mYPosition = mTooltipInfo.mYPosition + halfMarkerHeight;
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, mTooltipInfo.mLabelRect.top + halfMarkerHeight, mTooltipInfo.mLabelRect.right, mTooltipInfo.mLabelRect.bottom + halfMarkerHeight);
        }
    }

    /**
     * Sets mUpdateTooltipPosition so layout passes no longer hide the tooltip. The view grows by
     * the pointer length along the pointer's axis. For example, an 80×30 label with a 16 px
     * pointer at Top becomes an 80×46 view.
     */
    private void updateTooltip(boolean animate) {
        mUpdateTooltipPosition = true;
        int width = (int) mLabelRect.width();
        int height = (int) mLabelRect.height();

        width += (mActualPosition == ChartElementPosition.Left || mActualPosition == ChartElementPosition.Right) ? mPointerLength : 0;
        height += (mActualPosition == ChartElementPosition.Top || mActualPosition == ChartElementPosition.Bottom) ? mPointerLength : 0;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The view's top-left corner is placed at the label rect's top-left within the root
        // layout.
        layoutParams.leftMargin = (int) mTooltipInfo.mLabelRect.left;
        layoutParams.topMargin = (int) mTooltipInfo.mLabelRect.top;
        mTooltipView.setLayoutParams(layoutParams);
        // Added only once; bringToFront keeps it above the chart content on every show.
        if (sfChart.mRootLayout.indexOfChild(mTooltipView) == -1)
            sfChart.mRootLayout.addView(mTooltipView);
        mTooltipView.bringToFront();
        mTooltipView.invalidate();

        if (animate)
            animationStart(mTooltipView);
    }


    // Sizes the tooltip from its custom child view instead of the label text.
    private void measureView(TooltipInfo tooltipInfo) {
        TooltipView view = (TooltipView) mTooltipView;
        if (view != null && view.getChildCount() > 0) {
            View childView = view.getChildAt(0);
            childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Size size = new Size((childView.getMeasuredWidth()) + (mMarginLeft + mMarginRight) * SfChart.DENSITY, (childView.getMeasuredHeight()) + (mMarginTop + mMarginBottom) * SfChart.DENSITY);
            childView.setX(mMarginLeft * SfChart.DENSITY);
            childView.setY(mMarginTop * SfChart.DENSITY);
            tooltipInfo.mSeries.generateTooltipRect(this, size);

        }
    }

    private RectF edgeDetection(TooltipInfo tooltipInfo) {
        RectF seriesRect = sfChart.getSeriesBounds();
        TooltipView view = (TooltipView) mTooltipView;
        // An empty label means the tooltip shows a custom child view instead of text.
        if (view != null && view.getLabel().equals("")) {
            measureView(tooltipInfo);
        } else {
            Size labelSize = measureLabel(view.getLabel());
            tooltipInfo.mSeries.generateTooltipRect(this, labelSize);
        }
        if (!seriesRect.contains(tooltipInfo.mLabelRect)) {
            if (tooltipInfo.mSeries instanceof PieSeries) {
                edgeDetectionforCircularSeries(seriesRect);
            } else {
                edgeDetectionforSeries(seriesRect);
            }
        }

        return tooltipInfo.mLabelRect;
    }

    // Flips the tooltip to the opposite side when it leaves the series bounds.
    void edgeDetectionforSeries(RectF seriesRect) {
        float dataPointHeight = 0;
        float dataPointWidth = 0;

        if (mTooltipInfo.mSeries instanceof BubbleSeries) {
            BubbleSeries bubbleSeries = (BubbleSeries) mTooltipInfo.mSeries;
            BubbleSegment bubbleSegment = (BubbleSegment) bubbleSeries.getChartSegments().get(mTooltipInfo.mDataPointIndex);
            dataPointHeight = bubbleSegment.getRadius();
            // The chained assignment doubles the radius into both values, so a radius of 6 gives
            // 12 for the height and 12 for the width.
            dataPointWidth = dataPointHeight *= 2;
        } else if (mTooltipInfo.mSeries instanceof ScatterSeries) {
            ScatterSeries scatterSeries = (ScatterSeries) mTooltipInfo.mSeries;
            dataPointHeight = scatterSeries.getScatterHeight();
            dataPointWidth = scatterSeries.getScatterWidth();
        }

        if (mTooltipInfo.mLabelRect.top < seriesRect.top) {
            mActualPosition = mActualPosition == ChartElementPosition.Top ?
                    ChartElementPosition.Bottom : mActualPosition;

            float yPosition;
            if (mActualPosition == ChartElementPosition.Bottom) {
                yPosition = Math.max(seriesRect.top, mTooltipInfo.mYPosition);
            } else {
                yPosition = Math.min(seriesRect.top, mTooltipInfo.mYPosition);
            }
            // Example: anchor y 40, series top 20, pointer 16 px, label height 30, no marker size.
            // The label then spans y 56 to 86 below the point.
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, yPosition + mPointerLength + dataPointHeight, mTooltipInfo.mLabelRect.right,
                    yPosition + mPointerLength + mTooltipInfo.mLabelRect.height() + dataPointHeight);
            mTooltipInfo.mYPosition += dataPointHeight;

        } else if (mTooltipInfo.mLabelRect.bottom > seriesRect.bottom) {
            mActualPosition = mActualPosition == ChartElementPosition.Bottom ?
                    ChartElementPosition.Top : mActualPosition;
            float yPosition;

            if (mActualPosition == ChartElementPosition.Top) {
                yPosition = Math.min(seriesRect.bottom, mTooltipInfo.mYPosition);
            } else {
                yPosition = Math.max(seriesRect.bottom, mTooltipInfo.mYPosition);
            }
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, yPosition - mPointerLength - mTooltipInfo.mLabelRect.height() - dataPointHeight,
                    mTooltipInfo.mLabelRect.right, yPosition - mPointerLength - dataPointHeight);
            mTooltipInfo.mYPosition -= dataPointHeight;

        }

        if (mTooltipInfo.mLabelRect.right > seriesRect.right) {
            mActualPosition = mActualPosition == ChartElementPosition.Right ? ChartElementPosition.Left : mActualPosition;
            float xPosition = 0;
            if (mActualPosition == ChartElementPosition.Left) {
                xPosition = Math.min(seriesRect.right, mTooltipInfo.mXPosition);
            } else {
                xPosition = Math.max(seriesRect.right, mTooltipInfo.mXPosition);
            }
            mTooltipInfo.mLabelRect.set(xPosition - mPointerLength - mTooltipInfo.mLabelRect.width() - dataPointWidth, mTooltipInfo.mLabelRect.top, xPosition - mPointerLength - dataPointWidth,
                    mTooltipInfo.mLabelRect.bottom);
            mTooltipInfo.mXPosition -= dataPointWidth;

        } else if (mTooltipInfo.mLabelRect.left < seriesRect.left) {
            mActualPosition = mActualPosition == ChartElementPosition.Left ?
                    ChartElementPosition.Right : mActualPosition;
            float xPosition = 0;
            if (mActualPosition == ChartElementPosition.Right) {
                xPosition = Math.max(seriesRect.left, mTooltipInfo.mXPosition);
            } else {
                xPosition = Math.min(seriesRect.left, mTooltipInfo.mXPosition);
            }
            mTooltipInfo.mLabelRect.set(xPosition + mPointerLength + dataPointWidth, mTooltipInfo.mLabelRect.top,
                    xPosition + mPointerLength + mTooltipInfo.mLabelRect.width() + dataPointWidth, mTooltipInfo.mLabelRect.bottom);
            mTooltipInfo.mXPosition += dataPointWidth;

        }

    }

    // Re-anchors the tooltip on the pie arc and places it above that point.
    void edgeDetectionforCircularSeries(RectF seriesRect) {
        PieSegment segment = (PieSegment) mTooltipInfo.mSeries.getChartSegments().get(mTooltipInfo.mDataPointIndex);
        float angle = segment.getStartAngle();

        // Angles in (45, 225] or (260, 290] use start + end angle, others the start angle alone.
        // For example, start 90 and end 180 give 270, which is 3π/2 radians: cos 0 and sin -1, the
        // top of the circle.
        angle = angle > 45 && angle <= 225 || angle > 260 && angle <= 290 ? angle + segment.getEndAngle() : angle;

        angle = angle % 360;
        angle = (float) Math.PI * angle / 180;

        PieSeries pieSeries = (PieSeries) mTooltipInfo.mSeries;
        // Pie centre and radius are relative to the series area, so the series bounds' left and
        // top are added to reach view coordinates.
        mTooltipInfo.mXPosition = pieSeries.center.x + (float) Math.cos(angle) * pieSeries.radius + seriesRect.left;
        mTooltipInfo.mYPosition = pieSeries.center.y + (float) Math.sin(angle) * pieSeries.radius + seriesRect.top;


        if (mTooltipInfo.mLabelRect.top < seriesRect.top) {
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mXPosition - mTooltipInfo.mLabelRect.width() / 2,
                    mTooltipInfo.mYPosition - mTooltipInfo.mLabelRect.height() - mPointerLength,
                    mTooltipInfo.mXPosition + mTooltipInfo.mLabelRect.width() / 2,
                    mTooltipInfo.mYPosition - mPointerLength);

            mActualPosition = ChartElementPosition.Top;
        }
        if (mTooltipInfo.mLabelRect.bottom > seriesRect.bottom) {
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mXPosition - mTooltipInfo.mLabelRect.width() / 2,
                    mTooltipInfo.mYPosition - mTooltipInfo.mLabelRect.height() - mPointerLength,
                    mTooltipInfo.mXPosition + mTooltipInfo.mLabelRect.width() / 2,
                    mTooltipInfo.mYPosition - mPointerLength);

            mActualPosition = ChartElementPosition.Top;

        }
        if (mTooltipInfo.mLabelRect.right > seriesRect.right) {
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mXPosition - mTooltipInfo.mLabelRect.width() / 2,
                    mTooltipInfo.mYPosition - mTooltipInfo.mLabelRect.height() - mPointerLength,
                    mTooltipInfo.mXPosition + mTooltipInfo.mLabelRect.width() / 2,
                    mTooltipInfo.mYPosition - mPointerLength);
            mActualPosition = ChartElementPosition.Top;
        }
        if (mTooltipInfo.mLabelRect.left < seriesRect.left) {
            mTooltipInfo.mLabelRect.set(mTooltipInfo.mXPosition - mTooltipInfo.mLabelRect.width() / 2,
                    mTooltipInfo.mYPosition - mTooltipInfo.mLabelRect.height() - mPointerLength,
                    mTooltipInfo.mXPosition + mTooltipInfo.mLabelRect.width() / 2,
                    mTooltipInfo.mYPosition - mPointerLength);
            mActualPosition = ChartElementPosition.Top;
        }
    }

    /**
     * Label goes above the anchor (Top), or to its right (Right) when transposed, with the label's
     * top at the anchor y. The segment span then decides the final side: high to low for candles,
     * high to close for other financial series.
     */
    private RectF edgeDetectionForFinancialSeries(TooltipInfo tooltipInfo) {
        RectF seriesRect = sfChart.getSeriesBounds();
        mActualPosition = ChartElementPosition.Top;
        TooltipView view = (TooltipView) mTooltipView;
        Size labelSize = measureLabel(view.getLabel());
        if (tooltipInfo.mSeries.isActualTransposed()) {
            mActualPosition = ChartElementPosition.Right;
            if (view != null && view.getLabel().equals("")) {
                measureView(tooltipInfo);
            } else {
                tooltipInfo.mLabelRect.set(tooltipInfo.mXPosition + mPointerLength, tooltipInfo.mYPosition,
                        tooltipInfo.mXPosition + labelSize.mWidth + mPointerLength, tooltipInfo.mYPosition + labelSize.mHeight);

            }

        } else {
            if (view != null && view.getLabel().equals("")) {
                measureView(tooltipInfo);
            } else {
                tooltipInfo.mLabelRect.set(tooltipInfo.mXPosition - labelSize.mWidth / 2, tooltipInfo
                        .mYPosition - labelSize.mHeight - mPointerLength, tooltipInfo.mXPosition + labelSize.mWidth / 2,
                        tooltipInfo.mYPosition - mPointerLength);

            }
        }

        // Segment coordinates are relative to the series area, hence the added seriesRect.left and
        // top.
        HiLoOpenCloseSegment segment = (HiLoOpenCloseSegment) tooltipInfo.mSeries.getChartSegments().get(tooltipInfo.mDataPointIndex);

        if (tooltipInfo.mSeries instanceof CandleSeries) {
            if (tooltipInfo.mSeries.isActualTransposed()) {
                calculateRangeSeriesEdge(new RectF(segment.centerLow + seriesRect.left, tooltipInfo.mYPosition, segment.centerHigh + seriesRect.left, tooltipInfo.mYPosition));

            } else {
                calculateRangeSeriesEdge(new RectF(segment.centerPointX + seriesRect.left, segment.highPointY + seriesRect.top,
                        segment.centerPointX + seriesRect.left, segment.lowPointY + seriesRect.top));
            }
        } else {
            if (tooltipInfo.mSeries.isActualTransposed()) {
                calculateRangeSeriesEdge(new RectF(segment.centerLow + seriesRect.left, tooltipInfo.mYPosition, segment.centerHigh + seriesRect.left, tooltipInfo.mYPosition));

            } else {
                calculateRangeSeriesEdge(new RectF(segment.centerPointX + seriesRect.left, segment.highPointY + seriesRect.top,
                        segment.centerPointX + seriesRect.left, segment.closePointY + seriesRect.top));
            }

        }

        return tooltipInfo.mLabelRect;

    }

    /**
     * Same placement as for financial series, except a transposed label is centred vertically on
     * the anchor. The whole column segment is the span kept clear.
     */
    private RectF edgeDetectionForRangeSeries(TooltipInfo tooltipInfo) {
        RectF seriesRect = sfChart.getSeriesBounds();
        mActualPosition = ChartElementPosition.Top;
        TooltipView view = (TooltipView) mTooltipView;
        Size labelSize = measureLabel(view.getLabel());
        if (tooltipInfo.mSeries.isActualTransposed()) {
            mActualPosition = ChartElementPosition.Right;
            if (view != null && view.getLabel().equals("")) {
                measureView(tooltipInfo);
            } else {
                tooltipInfo.mLabelRect.set(tooltipInfo.mXPosition + mPointerLength, tooltipInfo.mYPosition - labelSize.mHeight / 2,
                        tooltipInfo.mXPosition + labelSize.mWidth + mPointerLength, tooltipInfo.mYPosition + labelSize.mHeight / 2);

            }

        } else {
            if (view != null && view.getLabel().equals("")) {
                measureView(tooltipInfo);
            } else {
                tooltipInfo.mLabelRect.set(tooltipInfo.mXPosition - labelSize.mWidth / 2, tooltipInfo
                        .mYPosition - labelSize.mHeight - mPointerLength, tooltipInfo.mXPosition + labelSize.mWidth / 2,
                        tooltipInfo.mYPosition - mPointerLength);

            }
        }

        RangeSeriesBase rangeSeries = (RangeSeriesBase) tooltipInfo.mSeries;
        ColumnSegment segment = (ColumnSegment) rangeSeries.getChartSegments().get(mTooltipInfo.mDataPointIndex);

        calculateRangeSeriesEdge(new RectF(segment.mLeft + seriesRect.left, segment.mTop + seriesRect.top, segment.mRight + seriesRect.left,
                segment.mBottom + seriesRect.top));

        return mTooltipInfo.mLabelRect;
    }

    // Keeps the tooltip of a range or financial segment beside the segment and inside the series bounds.
    private void calculateRangeSeriesEdge(RectF rect) {
        RectF seriesRect = sfChart.getSeriesBounds();

        // HiLoOpenCloseSeries labels get an extra gap of 10 from the segment; other series use
        // none.
        int offset = mTooltipInfo.mSeries instanceof HiLoOpenCloseSeries ? 10 : 0;
        if (mTooltipInfo.mSeries.isActualTransposed()) {
            if (mTooltipInfo.mLabelRect.right > seriesRect.right) {
                mActualPosition = ChartElementPosition.Bottom;
                mTooltipInfo.mLabelRect.set(rect.centerX() - mTooltipInfo.mLabelRect.width() / 2, rect.bottom + mPointerLength, rect.centerX() + mTooltipInfo.mLabelRect
                        .width() / 2, rect.bottom + mPointerLength + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.left < seriesRect.left) {
                mActualPosition = ChartElementPosition.Bottom;
                mTooltipInfo.mLabelRect.set(rect.centerX() - mTooltipInfo.mLabelRect.width() / 2, rect.bottom + mPointerLength, rect.centerX() + mTooltipInfo.mLabelRect
                        .width() / 2, rect.bottom + mPointerLength + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.top < seriesRect.top) {
                mActualPosition = ChartElementPosition.Bottom;
                mTooltipInfo.mLabelRect.set(rect.centerX() - mTooltipInfo.mLabelRect.width() / 2, rect.bottom + mPointerLength, rect.centerX() + mTooltipInfo.mLabelRect
                        .width() / 2, rect.bottom + mPointerLength + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.bottom > seriesRect.bottom) {
                mActualPosition = ChartElementPosition.Top;
                mTooltipInfo.mLabelRect.set(rect.centerX() - mTooltipInfo.mLabelRect.width() / 2, rect.top - mPointerLength - mTooltipInfo.mLabelRect
                        .height(), rect.centerX() + mTooltipInfo.mLabelRect.width() / 2, rect.top - mPointerLength);
            }
        } else {
            if (mTooltipInfo.mLabelRect.top < seriesRect.top) {
                mActualPosition = ChartElementPosition.Right;
                mTooltipInfo.mLabelRect.set(seriesRect.right + mPointerLength + offset, seriesRect.top, seriesRect.right + mTooltipInfo.mLabelRect.width() + mPointerLength + offset,
                        seriesRect.top + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.bottom > seriesRect.bottom) {
                mActualPosition = ChartElementPosition.Right;
                mTooltipInfo.mLabelRect.set(seriesRect.right + mPointerLength + offset, seriesRect.bottom, seriesRect.right + mTooltipInfo.mLabelRect.width() + mPointerLength + offset,
                        seriesRect.bottom + mTooltipInfo.mLabelRect.height());
            }
            if (mTooltipInfo.mLabelRect.right > seriesRect.right) {
                mTooltipInfo.mLabelRect.set(seriesRect.right - mTooltipInfo.mLabelRect.width() - mPointerLength, mTooltipInfo.mLabelRect.top, seriesRect.right - mPointerLength,
                        mTooltipInfo.mLabelRect.bottom);
            }
            if (mTooltipInfo.mLabelRect.left < seriesRect.left) {
                mTooltipInfo.mLabelRect.set(seriesRect.left + mPointerLength, mTooltipInfo.mLabelRect.top, seriesRect.left + mTooltipInfo.mLabelRect.width() + mPointerLength,
                        mTooltipInfo.mLabelRect.bottom);
            }
        }

        // When the segment lies at least partly inside the bounds, the label is placed beside it
        // again on the side already chosen.
        if (seriesRect.contains(rect) || RectF.intersects(seriesRect, rect)) {
            if (mTooltipInfo.mSeries.isActualTransposed()) {
                if (mActualPosition == ChartElementPosition.Top) {
                    mTooltipInfo.mLabelRect.set(rect.centerX() - mTooltipInfo.mLabelRect.width() / 2,
                            rect.top - mPointerLength - mTooltipInfo.mLabelRect.height(), rect.centerX() + mTooltipInfo.mLabelRect.width() / 2, rect.top - mPointerLength);

                } else if (mActualPosition == ChartElementPosition.Bottom) {
                    mTooltipInfo.mLabelRect.set(rect.centerX() - mTooltipInfo.mLabelRect.width() / 2,
                            rect.bottom + mPointerLength, rect.centerX() + mTooltipInfo.mLabelRect.width() / 2, rect.bottom + mPointerLength + mTooltipInfo.mLabelRect.height());

                }
            } else {
                if (mActualPosition == ChartElementPosition.Right) {
                    mTooltipInfo.mLabelRect.set(rect.right + mPointerLength + offset,
                            mTooltipInfo.mLabelRect.top, rect.right + mPointerLength + mTooltipInfo.mLabelRect.width() + offset, mTooltipInfo.mLabelRect.bottom);

                } else if (mActualPosition == ChartElementPosition.Left) {
                    mTooltipInfo.mLabelRect.set(rect.left - mPointerLength - mTooltipInfo.mLabelRect.width() - offset,
                            mTooltipInfo.mLabelRect.top, rect.left - mPointerLength - offset, mTooltipInfo.mLabelRect.bottom);

                }
            }
        }

        // Last pass for the non-transposed case: keep the label vertically inside the bounds, then
        // flip it to the opposite side of the segment if it still crosses a side edge.
        if (!mTooltipInfo.mSeries.isActualTransposed()) {
            if (mTooltipInfo.mLabelRect.top < seriesRect.top) {
                mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, seriesRect.top, mTooltipInfo.mLabelRect.right,
                        seriesRect.top + mTooltipInfo.mLabelRect.height());

            }
            if (mTooltipInfo.mLabelRect.bottom > seriesRect.bottom) {
                mTooltipInfo.mLabelRect.set(mTooltipInfo.mLabelRect.left, seriesRect.bottom - mTooltipInfo.mLabelRect
                        .height(), mTooltipInfo.mLabelRect.right, seriesRect.bottom);


            }
            if (mTooltipInfo.mLabelRect.right > seriesRect.right) {
                mActualPosition = ChartElementPosition.Left;
                mTooltipInfo.mLabelRect.set(rect.left - mTooltipInfo.mLabelRect.width() - mPointerLength - offset, mTooltipInfo.mLabelRect.top, rect.left - mPointerLength - offset,
                        mTooltipInfo.mLabelRect.bottom);
            }
            if (mTooltipInfo.mLabelRect.left < seriesRect.left) {
                mActualPosition = ChartElementPosition.Right;
                mTooltipInfo.mLabelRect.set(rect.right + mPointerLength + offset, mTooltipInfo.mLabelRect.top, rect.right + mTooltipInfo
                        .mLabelRect.width() + mPointerLength + offset, mTooltipInfo.mLabelRect.bottom);
            }
        }
        // The pointer tip moves to the segment edge on the chosen side, below the segment's top by
        // twice the offset. With offset 10, a Right tooltip points at rect.right + 10, rect.top +
        // 20.
        if (mActualPosition == ChartElementPosition.Right) {
            mTooltipInfo.mXPosition = rect.right + offset;
            mTooltipInfo.mYPosition = rect.top + (offset * 2);
        } else if (mActualPosition == ChartElementPosition.Left) {
            mTooltipInfo.mXPosition = rect.left - offset;
            mTooltipInfo.mYPosition = rect.top + (offset * 2);
        }
    }

    /**
     * Skipped while the view already runs an animation, so it is not restarted.
     * TooltipAnimation.None starts nothing.
     */
    private void animationStart(final View view) {
        if (view.getAnimation() == null) {
            if (getAnimationType() == TooltipAnimation.Fade) {
                view.startAnimation(AnimationUtils.loadAnimation(sfChart.getContext(), R.anim.fadein));

            } else if (getAnimationType() == TooltipAnimation.Pop) {
                view.startAnimation(AnimationUtils.loadAnimation(sfChart.getContext(), R.anim.scale_in));
            }
        }
    }

    private void animationEnd(final View view) {
        if (getAnimationType() == TooltipAnimation.Fade) {
            view.startAnimation(AnimationUtils.loadAnimation(sfChart.getContext(), R.anim.fadeout));

        } else if (getAnimationType() == TooltipAnimation.Pop) {
            view.startAnimation(AnimationUtils.loadAnimation(sfChart.getContext(), R.anim.scale_out));
        }

        // Remove the view only after the closing animation has finished.
        if (view.getAnimation() != null) {
            mAnimationHandler.postDelayed(new Runnable() {
                public void run() {
                    sfChart.mRootLayout.removeView(mTooltipView);
                    if (mTooltipView instanceof TooltipView) {
                        sfChart.raiseOnTooltipDismissListener((TooltipView) mTooltipView);
                    }
                    mTooltipView = null;
                    mTooltipInfo = null;
                    mUpdateTooltipPosition = false;
                    mIsTooltipActivate = false;
                }
            }, view.getAnimation().getDuration());
        }

    }


}
