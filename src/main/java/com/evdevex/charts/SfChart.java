/*
 * Hosts a chart in a FrameLayout: it inflates stacked layers for axes, grid lines, strip lines,
 * indicators, series, data markers and behaviors, and keeps series, behaviors and technical
 * indicators in observable lists whose listeners attach each item to the chart. Changes funnel
 * into scheduleUpdateArea, which requests one layout pass; onLayout then runs updateArea to assign
 * default axes, rebuild stale segments, measure axes and redraw the layers. Side-by-side series
 * split each x slot through calculateSbsPosition and updateSBS, and stacking series get bottom and
 * top values from updateStackingValues. The first series' kind picks the area type, which decides
 * the axis layouts and which series are drawn.
 */
package com.evdevex.charts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdevex.charts.enums.ChartColorPalette;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Chart view that hosts the chart series, axes, legend, title and behaviors.
 * <p>
 * The PrimaryAxis and the SecondaryAxis set by using the setPrimaryAxis() and setSecondaryAxis() methods
 * are used as the default axes for the cartesian series that have no axis of their own.
 */

public class SfChart extends FrameLayout {

    /**
     * Notified when the selection has changed.
     */
    OnSelectionChangedListener onSelectionChangedListener;

    /**
     * Notified while the selection is changing.
     */
    OnSelectionChangingListener onSelectionChangingListener;

    /**
     * Activates when the ZoomStart event is initiated.
     */
    OnZoomStartListener onZoomStartListener;

    /**
     * Activates when the ZoomDelta event is fired.
     */

    OnZoomDeltaListener onZoomDeltaListener;

    /**
     * Activates when the ZoomEnd event is fired.
     */
    OnZoomEndListener onZoomEndListener;

    /**
     * Activates when the ResetZoom event is fired.
     */
    OnResetZoomListener onResetZoomListener;

    /**
     * Activates when the Scroll event is fired.
     */
    OnScrollListener onScrollListener;

    /**
     * Activates when the SelectionZoomStart event is fired.
     */
    OnSelectionZoomStartListener onSelectionZoomStartListener;

    /**
     * Activates when the SelectionZoomDelta event is fired.
     */
    OnSelectionZoomDeltaListener onSelectionZoomDeltaListener;

    /**
     * Activates when the SelectionZoomEnd event is fired.
     */
    OnSelectionZoomEndListener onSelectionZoomEndListener;

    /**
     * These three stay null until their setters run; each raise method near the end checks for
     * null first, so an unset listener means the event is simply dropped.
     */
    private OnLabelsGeneratedListener mOnLabelsGeneratedListener;

    private OnTooltipCreatedListener  mTooltipCreatedListener;

    private OnTooltipDismissListener  mTooltipDismissListener;

    /**
     * Listener for ZoomStart event.
     */
    public interface OnZoomStartListener {
        /**
         * Activates when the ZoomStart event is initiated.
         *
         * @param v
         * @param event
         */
        void OnZoomStartListener(SfChart v, ChartZoomStartEvent event);
    }

    /**
     * Listener for ZoomDelta event.
     */
    public interface OnZoomDeltaListener {
        /**
         * Activates when the ZoomDelta event is fired.
         *
         * @param v
         * @param event
         */
        void OnZoomDeltaListener(SfChart v, ChartZoomDeltaEvent event);
    }

    /**
     * Listener for ZoomEnd event.
     */
    public interface OnZoomEndListener {
        /**
         * Activates when the ZoomEnd event is fired.
         *
         * @param v
         * @param event
         */
        void OnZoomEndListener(SfChart v, ChartZoomEvent event);
    }

    /**
     * Listener for ResetZoom event.
     */
    public interface OnResetZoomListener {
        /**
         * Activates when the ResetZoom event is fired.
         *
         * @param v
         * @param event
         */
        void OnResetZoomListener(SfChart v, ChartResetZoomEvent event);
    }

    /**
     * Listener for Scroll event.
     */
    public interface OnScrollListener {
        /**
         * Activates when the Scroll event is fired.
         *
         * @param v
         * @param event
         */

        void OnScrollListener(SfChart v, ChartScrollEvent event);
    }

    /**
     * Listener for SelectionZoomStart event.
     */
    public interface OnSelectionZoomStartListener {
        /**
         * Activates when the SelectionZoomStart event is fired.
         *
         * @param v
         * @param event
         */
        void onSelectionZoomStartListener(SfChart v, ChartSelectionZoomEvent event);
    }

    /**
     * Listener for SelectionZoomDelta event.
     */

    public interface OnSelectionZoomDeltaListener {
        /**
         * Activates when the SelectionZoomDelta event is fired.
         *
         * @param v
         * @param event
         */
        void OnSelectionZoomDeltaListener(SfChart v, ChartSelectionZoomDeltaEvent event);
    }

    /**
     * Listener for SelectionZoomEnd event.
     */
    public interface OnSelectionZoomEndListener {
        /**
         * Activates when the SelectionZoomEnd event is fired.
         *
         * @param v
         * @param event
         */
        void OnSelectionZoomEndListener(SfChart v, ChartSelectionZoomEvent event);
    }

    /**
     * Listener for SelectionChanged event.
     */
    public interface OnSelectionChangedListener {
        /**
         * Activates when the selection has changed.
         *
         * @param v
         * @param event
         */
        void onSelectionChanged(SfChart v, ChartSelectionEvent event);
    }

    /**
     * Listener for SelectionChanging event.
     */
    public interface OnSelectionChangingListener {
        /**
         * Activates while the selection is changing.
         *
         * @param v
         * @param event
         */
        void onSelectionChanging(SfChart v, ChartSelectionChangingEvent event);
    }

    /**
     * Listener for Label Generation.
     */
    public interface OnLabelsGeneratedListener {
        /**
         * Activates when the labels have been generated.
         *
         * @param v
         * @param labels
         */
        void onLabelsGenerated(SfChart v, List<ChartPointInfo> labels);
    }

    /**
     * Listener for ToolTipCreated Generation.
     */
    public interface OnTooltipCreatedListener {
        /**
         * Activates when the TooltipView created.
         *
         * @param v
         * @param toolView
         */
        void onCreated(SfChart v, TooltipView toolView);
    }

    /**
     * Listener for ToolTipDismiss Generation.
     */
    public interface OnTooltipDismissListener {
        /**
         * Activates when the TooltipView invisible.
         *
         * @param v
         * @param toolView
         */
        void onDismiss(SfChart v, TooltipView toolView);
    }


    /**
     * A null argument is ignored, so once set this listener cannot be cleared through this setter;
     * the other listener setters store null as given.
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        if (onSelectionChangedListener != null) this.onSelectionChangedListener = onSelectionChangedListener;
    }

    public void setOnSelectionChangingListener(OnSelectionChangingListener onSelectionChangingListener) {
        this.onSelectionChangingListener = onSelectionChangingListener;
    }

    public void setOnZoomStartListener(OnZoomStartListener onZoomStartListener) {
        this.onZoomStartListener = onZoomStartListener;
    }

    public void setOnZoomDeltaListener(OnZoomDeltaListener onZoomDeltaListener) {
        this.onZoomDeltaListener = onZoomDeltaListener;
    }

    public void setOnZoomEndListener(OnZoomEndListener onZoomEndListener) {
        this.onZoomEndListener = onZoomEndListener;
    }

    public void setOnResetZoomListener(OnResetZoomListener onResetZoomListener) {
        this.onResetZoomListener = onResetZoomListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnSelectionZoomStartListener(OnSelectionZoomStartListener onSelectionZoomStartListener) {
        this.onSelectionZoomStartListener = onSelectionZoomStartListener;
    }

    public void setOnSelectionZoomDeltaListener(OnSelectionZoomDeltaListener onSelectionZoomDeltaListener) {
        this.onSelectionZoomDeltaListener = onSelectionZoomDeltaListener;
    }

    public void setOnSelectionZoomEndListener(OnSelectionZoomEndListener onSelectionZoomEndListener) {
        this.onSelectionZoomEndListener = onSelectionZoomEndListener;
    }

    /**
     * Sets a callback to be invoked when labels have been created.
     *
     * @param onLabelsGeneratedListener The callback that will run.
     */
    public void setOnLabelsGeneratedListener(OnLabelsGeneratedListener onLabelsGeneratedListener) {
        this.mOnLabelsGeneratedListener = onLabelsGeneratedListener;
    }

    /**
     * Sets a callback to be invoked when ToolTip has been created.
     *
     * @param createdListener The callback that will run.
     */
    public void setOnTooltipCreatedListener(OnTooltipCreatedListener createdListener) {
        this.mTooltipCreatedListener = createdListener;
    }

    /**
     * Sets a callback to be invoked when ToolTip has been dismiss.
     *
     * @param dismissListener The callback that will run.
     */
    public void setOnTooltipDismissListener(OnTooltipDismissListener dismissListener) {
        this.mTooltipDismissListener = dismissListener;
    }

    /**
     * Filled by init from the inflated chart layout; the layers are laid out in the root layout
     * and positioned by measureAxis.
     */
    ChartRootLayout mRootLayout;
    ChartAreaLayout mAreaLayout;
    /**
     * mAvailableSize is the size the axis and grid line layouts are measured against; onMeasure
     * copies mActualSize into it whenever the two differ.
     */
    Size mAvailableSize = Size.EMPTY, mActualSize = Size.EMPTY;
    FrameLayout mSeriesLayout;
    RelativeLayout mDataMarkerLayout;
    PointF polarAxisCenter;
    /**
     * Maps a side-by-side slot number, starting at 0, to the series drawn in that slot. Null means
     * the slots must be rebuilt: calculateSbsPosition only builds them when this is null, and
     * adding or removing side-by-side or stacking series resets it.
     */
    HashMap<Integer, List<ChartSeries>> sideBySideSeriesPosition;
    /**
     * Plot area relative to the chart area layout; measureAxis assigns it the whole available size
     * for the no-axis area type and reads it to place every overlay layer.
     */
    RectF mSeriesClipRect;
    /**
     * Reused by getSeriesBounds, which overwrites and returns this same instance on every call.
     */
    RectF mSeriesBounds;
    ChartTitle mTitle;
    float mAxisLeft;
    float mAxisTop;
    float mAxisRight;
    float mAxisBottom;
    ChartAxisLayout mAxisRenderer;
    BehaviorRenderer mBehaviorRenderer;
    GridLinesRenderer mGridLinesRenderer;
    ChartStripLinesRenderer mChartStripLinesRenderer;
    TechnicalIndicatorRenderer mTechnicalIndicatorRenderer;
    /**
     * True from scheduleUpdateArea until the end of updateArea; further change notifications in
     * between do not request another layout.
     */
    boolean mIsScheduled;

    /**
     * mSeries holds every added series in list order; mVisibleSeries holds only those that are
     * visible and match the current area type, and is what layout, stacking and slot code iterate.
     */
    ChartSeriesCollection mSeries;
    ChartSeriesCollection mVisibleSeries;
    /**
     * Axes measured and drawn by the chart: the default axes, each cartesian series' own axes and
     * the technical indicators' axes. Series code checks contains before adding, so a shared axis
     * appears once.
     */
    ArrayList<ChartAxis> mAxes;
    ObservableArrayList<ChartBehavior> mBehaviors;
    ChartLegend mLegend;
    /**
     * Defaults that updateArea assigns to cartesian series lacking an x or y axis; setPrimaryAxis
     * forces horizontal and setSecondaryAxis vertical orientation on them.
     */
    ChartAxis mPrimaryAxis;
    RangeAxisBase mSecondaryAxis;

    ObservableArrayList<FinancialTechnicalIndicator> mIndicators;

    /**
     * NONE is the type for accumulation series and hides the axis and grid line layers;
     * CARTESIAN_AXES and POLAR_AXIS install the matching axis and grid line layouts.
     */
    static final int CARTESIAN_AXES = 0;
    static final int NONE = 1;
    static final int POLAR_AXIS = 2;
    /**
     * Starts at -1, matching no type, so the setAreaType call at the end of init is not skipped by
     * its equality check.
     */
    int areaType = -1;

    ChartColorModel mColorModel;
    /**
     * Smallest nonzero gap between sorted x values of the side-by-side series; Double.MAX_VALUE
     * means none has been computed yet, and updateSBS then uses 1 instead.
     */
    double mSideBySideMinWidth = Double.MAX_VALUE;
    /**
     * The value mSideBySideMinWidth held just before the last invalidateMinWidth reset it.
     */
    double mPreviousSBSMinWidth;
    /**
     * When false, updateSBS centres every side-by-side series on its x value instead of giving
     * each its own part of the slot.
     */
    boolean mSideBySideSeriesPlacement = true;

    /**
     * Initializes a new instance of the SfChart class.
     *
     * @param context
     */
    public SfChart(Context context) {
        this(context, null);
    }

    /**
     * Initializes a new instance of the SfChart class.
     *
     * @param context
     * @param attrs
     */
    public SfChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor ends in init, which needs the context to inflate the layout and read
        // display metrics.
        init();
    }

    /**
     * Initializes a new instance of the SfChart class.
     *
     * @param context
     * @param attrs
     */
    public SfChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Set once updateStackingValues has filled bottom and top values; any series add, remove or
     * clear resets it so stacks are computed again.
     */
    boolean stackingValuesCalculated;

    /**
     * Static, so the density written by the most recently constructed chart is shared by all
     * charts in the process.
     */
    static float DENSITY = -1;

    /**
     * Builds the view tree before any series can be added; setBehaviors, the color model listener
     * and setAreaType all rely on the renderers looked up here, so lookups come first.
     */
    private final void init() {

        DENSITY = getContext().getResources().getDisplayMetrics().density;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find its children.
        inflater.inflate(R.layout.chart_layout, this, true);

        mRootLayout = (ChartRootLayout) findViewById(R.id.rootLayout);
        mAreaLayout = (ChartAreaLayout) findViewById(R.id.chartAreaLayout);
        // The layers get a back-reference so they can read chart state such as the clip rectangle
        // and the series lists.
        mAreaLayout.area = this;
        mGridLinesRenderer = (GridLinesRenderer) findViewById(R.id.gridLineLayout);

        mAxisRenderer = (ChartAxisLayout) findViewById(R.id.axisLayout);

        mChartStripLinesRenderer = (ChartStripLinesRenderer) findViewById(R.id.stripLinesLayout);
        mChartStripLinesRenderer.sfChart = this;

        mTechnicalIndicatorRenderer = (TechnicalIndicatorRenderer) findViewById(R.id.technicalIndicatorLayout);
        mTechnicalIndicatorRenderer.sfChart = this;

        mSeriesLayout = (FrameLayout) findViewById(R.id.seriesLayout);
        mDataMarkerLayout = (RelativeLayout) findViewById(R.id.dataMarkerLayout);

        mVisibleSeries = new ChartSeriesCollection();
        mSeries = new ChartSeriesCollection();
        // The listener turns list edits into addSeries, addSeriesAtIndex and removeSeries calls,
        // so callers only need to edit the list.
        mSeries.setOnCollectionChangedListener(seriesCollectionChanged);
        mAxes = new ObservableArrayList<ChartAxis>();
        // Going through the setters registers the change listeners on the behavior and indicator
        // lists.
        setBehaviors(new ObservableArrayList<ChartBehavior>());
        setTechnicalIndicators(new ObservableArrayList<FinancialTechnicalIndicator>());

        mColorModel = new ChartColorModel();
        mColorModel.setColorPalette(ChartColorPalette.Metro);
        // On any color model change, every segment of each visible series is recoloured, all
        // legend icons are refreshed (the null argument) and one redraw is scheduled.
        mColorModel.setValueChangedListener(new ChartColorModel.ValueChangedListener() {
            @Override
            public void valueChanged(String propertyName) {
                for (ChartSeries series : mVisibleSeries) {
                    for (ChartSegment segment : series.mChartSegments) {
                        series.updateColor(segment);
                    }
                }
                updateLegendColor(null);
                scheduleUpdateArea();
            }
        });

        // Children may draw outside their own bounds and into this view's padding.
        setClipChildren(false);
        setClipToPadding(false);

        // Added after the inflated children, so the behavior layer is drawn after them in the root
        // layout.
        mBehaviorRenderer = new BehaviorRenderer(getContext(), SfChart.this);
        mRootLayout.addView(mBehaviorRenderer);

        mTitle = (ChartTitle) findViewById(R.id.chartTitle);
        mTitle.area = this;

        mTitle.setTextSize(18);
        mTitle.setPadding(0, 0, 0, 10);
        mTitle.setTextColor(Color.BLACK);
        // The masked screen size class is compared with the large class: large screens and bigger
        // get 20 pixels of padding on each side, smaller ones 10.
        if ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            setPadding(20, 20, 20, 20);
        else
            setPadding(10, 10, 10, 10);

        mSeriesBounds = new RectF();
        // Installs the cartesian axis and grid line layouts, so a chart without series still has
        // axes.
        setAreaType(CARTESIAN_AXES);
    }

    /**
     * Swaps the axis and grid line layout objects for the given area type and gives each new
     * layout a back-reference to this chart; a call with the current type keeps the existing
     * layouts.
     */
    private void setAreaType(int _areaType) {
        if (areaType == _areaType)
            return;

        areaType = _areaType;
        // Without axes the two layers are hidden, while their layout objects are left as they
        // were.
        if (areaType == NONE) {
            mAxisRenderer.setVisibility(View.GONE);
            mGridLinesRenderer.setVisibility(View.GONE);
        } else if (areaType == CARTESIAN_AXES) {
            mGridLinesRenderer.axisLayout = new CartesianGridLinesRenderer();
            ((CartesianGridLinesRenderer) mGridLinesRenderer.axisLayout).mArea = this;
            mAxisRenderer.axisLayout = new ChartCartesianAxisLayout();
            ((ChartCartesianAxisLayout) mAxisRenderer.axisLayout).mArea = this;
            mAxisRenderer.setVisibility(View.VISIBLE);
            mGridLinesRenderer.setVisibility(View.VISIBLE);
        } else {
            mGridLinesRenderer.axisLayout = new PolarGridLinesRenderer();
            ((PolarGridLinesRenderer) mGridLinesRenderer.axisLayout).mArea = this;
            mAxisRenderer.axisLayout = new ChartPolarAxisLayout();
            ((ChartPolarAxisLayout) mAxisRenderer.axisLayout).mArea = this;
            mAxisRenderer.setVisibility(View.VISIBLE);
            mGridLinesRenderer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout request travels up to this view, whose onLayout runs updateArea, which clears
     * mIsScheduled; calls in between are absorbed, so many changes cost one update.
     */
    void scheduleUpdateArea() {
        if (!mIsScheduled) {
            mIsScheduled = true;
            mRootLayout.requestLayout();
        }
    }

    /**
     * Gets the axes of the chart
     */
    public ArrayList<ChartAxis> getAxes() {
        // Returns the live list rather than a copy, so a caller's edits change which axes the
        // chart lays out.
        return mAxes;
    }

    /**
     * Maps series list edits to chart updates; addAll and the two-argument set notification do
     * nothing here.
     */
    ObservableArrayList.OnCollectionChangedListener seriesCollectionChanged = new ObservableArrayList.OnCollectionChangedListener() {

        @Override
        public void onSetObject(int index, Object object) {
        }

        @Override
        public void onSetObject(int index, Object oldObject, Object object) {
            // A set is handled as a removal of the replaced series followed by an insertion at the
            // same index.
            removeSeries((ChartSeries) oldObject);
            addSeriesAtIndex(index, (ChartSeries) object);
        }

        @Override
        public void onAddObject(Object object) {
            addSeries((ChartSeries) object);
        }

        @Override
        public void onAddIndex(int index, Object object) {
            addSeriesAtIndex(index, (ChartSeries) object);
        }


        @Override
        public void onRemoveObject(Object object) {
            removeSeries((ChartSeries) object);
        }

        @Override
        public void onRemoveIndex(int index, Object object) {
            removeSeries((ChartSeries) object);
        }

        @Override
        public void onAddAll(int index) {

        }

        @Override
        public void onClearList() {
            stackingValuesCalculated = false;
            // Views are removed from the last index down, so the remaining indexes stay valid
            // while removing.
            for (int i = mSeriesLayout.getChildCount() - 1; i >= 0; i--) {
                mSeriesLayout.removeViewAt(i);
            }
            if (mLegend != null)
                mLegend.clear();

            if (mDataMarkerLayout != null) {
                for (int i = mDataMarkerLayout.getChildCount() - 1; i >= 0; i--) {
                    mDataMarkerLayout.removeViewAt(i);
                }
            }
            // Visible cartesian series are unregistered from their axes, and every axis other than
            // the primary x and secondary y axis is dropped from mAxes.
            for (int i = mVisibleSeries.size() - 1; i >= 0; i--) {
                ChartSeries series = mVisibleSeries.get(i);
                if (series instanceof CartesianSeries) {
                    CartesianSeries cartesianSeries = (CartesianSeries) series;
                    ChartAxis xAxis = cartesianSeries.getXAxis();
                    ChartAxis yAxis = cartesianSeries.getYAxis();
                    if (xAxis != null) {
                        if (xAxis.mRegisteredSeries.contains(series))
                            xAxis.removeRegisteredSeries(series);
                        if (xAxis != mPrimaryAxis)
                            mAxes.remove(xAxis);
                    }
                    if (yAxis != null) {
                        if (yAxis.mRegisteredSeries.contains(series))
                            yAxis.removeRegisteredSeries(series);
                        if (yAxis != mSecondaryAxis)
                            mAxes.remove(yAxis);
                    }
                }
            }

            mVisibleSeries.clear();
            scheduleUpdateArea();
        }
    };

    /**
     * Only additions need chart work: each added behavior gets a back-reference, displaces the
     * behavior of its kind already present, and is then initialised.
     */
    ObservableArrayList.OnCollectionChangedListener behaviorCollectionChanged = new ObservableArrayList.OnCollectionChangedListener() {
        @Override
        public void onSetObject(int index, Object object) {
        }

        @Override
        public void onAddObject(Object object) {
            ChartBehavior chartBehavior = (ChartBehavior) object;
            chartBehavior.sfChart = SfChart.this;
            // A new selection behavior may remove the default selection behavior, as decided by
            // removeDefaultSelectionBehaviors.
            if (chartBehavior instanceof ChartSelectionBehavior) {
                removeDefaultSelectionBehaviors();
            }
            // Adding a tooltip behavior removes one other tooltip behavior from the list while
            // keeping the new one.
            if (chartBehavior instanceof ChartTooltipBehavior) {
                if (object instanceof ChartTooltipBehavior) {
                    removeDefaultTooltipBehaviors(object);
                }
            }
            // init runs only after sfChart is assigned and the list cleanup is done.
            chartBehavior.init();
        }

        @Override
        public void onAddIndex(int index, Object object) {
        }

        @Override
        public void onRemoveObject(Object object) {
        }

        @Override
        public void onRemoveIndex(int index, Object object) {
        }

        @Override
        public void onAddAll(int index) {
        }

        @Override
        public void onClearList() {
        }
    };

    /**
     * Indicator list edits register or unregister the indicator with the chart; set, addAll and
     * clear do nothing here.
     */
    ObservableArrayList.OnCollectionChangedListener indicatorCollectionChanged = new ObservableArrayList.OnCollectionChangedListener() {
        @Override
        public void onSetObject(int index, Object object) {

        }

        @Override
        public void onAddObject(Object object) {
            addTechnicalIndicator((FinancialTechnicalIndicator) object);
        }

        @Override
        public void onAddIndex(int index, Object object) {
            addTechnicalIndicator((FinancialTechnicalIndicator) object);
        }

        @Override
        public void onRemoveObject(Object object) {
            removeTechnicalIndicator((FinancialTechnicalIndicator) object);
        }

        @Override
        public void onRemoveIndex(int index, Object object) {
            removeTechnicalIndicator((FinancialTechnicalIndicator) object);
        }

        @Override
        public void onClearList() {

        }

        @Override
        public void onAddAll(int index) {

        }
    };

    /**
     * Gives the indicator and its own axes a back-reference and adds those axes to mAxes so they
     * are measured and drawn, then calls validateRegisterSeries before scheduling one update.
     */
    private void addTechnicalIndicator(FinancialTechnicalIndicator indicator) {
        indicator.sfChart = SfChart.this;
        if (indicator.mXAxis != null) {
            indicator.mXAxis.mSfChart = SfChart.this;
            mAxes.add(indicator.mXAxis);
        }
        if (indicator.mYAxis != null) {
            indicator.mYAxis.mSfChart = SfChart.this;
            mAxes.add(indicator.mYAxis);
        }
        indicator.validateRegisterSeries();
        scheduleUpdateArea();
    }

    /**
     * Reverses addTechnicalIndicator: drops the indicator's axes from mAxes and removes the
     * indicator from its registered series' indicator list.
     */
    void removeTechnicalIndicator(FinancialTechnicalIndicator technicalIndicator) {
        if (technicalIndicator.mYAxis != null)
            mAxes.remove(technicalIndicator.mYAxis);
        if (technicalIndicator.mXAxis != null)
            mAxes.remove(technicalIndicator.mXAxis);
        if (technicalIndicator.registeredSeries != null)
            technicalIndicator.registeredSeries.registeredTechnicalIndicator.remove(technicalIndicator);
        scheduleUpdateArea();
    }

    /**
     * Sums absolute y values per x value over visible series whose class name contains "100" and
     * that share parentSeries' actual x axis; NaN counts as 0. Returns null for a null or empty
     * list. Example: y values 30 and -10 at x = 2 give a total of 40, which updateStackingValues
     * uses as the percentage base.
     */
    final HashMap<Double, Double> getTotalValues(List<ChartSeries> series, StackingSeriesBase parentSeries) {
        HashMap<Double, Double> totalsByX = null;
        double xValue, yValue;
        if (series != null && series.size() > 0) {
            totalsByX = new HashMap<Double, Double>();
            for (ChartSeries chartSeries : series) {
                if (chartSeries.getClass().getName().contains("100") && chartSeries.mVisibility == Visibility.Visible  && parentSeries.getActualXAxis().mRegisteredSeries.contains(chartSeries)) {
                    StackingSeriesBase stackingSeries = (StackingSeriesBase) chartSeries;
                    double[] yValues = stackingSeries.getYValues();
                    double[] xValues = stackingSeries.getXValues();
                    for (int i = 0; i < stackingSeries.mDataCount; i++) {
                        xValue = xValues[i];
                        yValue = Double.isNaN(yValues[i]) ? 0 : yValues[i];
                        if (totalsByX.containsKey(xValues[i])) {
                            totalsByX.put(xValue, Math.abs(yValue) + totalsByX.get(xValue));
                        } else {
                            totalsByX.put(xValue, Math.abs(yValue));
                        }
                    }
                }
            }
        }
        return totalsByX;
    }

    //Refer updateSBS method.
    private double getTotalWidth() {
        // Adds up, over the slots, the widest actual width found in each one. Example: slot 0
        // holding widths 0.8 and 0.6 and slot 1 holding 0.5 give 0.8 + 0.5 = 1.3. Keys are read as
        // 0 to size - 1, the numbering calculateSbsPosition produces.
        double totalWidth = 0;
        if (sideBySideSeriesPosition != null) {
            for (int i = 0; i < sideBySideSeriesPosition.size(); i++) {
                double sbsMaxWidth = 0, sbswidth = 0;
                for (ChartSeries series : sideBySideSeriesPosition.get(i)) {
                    CartesianSeries cartesianSeries = (CartesianSeries) series;
                    sbswidth = cartesianSeries.getActualWidth();
                    sbsMaxWidth = sbsMaxWidth > sbswidth ? sbsMaxWidth : sbswidth;
                }
                totalWidth += sbsMaxWidth;
            }
        }
        return totalWidth;
    }

    //Refer updateSBS method.
    private double getSBSMaxWidth(List<ChartSeries> list) {
        // Widest actual width among the series of one slot, or 0 for an empty list.
        double sbsMaxWidth = 0, sbswidth = 0;
        for (ChartSeries series : list) {
            CartesianSeries cartesianSeries = (CartesianSeries) series;
            sbswidth = cartesianSeries.getActualWidth();
            sbsMaxWidth = sbsMaxWidth > sbswidth ? sbsMaxWidth : sbswidth;
        }
        return sbsMaxWidth;
    }

    // Computes the side by side range of each series
    final void updateSBS() {
        // Example, two slots each holding one series of width 0.8, spacing 0 and minWidth 1: the
        // average slot width is 0.8, slot 0 starts at -0.4 and spans -0.4 to 0, and slot 1
        // continues from 0 to 0.4, so the group is centred on the x value.
        if (sideBySideSeriesPosition != null) {
            double startPosition = 0, endPosition = 0, sbsMaxWidth = 0;
            // Average of the slots' widest widths; it sets how far left of the x value the first
            // slot starts.
            double totalWidth = getTotalWidth() / sideBySideSeriesPosition.size();
            for (int i = 0; i < sideBySideSeriesPosition.size(); i++) {
                List<ChartSeries> list = sideBySideSeriesPosition.get(i);
                sbsMaxWidth = getSBSMaxWidth(list);
                for (ChartSeries series : list) {
                    CartesianSeries cartesianSeries = (CartesianSeries) series;
                    double sbsValue, actualSpacing = 0, actualWidth = 0;
                    // Spacing and width are clamped to the range 0 to 1 as fractions of the slot.
                    if (cartesianSeries.getActualSpacing() < 0) actualSpacing = 0;
                    else if (cartesianSeries.getActualSpacing() > 1) actualSpacing = 1;
                    else actualSpacing = cartesianSeries.getActualSpacing();

                    if (cartesianSeries.getActualWidth() < 0) actualWidth = 0;
                    else if (cartesianSeries.getActualWidth() > 1) actualWidth = 1;
                    else actualWidth = cartesianSeries.getActualWidth();

                    // With placement off every series is centred on its x value and overlaps the
                    // others: width 0.8 gives the range -0.4 to 0.4.
                    if (!mSideBySideSeriesPlacement) {
                        cartesianSeries.sbsInfo = new DoubleRange(-actualWidth / 2, actualWidth / 2);
                    } else {
                        if (cartesianSeries.getActualXAxis() == null) {
                            cartesianSeries.sbsInfo = DoubleRange.getEmpty();
                        }
                        double sbsWidth = actualWidth;

                        // No minimum width computed yet
                        double minWidth = mSideBySideMinWidth == Double.MAX_VALUE ? 1 : mSideBySideMinWidth;
                        // totalSeriesCount is the slot count calculateSbsPosition stored on the x
                        // axis; each series gets its width divided by that count and scaled by
                        // minWidth.
                        int totalSeriesCount = cartesianSeries.getActualXAxis().sideBySideSeriesCount;
                        // Only the first slot resets the start to the group's left edge; later
                        // slots continue from the end of the previous one, carried in
                        // startPosition.
                        if (cartesianSeries.sideBySideIndex == 0) {
                            startPosition = (-minWidth * totalWidth / 2);
                        }
                        // A series narrower than its slot's widest member is centred inside it:
                        // half the width difference, divided by the count and scaled, is added to
                        // the start.
                        double start = startPosition + ((sbsMaxWidth - sbsWidth) / totalSeriesCount) * minWidth / 2;

                        sbsValue = sbsWidth / totalSeriesCount * minWidth;
                        endPosition = start + sbsValue;
                        // Spacing is taken equally from both ends. Example with two slots, width
                        // 0.8, spacing 0.2 and minWidth 1: slot 0 narrows from -0.4..0 to
                        // -0.35..-0.05, the end is pushed back to 0, and slot 1 becomes
                        // 0.05..0.35.
                        double spaceBetween = actualSpacing * minWidth / totalSeriesCount;
                        if (!Double.isNaN(start)) {
                            start += spaceBetween / 2;
                            endPosition -= spaceBetween / 2;
                        }
                        cartesianSeries.sbsInfo = new DoubleRange(start, endPosition);
                        endPosition += spaceBetween / 2;
                    }
                }
                // The next slot starts where this one ended; startPosition is not changed inside
                // the slot, so all series in one slot share the same start.
                startPosition = endPosition;
            }
        }
    }

    // Method to update the stacking values for the segments
    final void updateStackingValues() {
        // Runs only once slots exist and until a series change resets the flag. Each stacking
        // series walks the y axis's registered series of the same class that share its x axis,
        // keeping running positive and negative totals per x value; a point's bottom is the total
        // before it and its top the total after. Example at one x: values 5, 3 and -2 give 0..5,
        // 5..8 and 0..-2.
        if (sideBySideSeriesPosition == null || stackingValuesCalculated)
            return;
        for (ChartSeries vSeries : mVisibleSeries) {
            stackingValuesCalculated = true;
            if (vSeries instanceof StackingSeriesBase) {
                List<ChartSeries> list = ((StackingSeriesBase) vSeries).getActualXAxis().mRegisteredSeries;
                StackingSeriesBase vDataPointSeries = (StackingSeriesBase) vSeries;
                for (ChartSeries series1 : list) {
                    if (series1 instanceof StackingSeriesBase && series1.mVisibility != Visibility.Gone) {
                        StackingSeriesBase prevSBSSeries = null;
                        HashMap<Double, Double> positiveTotals = new HashMap<Double, Double>();
                        HashMap<Double, Double> negativeTotals = new HashMap<Double, Double>();
                        ChartSeries series2 = null;
                        for (ChartSeries yAxisSeries : vDataPointSeries.getActualYAxis().mRegisteredSeries) {
                            if (yAxisSeries instanceof StackingSeriesBase) {
                                series2 = yAxisSeries;
                                StackingSeriesBase currentSeries = ((StackingSeriesBase) series2);
                                if (vDataPointSeries.getActualXAxis().mRegisteredSeries.contains(currentSeries) && compareSeries(currentSeries, ((StackingSeriesBase) series1)) && series2.mVisibility != Visibility.Gone) {

                                    // A change of grouping label between consecutive series starts
                                    // fresh totals, so each group stacks up from zero.
                                    if (checkGroupingSeries(prevSBSSeries, currentSeries)) {
                                        positiveTotals = new HashMap<Double, Double>();
                                        negativeTotals = new HashMap<Double, Double>();
                                    }
                                    // Percentage totals come from the series' own slot when it has
                                    // one, otherwise from all series registered on the y axis.
                                    List<ChartSeries> seriesList = getGroupedSeries(series2);
                                    seriesList = seriesList != null ? seriesList : vDataPointSeries.getActualYAxis().mRegisteredSeries;
                                    HashMap<Double, Double> xTotals = getTotalValues(seriesList, vDataPointSeries);
                                    vDataPointSeries = (StackingSeriesBase) series2;
                                    int pointCount = vDataPointSeries.mDataCount;
                                    double[] yValues = vDataPointSeries.getYValues();
                                    double[] xValues = vDataPointSeries.getXValues();
                                    double xValue, sum;
                                    for (int i = 0; i < pointCount; i++) {
                                        xValue = xValues[i];
                                        sum = yValues[i];
                                        if (xTotals != null && xTotals.size() > 0) {
                                            // For class names containing "100" a value becomes its
                                            // percentage of the x total: with a total of 40, 30
                                            // becomes 75 and -10 becomes -25; a NaN result, such
                                            // as 0 divided by a zero total, becomes 0.
                                            if (series2.getClass().toString().contains("100")) {
                                                sum = sum / xTotals.get(xValue) * 100;
                                                sum = Double.isNaN(sum) ? 0 : sum;
                                            }
                                        }
                                        // Zero counts as positive, so it is placed on the positive
                                        // stack.
                                        if (sum >= 0) {
                                            if (!positiveTotals.containsKey(xValue)) {
                                                positiveTotals.put(xValue, sum);
                                                vDataPointSeries.bottomValues[i] = 0;
                                                vDataPointSeries.topValues[i] = sum;
                                            } else {
                                                double val = positiveTotals.get(xValue);
                                                vDataPointSeries.bottomValues[i] = positiveTotals.get(xValue);
                                                vDataPointSeries.topValues[i] = val + sum;
                                                positiveTotals.put(xValue, val + sum);
                                            }
                                        } else {
                                            if (!negativeTotals.containsKey(xValue)) {
                                                negativeTotals.put(xValue, sum);
                                                vDataPointSeries.bottomValues[i] = 0;
                                                vDataPointSeries.topValues[i] = sum;
                                            } else {
                                                vDataPointSeries.bottomValues[i] = negativeTotals.get(xValue);
                                                vDataPointSeries.topValues[i] = negativeTotals.get(xValue) + sum;
                                                negativeTotals.put(xValue, negativeTotals.get(xValue) + sum);
                                            }
                                        }
                                    }
                                    prevSBSSeries = vDataPointSeries;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the slot list that contains the series, or null when it is in none;
     * sideBySideSeriesPosition must be non-null when this is called.
     */
    List<ChartSeries> getGroupedSeries(ChartSeries series) {
        for (int i = 0; i < sideBySideSeriesPosition.size(); i++) {
            if (sideBySideSeriesPosition.get(i).contains(series))
                return sideBySideSeriesPosition.get(i);
        }
        return null;
    }

    /**
     * True only when a previous series exists, its grouping label text differs from the current
     * series' (a null label counts as empty), and the current series is registered on the previous
     * series' x axis.
     */
    boolean checkGroupingSeries(StackingSeriesBase prevSBSSeries, StackingSeriesBase currentSeries) {
        String prevLabel = "";
        String currentGroupingLabel = "";
        if (prevSBSSeries != null && currentSeries != null) {
            prevLabel = prevSBSSeries.mGroupingLabel != null ? prevSBSSeries.mGroupingLabel.toString() : "";
            currentGroupingLabel = currentSeries.mGroupingLabel != null ? currentSeries.mGroupingLabel.toString() : "";
        }
        if (prevSBSSeries != null && !prevLabel.equals(currentGroupingLabel) && prevSBSSeries.getActualXAxis().mRegisteredSeries.contains(currentSeries))
            return true;
        return false;
    }

    // Method to calculate the position for the side by side series
    final void calculateSbsPosition() {
        // Does nothing while the slot map exists. Stacking series sharing the x and y axis with
        // the same grouping label and class share one slot; every other side-by-side series gets a
        // slot of its own.
        if (sideBySideSeriesPosition != null)
            return;

        sideBySideSeriesPosition = new HashMap<Integer, List<ChartSeries>>();
        // Flags are cleared first so that each series is placed in at most one slot during the
        // passes below.
        for (ChartSeries series : mVisibleSeries) {
            if (series instanceof CartesianSeries)
                ((CartesianSeries) series).isSbsValueCalculated = false;
        }

        int index = -1;
        for (ChartSeries series : mVisibleSeries) {
            if (series instanceof CartesianSeries) {
                CartesianSeries vDataPointSeries = ((CartesianSeries) series);
                StackingSeriesBase vseries;
                // Maps grouping label text to its slot number; a null label becomes the string
                // "null" through concatenation, so all unlabelled stacking series share one key.
                HashMap<String, Integer> groupName = new HashMap<String, Integer>();
                if (vDataPointSeries.getActualXAxis() == null)
                    continue;

                for (ChartSeries vSeries : vDataPointSeries.getActualXAxis().mRegisteredSeries) {
                    if (vSeries.isSideBySide()) {

                        CartesianSeries cSeries = (CartesianSeries) vSeries;
                        if (!cSeries.isSbsValueCalculated) {
                            if (cSeries instanceof StackingSeriesBase) {
                                for (ChartSeries yAxisRegSeries : cSeries.getActualYAxis().mRegisteredSeries) {
                                    if (cSeries.getActualXAxis().mRegisteredSeries.contains(yAxisRegSeries) && yAxisRegSeries instanceof StackingSeriesBase) {
                                        vseries = (StackingSeriesBase) yAxisRegSeries;
                                        if (!vseries.isSbsValueCalculated) {
                                            boolean isSameType = false;
                                            String val = vseries.mGroupingLabel+"";
                                            // Size of the slot already holding this label, or 0
                                            // when the label has no slot yet.
                                            int count = sideBySideSeriesPosition.size() > 0 && groupName.size() > 0 && groupName.containsKey(val) ? sideBySideSeriesPosition.get(groupName.get(val)).size() : 0;

                                            if (count > 0) {
                                                StackingSeriesBase prevSeries = (StackingSeriesBase) sideBySideSeriesPosition.get(groupName.get(val)).get(count - 1);
                                                // Joining a known label's slot also needs the slot's
                                                // last series to be on the same y axis and of the
                                                // same class; otherwise a new slot is opened and the
                                                // label is remapped to it.
                                                isSameType = prevSeries != null && prevSeries.getActualYAxis().mRegisteredSeries.contains(vseries) && compareSeries(prevSeries, vseries);
                                            }
                                            if (groupName.containsKey(val) && isSameType) {
                                                sideBySideSeriesPosition.get(groupName.get(val)).add(vseries);
                                                vseries.sideBySideIndex = groupName.get(val);
                                                vseries.isSbsValueCalculated = true;
                                            } else {
                                                groupName.put(val, ++index);
                                                // The x axis records the slot count so updateSBS can
                                                // divide each slot among the slots.
                                                vDataPointSeries.getXAxis().sideBySideSeriesCount = index + 1;
                                                sideBySideSeriesPosition.put(index, new ArrayList<ChartSeries>());
                                                sideBySideSeriesPosition.get(index).add(vseries);
                                                vseries.sideBySideIndex = index;
                                                vseries.isSbsValueCalculated = true;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A side-by-side series that is not stacking always opens a new
                                // slot.
                                sideBySideSeriesPosition.put(++index, new ArrayList<ChartSeries>());
                                vDataPointSeries.getXAxis().sideBySideSeriesCount = index + 1;
                                sideBySideSeriesPosition.get(index).add(cSeries);
                                cSeries.sideBySideIndex = index;
                                cSeries.isSbsValueCalculated = true;
                            }
                        }
                    }
                }
                // Ranges are computed after each axis' series are placed, and index is reset so
                // slot numbering restarts at 0 for the next visible series.
                updateSBS();
                index = -1;
            }
        }
    }

    /**
     * Series match when their runtime classes have the same name, whatever their data.
     */
    boolean compareSeries(StackingSeriesBase series1, StackingSeriesBase series2) {
        return series1.getClass().toString().equals(series2.getClass().toString());
    }


    /**
     * Resets the minimum gap and recomputes it from each side-by-side cartesian series with more
     * than one data point, keeping the old value in mPreviousSBSMinWidth.
     */
    final void invalidateMinWidth() {
        mPreviousSBSMinWidth = mSideBySideMinWidth;
        mSideBySideMinWidth = Double.MAX_VALUE;
        if (mSeries != null) {
            for (ChartSeries series : mSeries) {
                if (series instanceof CartesianSeries) {
                    CartesianSeries cartesianSeries = (CartesianSeries) series;
                    if (cartesianSeries.isSideBySide() && cartesianSeries.mChartDataManager != null && cartesianSeries.mDataCount > 1)
                        updateMinWidth(cartesianSeries.mChartDataManager.xValues, cartesianSeries.mDataCount, cartesianSeries.isIndexed());
                }
            }
        }
    }

    /**
     * Sorts the first dataCount entries of a copy, so the series' own array order is untouched,
     * and keeps the smallest nonzero gap. Example: 6, 1, 3, 3 sorts to 1, 3, 3, 6 with gaps 2, 0
     * and 3; the 0 is skipped and 2 is used. Indexed or missing x values give 1, as does data with
     * no nonzero gap. The chart keeps the smallest result over all series, then refreshes stacking
     * values.
     */
    final void updateMinWidth(double[] xValues, int dataCount, boolean isIndexed) {
        double minWidth = Double.MAX_VALUE;

        // Finding the minimum difference of the data points
        if (xValues == null || isIndexed) {
            minWidth = 1;
        } else {
            double[] xSeris = xValues.clone();
            Arrays.sort(xSeris, 0, dataCount);
            for (int i = 0; i < (dataCount - 1); i++) {
                double prev = xSeris[i], next = xSeris[i + 1], val = next - prev;
                minWidth = Math.min(val == 0 ? minWidth : Math.abs(val), minWidth);
            }
        }
        if (minWidth == Double.MAX_VALUE) minWidth = 1;
        mSideBySideMinWidth = Math.min(mSideBySideMinWidth, minWidth);
        updateStackingValues();
    }


    //Legend
    void updateLegendColor(ChartSeries series) {
        // A null or accumulation series refreshes every legend icon; any other series refreshes
        // only its own item, stopping at the first match.
        if (mLegend != null && mLegend.mVisibility == Visibility.Visible
                && mLegend.legendLayout != null && mLegend.legendLayout.legendItems != null) {
            for (ChartLegendItem legendItem : mLegend.legendLayout.legendItems) {
                if (series != null && !(series instanceof AccumulationSeries)) {
                    if (series == legendItem.mSeries) {
                        mLegend.legendLayout.updateLegendIconColor(legendItem);
                        break;
                    }
                } else {
                    mLegend.legendLayout.updateLegendIconColor(legendItem);
                }
            }
        }
    }

    /**
     * Attaches a series appended to the list: its views join the series and marker layers, its
     * axes join mAxes once, and it enters mVisibleSeries only when visible and of the area type's
     * kind. It then gets a legend item at its list position, and all visible series are marked for
     * segment rebuilding.
     */
    final void addSeries(ChartSeries item) {
        stackingValuesCalculated = false;
        // Only while nothing is visible can a new series switch the area type.
        if (mVisibleSeries.size() == 0) {
            if (item instanceof CartesianSeries)
                setAreaType(CARTESIAN_AXES);
            else if (item instanceof AccumulationSeries)
                setAreaType(NONE);
            else
                setAreaType(POLAR_AXIS);
        }
        item.mArea = this;
        item.addSeriesView(mSeriesLayout, mDataMarkerLayout);

        if (item instanceof CartesianSeries) {
            CartesianSeries series = (CartesianSeries) item;
            if (series.getXAxis() != null) {
                if (!mAxes.contains(series.getXAxis()))
                    mAxes.add(series.getXAxis());
                series.getXAxis().mSfChart = this;
            }
            if (series.getYAxis() != null) {
                series.getYAxis().mSfChart = this;
                if (!mAxes.contains(series.getYAxis()))
                    mAxes.add(series.getYAxis());
            }

            // Clearing the slot map makes calculateSbsPosition rebuild it including this series.
            if (series.isSideBySide())
                sideBySideSeriesPosition = null;

            if ((areaType == CARTESIAN_AXES || areaType == Integer.MAX_VALUE) && item.mVisibility == Visibility.Visible)
                mVisibleSeries.add(item);
        } else if (item instanceof AccumulationSeries && (areaType == NONE || areaType == Integer.MAX_VALUE) && item.mVisibility == Visibility.Visible)
            mVisibleSeries.add(item);
        else if (item instanceof PolarSeries && (areaType == POLAR_AXIS || areaType == Integer.MAX_VALUE) && item.mVisibility == Visibility.Visible)
            mVisibleSeries.add(item);

        addLegend(mSeries.indexOf(item), item);
        item.onAttachedToChart();
        // All visible series rebuild their segments because slots and stacks are shared between
        // series.
        resetSegments();
        scheduleUpdateArea();
    }

    /**
     * Like addSeries for an insertion at a position, except that the area type comes from the
     * first series of the full list, which may rebuild mVisibleSeries; the contains checks keep
     * the item from being added twice.
     */
    final void addSeriesAtIndex(int index, ChartSeries item) {
        stackingValuesCalculated = false;
        invalidateVisibleSeries();
        item.mArea = this;
        item.addSeriesView(mSeriesLayout, mDataMarkerLayout);
        if (item instanceof CartesianSeries) {
            CartesianSeries series = (CartesianSeries) item;
            if (series.getXAxis() != null) {
                if (!mAxes.contains(series.getXAxis()))
                    mAxes.add(series.getXAxis());
                series.getXAxis().mSfChart = this;
            }
            if (series.getYAxis() != null) {
                series.getYAxis().mSfChart = this;
                if (!mAxes.contains(series.getYAxis()))
                    mAxes.add(series.getYAxis());
            }

            if (series.isSideBySide())
                sideBySideSeriesPosition = null;

            if ((areaType == CARTESIAN_AXES || areaType == Integer.MAX_VALUE) && item.mVisibility == Visibility.Visible && !mVisibleSeries.contains(item))
                mVisibleSeries.add(item);
        } else if (item instanceof AccumulationSeries && (areaType == NONE || areaType == Integer.MAX_VALUE) && item.mVisibility == Visibility.Visible && !mVisibleSeries.contains(item))
            mVisibleSeries.add(item);
        else if (item instanceof PolarSeries && (areaType == POLAR_AXIS || areaType == Integer.MAX_VALUE) && item.mVisibility == Visibility.Visible && !mVisibleSeries.contains(item))
            mVisibleSeries.add(item);

        addLegend(index, item);
        item.onAttachedToChart();
        resetSegments();
        scheduleUpdateArea();
    }

    /**
     * The legend gets the item only when both the legend and the series' legend visibility are
     * Visible.
     */
    void addLegend(int index, ChartSeries item) {
        if (mLegend != null && mLegend.mVisibility == Visibility.Visible && item.mVisibilityOnLegend == Visibility.Visible)
            mLegend.addLegendItem(index, item);
    }

    /**
     * Detaches a series: legend item, visible entry and views go first. For cartesian series each
     * axis unregisters it, and an axis left with no series is removed from mAxes unless it is the
     * primary or secondary axis.
     */
    final void removeSeries(ChartSeries item) {
        stackingValuesCalculated = false;
        if (mLegend != null && item.mVisibilityOnLegend == Visibility.Visible)
            mLegend.removeLegendItem(item);

        if (mVisibleSeries.contains(item))
            mVisibleSeries.remove(item);
        invalidateVisibleSeries();

        item.removeSeriesView(mSeriesLayout, mDataMarkerLayout);

        // Any series that is neither accumulation nor polar is handled as cartesian here.
        if (!(item instanceof AccumulationSeries) && !(item instanceof PolarSeries)) {
            CartesianSeries series = (CartesianSeries) item;
            ChartAxis xAxis = series.getXAxis();
            ChartAxis yAxis = series.getYAxis();
            if (xAxis != null) {
                if (xAxis.mRegisteredSeries.contains(item))
                    xAxis.removeRegisteredSeries(item);
                if (xAxis.mRegisteredSeries.size() == 0 && xAxis != mPrimaryAxis)
                    mAxes.remove(xAxis);
            }
            if (yAxis != null) {
                if (yAxis.mRegisteredSeries.contains(item))
                    yAxis.removeRegisteredSeries(item);
                if (yAxis.mRegisteredSeries.size() == 0 && yAxis != mSecondaryAxis)
                    mAxes.remove(yAxis);
            }
        }
        // Slots and stacks are rebuilt without this series.
        if (item.isSideBySide() || item instanceof StackingSeriesBase)
            sideBySideSeriesPosition = null;

        resetSegments();
        scheduleUpdateArea();
    }

    /**
     * Derives the area type from the first series of the full list and rebuilds mVisibleSeries
     * only when that type differs from the current one: visible series of the matching kind are
     * kept and visible series of other kinds have their views hidden. An empty list resets to
     * cartesian axes with nothing visible.
     */
    void invalidateVisibleSeries() {
        if (mSeries.size() == 0) {
            setAreaType(CARTESIAN_AXES);
            mVisibleSeries.clear();
            return;
        }
        int _areaType;
        if (mSeries.get(0) instanceof CartesianSeries)
            _areaType = CARTESIAN_AXES;
        else if (mSeries.get(0) instanceof AccumulationSeries)
            _areaType = NONE;
        else
            _areaType = POLAR_AXIS;

        if (_areaType != areaType) {
            setAreaType(_areaType);
            mVisibleSeries.clear();
            for (ChartSeries series : mSeries) {
                // Every view is shown first, so a series hidden under an earlier area type
                // reappears when its kind matches again.
                if (series.mSeriesRenderer != null)
                    series.mSeriesRenderer.getView().setVisibility(VISIBLE);
                if (series.mVisibility == Visibility.Visible) {
                    if (areaType == CARTESIAN_AXES && series instanceof CartesianSeries) {
                        mVisibleSeries.add(series);
                    } else if (areaType == NONE && series instanceof AccumulationSeries) {
                        mVisibleSeries.add(series);
                    } else if (areaType == POLAR_AXIS && series instanceof PolarSeries) {
                        mVisibleSeries.add(series);
                    } else {
                        if (series.mSeriesRenderer != null)
                            series.mSeriesRenderer.getView().setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Marks visible series so updateArea rebuilds their segments on the next pass.
     */
    private void resetSegments() {
        for (ChartSeries series : mVisibleSeries) {
            series.mSegmentsCreated = false;
        }
    }

    /**
     * Fills only missing axes with the chart defaults; an axis the series already has is kept.
     */
    void setAxisforSeries(CartesianSeries item) {
        if (item != null) {
            if (item.getXAxis() == null)
                item.setXAxis(mPrimaryAxis);
            if (item.getYAxis() == null)
                item.setYAxis(mSecondaryAxis);
        }
    }

    void setAxisThickness(float left, float top, float right, float bottom) {
        mAxisLeft = left;
        mAxisBottom = bottom;
        mAxisRight = right;
        mAxisTop = top;
    }

    int getSeriesIndex(ChartSeries series) {
        return mSeries.indexOf(series);
    }

    /**
     * Axis-based areas measure the axis and grid line layouts against the available size; the
     * no-axis area uses the whole available size as plot area. Overlay layers are then moved to
     * the plot area's top-left corner, and the indicator and strip line layers are clipped to its
     * size with origin 0,0, since the layers were already moved.
     */
    private void measureAxis() {
        if (areaType == CARTESIAN_AXES || areaType == POLAR_AXIS || areaType == Integer.MAX_VALUE) {
            mAxisRenderer.axisLayout.measure(mAvailableSize);
            mAxisRenderer.invalidate();
            mGridLinesRenderer.axisLayout.measure(mAvailableSize);
            mGridLinesRenderer.invalidate();
        } else if (areaType == NONE)
            mSeriesClipRect = new RectF(0, 0, mAvailableSize.mWidth, mAvailableSize.mHeight);

        //Position series relative to bounds
        mSeriesLayout.setX(mSeriesClipRect.left);
        mSeriesLayout.setY(mSeriesClipRect.top);
        mDataMarkerLayout.setX(mSeriesClipRect.left);
        mDataMarkerLayout.setY(mSeriesClipRect.top);
        mChartStripLinesRenderer.setX(mSeriesClipRect.left);
        mChartStripLinesRenderer.setY(mSeriesClipRect.top);

        /**Technical Indicator Positioning*/
        mTechnicalIndicatorRenderer.setX(mSeriesClipRect.left);
        mTechnicalIndicatorRenderer.setY(mSeriesClipRect.top);
        mTechnicalIndicatorRenderer.setClipBounds(new RectF(0, 0, mSeriesClipRect.width(), mSeriesClipRect.height()));

        mChartStripLinesRenderer.setClipBounds(new RectF(0, 0, mSeriesClipRect.width(), mSeriesClipRect.height()));
    }

    /**
     * Gets or sets the value of the mBehaviors
     */
    public ObservableArrayList<ChartBehavior> getBehaviors() {
        return mBehaviors;
    }

    /**
     * Only later additions to the new list reach behaviorCollectionChanged; behaviors already in
     * it are not initialised by this setter.
     */
    public void setBehaviors(ObservableArrayList<ChartBehavior> mBehaviors) {
        this.mBehaviors = mBehaviors;
        mBehaviors.setOnCollectionChangedListener(behaviorCollectionChanged);
    }

    /**
     * Gets or sets the value of the mIndicators
     */

    public ObservableArrayList<FinancialTechnicalIndicator> getTechnicalIndicators() {
        return mIndicators;
    }

    /**
     * As with behaviors, only later edits to the new list reach indicatorCollectionChanged.
     */
    public void setTechnicalIndicators(ObservableArrayList<FinancialTechnicalIndicator> mIndicators) {
        this.mIndicators = mIndicators;
        mIndicators.setOnCollectionChangedListener(indicatorCollectionChanged);
    }

    /**
     * Removes the default selection behavior only when a non-default selection behavior is also in
     * the list; index ends on the last default found.
     */
    void removeDefaultSelectionBehaviors() {
        int index = -1;
        boolean isSelectionBehaviorExists = false;
        for (ChartBehavior behavior : mBehaviors) {
            if (behavior instanceof ChartSelectionBehavior) {
                if (((ChartSelectionBehavior) behavior).isDefaultBehavior) {
                    index = mBehaviors.indexOf(behavior);
                }
                else {
                    isSelectionBehaviorExists = true;
                }
            }
        }
        if (index >= 0 && isSelectionBehaviorExists)
            mBehaviors.remove(index);
    }

    /**
     * Finds the last tooltip behavior in the list that is not the given object and removes it, so
     * each addition removes at most one other tooltip behavior.
     */
    void removeDefaultTooltipBehaviors(Object object) {
        int index = -1;
        for (ChartBehavior behavior : mBehaviors) {
            if (behavior instanceof ChartTooltipBehavior) {
                if (object != behavior)
                    index = mBehaviors.indexOf(behavior);
            }
        }
        if (index >= 0)
            mBehaviors.remove(index);
    }

    /**
     * Runs on each layout pass: default axes are assigned before segments are built, then stale
     * segments are built, indicator points generated, axes measured and layers placed, and finally
     * series, markers, behaviors and strip lines are redrawn. mIsScheduled is cleared near the
     * end, so later changes schedule a new pass.
     */
    void updateArea() {

        for (ChartSeries s : mVisibleSeries) {
            if (s instanceof CartesianSeries) {
                setAxisforSeries((CartesianSeries) s);
            }
        }

        for (ChartSeries s : mVisibleSeries) {
            if (!s.mSegmentsCreated) {
                s.internalCreateSegments();
                // A rebuilt series drops its data marker labels and may create new marker views
                // during this pass.
                s.dataMarkerLabels.clear();
                s.mCanCreateNewDataMarker = true;
                // With a label-created listener, a shown label and marker views present, the old
                // views are removed before the markers are drawn again.
                if (s.mDataMarkerRenderer != null && s.onDataMarkerLabelCreatedListener != null && s.dataMarker != null && s.dataMarker.showLabel)
                    if (((RelativeLayout) s.mDataMarkerRenderer).getChildCount() > 0)
                        ((RelativeLayout) s.mDataMarkerRenderer).removeAllViews();

                s.mSegmentsCreated = true;
            }
            if (s instanceof AxisBase) {
                s.updateRange();
            }
        }
        if (mIndicators != null) {
            for (FinancialTechnicalIndicator indicator : mIndicators) {
                // An indicator generates points only while mPointsGenerated is false, it is
                // visible, and it has both a data manager and a data source.
                if (indicator.getVisibility() == Visibility.Visible && !indicator.mPointsGenerated && indicator.mChartDataManager != null && indicator.getVisibility() == Visibility.Visible) {
                    if (indicator.getDataSource() != null) {
                        indicator.generatePoints();
                    }
                }

            }
        }

        //Invalidate Technical Indicator
        if (mTechnicalIndicatorRenderer != null) {
            mTechnicalIndicatorRenderer.invalidate();
        }

        measureAxis();

        for (ChartSeries s : mVisibleSeries) {
            s.invalidate();
            if (s.dataMarker != null && (s.dataMarker.showLabel || s.dataMarker.showMarker)) {
                s.drawMarkerAndLabel();
                // New marker views are created only on the first draw after segments are rebuilt.
                s.mCanCreateNewDataMarker = false;
            }
        }

        mIsScheduled = false;

        if (mBehaviorRenderer != null)
            mBehaviorRenderer.invalidate();

        if (mChartStripLinesRenderer != null)
            mChartStripLinesRenderer.getView().invalidate(); // To invalidate StripLine

        if (mBehaviors != null)
            for (ChartBehavior chartBehavior : mBehaviors) {
                chartBehavior.onLayoutUpdated();
            }

        // Scrolling flags are cleared only when no touch is down, so a layout during a drag keeps
        // the axes' scrolling state.
        if (!isTouchDown) {
            for (ChartAxis axis : mAxes) {
                axis.isScrolling = false;
            }
        }
    }


    /**
     * Gets chart title
     */
    public ChartTitle getTitle() {
        return mTitle;
    }

    /**
     * Gets chart Legend
     */

    public ChartLegend getLegend() {
        // Created on first request; until then mLegend is null, and the legend code in this class
        // skips its work.
        if (mLegend == null) {
            mLegend = new ChartLegend(getContext());
            mLegend.area = this;
        }
        return mLegend;
    }

    /**
     * Gets chart model
     */
    public ChartColorModel getColorModel() {
        return mColorModel;
    }

    /**
     * Gets or sets the value of the mSideBySideSeriesPlacement.
     * <p>
     * By default, this property is true, where the series placed adjacent to another.
     * <p>
     * <b>Note: </b><br>
     * When this property set to “false”, side by side series for each x value will be placed on top of another.
     */
    public boolean isSideBySideSeriesPlacement() {
        return mSideBySideSeriesPlacement;
    }

    /**
     * Only side-by-side series are marked for rebuilding, since placement only changes their
     * ranges.
     */
    public void setSideBySideSeriesPlacement(boolean sideBySideSeriesPlacement) {
        if (mSideBySideSeriesPlacement == sideBySideSeriesPlacement)
            return;
        mSideBySideSeriesPlacement = sideBySideSeriesPlacement;
        for (ChartSeries item : mVisibleSeries) {
            if (item.isSideBySide())
                item.mSegmentsCreated = false;
        }
        scheduleUpdateArea();
    }

    /**
     * Gets a rect that defines the clipping area for the chart elements
     */


    public RectF getSeriesClipRect() {
        return mSeriesClipRect;
    }

    /**
     * Gets/Sets the value of mSeries
     * The series collection plotted by the chart.
     */

    public ChartSeriesCollection getSeries() {
        return mSeries;
    }

    /**
     * Replacing the collection detaches every old series, moves the listener to the new list (a
     * new empty one for null) and adds each new series in order; passing the current collection
     * does nothing.
     */
    public void setSeries(ChartSeriesCollection seriesCollection) {
        if (this.mSeries == seriesCollection)
            return;
        if (this.mSeries != null) {
            for (ChartSeries series : this.mSeries) {
                removeSeries(series);
            }
        }
        this.mSeries = seriesCollection != null ? seriesCollection : new ChartSeriesCollection();
        this.mSeries.setOnCollectionChangedListener(seriesCollectionChanged);
        mVisibleSeries.clear();
        if (seriesCollection != null) {
            for (ChartSeries series : seriesCollection)
                addSeries(series);
        }
    }

    /**
     * Gets the primary axis of chart, primary axis is the x-axis.
     */
    public ChartAxis getPrimaryAxis() {
        return mPrimaryAxis;
    }

    /**
     * Null detaches the current primary axis from each visible series using it and marks those
     * series for rebuilding. A new axis is forced horizontal, replaces the old one in mAxes at the
     * front, and side-by-side series with no x axis refresh their minimum width.
     */
    public void setPrimaryAxis(ChartAxis value) {
        if (mPrimaryAxis == value)
            return;
        if (value == null && mPrimaryAxis != null) {
            mAxes.remove(mPrimaryAxis);
            for (ChartSeries series : mVisibleSeries) {
                if (series instanceof CartesianSeries) {
                    CartesianSeries vSeries = (CartesianSeries) series;
                    if (vSeries.getXAxis() == mPrimaryAxis) {
                        vSeries.setXAxis(null);
                        series.mSegmentsCreated = false;
                    }
                }
            }
            mPrimaryAxis = null;

        } else {
            value.mOrientation = Orientation.Horizontal;
            if (mPrimaryAxis != null && mAxes.contains(mPrimaryAxis)) {
                mAxes.remove(mPrimaryAxis);
                for (ChartSeries series : mVisibleSeries) {
                    if (series instanceof CartesianSeries) {
                        CartesianSeries vSeries = (CartesianSeries) series;
                        if (vSeries.getXAxis() == mPrimaryAxis)
                            vSeries.setXAxis(null);
                    }
                }
            }

            mPrimaryAxis = value;
            mPrimaryAxis.mSfChart = this;
            if (!mAxes.contains(value))
                mAxes.add(0, mPrimaryAxis);

            for (ChartSeries series : mVisibleSeries) {
                if (series instanceof CartesianSeries) {
                    CartesianSeries vSeries = (CartesianSeries) series;
                    if (vSeries.getXAxis() == null && vSeries.isSideBySide()) {
                        vSeries.updateMinWidth();
                    }
                }
            }

            scheduleUpdateArea();
        }
    }

    /**
     * Gets the secondary axis of the chart, secondary axis is the y-axis.
     */
    public RangeAxisBase getSecondaryAxis() {
        return mSecondaryAxis;
    }

    /**
     * Mirrors setPrimaryAxis for the y axis: the axis is forced vertical and also inserted at the
     * front of mAxes, so whichever default axis is set last comes first.
     */
    public void setSecondaryAxis(RangeAxisBase value) {
        if (mSecondaryAxis == value)
            return;

        if (value == null && mSecondaryAxis != null) {
            mAxes.remove(mSecondaryAxis);
            for (ChartSeries series : mVisibleSeries) {
                if (series instanceof CartesianSeries) {
                    CartesianSeries vSeries = (CartesianSeries) series;
                    if (vSeries.getYAxis() == mSecondaryAxis) {
                        vSeries.setYAxis(null);
                        series.mSegmentsCreated = false;
                    }
                }
            }
            mSecondaryAxis = null;
        } else {
            value.mOrientation = Orientation.Vertical;
            if (mSecondaryAxis != null && mAxes.contains(mSecondaryAxis)) {
                mAxes.remove(mSecondaryAxis);
                for (ChartSeries series : mVisibleSeries) {
                    if (series instanceof CartesianSeries) {
                        CartesianSeries vSeries = (CartesianSeries) series;
                        if (vSeries.getYAxis() == mSecondaryAxis)
                            vSeries.setYAxis(null);
                    }
                }
            }

            mSecondaryAxis = value;
            mSecondaryAxis.mSfChart = this;
            if (!mAxes.contains(value))
                mAxes.add(0, mSecondaryAxis);
            scheduleUpdateArea();
        }
    }

    /**
     * Redraws the whole chart
     * This method used to redraw the entire chart including axis and strip lines
     */
    public void redrawChart() {
        // Repaints the existing layers without rebuilding segments or remeasuring axes;
        // reloadChart is the call that rebuilds.
        if (mAxisRenderer != null)
            mAxisRenderer.invalidate();
        if (mGridLinesRenderer != null)
            mGridLinesRenderer.invalidate();
        if (mSeries != null) {
            for (ChartSeries series : mSeries) {
                if (series.mSeriesRenderer != null)
                    series.mSeriesRenderer.getView().invalidate();
                if (series.mDataMarkerRenderer != null)
                    series.mDataMarkerRenderer.getView().invalidate();
            }
        }
        if (mChartStripLinesRenderer != null)
            mChartStripLinesRenderer.getView().invalidate();
    }

    /**
     * Reloads the data for chart
     * This method needs to be invoked, if there is any updates in the data source.
     */

    public void reloadChart() {
        // Marks every series, visible or not, for segment rebuilding and schedules one update.
        for (ChartSeries series : mSeries) {
            series.mSegmentsCreated = false;
        }
        scheduleUpdateArea();
    }

    /**
     * Converts a point in the chart to the value of the given axis.
     *
     * @param axis            - the axis which defines the axis of the value.
     * @param pointToConvert- the point to be converted to chart value.
     */
    public float pointToValue(ChartAxis axis, PointF pointToConvert) {
        // Moves the point from chart coordinates into the series area by subtracting the bounds'
        // top-left corner before the axis converts it.
        return axis.pointToValue(new PointF(pointToConvert.x - getSeriesBounds().left, pointToConvert.y - getSeriesBounds().top));
    }

    double pointToValue(ChartAxis axis, double x, double y) {
        return axis.pointToValue(x - getSeriesBounds().left, y - getSeriesBounds().top);
    }

    /**
     * Gets the region in which the series will be drawn in chart.
     */
    public RectF getSeriesBounds() {
        // The clip rectangle is relative to the chart area layout, so that layout's position is
        // added to each edge.
        mSeriesBounds.set(mSeriesClipRect.left + mAreaLayout.getX(), mSeriesClipRect.top + mAreaLayout.getY(),
                          mSeriesClipRect.right + mAreaLayout.getX(), mSeriesClipRect.bottom + mAreaLayout.getY());
        return mSeriesBounds;
    }

    /**
     * Return the location in the chart of the given axis value.
     * <p>
     * <b>Note: </b> <br>
     * NaN will be returned when the axis is null.
     *
     * @param value- the double value to be converted to chart point.
     * @param axis           - The target axis that display the actual returned position of the value.
     */
    public float valueToPoint(ChartAxis axis, double value) {
        if (axis != null) {
            if (axis.mOrientation == Orientation.Horizontal) {
                // Horizontal axes are offset by the bounds' left edge, vertical axes by the top
                // edge.
                return axis.valueToPoint(value) + getSeriesBounds().left;
            } else {
                return axis.valueToPoint(value) + getSeriesBounds().top;
            }
        }

        return Float.NaN;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A measure spec of 0, which is unspecified mode with size 0, skips the size check.
        if (heightMeasureSpec == 0)
            return;

        // Axes are remeasured here only when the size changed and no update pass is pending, since
        // updateArea remeasures during that pass.
        if (mActualSize.mHeight != mAvailableSize.mHeight || mActualSize.mWidth != mAvailableSize.mWidth) {
            mAvailableSize = mActualSize;
            if (!mIsScheduled) {
                measureAxis();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Every layout pass, including the ones requested by scheduleUpdateArea, rebuilds what is
        // stale and then positions the legend.
        updateArea();
        if (mLegend != null)
            mLegend.updateLegendPosition();
    }


    /**
     * This is a field, not a local. It is reset at the start of every touch event.
     */
    boolean handled = false;
    /**
     * isTouchDown is read by updateArea to decide whether axis scrolling flags are cleared.
     */
    boolean isZoomPanEnabled = false;
    boolean isTouchDown;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handled = false;

        // Explodable accumulation series get down and up events directly and mark the event
        // handled.
        for (ChartSeries series : mSeries) {
            if (series instanceof AccumulationSeries && ((AccumulationSeries) series).isExplodableOnTouch()) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    series.onTouchDown(ev);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    series.onTouchUp(ev);
                }
                handled = true;
            }
        }

        // A non-empty behavior list claims the event, and every behavior receives it.
        if (getBehaviors() != null && getBehaviors().size() >= 1) {
            handled = true;
            for (ChartBehavior behaviour : mBehaviors) {
                behaviour.onTouchEvent(ev);
            }
            // The parent is asked not to intercept only when the touch lies inside the plot area,
            // measured without this view's padding, so touches outside it can still reach a
            // scrolling parent.
            if (getParent() != null && mSeriesClipRect.contains(ev.getX() - getPaddingLeft(), ev.getY() - getPaddingTop()))
                getParent().requestDisallowInterceptTouchEvent(handled);
        }

        // The base handler still runs, but its result is not returned.
        super.onTouchEvent(ev);
        return handled;
    }

    //Trackball
    boolean mTrackballActive;

    /**
     * Each raise method passes this chart and the argument to its listener and does nothing while
     * that listener is unset.
     */
    void raiseOnTooltipDismissListener(TooltipView tooltipView) {
        if (mTooltipDismissListener != null) {
            mTooltipDismissListener.onDismiss(this,tooltipView);
        }
    }

    void raiseOnTooltipCreatedListener(TooltipView tooltipView) {
        if (mTooltipCreatedListener != null) {
            mTooltipCreatedListener.onCreated(this,tooltipView);
        }
    }

    void raiseOnSelectionChangedListener(ChartSelectionEvent obj) {
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(this, obj);
        }
    }

    void raiseOnSelectionChangingListener(ChartSelectionChangingEvent obj) {
        if (onSelectionChangingListener != null) {
            onSelectionChangingListener.onSelectionChanging(this, obj);
        }
    }

    void raiseOnLabelsGeneratedListener(List<ChartPointInfo> labels) {
        if (mOnLabelsGeneratedListener != null) {
            mOnLabelsGeneratedListener.onLabelsGenerated(this, labels);
        }
    }
}
