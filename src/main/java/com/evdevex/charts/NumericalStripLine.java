package com.evdevex.charts;

/**
 * Represents a StripLine in case of trend lines in Numerical axis
 */

public class NumericalStripLine extends ChartStripLine {

  /**
   * Gets or sets the start position of the StripLine in DoubleAxis, if it is a trend line.
   */

  double mStart = Double.NaN;

  /**
   * Gets or sets the end position of the StripLine in DoubleAxis, up to which the StripLine should be repeated, if
   * repeatEvery is set.
   */

  double mRepeatUntil;

  public NumericalStripLine() {
	super();
  }

  public double getStart() {
	return mStart;
  }

  public double getRepeatUntil() {
	return mRepeatUntil;
  }

  public void setStart(double start) {
	// NaN never equals itself, so setting NaN always passes this check and invalidates.
	if (mStart == start)
	{
	  return;
	}
	mStart = start;
	mActualStart = start;
	// Invalidates only once the strip line is attached to an axis.
	if (mAxis != null) {
	  invalidate();
	}
  }

  public void setRepeatUntil(double repeatUntil) {
	if (mRepeatUntil == repeatUntil)
	{
	  return;
	}
	mRepeatUntil = repeatUntil;
	mActualRepeatUntil = repeatUntil;
	if (mAxis != null) {
	  invalidate();
	}
  }

  @Override
  double getActualPeriodStrip() {
	return mRepeatEvery;
  }

  @Override
  double getActualEnd(double startStrip) {
	// End position is start plus width; a start of 10 with a width of 5 ends at 15.
	return startStrip + mWidth;
  }
}
