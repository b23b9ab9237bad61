package com.evdevex.charts;

/**
 * Represents a doughnut series: a pie with a hole in the middle.
 */
public class DoughnutSeries extends PieSeries {

    /**
     * Radius of the hole as a fraction of the outer radius.
     */
    float mDoughnutCoefficient = 0.5f;

    @Override
    protected ChartSegment createSegment() {
        return new DoughnutSegment();
    }
}
