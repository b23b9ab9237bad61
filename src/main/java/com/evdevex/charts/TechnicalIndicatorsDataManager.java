/*
 * Keeps the data points of one financial technical indicator in parallel primitive arrays (x,
 * high, low, open, close, and volume for the accumulation distribution indicator), with only the
 * first mSize slots valid. setDataSource loads the whole source through iterateDataPoints and,
 * when the source is an ObservableArrayList, registers a listener that then inserts, removes or
 * reloads points to keep the arrays in step with the list. X values are kept either as doubles
 * (numbers, or dates as epoch milliseconds) or as strings, chosen from the first point's X while
 * the indicator's type is still None. Each change ends by calling the indicator's onDataChanged,
 * and the indicator's mDataCount is kept equal to the points added minus those removed.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.ChartValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

class TechnicalIndicatorsDataManager {
    /**
     * Starting length of each array; when an array is full it grows by 12 while it holds fewer
     * than 6 entries, otherwise by half its length, so 12 grows to 18, then 27.
     */
    static final int CAPACITY = 12;
    double[] xValues;
    /**
     * Number of filled slots; array lengths are capacities and slots from mSize on hold zeros or
     * stale values.
     */
    int mSize;
    double[] highValues;
    double[] lowValues;
    double[] openValues;
    double[] closeValues;
    /**
     * Allocated, grown and shifted only when the indicator is an
     * AccumulationDistributionIndicator.
     */
    double[] volumeValues;
    private Iterable mDataSource;
    FinancialTechnicalIndicator technicalIndicator;
    /**
     * Holds X values when the X type is String; exactly one of this and xValues is non-null after
     * swapValueType runs.
     */
    private ArrayList<String> mXStringValues;

    /**
     * Does nothing if the indicator already has this type; otherwise discards the other storage,
     * so any X values already stored are lost. Double and Date share xValues, and every other type
     * uses the string list.
     */
    private void swapValueType(ChartValueType chartValueType) {
        if (technicalIndicator != null) {
            if (technicalIndicator.mXAxisValueType == chartValueType)
                return;
        }
        if (chartValueType == ChartValueType.Double || chartValueType == ChartValueType.Date) {
            mXStringValues = null;
            xValues = new double[TechnicalIndicatorsDataManager.CAPACITY];
        } else {
            xValues = null;
            mXStringValues = new ArrayList<>();
        }
        if (technicalIndicator != null) {
            technicalIndicator.mXAxisValueType = chartValueType;
        }
    }

    public TechnicalIndicatorsDataManager(FinancialTechnicalIndicator technicalIndicator) {
        this.technicalIndicator = technicalIndicator;
    }

    /**
     * Listeners are removed from the previous list before the new one gets the listener that
     * matches the indicator type, so an old list no longer updates these arrays.
     */
    public void setDataSource(Iterable dataSource) {
        if (mDataSource instanceof ObservableArrayList)
            ((ObservableArrayList) mDataSource).removeOnCollectionChangedListener(accumulationDataChanged, financialDataChanged);
        mDataSource = dataSource;
        if (dataSource instanceof ObservableArrayList) {
            if (technicalIndicator instanceof AccumulationDistributionIndicator)
                ((ObservableArrayList) dataSource).setOnCollectionChangedListener(accumulationDataChanged);
            else
                ((ObservableArrayList) dataSource).setOnCollectionChangedListener(financialDataChanged);
        }
        // Passing true resets the arrays before reloading, so points from the previous source do
        // not remain.
        if (technicalIndicator != null)
            iterateDataPoints(true);
        onDataChanged();
    }

    public Iterable getDataSource() {
        return mDataSource;
    }

    /**
     * Appends every point of the source after the current mSize and returns how many were added;
     * each X is cast to String, so a non-string X throws ClassCastException.
     */
    private int generateStringFinancialValues() {
        ChartDataPoint financialDataPoint;
        int dataCount = 0;
        Iterator iterator = mDataSource.iterator();
        int index;
        while (iterator.hasNext()) {
            financialDataPoint = (ChartDataPoint) iterator.next();
            index = mSize;
            // Only the value arrays are grown here, because X strings go into a list that grows
            // itself.
            if (index == highValues.length) {
                checkArrayLength(index);
            }
            mXStringValues.add((String) financialDataPoint.getX());
            addFinancialValues(financialDataPoint, index);
            mSize = index + 1;
            dataCount++;
        }
        return dataCount;
    }

    /**
     * Same as the string version, but X is converted to a double: a Number via doubleValue, a Date
     * via getTime, and any other X is stored as 0.
     */
    private int generateDoubleFinancialValues() {
        ChartDataPoint financialDataPoint;
        int dataCount = 0;
        Iterator iterator = mDataSource.iterator();
        int index;
        while (iterator.hasNext()) {
            financialDataPoint = (ChartDataPoint) iterator.next();
            index = mSize;
            if (index == xValues.length) {
                // xValues grows here by the same rule as the value arrays, e.g. index 12 gives a
                // new length of 18.
                double[] newArrays = new double[index + (index < 6 ? CAPACITY : index >> 1)];
                System.arraycopy(xValues, 0, newArrays, 0, index);
                xValues = newArrays;
                checkArrayLength(index);
            }
            double currX = 0;
            Comparable xValue = financialDataPoint.getX();
            if (xValue instanceof Number) {
                currX = ((Number) xValue).doubleValue();
            } else if (xValue instanceof Date) {
                currX = ((Date) xValue).getTime();
            }
            xValues[index] = currX;
            addFinancialValues(financialDataPoint, index);
            mSize = index + 1;
            dataCount++;
        }
        return dataCount;
    }

    /**
     * Grows high, low, open, close and, for accumulation distribution, volume to the same new
     * length, copying the first index entries; index must not exceed any current length. With
     * index 4 the new length is 16, with index 18 it is 27.
     */
    private void checkArrayLength(int index) {
        double[] newArrays = new double[index + (index < 6 ? CAPACITY : index >> 1)];
        System.arraycopy(highValues, 0, newArrays, 0, index);
        highValues = newArrays;

        newArrays = new double[index + (index < 6 ? CAPACITY : index >> 1)];
        System.arraycopy(lowValues, 0, newArrays, 0, index);
        lowValues = newArrays;

        newArrays = new double[index + (index < 6 ? CAPACITY : index >> 1)];
        System.arraycopy(openValues, 0, newArrays, 0, index);
        openValues = newArrays;

        newArrays = new double[index + (index < 6 ? CAPACITY : index >> 1)];
        System.arraycopy(closeValues, 0, newArrays, 0, index);
        closeValues = newArrays;

        if (technicalIndicator instanceof AccumulationDistributionIndicator) {
            newArrays = new double[index + (index < 6 ? CAPACITY : index >> 1)];
            System.arraycopy(volumeValues, 0, newArrays, 0, index);
            volumeValues = newArrays;
        }
    }

    /**
     * High, low, open and close must all be non-null, or unboxing throws NullPointerException.
     */
    private void addFinancialValues(ChartDataPoint dataPoint, int index) {
        double high = dataPoint.getHigh().doubleValue();
        double low = dataPoint.getLow().doubleValue();
        double open = dataPoint.getOpen().doubleValue();
        double close = dataPoint.getClose().doubleValue();
        double volume = 0.0;
        // Volume is written only for the accumulation distribution indicator and only when
        // present; otherwise the slot keeps whatever it held.
        if (technicalIndicator instanceof AccumulationDistributionIndicator) {
            if (dataPoint.getVolume() != null) {
                volume = dataPoint.getVolume().doubleValue();
                volumeValues[index] = volume;
            }
        }
        highValues[index] = high;
        lowValues[index] = low;
        openValues[index] = open;
        closeValues[index] = close;
    }

    /**
     * Zeros only the filled slots and keeps the arrays' capacity; mDataCount is reset even when
     * mSize is already 0.
     */
    void resetData() {
        if (mSize != 0) {
            if (xValues != null) {
                Arrays.fill(xValues, 0, mSize, 0.0);
            }
            if (highValues != null)
                Arrays.fill(highValues, 0, mSize, 0.0);
            if (lowValues != null)
                Arrays.fill(lowValues, 0, mSize, 0.0);
            if (openValues != null)
                Arrays.fill(openValues, 0, mSize, 0.0);
            if (closeValues != null)
                Arrays.fill(closeValues, 0, mSize, 0.0);
            if (technicalIndicator instanceof AccumulationDistributionIndicator) {
                if (volumeValues != null)
                    Arrays.fill(volumeValues, 0, mSize, 0.0);
            }
            if (mXStringValues != null)
                mXStringValues.clear();
            mSize = 0;
        }
        if (technicalIndicator != null)
            technicalIndicator.mDataCount = 0;
    }

    /**
     * Anything that is neither String nor Date, null included, is treated as Double.
     */
    private ChartValueType getXAxisValueType(Object object) {
        if (object instanceof String)
            return ChartValueType.String;
        else if (object instanceof Date)
            return ChartValueType.Date;
        else
            return ChartValueType.Double;
    }

    private final void onDataChanged() {
        if (technicalIndicator != null) {
            technicalIndicator.onDataChanged();
        }

    }

    /**
     * Grows arrays only when mSize has reached their length, so the slot at mSize can be written
     * next. After xValues grows, the recursive call skips the X branch and grows the value arrays
     * if they are full, so the outer check below then finds highValues already larger. highValues
     * must already be allocated.
     */
    private final void checkFinancialValuesLength() {
        if (xValues != null && mSize == xValues.length) {
            double[] newArray = new double[mSize + (mSize < 6 ? CAPACITY : mSize >> 1)];
            System.arraycopy(xValues, 0, newArray, 0, mSize);
            xValues = newArray;
            checkFinancialValuesLength();
        }
        if (mSize == highValues.length) {
            double[] newArray = new double[mSize + (mSize < 6 ? CAPACITY : mSize >> 1)];
            System.arraycopy(highValues, 0, newArray, 0, mSize);
            highValues = newArray;

            newArray = new double[mSize + (mSize < 6 ? CAPACITY : mSize >> 1)];
            System.arraycopy(lowValues, 0, newArray, 0, mSize);
            lowValues = newArray;

            newArray = new double[mSize + (mSize < 6 ? CAPACITY : mSize >> 1)];
            System.arraycopy(openValues, 0, newArray, 0, mSize);
            openValues = newArray;

            newArray = new double[mSize + (mSize < 6 ? CAPACITY : mSize >> 1)];
            System.arraycopy(closeValues, 0, newArray, 0, mSize);
            closeValues = newArray;

            if (technicalIndicator instanceof AccumulationDistributionIndicator) {
                newArray = new double[mSize + (mSize < 6 ? CAPACITY : mSize >> 1)];
                System.arraycopy(volumeValues, 0, newArray, 0, mSize);
                volumeValues = newArray;
            }
        }
    }

    /**
     * For strings the index is ignored and the value is appended, so this is only correct at the
     * end of the list; insertion into the middle adds strings itself. X values that are neither
     * Number nor Date leave the double slot unchanged.
     */
    private final void addXValue(int index, Comparable object) {
        if (xValues != null) {
            if (object instanceof Number) {
                xValues[index] = ((Number) object).doubleValue();
            } else if (object instanceof Date) {
                xValues[index] = ((Date) object).getTime();
            }
        } else {
            mXStringValues.add((String) object);
        }
    }

    /**
     * Allocates missing arrays lazily; xValues is created only when neither X storage exists yet.
     * The technical indicator must be non-null whenever the source has points.
     */
    private void iterateDataPoints(boolean isNewDataSource) {
        if (xValues == null && mXStringValues == null) {
            xValues = new double[CAPACITY];
        }
        if (highValues == null)
            highValues = new double[CAPACITY];
        if (lowValues == null)
            lowValues = new double[CAPACITY];
        if (openValues == null)
            openValues = new double[CAPACITY];
        if (closeValues == null)
            closeValues = new double[CAPACITY];
        if (technicalIndicator instanceof AccumulationDistributionIndicator) {
            if (volumeValues == null)
                volumeValues = new double[CAPACITY];
        }
        if (isNewDataSource) resetData();
        if (mDataSource != null) {
            Iterator iterator = mDataSource.iterator();
            if (iterator.hasNext()) {
                // Calling next here only peeks at the first point to pick the X type; the generate
                // methods open a new iterator, so that point is still stored.
                if (technicalIndicator.mXAxisValueType == ChartValueType.None)
                    swapValueType(getXAxisValueType(((ChartDataPoint) iterator.next()).getX()));
                // Points are appended after mSize, so without a prior reset they are added to the
                // existing data, and mDataCount rises by the number appended.
                if (technicalIndicator.mXAxisValueType != ChartValueType.String)
                    technicalIndicator.mDataCount += generateDoubleFinancialValues();
                else
                    technicalIndicator.mDataCount += generateStringFinancialValues();
            }
        }
        onDataChanged();
    }

    /**
     * Listener for indicators other than AccumulationDistributionIndicator; inserts and removals
     * here do not touch volumeValues. A set is a removal and an insert at the same index.
     */
    ObservableArrayList.OnCollectionChangedListener financialDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
        @Override
        public void onSetObject(int index, Object element) {
            // A replaced element is handled as a removal followed by an insertion at the same
            // index, which shifts the arrays twice but leaves mSize unchanged.
            onRemoveIndex(index, element);
            onAddIndex(index, element);
        }

        @Override
        public void onAddObject(Object object) {
            ChartDataPoint chartDataPoint = (ChartDataPoint) object;

            if (technicalIndicator.mXAxisValueType == ChartValueType.None)
                swapValueType(getXAxisValueType(chartDataPoint.getX()));
            // Growing first ensures slot mSize exists before it is written.
            checkFinancialValuesLength();
            addXValue(mSize, chartDataPoint.getX());
            addFinancialValues(chartDataPoint, mSize);
            mSize += 1;
            if (technicalIndicator != null)
                technicalIndicator.mDataCount += 1;
            onDataChanged();
        }

        @Override
        public void onRemoveObject(Object element) {
            // The removal position comes from the point's own index field, not from a search of
            // the arrays.
            onRemoveIndex(((ChartDataPoint) element).index, element);
        }

        @Override
        public void onAddIndex(int index, Object object) {
            ChartDataPoint chartDataPoint = (ChartDataPoint) object;

            if (technicalIndicator.mXAxisValueType == ChartValueType.None)
                swapValueType(getXAxisValueType(chartDataPoint.getX()));
            // Capacity must exceed mSize before shifting, since the shift writes one slot past the
            // last filled one.
            checkFinancialValuesLength();

            if (xValues == null)
                mXStringValues.add(index, (String) chartDataPoint.getX());
            else {
                // Moves the tail right by one to open the slot; with mSize 5 and index 2, slots 2
                // to 4 move to 3 to 5.
                System.arraycopy(xValues, index, xValues, index + 1, mSize - index);
                addXValue(index, chartDataPoint.getX());
            }
            System.arraycopy(highValues, index, highValues, index + 1, mSize - index);
            System.arraycopy(lowValues, index, lowValues, index + 1, mSize - index);
            System.arraycopy(openValues, index, openValues, index + 1, mSize - index);
            System.arraycopy(closeValues, index, closeValues, index + 1, mSize - index);

            // Unlike addFinancialValues, this listener never touches volumeValues.
            highValues[index] = chartDataPoint.getHigh().doubleValue();
            lowValues[index] = chartDataPoint.getLow().doubleValue();
            openValues[index] = chartDataPoint.getOpen().doubleValue();
            closeValues[index] = chartDataPoint.getClose().doubleValue();

            mSize += 1;
            technicalIndicator.mDataCount += 1;
            onDataChanged();
        }

        @Override
        public void onRemoveIndex(int index, Object element) {
            // Removing from an empty store is ignored, leaving mSize and mDataCount unchanged.
            if (mSize == 0) return;
            int oldsize = mSize;
            if (xValues != null) {
                // Moves the tail left over the removed slot and zeros the freed last slot; with
                // oldsize 5 and index 1, slots 2 to 4 move to 1 to 3 and slot 4 becomes 0.
                System.arraycopy(xValues, index + 1, xValues, index, oldsize - 1 - index);
                xValues[oldsize - 1] = 0;
            } else {
                mXStringValues.remove(index);
            }
            System.arraycopy(highValues, index + 1, highValues, index, oldsize - 1 - index);
            System.arraycopy(lowValues, index + 1, lowValues, index, oldsize - 1 - index);
            System.arraycopy(openValues, index + 1, openValues, index, oldsize - 1 - index);
            System.arraycopy(closeValues, index + 1, closeValues, index, oldsize - 1 - index);
            // The pre-decrement makes oldsize both the new size and the index of the slot just
            // vacated.
            highValues[--oldsize] = 0;
            lowValues[oldsize] = 0;
            openValues[oldsize] = 0;
            closeValues[oldsize] = 0;
            mSize = oldsize;
            technicalIndicator.mDataCount--;

            onDataChanged();
        }

        @Override
        public void onClearList() {
            // The arrays keep their capacity, only the filled part is zeroed.
            resetData();
            onDataChanged();
        }

        @Override
        public void onAddAll(int count) {
            // The whole source is reloaded after a reset rather than only the added items, so
            // positions always match the list.
            iterateDataPoints(true);
            onDataChanged();
        }
    };


    /**
     * Mirrors financialDataChanged but also shifts, fills and clears volumeValues whenever the
     * indicator is an AccumulationDistributionIndicator.
     */
    ObservableArrayList.OnCollectionChangedListener accumulationDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
        @Override
        public void onSetObject(int index, Object element) {
            onRemoveIndex(index, element);
            onAddIndex(index, element);
        }

        @Override
        public void onAddObject(Object object) {
            ChartDataPoint chartDataPoint = (ChartDataPoint) object;

            if (technicalIndicator.mXAxisValueType == ChartValueType.None)
                swapValueType(getXAxisValueType(chartDataPoint.getX()));
            checkFinancialValuesLength();
            addXValue(mSize, chartDataPoint.getX());
            addFinancialValues(chartDataPoint, mSize);
            mSize += 1;
            if (technicalIndicator != null)
                technicalIndicator.mDataCount += 1;
            onDataChanged();
        }

        @Override
        public void onRemoveObject(Object element) {
            onRemoveIndex(((ChartDataPoint) element).index, element);
        }

        @Override
        public void onAddIndex(int index, Object object) {
            ChartDataPoint chartDataPoint = (ChartDataPoint) object;

            if (technicalIndicator.mXAxisValueType == ChartValueType.None)
                swapValueType(getXAxisValueType(chartDataPoint.getX()));
            checkFinancialValuesLength();
            if (xValues == null)
                mXStringValues.add(index, (String) chartDataPoint.getX());
            else {
                System.arraycopy(xValues, index, xValues, index + 1, mSize - index);
                addXValue(index, chartDataPoint.getX());
            }
            System.arraycopy(highValues, index, highValues, index + 1, mSize - index);
            System.arraycopy(lowValues, index, lowValues, index + 1, mSize - index);
            System.arraycopy(openValues, index, openValues, index + 1, mSize - index);
            System.arraycopy(closeValues, index, closeValues, index + 1, mSize - index);
            if (technicalIndicator instanceof AccumulationDistributionIndicator) {
                System.arraycopy(volumeValues, index, volumeValues, index + 1, mSize - index);
                // A missing volume is stored as 0 here, so the inserted slot never keeps an old
                // value.
                volumeValues[index] = chartDataPoint.getVolume() != null ? chartDataPoint.getVolume().doubleValue() : 0;
            }

            highValues[index] = chartDataPoint.getHigh().doubleValue();
            lowValues[index] = chartDataPoint.getLow().doubleValue();
            openValues[index] = chartDataPoint.getOpen().doubleValue();
            closeValues[index] = chartDataPoint.getClose().doubleValue();

            mSize += 1;
            technicalIndicator.mDataCount += 1;
            onDataChanged();
        }

        @Override
        public void onRemoveIndex(int index, Object element) {
            // Removing from an empty store is ignored here as well.
            if (mSize == 0) return;
            int oldsize = mSize;
            ChartDataPoint chartDataPoint = (ChartDataPoint) element;
            if (xValues != null) {
                System.arraycopy(xValues, index + 1, xValues, index, oldsize - 1 - index);
                xValues[oldsize - 1] = 0;
            } else
                mXStringValues.remove(index);
            System.arraycopy(highValues, index + 1, highValues, index, oldsize - 1 - index);
            System.arraycopy(lowValues, index + 1, lowValues, index, oldsize - 1 - index);
            System.arraycopy(openValues, index + 1, openValues, index, oldsize - 1 - index);
            System.arraycopy(closeValues, index + 1, closeValues, index, oldsize - 1 - index);
            // Volume is shifted with the same counts as the other arrays so all of them stay
            // aligned by index.
            if (technicalIndicator instanceof AccumulationDistributionIndicator)
                System.arraycopy(volumeValues, index + 1, volumeValues, index, oldsize - 1 - index);
            highValues[--oldsize] = 0;
            lowValues[oldsize] = 0;
            openValues[oldsize] = 0;
            closeValues[oldsize] = 0;
            // The freed volume slot is zeroed like the others, so later appends that skip a
            // missing volume find 0 there.
            if (technicalIndicator instanceof AccumulationDistributionIndicator)
                volumeValues[oldsize] = 0;
            mSize = oldsize;
            technicalIndicator.mDataCount--;
            onDataChanged();
        }

        @Override
        public void onClearList() {

            resetData();
            onDataChanged();
        }

        @Override
        public void onAddAll(int count) {
            // As in the other listener, the whole list is reloaded from scratch rather than only
            // the added items.
            iterateDataPoints(true);
            onDataChanged();
        }
    };

}
