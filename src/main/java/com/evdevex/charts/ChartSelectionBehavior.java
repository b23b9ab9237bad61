/*
 * Turns taps into data point selection. A touch counts as a tap when it ends near where it began.
 * The tap is tested against visible series that have selection enabled, from last to first, and
 * the first hit raises a cancelable changing event, whose default handler applies the selection,
 * followed by a changed event if it was not canceled. Choosing the point already selected clears
 * it. Segment colors switch between the series color and the selected color, and after each
 * changed event the series' previous index is set to its current one, which the next toggle check
 * compares against.
 */
package com.evdevex.charts;

public class ChartSelectionBehavior extends ChartBehavior
{
    /**
     * Touch-down position, compared on touch-up to tell a tap from a drag.
     */
    float previousX;

    float previousY;

    /**
     * Index chosen by the current operation, -1 when none; both event builders read it.
     */
    int selectedDataPointIndex = -1;
    
    /**
     * Specifies whether the current instance is a default behavior of the chart.
     */
    boolean isDefaultBehavior;

    protected void onTouchDown(float x, float y)
    {
        super.onTouchUp(x, y);

        previousX = x;

        previousY = y;
    }

    protected void onTouchMove(float x, float y)
    {
        // When zoom and pan are off, moves clear the chart's handled flag.
        if (!sfChart.isZoomPanEnabled)
            sfChart.handled = false;
    }

    protected void onTouchUp(float x, float y)
    {
        super.onTouchUp(x, y);
        // A tap allows up to 35 density-scaled pixels of horizontal travel and 50 of vertical
        // travel; at density 2 that is 70 and 100 pixels.
        if (Math.abs(x - previousX) <= 35 * SfChart.DENSITY && Math.abs(y - previousY) <= 50 * SfChart.DENSITY)
        {
            onPointerClicked(x, y);
        }
    }

    void onPointerClicked(float x, float y)
    {
        // Walks the visible series from last to first and stops at the first hit, so at most one
        // series changes per tap.
        for (int s = sfChart.mVisibleSeries.size() - 1; s >= 0; s--)
        {
            ChartSeries chartSeries = sfChart.mVisibleSeries.get(s);
            if (chartSeries.mDataPointSelectionEnabled)
            {
                selectedDataPointIndex = chartSeries.getDataPointIndex(x, y);
                if (selectedDataPointIndex >= 0)
                {
                    // The changing event carries the series' mSelectedSegment as read before this
                    // tap is applied; the selection itself is applied inside
                    // raiseSelectionChangingListener.
                    if (raiseSelectionChangingListener(chartSeries, chartSeries.mSelectedSegment))
                        raiseSelectionChangedListener(chartSeries, chartSeries.mSelectedSegment);
                    break;
                }
            }
        }
    }

    /**
     * Selects a point by index without a changing event; when selection is disabled, only the
     * previous index is recorded.
     */
    void updateSelection(ChartSeries series, int index)
    {
        if (series.mDataPointSelectionEnabled)
        {
            updateSegmentSelection(series, index);
            ChartSegment segment = series.getChartSegments().get(series.getSegmentIndex(index));
            raiseSelectionChangedListener(series, segment);
        }
        else
            series.mPreviousSelectedDataPointIndex = index;
    }

    void updateSegmentSelection(ChartSeries series, int selectedIndex)
    {
        // Choosing the previous selection again clears it, e.g. previous 2 and new 2 gives -1,
        // while new 5 resets the color of 2 and selects 5.
        if (selectedIndex == series.mPreviousSelectedDataPointIndex)
        {
            series.mSelectedDataPointIndex = -1;
            selectedDataPointIndex = -1;
            resetColor(series, selectedIndex);
            if (series instanceof AccumulationSeries)
                sfChart.updateLegendColor(series);
            series.updateSeries();
            return;
        }

        if (series.mPreviousSelectedDataPointIndex != -1)
        {
            resetColor(series, series.mPreviousSelectedDataPointIndex);
        }

        // A selection not yet passed on by a changed event also has its color reset before it is
        // replaced.
        if (series.mSelectedDataPointIndex != selectedIndex)
        {
            if (series.mSelectedDataPointIndex != -1)
                resetColor(series, series.mSelectedDataPointIndex);
            series.mSelectedDataPointIndex = selectedIndex;
        }

        selectedDataPointIndex = selectedIndex;

        // Colors only change for series drawn with one segment per point.
        if (series.isIndividualSegment())
            updateSegmentColor(series, selectedIndex);
        if (series instanceof AccumulationSeries)
            sfChart.updateLegendColor(series);
        series.updateSeries();
    }

    /**
     * Restores the segment's per-point series color and clears its selected flag, which lets
     * getFillPaint apply alpha again; an index past the end of the segment list is ignored.
     */
    void resetColor(ChartSeries series, int index)
    {
        if (series.isIndividualSegment() && series.getChartSegments().size() > index)
        {
            ChartSegment chartSegment = series.getChartSegments().get(index);
            chartSegment.isSelected = false;
            chartSegment.setColor(series.getSeriesColor(index));
            if (chartSegment instanceof HiLoOpenCloseSegment && !(chartSegment instanceof CandleSegment))
            {
                chartSegment.setStrokeColor(series.getSeriesColor(index));
            }
        }

    }

    boolean raiseSelectionChangingListener(ChartSeries series, ChartSegment chartSegment)
    {
        ChartSelectionChangingEvent chartSelectionEvent = new ChartSelectionChangingEvent();
        chartSelectionEvent.setSelectedDataPointIndex(selectedDataPointIndex);
        chartSelectionEvent.setPreviousSelectedIndex(series.mPreviousSelectedDataPointIndex);
        chartSelectionEvent.setSelectedSeries(series);
        chartSelectionEvent.setSelectedSegment(chartSegment);

        // Chart listeners run before onSelectionChanging, so they can cancel and stop the update;
        // a subclass that overrides onSelectionChanging without calling super skips the update.
        sfChart.raiseOnSelectionChangingListener(chartSelectionEvent);
        onSelectionChanging(chartSelectionEvent);
        return !chartSelectionEvent.isCancel();
    }

    protected void onSelectionChanging(ChartSelectionChangingEvent chartSelectionEvent)
    {
        if (!chartSelectionEvent.isCancel())
        {
            ChartSeries series = chartSelectionEvent.getSelectedSeries();
            updateSegmentSelection(series, selectedDataPointIndex);
        }
    }

    void raiseSelectionChangedListener(ChartSeries series, ChartSegment segment)
    {
        ChartSelectionEvent chartSelectionEvent = new ChartSelectionEvent();
        chartSelectionEvent.setSelectedDataPointIndex(selectedDataPointIndex);
        chartSelectionEvent.setPreviousSelectedIndex(series.mPreviousSelectedDataPointIndex);
        // A cleared selection is reported with a null series.
        if (selectedDataPointIndex != -1)
        {
            chartSelectionEvent.setSelectedSeries(series);
        }
        else
            chartSelectionEvent.setSelectedSeries(null);
        chartSelectionEvent.setSelectedSegment(segment);
        sfChart.raiseOnSelectionChangedListener(chartSelectionEvent);
        onSelectionChanged(chartSelectionEvent);
        // Runs after the listeners, so they still see the old previous index.
        series.mPreviousSelectedDataPointIndex = series.mSelectedDataPointIndex;
    }

    protected void onSelectionChanged(ChartSelectionEvent chartSelectionEvent)
    {

    }

    void updateSegmentColor(ChartSeries series, int index)
    {
        // Integer.MAX_VALUE means no selection color is set, so the segment keeps its color and
        // its selected flag.
        if (series.mSelectedDataPointColor != Integer.MAX_VALUE)
        {
              series.getChartSegments().get(index).isSelected = true;
              series.getChartSegments().get(index).setColor(series.getSelectedDataPointColor());
              if (series instanceof HiLoOpenCloseSeries)
              {
                  series.getChartSegments().get(index).setStrokeColor(series
                        .getSelectedDataPointColor());
              }  
        }
    }
}
