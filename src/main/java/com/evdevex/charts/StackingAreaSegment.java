package com.evdevex.charts;

import java.util.ArrayList;

/**
 * An area segment of a stacked area series: the fill runs along the stack tops and back along the
 * stack bottoms, so each series paints only its own band. The stroke follows the tops.
 */
public class StackingAreaSegment extends AreaSegment {

    private ArrayList<Double> bottomValues;

    public void setData(ArrayList<Double> xValues, ArrayList<Double> topValues, ArrayList<Double> bottomValues) {
        this.bottomValues = bottomValues;
        setData(xValues, topValues);
        for (double bottom : bottomValues) {
            if (bottom < series.yAxisMin)
                series.yAxisMin = bottom;
            if (bottom > series.yAxisMax)
                series.yAxisMax = bottom;
        }
    }

    @Override
    void generateInteriorPoints() {
        ArrayList<Double> topValues = getYValues();
        fillPath.reset();
        for (int i = 0; i < dataCount; i++) {
            float x = series.transformToVisibleX(xValues.get(i), topValues.get(i));
            float y = series.transformToVisibleY(xValues.get(i), topValues.get(i));
            if (i == 0)
                fillPath.moveTo(x, y);
            else
                fillPath.lineTo(x, y);
        }
        for (int i = dataCount - 1; i >= 0; i--) {
            fillPath.lineTo(series.transformToVisibleX(xValues.get(i), bottomValues.get(i)),
                    series.transformToVisibleY(xValues.get(i), bottomValues.get(i)));
        }
        fillPath.close();
    }
}
