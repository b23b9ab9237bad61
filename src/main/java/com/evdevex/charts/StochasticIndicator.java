package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * Stochastic oscillator. %K is the moving average of the raw stochastic over the K period, and %D
 * is the moving average of %K over the D period. Reference lines are drawn at 80 and 20.
 */
public class StochasticIndicator extends FinancialTechnicalIndicator {

    private final ArrayList<Double> closeValues = new ArrayList<Double>();
    private final ArrayList<Double> lowValues = new ArrayList<Double>();
    private final ArrayList<Double> highValues = new ArrayList<Double>();
    private final ArrayList<Double> stochasticValues = new ArrayList<Double>();
    private final ArrayList<Double> mSignalLineValues = new ArrayList<Double>();
    private int mPeriod=12;
    private int mKPeriod=3;
    private int mDPeriod=5;
    private int mSignalLineColor=Color.BLUE;
    private int mUpperLineColor=Color.parseColor("#ff0000");
    private int mLowerLineColor=Color.parseColor("#008000");
    private int mPeriodLineColor=Color.YELLOW;
    private ArrayList<Double> signalXPoints = new ArrayList<Double>();

    /**
     * Gets or Sets the number of interval between two period.The default value is 12.
     *
     * @return period
     */
    public int getPeriod() {
        return mPeriod;
    }

    /**
     * Gets or Sets the number of interval between two period.The default value is 12.
     *
     * @param period Defaults to 12.
     */
    public void setPeriod(int period) {
        if (mPeriod == period)
            return;

        this.mPeriod = period;
        // Period changes clear mPointsGenerated so the values are recomputed on the next update.
        mPointsGenerated = false;
        updateArea();
    }

    /**
     * Gets or Sets the color of the series. The default value of this property is blue
     *
     * @return the color of SignalLine
     */
    public int getSignalLineColor() {
        return mSignalLineColor;
    }

    /**
     * Gets or Sets the color of the series. The default value of this property is blue
     *
     * @param signalLineColor Defaults to blue.
     */
    public void setSignalLineColor(int signalLineColor) {
        if (mSignalLineColor == signalLineColor)
            return;

        this.mSignalLineColor = signalLineColor;
        // Color-only changes just redraw the indicator renderer; no values are recomputed.
        if (sfChart != null) {
            sfChart.mTechnicalIndicatorRenderer.invalidate();
        }
    }

    /**
     * Gets or Sets the color for upper exceeding of the series, the default value is red
     *
     * @return the color for upper exceeding of the series
     */
    public int getUpperLineColor() {
        return mUpperLineColor;
    }

    /**
     * Gets or Sets the color for upper exceeding of the series, the default value is red
     *
     * @param upperLineColor the color for upper exceeding of the series
     */
    public void setUpperLineColor(int upperLineColor) {
        if (mUpperLineColor == upperLineColor)
            return;
        this.mUpperLineColor = upperLineColor;
        if(sfChart!=null)
        {
            sfChart.mTechnicalIndicatorRenderer.invalidate();
        }
    }


    /**
     * Gets or Sets the color for lower exceeding of the series , the default value is green
     *
     * @return the color for lower exceeding of the series
     */
    public int getLowerLineColor() {
        return mLowerLineColor;
    }

    /**
     * Gets or Sets the color for lower exceeding of the series , the default value is green
     *
     * @param lowerLineColor the color for lower exceeding of the series
     */
    public void setLowerLineColor(int lowerLineColor) {
        if (mLowerLineColor == lowerLineColor)
            return;

        this.mLowerLineColor = lowerLineColor;
        if(sfChart!=null)
        {
            sfChart.mTechnicalIndicatorRenderer.invalidate();
        }
    }


    /**
     * Gets or Sets the number of interval between two %K period.The default value is 3.
     *
     * @return KPeriod
     */
    public int getKPeriod() {
        return mKPeriod;
    }

    /**
     * Gets or Sets the number of interval between two %K period.The default value is 3.
     *
     * @param kPeriod Defaults to 3.
     */
    public void setKPeriod(int kPeriod) {
        if (mKPeriod == kPeriod)
            return;

        this.mKPeriod = kPeriod;
        mPointsGenerated = false;
        updateArea();
    }


    /**
     * Gets or Sets the number of interval between two %D period.The default value is 5.
     *
     * @return DPeriod
     */
    public int getDPeriod() {
        return mDPeriod;
    }

    /**
     * Gets or Sets the number of interval between two %D period.The default value is 5.
     *
     * @param dPeriod Defaults to 5.
     */
    public void setDPeriod(int dPeriod) {
        if (mDPeriod == dPeriod)
            return;

        this.mDPeriod = dPeriod;
        mPointsGenerated = false;
        updateArea();
    }

    /**
     * Gets or Sets the color of the period line. The default value of this property is yellow
     *
     * @return the color of PeriodLine
     */
    public int getPeriodLineColor() {
        return mPeriodLineColor;
    }

    /**
     * Gets or Sets the color of the period line. The default value of this property is yellow
     *
     * @param periodLineColor the color of PeriodLine
     */
    public void setPeriodLineColor(int periodLineColor) {
        if (mPeriodLineColor == periodLineColor)
            return;

        this.mPeriodLineColor = periodLineColor;
        updateArea();
    }

    ArrayList<Double> getDataPoints(int dataPointIndex) {

        ArrayList<Double> allDataPoints = new ArrayList<Double>();

        // Non-positive periods are treated as 1, the same as in generatePoints, so the index
        // offsets below match the generated lists.
        int kPeriod = (mKPeriod <= 0) ? 1 : mKPeriod;
        int dPeriod = (mDPeriod <= 0) ? 1 : mDPeriod;
        int period = (mPeriod <= 0) ? 1 : mPeriod;

        // The first %K value belongs to data index period + kPeriod - 2. With 12 and 3, data index
        // 13 maps to yPoints[0].
        if (((dataPointIndex - period - kPeriod) + 2) >= 0)
            allDataPoints.add(yPoints.get((dataPointIndex - period - kPeriod) + 2));

        // The first %D value belongs to data index period + kPeriod + dPeriod - 3. With 12, 3 and
        // 5, data index 17 maps to mSignalLineValues[0].
        if (((dataPointIndex - period - dPeriod - kPeriod) + 3) >= 0)
            allDataPoints.add(mSignalLineValues.get((dataPointIndex - period - dPeriod - kPeriod) + 3));

        // Returns null for indices before the first %K value.
        return (allDataPoints.size() > 0) ? allDataPoints : null;
    }

    @Override
    void addTrackballInfo(ChartTrackballBehavior trackBallBehavior, CartesianSeries series,
                          int dataPointIndex, float higherPointX, float higherPointY) {
        ArrayList<Double> allDataPoints = getDataPoints(dataPointIndex);

        if (allDataPoints != null) {
            String info = "";
            if (allDataPoints.size() > 0) {
                info = this.toString() + " [" + getPeriodValue() + "]" + " %K[" + getKPeriod() + "] : " +
                        trackBallBehavior.getFormattedValue(allDataPoints.get(0));

                trackBallBehavior.updateDataPointInfo(series, dataPointIndex, info, allDataPoints.get(0),
                        higherPointX, higherPointY);
            }

            if (allDataPoints.size() > 1) {
                info = "%D[" + getDPeriod() + "] : " +
                        trackBallBehavior.getFormattedValue(allDataPoints.get(1));

                trackBallBehavior.updateDataPointInfo(series, dataPointIndex, info, allDataPoints.get(0),
                        higherPointX, higherPointY);
            }
        }
    }

    @Override
    public String toString() {
        return "Stochastic";
    }

    @Override
    int getPeriodValue() {
        return mPeriod;
    }

    /**
     * Raw stochastic = (close - lowest low) / (highest high - lowest low) * 100 over the last
     * period bars. For example, low 10, high 20 and close 15 give 50. Nothing is added unless
     * mDataCount >= period.
     */
    private void computeStochastics(int period) {
        if (mDataCount >= period) {
            double close = 0;
            double minValue;
            double maxValue;
            // has the minimum price in last period days.
            ArrayList<Double> lowest = new ArrayList<Double>();
            // has the maximum price in last period days.
            ArrayList<Double> highest = new ArrayList<Double>();
            // Zero placeholders keep highest and lowest indexed by data index, so
            // stochasticValues[0] belongs to data index period - 1.
            for (int j = 0; j < period - 1; j++) {
                highest.add(0.0);
                lowest.add(0.0);
            }
            for (int i = period - 1; i < mDataCount; i++) {
                minValue = Double.MAX_VALUE;
                maxValue = -Double.MAX_VALUE;
                for (int j = 0; j < period; j++) {
                    minValue = Math.min(minValue, lowValues.get(i - j));
                    maxValue = Math.max(maxValue, highValues.get(i - j));
                }
                highest.add(maxValue);
                lowest.add(minValue);
            }

            for (int i = period - 1; i < mDataCount; i++) {
                close = 0;
                close += closeValues.get(i) - lowest.get(i);
                // When highest equals lowest, the double division yields NaN or infinity rather
                // than throwing.
                close /= (highest.get(i) - lowest.get(i));
                stochasticValues.add(close * 100);
            }
        }
    }

    /**
     * Simple moving average over a window of size window. sourcePeriod - 1 is the data index
     * where the source list starts. isPercentK selects raw stochastic into %K (xPoints/yPoints), or %K
     * into %D (signalXPoints/mSignalLineValues). Nothing is produced unless mDataCount >= sourcePeriod
     * + window - 1.
     */
    private void smaCal(int sourcePeriod, int window, boolean isPercentK) {
        path = new Path();

        double value ;
        if (mDataCount >= (sourcePeriod + window - 1)) {
            double[] xValues = mChartDataManager.xValues;
            path.reset();
            // The x of each average is the data index of the last element in its first window.
            int xIndex = (window - 1) + (sourcePeriod - 1);
            int i = sourcePeriod - 1, j = 0;

            ArrayList<Double> sourceValues = new ArrayList<Double>();

            for (; i < mDataCount; i++) {
                value = 0;
                if (isPercentK)
                    value = stochasticValues.get(j);
                else
                    value = yPoints.get(j);
                sourceValues.add(value);
                j++;
            }

            // Slides the window by dropping the head. L source values give L - window + 1
            // averages.
            for (int len = sourceValues.size(); len >= window; len = sourceValues.size()) {
                value = 0;
                double sum = 0;
                for (j = 0; j < window; j++) {
                    value = sourceValues.get(j);
                    sum = sum + value;
                }

                value = sum / window;
                updateMinMax(xValues[xIndex], value);
                sourceValues.remove(0);
                if (isPercentK) {
                    xPoints.add(xValues[xIndex]);
                    yPoints.add(value);
                } else {
                    signalXPoints.add(xValues[xIndex]);
                    mSignalLineValues.add(value);
                }
                xIndex++;
            }
            // The ranges are only replaced when there is more than one data point.
            if (mDataCount > 1) {
                mXRange = new DoubleRange(xAxisMin, xAxisMax);
                mYRange = new DoubleRange(yAxisMin, yAxisMax);
            }
        }
    }

    @Override
    protected void generatePoints() {
        super.generatePoints();
        // Discard values left from a previous generation
        closeValues.clear();
        lowValues.clear();
        highValues.clear();
        stochasticValues.clear();
        mSignalLineValues.clear();
        // The y range is seeded with 80/20 so both reference lines stay in view. updateMinMax only
        // widens it.
        yAxisMax = 80;
        yAxisMin = 20;
        double[] highVal = mChartDataManager.highValues;
        double[] lowVal = mChartDataManager.lowValues;
        double[] closeVal = mChartDataManager.closeValues;
        int kPeriod;
        int dPeriod;
        int period;

        for (int i = 0; i < mDataCount; i++) {

            // NaN prices are treated as 0.
            closeValues.add(Double.isNaN(closeVal[i]) ? 0.0 : closeVal[i]);
            lowValues.add(Double.isNaN(lowVal[i]) ? 0.0 : lowVal[i]);
            highValues.add(Double.isNaN(highVal[i]) ? 0.0 : highVal[i]);
        }
        dPeriod = (mDPeriod <= 0) ? 1 : mDPeriod;
        kPeriod = (mKPeriod <= 0) ? 1 : mKPeriod;
        period = (mPeriod <= 0) ? 1 : mPeriod;
        xPoints = new ArrayList<Double>();
        signalXPoints = new ArrayList<Double>();
        yPoints = new ArrayList<Double>();
        computeStochastics(period);
        smaCal(period, kPeriod, true);
        // %D reads the %K values in yPoints, so it must run after the %K pass. Its source starts
        // at data index period + kPeriod - 2.
        smaCal((period + kPeriod) - 1, dPeriod, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void onDraw(Canvas canvas) {
        animateSeriesClipRect(canvas);
        paint.setColor(mUpperLineColor);
        Boolean isTransposed = isTransposed();
        ChartAxis xAxis = getActualXAxis();
        ChartAxis yAxis = getActualYAxis();

        // The reference lines span the whole clip rect. Transposed charts draw them vertically at
        // the y-axis position.
        if (isTransposed) {
            canvas.drawLine(yAxis.valueToPoint(80), 0, yAxis.valueToPoint(80), sfChart.mSeriesClipRect.bottom, paint);
        } else {
            canvas.drawLine(0, yAxis.valueToPoint(80), sfChart.mSeriesClipRect.right, yAxis.valueToPoint(80), paint);
        }

        paint.setColor(mLowerLineColor);
        if (isTransposed) {
            canvas.drawLine(yAxis.valueToPoint(20), 0, yAxis.valueToPoint(20), sfChart.mSeriesClipRect.bottom, paint);

        } else {
            canvas.drawLine(0, yAxis.valueToPoint(20), sfChart.mSeriesClipRect.right, yAxis.valueToPoint(20), paint);
        }

        paint.setColor(mSignalLineColor);

        super.onDraw(canvas);


        canvas.drawPath(path, paint);

        paint.setColor(mPeriodLineColor);
        // The path is reused for %D: moveTo for the first point, then lineTo for the rest.
        path.reset();
        boolean pathStarted = false;
        double firstVal = 0, secondVal = 0;
        for (int i = 0; i < signalXPoints.size(); i++) {
            if (pathStarted) {
                if (isTransposed) {
                    firstVal = yAxis.valueToPoint(mSignalLineValues.get(i));
                    secondVal = xAxis.valueToPoint(signalXPoints.get(i));
                    path.lineTo((float) firstVal, (float) secondVal);
                } else {
                    firstVal = xAxis.valueToPoint(signalXPoints.get(i));
                    secondVal = yAxis.valueToPoint(mSignalLineValues.get(i));
                    path.lineTo((float) firstVal, (float) secondVal);
                }

            } else {

                if (isTransposed) {
                    firstVal = yAxis.valueToPoint(mSignalLineValues.get(i));
                    secondVal = xAxis.valueToPoint(signalXPoints.get(i));
                    path.moveTo((float) firstVal, (float) secondVal);
                } else {
                    firstVal = xAxis.valueToPoint(signalXPoints.get(i));
                    secondVal = yAxis.valueToPoint(mSignalLineValues.get(i));
                    path.moveTo((float) firstVal, (float) secondVal);
                }
                pathStarted = true;
            }
        }
        canvas.drawPath(path, paint);
    }
}
