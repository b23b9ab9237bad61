/*
 * Turns the data ranges of the series bound to one chart axis into an actual range, a zoomed or
 * scrolled visible range, a label interval and a list of formatted labels. It also converts
 * between data values, 0..1 coefficients, pixel positions and polar angles. The chart calls
 * computeDesiredSize, which builds the range first and then the labels and the renderer
 * measurement. setArrangeRect then fixes the pixel extent, and the point conversions need both
 * steps to have run. Most setters compare with the current value and, on a change, either schedule
 * a full relayout of the owning chart or only invalidate the axis and grid line renderers. The
 * style objects created in init report their edits through onValueChanged, which makes the same
 * choice.
 */
package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.AxisLabelsIntersectAction;
import com.evdevex.charts.enums.ChartValueType;
import com.evdevex.charts.enums.EdgeLabelsDrawingMode;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.Visibility;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

public abstract class ChartAxis implements
        ChartStyle.OnValueChangedListener
{
    /**
     * Multipliers for calculateNiceInterval, tried from the largest interval to the smallest; the
     * loop keeps the last one whose interval count still fits and stops at the first that gives
     * too many, so the order matters.
     */
    final int[] mIntervalDivs= { 10, 5, 2, 1 };
    boolean mAutoIntervalOnZoomingEnabled = true;
    /**
     * True while a transposition check is queued on the chart, so several registrations in a row
     * post only one runnable.
     */
    boolean isTransposeCheckPosted;
    boolean mShowTrackballInfo;
    boolean mSmallTickRequired;
    int sideBySideSeriesCount;
    Orientation mOrientation;
    /**
     * The user value, which may be NaN; mActualPlotOffset is the value layout uses, with NaN
     * replaced by 0, and it is taken off both ends of the axis length.
     */
    float mPlotOffset;
    float mActualPlotOffset;
    float mInsidePadding;
    boolean mOpposedPosition;
    AxisTitleStyle mTitle;

    public boolean isInversed() {
        return mIsInversed;
    }

    /**
     * Inversion flips the coefficient math and reverses the label order, so a change needs a
     * relayout rather than a redraw.
     */
    public void setInversed(boolean isInversed) {
        if (mIsInversed != isInversed) {
            mIsInversed = isInversed;
            layoutAxis();
        }
    }

    boolean mIsInversed;
    /**
     * Scales the desired interval count in getActualDesiredIntervalsCount; zero or less makes
     * updateLabels generate no labels at all.
     */
    int mMaximumLabels = 3;
    /**
     * mActualRange spans the data after padding, and mVisibleRange is the window shown after zoom
     * or auto scrolling; the two interval fields are the label steps for each.
     */
    DoubleRange mVisibleRange;
    DoubleRange mActualRange;
    double mActualInterval;
    double mVisibleInterval;
    SfChart mSfChart;
    Size mAvailableSize;
    Size mComputedDesiredSize;
    float labelExtent;

    public ChartLineStyle getLineStyle() {
        return mLineStyle;
    }

    public ChartAxisLabelStyle getLabelStyle() {
        return mLabelStyle;
    }

    public ChartLineStyle getMajorGridLineStyle() {
        return mMajorGridLineStyle;
    }

    public ChartAxisTickStyle getMajorTickStyle() {
        return mMajorTickStyle;
    }

    ChartLineStyle mLineStyle;
    ChartAxisLabelStyle mLabelStyle;
    ChartLineStyle mMajorGridLineStyle;
    ChartAxisTickStyle mMajorTickStyle;
    ObservableArrayList<ChartAxisLabel> mVisibleLabels;
    ArrayList<Double> tickPositions;

    RectF mArrangeRect;
    RectF mRenderedRect;
    LayoutCalculator mAxisLabelsRenderer;
    ChartCartesianAxisRenderer mAxisRenderer;
    LayoutCalculator mAxisElementRenderer;
    float axisLineOffset;
    ChartTrackballAxisLabelStyle mTrackballLabelStyle;
    boolean canAutoScroll = true;
    View mTrackballAxisView;
    /**
     * Fraction of the actual range that is visible; 1 means the whole range, and
     * calculateVisibleRange cuts a window only when it is below 1.
     */
    float mZoomFactor = 1.0f;
    ArrayList<ChartSeries> mRegisteredSeries;
    Visibility mVisibility = Visibility.Visible;
    float labelRotationAngle;
    private boolean mShowMajorGridLines=true;
    private ArrayList<ChartAxis> mAssociatedAxes;
    /**
     * NaN by default; setInterval stores the requested interval and asks for a relayout.
     */
    double mInterval = Double.NaN;
    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float labelRotationAngle) {
        if (this.labelRotationAngle == labelRotationAngle) {
            return;
        }
        this.labelRotationAngle = labelRotationAngle;
        layoutAxis();
    }

    public float getAxisLineOffset() {
        return axisLineOffset;
    }

    /**
     * Distances from the arrange rect's left and top edges to the rendered rect, set in
     * setArrangeRect; the point conversions add or subtract them, so pixel positions are relative
     * to the arrange rect.
     */
    float leftOffset;
    float topOffset;
    boolean isScrolling;
    boolean canScale = true;
    /**
     * Start of the visible window as a fraction of the actual range's delta, read together with
     * mZoomFactor.
     */
    float mZoomPosition;
    OnLabelCreatedListener onLabelCreatedListener;
    AxisElementPosition tickPosition;
    OnActualRangeChangedListener onActualRangeChangedListener;
    ObservableArrayList<ChartStripLine> mStripLines;
    /**
     * NaN turns auto scrolling off; a non-negative value is the width, in axis units, of a window
     * pinned to the end of the actual range.
     */
    double mAutoScrollingDelta = Double.NaN;
    AxisLabelsIntersectAction mLabelsIntersectAction = AxisLabelsIntersectAction.Hide;
    EdgeLabelsDrawingMode mEdgeLabelsDrawingMode = EdgeLabelsDrawingMode.Center;
    String mName;

    public AxisElementPosition getTickPosition() {
        return tickPosition;
    }

    public void setTickPosition(AxisElementPosition tickPosition) {

        if(this.tickPosition==tickPosition)
            return;
        this.tickPosition = tickPosition;
        onValueChanged("ChartAxis.tickPosition",true);
    }

    public void setOnActualRangeChangedListener(OnActualRangeChangedListener l) {
        onActualRangeChangedListener = l;
    }

    public void setOnLabelCreatedListener(OnLabelCreatedListener l) {
        onLabelCreatedListener = l;
    }

    public void setAxisLineOffset(float axisLineOffset) {

        if(this.axisLineOffset==axisLineOffset)
            return;
        this.axisLineOffset = axisLineOffset;
        // Only invalidates the axis and grid line renderers; the axis is not measured again.
        redrawAxis();
    }



    public float getLabelExtent() {

        return labelExtent;
    }

    public void setLabelExtent(float labelExtent) {
        if(this.labelExtent==labelExtent) return;
        this.labelExtent = labelExtent;
        layoutAxis();
    }

    public void setInterval(double interval) {
        if(this.mInterval==interval) return;
        this.mInterval = interval;
        layoutAxis();
    }

    public double getInterval() {
        return this.mInterval;
    }



    public ChartAxis(){
        init();
    }

    /**
     * Each style gets this axis as its valueChangedListener, so later edits to a style come back
     * through onValueChanged and cause a relayout or a redraw, as the style asks.
     */
    private void init() {
        mVisibleLabels=new ObservableArrayList<ChartAxisLabel>();
        // Registered here so that labels added during generation reach onLabelCreatedListener.
        mVisibleLabels.setOnCollectionChangedListener(axisCollectionChanged);
        tickPositions = new ArrayList<Double>();
        mLineStyle = new ChartLineStyle();
        mLineStyle.valueChangedListener = this;
        mLineStyle.setStrokeWidth(1);
        mLineStyle.setStrokeColor(Color.rgb(184, 184, 184));

        mLabelStyle = new ChartAxisLabelStyle();
        mLabelStyle.valueChangedListener = this;
        mLabelStyle.setTextColor(Color.rgb(89, 89, 89));
        mLabelStyle.setTextSize(9);
        mLabelStyle.marginTop=1.5f;
        mLabelStyle.marginLeft=1.5f;
        mLabelStyle.marginRight=1.5f;
        mLabelStyle.marginBottom=1.5f;

        mMajorGridLineStyle = new ChartLineStyle();
        mMajorGridLineStyle.valueChangedListener = this;
        mMajorGridLineStyle.setStrokeColor(Color.rgb(184, 184, 184));
        mMajorGridLineStyle.setStrokeWidth(0.5f);
        mMajorGridLineStyle.getPaint().setAntiAlias(true);

        mMajorTickStyle = new ChartAxisTickStyle();
        mMajorTickStyle.valueChangedListener = this;

        mTrackballLabelStyle = new ChartTrackballAxisLabelStyle();
        // The trackball label style keeps a back reference to this axis.
        mTrackballLabelStyle.mAxis = this;

        mRegisteredSeries = new ArrayList<ChartSeries>();
        mAssociatedAxes = new ArrayList<ChartAxis>();
    }

    /**
     * Called lazily from getTitle, so an axis whose title is never requested keeps mTitle null.
     */
    private void initTitle() {
        mTitle=new AxisTitleStyle();
        mTitle.axis = this;
        mTitle.valueChangedListener = this;
        mTitle.setTextSize(12);
        mTitle.marginTop=7;
        mTitle.marginBottom = 7;
        mTitle.marginLeft = 7;
        mTitle.marginRight = 7;

    }

    public Visibility getVisibility() {
        return mVisibility;
    }
    public void setVisibility(Visibility visibility) {
        if(mVisibility!=visibility){
            this.mVisibility = visibility;
            layoutAxis();
        }
    }

    public boolean getShowMajorGridLines() {
        return mShowMajorGridLines;
    }

    public void setShowMajorGridLines(boolean visibility) {
        if (mShowMajorGridLines == visibility) {
            return;
        }
        mShowMajorGridLines = visibility;
        layoutAxis();

    }

    boolean canDrawMajorGridLines() {
        // Grid lines are drawn only when they are enabled and the line style itself reports that
        // it can draw.
        return mShowMajorGridLines && mMajorGridLineStyle.canDraw();
    }

    /* Axis */
    public Orientation getOrientation() {
        return mOrientation;
    }

    public float getPlotOffset() {
        return mPlotOffset;
    }

    public int getMaximumLabels() {
        return mMaximumLabels;
    }

    public void setMaximumLabels(int maximumLabels) {
        if(mMaximumLabels!=maximumLabels){
            mMaximumLabels = maximumLabels;
            layoutAxis();
        }
    }

    public void setPlotOffset(float plotOffset) {
        if(mPlotOffset != plotOffset){
            mPlotOffset = plotOffset;
            // NaN is accepted and becomes 0 for layout.
            mActualPlotOffset = Float.isNaN(mPlotOffset) ? 0.0f : mPlotOffset;
            layoutAxis();
        }
    }
    public boolean getShowTrackballInfo()
    {
        return this.mShowTrackballInfo;
    }

    public void setShowTrackballInfo(boolean show)
    {
        // Only stores the flag; neither a relayout nor a redraw follows.
        this.mShowTrackballInfo = show;
    }

    public ChartTrackballAxisLabelStyle getTrackballLabelStyle() {
        return mTrackballLabelStyle;
    }

    /**
     * Asks the owning chart for a full area update, which measures the axes again; before the axis
     * is attached to a chart it does nothing.
     */
    final void layoutAxis() {

        if(mSfChart!=null)
            mSfChart.scheduleUpdateArea();
    }

    /**
     * Lighter path than layoutAxis: it repaints the axis and grid lines but keeps the current
     * sizes.
     */
    final void redrawAxis() {
        if(mSfChart!=null){
            mSfChart.mAxisRenderer.invalidate();
            mSfChart.mGridLinesRenderer.invalidate();
        }
    }

    /* Strip lines */
    ObservableArrayList.OnCollectionChangedListener stripLinesCollectionChanged=new ObservableArrayList.OnCollectionChangedListener(){

        // An added or replaced strip line is bound to this axis, and its label style reports to
        // this axis's onValueChanged, before the strip invalidates itself.
        @Override
        public void onAddIndex(int index, Object object) {
            ChartStripLine strip=(ChartStripLine)object;
            strip.mAxis=ChartAxis.this;
            strip.mLabelStyle.valueChangedListener=ChartAxis.this;
            strip.mLabelStyle.mAxis=ChartAxis.this;
            strip.invalidate();
        }

        @Override
        public void onAddObject(Object object) {
            ChartStripLine strip=((ChartStripLine)object);
            strip.mAxis=ChartAxis.this;
            strip.mLabelStyle.valueChangedListener=ChartAxis.this;
            strip.mLabelStyle.mAxis=ChartAxis.this;
            strip.invalidate();
        }

        @Override
        public void onRemoveIndex(int index, Object object) {
            // Removing a strip only repaints the strip line renderer, while clearing the whole
            // list asks for a relayout.
            mSfChart.mChartStripLinesRenderer.invalidate();
        }

        @Override
        public void onRemoveObject(Object object) {
            mSfChart.mChartStripLinesRenderer.invalidate();
        }

        @Override
        public void onClearList() {
            layoutAxis();
        }

        @Override
        public void onAddAll(int index) {

        }

        @Override
        public void onSetObject(int index,Object object) {

            ChartStripLine strip=(ChartStripLine)object;
            strip.mAxis=ChartAxis.this;
            strip.mLabelStyle.valueChangedListener=ChartAxis.this;
            strip.mLabelStyle.mAxis=ChartAxis.this;
            strip.invalidate();

        }
    };


    ObservableArrayList.OnCollectionChangedListener axisCollectionChanged=new ObservableArrayList.OnCollectionChangedListener() {

        @Override
        public void onSetObject(int index, Object object) {

        }

        @Override
        public void onRemoveIndex(int index, Object object) {

        }

        @Override
        public void onRemoveObject(Object object) {

        }

        @Override
        public void onClearList() {

        }

        // Only additions reach the label-created listener. ChartAxisLabel does not override
        // equals, so indexOf finds this exact label object after it was added.
        @Override
        public void onAddObject(Object object) {
            if(onLabelCreatedListener!=null)
                onLabelCreatedListener.onLabelCreated(mVisibleLabels.indexOf(object),(ChartAxisLabel)object);
        }

        @Override
        public void onAddIndex(int index, Object object) {

        }

        @Override
        public void onAddAll(int startIndex) {

        }
    };

    /* Axis */
    public boolean isAutoIntervalOnZoomingEnabled() {
        return mAutoIntervalOnZoomingEnabled;
    }

    public void setAutoIntervalOnZoomingEnabled(boolean autoIntervalOnZoomingEnabled) {
        if(mAutoIntervalOnZoomingEnabled==autoIntervalOnZoomingEnabled)return;
        mAutoIntervalOnZoomingEnabled = autoIntervalOnZoomingEnabled;
        layoutAxis();
    }

    public AxisLabelsIntersectAction getLabelsIntersectAction() {
        return mLabelsIntersectAction;
    }

    public void setLabelsIntersectAction(AxisLabelsIntersectAction labelsIntersectAction)
    {
        if(mLabelsIntersectAction != labelsIntersectAction)
        {
            mLabelsIntersectAction = labelsIntersectAction;
            layoutAxis();
        }
    }

    public EdgeLabelsDrawingMode getEdgeLabelsDrawingMode() {
        return mEdgeLabelsDrawingMode;
    }

    public void setEdgeLabelsDrawingMode(EdgeLabelsDrawingMode edgeLabelsDrawingMode) {
        if(mEdgeLabelsDrawingMode!=edgeLabelsDrawingMode) {
            mEdgeLabelsDrawingMode = edgeLabelsDrawingMode;
            layoutAxis();
        }
    }

    public AxisTitleStyle getTitle() {
        // Created on first access, with its default size and margins.
        if(mTitle==null)
            initTitle();
        return mTitle;
    }

    public ArrayList<ChartAxis> getAssociatedAxes() {
        return mAssociatedAxes;
    }

    public ObservableArrayList<ChartAxisLabel> getVisibleLabels() {
        return mVisibleLabels;
    }

    public DoubleRange getVisibleRange() {
        return mVisibleRange;
    }

    /**
     * Gives a one-unit range starting at value. calculateRangeAndInterval uses it for empty data
     * (0..1) and for zero-width data (5..5 becomes 5..6), so later divisions by the delta never
     * divide by zero.
     */
    DoubleRange addDefaultRange(Double value)
    {
        return new DoubleRange(value, value + 1);
    }



    /* Get Axis Render Measures */
    private void updateRenderers() {
        if (mAxisLabelsRenderer == null)
            mAxisLabelsRenderer = new CartesianAxisLabelsRenderer(this);
        if (mAxisElementRenderer == null)
            mAxisElementRenderer = new CartesianAxisElementRenderer(this);
        if (mAxisRenderer != null)
            mAxisRenderer.mLayoutCalculators.clear();
        else
            mAxisRenderer = new ChartCartesianAxisRenderer(this);
        mAxisRenderer.mLayoutCalculators.add(mAxisLabelsRenderer);
        mAxisRenderer.mLayoutCalculators.add(mAxisElementRenderer);
    }

    private void setStyle(int style)
    {
    }

    // Verifies on the UI thread that all registered series agree on transposition.
    void postTransposeCheck(){
        if(!isTransposeCheckPosted&&mSfChart!=null){
            mSfChart.post(new Runnable() {
                @Override
                public void run() {
                    // The first registered series is the reference; any series whose actual
                    // transposition differs makes the runnable throw IllegalStateException on the
                    // UI thread.
                    for(ChartSeries series:mRegisteredSeries){
                        if(((CartesianSeries)mRegisteredSeries.get(0)).isActualTransposed()!=((CartesianSeries)series).isActualTransposed()){
                            throw new IllegalStateException("The Axis of "+mRegisteredSeries.get(0).getClass()+" is not compatible with the Axis of "+series.getClass());
                        }
                    }
                    // Cleared so that later registrations can queue a new check.
                    isTransposeCheckPosted=false;
                }
            });
            isTransposeCheckPosted=true;
        }
    }

    /**
     * The cast means only CartesianSeries can register, and any other series throws
     * ClassCastException. The series' x and y axes are added to each other's associated lists, and
     * the contains checks keep the lists free of duplicates.
     */
    void addRegisteredSeries(ChartSeries series){
        mRegisteredSeries.add(series);
        CartesianSeries cartesianSeries=(CartesianSeries)series;
        ChartAxis xAxis = cartesianSeries.getXAxis(), yAxis = cartesianSeries.getYAxis();
        if (xAxis != null && yAxis != null) {
            if (!xAxis.mAssociatedAxes.contains(yAxis))
                xAxis.mAssociatedAxes.add(yAxis);
            if (!yAxis.mAssociatedAxes.contains(xAxis))
                yAxis.mAssociatedAxes.add(xAxis);
        }
        postTransposeCheck();
    }

    /**
     * Unlinks the axis pair only when the partner axis is no longer in the chart's axis list, so a
     * pair whose axes are both still on the chart stays associated.
     */
    void removeRegisteredSeries(ChartSeries series){
        mRegisteredSeries.remove(series);
        CartesianSeries cartesianSeries=(CartesianSeries)series;
        ChartAxis xAxis = cartesianSeries.getActualXAxis(), yAxis = cartesianSeries.getActualYAxis();
        if (mSfChart != null && xAxis != null && yAxis != null) {
            if (!mSfChart.mAxes.contains(yAxis))
                xAxis.mAssociatedAxes.remove(yAxis);
            if (!mSfChart.mAxes.contains(xAxis))
                yAxis.mAssociatedAxes.remove(xAxis);
        }
    }

    /* Axis Interval and Labels Creation */

    private final void calculateRangeAndInterval(Size availableSize){
        if (isScrolling && !Double.isNaN(mAutoScrollingDelta))
        {
            calculateVisibleRange(availableSize);
        }
        else
        {
            // Full pass: empty data falls back to 0..1, and a single value v falls back to v..v+1.
            DoubleRange actualRange = calculateActualRange();
            if (actualRange.mIsEmpty)
                actualRange = addDefaultRange(0.0);
            if (actualRange.mStart == actualRange.mEnd)
                actualRange = addDefaultRange(actualRange.mStart);
            Size plotAreaSize;
            // The plot area drops the plot offset at both ends along the axis; for example, a
            // width of 400 with an offset of 20 leaves 360 for the interval math.
            if (mOrientation == Orientation.Horizontal)
                plotAreaSize = new Size(availableSize.mWidth - (mActualPlotOffset*2), availableSize.mHeight);
            else
                plotAreaSize = new Size(availableSize.mWidth, availableSize.mHeight - (mActualPlotOffset*2));
            mActualInterval = calculateActualInterval(actualRange, plotAreaSize);
            mActualRange = applyRangePadding(actualRange, mActualInterval);
            // Auto scrolling is applied once: canAutoScroll is cleared after the first use, and
            // nothing in this class sets it back, so later passes take the listener or zoom path
            // below.
            if (!Double.isNaN(mAutoScrollingDelta) && mAutoScrollingDelta >= 0 && canAutoScroll)
            {
                updateAutoScrollingDelta(mActualRange, mAutoScrollingDelta);
                canAutoScroll = false;
            }
            // With a listener set, the listener may replace both ranges before the visible window
            // is chosen.
            if (onActualRangeChangedListener != null)
            {
                applyCustomVisibleRange(plotAreaSize);
            }
            else
            {
                calculateVisibleRange(plotAreaSize);
            }
        }
    }

    /**
     * Pins a window of width delta to the end of the actual range and derives the zoom from it.
     * For an actual range of 0..100 and a delta of 20, the visible range is 80..100, the factor is
     * 0.2 and the position is 0.8.
     */
    void updateAutoScrollingDelta(DoubleRange actualRange, double delta){
        mVisibleRange = new DoubleRange(actualRange.getEnd() - delta, mActualRange.mEnd);
        mZoomFactor = (float) (mVisibleRange.mDelta / mActualRange.mDelta);
        mZoomPosition = 1 - mZoomFactor;
    }

    /**
     * Hands the computed actual minimum and maximum to the listener in an event, then reads back
     * whatever ranges the listener left in it.
     */
    void applyCustomVisibleRange(Size availableSize){
        ActualRangeChangedEvent changedEvent = new ActualRangeChangedEvent(this);
        changedEvent.setActualMaximum(mActualRange.getEnd());
        changedEvent.setActualMinimum(mActualRange.getStart());
        onActualRangeChangedListener.onActualRangeChanged(changedEvent);
        DoubleRange actualRange = changedEvent.getActualRange();
        // Reference comparison: the interval is recomputed only when the event returns a different
        // range object.
        if (actualRange != mActualRange)
        {
            mActualRange = actualRange;
            mActualInterval = calculateActualInterval(mActualRange, availableSize);
        }
        DoubleRange visibleRange = changedEvent.getVisibleRange();
        // An empty visible range from the listener falls back to the normal zoom-based window.
        if (visibleRange.isEmpty())
        {
            calculateVisibleRange(availableSize);
        }
        else
        {
            mVisibleRange = visibleRange;
            // The interval is fitted to the visible window only when auto interval on zooming is
            // enabled; otherwise the actual interval is kept.
            mVisibleInterval = mAutoIntervalOnZoomingEnabled ? calculateNiceInterval(mVisibleRange, availableSize) : mActualInterval;
            // The zoom fields are derived from the chosen window so that later zoom-based passes
            // give the same window; for an actual range of 0..100 and a visible range of 20..60,
            // the position is 0.2 and the factor is 0.4.
            mZoomPosition = (float)((mVisibleRange.getStart() - mActualRange.getStart()) / mActualRange.getDelta());
            mZoomFactor = (float)((mVisibleRange.getEnd() - mVisibleRange.getStart()) / mActualRange.getDelta());
        }
    }

    /**
     * The range and interval must exist before updateLabels, which reads the visible range and
     * intervals; the renderer then measures using the fresh labels.
     */
    void computeDesiredSize(Size availableSize) {
        mAvailableSize = availableSize;
        calculateRangeAndInterval(availableSize);
        if (mVisibility == Visibility.Visible) {
            mInsidePadding = 0;
            updateRenderers();
            updateLabels();
            mComputedDesiredSize = mAxisRenderer.computeSize(availableSize);
        } else {
            // A hidden axis still builds its labels, but it drops its renderer and reports no
            // thickness across the axis: the full width and zero height when horizontal, zero
            // width and the full height when vertical.
            updateLabels();
            mActualPlotOffset = Float.isNaN(mPlotOffset) ? 0 : mPlotOffset;
            mInsidePadding = 0;
            mAxisRenderer = null;
            mComputedDesiredSize = mOrientation == Orientation.Horizontal ? new Size(availableSize.mWidth, 0f) : new Size(0f, availableSize.mHeight);
        }
    }

    void setArrangeRect(RectF arrangeRect){
        // Compares by reference, so a new RectF with equal values still recomputes everything.
        if (mArrangeRect != arrangeRect) {
            mArrangeRect = arrangeRect;

            // The rendered rect is the arrange rect shrunk by the plot offset along the axis orientation.
            if (mOrientation == Orientation.Horizontal)
            {
                float	width = Math.max(0, arrangeRect.width() - (mActualPlotOffset * 2)),left=arrangeRect.left + mActualPlotOffset,top=arrangeRect.top;
                mRenderedRect = new RectF(left, top, width+left,arrangeRect.height()+top);
            }
            else
            {
                float left=arrangeRect.left,top = arrangeRect.top + mActualPlotOffset,height = Math.max(0, arrangeRect.height() - (mActualPlotOffset *2));
                mRenderedRect = new RectF(left,top, arrangeRect.width()+left,height+top);
            }
            // Example: an arrange rect with left 20 and width 300 and a plot offset of 10 gives a
            // rendered left of 30, a width of 280 and a leftOffset of 10.
            leftOffset=mRenderedRect.left-arrangeRect.left;
            topOffset=mRenderedRect.top-arrangeRect.top;
            // The renderer is null while the axis is hidden, so only the rects are updated.
            if(mAxisRenderer!=null)
                mAxisRenderer.layout(new Size(mArrangeRect.width(),mArrangeRect.height()));
        }
    }

    /**
     * Worked example: delta 100 with 3.24 desired intervals gives a raw 30.86 and a power of ten
     * of 10. Multiplier 10 gives 100 (1 interval, fits), 5 gives 50 (2 intervals, fits), and 2
     * gives 20 (5 intervals, too many), so the result is 50.
     */
    protected double calculateNiceInterval(DoubleRange range,Size availableSize) {

        double delta=range.mDelta;

        double desiredIntervalsCount = getActualDesiredIntervalsCount(availableSize);
        double niceInterval = delta / desiredIntervalsCount;
        double minInterval = Math.pow(10, Math.floor(Math.log10(niceInterval)));

        for (int div : mIntervalDivs)
        {
            double currentInterval = minInterval * div;
            if (desiredIntervalsCount >= (delta / currentInterval))
                niceInterval = currentInterval;
            else
                break;
        }
        return niceInterval;
    }

    /**
     * The base returns a fixed 1.0 for any range; the result feeds label start alignment and polar
     * padding.
     */
    protected double calculateActualInterval(DoubleRange range, Size availableSize) {
        return 1.0;
    }

    /**
     * Needs an attached chart. When the chart's first series is a PolarSeries, the range is
     * snapped outward to multiples of the interval, so 3..47 with an interval of 10 becomes 0..50;
     * otherwise the range is returned unchanged.
     */
    protected DoubleRange applyRangePadding(DoubleRange range,double actualInterval) {

        if (mSfChart.getSeries().size() > 0 && mSfChart.mSeries.get(0) instanceof PolarSeries)
        {
            double start = Math.floor(range.mStart / actualInterval) * actualInterval;
            double end = Math.ceil(range.mEnd / actualInterval) * actualInterval;

            return new DoubleRange(start, end);
        }
        return range;
    }

    /**
     * The visible interval stays equal to the actual interval here. Example: for an actual range
     * of 0..100 with factor 0.5 and position 0.7, the raw window 70..120 overshoots, so it is
     * shifted back to 50..100, keeping its width.
     */
    protected void calculateVisibleRange(Size availableSize){
        mVisibleRange=mActualRange;
        mVisibleInterval=mActualInterval;
        if(mZoomFactor<1) {
            DoubleRange range = mActualRange;
            double start = range.mStart + (mZoomPosition * range.mDelta), end = start + mZoomFactor * range.mDelta;
            if (start < range.mStart) {
                end+=range.mStart-start;
                start = range.mStart;
            }
            if (end > range.mEnd){
                start-=end-range.mEnd;
                end=range.mEnd;
            }
            mVisibleRange = new DoubleRange(start, end);
        }
    }

    /**
     * A series whose actual x axis is this one adds its X range, otherwise its Y range if its
     * actual y axis is this one, and series on other axes add nothing; each technical indicator
     * then gets to adjust the range.
     */
    protected DoubleRange calculateActualRange(){
        DoubleRange range= DoubleRange.getEmpty();
        for(ChartSeries series: mSfChart.mVisibleSeries){
            if(((AxisBase)series).getActualXAxis()==this)
                range.union(((AxisBase) series).getXRange());
            else if(((AxisBase)series).getActualYAxis()==this)
                range.union(((AxisBase)series).getYRange());
        }
        for(FinancialTechnicalIndicator indicator: mSfChart.mIndicators){
            indicator.updateAxisRange(this,range);
        }

        return range;
    }

    /**
     * Inverse of valueToCoefficient: with a visible range of 50..100, a coefficient of 0.2 maps to
     * 60, or to 90 when the axis is inversed.
     */
    public double coefficientToValue(double coefficient) {
        double position = mIsInversed ? 1 - coefficient : coefficient;

        return mVisibleRange.mStart + (position * mVisibleRange.mDelta);
    }

    /**
     * Example, if DENSITY were 2: a horizontal width of 600 gives 450, times 0.54 × 3 labels,
     * divided by 100, which is 7.29 intervals; a vertical height of 400 gives 300 × 3 / 100 = 9.
     * The result is never below 1.
     */
    protected double getActualDesiredIntervalsCount(Size availableSize) {
        double dimension = (mOrientation == Orientation.Horizontal ? availableSize.mWidth : availableSize.mHeight);
        double factor = 1.5;
        dimension = factor / SfChart.DENSITY * dimension;
        factor = (mOrientation == Orientation.Horizontal ? 0.54 : 1);
        double maxDesiredIntervalsCount = factor * mMaximumLabels;
        return Math.max(dimension * maxDesiredIntervalsCount / 100, 1);
    }

    /**
     * Labels start at the visible start rounded down to the actual interval and advance by the
     * visible interval. For 23..87 with an interval of 10, the candidates are 20 (skipped as
     * outside) and then 30 to 80. For a negative start such as -23, Java's remainder is -3, so the
     * first candidate is -20.
     */
    protected void generateVisibleLabels() {
          double interval= mVisibleInterval;
        for(double position=mVisibleRange.mStart-mVisibleRange.mStart%mActualInterval;position<=mVisibleRange.mEnd;position+=interval){
            if(mVisibleRange.inside(position)){
                mVisibleLabels.add(new ChartAxisLabel(position,getLabelContent(position)));
            }
        }
    }

    /**
     * Date formatting is used when the first registered series has Date x values and this axis
     * lies along x: horizontal for a series that is not transposed, vertical for a transposed one.
     * DateFormat.format accepts a Number and treats it as epoch milliseconds. A null format
     * becomes an empty pattern.
     */
    protected Object getLabelContent(double position)
    {
        String labelFormat = mLabelStyle.getLabelFormat();
        labelFormat = labelFormat == null ? "" : labelFormat;
        if(mRegisteredSeries != null&&mRegisteredSeries.size() > 0 &&
                mRegisteredSeries.get(0).mXAxisValueType == ChartValueType.Date &&
                (mOrientation == Orientation.Vertical &&(mSfChart.mVisibleSeries != null
                        && mSfChart.mVisibleSeries.size() > 0 && mSfChart.mVisibleSeries.get(0).isActualTransposed()) ||
                        (mOrientation == Orientation.Horizontal && mSfChart.mVisibleSeries != null
                                && mSfChart.mVisibleSeries.size() > 0 &&
                                !mSfChart.mVisibleSeries.get(0).isActualTransposed())))
        {
            DateFormat sdf=new SimpleDateFormat(labelFormat);
            return sdf.format(position);
        }
        else
        {
            DecimalFormat format = new DecimalFormat(labelFormat);
            // For example, 0.1234567 is printed as 0.123457.
            format.setMaximumFractionDigits(6);
            return format.format(position);
        }
    }

    /**
     * A visible delta of zero or less leaves the previous labels and tick positions untouched.
     * Otherwise both lists are cleared, and an inversed axis has its labels listed from the
     * visible end back to the start.
     */
    private final void updateLabels() {
        if (mVisibleRange.mDelta > 0) {
            mVisibleLabels.clear();
            tickPositions.clear();
            if (mMaximumLabels > 0) {
                generateVisibleLabels();
                if (isInversed())
                    Collections.reverse(mVisibleLabels);
            }
        }
    }


    /**
     * The property name is not used; only the needLayout flag chooses between a relayout and a
     * redraw.
     */
    @Override
    public void onValueChanged(String propertyName,boolean needLayout) {
        if(needLayout)
            layoutAxis();
        else
            redrawAxis();
    }

    /* Convert Coefficient to Value */
    public float valueToCoefficient(double value) {
        double start=mVisibleRange.mStart;
        double delta=mVisibleRange.mDelta;
        double d= (value - start)/delta;
        d = mIsInversed ? (1 - d) : d;
        return (float) d;
    }

    /**
     * Vertical axes use 1 minus the coefficient because screen y grows downward, which places
     * larger values higher. With a rendered height of 200, a topOffset of 10 and a coefficient of
     * 0.2, the point is 170.
     */
    public float valueToPoint(double value) {
        float coeffient = valueToCoefficient(value);
        if (mOrientation == Orientation.Horizontal)
            return (leftOffset + coeffient * mRenderedRect.width());
        else
            return (topOffset + (1 - coeffient) * mRenderedRect.height());
    }

    /**
     * Inverse of valueToPoint; it returns NaN before the axis is attached to a chart, and the
     * result is narrowed to float.
     */
    public float pointToValue(PointF point) {
        if (mSfChart != null) {
            if (mOrientation == Orientation.Horizontal) {
                float coeffient = (point.x - leftOffset) / mRenderedRect.width();
                return (float) coefficientToValue(coeffient);
            } else {
                double coeffient = 1.0 - ((point.y - topOffset) / mRenderedRect.height());
                return (float) coefficientToValue(coeffient);
            }
        }
        return Float.NaN;
    }

    /**
     * Same conversion as the PointF overload, but without narrowing to float.
     */
    double pointToValue(double x, double y)
    {
        if (mSfChart != null)
        {
            if (mOrientation == Orientation.Horizontal)
            {
                double coeffient = (x - leftOffset) / mRenderedRect.width();
                return coefficientToValue(coeffient);
            }
            else
            {
                double coeffient = 1 - ((y - topOffset) / mRenderedRect.height());
                return coefficientToValue(coeffient);
            }
        }
        return Double.NaN;

    }

    /**
     * A coefficient of 1 is one full turn, so 0.25 maps to 90 degrees.
     */
    double valueToPolarAngle(double value)
    {
        double angleValue = valueToPolarCoefficient(value);
        return 360 * angleValue;
    }

    /**
     * Example for a category axis with 4 labels and a range of 0..3: the value 3 gives d = 1,
     * which is scaled by 0.75, so the last category sits at 270 degrees rather than back at 0.
     */
    public float valueToPolarCoefficient(double value)
    {
        double start = mVisibleRange.mStart;
        double  delta = mVisibleRange.mDelta;
        double d = (value - start) / delta;
        // Only category axes are scaled below. Other axes span the full circle, so their range end
        // falls on the start, where the polar renderers leave out the spoke of the last label.
        if (!(this instanceof CategoryAxis))
            return (float) d;
        if(mVisibleLabels.size()>0){
            d=d * (1.0 - 1.0 / mVisibleLabels.size());
        }
        else{
            d=d * (1.0 - 1.0 / (delta + 1));
        }
        return (float)(d);
    }

    /**
     * Subtracting 90 puts angle 0 straight up from the center, and with screen y growing downward,
     * positive angles run clockwise. Inversion negates the angle, so angles run counterclockwise.
     * A radius of 100 at 90 degrees lands at the center's x plus 100, on the same y.
     */
    PointF polarAngleToPoint(float radius, float angle) {
        PointF point = new PointF();
        angle = mIsInversed ? -angle : angle;

        point.x = (float) (mSfChart.polarAxisCenter.x + radius * Math.cos((angle - 90f) * Math.PI / 180));
        point.y = (float) (mSfChart.polarAxisCenter.y + radius * Math.sin((angle - 90f) * Math.PI / 180));
        return point;
    }

    public float getZoomPosition() {
        return mZoomPosition;
    }

    public void setZoomPosition(float zoomPosition) {
        if (mZoomPosition != zoomPosition)
        {
            mZoomPosition = zoomPosition;
            layoutAxis();
        }

    }

    public double getAutoScrollingDelta() {
        return mAutoScrollingDelta;
    }

    public void setAutoScrollingDelta(double autoScrollingDelta) {
        if (mAutoScrollingDelta == autoScrollingDelta)
        {
            return;
        }
        mAutoScrollingDelta = autoScrollingDelta;
        layoutAxis();

    }

    public float getZoomFactor() {
        return mZoomFactor;
    }

    /**
     * Values below 1 make calculateVisibleRange show a window narrower than the actual range.
     */
    public void setZoomFactor(float zoomFactor) {
        if (mZoomFactor != zoomFactor)
        {
            this.mZoomFactor = zoomFactor;
            layoutAxis();
        }
    }

    public boolean isOpposedPosition() {
        return mOpposedPosition;
    }

    public void setOpposedPosition(boolean opposedPosition) {
        if (mOpposedPosition != opposedPosition) {
            mOpposedPosition = opposedPosition;
            layoutAxis();
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String axisName) {
        if (mName == axisName)
        {
            return;
        }
        mName = axisName;
        layoutAxis();
    }

    /**
     * Position is in axis value units; the content comes from getLabelContent and can be changed
     * by the label-created listener. As an inner class, each label is tied to its axis instance.
     */
    public class ChartAxisLabel
    {
        double position;
        Object labelContent;

        public boolean isVisible() {
            return isVisible;
        }

        public void setIsVisible(boolean visible) {
            isVisible = visible;
        }

        boolean isVisible=true;

        ChartAxisLabel(double pos, Object labelContent)
        {
            this.position = pos;
            this.labelContent = labelContent;
        }

        public Object getLabelContent() {
            return labelContent;
        }

        public void setLabelContent(Object labelContent) {
            this.labelContent = labelContent;
        }

        public double getPosition() {
            return position;
        }

        public void setPosition(double position) {
            this.position = position;
        }


    }
    /**
     * Called during each full range pass that has a listener, before the visible window is chosen;
     * the event's ranges then replace the computed ones.
     */
    public interface OnActualRangeChangedListener{
        void onActualRangeChanged(ActualRangeChangedEvent event);
    }
    /**
     * Called for each label added to the visible label list, with its index in that list.
     */
    public interface OnLabelCreatedListener {
        void onLabelCreated(int index, ChartAxisLabel label);
    }


}
