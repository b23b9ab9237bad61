/*
 * Accessors for a point's comparable x and its numeric y, high, low, open, close, size and volume.
 */
package com.evdevex.charts;

public interface DataPoint<Tx extends Comparable, Ty extends Number> {

    public Tx getX();

    public Ty getY();

    public Ty getHigh();

    public Ty getLow();

    public Ty getOpen();

    public Ty getClose();

    public Ty getSize();

    public Ty getVolume();

}
