/*
 * Maps a chart axis whose values are epoch milliseconds onto calendar units, so that ticks, labels
 * and padding fall on whole years, months, days, hours, minutes, seconds or milliseconds.
 * calculateNiceInterval turns the range into a count of one unit and returns a step measured in
 * that unit. In Auto mode it tries coarse units first and records the chosen unit in
 * mActualIntervalType and mDateTimeIntervalType. Range padding, niceStart, increaseInterval and
 * the auto-scrolling delta all read these fields, so the interval calculation must run before
 * them. generateVisibleLabels walks a Calendar from a rounded start in that unit and formats each
 * position with SimpleDateFormat.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.DateTimeDeltaType;
import com.evdevex.charts.enums.DateTimeIntervalType;
import com.evdevex.charts.enums.DateTimeRangePadding;
import com.evdevex.charts.enums.EdgeLabelsVisibilityMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * Datetime axis represents a linear axis for chart and its mVisibleLabels are distributed with actual DateTime and its
 * mVisibleLabels are formatted as DateTime.
 */
public class DateTimeAxis extends RangeAxisBase {
  /**
   * Only Round and Additional change the range in applyDateRagePadding; any other value leaves the
   * range as computed.
   */
  DateTimeRangePadding mRangePadding = DateTimeRangePadding.Auto;
  /**
   * A null bound means that end comes from the data; setting either bound rebuilds mActualRange
   * through onMinMaxChanged.
   */
  Date mMinimum, mMaximum;
  /**
   * Written only by the Auto branch of calculateDateTimeIntervalType and read by
   * getActualAutoScrollingDeltaType to derive the scrolling unit.
   */
  DateTimeIntervalType mDateTimeIntervalType = DateTimeIntervalType.Auto;
  DateTimeIntervalType mIntervalType = DateTimeIntervalType.Auto;
  /**
   * Unit used by niceStart, increaseInterval and range padding; set by setIntervalType, by an Auto
   * calculation, or by calculateVisibleRange when a fixed type is requested.
   */
  DateTimeIntervalType mActualIntervalType = DateTimeIntervalType.Auto;
  /**
   * Auto is replaced by a concrete unit the first time getActualAutoScrollingDeltaType runs, and
   * later calls return the stored value.
   */
  DateTimeDeltaType mAutoScrollingDeltaType = DateTimeDeltaType.Auto;

  /**
   * The base class keeps strip lines as a ChartStripLine list, and this unchecked cast exposes the
   * same list as DateTimeStripLine; elements added through the base reference are not
   * type-checked.
   */
  @SuppressWarnings("unchecked")
  public ObservableArrayList<DateTimeStripLine> getStripLines() {
    return (ObservableArrayList<DateTimeStripLine>) ObservableArrayList.class.cast(mStripLines);
  }

  @SuppressWarnings("unchecked")
  public void setStripLines(ObservableArrayList<DateTimeStripLine> value) {
    if (value != null) {
      // The raw-type cast reinterprets the caller's list rather than copying it, so later changes
      // to that list reach stripLinesCollectionChanged.
      mStripLines = (ObservableArrayList<ChartStripLine>) (ObservableArrayList) value;
      mStripLines.setOnCollectionChangedListener(stripLinesCollectionChanged);
      // A non-empty list is refreshed through its first strip line; an empty one refreshes by
      // laying out the axis directly.
      if (mStripLines.size() > 0)
        mStripLines.get(0).invalidate();
      else
        layoutAxis();
    } else {
      mStripLines = null;
      layoutAxis();
    }
  }

  /**
   * Returns the minimum value of this axis.
   */
  public Date getMinimum() {
    return mMinimum;
  }

  /**
   * Sets the minimum value of this axis.
   */
  public void setMinimum(Date value) {
    // Comparison is by reference, so an equal Date held in a different object still triggers a
    // relayout.
    if (mMinimum == value)
      return;
    mMinimum = value;
    layoutAxis();
    // Rebuilds mActualRange from both bounds and lays out again, so a change runs layoutAxis
    // twice.
    onMinMaxChanged();
  }

  /**
   * Returns the maximum value of this axis.
   */
  public Date getMaximum() {
    return mMaximum;
  }

  /**
   * Sets the maximum value of this axis.
   */
  public void setMaximum(Date value) {
    if (mMaximum == value)
      return;
    mMaximum = value;
    layoutAxis();
    onMinMaxChanged();
  }

  public void setRangePadding(DateTimeRangePadding value) {
    if (mRangePadding == value)
      return;
    mRangePadding = value;
    layoutAxis();
  }

  public DateTimeRangePadding getRangePadding() {
    return mRangePadding;
  }

  /**
   * Gets the type of datetime interval.
   */
  public DateTimeIntervalType getIntervalType() {
    return mIntervalType;
  }

  /**
   * Sets the DateTime interval type.
   */
  public void setIntervalType(DateTimeIntervalType value) {
    // The actual type is overwritten too, so a fixed unit applies on the next layout; setting Auto
    // leaves the actual type Auto until a calculation picks a unit.
    if (mIntervalType != value) {
      mIntervalType = value;
      mActualIntervalType = value;
      layoutAxis();
    }
  }

  /**
   * Gets the actual datetime delta type from the auto scrolling delta.
   */
  public DateTimeDeltaType getAutoScrollingDeltaType() {
    return mAutoScrollingDeltaType;
  }

  /**
   * Sets the actual datetime delta type from the auto scrolling delta.
   */
  public void setAutoScrollingDeltaType(DateTimeDeltaType value) {
    if (mAutoScrollingDeltaType != value) {
      mAutoScrollingDeltaType = value;
      layoutAxis();
    }
  }

  public DateTimeIntervalType getActualIntervalType() {
    return mActualIntervalType;
  }

  /**
   * Creates and initializes an instance of the DateTimeAxis
   */
  public DateTimeAxis() {
    // Installs an empty list through the setter so the collection listener is attached from the
    // start.
    setStripLines(new ObservableArrayList<DateTimeStripLine>());
  }

  /**
   * The returned step is a count of mActualIntervalType units, not milliseconds.
   */
  @Override
  protected double calculateNiceInterval(DoubleRange actualRange, Size availableSize) {
    return calculateDateTimeIntervalType(actualRange, availableSize);
  }

  /**
   * Each branch converts the range to a 0-based count of one unit and lets the base class choose a
   * nice step over it. In Auto mode, for a 10-day range getTotalYears and getTotalMonths both
   * return 1, and the days pass then works on 0..10.
   */
  double calculateDateTimeIntervalType(DoubleRange actualRange, Size availableSize) {
    double interval = 0;

    DoubleRange range;
    switch (mIntervalType) {
      // Years and months vary in length, so their counts come from calendar stepping; fixed units
      // divide the millisecond delta.
      case Years:
        interval = super.calculateNiceInterval(
            new DoubleRange(0, this.getTotalYears((long) actualRange.mStart, (long) actualRange.mEnd)), availableSize);
        break;

      case Months:
        interval = super.calculateNiceInterval(
            new DoubleRange(0, this.getTotalMonths((long) actualRange.mStart, (long) actualRange.mEnd)), availableSize);
        break;

      // The division keeps fractions here, e.g. 36 hours gives 1.5 days, whereas the Auto branch's
      // TimeUnit conversion truncates that to 1.
      case Days:
          interval = super.calculateNiceInterval(new DoubleRange(0,
              actualRange.mDelta / (1000 /* milli sec */ * 60 /* sec */ * 60 /* mins */ * 24 /* Hours */)), availableSize);
        break;

      case Hours:
        interval = super.calculateNiceInterval(
            new DoubleRange(0, actualRange.mDelta / (1000 /* milli sec */ * 60 /* sec */ * 60 /* mins */)), availableSize);
        break;

      case Minutes:
        interval = super.calculateNiceInterval(new DoubleRange(0, actualRange.mDelta / (1000 /* milli sec */ * 60 /* sec */)),
            availableSize);
        break;

      case Seconds:
        interval = super.calculateNiceInterval(new DoubleRange(0, actualRange.mDelta / (1000 /* milli sec */)), availableSize);
        break;

      case Milliseconds:
        interval = super.calculateNiceInterval(new DoubleRange(0, (long) actualRange.mDelta), availableSize);
        break;

      // Coarser units are tried first, and the first unit whose nice step is at least 1 wins;
      // Milliseconds is taken whenever every coarser test fails.
      case Auto:
        range = new DoubleRange(0, this.getTotalYears((long) actualRange.mStart, (long) actualRange.mEnd));
        interval = super.calculateNiceInterval(range, availableSize);
        if (interval >= 1) {
          mActualIntervalType = DateTimeIntervalType.Years;
          mDateTimeIntervalType = DateTimeIntervalType.Years;
          break;
        }
        range = new DoubleRange(0, this.getTotalMonths((long) actualRange.mStart, (long) actualRange.mEnd));
        interval = super.calculateNiceInterval(range, availableSize);
        if (interval >= 1) {
          mActualIntervalType = DateTimeIntervalType.Months;
          mDateTimeIntervalType = DateTimeIntervalType.Months;
          break;
        }

        // Truncated once here, and each TimeUnit conversion below also rounds down to whole units.
        long delta = (long) actualRange.mDelta;
        interval = super.calculateNiceInterval(new DoubleRange(0, TimeUnit.MILLISECONDS.toDays(delta)), availableSize);
        if (interval >= 1) {
          mActualIntervalType = DateTimeIntervalType.Days;
          mDateTimeIntervalType = DateTimeIntervalType.Days;
          break;
        }

        interval = super.calculateNiceInterval(new DoubleRange(0, TimeUnit.MILLISECONDS.toHours(delta)), availableSize);
        if (interval >= 1) {
          mActualIntervalType = DateTimeIntervalType.Hours;
          mDateTimeIntervalType = DateTimeIntervalType.Hours;
          break;
        }

        interval = super.calculateNiceInterval(new DoubleRange(0, TimeUnit.MILLISECONDS.toMinutes(delta)), availableSize);
        if (interval >= 1) {
          mActualIntervalType = DateTimeIntervalType.Minutes;
          mDateTimeIntervalType = DateTimeIntervalType.Minutes;
          break;
        }

        interval = super.calculateNiceInterval(new DoubleRange(0, TimeUnit.MILLISECONDS.toSeconds(delta)), availableSize);
        if (interval >= 1) {
          mActualIntervalType = DateTimeIntervalType.Seconds;
          mDateTimeIntervalType = DateTimeIntervalType.Seconds;
          break;
        }

        interval = super.calculateNiceInterval(new DoubleRange(0, delta), availableSize);
        mActualIntervalType = DateTimeIntervalType.Milliseconds;
        mDateTimeIntervalType = DateTimeIntervalType.Milliseconds;
        break;
    }
    return interval;
  }

  /**
   * Counts month steps from start until end is reached or passed, so a partial month counts as
   * one. Jan 15 to Mar 1 steps to Feb 15 (1) and then Mar 15 (2), giving 2; equal or reversed
   * inputs give 0. The loop runs once per month of the range.
   */
  private final double getTotalMonths(long start, long end) {
    int count = 0;

    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTime(new Date(start));

    Calendar endCalendar = Calendar.getInstance();
    endCalendar.setTime(new Date(end));
    while (endCalendar.getTimeInMillis() > startCalendar.getTimeInMillis()) {
      count++;
      startCalendar.add(Calendar.MONTH, 1);
    }
    return count;
  }

  /**
   * Same stepping as getTotalMonths, one year at a time, so any partial year adds one.
   */
  private final double getTotalYears(long start, long end) {
    int count = 0;

    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTime(new Date(start));

    Calendar endCalendar = Calendar.getInstance();
    endCalendar.setTime(new Date(end));
    while (endCalendar.getTimeInMillis() > startCalendar.getTimeInMillis()) {
      count++;
      startCalendar.add(Calendar.YEAR, 1);
    }
    return count;
  }

  @Override
  protected double calculateActualInterval(DoubleRange range, Size availableSize) {
    // NaN or non-positive means no interval was set, so one is calculated.
    if (Double.isNaN(mInterval) || mInterval <= 0)
      return calculateNiceInterval(range, availableSize);
    // The calculation runs only to choose mActualIntervalType; its result is discarded, so the
    // user's number is read as a count of that unit.
    if (mIntervalType == DateTimeIntervalType.Auto)
      calculateNiceInterval(range, availableSize);
    return mInterval;
  }

  @Override
  protected DoubleRange calculateActualRange() {
   // Without a stored range the base class's data range is used; with both bounds set, the range
   // built by onMinMaxChanged is returned.
   if (mActualRange == null)
      return super.calculateActualRange();
    if (mMinimum != null && mMaximum != null)
      return mActualRange;

    // With only one bound set, that bound replaces the matching end of the data range.
    DoubleRange baseRange = super.calculateActualRange();
    if (mMinimum != null)
      return new DoubleRange(mMinimum.getTime(), baseRange.mEnd);
    else if (mMaximum != null)
      return new DoubleRange(baseRange.mStart, mMaximum.getTime());
    return baseRange;
  }

  @Override
  protected void calculateVisibleRange(Size availableSize) {
    super.calculateVisibleRange(availableSize);

    // The range counts as zoomed when the factor is below 1 or the position is past 0.
    if (mZoomFactor < 1 || mZoomPosition > 0) { /* This is for zooming(Zooming In); */
      /* If interval is not set, calculate the interval for the visible mVisibleRange. */
      if (mInterval == 0 || Double.isNaN(mInterval)) {
        mVisibleInterval = calculateNiceInterval(mVisibleRange, availableSize);
      } else {
        // With a user interval, mAutoIntervalOnZoomingEnabled recalculates the step for the zoomed
        // span; otherwise the full-range interval is kept.
        mVisibleInterval = mAutoIntervalOnZoomingEnabled ? calculateNiceInterval(mVisibleRange, availableSize)
            : mActualInterval;
      }
    } else {
      // Keeps a fixed requested unit in effect for stepping when the axis is not zoomed.
      if (mIntervalType != DateTimeIntervalType.Auto)
        mActualIntervalType = mIntervalType;
      if (mInterval == 0 || Double.isNaN(mInterval)) {
        mVisibleInterval = calculateNiceInterval(mVisibleRange, availableSize);
      } else
        mVisibleInterval = mActualInterval;
    }
  }

  @Override
  protected void generateVisibleLabels() {
    double position = mVisibleRange.mStart;
    mSmallTickPoints.clear();
    double smallTicksInterval = 0;
    Calendar calendar = Calendar.getInstance();
    // One step taken from the raw start, measured in milliseconds, sets the small-tick spacing;
    // for months and years this depends on the start date, e.g. 28 days from Feb 1 in a non-leap
    // year.
    calendar.setTimeInMillis((long) position);
    increaseInterval(calendar);
    smallTicksInterval = calendar.getTimeInMillis() - (long) position;
    // A fresh calendar is needed because increaseInterval moved the previous one.
    calendar = Calendar.getInstance();
    calendar.setTimeInMillis((long) position);
    /* Nice start of the range. */
    niceStart(calendar);
    // The rounded start can lie before the visible start; such positions get no label but still
    // step the loop forward.
    position = calendar.getTimeInMillis();

    Calendar startEdge = Calendar.getInstance();
    startEdge.setTimeInMillis((long) mVisibleRange.mStart);
    // Because && binds tighter than ||, AlwaysVisible adds a start label only when the rounded
    // start differs from the edge, while Visible at zoom factor 1 adds it unconditionally.
    if (position != startEdge.getTimeInMillis()
        && getEdgeLabelsVisibilityMode() == EdgeLabelsVisibilityMode.AlwaysVisible
        || getEdgeLabelsVisibilityMode() == EdgeLabelsVisibilityMode.Visible && mZoomFactor == 1) {
      mVisibleLabels.add(new ChartAxisLabel(startEdge.getTimeInMillis(), getLabelContent(startEdge
          .getTimeInMillis())));
      tickPositions.add((double) startEdge.getTimeInMillis());
    }
    while (position <= mVisibleRange.mEnd) {
      if (mVisibleRange.inside(position)) {
        mVisibleLabels.add(new ChartAxisLabel(position, getLabelContent(position)));
        tickPositions.add(position);
      }

      if (mSmallTickRequired)
        addSmallTicksPoint(position, smallTicksInterval);

      // Stepping the calendar instead of adding fixed milliseconds keeps month and year ticks on
      // real calendar lengths.
      increaseInterval(calendar);
      position = calendar.getTimeInMillis();
    }

    // Same precedence as the start edge: AlwaysVisible adds the end label only when the last label
    // is not already at the end.
    if (mVisibleLabels.size() > 0
        && mVisibleLabels.get(mVisibleLabels.size() - 1).getPosition() != mVisibleRange.mEnd
        && getEdgeLabelsVisibilityMode() == EdgeLabelsVisibilityMode.AlwaysVisible
        || getEdgeLabelsVisibilityMode() == EdgeLabelsVisibilityMode.Visible && mZoomFactor == 1) {
      Calendar endEdge = Calendar.getInstance();
      endEdge.setTimeInMillis((long) mVisibleRange.mEnd);
      mVisibleLabels.add(new ChartAxisLabel(endEdge.getTimeInMillis(), getLabelContent(endEdge.getTimeInMillis())));
      tickPositions.add((double) endEdge.getTimeInMillis());
    }
  }

  /**
   * Increase the calendar by the visible interval(supported for Year, Month, Day, Hours, Minutes, Seconds, MilliSeconds)
   */
  private final void increaseInterval(Calendar calendar) {
    // Fractional years become whole months, e.g. 1.5 years adds 1 year and 6 months; fractional
    // months go through addMonth. Day to second steps add milliseconds directly, so fractions are
    // kept.
    double interval = 0;
    switch (mActualIntervalType) {
      case Years:
        calendar.add(Calendar.YEAR, (int) mVisibleInterval);
        interval = mVisibleInterval - ((int) mVisibleInterval);
        if (interval > 0) {
          calendar.add(
              Calendar.MONTH,
              (int) (interval * 12));
        }
        break;

      case Months:
        calendar.add(Calendar.MONTH, (int) mVisibleInterval);
        interval = mVisibleInterval - ((int) mVisibleInterval);
        if (interval > 0) {
          addMonth(calendar, interval);
        }
        break;

      case Days:
        calendar.setTimeInMillis(calendar.getTimeInMillis()
            + (long)(mVisibleInterval*1000 /* milli sec */ * 60 /* sec */ * 60 /* mins */ * 24 /* Hours */));
        break;

      case Hours:
        calendar.setTimeInMillis(calendar.getTimeInMillis()
            + (long)(mVisibleInterval*1000 /* milli sec */ * 60 /* sec */ * 60 /* mins */));
        break;

      case Minutes:
        calendar.setTimeInMillis(calendar.getTimeInMillis() + (long)(mVisibleInterval*1000 /* milli sec */
            * 60 /* sec */));
        break;

      case Seconds:
        calendar.setTimeInMillis(calendar.getTimeInMillis() + (long)(mVisibleInterval*1000 /* milli sec */));
        break;

      case Milliseconds:
        // Rounded up, so a fractional interval still moves the calendar by at least one
        // millisecond per step.
        calendar.add(Calendar.MILLISECOND, (int) Math.ceil(mVisibleInterval));
        break;
    }
  }

  /**
   * Converts a fraction of a month into days of the month the calendar is now in, after the
   * whole-month add. Months are 0-based, so 1 is February. For 0.5 in April: 86400 × 30 × 0.5 =
   * 1,296,000 seconds, which is 15 days.
   */
  private void addMonth(Calendar calendar, double interval) {
    int days = 31;
    switch (calendar.get(Calendar.MONTH)) {
      case 1: /* Feb */
        int year = calendar.get(Calendar.YEAR);
        /* calculate leap year */
        if (((year % 400) == 0) || (((year % 4) == 0) && ((year % 100) != 0)))
          days = 29;
        else
          days = 28;
        break;
      case 3: /* April */
      case 5: /* June */
      case 8: /* September */
      case 10: /* Nov */
        days = 30;
        break;
    }

    /* Seconds in a day = 24*60*60==86400 */
    calendar.setTimeInMillis(calendar.getTimeInMillis()
        + TimeUnit.SECONDS.toMillis( (long)(86400 * days * interval)));
  }

  /**
   * Sets the nice value to calendar(supported for Year, Month, Day, Hours, Minutes, Seconds, MilliSeconds)
   */
  private final void niceStart(Calendar calendar) {
    // With no unit chosen there is nothing to round to, and the start stays as it is.
    if (mActualIntervalType == DateTimeIntervalType.Auto)
      return;
    int value = 0;

    switch (mActualIntervalType) {

      case Years:
        // Each case rounds its field down to a multiple of the interval and zeroes smaller fields.
        // Hours with interval 6 at 14:xx gives 14/6 = 2, so 12:00:00; the year 2013 with interval
        // 5 becomes Jan 1, 2010.
        value = (int) (((int) (calendar.get(Calendar.YEAR) / mVisibleInterval)) * mVisibleInterval);
        // Years and days are clamped to 1 because they start at 1, while 0-based months only need
        // to be non-negative.
        if (value <= 0)
          value = 1;
        calendar.set(value, 0, 1, 0, 0, 0);
        break;

      case Months:
        value = (int) (((int) (calendar.get(Calendar.MONTH) / mVisibleInterval)) * mVisibleInterval);
        if (value < 0)
          value = 0;
        calendar.set(calendar.get(Calendar.YEAR), value, 1, 0, 0, 0);
        break;

      case Days:
        value = (int) (((int) (calendar.get(Calendar.DAY_OF_MONTH) / mVisibleInterval)) * mVisibleInterval);
        if (value <= 0)
          value = 1;
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), value, 0, 0, 0);
        break;

      case Hours:
        value = (int) (((int) (calendar.get(Calendar.HOUR_OF_DAY) / mVisibleInterval)) * mVisibleInterval);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), value, 0, 0);
        break;

      case Minutes:
        value = (int) (((int) (calendar.get(Calendar.MINUTE) / mVisibleInterval)) * mVisibleInterval);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY), value, 0);
        break;

      case Seconds:
        value = (int) (((int) (calendar.get(Calendar.SECOND) / mVisibleInterval)) * mVisibleInterval);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), value);
        break;

      case Milliseconds:
        value = (int) (((int) (calendar.get(Calendar.MILLISECOND) / mVisibleInterval)) * mVisibleInterval);
        calendar.set(Calendar.MILLISECOND, value);
        break;
    }
  }

  @Override
  protected Object getLabelContent(double position) {
    // A new formatter per call uses the label style's pattern, or day/month-name/year when none is
    // set.
    String dateFormat = mLabelStyle.getLabelFormat();
    if (dateFormat == null)
      dateFormat = "dd/MMM/yyyy";
    SimpleDateFormat format = new SimpleDateFormat(dateFormat);
    return format.format(new Date((long) position));

  }

  private final void onMinMaxChanged() {
    // A missing bound is stored as Double.MIN_VALUE or Double.MAX_VALUE; calculateActualRange uses
    // this stored range as a whole only when both bounds are set.
    double start = mMinimum != null ? mMinimum.getTime() : Double.MIN_VALUE;
    double end = mMaximum != null ? mMaximum.getTime() : Double.MAX_VALUE;

    mActualRange = new DoubleRange(start, end, true);
    layoutAxis();
  }

  @Override
  protected DoubleRange applyRangePadding(DoubleRange range, double interval) {
    // Padding touches only ends the user did not fix: neither bound set pads both, both set pads
    // none, and one set keeps that end from the unpadded range.
    if (mMinimum == null && mMaximum == null)
      return applyDateRagePadding(range, interval);
    else if (mMinimum != null && mMaximum != null)
      return range;
    DoubleRange baseRange = applyDateRagePadding(range, interval);
    if (mMinimum != null)
      return new DoubleRange(range.mStart, baseRange.mEnd);
    else
      return new DoubleRange(baseRange.mStart, range.mEnd);
  }

  private final DoubleRange applyDateRagePadding(DoubleRange range, double interval) {

    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTimeInMillis((long) range.mStart);
    Calendar endCalendar = Calendar.getInstance();
    endCalendar.setTimeInMillis((long) range.mEnd);

    // Only these two modes pad, and only for one of the seven concrete units; Auto falls through
    // and the range is returned unchanged.
    if (mRangePadding == DateTimeRangePadding.Round || mRangePadding == DateTimeRangePadding.Additional) {
      switch (mActualIntervalType) {
        case Years:
          return applyRangePaddingYears(interval, startCalendar, endCalendar);
        case Months:
          return applyRangePaddingForMonths(interval, startCalendar, endCalendar);
        case Days:
          return applyRangePaddingForDays(interval, startCalendar, endCalendar);
        case Hours:
          return applyRangePaddingForHours(interval, startCalendar, endCalendar);
        case Minutes:
          return applyRangePaddingForMinutes(interval, startCalendar, endCalendar);
        case Seconds:
          return applyRangePaddingForSeconds(interval, startCalendar, endCalendar);
        case Milliseconds:
          return applyRangePaddingForMillis(interval, startCalendar, endCalendar);
      }
    }
    return range;
  }

  private DoubleRange applyRangePaddingForMillis(double interval, Calendar startCalendar, Calendar endCalendar) {
    int value = startCalendar.get(Calendar.MILLISECOND);
    // For a whole interval this is the field value modulo the interval. The start moves back by it
    // and the end moves forward by the same amount, so the end is shifted, not rounded.
    int difference = value - (int) (((int) (value / interval)) * interval);
    startCalendar.add(Calendar.MILLISECOND, -difference);
    endCalendar.add(Calendar.MILLISECOND, difference);

    if (mRangePadding == DateTimeRangePadding.Additional) {
      startCalendar.add(Calendar.MILLISECOND, (int) -interval);
      endCalendar.add(Calendar.MILLISECOND, (int) interval);
    }
    return new DoubleRange(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
  }

  private DoubleRange applyRangePaddingForSeconds(double interval, Calendar startCalendar, Calendar endCalendar) {
    int value = startCalendar.get(Calendar.SECOND);
    // Second 47 with interval 10 gives 47 − 40 = 7, so the start moves back to :40 and the end
    // moves forward 7 seconds.
    int difference = value - (int) (((int) (value / interval)) * interval);
    startCalendar.add(Calendar.SECOND, -difference);
    endCalendar.add(Calendar.SECOND, difference);

    if (mRangePadding == DateTimeRangePadding.Additional) {
      // Additional widens each side by one more interval, truncated to whole units.
      startCalendar.add(Calendar.SECOND, (int) -interval);
      endCalendar.add(Calendar.SECOND, (int) interval);
    }
    return new DoubleRange(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
  }

  private DoubleRange applyRangePaddingForMinutes(double interval, Calendar startCalendar, Calendar endCalendar) {
    int value = startCalendar.get(Calendar.MINUTE);
    int difference = value - (int) (((int) (value / interval)) * interval);
    startCalendar.add(Calendar.MINUTE, -difference);
    // The start snaps to the beginning of its minute and the end to its last second; milliseconds
    // are left as they are.
    startCalendar.set(Calendar.SECOND, 0);
    endCalendar.add(Calendar.MINUTE, difference);
    endCalendar.set(Calendar.SECOND, 59);

    if (mRangePadding == DateTimeRangePadding.Additional) {
      startCalendar.add(Calendar.MINUTE, (int) -interval);
      endCalendar.add(Calendar.MINUTE, (int) interval);
    }
    return new DoubleRange(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
  }

  private DoubleRange applyRangePaddingForHours(double interval, Calendar startCalendar, Calendar endCalendar) {
    // Same rounding as minutes, applied to the hour of day; the finer fields are snapped to the
    // start or end of the hour.
    int value = startCalendar.get(Calendar.HOUR_OF_DAY);
    int difference = value - (int) (((int) (value / interval)) * interval);
    startCalendar.add(Calendar.HOUR, -difference);
    startCalendar.set(Calendar.MINUTE, 0);
    startCalendar.set(Calendar.SECOND, 0);
    endCalendar.add(Calendar.HOUR, difference);
    endCalendar.set(Calendar.MINUTE, 59);
    endCalendar.set(Calendar.SECOND, 59);

    if (mRangePadding == DateTimeRangePadding.Additional) {
      startCalendar.add(Calendar.HOUR, (int) -interval);
      endCalendar.add(Calendar.HOUR, (int) interval);
    }
    return new DoubleRange(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
  }

  private DoubleRange applyRangePaddingForDays(double interval, Calendar startCalendar, Calendar endCalendar) {
    int value = startCalendar.get(Calendar.DAY_OF_MONTH);
    // Day 17 with interval 5 rounds to 15 and gives a difference of 2; day 3 rounds to 0, is
    // clamped to 1, and also gives a difference of 2.
    value = (int) (((int) (value / interval)) * interval);
    value = value <= 0 ? 1 : value;
    int difference = startCalendar.get(Calendar.DAY_OF_MONTH) - value;
    startCalendar.add(Calendar.DAY_OF_YEAR, -difference);
    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
    startCalendar.set(Calendar.MINUTE, 0);
    startCalendar.set(Calendar.SECOND, 0);
    endCalendar.add(Calendar.DAY_OF_YEAR, difference);
    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
    endCalendar.set(Calendar.MINUTE, 59);
    endCalendar.set(Calendar.SECOND, 59);

    if (mRangePadding == DateTimeRangePadding.Additional) {
      startCalendar.add(Calendar.DAY_OF_YEAR, (int) -interval);
      endCalendar.add(Calendar.DAY_OF_YEAR, (int) interval);
    }

    return new DoubleRange(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
  }

  private DoubleRange applyRangePaddingForMonths(double interval, Calendar startCalendar, Calendar endCalendar) {
    int value = startCalendar.get(Calendar.MONTH);
    // Months are 0-based: August (7) with interval 3 rounds to 6 (July), so the start moves back 1
    // month to Jul 1 00:00:00 and the end moves forward 1 month.
    value = (int) (((int) (value / interval)) * interval);
    int difference = startCalendar.get(Calendar.MONTH) - value;
    startCalendar.add(Calendar.MONTH, -difference);
    endCalendar.add(Calendar.MONTH, difference);

    /* make the month's start */
    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
    startCalendar.set(Calendar.MINUTE, 0);
    startCalendar.set(Calendar.SECOND, 0);
    /* make the month's end - modifying the month using getActualMaximum - supports leap year */
    /* eg - (if in a leap year then JAN - 31 and FEB - 29) */
    endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
    endCalendar.set(Calendar.MINUTE, 59);
    endCalendar.set(Calendar.SECOND, 59);

    if (mRangePadding == DateTimeRangePadding.Additional) {
      startCalendar.add(Calendar.MONTH, (int) -interval);
      endCalendar.add(Calendar.MONTH, (int) interval);
    }
    return new DoubleRange(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
  }

  private DoubleRange applyRangePaddingYears(double interval, Calendar startCalendar, Calendar endCalendar) {
    int start = startCalendar.get(Calendar.YEAR);
    // The start year rounds down, e.g. 2013 with interval 5 gives 2010, and the end moves forward
    // by the same 3 years, e.g. 2016 to 2019.
    start = (int) (((int) (start / interval)) * interval);
    int end = endCalendar.get(Calendar.YEAR);
    end = end + (startCalendar.get(Calendar.YEAR) - start);

    start = start <= 0 ? 1 : start;
    end = end <= 0 ? 1 : end;
    DoubleRange range;

    if (mRangePadding == DateTimeRangePadding.Round) {
      // Round spans Jan 1 of the start year to Dec 31 23:59:59 of the end year; Additional widens
      // this by one interval of years on each side.
      range = new DoubleRange(new GregorianCalendar(start, Calendar.JANUARY, 1, 0, 0, 0)
          .getTimeInMillis(), new GregorianCalendar(end, Calendar.DECEMBER, 31, 23, 59, 59).getTimeInMillis());
    } else {
      range = new DoubleRange(new GregorianCalendar(start - (int) interval, Calendar.JANUARY, 1, 0, 0, 0)
          .getTimeInMillis(), new GregorianCalendar(end + (int) interval, Calendar.DECEMBER, 31, 23, 59, 59).getTimeInMillis());
    }
    return range;
  }

  @Override
  DoubleRange addDefaultRange(Double ranges) {
    // A single value gets a span of one day, 86,400,000 ms.
    return new DoubleRange(ranges, ranges + (1000 /* milli sec */ * 60 /* sec */
        * 60 /* mins */ * 24 /* Hours */));
  }

  private DateTimeDeltaType getActualAutoScrollingDeltaType() {
    if (mAutoScrollingDeltaType == DateTimeDeltaType.Auto) {
      // Runs only to set mDateTimeIntervalType. When mIntervalType is not Auto that field is left
      // untouched and, unless an earlier Auto pass set it, stays Auto and reaches the fallback
      // below.
      calculateDateTimeIntervalType(mActualRange, mAvailableSize);
      switch (mDateTimeIntervalType) {
        case Years:
          mAutoScrollingDeltaType = DateTimeDeltaType.Years;
          return mAutoScrollingDeltaType;

        case Months:
          mAutoScrollingDeltaType = DateTimeDeltaType.Months;
          return mAutoScrollingDeltaType;

        case Days:
          mAutoScrollingDeltaType = DateTimeDeltaType.Days;
          return mAutoScrollingDeltaType;

        case Hours:
          mAutoScrollingDeltaType = DateTimeDeltaType.Hours;
          return mAutoScrollingDeltaType;

        case Minutes:
          mAutoScrollingDeltaType = DateTimeDeltaType.Minutes;
          return mAutoScrollingDeltaType;

        case Seconds:
          mAutoScrollingDeltaType = DateTimeDeltaType.Seconds;
          return mAutoScrollingDeltaType;

        case Milliseconds:
          mAutoScrollingDeltaType = DateTimeDeltaType.Milliseconds;
          return mAutoScrollingDeltaType;
      }
      mAutoScrollingDeltaType = DateTimeDeltaType.Auto;
      return mAutoScrollingDeltaType;
    } else
      return mAutoScrollingDeltaType;
  }

  @Override
  void updateAutoScrollingDelta(DoubleRange actualRange, double autoScrollingDelta) {
    // mAutoScrollingDelta counts units and is converted to milliseconds here; when the delta type
    // stays Auto, the argument passes through unchanged.
    switch (getActualAutoScrollingDeltaType()) {
      case Years:
        // Years and months are measured backwards from the end of mActualRange, so their real
        // lengths count. One month back from Mar 31 in a non-leap year gives Feb 28, a span of 31
        // days.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis((long) mActualRange.mEnd);
        calendar.add(Calendar.YEAR, (int) -mAutoScrollingDelta);
        autoScrollingDelta = actualRange.mEnd - calendar.getTimeInMillis();
        break;

      case Months:
        calendar = new GregorianCalendar();
        calendar.setTimeInMillis((long) mActualRange.mEnd);
        calendar.add(Calendar.MONTH, (int) -mAutoScrollingDelta);
        autoScrollingDelta = actualRange.mEnd - calendar.getTimeInMillis();
        break;

      case Days:
        // Fixed units truncate the delta to whole units before converting, while milliseconds
        // round up.
        autoScrollingDelta = TimeUnit.DAYS.toMillis( (long)mAutoScrollingDelta);
        break;

      case Hours:
        autoScrollingDelta = TimeUnit.HOURS.toMillis( (long)mAutoScrollingDelta);
        break;

      case Minutes:
        autoScrollingDelta = TimeUnit.MINUTES.toMillis( (long)mAutoScrollingDelta);
        break;

      case Seconds:
        autoScrollingDelta = TimeUnit.SECONDS.toMillis( (long)mAutoScrollingDelta);
        break;

      case Milliseconds:
        autoScrollingDelta = Math.ceil(mAutoScrollingDelta);
        break;
    }
    // The base class receives mActualRange, not the actualRange argument.
    super.updateAutoScrollingDelta(mActualRange, autoScrollingDelta);

  }
}
