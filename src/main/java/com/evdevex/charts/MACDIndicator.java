package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.evdevex.charts.enums.MACDType;
import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;

/**
 *
 * Moving average convergence/divergence (MACD) is a indicator most frequently used to identify trends and measure their
 * strength.
 * MACD indicator is calculated by subtracting exponential moving average of the longer period from shorter period
 * values. MACDIndicator is plotted in a cartesian series as a line
 * along with signal line and histogram to represent buying and selling trends.
 * ShortPeriod a period used to initial calculation for exponential moving average.
 * Long period a period used for final calculation for exponential moving average.
 * Trigger period to find moving average of MACD result
 * MACDType a type of curve to be plotted
 * SignalLineColor used to fill the color of signal line in cartesian series
 * MACDLineColor used to fill the color of MACD line in cartesian series
 * HistogramColor used to fill the color of histogram points
 */
public class MACDIndicator extends FinancialTechnicalIndicator {

  /**
   * Short period value. Default value is 12
   */
  private int mShortPeriod = 12;
  /**
   * Long period value. Default value is 26
   */
  private int mLongPeriod = 26;
  /**
   * Trigger period value. Default value is 9
   */
  private int mTrigger = 9;

  /**
   * Type of MACDType to be used in the Cartesian Series
   */
  private MACDType mMACDType = MACDType.Both;

  /**
   * Used to fill the color of signal line in the chart.
   */
  private int mSignalLineColor = Color.BLUE;

  /**
   * Used to fill the color of macd line in the chart.
   */
  private int mMACDLineColor = Color.parseColor("#ff9933");

  /**
   * Used to fill the color of histogram points in the chart.
   */
  private int mHistogramColor = Color.parseColor("#ccccff");

  // MACD points to help in calculation
  private final ArrayList<Double> macdPoints = new ArrayList<Double>();

  // Signal EMA values
  private ArrayList<Double> signalEMA = new ArrayList<Double>();

  // Histogram points
  private final ArrayList<Double> histogramPoints = new ArrayList<Double>();

  /**
   * X values for the signal line; entry 0 is data index longPeriod + trigger - 2, and each entry
   * matches the same index in signalEMA.
   */
  private ArrayList<Double> signalXPoints;

  public MACDIndicator() {
	super();
  }

  /**
   * Sets the short dimension period for the exponential moving average for the series.
   */

  public void setShortPeriod(int shortPeriod) {
	// An unchanged value returns early, so the points are not regenerated and the area is not
	// updated.
	if (mShortPeriod == shortPeriod) {
	  return;
	}
	mShortPeriod = shortPeriod;
	// Cleared so the MACD, signal and histogram values are rebuilt with the new period on the next
	// update.
	mPointsGenerated = false;
	updateArea();
  }

  public int getShortPeriod() {
	return mShortPeriod;
  }

  /**
   * Sets the long dimension period for the simple moving average for the series.
   */
  public void setLongPeriod(int longPeriod) {
	if (mLongPeriod == longPeriod) {
	  return;
	}
	mLongPeriod = longPeriod;
	mPointsGenerated = false;
	updateArea();
  }

  public int getLongPeriod() {
	return mLongPeriod;
  }

  /**
   * Sets trigger dimension period for the indicator.
   */

  public void setTrigger(int trigger) {
	if (mTrigger == trigger) {
	  return;
	}
	mTrigger = trigger;
	mPointsGenerated = false;
	updateArea();
  }

  public int getTrigger() {
	return mTrigger;
  }

  /**
   * Sets type to be drawn on the chart.
   *
   * @default MACDType.Both.
   */
  public void setMACDType(MACDType type) {
	if (mMACDType == type) {
	  return;
	}
	mMACDType = type;
	mPointsGenerated = false;
	updateArea();
  }

  public MACDType getMACDType() {
	return mMACDType;
  }

  /**
   * Sets the signal line color for the segment.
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

  public int getSignalLineColor() {
	return mSignalLineColor;
  }

  /**
   * Sets the MACD line color for the segment.
   */
  public void setMACDLineColor(int macdLineColor) {
	if (mMACDLineColor == macdLineColor) {
	  return;
	}
	mMACDLineColor = macdLineColor;
	if (sfChart != null) {
	  sfChart.mTechnicalIndicatorRenderer.invalidate();
	}
  }

  public int getMACDLineColor() {
	return mMACDLineColor;
  }

  /**
   * Sets the Histogram color for the segment.
   */

  public void setHistogramColor(int histogramColor) {
	if (mHistogramColor == histogramColor) {
	  return;
	}
	mHistogramColor = histogramColor;
	if (sfChart != null) {
	  sfChart.mTechnicalIndicatorRenderer.invalidate();
	}

  }

  public int getHistogramColor() {
	return mHistogramColor;
  }

  /**
   * Gets the data points used to rendering indicator series.
   */
  protected ArrayList<Double> getDataPoints(int index) {

	ArrayList<Double> values = new ArrayList<Double>();
	// Non-positive periods count as 1, as in generatePoints, so the index offsets here match the
	// stored lists.
	final int longPeriod = (mLongPeriod <= 0) ? 1 : mLongPeriod;
	final int trigger = (mTrigger <= 0) ? 1 : mTrigger;

	// yPoints entry 0 is data index longPeriod - 1. With a long period of 26, index 25 reads
	// yPoints[0].
	if (index - longPeriod + 1 >= 0 && index - longPeriod + 1 < yPoints.size()) {
	  values.add(yPoints.get(index - longPeriod + 1));
	}

	// Signal and histogram entries start at data index longPeriod + trigger - 2. With 26 and 9,
	// index 33 reads entry 0 of both lists.
	if (index - longPeriod - trigger + 2 >= 0 && index - longPeriod - trigger + 2 < histogramPoints.size()) {
	  values.add(signalEMA.get(index - longPeriod - trigger + 2));
	  values.add(histogramPoints.get(index - longPeriod - trigger + 2));
	}
	// Null when the index comes before the first MACD value.
	if (values.size() > 0) {
	  return values;
	}
	else {
	  return null;
	}
  }

  @Override
  void addTrackballInfo(ChartTrackballBehavior trackball, CartesianSeries series, int dataPointIndex, float xPos,
		  float yClosePos) {
	// The list holds the MACD value, then the signal value, then the histogram value. Its size
	// tells the trackball how many labels to add.
	ArrayList<Double> values = getDataPoints(dataPointIndex);
	if (values != null) {
	  if (values.size() > 0) {
		trackball.updateDataPointInfo(series, dataPointIndex, this.toString() + " [" + getLongPeriod() + "]["
				+ getShortPeriod() + "] : " + trackball.getFormattedValue(values.get(0)), values.get(0), xPos,
				yClosePos);
	  }
	  if (values.size() > 1) {
		trackball.updateDataPointInfo(series, dataPointIndex, this.toString() + " EMA [" + getTrigger() + "] : "
				+ trackball.getFormattedValue(values.get(1)), values.get(1), xPos, yClosePos);
	  }
	  if (values.size() > 2) {
		if (getMACDType() == MACDType.Histogram) {
		  trackball.updateDataPointInfo(series, dataPointIndex, this.toString() + " [" + getLongPeriod() + "]["
				  + getShortPeriod() + "][" + getTrigger() + "] : " + trackball.getFormattedValue(values.get(2)),
				  values.get(2), xPos, yClosePos);
		}
		else {
		  trackball.updateDataPointInfo(series, dataPointIndex, this.toString() + " Histogram :"
				  + trackball.getFormattedValue(values.get(2)), values.get(2), xPos, yClosePos);
		}
	  }
	}

  }

  @Override
  public String toString() {
	return "MACD";
  }

  /**
   * Starts from the simple average of the first period inputs, then applies ema = k * value + (1 -
   * k) * ema with k = 2 / (period + 1). A period of 12 gives k = 2/13, about 0.154. NaN inputs
   * count as 0. The result holds inputCount - period + 1 values, so period must not exceed the
   * input count.
   */
  private ArrayList<Double> calculateEMA(int period, boolean isSignalEma) {
	double sum = 0;
	ArrayList<Double> emaValues = new ArrayList<Double>();

	if (!isSignalEma) {
	  for (int i = 0; i < period; i++) {
		sum = sum + (Double.isNaN(mChartDataManager.closeValues[i]) ? 0 : mChartDataManager.closeValues[i]);
	  }

	  double ema = sum / period;
	  emaValues.add(ema);

	  double k = (double) 2 / (period + 1);
	  double kMinus = 1.0 - k;

	  for (int i = period; i < mDataCount; i++) {

		ema = (k * (Double.isNaN(mChartDataManager.closeValues[i]) ? 0 : mChartDataManager.closeValues[i]))
				+ (kMinus * ema);
		emaValues.add(ema);
	  }
	}
	else {
	  for (int j = 0; j < period; j++) {
		sum = sum + (Double.isNaN(macdPoints.get(j)) ? 0 : macdPoints.get(j));
	  }

	  double ema = sum / period;
	  emaValues.add(ema);

	  double k = (double) 2 / (period + 1);
	  double kMinus = 1.0 - k;

	  for (int j = period; j < macdPoints.size(); j++) {

		ema = (k * (Double.isNaN(macdPoints.get(j)) ? 0 : macdPoints.get(j))) + (kMinus * ema);

		emaValues.add(ema);
	  }
	}
	return emaValues;
  }

  @Override
  protected void generatePoints() {

	// Base point generation runs first; this method then replaces xPoints and yPoints with MACD
	// data.
	super.generatePoints();

	if (mChartDataManager == null) {
	  return;
	}

	this.xPoints = new ArrayList<Double>();
	this.yPoints = new ArrayList<Double>();
	signalXPoints = new ArrayList<Double>();
	macdPoints.clear();
	histogramPoints.clear();

	int pointsLength = mDataCount;
	int longPeriod = (mLongPeriod <= 0) ? 1 : mLongPeriod;
	int shortPeriod = (mShortPeriod <= 0) ? 1 : mShortPeriod;
	int trigger = (mTrigger <= 0) ? 1 : mTrigger;

	// Requires more data points than the long period and a short period no longer than the long
	// one. Otherwise the lists stay empty.
	if (!(longPeriod < mDataCount && shortPeriod <= longPeriod && shortPeriod > 0 && longPeriod > 0)) {
	  return;
	}
	// Aligns the two EMAs by data index. With 12 and 26, diff is 14: shortEMA[14] and longEMA[0]
	// both end at data index 25.
	int diff = longPeriod - shortPeriod;

	path = new Path();
	double[] xValues = mChartDataManager.xValues;

	ArrayList<Double> shortEMA = calculateEMA(shortPeriod, false);

	ArrayList<Double> longEMA = calculateEMA(longPeriod, false);

	double macdValue;

	for (int i = 0; i < longEMA.size(); i++) {
	  macdValue = shortEMA.get(i + diff) - longEMA.get(i);
	  yPoints.add(macdValue);
	  macdPoints.add(macdValue);
	  updateMinMax(xValues[i + longPeriod - 1], macdValue);
	}

	// One x value per MACD value, starting at data index longPeriod - 1. This gives mDataCount -
	// longPeriod + 1 entries, the same as longEMA.size().
	for (int t = longPeriod - 1; t < pointsLength; t++) {
	  xPoints.add(xValues[t]);
	}

	// The signal EMA is seeded from trigger MACD values, so at least that many must exist.
	if (!(trigger <= macdPoints.size() && trigger > 0)) {
	  return;
	}

	// First data index that has a signal value. With 26 and 9 this is 25 + 8 = 33.
	int start_index = (longPeriod - 1 + (trigger - 1));
	int i = 0;
	signalEMA = calculateEMA(trigger, true);
	for (int t = start_index; t < pointsLength; t++) {
	  signalXPoints.add(xValues[t]);

	  updateMinMax(xValues[t], signalEMA.get(i));
	  i++;
	}

	int j = 0;

	double histogramValue;

	for (int k = start_index; k < pointsLength; k++) {
	  // signalEMA[j] ends at MACD entry j + trigger - 1, so the histogram is MACD minus signal at
	  // the same data index.
	  histogramValue = macdPoints.get(j + (trigger - 1)) - signalEMA.get(j);
	  histogramPoints.add(histogramValue);
	  updateMinMax(xValues[k], histogramValue);
	  j++;
	}

	// The axis ranges are only replaced when there is more than one data point.
	if (this.mDataCount > 1) {
	  mXRange = new DoubleRange(xAxisMin, xAxisMax);
	  mYRange = new DoubleRange(yAxisMin, yAxisMax);
	}

  }

  @Override
  void onDraw(Canvas canvas) {
	// Checks the raw fields rather than the clamped values, so a non-positive period draws
	// nothing.
	if (!(mLongPeriod < mDataCount && mShortPeriod <= mLongPeriod && mShortPeriod > 0 && mLongPeriod > 0)) {
	  return;
	}

	if (getVisibility() != Visibility.Visible) {
	  return;
	}

	if (mChartDataManager == null) {
	  return;
	}

	animateSeriesClipRect(canvas);
	if (mMACDType == MACDType.Line || mMACDType == MACDType.Both) {
	  super.onDraw(canvas);
	  paint.setColor(mMACDLineColor);
	  canvas.drawPath(path, paint);

	  paint.setColor(mSignalLineColor);
	  // The same path object is reused for the signal line after the MACD line is drawn, so it is
	  // cleared first.
	  path.reset();
	  boolean canAddLine = false;

	  final Boolean isTransposed = isTransposed();
	  final ChartAxis xAxis = getActualXAxis();
	  final ChartAxis yAxis = getActualYAxis();

	  // The first point starts the path and later points extend it. Transposed charts swap the
	  // screen coordinates.
	  for (int i = 0; i < signalXPoints.size(); i++) {
		if (canAddLine) {
		  if (isTransposed) {
			path.lineTo(yAxis.valueToPoint(signalEMA.get(i)), xAxis.valueToPoint(signalXPoints.get(i)));
		  }
		  else {
			path.lineTo(xAxis.valueToPoint(signalXPoints.get(i)), yAxis.valueToPoint(signalEMA.get(i)));
		  }
		}
		else {
		  if ((sfChart.getSeries().size() > 0 && ((CartesianSeries) sfChart.getSeries().get(0)).isTransposed())) {
			path.moveTo(yAxis.valueToPoint(signalEMA.get(i)), xAxis.valueToPoint(signalXPoints.get(i)));
		  }
		  else {
			path.moveTo(xAxis.valueToPoint(signalXPoints.get(i)), yAxis.valueToPoint(signalEMA.get(i)));
		  }
		  canAddLine = true;
		}
	  }

	  canvas.drawPath(path, paint);

	}

	if (mMACDType == MACDType.Histogram || mMACDType == MACDType.Both) {
	  drawHistogramPoint(canvas);
	}

  }

  // To draw the Histogram points of the MACDSeries
  private void drawHistogramPoint(Canvas canvas) {
	// Draws one filled bar per histogram value, from data index firstHistogramIndex to the end.
	Paint histogramPaint = new Paint();
	histogramPaint.setStyle(Paint.Style.FILL);
	histogramPaint.setColor(mHistogramColor);

	final int longPeriod = (mLongPeriod <= 0) ? 1 : mLongPeriod;
	final int trigger = (mTrigger <= 0) ? 1 : mTrigger;
	// First data index with a histogram value. With 26 and 9 this is 33.
	int firstHistogramIndex = longPeriod + trigger - 2;

	int totalSegments = mDataCount;
	// The clip width (height when transposed) is split evenly between all the data points, so a
	// bar is no wider than the point spacing. A width of 600 with 60 points gives 60 segments of
	// 10 each.
	double segmentWidth = (isTransposed() ? sfChart.mSeriesClipRect.height() : sfChart.mSeriesClipRect.width()) / totalSegments;
	// Leaves 20% of the segment empty on each side, so a bar fills 60% of its segment.
	double spacing = ((20 * segmentWidth) / 100);

	float left;
	float top;
	float right;
	float bottom;

	int i = 0;

	final Boolean isTransposed = isTransposed();
	final ChartAxis xAxis = getActualXAxis();
	final ChartAxis yAxis = getActualYAxis();

	for (int t = 0; t < mDataCount; t++) {
	  if (t < firstHistogramIndex) {
		continue;
	  }

	  if (isTransposed) {
		// The bar runs along the horizontal value axis; its thickness lies along the x axis.
		top = xAxis.valueToPoint(mChartDataManager.xValues[t]) + (float) spacing;
		left = yAxis.valueToPoint(histogramPoints.get(i));
		bottom = top + (float) (segmentWidth - (2 * spacing));
		right = yAxis.valueToPoint(0);
	  }
	  else {
		left = xAxis.valueToPoint(mChartDataManager.xValues[t]) + (float) spacing;
		top = yAxis.valueToPoint(histogramPoints.get(i));
		right = left + (float) (segmentWidth - (2 * spacing));
		bottom = yAxis.valueToPoint(0);
	  }

	  // Orders the edges so the rectangle is well formed whatever the axis direction or the sign
	  // of the value.
	  if (left > right) {
		float temp = left;
		left = right;
		right = temp;
	  }

	  if (top > bottom) {
		float temp = top;
		top = bottom;
		bottom = temp;
	  }

	  canvas.drawRect(left, top, right, bottom, histogramPaint);
	  // i counts histogram entries while t counts data indexes; they differ by firstHistogramIndex.
	  i++;
	}
  }

}
