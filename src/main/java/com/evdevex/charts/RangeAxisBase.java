package com.evdevex.charts;

import android.graphics.Color;

import com.evdevex.charts.enums.EdgeLabelsVisibilityMode;

import java.util.ArrayList;

/**
 * Base of the axes that show a continuous range of values (numerical and date-time): adds minor
 * ticks and minor grid lines, and edge label visibility.
 */
public abstract class RangeAxisBase extends ChartAxis {
    /**
     * Number of minor ticks placed between two major ticks.
     */
    private static final int SMALL_TICKS_PER_INTERVAL = 4;

    ChartAxisTickStyle mMinorTickStyle;
    ChartLineStyle mMinorGridLineStyle;
    ArrayList<Double> mSmallTickPoints = new ArrayList<Double>();
    EdgeLabelsVisibilityMode mEdgeLabelsVisibilityMode = EdgeLabelsVisibilityMode.Default;

    public RangeAxisBase() {
        super();
        mMinorTickStyle = new ChartAxisTickStyle();
        mMinorTickStyle.valueChangedListener = this;
        mMinorTickStyle.size = 3f;

        mMinorGridLineStyle = new ChartLineStyle();
        mMinorGridLineStyle.valueChangedListener = this;
        mMinorGridLineStyle.setStrokeColor(Color.rgb(220, 220, 220));
        mMinorGridLineStyle.setStrokeWidth(0.5f);
    }

    public ChartAxisTickStyle getMinorTickStyle() {
        return mMinorTickStyle;
    }

    boolean canDrawMinorGridLines() {
        return mMinorGridLineStyle.canDraw();
    }

    public EdgeLabelsVisibilityMode getEdgeLabelsVisibilityMode() {
        return mEdgeLabelsVisibilityMode;
    }

    /**
     * AlwaysVisible keeps a label at both ends of the visible range, Visible only while the axis
     * is not zoomed, Default adds none.
     */
    public void setEdgeLabelsVisibilityMode(EdgeLabelsVisibilityMode mode) {
        if (mEdgeLabelsVisibilityMode != mode) {
            mEdgeLabelsVisibilityMode = mode;
            layoutAxis();
        }
    }

    final boolean canShowEdgeLabels() {
        return mEdgeLabelsVisibilityMode == EdgeLabelsVisibilityMode.AlwaysVisible
                || mEdgeLabelsVisibilityMode == EdgeLabelsVisibilityMode.Visible && mZoomFactor == 1;
    }

    /**
     * Adds the minor tick positions that split [position, position + interval] into equal parts,
     * keeping those inside the visible range.
     */
    void addSmallTicksPoint(double position, double interval) {
        double step = interval / (SMALL_TICKS_PER_INTERVAL + 1);
        for (int i = 1; i <= SMALL_TICKS_PER_INTERVAL; i++) {
            double value = position + step * i;
            double coefficient = valueToCoefficient(value);
            if (coefficient >= 0 && coefficient <= 1)
                mSmallTickPoints.add(value);
        }
    }

    /**
     * Converts a position of the visible range into the value it stands for (identity here; the
     * logarithmic axis keeps its range in exponents).
     */
    double fromRangeValue(double position) {
        return position;
    }

    /**
     * Labels and major ticks at every multiple of the visible interval inside the visible range,
     * for example 0, 10, ..., 50 on 0..50 with interval 10.
     */
    @Override
    protected void generateVisibleLabels() {
        mSmallTickPoints.clear();
        DoubleRange range = mVisibleRange;
        double interval = mVisibleInterval;
        if (!(interval > 0) || Double.isInfinite(range.mDelta))
            return;
        // Tolerance against rounding, so that 0.1 steps still reach the range end.
        double epsilon = interval * 1e-9;
        double first = Math.floor(range.mStart / interval) * interval, last = Double.NaN;
        if (canShowEdgeLabels() && range.mStart - first > epsilon)
            addLabel(range.mStart);
        for (int i = 0; ; i++) {
            double position = first + i * interval;
            if (position > range.mEnd + epsilon)
                break;
            if (position >= range.mStart - epsilon) {
                addLabel(Math.max(range.mStart, Math.min(position, range.mEnd)));
                last = position;
            }
            if (mSmallTickRequired) {
                double value = fromRangeValue(position);
                addSmallTicksPoint(value, fromRangeValue(position + interval) - value);
            }
        }
        if (canShowEdgeLabels() && !(last > range.mEnd - epsilon))
            addLabel(range.mEnd);
    }

    private void addLabel(double position) {
        double value = fromRangeValue(position);
        mVisibleLabels.add(new ChartAxisLabel(value, getLabelContent(value)));
        tickPositions.add(value);
    }
}
