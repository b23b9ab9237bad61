/*
 * Computes a running accumulation/distribution value from each bar's close, high, low and volume,
 * and keeps the results as chart points for drawing and trackball readout. generatePoints rebuilds
 * xPoints and yPoints from the data manager, and the range used by the chart comes from the
 * min/max updated there. getDataPoint and addTrackballInfo read back from yPoints, so they depend
 * on generatePoints having produced an entry for the index.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;

/**
 * Accumulation/Distribution Indicator uses volume and price to assess whether a stock is being accumulated or distributed.
 */
public class AccumulationDistributionIndicator extends FinancialTechnicalIndicator {

    /**
     * Color of signal line
     */
    private int mSignalLineColor = Color.BLUE;

    /**
     * Gets or sets the color of the signal line.
     *
     * @return The color of the signal line.
     */
    public int getSignalLineColor() {
        return this.mSignalLineColor;
    }

    /**
     * Gets or sets the color of the signal line.
     *
     * @param value The color of the signal line.
     */
    @SuppressWarnings("unused")
    public void setSignalLineColor(int value) {
        if (mSignalLineColor == value) {
            return;
        }

        this.mSignalLineColor = value;
        // Before the indicator is attached to a chart, the new color is only stored and takes
        // effect on the next draw.
        if (sfChart != null) {
            sfChart.mTechnicalIndicatorRenderer.invalidate();
        }
    }

    @Override
    double getDataPoint(int index) {
        return yPoints.get(index).doubleValue();
    }

    @Override
    public String toString() {
        return "AD";
    }

    @Override
    void addTrackballInfo(ChartTrackballBehavior trackball, CartesianSeries series, int index, float transformedX,
            float transformedY) {
        double value = getDataPoint(index);
        if (!Double.isNaN(value)) {
            trackball.updateDataPointInfo(series, index, toString() + " : " + trackball.getFormattedValue(value), value,
                    transformedX, transformedY);
        }
    }

    @Override
    protected void generatePoints() {
        super.generatePoints();
        if (mChartDataManager == null) {
            return;
        }

        path = new Path();
        xPoints = new ArrayList<Double>();
        yPoints = new ArrayList<Double>();

        double yvalue = 0;
        double xValue;
        double high, low, close, volume;
        double result;

        for (int i = 0; i < mDataCount; i++) {
            // A NaN price counts as zero, so a missing value does not make the running sum NaN.
            close = Double.isNaN(mChartDataManager.closeValues[i]) ? 0 : mChartDataManager.closeValues[i];
            high = Double.isNaN(mChartDataManager.highValues[i]) ? 0 : mChartDataManager.highValues[i];
            low = Double.isNaN(mChartDataManager.lowValues[i]) ? 0 : mChartDataManager.lowValues[i];
            xValue = mChartDataManager.xValues[i];
            // Multiplier is ((close−low)−(high−close))/(high−low), in −1..1; e.g. high 10, low 6,
            // close 9 gives (3−1)/4 = 0.5, while high == low gives 0 rather than dividing by zero.
            result = (close - low) - (high - close);
            result = high == low ? 0 : result / (high - low);
            volume = mChartDataManager.volumeValues[i];
            // Cumulative: with the 0.5 multiplier and volume 1000, the line rises by 500 from the
            // previous point.
            yvalue += result * volume;
            updateMinMax(xValue, yvalue);
            xPoints.add(xValue);
            yPoints.add(yvalue);
        }

        // With zero or one point the ranges are left untouched.
        if (mDataCount > 1) {
            mXRange = new DoubleRange(xAxisMin, xAxisMax);
            mYRange = new DoubleRange(yAxisMin, yAxisMax);
        }
    }

    @Override
    void onDraw(Canvas canvas) {
        if (getVisibility() != Visibility.Visible || mChartDataManager == null) {
            return;
        }

        super.onDraw(canvas);
        paint.setColor(mSignalLineColor);
        animateSeriesClipRect(canvas);
        canvas.drawPath(path, paint);
    }
}
