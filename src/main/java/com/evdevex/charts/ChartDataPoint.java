package com.evdevex.charts;

/**
 * Represents a data point consisting of X and Y values.
 */
public class ChartDataPoint<Tx extends Comparable, Ty extends Number> {

    /**
     * A point fills only the fields its constructor sets; the rest stay null.
     */
    Tx xValue;
    Ty yValue;
    Ty size;
    Ty high;
    Ty low;
    Ty open;
    Ty close;
    Ty volume;
    /**
     * No constructor sets index, so it starts at 0.
     */
    int index;

    /**
     * Constructor creating an instance of the ChartDataPoint with the given parameters of
     * type X and Y.
     * @param x Specifies the X value.
     * @param y Specifies the Y value.
     */
    public ChartDataPoint(Tx x, Ty y) {
        xValue = x;
        yValue = y;
    }

    /**
     * Constructor creating an instance of the ChartDataPoint with the given parameters of
     * type X, Y, and Size optionally.
     * @param x Specifies the X value.
     * @param y Specifies the Y value.
     * @param size Specifies the Size value.
     */
    public ChartDataPoint(Tx x, Ty y, Ty size) {
        // The three-value form also copies y into high and size into low. The same point can
        // therefore be read either as x, y, size or as x, high, low.
        xValue = x;
        yValue = y;
        high = y;
        this.size = size;
        low = size;
    }

    /**
     * Constructor creating an instance of the ChartDataPoint with the given parameters of
     * type X, Open, High, Low, Close.
     * @param x Specifies the X value.
     * @param open Specifies the open value.
     * @param high Specifies the high value.
     * @param low Specifies the low value.
     * @param close Specifies the close value.
     */
    public ChartDataPoint(Tx x, Ty open, Ty high, Ty low, Ty close) {
        // The open-high-low-close forms leave yValue null, so getY returns null for such points.
        xValue = x;
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    /**
     * Constructor creating an instance of the ChartDataPoint with the given parameters of
     * type X, Open, High, Low, Close, Volume.
     * @param x Specifies the X value.
     * @param open Specifies the open value.
     * @param high Specifies the high value.
     * @param low Specifies the low value.
     * @param close Specifies the close value.
     * @param volume Specifies the volume value.
     */
    public ChartDataPoint(Tx x, Ty open, Ty high, Ty low, Ty close, Ty volume) {
        xValue = x;
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
        this.volume = volume;
    }

    /**
     * Gets the x value of the data point.
     * @return Tx The value of the x.
     */
    public Tx getX() {
        return xValue;
    }

    /**
     * Gets the y value of the data point.
     * @return Ty The value of the y.
     */
    public Ty getY() {
        return yValue;
    }

    Ty getSize() {
        return size;
    }

    /**
     * Gets the high value of the data point.
     * @return Ty The value of the high.
     */
    public Ty getHigh() {
        return high;
    }

    /**
     * Gets the low value of the data point.
     * @return Ty The value of the low.
     */
    public Ty getLow() {
        return low;
    }

    /**
     * Gets the open value of the data point.
     * @return Ty The value of the open.
     */
    public Ty getOpen() {
        return open;
    }

    /**
     * Gets the close value of the data point.
     * @return Ty The value of the close.
     */
    public Ty getClose() {
        return close;
    }

    /**
     * Gets the volume value of the data point.
     * @return Ty The value of the volume.
     */
    public Ty getVolume() {
        return volume;
    }
}
