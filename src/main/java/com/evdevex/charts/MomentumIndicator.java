package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * ROC (Momentum) indicator is useful in the market when a shift in momentum shows that a new trend
 * may be starting. It gives the momentum of some data over a period of time. It uses the instrument closing value .
 * Momentum indicator is plotted in a cartesian series as a line along with signal line to represent buying and
 * selling trends.
 */

public class MomentumIndicator extends FinancialTechnicalIndicator {
  /**
   * Period value. Default value is 10
   */

  private int mPeriod = 10;

  /**
   * Used to fill the color of upper line in the chart.
   */

  private int mUpperLineColor = Color.parseColor("#ff0000");

  /**
   * Used to fill the color of signal line in the chart.
   */
  private int mSignalLineColor = Color.BLUE;

  public MomentumIndicator() {
	super();
  }

  /**
   * Sets the dimension period for the momentum indicator.
   *
   * @default 10
   */

  public void setPeriod(int period) {
	if (mPeriod == period) {
	  return;
	}
	mPeriod = period;
	mPointsGenerated = false;
	updateArea();
  }

  public int getPeriod() {
	return mPeriod;
  }

  /**
   * Sets the upper line color for the segment.
   */
  public void setUpperLineColor(int upperLineColor) {
	if (mUpperLineColor == upperLineColor) {
	  return;
	}
	this.mUpperLineColor = upperLineColor;
	if (sfChart != null) {
	  sfChart.mTechnicalIndicatorRenderer.invalidate();
	}
  }

  public int getUpperLineColor() {
	return mUpperLineColor;
  }

  /**
   * Sets the signal line color for the segment.
   */
  public void setSignalLineColor(int signalLineColor) {
	if (mSignalLineColor == signalLineColor) {
	  return;
	}
	this.mSignalLineColor = signalLineColor;
	if (sfChart != null) {
	  sfChart.mTechnicalIndicatorRenderer.invalidate();
	}
  }

  public int getSignalLineColor() {
	return mSignalLineColor;
  }

  @Override
  double getDataPoint(int index) {
	// yPoints entry 0 is data index period. With a period of 10, index 10 reads entry 0; earlier
	// indexes give NaN.
	final int period = (mPeriod <= 0) ? 1 : mPeriod;
	if (index - period >= 0) {
	  return yPoints.get(index - period);
	}
	return Double.NaN;
  }

  @Override
  public String toString() {
	return "Momentum";
  }

  @Override
  int getPeriodValue() {
	return mPeriod;
  }

  @Override
  protected void generatePoints() {
	super.generatePoints();
	this.path = new Path();
	double[] xValues = mChartDataManager.xValues;
	ArrayList<Double> closeValues = new ArrayList<Double>();
	this.xPoints = new ArrayList<Double>();
	this.yPoints = new ArrayList<Double>();

	double momentum = 0d;
	int period = (mPeriod <= 0) ? 1 : mPeriod;
	for (int i = 0; i < mDataCount; i++) {
	  // NaN closes stay NaN, so the momentum that uses them is NaN. A zero close as the divisor
	  // makes the momentum infinite or NaN.
	  closeValues.add(mChartDataManager.closeValues[i]);
	}

	for (int i = 0; i < mDataCount; i++) {
	  if (i >= period) {
		// The close as a percentage of the close period bars earlier. Closes of 110 and 100 give
		// 110, and 100 means no change.
		momentum = closeValues.get(i) / closeValues.get(i - period) * 100;
		if (!Double.isNaN(momentum)) {
		  updateMinMax(xValues[i], momentum);
		}
		xPoints.add(xValues[i]);
		yPoints.add(momentum);

	  }
	}

	// The axis ranges come from the min and max gathered by updateMinMax above.
	mXRange = new DoubleRange(xAxisMin, xAxisMax);
	mYRange = new DoubleRange(yAxisMin, yAxisMax);
  }

  @Override
  void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	paint.setColor(mUpperLineColor);
	animateSeriesClipRect(canvas);

	final Boolean isTransposed = isTransposed();
	final ChartAxis yAxis = getActualYAxis();

	if (isTransposed) {
	  // Reference line at the 100 level across the clip rect, drawn in the upper line color before
	  // the momentum path.
	  canvas.drawLine(yAxis.valueToPoint(100), 0, yAxis.valueToPoint(100), sfChart.mSeriesClipRect.bottom, paint);
	}
	else {
	  canvas
		  .drawLine(0, yAxis.valueToPoint(100), sfChart.mSeriesClipRect.right, yAxis.valueToPoint(100), paint);
	}

	paint.setColor(mSignalLineColor);
	// The momentum path is drawn in the signal line color.
	canvas.drawPath(path, paint);
  }
}
