package com.evdevex.charts;

/**
 * Series that draws one column per point, from its low value to its high value, placed side by
 * side with the other side-by-side series like ColumnSeries.
 */
public class RangeColumnSeries extends RangeSeriesBase {

    @Override
    boolean isSideBySide() {
        return true;
    }

    /**
     * One segment per point (segment index = point index, as the tooltip and trackball expect),
     * spanning its side-by-side slot and running from high to low.
     */
    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] highValues = getHighValues();
        double[] lowValues = getLowValues();
        for (int i = 0; i < mDataCount; i++) {
            double x = xValues[i];
            ColumnSegment segment = (ColumnSegment) createSegment();
            segment.columnSeries = this;
            segment.setData(new double[]{x + sbsInfo.mStart, highValues[i], x + sbsInfo.mEnd, lowValues[i], x});
            mChartSegments.add(segment);
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new ColumnSegment();
    }

    /**
     * Markers sit on the middle of the column's own slot rather than on the raw x value.
     */
    @Override
    protected float getMarkerXPos(int index, double xValue) {
        return super.getMarkerXPos(index, ((ColumnSegment) mChartSegments.get(index)).center);
    }
}
