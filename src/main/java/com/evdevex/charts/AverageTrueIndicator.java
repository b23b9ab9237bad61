package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;

/**
 * ATR is the measure of volatility of a security. It is measured by the average True Range 
 * over a specified period of time(default is 14). 
 */
public class AverageTrueIndicator extends FinancialTechnicalIndicator
{
    /** Holds the value of the Period property. */
    private int mPeriod = 14;

    /** The color of ATR signal line */
    private int mSignalLineColor = Color.BLUE;

	/**
	 * Gets or sets the period for AverageTrueIndicator indicator.
	 * <br>
	 * <br>
	 * Default value is 14.
	 * <br><br>
	 */
	public void setPeriod(int period)
    {
        // The equality check skips the reset and refresh when the period is unchanged.
        if (mPeriod == period)
            return;

        mPeriod = period;
        // Clearing this flag before updateArea keeps ATR points from the old period from being
        // reused.
        mPointsGenerated = false;
        updateArea();
	}

	/**
	 * Returns the value of the property period.
	 */
    public int getPeriod()
    {
        return mPeriod;
    }

	/**
	 * Gets or sets the signal line color for AverageTrueIndicator indicator.
	 * Default value is Color.Blue.
	 */
	public void setSignalLineColor(int signalLineColor)
    {
        if (mSignalLineColor == signalLineColor)
            return;

        mSignalLineColor = signalLineColor;

        // Only a redraw is requested. The colour does not affect the computed points, and nothing
        // is invalidated until the indicator is attached to a chart.
        if (sfChart != null)
            sfChart.mTechnicalIndicatorRenderer.invalidate();
    }

    /**
     * Gets the signal line color for AverageTrueIndicator indicator.
     */
    public int getSignalLineColor()
    {
        return mSignalLineColor;
    }

    // get data point based on period
    @Override
    double getDataPoint(int element)
    {
        // This uses the same period rule as generatePoints. With the default 14 the period is 13,
        // so elements 0 to 12 return NaN.
        int period = mPeriod <= 0 ? 1 : mPeriod - 1;
        if (element - period >= 0)
        {
            return yPoints.get(element - period);
        }
        return Double.NaN;
    }

    @Override
    public String toString() {
        return "ATR";
    }

    @Override
    int getPeriodValue()
    {
        return mPeriod;
    }

    @Override
    protected void generatePoints() {
        // The base points are generated first, then the ATR lists and path are replaced with fresh
        // ones on every run.
        super.generatePoints();
        if(mChartDataManager != null) {
            ArrayList<Double> atrPoints = new ArrayList<Double>();
            double tr = 0, total = 0;

            xPoints = new ArrayList<Double>();
            yPoints = new ArrayList<Double>();
            path = new Path();

            // If mPeriod is 0 or negative the period is 1. If mPeriod is 1 the period is 0, so no
            // ATR points are produced.
            int period = mPeriod <= 0 ? 1 : mPeriod - 1;

            double[] x = mChartDataManager.xValues;
            double[] high = mChartDataManager.highValues;
            double[] low = mChartDataManager.lowValues;
            double[] close = mChartDataManager.closeValues;

            double highLowRange, highCloseRange = 0.0, lowCloseRange = 0.0;

            // To initially calculate ATR
            for (int i = 0; i < period && i < mDataCount; i++) {
                double highValue = Double.isNaN(high[i]) ? 0 : high[i];
                double lowValue = Double.isNaN(low[i]) ? 0 : low[i];
                highLowRange = highValue - lowValue;
                // The first bar has no previous close, so its true range is just high minus low.
                if (i > 0) {
                    double previousClose = Double.isNaN(close[i - 1]) ? 0 : close[i - 1];
                    highCloseRange = Math.abs(highValue - previousClose);
                    lowCloseRange = Math.abs(lowValue - previousClose);
                }

                tr = Math.max(Math.max(highLowRange, highCloseRange), lowCloseRange);
                total += tr;
                // Dividing the running total by the full period makes early values ramp up, e.g.
                // period 13 with TR 2 then 3 gives 0.154, then 0.385.
                double value = total / period;
                atrPoints.add(value);
            }

            // Started iterating the loop after the period completion
            if (period > 0) {
                for (int i = period; i < mDataCount; i++) {
                    double highValue = Double.isNaN(high[i]) ? 0 : high[i];
                    double lowValue = Double.isNaN(low[i]) ? 0 : low[i];
                    double previousClose = Double.isNaN(close[i - 1]) ? 0 : close[i - 1];
                    highLowRange = highValue - lowValue;
                    highCloseRange = Math.abs(highValue - previousClose);
                    lowCloseRange = Math.abs(lowValue - previousClose);

                    tr = Math.max(Math.max(highLowRange, highCloseRange), lowCloseRange);
                    // atrPoints holds exactly i entries here, so i - 1 is the previous bar's ATR.
                    double previousAtr = atrPoints.get(i - 1);
                    // ATR formula
                    double result = ((previousAtr * (period - 1)) + tr) / period;
                    updateMinMax(x[i], result);
                    xPoints.add(x[i]);
                    yPoints.add(result);
                    atrPoints.add(result);
                }

                // The axis ranges are only replaced when there are at least two data points.
                if (mDataCount > 1) {
                    mXRange = new DoubleRange(xAxisMin, xAxisMax);
                    mYRange = new DoubleRange(yAxisMin, yAxisMax);
                }
            }
        }
    }

    @Override
    void onDraw(Canvas canvas)
    {
        if (getVisibility() == Visibility.Visible && mChartDataManager != null) {
            super.onDraw(canvas);
            // The colour is set after super.onDraw, so the signal line uses mSignalLineColor.
            paint.setColor(mSignalLineColor);
            animateSeriesClipRect(canvas);
            canvas.drawPath(path, paint);
        }
    }
}
