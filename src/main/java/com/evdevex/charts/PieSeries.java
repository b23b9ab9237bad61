package com.evdevex.charts;

import com.evdevex.charts.enums.ChartColorPalette;

/**
 * Represents a pie series: each point is a slice whose sweep is its share of the total.
 */
public class PieSeries extends CircularSeries {

    public PieSeries() {
        mPaint.setAntiAlias(true);
        mColorModel.setColorPalette(ChartColorPalette.Metro);
    }

    /**
     * Splits the arc from mStartAngle to mEndAngle by |y| over the sum of |y|. For example, 10,
     * 20 and 30 over 360 degrees give sweeps of 60, 120 and 180. NaN points get an empty slice.
     */
    @Override
    protected void createSegments() {
        double[] values = getYValues();
        if (values == null)
            return;
        double total = 0;
        for (int i = 0; i < mDataCount; i++) {
            if (!Double.isNaN(values[i]))
                total += Math.abs(values[i]);
        }
        float arc = mEndAngle - mStartAngle;
        float start = mStartAngle;
        for (int i = 0; i < mDataCount; i++) {
            float sweep = Double.isNaN(values[i]) || total == 0 ? 0 : (float) (Math.abs(values[i]) / total * arc);
            PieSegment segment = (PieSegment) createSegment();
            segment.series = this;
            segment.setData(start, sweep, (float) values[i]);
            mChartSegments.add(segment);
            start += sweep;
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new PieSegment();
    }

    @Override
    protected float getAngle(int index) {
        return ((PieSegment) mChartSegments.get(index)).centerAngle;
    }

    @Override
    protected float getMarkerXPos(int index, double xPos) {
        return ((PieSegment) mChartSegments.get(index)).labelX;
    }

    @Override
    protected float getMarkerYPos(int index, double yPos) {
        return ((PieSegment) mChartSegments.get(index)).labelY;
    }
}
