/*
 * Models one high-low-open-close bar. setData fills the data-space values from a ten-element
 * array, picks the bar's color and widens the owning series' axis ranges. onLayout puts the high
 * and low in order and turns the values into screen coordinates, which onDraw and hitTest then
 * use. chartSeries must be assigned before setData, because coloring and range updates read and
 * write its fields, and onLayout must run before onDraw or hitTest so the point fields hold
 * current positions. Drawing is a high-low line plus an open tick and a close tick, laid out per
 * transposition and axis inversion, and shifted in from an offset while animating.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A segment which represents the HiLoOpenClose series type.
 */
public class HiLoOpenCloseSegment extends ChartSegment {

    /**
     * Data-space x where the open tick is placed; centerX carries the high-low line and endX the
     * close tick.
     */
    double startX;

    double centerX;

    double endX;

    double high;

    double low;

    double open;

    double close;

    /**
     * Close of the preceding data point, or 0 for the first point; compared against close to color
     * the bar.
     */
    double previousClose;

    /**
     * Position of the point in the series data, stored as a double; 0 marks the first point.
     */
    double index;

    /**
     * Screen x of the low end of the high-low line, from transformToVisibleX at (centerX, low);
     * centerHigh uses high instead.
     */
    float centerLow;

    float centerHigh;

    /**
     * This and the following point fields are written by onLayout and read by onDraw, hitTest and
     * the public getters.
     */
    float openPointX;

    float closePointX;

    float highPointY;

    float lowPointY;

    float openPointY;

    float closePointY;

    float centerPointX;

    /**
     * Owning series; supplies colors, selection state, axis ranges and coordinate transforms, and
     * must be set before setData.
     */
    FinancialSeriesBase chartSeries;

    /**
     * The DataMarker for which this segment is the marker for.
     */
    ChartDataMarker chartDataMarker;

    /**
     * Gets the centerPointX for a segment.
     */
    public float getCenterPointX() {
        return centerPointX;
    }

    /**
     * Gets the closePointX for a segment.
     */
    public float getClosePointX() {
        return closePointX;
    }

    /**
     * Gets the highPointY for a segment.
     */
    public float getHighPointY() {
        return highPointY;
    }

    /**
     * Gets the lowPointY for a segment.
     */
    public float getLowPointY() {
        return lowPointY;
    }

    /**
     * Gets the openPointY for a segment.
     */
    public float getOpenPointY() {
        return openPointY;
    }

    /**
     * Gets the closePointY for a segment.
     */
    public float getClosePointY() {
        return closePointY;
    }

    /**
     * Gets the openPointX for a segment.
     */
    public float getOpenPointX() {
        return openPointX;
    }

    /**
     * Updates the segment with the given values.
     */
    public void setData(double [] values) {
        // Expected order is startX, centerX, endX, high, low, open, close, previousClose, x
        // position, index; an array shorter than ten throws ArrayIndexOutOfBoundsException.
        startX = values[0];
        centerX = values[1];
        endX = values[2];
        high = values[3];
        low = values[4];
        open = values[5];
        close = values[6];
        previousClose = values[7];
        // The x position is used only to widen the x-axis range and is not stored on the segment.
        double pos = values[8];
        index = values[9];
        // Color is chosen only after every field is set, because it reads open, close,
        // previousClose and index.
        updateBullFillBearFill();
        updateMinMax(pos);
    }

    /**
     * Updates the bullish and bearish fill color instances.
     */
    final void updateBullFillBearFill() {

        // A selected point takes precedence: only the stroke takes the selected color and the fill
        // is left unchanged. The check maps the selected data index to a segment index and
        // compares it with this segment's place in the series' segment list.
        if (this.chartSeries.mSelectedDataPointIndex != -1 &&
                this.chartSeries.getSegmentIndex(this.chartSeries.mSelectedDataPointIndex)
                        == this.chartSeries.mChartSegments.indexOf(this)) {
            this.mStrokeColor = this.chartSeries.mSelectedDataPointColor;
            return;
        }

        // A series color other than Integer.MAX_VALUE turns off bull/bear coloring; non-candle
        // series take it as stroke, while candle series return with neither color changed here.
        if (chartSeries.mColor != Integer.MAX_VALUE) {
            if (!(chartSeries instanceof CandleSeries))
                this.mStrokeColor = chartSeries.mColor;
            return;
        }

        // For every point but the first, a non-candle series or a candle series without solid
        // candles compares close with the previous close; otherwise close is compared with open.
        // Example: index 3, close 10, previousClose 12 gives the bear color; equal values count as
        // bull.
        if (index != 0 && ((this.chartSeries instanceof CandleSeries
                && !((CandleSeries) this.chartSeries).mSolidCandlesEnabled)
                || !(this.chartSeries instanceof CandleSeries))) {
            if (close >= previousClose) {
                setColor(this.chartSeries.bullFillColor);
                this.mStrokeColor = this.chartSeries.bullFillColor;
            } else {
                setColor(this.chartSeries.bearFillColor);
                this.mStrokeColor = this.chartSeries.bearFillColor;
            }
        } else {
            if (close >= open) {
                setColor(this.chartSeries.bullFillColor);
                this.mStrokeColor = this.chartSeries.bullFillColor;
            } else {
                setColor(this.chartSeries.bearFillColor);
                this.mStrokeColor = this.chartSeries.bearFillColor;
            }
        }
    }

    /**
     * Updates the minimum and maximum axis range.
     */
    final void updateMinMax(double pos) {
        // Only ever widens the series ranges: pos extends the x range, and each of high, low, open
        // and close extends the y range. Example: a y range of 5..20 with high 24 and low 3
        // becomes 3..24.
        if (pos < chartSeries.xAxisMin) {
            chartSeries.xAxisMin = pos;
        }

        if (pos > chartSeries.xAxisMax) {
            chartSeries.xAxisMax = pos;
        }

        if (high > chartSeries.yAxisMax) {
            chartSeries.yAxisMax = high;
        }

        if (high < chartSeries.yAxisMin) {
            chartSeries.yAxisMin = high;
        }

        if (low > chartSeries.yAxisMax) {
            chartSeries.yAxisMax = low;
        }

        if (low < chartSeries.yAxisMin) {
            chartSeries.yAxisMin = low;
        }

        if (open < chartSeries.yAxisMin) {
            chartSeries.yAxisMin = open;
        }

        if (open > chartSeries.yAxisMax) {
            chartSeries.yAxisMax = open;
        }

        if (close < chartSeries.yAxisMin) {
            chartSeries.yAxisMin = close;
        }

        if (close > chartSeries.yAxisMax) {
            chartSeries.yAxisMax = close;
        }

    }

    /**
     * Called when layouting area such as axis changes.
     */
    public void onLayout() {

        // Special code to handle when low is higher than high error.
        double tempHighValues;
        double tempLowValues;
        // Reorders the values so high ends up the largest and low the smallest of the four,
        // overwriting the fields. Example: high 5, low 10, open 7, close 12 swaps to high 10, low
        // 5, then close raises high to 12 and low stays 5.
        tempHighValues = high;
        if (high < low) {
            high = low;
            low = tempHighValues;
        }
        if (high < close) {
            high = close;
        }
        if (high < open) {
            high = open;
        }
        tempLowValues = close;
        if (low > high) {
            high = low;
            low = tempLowValues;
        }
        if (low > open) {
            low = open;
        }
        if (low > close) {
            low = close;
        }

        //Transform all the high, low, close and open values to visible points.
        centerLow = this.chartSeries.transformToVisibleX(centerX, low);
        // centerPointX, returned by getCenterPointX, holds the same value as the low end's x.
        centerPointX = centerLow;
        centerHigh = this.chartSeries.transformToVisibleX(centerX, high);
        // Each value is mapped with its own x, startX for open and endX for close, so the ticks
        // sit on either side of the center line.
        openPointX = this.chartSeries.transformToVisibleX(startX, open);
        closePointX = this.chartSeries.transformToVisibleX(endX, close);
        highPointY = this.chartSeries.transformToVisibleY(centerX, high);
        lowPointY = this.chartSeries.transformToVisibleY(centerX, low);
        openPointY = this.chartSeries.transformToVisibleY(startX, open);
        closePointY = this.chartSeries.transformToVisibleY(endX, close);
        openPointY = this.chartSeries.transformToVisibleY(startX, open);
        closePointY = this.chartSeries.transformToVisibleY(endX, close);
        // Caches the series' data marker on the segment.
        chartDataMarker = this.chartSeries.dataMarker;
        if (chartDataMarker != null) { }
    }

    @Override
    protected Paint getStrokePaint() {
        // Starts from the base stroke paint and replaces its color with the segment fill color
        // mColor.
        Paint paint = super.getStrokePaint();
        paint.setColor(mColor);

        // Alpha from getAlpha is applied unless the color is transparent or the segment is
        // selected, and only when the paint is fully opaque or mAlpha differs from 1. Example:
        // getAlpha 0.5 gives (int)127.5 = 127.
        if (mColor != Color.TRANSPARENT && (paint.getAlpha() == 255 || mAlpha != 1 ) && !isSelected)
            paint.setAlpha((int)(255 * getAlpha()));
        return paint;
    }

    /**
     * Draw the segment.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // Do not draw if any of the value is NaN or the stroke width is zero.
        if (!Double.isNaN(this.open) && !Double.isNaN(this.high) && !Double.isNaN(this.low) &&
                !Double.isNaN(this.close) && (mStrokeWidth > 0)) {
            Paint strokePaint = getStrokePaint();
            // While animating, each line starts displaced by animationHeight and moves back as
            // mAnimationValue rises, since x + h - v*h equals x + h(1 - v); at v = 1 the lines
            // match the static layout.
            if (chartSeries.canAnimate()) {

                if (chartSeries.isActualTransposed()) {
                    // Transposed bars use half the open-to-close x distance, and the high-low line
                    // moves in along x.
                    float animationHeight = Math.abs(closePointX - openPointX) / 2;
                    canvas.drawLine(centerHigh - animationHeight + mAnimationValue * animationHeight, highPointY, centerLow + animationHeight - mAnimationValue * animationHeight, lowPointY, strokePaint);
                    // The tick offset flips sign when open is above close, and flips again for an
                    // inversed x axis.
                    if (open > close)
                        animationHeight *= -1;
                    if (chartSeries.getActualXAxis().isInversed()) {
                        animationHeight *= -1;
                        canvas.drawLine(closePointX + animationHeight - mAnimationValue * animationHeight, openPointY, closePointX + animationHeight - mAnimationValue * animationHeight, highPointY, strokePaint);
                        canvas.drawLine(openPointX - animationHeight + mAnimationValue * animationHeight, highPointY, openPointX - animationHeight + mAnimationValue * animationHeight, closePointY, strokePaint);
                    }
                    else {
                        canvas.drawLine(openPointX + animationHeight - mAnimationValue * animationHeight, openPointY, openPointX + animationHeight - mAnimationValue * animationHeight, highPointY, strokePaint);
                        canvas.drawLine(closePointX - animationHeight + mAnimationValue * animationHeight, highPointY, closePointX - animationHeight + mAnimationValue * animationHeight, closePointY, strokePaint);
                    }
                }

                else {
                    // Example: openPointY 100 and closePointY 60 give animationHeight 20, so at
                    // mAnimationValue 0 the line ends start at highPointY + 20 and lowPointY - 20,
                    // and at 1 they reach highPointY and lowPointY.
                    float animationHeight = (Math.abs(closePointY - openPointY)) / 2;
                    canvas.drawLine(centerHigh, highPointY + animationHeight - mAnimationValue * animationHeight, centerLow, lowPointY - animationHeight + mAnimationValue * animationHeight, strokePaint);
                    if (open > close)
                        animationHeight *= -1;
                    // With an inversed x axis the open tick runs from closePointX and the close
                    // tick ends at openPointX, mirroring the normal layout.
                    if (chartSeries.getActualXAxis().isInversed()) {
                        animationHeight *= -1;
                        canvas.drawLine(closePointX, openPointY - animationHeight + mAnimationValue * animationHeight, centerLow, openPointY - animationHeight + mAnimationValue * animationHeight, strokePaint);
                        canvas.drawLine(centerLow, closePointY + animationHeight - mAnimationValue * animationHeight, openPointX, closePointY + animationHeight - mAnimationValue * animationHeight, strokePaint);
                    }
                    else {
                        canvas.drawLine(openPointX, openPointY - animationHeight + mAnimationValue * animationHeight, centerHigh, openPointY - animationHeight + mAnimationValue * animationHeight, strokePaint);
                        canvas.drawLine(centerLow, closePointY + animationHeight - mAnimationValue * animationHeight, closePointX, closePointY + animationHeight - mAnimationValue * animationHeight, strokePaint);
                    }
                }
            }

            // Without animation.
            else {
                // The high-low line is drawn the same in every layout; only the ticks depend on
                // transposition and axis inversion.
                canvas.drawLine(centerHigh, highPointY, centerLow, lowPointY, strokePaint);
                // Transposed ticks are vertical segments at the open and close x positions, each
                // reaching to highPointY.
                if (chartSeries.isActualTransposed()) {
                    if (chartSeries.getActualXAxis().isInversed()) {
                        canvas.drawLine(closePointX, openPointY, closePointX, highPointY, strokePaint);
                        canvas.drawLine(openPointX, highPointY, openPointX, closePointY, strokePaint);
                    }
                    else {
                        canvas.drawLine(openPointX, openPointY, openPointX, highPointY, strokePaint);
                        canvas.drawLine(closePointX, highPointY, closePointX, closePointY, strokePaint);
                    }
                }
                else {
                    if (chartSeries.getActualXAxis().isInversed()) {
                        canvas.drawLine(closePointX, openPointY, centerLow, openPointY, strokePaint);
                        canvas.drawLine(centerLow, closePointY, openPointX, closePointY, strokePaint);
                    }
                    else {
                        canvas.drawLine(openPointX, openPointY, centerHigh, openPointY, strokePaint);
                        canvas.drawLine(centerLow, closePointY, closePointX, closePointY, strokePaint);
                    }
                }
            }
        }
    }

    protected int hitTest(float x, float y) {
        // A hit on the high-low line or either tick, each checked by isRectContains with the
        // series stroke width, returns this segment's position in the series list; anything else
        // returns -1.
        boolean highLow = isRectContains(centerHigh, highPointY, centerLow, lowPointY, x, y, this.chartSeries.getStrokeWidth());
        boolean onOpenTick = isRectContains(openPointX, openPointY, centerHigh, openPointY, x, y, this.chartSeries.getStrokeWidth());
        boolean onCloseTick = isRectContains(centerLow, closePointY, closePointX, closePointY, x, y, this.chartSeries.getStrokeWidth());
        if (highLow || onOpenTick || onCloseTick)
            return this.chartSeries.getChartSegments().indexOf(this);
        return -1;
    }
}
