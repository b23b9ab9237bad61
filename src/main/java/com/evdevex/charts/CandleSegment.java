/*
 * Draws one candlestick and hit-tests it, using the open, high, low and close values and their
 * screen points from the inherited segment state. onDraw sorts the open and close points into a
 * body rectangle, draws the two wicks, then draws the body. While the series animates, the wicks
 * are scaled by mAnimationValue. The body's look depends on the owning CandleSeries' solid flag
 * and on the stroke settings. hitTest rebuilds the same body rectangle so that a touch on the body
 * or a wick maps to this segment's index.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The drawing segment class for Candle Series. This class is responsible to get visual parameters
 * and to do its rendering for a chart series segment.
 * 
 * @exclude
 * @hide
 */
public class CandleSegment extends HiLoOpenCloseSegment {

    /**
     * Screen x of the wick where it meets the body top, set by onDraw from centerX through the
     * series' transformToVisibleX; centerBottom is the same for the body bottom.
     */
    private float centerTop;

    private float centerBottom;

    /**
     * The series stroke color replaces mStrokeColor only when it differs from white, the default
     * CandleSeries sets in its constructor; the paint color is then taken from getStrokeColor on
     * every call.
     */
    protected Paint getStrokePaint() {
        Paint sPaint = super.getStrokePaint();
        if (chartSeries.strokeColor != Color.WHITE) {
            mStrokeColor = chartSeries.strokeColor;
        }
        sPaint.setColor(getStrokeColor());
        return sPaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A segment with any NaN price draws nothing.
        if (Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low) || Double.isNaN(close))
            return;
        // The body corners are sorted so that bodyTop <= bodyBottom and bodyLeft <= bodyRight,
        // whichever of open and close is higher on screen.
        float bodyTop = openPointY, bodyBottom = closePointY, bodyLeft = openPointX, bodyRight = closePointX;
        if (bodyTop > bodyBottom) {
            bodyTop = closePointY;
            bodyBottom = openPointY;
        }
        if (bodyRight < bodyLeft) {
            bodyRight = openPointX;
            bodyLeft = closePointX;
        }

        centerTop = chartSeries.transformToVisibleX(centerX, bodyTop);
        centerBottom = chartSeries.transformToVisibleX(centerX, bodyBottom);

        // While animating, the body grows from its midpoint: each edge sits half the body size
        // times (1 - mAnimationValue) in from its final place. For top 100 and bottom 140 at 0.5,
        // the middle is 120 and the body spans 110 to 130.
        if (chartSeries.canAnimate()) {
            if (chartSeries.isActualTransposed()) {
                float width = bodyRight - bodyLeft;
                bodyLeft = (bodyLeft + width / (float) 2.0) - width / (float) 2.0 * mAnimationValue;
                bodyRight = (bodyRight - width / (float) 2.0) + width / (float) 2.0 * mAnimationValue;
            } else {
                float height = bodyBottom - bodyTop;
                bodyTop = (bodyTop + height / (float) 2.0) - height / (float) 2.0 * mAnimationValue;
                bodyBottom = (bodyBottom - height / (float) 2.0) + height / (float) 2.0
                        * mAnimationValue;
            }

            // The wicks grow out from the body edges by their full length times mAnimationValue.
            if (chartSeries.isActualTransposed()) {
                float lowHeight = bodyLeft - centerLow;
                float highHeight = centerHigh - bodyRight;
                canvas.drawLine(bodyLeft, highPointY, bodyLeft - lowHeight * mAnimationValue,
                        lowPointY, getStrokePaint());
                canvas.drawLine(bodyRight, highPointY, bodyRight + highHeight * mAnimationValue,
                        lowPointY, getStrokePaint());
            } else {
                // If both the high and low points have a greater y than bodyTop, lowPointY is
                // moved to bodyTop; otherwise, if both have a smaller y than bodyBottom,
                // highPointY is moved to bodyBottom. These assignments overwrite the inherited
                // fields, not locals.
                if (lowPointY > bodyTop && highPointY > bodyTop)
                    lowPointY = bodyTop;
                else if (highPointY < bodyBottom && lowPointY < bodyBottom)
                    highPointY = bodyBottom;

                float highHeight = bodyTop - highPointY;
                float lowHeight = lowPointY - bodyBottom;
                canvas.drawLine(centerTop, bodyTop, centerHigh, bodyTop - highHeight
                        * mAnimationValue, getStrokePaint());
                canvas.drawLine(centerBottom, bodyBottom, centerLow, bodyBottom + lowHeight
                        * mAnimationValue, getStrokePaint());
            }

        } else {
            // Without animation the wicks are drawn at full length in one step.
            if (chartSeries.isActualTransposed()) {
                canvas.drawLine(bodyLeft, lowPointY, centerLow, lowPointY, getStrokePaint());
                canvas.drawLine(bodyRight, lowPointY, centerHigh, lowPointY, getStrokePaint());
            }

            else {
                canvas.drawLine(centerHigh, highPointY, centerLow, bodyTop, getStrokePaint());
                canvas.drawLine(centerHigh, bodyBottom, centerLow, lowPointY, getStrokePaint());
            }
        }

        // In hollow mode with a visible stroke, only falling candles (close below open) get a
        // fill, inset by a quarter of the stroke width. Every body gets an outline inset by half
        // the stroke width, so the centered stroke stays inside the body; with stroke width 4 the
        // fill is inset 1 and the outline 2.
        if (!((CandleSeries) chartSeries).mSolidCandlesEnabled) {
            if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
                float innerOffset = mStrokeWidth / 4;
                // A body with zero height, or zero width when transposed, is drawn as a line
                // instead of an empty rectangle.
                if (!chartSeries.isActualTransposed() && bodyTop == bodyBottom) {
                    canvas.drawLine(bodyLeft, bodyTop, bodyRight, bodyBottom, getStrokePaint());
                } else if (chartSeries.isActualTransposed() && bodyLeft == bodyRight) {
                    canvas.drawLine(bodyLeft, bodyTop, bodyRight, bodyBottom, getStrokePaint());
                } else {
                    if (close < open) {
                        canvas.drawRect(bodyLeft + innerOffset, bodyTop + innerOffset, bodyRight
                                - innerOffset, bodyBottom - innerOffset, getFillPaint());
                    }

                    innerOffset = mStrokeWidth / 2;
                    canvas.drawRect(bodyLeft + innerOffset, bodyTop + innerOffset, bodyRight
                            - innerOffset, bodyBottom - innerOffset, getStrokePaint());
                }
            } else {
                // With no visible stroke, rising candles draw no body at all.
                if (close < open) {
                    canvas.drawRect(bodyLeft, bodyTop, bodyRight, bodyBottom, getFillPaint());
                }
            }
        } else {
            // Solid mode fills every body whatever its direction, then outlines it when a stroke
            // is visible.
            canvas.drawRect(bodyLeft, bodyTop, bodyRight, bodyBottom, getFillPaint());
            if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
                if (!chartSeries.isActualTransposed() && bodyTop == bodyBottom) {
                    canvas.drawLine(bodyLeft, bodyTop, bodyRight, bodyBottom, getStrokePaint());
                } else if (chartSeries.isActualTransposed() && bodyLeft == bodyRight) {
                    canvas.drawLine(bodyLeft, bodyTop, bodyRight, bodyBottom, getStrokePaint());
                } else {
                    float innerOffset = mStrokeWidth / 2;
                    canvas.drawRect(bodyLeft + innerOffset, bodyTop + innerOffset, bodyRight
                            - innerOffset, bodyBottom - innerOffset, getStrokePaint());
                }
            }
        }
    }

    /**
     * Returns this segment's index in the series' segment list when (x, y) falls in the body
     * rectangle or in the wick strip at centerPointX from highPointY to lowPointY, which is
     * checked with the series stroke width; otherwise returns -1.
     */
    @Override
    protected int hitTest(float x, float y) {

        float top = openPointY, bottom = closePointY, left = openPointX, right = closePointX;
        if (top > bottom) {
            top = closePointY;
            bottom = openPointY;
        }
        if (right < left) {
            right = openPointX;
            left = closePointX;
        }

        boolean lineContains = isRectContains(centerPointX, highPointY, centerPointX, lowPointY, x,
                y, chartSeries.getStrokeWidth());

        boolean centerContains = isRectContains(left, top, right, bottom, x, y);

        if (lineContains || centerContains)
            return chartSeries.getChartSegments().indexOf(this);
        return -1;
    }
}
