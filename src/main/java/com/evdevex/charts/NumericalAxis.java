package com.evdevex.charts;

import com.evdevex.charts.enums.NumericalPadding;
import com.evdevex.charts.enums.Orientation;

/**
 * Represent a double numeric axis.
 * <p>
 * Double axis contains the methods and properties to represent the double values of both horizontal and vertical axis.
 * </p>
 */
public class NumericalAxis extends RangeAxisBase {

  /**
   * Defines the padding for double axes like normal, round, additional and auto padding.
   * Additional Padding shows the additional interval on the both side of the axis
   */
  NumericalPadding mRangePadding = NumericalPadding.Auto;

  /**
   * Gets or sets a value indicating whether the axis range starts from zero or not.
   * If any data point value is less than zero, this property will not have effect.
   */
  boolean mStartRangeFromZero;

  /**
   * Gets or sets the minimum value of the double axis.
   * <p>
   * Minimum value, from which the axis will start the range at the start position of the axis.
   * </p>
   */
  double mMinimum = Double.NaN;

  /**
   * Gets or sets the maximum value of the double axis.
   * <p>
   * Maximum value to which the axis will end the range at the end position of the axis.
   * </p>
   */
  double mMaximum = Double.NaN;

  /**
   * Gets strip lines
   */
  public ObservableArrayList<NumericalStripLine> getStripLines() {
	// Reinterprets the stored list through a wildcard cast. This is unchecked and holds only while
	// every element is a NumericalStripLine.
	return (ObservableArrayList<NumericalStripLine>) (ObservableArrayList<?>) mStripLines;
  }

  /**
   * Sets strip lines
   */
  public void setStripLines(ObservableArrayList<NumericalStripLine> stripLines) {
	if (stripLines != null) {
	  mStripLines = (ObservableArrayList<ChartStripLine>) (ObservableArrayList<?>) stripLines;
	  // The listener is attached to each newly assigned list so its changes reach the axis.
	  mStripLines.setOnCollectionChangedListener(stripLinesCollectionChanged);

	  // A non-empty list is invalidated through its first strip line; an empty or null list lays
	  // out the axis directly.
	  if (mStripLines.size() > 0) {
		mStripLines.get(0).invalidate();
	  }
	  else {
		layoutAxis();
	  }
	}
	else {
	  this.mStripLines = null;
	  this.layoutAxis();
	}
  }

  /**
   * Gets or sets a value defines the padding of the double axis. <br/>
   * * Additional The additional interval is added on both side of the axis.<br/>
   * * Round The nearest interval value is added on both sides of the axis.<br/>
   * * Auto If the axis padding is set to auto, then padding is set based on its series.<br/>
   * * If the series is vertical, then padding is set as Round.<br/>
   * * </p>
   * <p>otherwise padding is set to Auto.</p>
   */
  public NumericalPadding getRangePadding() {
	return mRangePadding;
  }

  public void setRangePadding(NumericalPadding rangePadding) {
	if (mRangePadding != rangePadding) {
	  mRangePadding = rangePadding;
	  layoutAxis();
	}
  }

  public double getMinimum() {
	return mMinimum;
  }

  /**
   * Gets or sets the minimum value of the double axis.
   * <p>
   * Minimum value, from which the axis will start the range at the start position of the axis.
   * </p>
   */
  public void setMinimum(double minimum) {
	mMinimum = minimum;
	onMinMaxChanged();
  }

  public double getMaximum() {
	return mMaximum;
  }

  /**
   * Update the actual range when the minimum or maximum is changed.
   */

  final void onMinMaxChanged() {
	// When both bounds are NaN, mActualRange is left as it is and no layout is triggered.
	if (!Double.isNaN(mMinimum) || !Double.isNaN(mMaximum)) {
	  double minimumValue = Double.isNaN(mMinimum) ? Double.MIN_VALUE : mMinimum;
	  double maximumValue = Double.isNaN(mMaximum) ? Double.MAX_VALUE : mMaximum;
	  mActualRange = new DoubleRange(minimumValue, maximumValue);

	  layoutAxis();
	}
  }

  public void setMaximum(double maximum) {
	mMaximum = maximum;
	onMinMaxChanged();
  }

  /**
   * Initializes a new instance of the Double Axis.
   */

  public NumericalAxis() {
	super();
	setStripLines(new ObservableArrayList<NumericalStripLine>());
  }

  /**
   * Normal adds about 5% of the span and snaps to the interval. Round widens to interval
   * multiples, and Additional adds one more interval on each side. For 3..47 with an interval of
   * 10, Round gives 0..50 and Additional gives -10..60. Any other padding returns the range
   * unchanged.
   */
  private DoubleRange calculateNumericalRangePadding(DoubleRange range, double interval) {
	NumericalPadding rangePadding = actualRangePadding();

	//Calculate normal range check
	if (rangePadding == NumericalPadding.Normal) {
	  double start, end;
	  double range1;
	  double startValue = range.mStart;
	  if (range.mStart < 0) {
		startValue = 0;
		// A negative start is pushed out by 5% of itself, so -40 becomes -42.
		start = range.mStart + (range.mStart / 20);
		range1 = interval + (start % interval);

		// If the margin left to the next interval is at most 0.365 of an interval, one more
		// interval is added.
		if (0.365d * interval >= range1) {
		  start = start - interval;
		}
		if (start % interval < 0) {
		  start = start - interval - (start % interval);
		}
	  }
	  else {
		// Snaps to 0 when the start is below 5/6 of the end. For 10..100 the start becomes 0; for
		// 90..100 it becomes 85.
		start = range.mStart < 0.8333333333333334d * range.mEnd ? 0
				: range.mStart - ((range.mEnd - range.mStart) / 2);

		if (start % interval > 0) {
		  start = start - (start % interval);
		}
	  }

	  // The end grows by 5% of its distance from startValue, which is 0 for a negative start.
	  end = range.mEnd + ((range.mEnd - startValue) / 20);
	  range1 = interval - (end % interval);

	  if (0.365d * interval >= range1) {
		end = end + interval;
	  }
	  if (end % interval > 0) {
		end = end + interval - (end % interval);
	  }
	  range = new DoubleRange(start, end);

	  //recalculate interval
	  if (start == 0) {
		mActualInterval = this.calculateActualInterval(range, mAvailableSize);
		end = Math.ceil(end / mActualInterval) * mActualInterval;
		return new DoubleRange(0, end);
	  }

	}
	else if (rangePadding == NumericalPadding.Round || rangePadding == NumericalPadding.Additional) {
	  double start, end;

	  start = Math.floor(range.mStart / interval) * interval;

	  end = Math.ceil(range.mEnd / interval) * interval;

	  if (rangePadding == NumericalPadding.Additional) {
		start -= interval;
		end += interval;
	  }

	  return new DoubleRange(start, end);

	}
	return range;
  }

  @Override
  protected DoubleRange calculateActualRange() {
	if (mActualRange == null) {
	  return super.calculateActualRange();
	}
	else if (!Double.isNaN(mMinimum) && !Double.isNaN(mMaximum)) {
	  // When both bounds are set, the user range is returned as is and the data is ignored.
	  return mActualRange;
	}
	else {
	  DoubleRange range = super.calculateActualRange();
	  // Starting from zero takes priority over a single user bound, and applies only when the data
	  // starts above 0.
	  if (mStartRangeFromZero && range.mStart > 0.0d) {
		return new DoubleRange(0, range.mEnd);
	  }
	  else if (!Double.isNaN(mMinimum)) {
		return new DoubleRange(mMinimum, range.mEnd);
	  }
	  else if (!Double.isNaN(mMaximum)) {
		return new DoubleRange(range.mStart, mMaximum);
	  }
	  else {
		return range;
	  }

	}
  }

  @Override
  protected DoubleRange applyRangePadding(DoubleRange range, double interval) {
	// A range fixed by both user bounds is not padded.
	if (!Double.isNaN(mMinimum) && !Double.isNaN(mMaximum)) {
	  return range;
	}
	else if (Double.isNaN(mMinimum) && Double.isNaN(mMaximum)) {
	  return this.calculateNumericalRangePadding(super.applyRangePadding(range, interval), interval);
	}
	else {
	  DoubleRange paddedRange = this.calculateNumericalRangePadding(super.applyRangePadding(range, interval), interval);
	  // Keep the user-defined side and pad only the other one
	  return !Double.isNaN(mMinimum) ? new DoubleRange(range.mStart, paddedRange.mEnd)
			  : new DoubleRange(paddedRange.mStart, range.mEnd);
	}
  }

  /**
   * Gets the padding for the sufficient space of data points of the axis.
   *
   * @return
   */
  final NumericalPadding actualRangePadding() {
	// Auto resolves to Round for the value axis: vertical unless the first visible series is
	// transposed, horizontal when it is. Otherwise Auto is returned unchanged.
	if (this.mRangePadding == NumericalPadding.Auto && mSfChart != null && mSfChart.mVisibleSeries.size() > 0) {
	  if ((mOrientation == Orientation.Vertical && !mSfChart.mVisibleSeries.get(0).isActualTransposed())
			  || (mOrientation == Orientation.Horizontal && mSfChart.mVisibleSeries.get(0).isActualTransposed())) {
		return NumericalPadding.Round;
	  }
	}

	return mRangePadding;

  }

  @Override
  protected double calculateActualInterval(DoubleRange range, Size availableSize) {
	double calculateInterval;
	// A user interval is used only when it is a number greater than 0.
	if (!Double.isNaN(this.mInterval) && !(mInterval <= 0)) {
	  calculateInterval = mInterval;
	}
	else {
	  calculateInterval = super.calculateNiceInterval(range, availableSize);
	}

	return calculateInterval;
  }

  @Override
  protected void calculateVisibleRange(Size availableSize) {
	super.calculateVisibleRange(availableSize);

	// Only when zoomed in or panned. A user interval is kept unless auto interval on zooming is
	// enabled.
	if (this.mZoomFactor < 1.0f || this.mZoomPosition > 0.0f) {
	  if (!Double.isNaN(this.mInterval)) {
		this.mVisibleInterval = mAutoIntervalOnZoomingEnabled ? calculateNiceInterval(mVisibleRange, availableSize)
				: this.mInterval;
	  }
	  else {
		mVisibleInterval = calculateNiceInterval(mVisibleRange, availableSize);
	  }
	}
  }
}
