package com.evdevex.charts;

/**
 * Represents the RadarSeries, which is based on the PolarSeries.
 */
public class RadarSeries extends PolarSeries {

}
