package com.evdevex.charts;

import com.evdevex.charts.enums.LabelPlacement;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Axis with one label per category: point i of its series sits at position i and is labelled with
 * its x value (a String x, or a number or date shown as text).
 */
public class CategoryAxis extends ChartAxis {
    LabelPlacement mLabelPlacement = LabelPlacement.BetweenTicks;

    public LabelPlacement getLabelPlacement() {
        return mLabelPlacement;
    }

    /**
     * OnTicks puts each label on its tick; BetweenTicks puts ticks on the category borders and
     * each label in the middle of its slot, widening the range by half a slot on each side.
     */
    public void setLabelPlacement(LabelPlacement labelPlacement) {
        if (mLabelPlacement != labelPlacement) {
            mLabelPlacement = labelPlacement;
            layoutAxis();
        }
    }

    /**
     * Polar charts draw one spoke per category, so their labels always sit on the ticks.
     */
    private boolean isBetweenTicks() {
        return mLabelPlacement == LabelPlacement.BetweenTicks
                && !(mSfChart != null && mSfChart.mSeries.size() > 0 && mSfChart.mSeries.get(0) instanceof PolarSeries);
    }

    @Override
    protected DoubleRange calculateActualRange() {
        DoubleRange range = super.calculateActualRange();
        if (range.mIsEmpty || !isBetweenTicks())
            return range;
        // Whole categories, e.g. 0..2 for three points (a side-by-side x range of -0.4..2.4 too).
        double start = Math.ceil(range.mStart), end = Math.max(start, Math.floor(range.mEnd));
        return new DoubleRange(start - 0.5, end + 0.5);
    }

    /**
     * Whole categories only: the nice interval is rounded up to at least 1.
     */
    @Override
    protected double calculateActualInterval(DoubleRange range, Size availableSize) {
        if (mInterval > 0)
            return Math.max(1, Math.round(mInterval));
        return Math.max(1, Math.ceil(calculateNiceInterval(range, availableSize)));
    }

    @Override
    protected void generateVisibleLabels() {
        DoubleRange range = mVisibleRange;
        double interval = Math.max(1, Math.round(mVisibleInterval));
        boolean betweenTicks = isBetweenTicks();
        // Categories start at index 0 (Math.max also turns a ceiled -0.0 into 0).
        double position = Math.max(0, Math.ceil(range.mStart / interval) * interval);
        for (; position <= range.mEnd; position += interval) {
            mVisibleLabels.add(new ChartAxisLabel(position, getLabelContent(position)));
            if (!betweenTicks)
                tickPositions.add(position);
            else if (range.inside(position - 0.5))
                tickPositions.add(position - 0.5);
        }
        if (betweenTicks && !mVisibleLabels.isEmpty() && range.inside(position - interval + 0.5))
            tickPositions.add(position - interval + 0.5);
    }

    /**
     * The x value of the first series on this axis that has a point at the rounded position, or
     * the position itself when none has.
     */
    @Override
    protected Object getLabelContent(double position) {
        int index = (int) Math.round(position);
        if (mSfChart != null && index >= 0) {
            for (ChartSeries series : mSfChart.mVisibleSeries) {
                if (!(series instanceof AxisBase) || ((AxisBase) series).getActualXAxis() != this
                        || index >= series.mDataCount)
                    continue;
                Object x = series.getActualXValues(index);
                if (x instanceof Date) {
                    String format = mLabelStyle.getLabelFormat();
                    return new SimpleDateFormat(format == null ? "dd/MMM/yyyy" : format).format((Date) x);
                }
                if (x instanceof Number)
                    return super.getLabelContent(((Number) x).doubleValue());
                if (x != null)
                    return x.toString();
            }
        }
        return super.getLabelContent(index);
    }
}
