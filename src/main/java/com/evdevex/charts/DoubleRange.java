package com.evdevex.charts;

/**
 * <p>
 * Represents a range of double values
 * </p>
 */

public class DoubleRange {

	/**
	 * Returns a range object and its start, end and delta values are NaN,
	 * <b>DoubleRange.isEmpty()</b> returns true with this range object.
	 * <b>DoubleRange.inside(double value)</b> always returns false for this
	 * range.
	 * 
	 * @return DoubleRange object
	 */
	public static DoubleRange getEmpty() {
		// The empty range is built from NaN bounds, which validateRange turns into mIsEmpty =
		// true.
		return new DoubleRange(Double.NaN, Double.NaN);
	}

	boolean mIsEmpty;
	double mStart;
	double mEnd;
	double mDelta;

	/**
	 * Returns a boolean represents whether this range is empty or not.
	 */
	public boolean isEmpty() {
		return mIsEmpty;
	}

	/**
	 * Returns a double represents range start value
	 */
	public double getStart() {
		return mStart;
	}

	/**
	 * Returns a double represents range end value
	 */
	public double getEnd() {
		return mEnd;
	}

	/**
	 * Deta is difference between range end and start values
	 */
	public double getDelta() {
		return mDelta;
	}

	/**
	 * Specifies whether a value is exists inside this range or not.
	 * 
	 * @param doubleValue
	 *            - Value that need to be tested whether it's exists inside this
	 *            range or not
	 */
	public boolean inside(double doubleValue) {
		if (mIsEmpty)
			return false;

		// Both ends are inclusive, so a value equal to start or end counts as inside.
		return doubleValue <= mEnd && doubleValue >= mStart;
	}

	/**
	 * Constructor to initialize new instance of DoubleRange with specified
	 * start and end values.
	 * 
	 * @param start
	 *            - Start value of new range.
	 * @param end
	 *            - End value of new range.
	 * @param isDateTime
	 *            - When true, start and end are kept even if start is greater
	 *            than end.
	 */
	public DoubleRange(double start, double end, boolean isDateTime) {
		mStart = start;
		mEnd = end;

		validateRange(start, end, isDateTime);
	}

	/**
	 * Constructor to initialize new instance of DoubleRange with specified
	 * start and end values.
	 * 
	 * @param start
	 *            - Start value of new range.
	 * @param end
	 *            - End value of new range.
	 */
	public DoubleRange(double start, double end) {
		mStart = start;
		mEnd = end;

		validateRange(start, end, false);
	}

	/**
	 * Constructor to initialize new instance of DoubleRange with specified
	 * values.
	 * 
	 * @param values
	 */
	public DoubleRange(double[] values) {
		// Sentinels for the min/max scan. With an empty array they stay as they are, then get
		// swapped, giving start -MAX_VALUE, end MAX_VALUE and an infinite delta.
		mStart = Double.MAX_VALUE;
		mEnd = -Double.MAX_VALUE;

		for (double v : values) {
			if (mStart > v) {
				mStart = v;
			}

			if (mEnd < v) {
				mEnd = v;
			}
		}

		validateRange(mStart, mEnd, false);
	}

	/**
	 * Unite current range with specified range. It will refresh start and end
	 * values, cuz start = min(current start, another range start), end =
	 * max(current end, another range end).
	 * 
	 * @param rightRange
	 */
	public void union(DoubleRange rightRange) {
		if (rightRange == null || (mIsEmpty && rightRange.mIsEmpty)) {
			return;
		}

		// A NaN bound on this side is replaced by rightRange's bound, so an empty range takes on
		// rightRange's values instead of staying NaN.
		mStart = Math.min(
				Double.isNaN(mStart) ? rightRange.mStart : mStart,
				Double.isNaN(rightRange.mStart) ? mStart : rightRange.mStart);
		mEnd = Math.max(Double.isNaN(mEnd) ? rightRange.mEnd : mEnd,
				Double.isNaN(rightRange.mEnd) ? mEnd : rightRange.mEnd);

		validateRange(mStart, mEnd, false);
	}

	private final void validateRange(double start, double end,
			boolean isDateTime) {

		// A NaN bound only marks the range empty and returns early, so the stored start, end and
		// delta are not normalized or recomputed.
		if (Double.isNaN(start) || Double.isNaN(end)) {
			mIsEmpty = true;
			return;
		}

		mIsEmpty = false;

		// Non-date ranges are ordered so start <= end, e.g. (5, 2) becomes start 2, end 5, delta
		// 3. Date ranges keep the given order, so their delta can be negative.
		if (!isDateTime) {
			if (start > end) {
				mStart = end;
				mEnd = start;
			} else {
				mStart = start;
				mEnd = end;
			}
		}

		mDelta = mEnd - mStart;
	}
}
