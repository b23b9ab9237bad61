package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;

/**
 * Bollinger Band is a band plotted two standard deviations away from a simple moving average.
 * <p>
 * A Bollinger Band® is a technical analysis tool defined by a set of lines plotted two
 * standard deviations (positively and negatively) away from a simple moving average (SMA) of the
 * security's price, but which can be adjusted to user preferences.
 * </p>
 */
public class BollingerBandIndicator extends FinancialTechnicalIndicator {

    private ArrayList<Double> mSignalLine;
    private ArrayList<Double> mUpperBand;
    private int mSignalLineColor = Color.BLUE;
    private int mUpperLineColor = Color.parseColor("#ff0000");
    private int mLowerLineColor = Color.parseColor("#008000");
    private int mStandardDeviation = 2;
    private Path upperBandPath;
    private Path signalLinePath;
    private int mPeriod=20;

    /**
     * Sets and gets the period of the Bollinger Band indicator.
     * <p>The period of this indicator was defaulted to 20.</p>
     */
    public void setPeriod(int value) {
        // Clearing mPointsGenerated makes the bands be computed again for the new window length.
        if (mPeriod == value) {
            return;
        }
        mPeriod = value;
        mPointsGenerated = false;
        updateArea();
    }

    public int getPeriod() {
        return mPeriod;
    }

    /**
     * Gets and sets the color of the signal line for Bollinger Band indicator.
     * <p>
     * The default value for the signal line color is Blue.
     *
     * @see #setSignalLineColor(int)
     */
    public int getSignalLineColor() {
        return mSignalLineColor;
    }

    /**
     * Colors do not affect the computed points, so only a redraw is requested.
     */
    public void setSignalLineColor(int value) {
        if (mSignalLineColor == value) {
            return;
        }
        mSignalLineColor = value;
        if (sfChart != null)
            sfChart.mTechnicalIndicatorRenderer.invalidate();
    }

    /**
     * Gets and sets the color of the Upper Band line for Bollinger Band indicator.
     * <p>
     * The default value for the Upper Band line color is Red.
     *
     * @see #setUpperLineColor(int)
     */
    public int getUpperLineColor() {
        return mUpperLineColor;
    }

    public void setUpperLineColor(int value) {
        if (mUpperLineColor == value) {
            return;
        }
        mUpperLineColor = value;
        if (sfChart != null)
            sfChart.mTechnicalIndicatorRenderer.invalidate();

    }

    /**
     * Gets and sets the color of the Lower Band line for Bollinger Band indicator.
     * <p>
     * The default value for the Lower Band line color is Green.
     *
     * @see #setLowerLineColor(int)
     */
    public int getLowerLineColor() {
        return mLowerLineColor;
    }

    public void setLowerLineColor(int value) {
        if (mLowerLineColor == value) {
            return;
        }
        mLowerLineColor = value;
        if (sfChart != null)
            sfChart.mTechnicalIndicatorRenderer.invalidate();
    }

    /**
     * Gets and sets the Standard Deviation of the Bollinger Band indicator.
     * <p>The Standard Deviation for this indicator was defaulted to 2.</p>
     *
     * @see #setStandardDeviation(int)
     */
    public int getStandardDeviation() {
        return mStandardDeviation;
    }

    public void setStandardDeviation(int value) {
        if (mStandardDeviation == value) {
            return;
        }
        mStandardDeviation = value;
        mPointsGenerated = false;
        updateArea();
    }

    /**
     * Returns upper band, signal line and lower band, in that order, for a data index. The stored
     * lists start at data index period - 1, so data index i is list entry i - period + 1. Returns
     * null before the first full window. A period of zero or less is treated as 1.
     */
    ArrayList<Double> getDataPoints(int index) {
        int length = (mPeriod > 0) ? mPeriod : 1;
        if ((index - length + 1) >= 0) {
            ArrayList<Double> data = new ArrayList<Double>();
            data.add(mUpperBand.get(index - length + 1));
            data.add(mSignalLine.get(index - length + 1));
            data.add(yPoints.get(index - length + 1));
            return data;
        }
        return null;
    }

    @Override
    public String toString() {
        return "BB";
    }

    @Override
    void addTrackballInfo(ChartTrackballBehavior trackBall, CartesianSeries series, int index, float xPosition, float yPosition) {
        ArrayList<Double> data = getDataPoints(index);
        if (data != null) {
            // The three values come from getDataPoints in the order upper band, signal line, lower
            // band.
            trackBall.updateDataPointInfo(series, index, toString() + " [" +
                    getPeriod() + "]" + "[" + getStandardDeviation() + "] : " + trackBall.getFormattedValue(data.get(1)), data.get(1), xPosition, yPosition);
            trackBall.updateDataPointInfo(series, index, "Top : " + trackBall.getFormattedValue(data.get(0)), data.get(0), xPosition, yPosition);
            trackBall.updateDataPointInfo(series, index, "Bottom : " + trackBall.getFormattedValue(data.get(2)), data.get(2), xPosition, yPosition);
        }
    }

    @Override
    protected void generatePoints() {

        super.generatePoints();

        double sum = 0;
        double squaredDeviationSum = 0.0;
        int dataCount = mDataCount;
        // A multiplier or period of zero or less falls back to 1, so the window never divides by
        // zero.
        double deviationMultiplier = ((mStandardDeviation) > 0) ? mStandardDeviation : 1.0;
        int period  = (mPeriod > 0) ? mPeriod : 1;
        int length = Math.round(period);

        ArrayList<Double> averagePoints = new ArrayList<Double>();
        ArrayList<Double> squaredDeviations = new ArrayList<Double>();
        ArrayList<Double> yBottom = new ArrayList<Double>();
        ArrayList<Double> yTop = new ArrayList<Double>();
        ArrayList<Double> signalY = new ArrayList<Double>();

        xPoints = new ArrayList<Double>();
        yPoints = new ArrayList<Double>();
        mUpperBand = new ArrayList<Double>();
        mSignalLine = new ArrayList<Double>();

        // Seeds the running sum with the first window. NaN closes count as 0 here and everywhere
        // below.
        for (int i = 0; i < length && i < dataCount; i++)
            sum += Double.isNaN(mChartDataManager.closeValues[i]) ? 0 : mChartDataManager.closeValues[i];

        double avgValue = sum / period;

        // squaredDeviationSum is a running sum over the last period points.
        // Each deviation is taken from the mean current when that point was added. Example: period
        // 3, closes 1,2,3,4, multiplier 2. The mean is 2 and the sum is 1+0+1 = 2, so std is
        // sqrt(2/3) = 0.82 and the bands at j=2 are 2 ± 1.63. At j=3 the mean becomes 3, and the
        // sum adds (4-3)^2 and drops the first point's 1, so it stays 2.
        for (int j = 0; j < dataCount; j++) {
            if (j >= length - 1) {
                if (j < dataCount) {
                    double closeValue = Double.isNaN(mChartDataManager.closeValues[j]) ? 0 : mChartDataManager.closeValues[j];
                    // Once the window is full, the close leaving it (j - period) is swapped for
                    // the new one, along with its squared deviation.
                    if ((j - period) >= 0) {
                        double closingVal = Double.isNaN(mChartDataManager.closeValues[j - length]) ? 0 : mChartDataManager.closeValues[j - length];
                        double subtractVal = closeValue - closingVal;
                        sum += subtractVal;
                        avgValue = sum / period;
                        averagePoints.add(j, avgValue);
                        squaredDeviations.add(j, Math.pow((closeValue - avgValue), 2));
                        squaredDeviationSum += squaredDeviations.get(j) - squaredDeviations.get(j - length);
                    } else {
                        averagePoints.add(j, avgValue);
                        squaredDeviations.add(j, Math.pow((closeValue - avgValue), 2));
                        squaredDeviationSum += squaredDeviations.get(j);
                    }
                    // Population form: divides by period, not period - 1.
                    double std = Math.sqrt(squaredDeviationSum / period);
                    double lowerBandVal = averagePoints.get(j) - deviationMultiplier * std;
                    double upperBandVal = averagePoints.get(j) + deviationMultiplier * std;

                    // At the first full window, indices 0..period-2 are back-filled with its
                    // values. Without this, the add(j, ...) calls below would throw, because the
                    // list would be shorter than j. These entries are dropped in the final loop,
                    // and their x values stay out of the x range.
                    if (j + 1 == length) {
                        for (int k = 0; k < length - 1; k++) {
                            signalY.add(k, averagePoints.get(j));
                            yTop.add(k, upperBandVal);
                            yBottom.add(k, lowerBandVal);
                            double maxY = Math.max(averagePoints.get(j), Math.max(upperBandVal, lowerBandVal));
                            double minY = Math.min(averagePoints.get(j), Math.min(upperBandVal, lowerBandVal));
                            yAxisMax = Math.max(yAxisMax, maxY);
                            yAxisMin = Math.min(yAxisMin, minY);
                        }
                    }
                    signalY.add(j, averagePoints.get(j));
                    yTop.add(j, upperBandVal);
                    yBottom.add(j, lowerBandVal);
                    double maxY = Math.max(averagePoints.get(j), Math.max(upperBandVal, lowerBandVal));
                    double minY = Math.min(averagePoints.get(j), Math.min(upperBandVal, lowerBandVal));
                    yAxisMax = Math.max(yAxisMax, maxY);
                    yAxisMin = Math.min(yAxisMin, minY);
                    xAxisMax = Math.max(xAxisMax, mChartDataManager.xValues[j]);
                    xAxisMin = Math.min(xAxisMin, mChartDataManager.xValues[j]);
                    mXRange = new DoubleRange(xAxisMin, xAxisMax);
                    mYRange = new DoubleRange(yAxisMin, yAxisMax);
                }
            } else {
                // Points before the first full window only use the first window's mean and add to
                // the deviation sum.
                if (j < (period - 1)) {
                    averagePoints.add(j, avgValue);
                    squaredDeviations.add(j, Math.pow(((Double.isNaN(mChartDataManager.closeValues[j]) ? 0 : mChartDataManager.closeValues[j]) - avgValue), 2));
                    squaredDeviationSum += squaredDeviations.get(j);
                }
            }
        }

        // The ranges are set inside the loop too. This repeats that when there is more than one
        // point.
        if (mDataCount > 1) {
            mXRange = new DoubleRange(xAxisMin, xAxisMax);
            mYRange = new DoubleRange(yAxisMin, yAxisMax);
        }

        // Only points from period - 1 onward are output. With fewer points than the period, every
        // list stays empty. yPoints holds the lower band.
        for (int i = 0; i < mDataCount; i++) {
            if (i >= length - 1) {
                xPoints.add(mChartDataManager.xValues[i]);
                yPoints.add(yBottom.get(i));
                mUpperBand.add(yTop.get(i));
                mSignalLine.add(signalY.get(i));
            }
        }
    }

    @Override
    void onDraw(Canvas canvas) {
        if (getVisibility() == Visibility.Visible && mChartDataManager != null) {
            // The paths are rebuilt on every draw. The inherited path is drawn as the lower band.
            upperBandPath = new Path();
            signalLinePath = new Path();
            super.onDraw(canvas);
            boolean pathStarted = false;
            ChartAxis xAxis = getActualXAxis();
            ChartAxis yAxis = getActualYAxis();
            Boolean isTransposed = isTransposed();
            for (int i = 0; i < xPoints.size(); i++) {
                if (pathStarted) {
                    // When transposed, the value axis runs horizontally, so the coordinates swap.
                    if (isTransposed) {
                        upperBandPath.lineTo(yAxis.valueToPoint(mUpperBand.get(i)), xAxis.valueToPoint(xPoints.get(i)));
                        signalLinePath.lineTo(yAxis.valueToPoint(mSignalLine.get(i)), xAxis.valueToPoint(xPoints.get(i)));
                    } else {
                        upperBandPath.lineTo(xAxis.valueToPoint(xPoints.get(i)), yAxis.valueToPoint(mUpperBand.get(i)));
                        signalLinePath.lineTo(xAxis.valueToPoint(xPoints.get(i)), yAxis.valueToPoint(mSignalLine.get(i)));
                    }
                } else {
                    if (isTransposed) {
                        upperBandPath.moveTo(yAxis.valueToPoint(mUpperBand.get(i)), xAxis.valueToPoint(xPoints.get(i)));
                        signalLinePath.moveTo(yAxis.valueToPoint(mSignalLine.get(i)), xAxis.valueToPoint(xPoints.get(i)));
                    } else {
                        upperBandPath.moveTo(xAxis.valueToPoint(xPoints.get(i)), yAxis.valueToPoint(mUpperBand.get(i)));
                        signalLinePath.moveTo(xAxis.valueToPoint(xPoints.get(i)), yAxis.valueToPoint(mSignalLine.get(i)));
                    }
                    pathStarted = true;
                }
            }
            animateSeriesClipRect(canvas);
            // Drawing order is signal, upper, lower, so later lines paint over earlier ones where
            // they overlap.
            paint.setColor(mSignalLineColor);
            canvas.drawPath(signalLinePath, paint);
            paint.setColor(mUpperLineColor);
            canvas.drawPath(upperBandPath, paint);
            paint.setColor(mLowerLineColor);
            canvas.drawPath(path, paint);
        }
    }
}
