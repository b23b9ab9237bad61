/*
 * Abstract base for a chart series. It holds per-series styling, selection, tooltip, animation and
 * data-marker state, and links a data source to the segments that subclasses build in
 * createSegments. Setters store a value and then push the change outward: they recolour segments
 * through updateColor, refresh legend items, invalidate the series and data-marker renderer views,
 * or ask the owning SfChart (mArea) to schedule a relayout. Segments added one at a time to
 * mChartSegments are coloured by a collection listener, and the palette listener recolours all of
 * them when the series color model changes. mArea must be set and the series renderer created
 * (addSeriesView creates it) before methods that dereference them run, such as addOrRemoveSeries,
 * invalidate or getDataPointIndex.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdevex.charts.enums.ChartColorPalette;
import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.ChartLegendIcon;
import com.evdevex.charts.enums.ChartValueType;
import com.evdevex.charts.enums.DataMarkerType;
import com.evdevex.charts.enums.LabelContent;
import com.evdevex.charts.enums.Visibility;
import com.evdevex.charts.utils.ChartShapeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Represents the definition of Series.
 */
public abstract class ChartSeries {

    /**
     * Fill given to the selected segment while selection is enabled; updateColor and
     * drawDataMarkerLabel treat Integer.MAX_VALUE as no selection color.
     */
    int mSelectedDataPointColor = Color.parseColor("#513F3F");
    /**
     * -1 means no point is selected; otherwise this is a data point index, which getSegmentIndex
     * maps to a segment index.
     */
    int mSelectedDataPointIndex = -1;
    /**
     * When the selection is cleared, this tells the selection behavior which point to deselect.
     * internalCreateSegments compares against it so it does not reapply an unchanged selection.
     */
    int mPreviousSelectedDataPointIndex = -1;
    boolean mDataPointSelectionEnabled;
    /**
     * Segment that last answered a hit test in getDataPointIndex; it keeps its old value when
     * nothing is hit.
     */
    ChartSegment mSelectedSegment;
    Paint mPaint;
    ChartAnimator mAnimation;
    ChartDataManager mChartDataManager;
    /**
     * Segments built by createSegments; the listener attached in the constructor colours each one
     * added singly.
     */
    ObservableArrayList<ChartSegment> mChartSegments;
    ChartValueType mXAxisValueType = ChartValueType.None;
    Bitmap mDrawingCache;
    boolean mTooltipEnabled = false;
    Visibility mVisibility = Visibility.Visible;
    String mLabel;
    boolean mAnimationEnabled = false;
    double mAnimationDuration = 1;
    boolean mAntiAlias = true;
    boolean mCanAnimate = false;
    boolean mIsAnimationActive = false;
    /**
     * Set by animate() so that canAnimate() is true even when mAnimationEnabled is false.
     */
    boolean isForceToAnimate = false;
    ChartRenderer mSeriesRenderer;
    ChartRenderer mDataMarkerRenderer;
    /**
     * Cleared when the data, alpha or layout of stacked or side-by-side series changes, so the
     * segments are rebuilt. setDataSource also reads it to decide whether to drop the current
     * selection.
     */
    boolean mSegmentsCreated;
    /**
     * When false, setDataMarkerLabel keeps the text already stored in the DataMarkerLabel instead
     * of replacing it.
     */
    boolean mCanCreateNewDataMarker;
    SfChart mArea;
    /**
     * Number of data points; getXValues uses it to size the generated index-based x array.
     */
    protected int mDataCount;
    float mStrokeWidth = 2;
    /**
     * Integer.MAX_VALUE marks the color as unset. getSeriesColor then falls back to the palettes,
     * and financial series keep their own segment colors.
     */
    int mColor = Integer.MAX_VALUE;
    /**
     * Stroke color that updateColor applies to every segment.
     */
    int strokeColor;
    float mAlpha = 1;
    boolean mTransposed = false;
    ChartColorModel mColorModel;
    ChartDataMarker dataMarker;
    ChartLegendIcon mLegendIcon = ChartLegendIcon.Circle;
    Visibility mVisibilityOnLegend = Visibility.Visible;
    ArrayList<DataMarkerLabel> dataMarkerLabels;
    OnDataMarkerLabelCreatedListener onDataMarkerLabelCreatedListener;

    /**
     * Indicates whether the chart is transposed or not.
     */
    boolean isActualTransposed() {
        return mTransposed;
    }

    /**
     * Defines a Listener for data marker label when it is created.
     */
    public void setOnDataMarkerLabelCreatedListener(OnDataMarkerLabelCreatedListener listener) {
        onDataMarkerLabelCreatedListener = listener;
    }

    /**
     * The selected segment color.
     */
    public int getSelectedDataPointColor() {
        return mSelectedDataPointColor;
    }

    /**
     * Recolours the selected segment only when the series is attached, selection is enabled, a
     * point is selected and a ChartSelectionBehavior exists. Accumulation series also refresh
     * their legend colors. The loop breaks after the first selection behavior, so the update runs
     * once.
     */
    public void setSelectedDataPointColor(int value) {
        if (mSelectedDataPointColor == value) {
            return;
        }

        mSelectedDataPointColor = value;
        if (mArea != null && mArea.mBehaviors != null && mDataPointSelectionEnabled && mSelectedDataPointIndex >= 0) {
            for (ChartBehavior behavior : mArea.mBehaviors) {
                if (behavior instanceof ChartSelectionBehavior) {
                    if (isIndividualSegment()) {
                        // getSegmentIndex converts the data point index to the index of its
                        // segment; for individual-segment series the two are the same.
                        updateColor(getChartSegments().get(getSegmentIndex(mSelectedDataPointIndex)));
                    }
                    if (this instanceof AccumulationSeries) {
                        mArea.updateLegendColor(this);
                    }
                    updateSeries();
                    break;
                }
            }
        }
    }

    /**
     * Returns parent Evdevex Chart.
     */
    public SfChart getChart() {
        return mArea;
    }

    /**
     * Index of the selected segment.
     */
    public int getSelectedDataPointIndex() {
        return mSelectedDataPointIndex;
    }

    /**
     * Stores the new index first, then hands the selection to the first ChartSelectionBehavior in
     * mArea.mBehaviors. When the new value is -1, the behavior gets the previous index so it can
     * deselect that point; otherwise it gets the new index. Nothing is notified when the value
     * equals mPreviousSelectedDataPointIndex.
     */
    public void setSelectedDataPointIndex(int value) {
        if (mSelectedDataPointIndex == value) {
            return;
        }

        mSelectedDataPointIndex = value;

        if (mArea != null && mArea.mBehaviors != null && mPreviousSelectedDataPointIndex != value) {
            for (ChartBehavior behavior : mArea.mBehaviors) {
                if (behavior instanceof ChartSelectionBehavior) {
                    if (mSelectedDataPointIndex == -1) {
                        ((ChartSelectionBehavior) behavior).updateSelection(this, mPreviousSelectedDataPointIndex);
                    } else {
                        ((ChartSelectionBehavior) behavior).updateSelection(this, value);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Enables or disables segment selection based on touch interaction.
     *
     * @default false
     */
    public boolean isDataPointSelectionEnabled() {
        return mDataPointSelectionEnabled;
    }

    public void setDataPointSelectionEnabled(boolean value) {
        if (mDataPointSelectionEnabled == value) {
            return;
        }

        // The flag is stored even when the series is not attached yet; addSeriesView later adds
        // the default selection behavior.
        mDataPointSelectionEnabled = value;
        if (mArea == null || mArea.mBehaviors == null) {
            return;
        }

        if (mArea.mBehaviorRenderer != null) {
            mArea.mBehaviorRenderer.invalidate();
        }

        // A default ChartSelectionBehavior is added only if none exists, so repeated toggling does
        // not stack behaviors.
        if (mDataPointSelectionEnabled && !containsSelectionBehavior()) {
            ChartSelectionBehavior selectionBehavior = new ChartSelectionBehavior();
            selectionBehavior.isDefaultBehavior = true;
            mArea.mBehaviors.add(selectionBehavior);
        }

        // Acts only when the selected index is inside the segment list. For example, index 5 with
        // 3 segments skips the recolour. Enabling recolours the point through the behavior;
        // disabling clears isSelected and restores the series colors.
        if (mSelectedDataPointIndex >= 0 && getChartSegments().size() > mSelectedDataPointIndex) {
            for (ChartBehavior behavior : mArea.mBehaviors) {
                if (behavior instanceof ChartSelectionBehavior) {
                    ChartSelectionBehavior chartBehavior = (ChartSelectionBehavior) behavior;

                    if (mDataPointSelectionEnabled) {
                        if (isIndividualSegment()) {
                            chartBehavior.updateSegmentColor(this, mSelectedDataPointIndex);
                        }
                    } else if (isIndividualSegment()) {
                        ChartSegment segment = getChartSegments().get(mSelectedDataPointIndex);
                        segment.isSelected = false;
                        segment.setColor(getSeriesColor(mSelectedDataPointIndex));
                        // A HiLoOpenCloseSegment that is not a CandleSegment gets its stroke reset
                        // to the series color; every other segment gets the shared strokeColor
                        // back.
                        if (segment instanceof HiLoOpenCloseSegment && !(segment instanceof CandleSegment)) {
                            segment.setStrokeColor(getSeriesColor(mSelectedDataPointIndex));
                        } else {
                            segment.setStrokeColor(strokeColor);
                        }
                    }

                    if (this instanceof AccumulationSeries) {
                        mArea.updateLegendColor(this);
                    }

                    // This loop has no break, so each ChartSelectionBehavior in the list triggers
                    // the recolour and redraw.
                    updateSeries();
                }
            }
        }
    }

    /**
     * Linear scan of mArea.mBehaviors, used so that a second selection behavior is never added. It
     * dereferences mArea, so the series must be attached.
     */
    boolean containsSelectionBehavior() {
        for (ChartBehavior behavior : mArea.mBehaviors) {
            if (behavior instanceof ChartSelectionBehavior) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan for a ChartTooltipBehavior, used before adding a default tooltip behavior.
     */
    boolean containsTooltipBehavior() {
        for (ChartBehavior behavior : mArea.mBehaviors) {
            if (behavior instanceof ChartTooltipBehavior) {
                return true;
            }
        }

        return false;
    }

    /**
     * Visibility of drawing the series.
     *
     * @default Visibility.Visible
     */
    public Visibility getVisibility() {
        return mVisibility;
    }

    /**
     * Updates the legend item only while both the legend and this series' legend entry are
     * visible, then syncs mVisibleSeries and the views through addOrRemoveSeries. Before
     * attachment only the field changes.
     */
    public void setVisibility(Visibility value) {
        if (value == mVisibility) {
            return;
        }

        mVisibility = value;
        if (mArea != null) {
            ChartLegend legend = mArea.mLegend;
            if (legend != null && legend.mVisibility == Visibility.Visible
                    && mVisibilityOnLegend == Visibility.Visible) {
                legend.updateLegendItem(this);
            }
            addOrRemoveSeries();
        }
    }

    /**
     * Keeps mArea.mVisibleSeries in the same order as mArea.mSeries. A series that becomes visible
     * is inserted at its chart index, clamped to the list end, and its views are shown. A hidden
     * series is removed and its views are set GONE, so they take no layout space.
     */
    void addOrRemoveSeries() {
        if (mVisibility == Visibility.Visible) {
            if (mArea.mSeries.contains(this) && !mArea.mVisibleSeries.contains(this)) {
                int index = mArea.getSeriesIndex(this);
                int size = mArea.mVisibleSeries.size();
                // Clamping keeps add() within bounds: with series index 3 and two visible series,
                // the series is appended at position 2.
                mArea.mVisibleSeries.add(index > size ? size : index, this);
                mSeriesRenderer.getView().setVisibility(View.VISIBLE);
                if (dataMarker != null) {
                    mDataMarkerRenderer.getView().setVisibility(View.VISIBLE);
                }
            }
        } else if (mArea.mVisibleSeries.contains(this)) {
            mArea.mVisibleSeries.remove(this);
            mSeriesRenderer.getView().setVisibility(View.GONE);
            if (dataMarker != null) {
                mDataMarkerRenderer.getView().setVisibility(View.GONE);
            }
        }

        // Side-by-side and stacked layouts depend on every visible series, so shared positions and
        // stacking totals are reset and all visible series rebuild their segments on the next
        // update.
        if (isSideBySide() || this instanceof StackingSeriesBase) {
            mArea.sideBySideSeriesPosition = null;
            mArea.stackingValuesCalculated = false;
            for (ChartSeries series : mArea.mVisibleSeries) {
                series.mSegmentsCreated = false;
            }
        }
        mArea.scheduleUpdateArea();
    }

    /**
     * Adds the series view to the chart layout. Only when a data marker exists does it also add
     * the marker view and record it on the marker, which stops getDataMarker from adding it a
     * second time. It then registers the default selection and tooltip behaviors for flags that
     * were set before attachment.
     */
    void addSeriesView(FrameLayout chartLayout, RelativeLayout dataMarkersLayout) {
        chartLayout.addView(getRenderer(chartLayout.getContext()).getView());
        if (dataMarker != null) {
            dataMarkersLayout.addView(getDataMarkerRenderer(dataMarkersLayout.getContext()).getView());
            dataMarker.view = mDataMarkerRenderer.getView();
        }

        if (mDataPointSelectionEnabled && !containsSelectionBehavior()) {
            ChartSelectionBehavior selectionBehavior = new ChartSelectionBehavior();
            selectionBehavior.isDefaultBehavior = true;
            mArea.mBehaviors.add(selectionBehavior);
        }

        if (mTooltipEnabled && !containsTooltipBehavior()) {
            mArea.mBehaviors.add(new ChartTooltipBehavior());
        }
    }

    /**
     * Removes each view only when its parent is the given layout, so a view attached elsewhere is
     * left in place. mSeriesRenderer must already exist.
     */
    void removeSeriesView(FrameLayout chartLayout, RelativeLayout dataMarkersLayout) {
        View seriesView = mSeriesRenderer.getView();
        if (seriesView.getParent() == chartLayout) {
            chartLayout.removeView(seriesView);
        }

        if (dataMarker != null) {
            View dataMarkerView = mDataMarkerRenderer.getView();
            if (dataMarkerView.getParent() == dataMarkersLayout) {
                dataMarkersLayout.removeView(dataMarkerView);
            }
        }
    }

    /**
     * Determines the visibility of the series in the legend.
     *
     * @default Visibility.Visible
     */
    public Visibility getVisibilityOnLegend() {
        return mVisibilityOnLegend;
    }

    /**
     * Adds the legend item at this series' position in mArea.mSeries, or removes it, and then
     * schedules a chart update.
     */
    public void setVisibilityOnLegend(Visibility value) {
        if (mVisibilityOnLegend != value) {
            mVisibilityOnLegend = value;

            if (mArea != null) {
                if (mVisibilityOnLegend == Visibility.Visible) {
                    mArea.mLegend.addLegendItem(mArea.mSeries.indexOf(this), this);
                } else {
                    mArea.mLegend.removeLegendItem(this);
                }
                mArea.scheduleUpdateArea();
            }
        }
    }

    /**
     * Shows a data marker.
     */
    public ChartDataMarker getDataMarker() {
        // Creates the marker on first access. If the series is already attached, it also adds the
        // marker renderer's view to the chart's data-marker layout; a non-null dataMarker.view
        // shows this was done and stops a second add.
        if (dataMarker == null) {
            dataMarker = new ChartDataMarker(this);
        }

        if (dataMarker != null && mArea != null && dataMarker.view == null) {
            mArea.mDataMarkerLayout.addView(getDataMarkerRenderer(mArea.getContext()).getView());
            dataMarker.view = mDataMarkerRenderer.getView();
        }

        return dataMarker;
    }

    /**
     * Sets the label background to the given color only when the marker uses the series palette
     * and no background was set explicitly. Unless the text color was set explicitly, the text
     * then gets the contrast color of the background now in place.
     */
    void updateDataMarkerLabelBackground(int color) {
        if (dataMarker.mUseSeriesPalette && !dataMarker.labelStyle.isBackgroundColorUpdated) {
            dataMarker.labelStyle.backgroundPaint.setColor(color);
        }

        if (!dataMarker.labelStyle.isTextColorUpdated) {
            int contrastColor = ChartColorModel.getContrastColor(dataMarker.labelStyle.backgroundPaint.getColor());
            dataMarker.labelStyle.getTextPaint().setColor(contrastColor);
        }
    }

    /**
     * Legend icon of the series.
     *
     * @default ChartLegendIcon.Circle
     */
    public ChartLegendIcon getLegendIcon() {
        return mLegendIcon;
    }

    public void setLegendIcon(ChartLegendIcon value) {
        if (mLegendIcon == value) {
            return;
        }

        // The icon is refreshed in the legend only after the value actually changes.
        mLegendIcon = value;
        updateLegendIcon();
    }

    /**
     * Represents series segments.
     */
    public ObservableArrayList<ChartSegment> getChartSegments() {
        return mChartSegments;
    }

    /**
     * Looks up the chart palette by this series' position among visible series; indexOf gives -1
     * for a series that is not in that list.
     */
    int getColorByIndex() {
        return mArea.mColorModel.getColor(mArea.mVisibleSeries.indexOf(this));
    }

    /**
     * Color of the series.
     */
    public void setColor(int color) {
        // Passing Integer.MAX_VALUE resets the color to unset, which returns segments to palette
        // colors when onColorChanged recolours them.
        if (mColor == color) {
            return;
        }

        mColor = color;
        onColorChanged();
    }

    /**
     * Unlike setColor, a new alpha recolours nothing in place; it marks segments for rebuild and
     * schedules a chart update.
     */
    public void setAlpha(float value) {
        if (mAlpha != value) {
            mAlpha = value;
            mSegmentsCreated = false;
            updateArea();
        }
    }

    public int getColor() {
        return mColor;
    }

    public float getAlpha() {
        return mAlpha;
    }

    /**
     * Width of the series.
     *
     * @default 2
     */
    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Goes through onColorChanged because updateColor also applies the stroke width to each
     * segment.
     */
    public void setStrokeWidth(float value) {
        if (mStrokeWidth == value) {
            return;
        }

        mStrokeWidth = value;
        onColorChanged();
    }

    /**
     * Property to enable or disable tooltip behavior.
     *
     * @default false
     */
    public void setTooltipEnabled(boolean value) {
        // When attached, enabling adds a tooltip behavior if none exists. Disabling only clears
        // the flag, so an existing tooltip behavior stays in mArea.mBehaviors.
        if (value == mTooltipEnabled) {
            return;
        }

        mTooltipEnabled = value;

        if (mArea != null && mArea.mBehaviors != null && mTooltipEnabled && !containsTooltipBehavior()) {
            mArea.mBehaviors.add(new ChartTooltipBehavior());
        }
    }

    /**
     * Enables or disables tooltip behavior.
     */
    public boolean isTooltipEnabled() {
        return mTooltipEnabled;
    }

    /**
     * Label of the series.
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * The legend label is updated only for non-accumulation series and only while the legend and
     * its layout exist and the legend is visible.
     */
    public void setLabel(String value) {
        if (mLabel != value) {
            mLabel = value;
            if (!(this instanceof AccumulationSeries) && mArea != null && mArea.mLegend != null && mArea.mLegend.mVisibility == Visibility.Visible) {
                if (mArea.mLegend.legendLayout != null) {
                    mArea.mLegend.legendLayout.updateLegendLabel(this);
                }
            }
        }
    }

    /**
     * Provides palette for series.
     */
    public ChartColorModel getColorModel() {
        return mColorModel;
    }

    /**
     * True only once animation has been armed (mCanAnimate) and either it is enabled or animate()
     * forced it.
     */
    boolean canAnimate() {
        return mCanAnimate && (mAnimationEnabled || isForceToAnimate);
    }

    /**
     * Enables animation option to series.
     *
     * @default false
     */
    public boolean isAnimationEnabled() {
        return mAnimationEnabled;
    }

    /**
     * Enabling arms the next draw to animate. Disabling detaches all listeners from the current
     * animator and drops it, so getAnimator builds a new one later.
     */
    public void setAnimationEnabled(boolean value) {
        mAnimationEnabled = value;

        if (mAnimationEnabled) {
            mCanAnimate = true;
            mIsAnimationActive = true;
        } else {
            if (mAnimation != null && mAnimation.mAnimator != null) {
                mAnimation.mAnimator.removeUpdateListener(mAnimation.mListener);
                mAnimation.mAnimator.removeAllListeners();
            }
            mAnimation = null;
        }
    }

    /**
     * Duration of the series animation, in seconds.
     *
     * @default 1
     */
    public double getAnimationDuration() {
        return mAnimationDuration;
    }

    public void setAnimationDuration(double value) {
        mAnimationDuration = value;
    }

    /**
     * Generates smooth edges for the graphics.
     *
     * @default true
     */
    private boolean isAntiAlias() {
        return mAntiAlias;
    }

    private void setAntiAlias(boolean value) {
        if (mAntiAlias != value) {
            mAntiAlias = value;

            updateArea();
        }
    }

    /**
     * The source for the series.
     *
     * @return An Iterable data source.
     */
    public Iterable getDataSource() {
        // Null until setDataSource has created the data manager.
        if (mChartDataManager == null) {
            return null;
        }

        return mChartDataManager.getDataSource();
    }

    /**
     * Creates and initialize a default instance for ChartSeries.
     */
    protected ChartSeries() {
        // The color model listener refreshes the legend swatch, recolours every segment and
        // redraws both renderer views whenever any property of the series palette changes.
        mPaint = new Paint();

        mColorModel = new ChartColorModel();
        mColorModel.setValueChangedListener(new ChartColorModel.ValueChangedListener() {
            @Override
            public void valueChanged(String propertyName) {
                if (mArea != null) {
                    mArea.updateLegendColor(ChartSeries.this);
                }

                for (ChartSegment segment : mChartSegments) {
                    updateColor(segment);
                }

                if (mSeriesRenderer != null) {
                    mSeriesRenderer.getView().invalidate();
                }

                if (mDataMarkerRenderer != null) {
                    mDataMarkerRenderer.getView().invalidate();
                }
            }
        });

        // The collection listener has to be attached before createSegments runs, because it is
        // what colours each segment as it is added.
        mChartSegments = new ObservableArrayList<>();
        mChartSegments.setOnCollectionChangedListener(segmentCollectionChanged);
        dataMarkerLabels = new ArrayList<>();
    }

    /**
     * Called at the end of invalidate(). It runs only while mIsAnimationActive is set and
     * canAnimate() holds. The duration is converted from seconds to milliseconds, for example 1.5
     * becomes 1500.
     */
    void startAnimation() {
        if (canAnimate() && mIsAnimationActive) {
            getAnimator().animate((int) (getAnimationDuration() * 1000));
        }
    }

    /**
     * Redraws only the series view; the data-marker view is left as it is.
     */
    void updateAnimation() {
        mSeriesRenderer.getView().invalidate();
    }

    /**
     * Finds this series' legend items and hides the icon for ChartLegendIcon.None, or shows it and
     * requests a new layout. A non-accumulation series returns after its first match; an
     * accumulation series keeps scanning and updates every item whose mSeries equals it.
     */
    void updateLegendIcon() {
        if (mVisibilityOnLegend == Visibility.Gone
                || mArea == null || mArea.mLegend == null
                || mArea.mLegend.mVisibility == Visibility.Gone) {
            return;
        }

        if (mArea.mLegend != null) {
            for (ChartLegendItem item : mArea.mLegend.legendLayout.legendItems) {
                if (item.mSeries.equals(this)) {
                    if (mLegendIcon == ChartLegendIcon.None) {
                        item.legendIcon.setVisibility(View.GONE);
                    } else {
                        item.legendIcon.setVisibility(View.VISIBLE);
                        item.legendIcon.requestLayout();
                    }

                    if (!(this instanceof AccumulationSeries))
                        return;
                }
            }
        }
    }

    /**
     * Returns the x value at index in the form the axis uses: the stored string for string axes, a
     * Date built from the stored value read as epoch milliseconds for date axes, or the boxed
     * double otherwise.
     */
    Object getActualXValues(int index) {
        if (index > mDataCount && mChartDataManager == null) {
            return null;
        }

        if (mXAxisValueType == ChartValueType.String) {
            return mChartDataManager.mXStringValues.get(index);
        } else if (mXAxisValueType == ChartValueType.Date) {
            return new Date((long) mChartDataManager.xValues[index]);
        } else {
            return mChartDataManager.xValues[index];
        }
    }

    /**
     * Only single-item adds are handled here, and they colour the new segment. Sets, removals,
     * clears and addAll trigger nothing, so segments added in bulk are not coloured by this
     * listener.
     */
    ObservableArrayList.OnCollectionChangedListener segmentCollectionChanged = new ObservableArrayList.OnCollectionChangedListener() {
        @Override
        public void onSetObject(int index, Object object) {

        }

        @Override
        public void onAddIndex(int index, Object object) {

        }

        @Override
        public void onAddObject(Object object) {
            ChartSegment segment = (ChartSegment) object;
            updateColor(segment);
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

        @Override
        public void onAddAll(int index) {

        }
    };

    /**
     * Shares the series paint with the segment, then chooses the fill by precedence. The selected
     * segment gets the selection color while selection is on. A financial series with no explicit
     * color keeps its segment colors. Any other segment gets getSeriesColor of its index. Stroke
     * width, stroke color and alpha are applied in every case. The index comes from indexOf, so a
     * segment not in the list gets -1.
     */
    final void updateColor(ChartSegment segment) {
        segment.mPaint = mPaint;
        int index = mChartSegments.indexOf(segment);
        if (index == getSegmentIndex(mSelectedDataPointIndex) && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE && isIndividualSegment()) {
            segment.setColor(getSelectedDataPointColor());
        } else if (mColor == Integer.MAX_VALUE && this instanceof FinancialSeriesBase) {
            // Financial series without an explicit color keep their segment colors
        } else {
            segment.setColor(getSeriesColor(index));
        }

        segment.setStrokeWidth(mStrokeWidth);
        segment.setStrokeColor(strokeColor);
        segment.setAlpha(getAlpha());
    }

    /**
     * Maps a data point index to the segment that draws it. Individual-segment series have one
     * segment per point, so the index is returned as is. Otherwise zero or one segments map to 0,
     * and larger indices are clamped to the last segment. For example, with 4 segments point 2
     * maps to 2, while points 4 and 9 map to 3. Negative input returns -1.
     */
    int getSegmentIndex(int selectedDataPoint) {
        if (selectedDataPoint < 0) {
            return -1;
        }

        if (isIndividualSegment()) {
            return selectedDataPoint;
        } else if (getChartSegments().size() == 0 || getChartSegments().size() == 1) {
            return 0;
        } else {
            if (selectedDataPoint != getChartSegments().size() && selectedDataPoint <= getChartSegments().size()) {
                return selectedDataPoint;
            }

            return getChartSegments().size() - 1;
        }
    }

    /**
     * Resolves a color by precedence: the explicit mColor first, then this series' palette indexed
     * by data point, then the chart palette indexed by this series' position in mArea.mSeries. If
     * none applies it returns 0, which as an Android ARGB int is fully transparent.
     */
    int getSeriesColor(int index) {
        if (mColor != Integer.MAX_VALUE) {
            return mColor;
        }

        if (mColorModel.getColorPalette() != ChartColorPalette.None) {
            return mColorModel.getColor(index);
        }

        if (mArea.mColorModel.getColorPalette() != ChartColorPalette.None) {
            int seriesIndex = mArea.mSeries.indexOf(this);
            if (seriesIndex >= 0) {
                return mArea.mColorModel.getColor(seriesIndex);
            }
        }

        return 0;
    }

    /**
     * Base default. When this returns true, addOrRemoveSeries resets the chart's shared
     * side-by-side positions.
     */
    boolean isSideBySide() {
        return false;
    }

    /**
     * Updates data source changes.
     */
    protected void onDataChanged() {
        // Marks segments for rebuild, lays out the series view again, clears stacked totals for
        // stacking series, hides the first tooltip behavior found so it does not keep pointing at
        // old data, and schedules a chart update.
        mSegmentsCreated = false;
        if (mSeriesRenderer != null) {
            mSeriesRenderer.getView().requestLayout();
        }

        if (mArea != null && this instanceof StackingSeriesBase) {
            mArea.stackingValuesCalculated = false;
        }

        if (mArea != null && mArea.mBehaviors != null) {
            //tooltip gets hidden when data source changed
            for (ChartBehavior behavior : mArea.mBehaviors) {
                if (behavior instanceof ChartTooltipBehavior) {
                    ((ChartTooltipBehavior) behavior).hide(true);
                    break;
                }
            }
        }

        updateArea();
    }

    /**
     * Recolours every current segment, refreshes the legend swatch and redraws both views without
     * rebuilding segments or laying them out again.
     */
    final void onColorChanged() {
        for (ChartSegment segment : mChartSegments) {
            updateColor(segment);
        }

        if (mArea != null) {
            mArea.updateLegendColor(this);
        }

        if (mSeriesRenderer != null) {
            mSeriesRenderer.getView().invalidate();
        }

        if (mDataMarkerRenderer != null) {
            mDataMarkerRenderer.getView().invalidate();
        }
    }

    /**
     * Returns index of the touched point.
     */
    public int getDataPointIndex(float x, float y) {
        // Moves the touch point into series space by subtracting the series bounds origin and the
        // chart padding. It then returns the first non-negative hitTest result, checking segments
        // in list order. For example, a touch at (120, 80) with bounds left 40, top 20 and padding
        // 10 on each side is tested at (70, 50). Returns -1 when no segment is hit.
        int intersectVal = -1;
        x -= mArea.getSeriesBounds().left + mArea.getPaddingLeft();
        y -= mArea.getSeriesBounds().top + mArea.getPaddingTop();

        ChartSegment segment;
        for (int i = 0; i < getChartSegments().size(); i++) {
            segment = getChartSegments().get(i);
            intersectVal = segment.hitTest(x, y);

            if (intersectVal >= 0) {
                mSelectedSegment = segment;
                return intersectVal;
            }
        }

        return intersectVal;
    }

    /**
     * Animates the chart series.
     */
    public void animate() {
        // Starts an animation right away whatever mAnimationEnabled says, and arms the flags so
        // that later invalidate() calls animate as well.
        mCanAnimate = true;
        isForceToAnimate = true;
        mIsAnimationActive = true;
        getAnimator().animate((int) (getAnimationDuration() * 1000));
    }

    /**
     * Schedules a full chart update; updateSeries below only redraws this series' views.
     */
    final void updateArea() {
        if (mArea != null) {
            mArea.scheduleUpdateArea();
        }
    }

    final void updateSeries() {
        if (mSeriesRenderer != null) {
            mSeriesRenderer.getView().invalidate();
        }
        if (mDataMarkerRenderer != null) {
            mDataMarkerRenderer.getView().invalidate();
        }
    }

    /**
     * Sets a data source for series.
     *
     * @param generic An Iterable data source.
     */
    public void setDataSource(Iterable generic) {
        // Clears the x value type before the new data is loaded. A selection is dropped only when
        // an existing data source with built segments is replaced. The data manager is created
        // once and reused. At the end the animation flags are re-armed from mAnimationEnabled, so
        // new data animates only if animation is enabled.
        mXAxisValueType = ChartValueType.None;
        if (mChartDataManager != null && mChartDataManager.mDataSource != null && mSegmentsCreated) {
            mSelectedDataPointIndex = -1;
        }

        if (mChartDataManager == null) {
            mChartDataManager = new ChartDataManager(this);
        }
        mChartDataManager.setDataSource(generic);

        mCanAnimate = mAnimationEnabled;
        mIsAnimationActive = mAnimationEnabled;
    }

    /**
     * Created once and reused, so the context from the first call is the one kept.
     */
    ChartRenderer getRenderer(Context context) {
        if (mSeriesRenderer == null) {
            mSeriesRenderer = new SeriesRenderer(context, this);
        }

        return mSeriesRenderer;
    }

    ChartRenderer getDataMarkerRenderer(Context context) {
        if (mDataMarkerRenderer == null) {
            mDataMarkerRenderer = new DataMarkerRenderer(context, this);
        }

        return mDataMarkerRenderer;
    }

    /**
     * Created on demand; setAnimationEnabled(false) drops it so the next call builds a new one.
     */
    ChartAnimator getAnimator() {
        if (mAnimation == null) {
            mAnimation = new ChartAnimator(this);
        }
        return mAnimation;
    }

    /**
     * Lays out each segment, redraws the series view and any marker view, then starts the
     * animation if it is armed. mSeriesRenderer must already exist.
     */
    void invalidate() {
        for (int i = 0; i < mChartSegments.size(); i++) {
            mChartSegments.get(i).onLayout();
        }

        mSeriesRenderer.getView().invalidate();
        if (dataMarker != null && mDataMarkerRenderer != null) {
            mDataMarkerRenderer.getView().invalidate();
        }
        startAnimation();
    }

    /**
     * Generates index-based x values 0 to mDataCount-1 for indexed series or when the manager
     * holds no x values; for example mDataCount 3 gives {0, 1, 2}. Otherwise it returns the
     * manager's own array, so writing to the result changes the stored data. Returns null before
     * any data source is set.
     */
    final double[] getXValues() {
        if (mChartDataManager != null) {
            double[] xValues;
            if (isIndexed() || mChartDataManager.xValues == null) {
                xValues = new double[mDataCount];
                for (int i = 0; i < mDataCount; ++i) {
                    xValues[i] = (i);
                }
            } else {
                xValues = mChartDataManager.xValues;
            }
            return xValues;
        }

        return null;
    }

    /**
     * Checks whether the series is indexed or not.
     */
    boolean isIndexed() {
        return false;
    }

    /**
     * Creates the series segments.
     */
    void internalCreateSegments() {
        // Clears the old segments and asks the subclass to build new ones. It then reapplies a
        // pending selection through the first selection behavior, but only when the selected index
        // falls within the new segment count and differs from the previous selection.
        if (mChartSegments.size() != 0) {
            mChartSegments.clear();
        }

        createSegments();

        if (mChartSegments.size() > mSelectedDataPointIndex && mArea != null && mArea.mBehaviors != null && mDataPointSelectionEnabled && mSelectedDataPointIndex >= 0 && mPreviousSelectedDataPointIndex != mSelectedDataPointIndex) {
            for (ChartBehavior behavior : mArea.mBehaviors) {
                if (behavior instanceof ChartSelectionBehavior) {
                    ((ChartSelectionBehavior) behavior).updateSelection(this, mSelectedDataPointIndex);
                    break;
                }
            }
        }
    }

    /**
     * Implementations fill mChartSegments; each segment added singly is coloured by the collection
     * listener.
     */
    protected abstract void createSegments();

    protected abstract ChartSegment createSegment();

    /**
     * Empty hook for subclasses, like the touch methods and drawMarkerAndLabel below.
     */
    protected void onAttachedToChart() {

    }

    void onTouchDown(MotionEvent event) {

    }

    protected void onTouchMove(MotionEvent event) {

    }

    void onTouchUp(MotionEvent event) {

    }

    /**
     * Returns the anti-aliased paint of the series.
     */
    protected Paint getMarkerPaint() {
        // Turns anti-aliasing on for the shared series paint before returning it; segments that
        // received this paint in updateColor are affected too.
        mPaint.setAntiAlias(true);
        return mPaint;
    }

    void drawMarkerAndLabel() {

    }

    /**
     * Builds the text from the y value, or from its percent share of the total: y 25 of a total of
     * 200 gives 12.5. Other label contents start from an empty string. A label format, when set,
     * reformats the number with DecimalFormat. A registered listener receives the label with this
     * text already stored and may change it, and the label's text after the callback is returned.
     */
    String getMarkerLabelContent(int i, DataMarkerLabel label) {
        if (mChartDataManager == null) {
            return null;
        }
        String str = "";
        if (dataMarker.labelContent == LabelContent.YValue) {
            str = String.valueOf(mChartDataManager.yValues[i]);
        } else if (dataMarker.labelContent == LabelContent.Percentage) {
            str = String.valueOf((mChartDataManager.yValues[i] / mChartDataManager.getTotalY().doubleValue()) * 100);
        }
        if (dataMarker.labelStyle.labelFormat != null) {
            DecimalFormat format = new DecimalFormat(dataMarker.labelStyle.labelFormat);
            str = format.format(Double.parseDouble(str));
        }
        if (onDataMarkerLabelCreatedListener != null) {
            label.mLabel = str;
            onDataMarkerLabelCreatedListener.onLabelCreated(label);
            return label.mLabel;
        } else {
            return str;
        }
    }

    /**
     * Only records the marker position and paints on the label for later drawing; nothing is drawn
     * here.
     */
    void setDataMarker(int index, DataMarkerLabel label, Paint fillPaint, Paint strokePaint, float x, float y) {
        label.mIndex = index;
        label.mXMarPos = x;
        label.mYMarPos = y;
        label.mMarfillPaint = fillPaint;
        label.mMarStrokePaint = strokePaint;
    }

    /**
     * Builds a marker of markerWidth by markerHeight, scaled by SfChart.DENSITY and centered on
     * (x, y). For example, width 6 at density 2 spans 12 px, from x-6 to x+6. The two line types
     * are drawn directly with the fill paint; for every other type the path is filled and then
     * stroked.
     */
    protected void drawDataMarker(int i, Canvas canvas, Paint fillPaint, Paint strokePaint, float x, float y) {
        Path path = new Path();
        float width = dataMarker.markerWidth * SfChart.DENSITY;
        float height = dataMarker.markerHeight * SfChart.DENSITY;
        switch (dataMarker.markerType) {
            case Ellipse: {
                float xPos = x - width / 2;
                float yPos = y - height / 2;
                RectF rect = new RectF(xPos, yPos, xPos + width, yPos + height);
                path.addArc(rect, 0, 360);
                break;
            }
            case Cross:
                ChartShapeUtils.drawCross(path, x, y, width, height);
                break;
            case Square: {
                float left = x - width / 2;
                float top = y - height / 2;
                float right = x + width / 2;
                float bottom = y + height / 2;
                path.addRect(left, top, right, bottom, Path.Direction.CW);
                break;
            }
            case Diamond:
                ChartShapeUtils.drawDiamond(path, x, y, width, height);
                break;
            case InvertedTriangle:
                ChartShapeUtils.drawInvertedTriangle(path, x, y, width, height);
                break;
            case Pentagon:
                ChartShapeUtils.drawPentagon(path, x, y, width, height);
                break;
            case Hexagon:
                ChartShapeUtils.drawHexagon(path, x, y, width, height);
                break;
            case Plus:
                ChartShapeUtils.drawPlus(path, x, y, width, height);
                break;
            case Triangle:
                ChartShapeUtils.drawTriangle(path, x, y, width, height);
                break;
            case HorizontalLine:
                canvas.drawLine(x - width / 2, y, x + width / 2, y, fillPaint);
                break;
            case VerticalLine:
                canvas.drawLine(x, y - height / 2, x, y + height / 2, fillPaint);
                break;
        }

        if (dataMarker.markerType != DataMarkerType.HorizontalLine && dataMarker.markerType != DataMarkerType.VerticalLine) {
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        }

    }

    /**
     * Records the label index and position. The text is replaced only when mCanCreateNewDataMarker
     * is set.
     */
    void setDataMarkerLabel(int index, DataMarkerLabel label, String dataLabelText, float x, float y) {
        label.mIndex = index;
        if (mCanCreateNewDataMarker) {
            label.mLabel = dataLabelText;
        }

        label.mXLblPos = x;
        label.mYLblPos = y;
    }

    /**
     * Skips empty text. The selected point gets the selection color as its background while
     * selection is on; other points get their series color. The label is rotated about its anchor,
     * and the background is drawn only when palette colors are used or the style allows it. save
     * and restore keep the rotation from affecting later drawing.
     */
    protected void drawDataMarkerLabel(int index, Canvas canvas, String text, float xPos, float yPos) {
        if (!text.isEmpty()) {
            canvas.save();

            if (index == getSelectedDataPointIndex() && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE) {
                updateDataMarkerLabelBackground(getSelectedDataPointColor());
            } else {
                updateDataMarkerLabelBackground(getSeriesColor(index));
            }

            if (dataMarker.labelStyle.getAngle() != 0) {
                canvas.rotate(dataMarker.labelStyle.getAngle(), xPos, yPos);
            }

            if (dataMarker.mUseSeriesPalette || dataMarker.labelStyle.canDraw()) {
                dataMarker.labelStyle.measureLabel(text);
                dataMarker.labelStyle.drawBackground(canvas, xPos, yPos);
            }

            dataMarker.labelStyle.drawLabel(canvas, text, xPos, yPos);
            canvas.restore();
        }
    }

    /**
     * Base default: one segment per data point. getSegmentIndex and the selection recolouring
     * above depend on this.
     */
    boolean isIndividualSegment() {
        return true;
    }

    boolean isRangeSeries() {
        return false;
    }

    /**
     * By default the tooltip targets the same point a touch would select.
     */
    int getTooltipIndex(float x, float y) {
        return getDataPointIndex(x, y);
    }

    /**
     * Base default returns no tooltip data.
     */
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {
        return null;
    }

    /**
     * Shifts the anchor by the behavior offsets, then centers a rect of the measured text size
     * plus margins on it. For example, anchor (100, 50) with zero offsets, text 40 by 20 and
     * margins of 5 gives (75, 35, 125, 65).
     */
    final void calculateTooltipRect(TooltipInfo tooltipInfo, ChartTooltipBehavior tooltipBehavior) {
        tooltipInfo.mXPosition += tooltipBehavior.getOffsetX();
        tooltipInfo.mYPosition += tooltipBehavior.getOffsetY();

        Size textSize = tooltipBehavior.measureLabel(tooltipInfo.mLabel);

        float marginLeft = tooltipBehavior.mMarginLeft;
        float marginRight = tooltipBehavior.mMarginRight;
        float marginTop = tooltipBehavior.mMarginTop;
        float marginBottom = tooltipBehavior.mMarginBottom;

        tooltipInfo.mLabelRect = new RectF(
                tooltipInfo.mXPosition - textSize.mWidth / 2 - marginLeft,
                tooltipInfo.mYPosition - textSize.mHeight / 2 - marginTop,
                tooltipInfo.mXPosition + textSize.mWidth / 2 + marginRight,
                tooltipInfo.mYPosition + textSize.mHeight / 2 + marginBottom);
    }

    /**
     * Places the label rect beside the anchor on the side named by mActualPosition, leaving a gap
     * of mPointerLength. For example, Top with anchor y 100, text height 30 and pointer 10 gives
     * top 60 and bottom 90. Any other position leaves the rect unchanged.
     */
    void generateTooltipRect(ChartTooltipBehavior tooltipBehavior, Size textSize) {
        if (tooltipBehavior.mActualPosition == ChartElementPosition.Top) {
            tooltipBehavior.mTooltipInfo.mLabelRect.set(
                    tooltipBehavior.mTooltipInfo.mXPosition - textSize.mWidth / 2,
                    tooltipBehavior.mTooltipInfo.mYPosition - textSize.mHeight - tooltipBehavior.mPointerLength,
                    tooltipBehavior.mTooltipInfo.mXPosition + textSize.mWidth / 2,
                    tooltipBehavior.mTooltipInfo.mYPosition - tooltipBehavior.mPointerLength);
        } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Bottom) {
            tooltipBehavior.mTooltipInfo.mLabelRect.set(
                    tooltipBehavior.mTooltipInfo.mXPosition - textSize.mWidth / 2,
                    tooltipBehavior.mTooltipInfo.mYPosition + tooltipBehavior.mPointerLength,
                    tooltipBehavior.mTooltipInfo.mXPosition + textSize.mWidth / 2,
                    tooltipBehavior.mTooltipInfo.mYPosition + textSize.mHeight + tooltipBehavior.mPointerLength);
        } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Right) {
            tooltipBehavior.mTooltipInfo.mLabelRect.set(
                    tooltipBehavior.mTooltipInfo.mXPosition + tooltipBehavior.mPointerLength,
                    tooltipBehavior.mTooltipInfo.mYPosition - textSize.mHeight / 2,
                    tooltipBehavior.mTooltipInfo.mXPosition + textSize.mWidth + tooltipBehavior.mPointerLength,
                    tooltipBehavior.mTooltipInfo.mYPosition + textSize.mHeight / 2);
        } else if (tooltipBehavior.mActualPosition == ChartElementPosition.Left) {
            tooltipBehavior.mTooltipInfo.mLabelRect.set(
                    tooltipBehavior.mTooltipInfo.mXPosition - tooltipBehavior.mPointerLength - textSize.mWidth,
                    tooltipBehavior.mTooltipInfo.mYPosition - textSize.mHeight / 2,
                    tooltipBehavior.mTooltipInfo.mXPosition - tooltipBehavior.mPointerLength,
                    tooltipBehavior.mTooltipInfo.mYPosition + textSize.mHeight / 2);
        }
    }

    /**
     * Clips drawing to the part revealed so far. An animation value of 0.25 on a clip 400 wide
     * keeps x from 0 to 100. Transposed series are revealed upward from the bottom instead: 0.25
     * on a height of 200 keeps y from 150 to 200.
     */
    void animateSeriesClipRect(Canvas canvas) {
        RectF rect = mArea.mSeriesClipRect;
        if (isActualTransposed()) {
            canvas.clipRect(0, rect.height() - rect.height() * getAnimator().getAnimationValue(), rect.width(), rect.height(), Region.Op.INTERSECT);
        } else {
            canvas.clipRect(0, 0, rect.width() * getAnimator().getAnimationValue(), rect.height(), Region.Op.INTERSECT);
        }
    }

    /**
     * Empty in the base class.
     */
    void updateRange() {
    }

    /**
     * Called by getMarkerLabelContent with the label's mLabel already set to the formatted text;
     * whatever mLabel holds after the call is the text that gets drawn.
     */
    public interface OnDataMarkerLabelCreatedListener {
        /**
         * Defines Listener for data marker when it is created.
         *
         * @param dataMarkerLabel The DataMarkerLabel instance.
         */
        void onLabelCreated(DataMarkerLabel dataMarkerLabel);
    }
}
