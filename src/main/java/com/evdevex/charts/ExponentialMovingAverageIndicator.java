package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;

/**
 * The Exponential Moving Average (EMA) series is a type of Moving Average which
 * applies greater weight to recent prices.
 * <p>
 * <b>{@link #setPeriod(int)}</b> is a parameter which can be reassigned to
 * represent the number of periods used to compute the indicator. More a smaller
 * period, however, may amplify the small price fluctuations and make the
 * indicator too volatile.
 * <p>
 * <b>{@link #setSignalLineColor(int)}</b> is for setting the color for the
 * lines of the indicator.
 */
public class ExponentialMovingAverageIndicator extends
		FinancialTechnicalIndicator {
	private int mPeriod = 50;
	private int mSignalLineColor = Color.BLUE;

	/**
	 * Specifies the number of periods used to compute the indicator.<br>
	 * 
	 * This may be used to customize the computation of indicator or it could be
	 * read to find details about the current configuration.
	 * 
	 * Minimum period value for EMA indicator is "1"
	 * 
	 * @param period
	 */
	public void setPeriod(int period) {
		if (this.mPeriod == period)
			return;

		this.mPeriod = period;
		// Clearing the flag makes the EMA points be recomputed for the new period.
		super.mPointsGenerated = false;
		super.updateArea();
	}

	public int getPeriod() {
		return mPeriod;
	}

	/**
	 * Specifies the color for the lines of the indicator.
	 * 
	 * @param signalLineColor
	 */
	public void setSignalLineColor(int signalLineColor) {
		if (this.mSignalLineColor == signalLineColor)
			return;

		this.mSignalLineColor = signalLineColor;
		if (super.sfChart != null)
			super.sfChart.mTechnicalIndicatorRenderer.invalidate();
	}

	public int getSignalLineColor() {
		return mSignalLineColor;
	}

	@Override
	double getDataPoint(int index) {
		// Periods below 1 are treated as 1. yPoints starts at data index period - 1, so earlier
		// indexes have no value and give NaN.
		int period = mPeriod <= 0 ? 1 : mPeriod;
		if (index - period + 1 >= 0) {
			return yPoints.get(index - period + 1);
		} else
			return Double.NaN;
	}

	public String toString() {
		return "EMA";
	}

	@Override
	int getPeriodValue() {
		return mPeriod;
	}

	@Override
	protected void generatePoints() {
		super.generatePoints();
		if (super.mChartDataManager != null) {
			super.path = new Path();
			double[] xValues = super.mChartDataManager.xValues;
			ArrayList<Double> close = new ArrayList<Double>();
			ArrayList<Double> movingAverage = new ArrayList<Double>();

			xPoints = new ArrayList<Double>();
			yPoints = new ArrayList<Double>();

			double sum = 0;
			int period = mPeriod <= 0 ? 1 : mPeriod;
			// Smoothing factor 2 / (period + 1), e.g. period 9 gives 0.2.
			double multiplier = (double) 2 / (period + 1);
			// The EMA is seeded with the simple average of the first period closes. NaN closes
			// count as 0. With fewer than period entries the series gets no points.
			for (int i = 0; i < period && i < super.mDataCount; i++) {
				double closeData = Double.isNaN(super.mChartDataManager.closeValues[i]) ? 0
						: super.mChartDataManager.closeValues[i];
				close.add(closeData);
				sum += closeData;
			}
			movingAverage.add(sum / period);

			for (int i = period; i < super.mDataCount; i++) {
				double closeData = Double.isNaN(super.mChartDataManager.closeValues[i]) ? 0
						: super.mChartDataManager.closeValues[i];
				// movingAverage[0] belongs to data index period - 1, so i - period is the previous
				// EMA. Example: previous 10, close 15, factor 0.2 gives 11.
				movingAverage.add(((closeData - movingAverage.get(i - period)) * multiplier)
						+ movingAverage.get(i - period));
			}

			for (int i = 0; i < super.mDataCount; i++) {
				// The first period - 1 data points have no EMA and get no point.
				if (i >= period - 1) {
					updateMinMax(xValues[i], movingAverage
							.get(i - (period - 1)));
					xPoints.add(xValues[i]);
					yPoints.add(movingAverage.get(i - (period - 1)));
				}
			}

			// The axis ranges are only replaced when there is more than one data point.
			if (mDataCount > 1) {
				this.mXRange = new DoubleRange(this.xAxisMin, this.xAxisMax);
				this.mYRange = new DoubleRange(this.yAxisMin, this.yAxisMax);
			}
		}
	}

	void onDraw(Canvas canvas) {
		if (this.getVisibility() == Visibility.Visible
				&& super.mChartDataManager != null) {
			super.onDraw(canvas);
			super.paint.setColor(mSignalLineColor);
			super.animateSeriesClipRect(canvas);
			canvas.drawPath(super.path, super.paint);
		}

	}
}
