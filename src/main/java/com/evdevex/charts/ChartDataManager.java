/*
 * Holds a chart series' data points in parallel arrays of doubles (x, y, high, low, open, close,
 * size), with a string list used for x instead when x values are text. setDataSource detaches the
 * old change listeners, clears the cached totals and attaches the listener that matches the series
 * kind when the source is an ObservableArrayList. It then calls iterateDataPoints, which allocates
 * the arrays, resets them, picks the x value type from the first point and copies every point in.
 * After that the listeners apply single inserts, removals, replacements and clears in place,
 * keeping mSize and chartSeries.mDataCount in step and shifting every active array together. Sums
 * of y, high, low, open and close are computed lazily and then adjusted by each change, and each
 * mutation ends by notifying the series.
 */
package com.evdevex.charts;

import android.widget.RelativeLayout;

import com.evdevex.charts.enums.ChartValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

public class ChartDataManager {
    /**
     * The source last passed to setDataSource. Its listener is removed when a new source arrives,
     * and each onAddAll handler re-reads this whole source.
     */
    Iterable mDataSource;
    /**
     * Number of filled slots at the front of each active array, and so the index where the next
     * appended point is written. Slots from mSize up to the array length hold zeros or stale
     * capacity.
     */
    int mSize;
    /**
     * Starting length of every array and the growth step while fewer than 6 points are stored.
     */
    final static int CAPACITY = 12;
    /**
     * Category x values, used when the x type is String. swapValueType sets exactly one of this
     * list and xValues, so a null xValues is how the listeners tell that x is textual.
     */
    ArrayList<String> mXStringValues;
    /**
     * Which arrays exist depends on the series kind chosen in iterateDataPoints: financial uses
     * high/low/open/close, bubble uses y/size, range uses high/low, and every other series uses y.
     * xValues is allocated by swapValueType for Double and Date x types.
     */
    double[] xValues, yValues, highValues, lowValues, openValues, closeValues, sizeValues;
    /**
     * Series being fed. Its class picks the array layout and listener, and this manager writes its
     * mDataCount and mXAxisValueType.
     */
    ChartSeries chartSeries;
    /**
     * Cached sums. Null means not yet computed: a getter fills it from the arrays, the listeners
     * then add or subtract single values, and setDataSource or a clear sets it back to null.
     */
    Double totalY,totalHigh,totalLow,totalOpen,totalClose;

    /**
     * Sums the first mDataCount y values, skipping NaN, and caches the result until it is reset.
     * For example y = {2, NaN, 5} gives 7.
     */
    Double getTotalY() {
        if (totalY == null) {
            double total = 0;
            for (int i = 0; i < chartSeries.mDataCount; i++) {
                // Skipping NaN matches updateTotalYValues, which also ignores NaN deltas, so the
                // incremental updates and this full recount agree.
                if (!Double.isNaN(yValues[i])) {
                    total += yValues[i];
                }
            }
            totalY = total;
        }
        return totalY;
    }

    /**
     * Computes the sum of the first mDataCount high values once and caches it. Later changes come
     * through updateRangeColumnSeriesTotalValues or updateFinancialSeriesTotalValues.
     */
    Double getTotalHigh() {
        if (totalHigh == null) {
            double total = 0;
            for (int i = 0; i < chartSeries.mDataCount; i++) {
                total += highValues[i];
            }
            totalHigh = total;
        }
        return totalHigh;
    }

    /**
     * Same lazy sum as getTotalHigh, over the low values.
     */
    Double getTotalLow() {
        if (totalLow == null) {
            double total = 0;
            for (int i = 0; i < chartSeries.mDataCount; i++) {
                total += lowValues[i];
            }
            totalLow = total;
        }
        return totalLow;
    }

    /**
     * Lazy sum of the open values, used only by the financial layout.
     */
    Double getTotalOpen() {
        if (totalOpen == null) {
            double total = 0;
            for (int i = 0; i < chartSeries.mDataCount; i++) {
                total += openValues[i];
            }
            totalOpen = total;
        }
        return totalOpen;
    }

    /**
     * Lazy sum of the close values, used only by the financial layout.
     */
    Double getTotalClose() {
        if (totalClose == null) {
            double total = 0;
            for (int i = 0; i < chartSeries.mDataCount; i++) {
                total += closeValues[i];
            }
            totalClose = total;
        }
        return totalClose;
    }

    /**
     * Financial is tested before bubble and range wherever the layout is chosen, so this check
     * takes priority.
     */
    private boolean isFinanceSeries() {
        return chartSeries instanceof FinancialSeriesBase;
    }

    private boolean isBubbleSeries() {
        return chartSeries instanceof BubbleSeries;
    }

    private boolean isRangeSeriesBase() {
        return chartSeries instanceof RangeSeriesBase;
    }

    /**
     * Listener for plain x/y series. It mirrors each list change into xValues or mXStringValues
     * and into yValues, keeping index i in every store for the same point.
     */
    ObservableArrayList.OnCollectionChangedListener xyDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
        @Override
        public void onSetObject(int index, Object object) {
            // Replaces the point at index in place. mSize and mDataCount do not change.
            ChartDataPoint dataPoint = (ChartDataPoint) object;
            double currY = dataPoint.getY().doubleValue();
            updateTotalYValues(-yValues[index]);
            updateTotalYValues(currY);
            // When no point has set the x type yet, this point decides whether x is stored
            // numerically or as strings.
            if (chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(dataPoint.getX()));
            }
            // isSet is true, so a string x replaces the list entry instead of inserting a new one.
            updateXValues(index, dataPoint.getX(), true);
            yValues[index] = currY;
            onDataChanged();
        }

        @Override
        public void onAddObject(Object object) {
            // Appends the new point at slot mSize.
            ChartDataPoint dataPoint = (ChartDataPoint) object;
            double currY = dataPoint.getY().doubleValue();
            updateTotalYValues(currY);
            if (chartSeries != null && chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(dataPoint.getX()));
            }
            // Grows the arrays first when they are full. Writing at mSize == length would throw
            // ArrayIndexOutOfBoundsException.
            checkXYValuesLength();
            updateXValues(mSize, dataPoint.getX(), false);
            yValues[mSize] = currY;
            // mSize and mDataCount rise together so the renderer's count matches the filled slots.
            mSize++;
            chartSeries.mDataCount++;
            // A new point lets the x axis auto-scroll, so freshly added data can come into view.
            enableAutoScroll(chartSeries);
            onDataChanged();
        }

        @Override
        public void onAddIndex(int index, Object object) {
            // Inserts at index by shifting the tail one slot right. For example, with mSize 3 and
            // index 1, slots 1..2 move to 2..3 and slot 1 receives the new point.
            ChartDataPoint dataPoint = (ChartDataPoint) object;
            double currY = dataPoint.getY().doubleValue();
            updateTotalYValues(currY);
            if (chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(dataPoint.getX()));
            }
            checkXYValuesLength();
            // For string x, ArrayList.add(index, ...) does its own shifting, so only the numeric
            // arrays need arraycopy.
            if (xValues == null) {
                mXStringValues.add(index, (String) dataPoint.getX());
            } else {
                // The shift must happen before updateXValues writes the slot. Reversing the order
                // would overwrite the value that still has to move.
                System.arraycopy(xValues, index, xValues, index + 1, mSize - index);
                updateXValues(index, dataPoint.getX(), false);
            }
            System.arraycopy(yValues, index, yValues, index + 1, mSize - index);
            yValues[index] = currY;
            mSize++;
            chartSeries.mDataCount++;
            enableAutoScroll(chartSeries);
            onDataChanged();
        }

        @Override
        public void onRemoveIndex(int index, Object object) {
            // An empty store has nothing to remove, so it returns without touching the counts.
            if (mSize == 0) {
                return;
            }
            int endIndex = mSize;
            // The data marker renderer holds one label view per point, in point order. The view at
            // the same index is removed when it exists.
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel && ((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > index) {
                ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeViewAt(index);
            }
            ChartDataPoint point;
            point = (ChartDataPoint) object;
            double yvalue = point.getY().doubleValue();
            // The total is reduced by the removed object's own y, not by the array slot.
            updateTotalYValues(-yvalue);
            if (xValues != null) {
                // Shifts the tail left over the removed slot and zeroes the vacated last slot. For
                // example, with mSize 4 and index 1, slots 2..3 move to 1..2 and slot 3 becomes 0.
                System.arraycopy(xValues, index + 1, xValues, index, endIndex - 1 - index);
                xValues[endIndex - 1] = 0;
            } else {
                mXStringValues.remove(index);
            }
            System.arraycopy(yValues, index + 1, yValues, index, endIndex - 1 - index);
            // The pre-decrement both clears the last old slot and gives the new size.
            yValues[--endIndex] = 0;
            mSize = endIndex;
            chartSeries.mDataCount--;
            onDataChanged();

        }

        @Override
        public void onRemoveObject(Object object) {
            if (mSize == 0) {
                return;
            }
            int endIndex = mSize;
            ChartDataPoint currDataPoint;
            currDataPoint = (ChartDataPoint) object;
            updateTotalYValues(-currDataPoint.getY().doubleValue());
            // Label removal uses the same stored index as the array shift below.
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel && ((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > currDataPoint.index) {
                ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeViewAt(currDataPoint.index);
            }
            if (xValues != null) {
                System.arraycopy(xValues, currDataPoint.index + 1, xValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
                xValues[endIndex - 1] = 0;
            } else {
                mXStringValues.remove(currDataPoint.index);
            }
            System.arraycopy(yValues, currDataPoint.index + 1, yValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            yValues[--endIndex] = 0;
            mSize = endIndex;
            chartSeries.mDataCount--;
            onDataChanged();
        }

        @Override
        public void onClearList() {
            resetData();
            totalY = null;
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel) {
                ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeAllViews();
            }
            onDataChanged();
        }

        @Override
        public void onAddAll(int startIndex) {
            setDataSource(mDataSource);
        }
    };

    /**
     * Listener for bubble series. It works like xyDataChanged, but every shift, write and clear
     * also covers sizeValues so that size stays paired with its y.
     */
    ObservableArrayList.OnCollectionChangedListener bubbleDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
        public void onAddIndex(int index, Object object) {
            ChartDataPoint point = (ChartDataPoint) object;
            double currY = point.getY().doubleValue();
            updateTotalYValues(currY);
            if (chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(point.getX()));
            }
            // Grows x, y and size independently, each only when that array is full at mSize.
            checkBubbleValuesLength();

            if (xValues == null) {
                mXStringValues.add(index, (String) point.getX());
            } else {
                System.arraycopy(xValues, index, xValues, index + 1, mSize - index);
                updateXValues(index, point.getX(), false);
            }
            System.arraycopy(yValues, index, yValues, index + 1, mSize - index);
            // Size moves with y, so after the insert sizeValues[i] still belongs to the point
            // whose y is at i.
            System.arraycopy(sizeValues, index, sizeValues, index + 1, mSize - index);
            yValues[index] = currY;
            sizeValues[index] = point.getSize().doubleValue();
            mSize++;
            chartSeries.mDataCount++;
            enableAutoScroll(chartSeries);
            onDataChanged();
        }

        // Appends x, y and size at slot mSize, then bumps both counters.
        public void onAddObject(Object object) {
            ChartDataPoint point = (ChartDataPoint) object;
            double currY = point.getY().doubleValue();
            updateTotalYValues(currY);
            if (chartSeries != null && chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(point.getX()));
            }
            checkBubbleValuesLength();

            updateXValues(mSize, point.getX(), false);

            yValues[mSize] = currY;
            sizeValues[mSize] = point.getSize().doubleValue();
            mSize++;
            chartSeries.mDataCount++;
            enableAutoScroll(chartSeries);
            onDataChanged();
        }

        // Removes the point at index from x, y and size and drops its single label view.
        public void onRemoveIndex(int index, Object object) {
            if (mSize == 0) {
                return;
            }
            int endIndex = mSize;
            ChartDataPoint point;
            point = (ChartDataPoint) object;
            double yvalue = point.getY().doubleValue();

            updateTotalYValues(-yvalue);

            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel && ((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > index) {
                ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeViewAt(index);
            }
            if (xValues != null) {
                System.arraycopy(xValues, index + 1, xValues, index, endIndex - 1 - index);
                xValues[endIndex - 1] = 0;
            } else {
                mXStringValues.remove(index);
            }

            System.arraycopy(yValues, index + 1, yValues, index, endIndex - 1 - index);
            // The size tail is shifted with the same range as y, so both arrays close the gap
            // identically.
            System.arraycopy(sizeValues, index + 1, sizeValues, index, endIndex - 1 - index);
            yValues[--endIndex] = 0;
            // endIndex was already decremented on the previous line, so this zeroes the same last
            // slot in sizeValues.
            sizeValues[endIndex] = 0;
            mSize = endIndex;
            chartSeries.mDataCount--;
            onDataChanged();

        }

        // Removal by the point's stored index, mirroring onRemoveIndex for all three arrays.
        public void onRemoveObject(Object object) {
            if (mSize == 0) {
                return;
            }
            int endIndex = mSize;
            ChartDataPoint currDataPoint;
            currDataPoint = (ChartDataPoint) object;
            updateTotalYValues(-currDataPoint.getY().doubleValue());
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel && ((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > currDataPoint.index) {
                ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeViewAt(currDataPoint.index);
            }
            if (xValues != null) {
                System.arraycopy(xValues, currDataPoint.index + 1, xValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
                xValues[endIndex - 1] = 0;
            } else {
                mXStringValues.remove(currDataPoint.index);
            }

            System.arraycopy(yValues, currDataPoint.index + 1, yValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            System.arraycopy(sizeValues, currDataPoint.index + 1, sizeValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            yValues[--endIndex] = 0;
            sizeValues[endIndex] = 0;
            mSize = endIndex;
            chartSeries.mDataCount--;
            onDataChanged();
        }

        // Clears the arrays and labels. Only totalY is reset, since size has no running total.
        public void onClearList() {
            resetData();
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel) {
                ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeAllViews();
            }
            totalY = null;
            onDataChanged();
        }

        public void onAddAll(int startIndex) {
            setDataSource(mDataSource);
        }

        // Only y feeds a total, so the size value is overwritten without any sum update.
        public void onSetObject(int index, Object object) {
            ChartDataPoint dataPoint = (ChartDataPoint) object;
            double currY = dataPoint.getY().doubleValue();
            updateTotalYValues(-yValues[index]);
            updateTotalYValues(currY);
            if (chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(dataPoint.getX()));
            }
            updateXValues(index, dataPoint.getX(), true);
            yValues[index] = currY;
            sizeValues[index] = dataPoint.getSize().doubleValue();
            onDataChanged();
        }

    };

    /**
     * Listener for range series, which keep a high and a low value per point instead of y. Changes
     * to the sums go through updateRangeColumnSeriesTotalValues.
     */
    ObservableArrayList.OnCollectionChangedListener rangeBaseDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
        public void onAddIndex(int index, Object object) {
            ChartDataPoint point = (ChartDataPoint) object;
            double currHigh = point.getHigh().doubleValue();
            double currLow = point.getLow().doubleValue();
            // Totals are adjusted before the arrays change. When either value is NaN, both totals
            // are left as they are.
            updateRangeColumnSeriesTotalValues(currHigh, currLow);
            if (chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(point.getX()));
            }
            // Grows x, high and low separately, each only when that array is full.
            checkRangeValuesLength();
            if (xValues == null) {
                mXStringValues.add(index, (String) point.getX());
            } else {
                System.arraycopy(xValues, index, xValues, index + 1, mSize - index);
                updateXValues(index, point.getX(), false);
            }
            System.arraycopy(highValues, index, highValues, index + 1, mSize - index);
            System.arraycopy(lowValues, index, lowValues, index + 1, mSize - index);
            highValues[index] = currHigh;
            lowValues[index] = currLow;
            mSize++;
            chartSeries.mDataCount++;
            enableAutoScroll(chartSeries);
            onDataChanged();
        }

        public void onAddObject(Object object) {
            ChartDataPoint point = (ChartDataPoint) object;
            double currHigh = point.getHigh().doubleValue();
            double currLow = point.getLow().doubleValue();
            updateRangeColumnSeriesTotalValues(currHigh, currLow);
            if (chartSeries != null && chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(point.getX()));
            }
            checkRangeValuesLength();

            updateXValues(mSize, point.getX(), false);

            highValues[mSize] = currHigh;
            lowValues[mSize] = currLow;
            mSize++;
            chartSeries.mDataCount++;
            enableAutoScroll(chartSeries);
            onDataChanged();
        }

        public void onRemoveIndex(int index, Object object) {
            if (mSize == 0) {
                return;
            }
            int endIndex = mSize;
            ChartDataPoint currDataPoint;
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel) {
                // each range point owns two labels (high and low)
                for (int i = 0; i < 2; i++) {
                    // Removing at index*2 twice clears both labels of the point, because after the
                    // first removal the second label slides down into that position. For example,
                    // index 3 removes views 6 and 7, both through removeViewAt(6).
                    if (((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > index * 2) {
                        ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeViewAt(index * 2);
                    }
                }
            }
            currDataPoint = (ChartDataPoint) object;
            // Both values are negated so the shared helper subtracts them from the cached sums.
            updateRangeColumnSeriesTotalValues(-currDataPoint.getHigh().doubleValue(), -currDataPoint.getLow().doubleValue());

            if (xValues != null) {
                System.arraycopy(xValues, index + 1, xValues, index, endIndex - 1 - index);
                xValues[endIndex - 1] = 0;
            } else {
                mXStringValues.remove(index);
            }

            System.arraycopy(highValues, index + 1, highValues, index, endIndex - 1 - index);
            System.arraycopy(lowValues, index + 1, lowValues, index, endIndex - 1 - index);
            // Zeroes the freed last slot in high and, through the already decremented endIndex, in
            // low.
            highValues[--endIndex] = 0;
            lowValues[endIndex] = 0;
            mSize = endIndex;
            chartSeries.mDataCount--;
            onDataChanged();
        }

        // Same two-label and two-array removal as onRemoveIndex, using the point's stored index.
        public void onRemoveObject(Object object) {
            if (mSize == 0) {
                return;
            }
            int endIndex = mSize;
            ChartDataPoint currDataPoint = (ChartDataPoint) object;
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel) {
                for (int i = 0; i < 2; i++) {
                    if (((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > currDataPoint.index * 2) {
                        ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeViewAt(currDataPoint.index * 2);
                    }
                }
            }

            updateRangeColumnSeriesTotalValues(-currDataPoint.getHigh().doubleValue(), -currDataPoint.getLow().doubleValue());

            if (xValues != null) {
                System.arraycopy(xValues, currDataPoint.index + 1, xValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
                xValues[endIndex - 1] = 0;
            } else {
                mXStringValues.remove(currDataPoint.index);
            }

            System.arraycopy(highValues, currDataPoint.index + 1, highValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            System.arraycopy(lowValues, currDataPoint.index + 1, lowValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            highValues[--endIndex] = 0;
            lowValues[endIndex] = 0;
            mSize = endIndex;
            chartSeries.mDataCount--;
            onDataChanged();
        }

        // Resets the y, high and low caches so the next getter recounts from the cleared arrays.
        public void onClearList() {
            resetData();
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel) {
                ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeAllViews();
            }
            totalY = null;
            totalHigh = null;
            totalLow = null;
            onDataChanged();
        }

        public void onAddAll(int startIndex) {
            setDataSource(mDataSource);
        }

        public void onSetObject(int index, Object object) {
            ChartDataPoint dataPoint = (ChartDataPoint) object;
            double currHigh = dataPoint.getHigh().doubleValue();
            double currLow = dataPoint.getLow().doubleValue();
            // Subtracts the stored pair, then adds the new pair. If either new value is NaN, the
            // second call leaves the totals lowered by the old pair.
            updateRangeColumnSeriesTotalValues(-highValues[index], -lowValues[index]);
            updateRangeColumnSeriesTotalValues(currHigh,currLow);
            if (chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(dataPoint.getX()));
            }
            updateXValues(index, dataPoint.getX(), true);
            highValues[index] = currHigh;
            lowValues[index] = currLow;
            onDataChanged();
        }
    };

    /**
     * Listener for financial series, with four values per point (high, low, open, close) kept in
     * four parallel arrays.
     */
    ObservableArrayList.OnCollectionChangedListener financialDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
        @Override
        public void onSetObject(int index, Object object) {
            ChartDataPoint dataPoint = (ChartDataPoint) object;
            if (chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(dataPoint.getX()));
            }
            updateXValues(index, dataPoint.getX(), true);
            // The old four values are subtracted before addFinancialValues overwrites the slot and
            // adds the new four to the totals.
            updateFinancialSeriesTotalValues(-highValues[index], -lowValues[index], -openValues[index], -closeValues[index]);
            addFinancialValues(dataPoint, index);
            onDataChanged();
        }

        @Override
        public void onAddObject(Object object) {
            // Appends at mSize. addFinancialValues both writes the four arrays and adds the values
            // to the totals.
            ChartDataPoint dataPoint = (ChartDataPoint) object;
            if (chartSeries != null && chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(dataPoint.getX()));
            }

            // Grows x when full, and grows all four value arrays together when highValues is full.
            checkFinancialValuesLength();

            updateXValues(mSize, dataPoint.getX(), false);

            addFinancialValues(dataPoint, mSize);
            mSize++;
            chartSeries.mDataCount++;
            enableAutoScroll(chartSeries);
            onDataChanged();
        }

        @Override
        public void onAddIndex(int index, Object object) {
            ChartDataPoint point = (ChartDataPoint) object;
            if (chartSeries.mXAxisValueType == ChartValueType.None) {
                swapValueType(getXAxisValueType(point.getX()));
            }
            checkFinancialValuesLength();
            if (xValues == null) {
                mXStringValues.add(index, (String) point.getX());
            } else {
                System.arraycopy(xValues, index, xValues, index + 1, mSize - index);
                updateXValues(index, point.getX(), false);
            }

            System.arraycopy(highValues, index, highValues, index + 1, mSize - index);
            System.arraycopy(lowValues, index, lowValues, index + 1, mSize - index);
            System.arraycopy(openValues, index, openValues, index + 1, mSize - index);
            System.arraycopy(closeValues, index, closeValues, index + 1, mSize - index);
            highValues[index] = point.getHigh().doubleValue();
            lowValues[index] = point.getLow().doubleValue();
            openValues[index] = point.getOpen().doubleValue();
            closeValues[index] = point.getClose().doubleValue();
            updateFinancialSeriesTotalValues(highValues[index], lowValues[index], openValues[index], closeValues[index]);
            mSize++;
            chartSeries.mDataCount++;
            enableAutoScroll(chartSeries);
            onDataChanged();
        }

        @Override
        public void onRemoveIndex(int index, Object object) {
            if (mSize == 0) {
                return;
            }
            int endIndex = mSize;

            ChartDataPoint point;
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel) {
                // each financial point owns four labels (high, low, open, close)
                for (int i = 0; i < 4; i++) {
                    // Each point owns four consecutive label views, so four removals at index*4
                    // clear them as the later ones slide down. For example, index 2 clears views 8
                    // to 11.
                    if (((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > index * 4) {
                        ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeViewAt(index * 4);
                    }
                }
            }
            point = (ChartDataPoint) object;
            // The point's four values are negated so the helper subtracts them. If any one is NaN,
            // no total changes.
            updateFinancialSeriesTotalValues(-point.getHigh().doubleValue(), -point.getLow().doubleValue(), -point.getOpen().doubleValue(), -point.getClose().doubleValue());

            if (xValues != null) {
                System.arraycopy(xValues, index + 1, xValues, index, endIndex - 1 - index);
                xValues[endIndex - 1] = 0;
            } else {
                mXStringValues.remove(index);
            }

            System.arraycopy(highValues, index + 1, highValues, index, endIndex - 1 - index);
            System.arraycopy(lowValues, index + 1, lowValues, index, endIndex - 1 - index);
            System.arraycopy(openValues, index + 1, openValues, index, endIndex - 1 - index);
            System.arraycopy(closeValues, index + 1, closeValues, index, endIndex - 1 - index);
            // The pre-decrement gives the new size, and that slot is zeroed in all four arrays.
            highValues[--endIndex] = 0;
            lowValues[endIndex] = 0;
            openValues[endIndex] = 0;
            closeValues[endIndex] = 0;

            mSize = endIndex;
            chartSeries.mDataCount--;
            onDataChanged();
        }

        @Override
        public void onRemoveObject(Object object) {
            if (mSize == 0) {
                return;
            }
            int endIndex = mSize;
            ChartDataPoint currDataPoint = (ChartDataPoint) object;
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel) {
                for (int i = 0; i < 4; i++) {
                    if (((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > currDataPoint.index * 4) {
                        ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeViewAt(currDataPoint.index * 4);
                    }
                }
            }
            updateFinancialSeriesTotalValues(-currDataPoint.getHigh().doubleValue(), -currDataPoint.getLow().doubleValue(), -currDataPoint.getOpen().doubleValue(), -currDataPoint.getClose().doubleValue());
            if (xValues != null) {
                System.arraycopy(xValues, currDataPoint.index + 1, xValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
                xValues[endIndex - 1] = 0;
            } else {
                mXStringValues.remove(currDataPoint.index);
            }
            System.arraycopy(highValues, currDataPoint.index + 1, highValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            System.arraycopy(lowValues, currDataPoint.index + 1, lowValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            System.arraycopy(openValues, currDataPoint.index + 1, openValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            System.arraycopy(closeValues, currDataPoint.index + 1, closeValues, currDataPoint.index, endIndex - 1 - currDataPoint.index);
            highValues[--endIndex] = 0;
            lowValues[endIndex] = 0;
            openValues[endIndex] = 0;
            closeValues[endIndex] = 0;

            mSize = endIndex;
            chartSeries.mDataCount--;
            onDataChanged();
        }

        @Override
        public void onClearList() {
            resetData();
            if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel) {
                ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeAllViews();
            }
            totalHigh = null;
            totalClose = null;
            totalOpen = null;
            totalLow = null;
            onDataChanged();
        }

        @Override
        public void onAddAll(int startIndex) {
            setDataSource(mDataSource);
        }
    };

    /**
     * Only Cartesian series have an x axis. Nothing happens when the actual x axis is null.
     */
    private final void enableAutoScroll(ChartSeries series) {
        if (series instanceof CartesianSeries) {
            ChartAxis xAxis = ((CartesianSeries) series).getActualXAxis();
            if (xAxis != null) {
                xAxis.canAutoScroll = true;
            }
        }
    }

    /**
     * Does nothing when the type is unchanged. Otherwise it drops the current x storage and
     * creates a fresh one: a CAPACITY-length array for Double or Date, and an empty list for
     * String.
     */
    private void swapValueType(ChartValueType valueType) {
        if (chartSeries.mXAxisValueType == valueType) {
            return;
        }
        if (valueType == ChartValueType.Double || valueType == ChartValueType.Date) {
            mXStringValues = null;
            xValues = new double[CAPACITY];
        } else {
            xValues = null;
            mXStringValues = new ArrayList<>();
        }
        chartSeries.mXAxisValueType = valueType;
    }

    /**
     * No arrays are allocated here. They are created on the first setDataSource through
     * iterateDataPoints.
     */
    public ChartDataManager(ChartSeries chartSeries1) {
        chartSeries = chartSeries1;
    }

    /**
     * Gives the per-point value array the series plots. highValues is returned when yValues was
     * never allocated, which is the case for the range and financial layouts.
     */
    public double[] getActualYValues() {
        if(yValues != null){
            return yValues;
        }
        else{
            return highValues;
        }
    }

    public void setDataSource(Iterable source) {
        // All four listeners are removed because the old source may hold whichever one matched the
        // series.
        if (mDataSource instanceof ObservableArrayList)
            ((ObservableArrayList) mDataSource).removeOnCollectionChangedListener(financialDataChanged, bubbleDataChanged, rangeBaseDataChanged, xyDataChanged);
        mDataSource = source;
        // Cached sums are cleared so the getters recount them from the new data.
        totalY = null;
        totalHigh = null;
        totalLow = null;
        totalOpen = null;
        totalClose = null;
        // Only an ObservableArrayList is watched for later changes. Any other Iterable is read
        // once, here.
        if (source instanceof ObservableArrayList) {
            if (isFinanceSeries()) {
                ((ObservableArrayList) source).setOnCollectionChangedListener(financialDataChanged);
            } else if(isBubbleSeries()){
                ((ObservableArrayList) source).setOnCollectionChangedListener(bubbleDataChanged);
            }
            else if(isRangeSeriesBase()){
                ((ObservableArrayList) source).setOnCollectionChangedListener(rangeBaseDataChanged);
            }
            else {
                ((ObservableArrayList) source).setOnCollectionChangedListener(xyDataChanged);
            }
        }
        // isReset true clears the old points before the new source is copied in.
        iterateDataPoints(true);
        onDataChanged();
    }

    public Iterable getDataSource() {
        return mDataSource;
    }

    /**
     * Allocates the arrays the series kind needs, optionally resets, then copies every source
     * point through the generator that matches the layout and x type, adding the copied count to
     * mDataCount.
     */
    private void iterateDataPoints(boolean isReset) {
        if (isFinanceSeries()) {
            if (highValues == null) {
                highValues = new double[CAPACITY];
            }
            if (lowValues == null) {
                lowValues = new double[CAPACITY];
            }
            if (openValues == null) {
                openValues = new double[CAPACITY];
            }
            if (closeValues == null) {
                closeValues = new double[CAPACITY];
            }
        } else if(isBubbleSeries()){
            if (yValues == null) {
                yValues = new double[CAPACITY];
            }
            if (sizeValues == null) {
                sizeValues = new double[CAPACITY];
            }
        }
        else if(isRangeSeriesBase()){
            if (highValues == null) {
                highValues = new double[CAPACITY];
            }
            if (lowValues == null) {
                lowValues = new double[CAPACITY];
            }
        }
        else {
            if (yValues == null) {
                yValues = new double[CAPACITY];
            }
        }
        // Without a reset, the generators append after the existing mSize points.
        if (isReset) {
            resetData();
        }
        if (mDataSource != null) {
            Iterator iter = mDataSource.iterator();
            // An empty source copies nothing and leaves the x type as it was.
            if (iter.hasNext()) {
                // Only the first point is inspected, and only when no type is set yet. Its x
                // decides how every x is stored.
                if (chartSeries.mXAxisValueType == ChartValueType.None) {
                    swapValueType(getXAxisValueType(((ChartDataPoint) iter.next()).getX()));
                }
                // Double and Date both use the numeric generators, since a Date is stored as epoch
                // milliseconds.
                if (chartSeries.mXAxisValueType != ChartValueType.String) {
                    if (isFinanceSeries()) {
                        chartSeries.mDataCount += generateDoubleFinancialValues();
                    } else if(isBubbleSeries()){
                        chartSeries.mDataCount += generateDoubleBubbleValues();
                    }
                    else if(isRangeSeriesBase()){
                        chartSeries.mDataCount += generateDoubleRangeValues();
                    }
                    else {
                        chartSeries.mDataCount += generateDoubleValues();
                    }
                } else {
                    if (isFinanceSeries()) {
                        chartSeries.mDataCount += generateStringFinancialValues();
                    } else if(isBubbleSeries()){
                        chartSeries.mDataCount += generateStringBubbleValues();
                    }
                    else if(isRangeSeriesBase()){
                        chartSeries.mDataCount += generateStringRangeValues();
                    }
                    else {
                        chartSeries.mDataCount += generateStringValues();
                    }
                }
            }
        }
        onDataChanged();
    }

    /**
     * Appends every source point at mSize onward, storing numeric x, y and size. Growth is
     * triggered by xValues filling up, and then all three arrays get the same new length. For
     * example, at 12 points each grows to 18.
     */
    private int generateDoubleBubbleValues() {
        if (yValues == null) {
            yValues = new double[CAPACITY];
        }
        if(sizeValues == null){
            sizeValues = new double[CAPACITY];
        }
        int count = 0;
        double[] tempArray;
        double currX = 0, currY, size = 0;
        Comparable x;
        Iterator iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            ChartDataPoint point = (ChartDataPoint) iterator.next();
            int preIndex = mSize;
            // Only xValues is checked here, and the three arrays are grown together.
            if (preIndex == xValues.length) {
                preIndex = mSize;
                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(xValues, 0, tempArray, 0, preIndex);
                xValues = tempArray;
                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(yValues, 0, tempArray, 0, preIndex);
                yValues = tempArray;

                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(sizeValues, 0, tempArray, 0, preIndex);
                sizeValues = tempArray;
            }
            // An x that is neither a Number nor a Date is stored as 0.
            currX = 0;
            x = point.getX();
            if (x instanceof Number) {
                currX = ((Number) x).doubleValue();
            } else if (x instanceof Date) {
                // A Date becomes its epoch milliseconds, so dates sort and scale like numbers.
                currX = ((Date) x).getTime();
            }
            currY = point.getY().doubleValue();
            size = point.getSize().doubleValue();
            xValues[preIndex] = currX;
            yValues[preIndex] = currY;
            sizeValues[preIndex] = size;
            mSize = preIndex + 1;
            count++;
        }
        return count;
    }

    /**
     * Appends every source point with its x added to the string list. y and size are each grown
     * only when their own length is reached.
     */
    private int generateStringBubbleValues() {
        if (yValues == null) {
            yValues = new double[CAPACITY];
        }
        if(sizeValues == null){
            sizeValues = new double[CAPACITY];
        }
        int count = 0;
        double[] tempArray;
        double currY, size = 0;
        Iterator iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            ChartDataPoint point = (ChartDataPoint) iterator.next();
            int preIndex = mSize;
            if (preIndex == yValues.length) {
                preIndex = mSize;
                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(yValues, 0, tempArray, 0, preIndex);
                yValues = tempArray;
            }
            if (preIndex == sizeValues.length) {
                preIndex = mSize;
                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(sizeValues, 0, tempArray, 0, preIndex);
                sizeValues = tempArray;
            }

            // The list index of this x matches preIndex, because the list is filled in the same
            // order as the arrays.
            mXStringValues.add((String) point.getX());
            currY = point.getY().doubleValue();
            size = point.getSize().doubleValue();
            yValues[preIndex] = currY;
            sizeValues[preIndex] = size;
            mSize = preIndex + 1;
            count++;
        }
        return count;
    }

    /**
     * Appends every source point with numeric x plus high and low. The three arrays are grown
     * together when xValues fills up.
     */
    private int generateDoubleRangeValues() {
        if (highValues == null) {
            highValues = new double[CAPACITY];
        }
        if (lowValues == null) {
            lowValues = new double[CAPACITY];
        }
        int count = 0;
        double[] array;
        double currX = 0, currhigh, currlow;
        Comparable x;
        Iterator iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            ChartDataPoint point = (ChartDataPoint) iterator.next();
            int preIndex = mSize;
            if (preIndex == xValues.length) {
                preIndex = mSize;
                array = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(xValues, 0, array, 0, preIndex);
                xValues = array;
                array = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(highValues, 0, array, 0, preIndex);
                highValues = array;
                array = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(lowValues, 0, array, 0, preIndex);
                lowValues = array;
            }
            currX = 0;
            x = point.getX();
            if (x instanceof Number) {
                currX = ((Number) x).doubleValue();
            } else if (x instanceof Date) {
                currX = ((Date) x).getTime();
            }
            currhigh = point.getHigh().doubleValue();
            currlow = point.getLow().doubleValue();
            xValues[preIndex] = currX;
            highValues[preIndex] = currhigh;
            lowValues[preIndex] = currlow;
            mSize = preIndex + 1;
            count++;
        }
        return count;
    }

    /**
     * Appends every source point with a string x. High and low are grown independently when each
     * is full.
     */
    private int generateStringRangeValues() {
        if (highValues == null) {
            highValues = new double[CAPACITY];
        }
        if (lowValues == null) {
            lowValues = new double[CAPACITY];
        }
        int count = 0;
        double[] array;
        double currhigh, currlow;
        Iterator iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            ChartDataPoint point = (ChartDataPoint) iterator.next();
            int preIndex = mSize;
            if (preIndex == highValues.length) {
                preIndex = mSize;
                array = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(highValues, 0, array, 0, preIndex);
                highValues = array;
            }
            if (preIndex == lowValues.length) {
                preIndex = mSize;
                array = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(lowValues, 0, array, 0, preIndex);
                lowValues = array;
            }
            mXStringValues.add((String) point.getX());
            currhigh = point.getHigh().doubleValue();
            currlow = point.getLow().doubleValue();
            highValues[preIndex] = currhigh;
            lowValues[preIndex] = currlow;
            mSize = preIndex + 1;
            count++;
        }
        return count;
    }

    /**
     * Appends every source point as numeric x and y, growing both together when xValues fills up.
     */
    private int generateDoubleValues() {
        if (yValues == null) {
            yValues = new double[CAPACITY];
        }
        int count = 0;
        double[] tempArray;
        double currX = 0, currY;
        Comparable x;
        Iterator iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            ChartDataPoint point = (ChartDataPoint) iterator.next();
            int preIndex = mSize;
            if (preIndex == xValues.length) {
                preIndex = mSize;
                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(xValues, 0, tempArray, 0, preIndex);
                xValues = tempArray;
                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(yValues, 0, tempArray, 0, preIndex);
                yValues = tempArray;
            }
            currX = 0;
            x = point.getX();
            if (x instanceof Number) {
                currX = ((Number) x).doubleValue();
            } else if (x instanceof Date) {
                currX = ((Date) x).getTime();
            }
            currY = point.getY().doubleValue();
            xValues[preIndex] = currX;
            yValues[preIndex] = currY;
            mSize = preIndex + 1;
            count++;
        }
        return count;
    }

    /**
     * Appends every source point with a string x and a numeric y. Only yValues needs growing,
     * since the list grows by itself.
     */
    private int generateStringValues() {
        if (yValues == null) {
            yValues = new double[CAPACITY];
        }
        int count = 0;
        double[] tempArray;
        double currY;
        Iterator iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            ChartDataPoint point = (ChartDataPoint) iterator.next();
            int preIndex = mSize;
            if (preIndex == yValues.length) {
                preIndex = mSize;
                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(yValues, 0, tempArray, 0, preIndex);
                yValues = tempArray;
            }
            mXStringValues.add((String) point.getX());
            currY = point.getY().doubleValue();
            yValues[preIndex] = currY;
            mSize = preIndex + 1;
            count++;
        }
        return count;
    }

    /**
     * Appends every source point with a string x and four financial values. checkArrayLength grows
     * all four arrays once highValues is full.
     */
    private int generateStringFinancialValues() {
        int count = 0;
        Iterator iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            ChartDataPoint point = (ChartDataPoint) iterator.next();
            int preIndex = mSize;
            if (preIndex == highValues.length) {
                // All four arrays are grown together, so checking highValues alone is enough for
                // all of them.
                checkArrayLength(preIndex);
            }
            mXStringValues.add((String) point.getX());
            addFinancialValues(point, preIndex);
            mSize = preIndex + 1;
            count++;
        }
        return count;
    }

    /**
     * Appends every source point with numeric x and four financial values. xValues and the four
     * value arrays are all grown when xValues is full.
     */
    private int generateDoubleFinancialValues() {
        int count = 0;

        double[] tempArray;
        double currX = 0;
        Comparable x;
        Iterator iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            ChartDataPoint point = (ChartDataPoint) iterator.next();
            int preIndex = mSize;
            if (preIndex == xValues.length) {
                tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
                System.arraycopy(xValues, 0, tempArray, 0, preIndex);
                xValues = tempArray;
                checkArrayLength(preIndex);
            }
            currX = 0;
            x = point.getX();
            if (x instanceof Number) {
                currX = ((Number) x).doubleValue();
            } else if (x instanceof Date) {
                currX = ((Date) x).getTime();
            }
            xValues[preIndex] = currX;
            addFinancialValues(point, preIndex);
            mSize = preIndex + 1;
            count++;
        }
        return count;
    }

    /**
     * Grows high, low, open and close to one shared new length, copying the first preIndex entries
     * of each. For example, preIndex 4 gives length 16, and preIndex 20 gives 30.
     */
    private void checkArrayLength(int preIndex) {
        double[] tempArray;
        tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
        System.arraycopy(highValues, 0, tempArray, 0, preIndex);
        highValues = tempArray;
        tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
        System.arraycopy(lowValues, 0, tempArray, 0, preIndex);
        lowValues = tempArray;
        tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
        System.arraycopy(openValues, 0, tempArray, 0, preIndex);
        openValues = tempArray;
        tempArray = new double[preIndex + ((preIndex < 6) ? CAPACITY : (preIndex >> 1))];
        System.arraycopy(closeValues, 0, tempArray, 0, preIndex);
        closeValues = tempArray;
    }

    /**
     * Writes the point's four values at preIndex and adds them to the totals. The totals change
     * only when all four caches exist and no value is NaN.
     */
    private void addFinancialValues(ChartDataPoint dataPoint, int preIndex) {
        double currHigh = dataPoint.getHigh().doubleValue();
        double currLow = dataPoint.getLow().doubleValue();
        double currOpen = dataPoint.getOpen().doubleValue();
        double currClose = dataPoint.getClose().doubleValue();
        updateFinancialSeriesTotalValues(currHigh, currLow, currOpen, currClose);
        highValues[preIndex] = currHigh;
        lowValues[preIndex] = currLow;
        openValues[preIndex] = currOpen;
        closeValues[preIndex] = currClose;
    }

    /**
     * Zeroes the first mSize entries of every allocated array and empties the string list while
     * keeping the allocated lengths. It also removes all label views and sets mDataCount to 0.
     */
    void resetData() {
        // With no points the fills are skipped, but the labels and mDataCount are still reset
        // below.
        if (mSize != 0) {
            if (xValues != null) {
                Arrays.fill(xValues, 0, mSize, 0);
            }
            if (yValues != null) {
                Arrays.fill(yValues, 0, mSize, 0);
            }
            if (highValues != null) {
                Arrays.fill(highValues, 0, mSize, 0);
            }
            if (lowValues != null) {
                Arrays.fill(lowValues, 0, mSize, 0);
            }
            if (openValues != null) {
                Arrays.fill(openValues, 0, mSize, 0);
            }
            if (closeValues != null) {
                Arrays.fill(closeValues, 0, mSize, 0);
            }
            if(sizeValues != null){
                Arrays.fill(sizeValues, 0, mSize, 0);
            }
            if (mXStringValues != null) {
                mXStringValues.clear();
            }
            mSize = 0;
        }
        // Label views are removed only when labels are shown, the renderer exists and it has
        // children.
        if (chartSeries.dataMarker != null && chartSeries.dataMarker.showLabel && chartSeries.mDataMarkerRenderer != null && ((RelativeLayout) chartSeries.mDataMarkerRenderer).getChildCount() > 0) {
            ((RelativeLayout) chartSeries.mDataMarkerRenderer).removeAllViews();
        }
        chartSeries.mDataCount = 0;
    }

    /**
     * Anything that is neither a String nor a Date, including null, is treated as Double.
     */
    private ChartValueType getXAxisValueType(Object xValue) {
        if (xValue instanceof String) {
            return ChartValueType.String;
        } else if (xValue instanceof Date) {
            return ChartValueType.Date;
        } else {
            return ChartValueType.Double;
        }
    }

    private final void onDataChanged() {
        chartSeries.onDataChanged();
    }

    private final void checkXYValuesLength() {
        if (xValues != null) {
            if (mSize == xValues.length) {
                // New length is n + CAPACITY while n < 6, otherwise n + n/2. For example, 12 grows to
                // 18, then 27, then 40, so appends stay amortised constant time.
                double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
                System.arraycopy(xValues, 0, additionalArray, 0, mSize);
                xValues = additionalArray;
            }
        }
        // yValues is grown separately from xValues, each only when it is full at mSize.
        if (mSize == yValues.length) {
            double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(yValues, 0, additionalArray, 0, mSize);
            yValues = additionalArray;
        }
    }

    /**
     * Bubble version of the capacity check. It grows x when numeric, and y and size, each by the
     * same rule when full at mSize.
     */
    private final void checkBubbleValuesLength(){
        if (xValues != null) {
            if (mSize == xValues.length) {
                double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
                System.arraycopy(xValues, 0, additionalArray, 0, mSize);
                xValues = additionalArray;
            }
        }
        if (mSize == yValues.length) {
            double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(yValues, 0, additionalArray, 0, mSize);
            yValues = additionalArray;
        }

        if (mSize == sizeValues.length) {
            double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(sizeValues, 0, additionalArray, 0, mSize);
            sizeValues = additionalArray;
        }
    }

    /**
     * Range version of the capacity check. It grows x when numeric, and high and low, each when
     * full at mSize.
     */
    private final void checkRangeValuesLength(){
        if (xValues != null) {
            if (mSize == xValues.length) {
                double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
                System.arraycopy(xValues, 0, additionalArray, 0, mSize);
                xValues = additionalArray;
            }
        }
        if (mSize == highValues.length) {
            double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(highValues, 0, additionalArray, 0, mSize);
            highValues = additionalArray;
        }
        if (mSize == lowValues.length) {
            double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(lowValues, 0, additionalArray, 0, mSize);
            lowValues = additionalArray;
        }
    }

    /**
     * Financial version of the capacity check. It grows x when numeric and full, and grows the
     * four value arrays together when highValues is full.
     */
    private final void checkFinancialValuesLength() {
        if (xValues != null) {
            if (mSize == xValues.length) {
                double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
                System.arraycopy(xValues, 0, additionalArray, 0, mSize);
                xValues = additionalArray;
                // The nested call grows the value arrays if they are full. By the time the check
                // below runs they are no longer full, so they are not grown twice.
                checkFinancialValuesLength();
            }
        }
        if (mSize == highValues.length) {
            double[] additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(highValues, 0, additionalArray, 0, mSize);
            highValues = additionalArray;
            additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(lowValues, 0, additionalArray, 0, mSize);
            lowValues = additionalArray;
            additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(openValues, 0, additionalArray, 0, mSize);
            openValues = additionalArray;
            additionalArray = new double[mSize + ((mSize < 6) ? CAPACITY : (mSize >> 1))];
            System.arraycopy(closeValues, 0, additionalArray, 0, mSize);
            closeValues = additionalArray;
        }
    }

    /**
     * With numeric storage, a Number or Date is written at index and any other type leaves the
     * slot unchanged. With string storage, isSet chooses between replacing the entry and inserting
     * before it.
     */
    private final void updateXValues(int index, Comparable xvalue, boolean isSet) {
        if (xValues != null) {
            if (xvalue instanceof Number) {
                xValues[index] = ((Number) xvalue).doubleValue();
            } else if (xvalue instanceof Date) {
                xValues[index] = ((Date) xvalue).getTime();
            }
        } else {
            if (isSet) {
                mXStringValues.set(index, (String) xvalue);
            } else {
                mXStringValues.add(index, (String) xvalue);
            }
        }
    }

    /**
     * A null cache is left null, so the next getTotalY recounts everything. A NaN delta is
     * ignored, matching the NaN skip in getTotalY.
     */
    private final void updateTotalYValues(double yValue) {
        if (totalY != null && !Double.isNaN(yValue)) {
            totalY += yValue;
        }
    }

    /**
     * Both totals must exist and both values must be numbers. Otherwise neither total changes, so
     * high and low stay consistent with each other.
     */
    private final void updateRangeColumnSeriesTotalValues(double highValue, double lowValue) {
        if (totalHigh != null && totalLow != null && !Double.isNaN(highValue) && !Double.isNaN(lowValue)) {
            totalHigh += highValue;
            totalLow += lowValue;
        }
    }

    /**
     * All four totals must exist and all four values must be numbers, otherwise none of the totals
     * is updated.
     */
    private final void updateFinancialSeriesTotalValues(double highValue, double lowValue, double openValue, double closeValue) {
        if (totalHigh != null && totalLow != null && totalOpen != null && totalClose != null && !Double.isNaN(highValue) && !Double.isNaN(lowValue) && !Double.isNaN(openValue)&& !Double.isNaN(closeValue)) {
            totalHigh += highValue;
            totalClose += closeValue;
            totalLow += lowValue;
            totalOpen += openValue;
        }
    }
}
