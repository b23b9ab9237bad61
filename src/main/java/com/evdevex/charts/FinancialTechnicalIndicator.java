package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.evdevex.charts.enums.ChartValueType;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;

/**
 * Base class for technical indicators that are computed from a financial series and drawn as a line over the chart.
 */
public abstract class FinancialTechnicalIndicator {

    /**
     * Refers SfChart to which the series bind to
     */
    SfChart sfChart;

    /**
     * The m chart data manager.
     */
    TechnicalIndicatorsDataManager mChartDataManager;

    /**
     * The m points generated.
     */
    boolean mPointsGenerated = false;

    /**
     * The x axis min.
     */
    double xAxisMin = Double.MAX_VALUE;

    /**
     * The x axis max.
     */
    double xAxisMax = -Double.MAX_VALUE;

    /**
     * The y axis min.
     */
    double yAxisMin = Double.MAX_VALUE;

    /**
     * The y axis max.
     */
    double yAxisMax = -Double.MAX_VALUE;
    /**
     * These ranges start inverted (MAX_VALUE, MIN_VALUE). updateAxisRange treats any min or max
     * still at its starting value as "nothing recorded yet" and then skips the union.
     */
    DoubleRange mXRange = new DoubleRange(Double.MAX_VALUE,
            Double.MIN_VALUE);
    DoubleRange mYRange = new DoubleRange(Double.MAX_VALUE,
            Double.MIN_VALUE);

    /**
     * The series the indicator is registered with.
     */
    FinancialSeriesBase registeredSeries;
    ChartAxis mXAxis;
    RangeAxisBase mYAxis;

    /**
     * The x axis is resolved in this order: the indicator's own axis, then the registered series'
     * axis, then the chart's primary axis. Returns null when none of these exist.
     */
    ChartAxis getActualXAxis() {
        if (mXAxis != null) {
            return mXAxis;
        } else if (registeredSeries != null && registeredSeries.getActualXAxis() != null) {
            return registeredSeries.getActualXAxis();
        } else if (sfChart != null) {
            return sfChart.mPrimaryAxis;
        }

        return null;
    }

    /**
     * The y axis uses the same order as the x axis, ending at the chart's secondary axis.
     */
    RangeAxisBase getActualYAxis() {
        if (mYAxis != null) {
            return mYAxis;
        } else if (registeredSeries != null && registeredSeries.getActualYAxis() != null) {
            return registeredSeries.getActualYAxis();
        } else if (sfChart != null) {
            return sfChart.mSecondaryAxis;
        }

        return null;
    }
    protected ArrayList<Double> xPoints;

    /**
     * The y points.
     */
    protected ArrayList<Double> yPoints;
    ChartValueType mXAxisValueType = ChartValueType.None;
    final Paint paint = new Paint();
    Path path;

    /**
     * Gets the chart control.
     *
     * @return the chart control
     */
    public SfChart getChart() {
        return sfChart;
    }

    /**
     * Updates the AreaBounds.
     */
    void updateArea() {
        if (sfChart != null) {
            sfChart.scheduleUpdateArea();
        }
    }

    /**
     * True, if axis is transposed.
     */
    boolean isTransposed() {
        // The transposed state comes from the first series registered on the x axis. If that axis
        // has no series, the first series on the y axis is used. With no axis or no series, the
        // result is false.
        ChartAxis axis = getActualXAxis();
        if (axis != null) {
            ArrayList<ChartSeries> listOfSeries = axis.mRegisteredSeries;
            if (listOfSeries != null && listOfSeries.size() > 0) {
                return listOfSeries.get(0).mTransposed;
            }
        }
        axis = getActualYAxis();
        if (axis != null) {
            ArrayList<ChartSeries> listOfSeries = axis.mRegisteredSeries;
            if (listOfSeries != null && listOfSeries.size() > 0) {
                return listOfSeries.get(0).mTransposed;
            }
        }
        return false;
    }
    //property to track the visiblity property
    /**
     * The m mVisibility.
     */
    private Visibility mVisibility = Visibility.Visible;

    /**
     * Validates the series.
     */
    void validateRegisterSeries() {
        // Does nothing until both a series name and a chart are set. Only the first financial
        // series whose name matches is registered.
        if (mSeriesName == null || sfChart == null) {
            return;
        }
        int count = sfChart.mSeries.size();
        for (int i = 0; i < count; i++) {
            ChartSeries series = sfChart.mSeries.get(i);
            if (series instanceof FinancialSeriesBase) {
                if (((FinancialSeriesBase) series).mName.equals(mSeriesName)) {
                    registerSeries((FinancialSeriesBase) series);
                    break;
                }
            }
        }
    }

    /**
     * Registers the series with the indicator.
     *
     * @param series the series
     */
    void registerSeries(FinancialSeriesBase series) {
        // Clearing the flag makes the points regenerate for the new source. Passing null clears
        // the data source and adds the indicator to no series.
        mPointsGenerated = false;
        registeredSeries = series;
        bindDataSource(series);
        if (series != null) {
            // The indicator takes its visibility from the series it is bound to.
            setVisibility(series.mVisibility);
            if (series.registeredTechnicalIndicator == null) {
                series.registeredTechnicalIndicator = new ArrayList<>();
            }
            series.registeredTechnicalIndicator.add(this);
        }

        updateArea();
    }

    /**
     * Binds the series as source for indicator.
     *
     * @param series the series
     */
    void bindDataSource(FinancialSeriesBase series) {

        if (mChartDataManager == null) {
            mChartDataManager = new TechnicalIndicatorsDataManager(this);
        }
        if (series == null) {
            mChartDataManager.setDataSource(null);
        } else {
            Iterable iterable = series.getDataSource();
            // Series data is bound only if the indicator has no data source yet, so a source set
            // through setDataSource is kept. The animation is re-armed only when this binding
            // happens.
            if (iterable != null && mChartDataManager.getDataSource() == null) {
                mChartDataManager.setDataSource(series.getDataSource());
                mCanAnimate = mIsAnimationActive = mAnimationEnabled;
            }
        }
    }

    void updateAxisRange(ChartAxis axis, DoubleRange range) {
        // A hidden indicator adds nothing to any axis range. If one axis is both the actual x and
        // y axis, only the y range is applied.
        if (getVisibility() == Visibility.Visible && mChartDataManager != null) {
            if (getActualYAxis() == axis && yAxisMax != -Double.MAX_VALUE && yAxisMin != Double.MAX_VALUE) {
                range.union(mYRange);
            } else if (getActualXAxis() == axis && xAxisMax != -Double.MAX_VALUE && xAxisMin != Double.MAX_VALUE) {
                range.union(mXRange);
            }
        }
    }

    /**
     * Gets the data point price value based on index of series source.
     *
     * @param i the i
     * @return the data point
     */
    double getDataPoint(int i) {
        // The base value 0.0 is not NaN, so addTrackballInfo always adds an entry unless this
        // method is overridden.
        return 0.0d;

    }

    int getPeriodValue() {
        return 0;
    }

    /**
     * AnimationEnabled property determines whether the series should be animated or not when it is loaded in the chart.
     * <p>
     * animation for indicators has been enabled by default.
     */
    boolean mAnimationEnabled = true;

    /**
     * AnimationDuration property specifies the animation duration for the series in seconds.
     */
    private double mAnimationDuration = 1.0d;

    /** The m can animate. */
    boolean mCanAnimate = false;

    /** The m is animation active. */
    boolean mIsAnimationActive = false;

    /**
     * Animation runs only when it is both armed and enabled.
     */
    private boolean canAnimate() {
        return mCanAnimate && mAnimationEnabled;
    }

    /**
     * Gets a value indicating whether animation has been enabled or not.
     *
     * @return the bool
     */
    public boolean isAnimationEnabled() {
        return mAnimationEnabled;
    }

    /**
     * Sets a value indicating whether to apply animation for the series or not.
     *
     * @param value the value
     */
    public void setAnimationEnabled(boolean value) {
        mAnimationEnabled = value;
        if (mAnimationEnabled) {
            mCanAnimate = true;
            mIsAnimationActive = true;
        } else {
            // Disabling detaches the animator's listeners and drops it. The next getAnimator call
            // then builds a new one.
            if (mAnimation != null && mAnimation.mAnimator != null) {
                mAnimation.mAnimator.removeUpdateListener(mAnimation.mListener);
                mAnimation.mAnimator.removeAllListeners();
            }
            mAnimation = null;
        }
    }

    /**
     * Gets the value that indicates the visibility of the series.
     *
     * @return the value.
     */
    public Visibility getVisibility() {
        return mVisibility;
    }

    /**
     * Sets the visibility.
     *
     * @param value the new visibility
     */
    public void setVisibility(Visibility value) {
        // Only a real change triggers a new layout.
        if (value != mVisibility) {
            mVisibility = value;
            // re-arrange the series in the chart.
            updateArea();
        }
    }

    /**
     * Gets the duration for animation. Unit used is Seconds.
     *
     * @returns AnimationDuration.
     */
    public double getAnimationDuration() {
        return mAnimationDuration;
    }

    /** The m stroke width. */
    float mStrokeWidth = 3;

    /**
     * Sets the stroke width.
     *
     * @param value the new stroke width
     */
    public void setStrokeWidth(float value) {
        // An equal width returns early and skips the redraw.
        if (mStrokeWidth == value) {
            return;
        }
        mStrokeWidth = value;
        paint.setStrokeWidth(mStrokeWidth);
        if (sfChart != null) {
            sfChart.mTechnicalIndicatorRenderer.invalidate();
        }
    }

    /**
     * Gets the stroke width.
     *
     * @return the stroke width
     */
    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Sets the duration for animation in seconds.
     *
     * @param value the value
     */
    public void setAnimationDuration(double value) {
        mAnimationDuration = value;
    }

    /**
     * Gets the DataSource which will be the source for rendering the indicator.
     *
     * @returns DataSource. The source must be collection which implements iterable interface.
     */
    public Iterable getDataSource() {
        return mChartDataManager == null ? null : mChartDataManager.getDataSource();
    }

    /**
     * Sets the DataSource for rendering the series.
     *
     * @param value the new data source
     */
    public void setDataSource(Iterable value) {
        // Created on first use. A new source resets the generated points and re-arms the animation
        // according to mAnimationEnabled.
        if (mChartDataManager == null) {
            mChartDataManager = new TechnicalIndicatorsDataManager(this);
        }
        mPointsGenerated = false;
        mChartDataManager.setDataSource(value);
        mCanAnimate = mAnimationEnabled;
        mIsAnimationActive = mAnimationEnabled;
    }

    /**
     * <b>XAxis</b> property gets or sets axis along which the y values has to be plotted. By using this property user can
     * share an axis between two indicators.
     *
     * @param value the x axis
     */
    public void setXAxis(ChartAxis value) {
        if (mXAxis == value) {
            return;
        }
        // Moving the indicator to a new axis removes the old axis from the chart's axes and adds
        // the new one, forced horizontal. Without a chart, only the orientation is set.
        if (sfChart != null) {
            if (mXAxis != null && sfChart.mAxes.contains(mXAxis)) {
                sfChart.mAxes.remove(mXAxis);
            }
            if (value != null) {
                sfChart.mAxes.add(value);
                value.mSfChart = sfChart;
                value.mOrientation = Orientation.Horizontal;
            }
            mPointsGenerated = false;
        } else if (value != null) {
            value.mOrientation = Orientation.Horizontal;
        }

        mXAxis = value;

        updateArea();
    }

    /**
     * <b>YAxis</b> property is used to get or sets axis along which the y values has to be plotted. By using this
     * property user can share an axis between two indicators.
     *
     * @param value the y axis
     */
    public void setYAxis(RangeAxisBase value) {
        if (mYAxis == value) {
            return;
        }
        // Same as setXAxis, but the new axis is forced vertical.
        if (sfChart != null) {
            if (mYAxis != null && sfChart.mAxes.contains(mYAxis)) {
                sfChart.mAxes.remove(mYAxis);
            }
            if (value != null) {
                sfChart.mAxes.add(value);
                value.mSfChart = sfChart;
                value.mOrientation = Orientation.Vertical;
            }
            mPointsGenerated = false;
        } else if (value != null) {
            value.mOrientation = Orientation.Vertical;
        }

        mYAxis = value;

        updateArea();
    }

    /** The m series name. */
    private String mSeriesName;

    /**
     * Gets the name of the series to which the indicator has to be bound.
     *
     * @return the name of the series.
     */
    public String getSeriesName() {
        return mSeriesName;
    }

    /**
     * Sets the name of the series to which the indicator has to be bound.
     *
     * @param value the new series name
     */
    public void setSeriesName(String value) {
        // Names are compared by reference, so an equal string from a different instance still runs
        // registration again.
        if (mSeriesName == value) {
            return;
        }
        mSeriesName = value;
        // The old binding is dropped first, then the new name is matched.
        if (registeredSeries != null) {
            if (registeredSeries.registeredTechnicalIndicator != null)
                registeredSeries.registeredTechnicalIndicator.remove(this);
            registerSeries(null);
        }
        validateRegisterSeries();
    }

    /**
     * Gets or sets axis along which the values has to be aligned.
     *
     * @return the x axis
     */
    public ChartAxis getXAxis() {
        return mXAxis;
    }

    /**
     * Gets or sets axis along which the values has to be aligned.
     *
     * @return the y axis
     */
    public RangeAxisBase getYAxis() {
        return mYAxis;
    }

    /**
     * Used to animate the date source items based on AnimationDuration.
     */
    public void animate() {
        mCanAnimate = true;
        mIsAnimationActive = true;
        // Seconds are converted to whole milliseconds, for example 1.0 becomes 1000 and 1.5
        // becomes 1500. Any fraction of a millisecond is truncated.
        getAnimator().animate((int) (getAnimationDuration() * 1000)); //convert to ms
    }

    /**
     * This method is called when series underlying data is changed.
     */
    protected void onDataChanged() {
        // Without a chart or a renderer, the data change does not mark points for regeneration and
        // schedules no layout.
        if (sfChart != null && sfChart.mTechnicalIndicatorRenderer != null) {
            mPointsGenerated = false;
            sfChart.mTechnicalIndicatorRenderer.getView().requestLayout();
            updateArea();
        }
    }
    int mDataCount;
    private ChartAnimator mAnimation;

    private ChartAnimator getAnimator() {
        if (mAnimation == null) {
            mAnimation = new ChartAnimator(this);
        }
        return mAnimation;
    }

    private void startAnimation() {
        if (canAnimate()) {
            // startAnimation plays only if the animation is armed, enabled and marked active.
            if (mIsAnimationActive) {
                getAnimator().animate((int) (getAnimationDuration() * 1000)); //convert to ms
            }
        }
    }

    /**
     * Update animation.
     */
    void updateAnimation() {
        if (sfChart != null) {
            sfChart.mTechnicalIndicatorRenderer.getView().invalidate();
        }
    }

    /**
     * Update min max.
     *
     * @param xVal the x value
     * @param yVal the y value
     */
    void updateMinMax(double xVal, double yVal) {
        // Widens the running bounds. The first call replaces both sentinel values.
        yAxisMax = Math.max(yAxisMax, yVal);
        yAxisMin = Math.min(yAxisMin, yVal);
        xAxisMax = Math.max(xAxisMax, xVal);
        xAxisMin = Math.min(xAxisMin, xVal);
    }

    /**
     * Resets the bounds that the new points widen, aligns the indicator axes to the transposed
     * state, starts the animation and prepares the paint.
     */
    protected void generatePoints() {
        xAxisMin = yAxisMin = Double.MAX_VALUE;
        xAxisMax = yAxisMax = -Double.MAX_VALUE;

        // In a transposed chart the x axis becomes vertical and the y axis horizontal. Only the
        // indicator's own axes are changed, never axes inherited from the series or the chart.
        if (mXAxis != null || mYAxis != null) {
            if (isTransposed()) {
                if (mXAxis != null) {
                    mXAxis.mOrientation = Orientation.Vertical;
                }
                if (mYAxis != null) {
                    mYAxis.mOrientation = Orientation.Horizontal;
                }
            } else {
                if (mXAxis != null) {
                    mXAxis.mOrientation = Orientation.Horizontal;
                }
                if (mYAxis != null) {
                    mYAxis.mOrientation = Orientation.Vertical;
                }
            }
        }

        startAnimation();
        // The paint is set up on every generation.
        paint.setStrokeWidth(mStrokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Adds the trackball info based on the indicator and period.
     *
     * @param trackball   the trackball
     * @param series      the series
     * @param pointIndex  the point index
     * @param xPos        the x position
     * @param yClosingPos the y closing pos
     */
    void addTrackballInfo(ChartTrackballBehavior trackball, CartesianSeries series, int pointIndex, float xPos,
            float yClosingPos) {
        double yvalue = getDataPoint(pointIndex);
        if (!Double.isNaN(yvalue)) {
            // The entry text has the form "<toString> [<period>] : <formatted value>", for example
            // "... [14] : 105.2".
            int closePeriod = getPeriodValue();
            trackball.updateDataPointInfo(series, pointIndex,
                    (this.toString() + " [" + closePeriod + "]" + " : " + trackball.getFormattedValue(yvalue)), yvalue,
                    xPos, yClosingPos);
        }
    }

    /**
     * Animate series clip rect.
     *
     * @param canvas the canvas
     */
    void animateSeriesClipRect(Canvas canvas) {
        // clip the canvas and draw the points again.
        RectF rect = sfChart.mSeriesClipRect;
        // The clip width grows with the animation value. At 0.5 only the left half of the series
        // area is drawn.
        canvas.clipRect(0, 0, rect.width() * getAnimator().mAnimationValue, rect.height(), Region.Op.INTERSECT);
    }

    /**
     * On draw.
     *
     * @param canvas the canvas
     */
    void onDraw(Canvas canvas) {
        if (mVisibility == Visibility.Visible) {
            // The first point, and the first after a gap, starts the path with moveTo, and every
            // later point adds lineTo.
            // yPoints must hold at least as many entries as xPoints.
            boolean pathStarted = false;
            ChartAxis xAxis = getActualXAxis();
            ChartAxis yAxis = getActualYAxis();
            Boolean isTransposed = isTransposed();
            path = new Path();
            if (xPoints == null) {
                return;
            }
            for (int index = 0; index < xPoints.size(); index++) {
                // A NaN value, such as a momentum over a missing close, leaves a gap in the line.
                if (Double.isNaN(yPoints.get(index))) {
                    pathStarted = false;
                    continue;
                }
                if (pathStarted) {
                    // When transposed, the y value gives the horizontal pixel and the x value the
                    // vertical pixel.
                    if (isTransposed) {
                        path.lineTo(yAxis.valueToPoint(yPoints.get(index)),
                                xAxis.valueToPoint(xPoints.get(index)));
                    } else {
                        path.lineTo(xAxis.valueToPoint(xPoints.get(index)),
                                yAxis.valueToPoint(yPoints.get(index)));
                    }
                } else {
                    if (isTransposed) {
                        path.moveTo(yAxis.valueToPoint(yPoints.get(index)),
                                xAxis.valueToPoint(xPoints.get(index)));
                    } else {
                        path.moveTo(xAxis.valueToPoint(xPoints.get(index)),
                                yAxis.valueToPoint(yPoints.get(index)));
                    }
                    pathStarted = true;
                }
            }
        }
    }
}
