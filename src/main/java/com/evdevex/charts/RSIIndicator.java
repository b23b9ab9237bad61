package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import java.util.ArrayList;

public class RSIIndicator extends FinancialTechnicalIndicator {
    private int mPeriod = 14;
    private int mSignalLineColor = Color.BLUE;
    private int mUpperLineColor = Color.parseColor("#ff0000");
    private int mLowerLineColor = Color.parseColor("#008000");

    /**
     * The Period specifies the number of entries in the data source field to include in one calculation of the indicator
     *
     * @property Period:int - Default value is 14"
     */

    public void setPeriod(int period) {
        if (mPeriod == period) {
            return;
        }

        mPeriod = period;
        mPointsGenerated = false;
        updateArea();
    }

    /**
     * Gets the the period value of the RSI indicator.
     *
     * @property Period:int - Default value is 14"
     */

    public int getPeriod() {
        return mPeriod;
    }

    /**
     * Sets the color of the signal line of the RSI indicator.
     *
     * @property SignalLineColor:int - Default value is Color.Blue"
     */
    public void setSignalLineColor(int signalLineColor) {
        if (mSignalLineColor == signalLineColor) {
            return;
        }

        mSignalLineColor = signalLineColor;
        if (sfChart != null) {
            sfChart.mTechnicalIndicatorRenderer.invalidate();
        }
    }

    /**
     * Gets the the color value of the signal line of the RSI indicator.
     *
     * @property SignalLineColor:int - Default value is 0xff0000FF"
     */
    public int getSignalLineColor() {
        return mSignalLineColor;
    }

    /**
     * Sets the color of the upper line of the RSI indicator which indicates overbought region.
     *
     * @property UpperLineColor:int - Default value is Color.Red"
     */

    public void setUpperLineColor(int upperLineColor) {
        if (mUpperLineColor == upperLineColor) {
            return;
        }

        mUpperLineColor = upperLineColor;
        if (sfChart != null) {
            sfChart.mTechnicalIndicatorRenderer.invalidate();
        }
    }

    /**
     * get the the color value of the upper line of the RSI indicator.
     *
     * @property UpperLineColor:int
     */

    public int getUpperLineColor() {
        return mUpperLineColor;
    }

    /**
     * Sets the color of the lower line of the RSI indicator which indicates oversold region.
     *
     * @property LowerLineColor:int - Default value is Color.Green"
     */

    public void setLowerLineColor(int lowerLineColor) {
        if (mLowerLineColor == lowerLineColor) {
            return;
        }

        mLowerLineColor = lowerLineColor;
        if (sfChart != null) {
            sfChart.mTechnicalIndicatorRenderer.invalidate();
        }
    }

    /**
     * Gets the the color value of the lower line of the RSI indicator.
     *
     * @property LowerLineColor:int
     */

    public int getLowerLineColor() {
        return mLowerLineColor;
    }

    public RSIIndicator() {
    }

    /**
     * get the data point.
     */
    @Override
    double getDataPoint(int i) {
        // yPoints starts at data index period, so index i reads yPoints[i - period]. Earlier
        // indices have no RSI and give NaN. A period of 0 or less is treated as 1, as in
        // generatePoints.
        int period = (mPeriod <= 0) ? 1 : mPeriod;
        if (i - period >= 0)
            return yPoints.get(i - period);
        return Double.NaN;
    }

    /**
     * Gets the name of the technical indicator
     */
    @Override
    public String toString() {
        return "RSI";
    }

    /**
     * Internal method for getting period value.
     */
    @Override
    int getPeriodValue() {
        return mPeriod;
    }

    /**
     * Generate the points for the RSI Indicator
     */
    @Override
    protected void generatePoints() {
        super.generatePoints();

        path = new Path();

        // Seeding the range with 30..70 keeps both threshold lines inside the y range.
        // updateMinMax only widens it.
        yAxisMax = 70;
        yAxisMin = 30;

        double[] xValues = mChartDataManager.xValues;
        ArrayList<Double> closeValues = new ArrayList<Double>();
        xPoints = new ArrayList<>();
        yPoints = new ArrayList<>();

        int period = (mPeriod <= 0) ? 1 : mPeriod;
        double averageGain = 0;
        double averageLoss = 0;
        double rsi;
        for (int i = 0; i < mDataCount; i++) {
            // A NaN close counts as 0, which also counts as a price change.
            closeValues.add(Double.isNaN(mChartDataManager.closeValues[i]) ? 0 : mChartDataManager.closeValues[i]);
        }

        // The indexes below need at least period + 1 close values. With fewer, no points are made.
        if (mDataCount <= period) {
            mXRange = new DoubleRange(xAxisMin, xAxisMax);
            mYRange = new DoubleRange(yAxisMin, yAxisMax);
            return;
        }
        double c1 = closeValues.get(0);

        // The first window sums gains and losses over the first period changes, then averages
        // them.
        for (int i = 1; i <= period; i++) {
            double c = closeValues.get(i);
            if (c > c1) {
                averageGain = averageGain + (c - c1);
            } else if (c < c1) {
                averageLoss = averageLoss + (c1 - c);
            }
            c1 = c;
        }

        averageGain = averageGain / period;
        averageLoss = averageLoss / period;

        // RSI = 100 - 100 / (1 + avgGain / avgLoss). Equal averages of 1 give 50. A zero loss with
        // a positive gain gives 100, and both zero give NaN.
        rsi = 100.0D - 100.0D / (1 + averageGain / averageLoss);
        // The first RSI value belongs to the close at index period.
        xPoints.add(xValues[period]);
        yPoints.add(rsi);

        updateMinMax(xValues[period], rsi);

        for (int j = period + 1; j < mDataCount; j++) {
            double c = closeValues.get(j);

            if (c > c1) {
                // Each average is smoothed as (old * (period - 1) + change) / period, and the side
                // without a change decays with a change of 0. An unchanged close leaves both
                // averages as they were.
                averageGain = averageGain * (period - 1) + (c - c1);
                averageGain = averageGain / period;
                averageLoss = averageLoss * (period - 1);
                averageLoss = averageLoss / period;
            } else if (c < c1) {
                averageLoss = averageLoss * (period - 1) + (c1 - c);
                averageLoss = averageLoss / period;
                averageGain = averageGain * (period - 1);
                averageGain = averageGain / period;
            }
            c1 = c;
            rsi = 100.0D - 100.0D / (1 + averageGain / averageLoss);

            updateMinMax(xValues[j], rsi);
            xPoints.add(xValues[j]);
            yPoints.add(rsi);
        }
        mXRange = new DoubleRange(xAxisMin, xAxisMax);
        mYRange = new DoubleRange(yAxisMin, yAxisMax);
    }

    @Override
    void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        animateSeriesClipRect(canvas);
        paint.setColor(mUpperLineColor);

        Boolean isTransposed = isTransposed();
        ChartAxis yAxis = getActualYAxis();

        if (isTransposed) {
            // The overbought line sits at 70 and the oversold line at 30. When transposed they run
            // vertically.
            canvas.drawLine(yAxis.valueToPoint(70), 0, yAxis.valueToPoint(70), sfChart.mSeriesClipRect.bottom, paint);
        } else {
            canvas.drawLine(0, yAxis.valueToPoint(70), sfChart.mSeriesClipRect.right, yAxis.valueToPoint(70), paint);
        }

        paint.setColor(mLowerLineColor);

        if (isTransposed) {
            canvas.drawLine(yAxis.valueToPoint(30), 0, yAxis.valueToPoint(30), sfChart.mSeriesClipRect.bottom, paint);
        } else {
            canvas.drawLine(0, yAxis.valueToPoint(30), sfChart.mSeriesClipRect.right, yAxis.valueToPoint(30), paint);
        }

        paint.setColor(mSignalLineColor);
        canvas.drawPath(path, paint);
    }
}
