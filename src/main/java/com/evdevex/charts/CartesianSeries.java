package com.evdevex.charts;

import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the series drawn on an x and a y axis. The axes are the series' own or, when none is
 * set, the chart's primary and secondary axes.
 */
public abstract class CartesianSeries extends ChartSeries implements AxisBase {

    /**
     * Data bounds widened by the segments while they are created; reset to the sentinels before.
     */
    double xAxisMin = Double.MAX_VALUE;
    double xAxisMax = -Double.MAX_VALUE;
    double yAxisMin = Double.MAX_VALUE;
    double yAxisMax = -Double.MAX_VALUE;

    /**
     * Null while the series has no data on that axis.
     */
    DoubleRange mXRange, mYRange;

    /**
     * Offset of this series' slot from the x value, in x units, set by SfChart.updateSBS.
     */
    DoubleRange sbsInfo = DoubleRange.getEmpty();
    int sideBySideIndex;
    boolean isSbsValueCalculated;

    private ChartAxis mXAxis;
    private RangeAxisBase mYAxis;

    public ChartAxis getXAxis() {
        return mXAxis;
    }

    /**
     * The series registers with the axis, so side by side grouping and the axis range see it.
     */
    public void setXAxis(ChartAxis axis) {
        if (mXAxis == axis) {
            return;
        }
        if (mXAxis != null) {
            mXAxis.removeRegisteredSeries(this);
        }
        mXAxis = axis;
        onAxisChanged(axis);
    }

    public RangeAxisBase getYAxis() {
        return mYAxis;
    }

    public void setYAxis(RangeAxisBase axis) {
        if (mYAxis == axis) {
            return;
        }
        if (mYAxis != null) {
            mYAxis.removeRegisteredSeries(this);
        }
        mYAxis = axis;
        onAxisChanged(axis);
    }

    private void onAxisChanged(ChartAxis axis) {
        register(axis);
        if (mArea != null) {
            if (axis != null) {
                axis.mSfChart = mArea;
                if (!mArea.mAxes.contains(axis)) {
                    mArea.mAxes.add(axis);
                }
            }
            if (isSideBySide() || this instanceof StackingSeriesBase) {
                mArea.sideBySideSeriesPosition = null;
                mArea.stackingValuesCalculated = false;
                for (ChartSeries series : mArea.mVisibleSeries) {
                    series.mSegmentsCreated = false;
                }
            }
        }
        mSegmentsCreated = false;
        updateArea();
    }

    private void register(ChartAxis axis) {
        if (axis != null && !axis.mRegisteredSeries.contains(this)) {
            axis.addRegisteredSeries(this);
        }
    }

    /**
     * A series removed from a chart leaves its axes' lists but keeps its axes, so it registers
     * again when it comes back.
     */
    @Override
    protected void onAttachedToChart() {
        super.onAttachedToChart();
        register(mXAxis);
        register(mYAxis);
    }

    @Override
    public ChartAxis getActualXAxis() {
        if (mXAxis == null && mArea != null) {
            return mArea.mPrimaryAxis;
        }
        return mXAxis;
    }

    @Override
    public RangeAxisBase getActualYAxis() {
        if (mYAxis == null && mArea != null) {
            return mArea.mSecondaryAxis;
        }
        return mYAxis;
    }

    @Override
    public DoubleRange getXRange() {
        return mXRange;
    }

    @Override
    public DoubleRange getYRange() {
        return mYRange;
    }

    /**
     * True when the series draws its x values along the vertical axis. Bar series report the
     * opposite through isActualTransposed.
     */
    public boolean isTransposed() {
        return mTransposed;
    }

    public void setTransposed(boolean value) {
        if (mTransposed == value) {
            return;
        }
        mTransposed = value;
        mSegmentsCreated = false;
        updateArea();
    }

    /**
     * Turns the segment bounds into the axis ranges and orients the axes: the x axis is vertical
     * when the series is actually transposed. A side by side series also covers its slot, so the
     * outer columns are not cut in half.
     */
    @Override
    void updateRange() {
        boolean transposed = isActualTransposed();
        ChartAxis xAxis = getActualXAxis();
        ChartAxis yAxis = getActualYAxis();
        if (xAxis != null) {
            xAxis.mOrientation = transposed ? Orientation.Vertical : Orientation.Horizontal;
        }
        if (yAxis != null) {
            yAxis.mOrientation = transposed ? Orientation.Horizontal : Orientation.Vertical;
        }

        mXRange = toRange(xAxisMin, xAxisMax);
        mYRange = toRange(yAxisMin, yAxisMax);
        if (mXRange != null && isSideBySide() && !sbsInfo.isEmpty()) {
            mXRange = new DoubleRange(mXRange.mStart + sbsInfo.mStart, mXRange.mEnd + sbsInfo.mEnd);
        }
    }

    /**
     * A bound still at its sentinel (or NaN) takes the other one, e.g. a single step line point
     * gives x..x. With neither set the range is null, which axis unions skip.
     */
    private static DoubleRange toRange(double min, double max) {
        boolean hasMin = min != Double.MAX_VALUE && !Double.isNaN(min);
        boolean hasMax = max != -Double.MAX_VALUE && !Double.isNaN(max);
        if (!hasMin && !hasMax) {
            return null;
        }
        return new DoubleRange(hasMin ? min : max, hasMax ? max : min);
    }

    /**
     * Resets the bounds that the new segments widen, and makes the side by side slots and stacked
     * values ready before createSegments reads sbsInfo, topValues and bottomValues. The slots are
     * recomputed each time, since placement, width and spacing changes only mark segments stale.
     */
    @Override
    void internalCreateSegments() {
        xAxisMin = yAxisMin = Double.MAX_VALUE;
        xAxisMax = yAxisMax = -Double.MAX_VALUE;
        if (mArea != null && (isSideBySide() || this instanceof StackingSeriesBase)) {
            if (mArea.sideBySideSeriesPosition == null) {
                mArea.invalidateMinWidth();
                mArea.calculateSbsPosition();
            } else {
                mArea.updateSBS();
            }
            mArea.updateStackingValues();
        }
        super.internalCreateSegments();
    }

    /**
     * New x values can change the smallest x gap, which sizes every side by side slot.
     */
    @Override
    protected void onDataChanged() {
        if (isSideBySide()) {
            updateSbsSeries();
        }
        super.onDataChanged();
    }

    double getActualWidth() {
        return 0.8;
    }

    double getActualSpacing() {
        return 0;
    }

    /**
     * Spacing only narrows this series' own slot.
     */
    void updateSbsValues() {
        if (mArea != null) {
            mArea.updateSBS();
        }
    }

    /**
     * A width changes the shared slot of every side by side series, so all of them are rebuilt.
     */
    void updateSbsSeries() {
        if (mArea == null) {
            return;
        }
        mArea.sideBySideSeriesPosition = null;
        for (ChartSeries series : mArea.mVisibleSeries) {
            if (series.isSideBySide()) {
                series.mSegmentsCreated = false;
            }
        }
        mArea.scheduleUpdateArea();
    }

    void updateMinWidth() {
        if (mArea != null && mChartDataManager != null && mDataCount > 1) {
            mArea.updateMinWidth(mChartDataManager.xValues, mDataCount, isIndexed());
        }
    }

    /**
     * Pixel x of a point inside the series clip rect. The axes carry their own orientation, so a
     * transposed series takes its screen x from the y value. Bar series lay x on the vertical axis
     * without being transposed; their segments read these results with x and y swapped.
     */
    float transformToVisibleX(double x, double y) {
        return isTransposed() ? getActualYAxis().valueToPoint(y) : getActualXAxis().valueToPoint(x);
    }

    float transformToVisibleY(double x, double y) {
        return isTransposed() ? getActualXAxis().valueToPoint(x) : getActualYAxis().valueToPoint(y);
    }

    /**
     * Data points whose x value is nearest to the touch along the x axis (all of them on a tie),
     * with index set. x and y are in the frame of SfChart.getSeriesBounds().
     */
    List<ChartDataPoint> findNearestChartPoints(float x, float y) {
        List<ChartDataPoint> points = new ArrayList<>();
        ChartAxis xAxis = getActualXAxis();
        double[] xValues = getXValues();
        Iterable source = getDataSource();
        if (mArea == null || xAxis == null || xValues == null || source == null) {
            return points;
        }
        double touchValue = mArea.pointToValue(xAxis, x, y);
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < mDataCount; i++) {
            nearest = Math.min(nearest, Math.abs(xValues[i] - touchValue));
        }
        int i = 0;
        for (Object item : source) {
            if (i >= mDataCount) {
                break;
            }
            if (Math.abs(xValues[i] - touchValue) == nearest) {
                ChartDataPoint point = (ChartDataPoint) item;
                point.index = i;
                points.add(point);
            }
            i++;
        }
        return points;
    }

    ChartDataPoint getDataPoint(int index) {
        Iterable source = getDataSource();
        if (source instanceof List) {
            return (ChartDataPoint) ((List) source).get(index);
        }
        int i = 0;
        for (Object item : source) {
            if (i++ == index) {
                return (ChartDataPoint) item;
            }
        }
        return null;
    }

    /**
     * Anchors the tooltip at the touched point: the middle of its slot for side by side series
     * and the stack top for stacking series. Positions are in the series bounds' frame.
     */
    @Override
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {
        int index = getTooltipIndex(x, y);
        if (index < 0 || index >= mDataCount || mChartDataManager == null) {
            return null;
        }
        double yValue = mChartDataManager.getActualYValues()[index];
        if (Double.isNaN(yValue)) {
            return null;
        }
        double xValue = getXValues()[index];
        if (isSideBySide() && !sbsInfo.isEmpty()) {
            xValue += (sbsInfo.mStart + sbsInfo.mEnd) / 2;
        }
        double anchorYValue = this instanceof StackingSeriesBase ? ((StackingSeriesBase) this).topValues[index] : yValue;
        float xPos = mArea.valueToPoint(getActualXAxis(), xValue);
        float yPos = mArea.valueToPoint(getActualYAxis(), anchorYValue);
        if (Float.isNaN(xPos) || Float.isNaN(yPos)) {
            return null;
        }
        if (isActualTransposed()) {
            float temp = xPos;
            xPos = yPos;
            yPos = temp;
        }

        TooltipInfo tooltipInfo = new TooltipInfo();
        tooltipInfo.mSeries = this;
        tooltipInfo.mXPosition = xPos;
        tooltipInfo.mYPosition = yPos;
        tooltipInfo.mDataPointIndex = index;
        tooltipInfo.mChartDataPoint = getDataPoint(index);
        tooltipInfo.mLabel = tooltipBehavior.getFormattedValue(yValue);
        calculateTooltipRect(tooltipInfo, tooltipBehavior);
        return tooltipInfo;
    }
}
