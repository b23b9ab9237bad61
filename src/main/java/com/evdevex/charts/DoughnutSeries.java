package com.evdevex.charts;

/**
 * Represents a doughnut series: a pie with a hole in the middle.
 */
public class DoughnutSeries extends PieSeries {

    /**
     * Radius of the hole as a fraction of the outer radius.
     */
    float mDoughnutCoefficient = 0.5f;

    public float getDoughnutCoefficient() {
        return mDoughnutCoefficient;
    }

    public void setDoughnutCoefficient(float value) {
        if (mDoughnutCoefficient == value)
            return;
        mDoughnutCoefficient = value;
        updateArea();
    }

    @Override
    protected ChartSegment createSegment() {
        return new DoughnutSegment();
    }
}
