package com.evdevex.charts;

/**
 * Axis whose values are placed by their logarithm, with labels at powers of its base. The actual
 * and visible ranges and the intervals are kept as exponents: data 1..1000 in base 10 gives the
 * range 0..3 and the labels 1, 10, 100 and 1000, equally spaced.
 */
public class LogarithmicAxis extends RangeAxisBase {
    double mLogarithmicBase = 10;

    double getLogValue(double value) {
        return Math.log(value) / Math.log(mLogarithmicBase);
    }

    double getPowValue(double value) {
        return Math.pow(mLogarithmicBase, value);
    }

    @Override
    double fromRangeValue(double position) {
        return getPowValue(position);
    }

    /**
     * The data range in exponents. Values of 0 or less have no logarithm, so such a bound falls
     * back to base^0 = 1 (or one power below the other bound).
     */
    @Override
    protected DoubleRange calculateActualRange() {
        DoubleRange range = super.calculateActualRange();
        if (range.mIsEmpty)
            return range;
        double end = range.mEnd > 0 ? snap(getLogValue(range.mEnd)) : 0;
        double start = range.mStart > 0 ? snap(getLogValue(range.mStart)) : Math.min(0, end - 1);
        return new DoubleRange(start, end);
    }

    /**
     * Removes the rounding of exact powers: log(1000) / log(10) is 2.9999999999999996, not 3.
     */
    private static double snap(double exponent) {
        double rounded = Math.rint(exponent);
        return Math.abs(exponent - rounded) < 1e-9 ? rounded : exponent;
    }

    /**
     * Whole powers only: a set interval of n shows every n-th power.
     */
    @Override
    protected double calculateActualInterval(DoubleRange range, Size availableSize) {
        if (mInterval > 0)
            return Math.max(1, Math.round(mInterval));
        return Math.max(1, Math.ceil(calculateNiceInterval(range, availableSize)));
    }

    /**
     * Widens the exponents to whole intervals, so the axis starts and ends on a labelled power.
     */
    @Override
    protected DoubleRange applyRangePadding(DoubleRange range, double interval) {
        return new DoubleRange(Math.floor(range.mStart / interval) * interval,
                Math.ceil(range.mEnd / interval) * interval);
    }

    /**
     * Values of 0 or less (e.g. a column baseline) map to the start of the visible range.
     */
    @Override
    public float valueToCoefficient(double value) {
        return super.valueToCoefficient(value > 0 ? getLogValue(value) : mVisibleRange.mStart);
    }

    @Override
    public double coefficientToValue(double coefficient) {
        return getPowValue(super.coefficientToValue(coefficient));
    }
}
