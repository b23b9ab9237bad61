/*
 * Places data marker labels for line, area, column and bar series. Each placement method moves the
 * label centre by half the label's width or height plus padding, then hands the point to
 * setDataMarkerLabel on the series. The line methods use isTop to pick a side, comparing the point
 * with its neighbours or with the line joining them. The area, column and bar methods use the sign
 * of the y value instead, and column and bar also flip when the marker position is Bottom.
 * getDataMarkerPosition turns a label centre into the top-left corner of a measured view.
 */
package com.evdevex.charts;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerPosition;

public class ChartDataMarkerHelper
{
    /**
     * Draws the data marker label of the line series at the automatic position, kept inside the series bounds.
     */
    static final void drawLineAutoPosition(CartesianSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float width, float height, float padding, RectF bounds)
    {
        XyDataSeries series = (XyDataSeries) cartesianSeries;
        // When transposed, the offset goes along x and a top point's label moves right; otherwise
        // it goes along y, where Android screen y grows downward. Example: y=100, height=20,
        // padding=3 on a top point gives y=100-10-3=87.
        if (cartesianSeries.isActualTransposed())
        {
            x = isTop(series, i) ? x + width / 2 + padding : x - (width / 2) - padding;
        }
        else
        {
            y = isTop(series, i) ? y - (height / 2) - padding : y + height / 2
                    + padding;
        }

        // The clamp compares against 0 and bounds.width(), so x and y are measured from the
        // bounds' origin, not from bounds.left. Example: x=5, width=20, padding=3 gives 5-10-3=-8,
        // which is at most 0, so x becomes 13. The else-if means that when a label is wider than
        // the bounds, the left clamp wins.
        if (x - width / 2- padding <= 0)
        {
            x = width / 2+ padding;
        }
        else if (x + width / 2+ padding >= bounds.width())
        {
            x = bounds.width() - width / 2  - padding;
        }

        // The vertical clamp works the same way as the horizontal one, and the top edge takes
        // priority over the bottom.
        if (y - height / 2 - padding <= 0)
        {
            y = height / 2 + padding;
        }
        else if (y + height / 2 + padding >= bounds.height())
        {
            y = bounds.height() - height / 2 - padding;
        }

        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Draws the outer position of the data marker for the line series.
     */
    static final void drawLineOuterPosition(CartesianSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float width, float height, float padding)
    {
        // The offset is the same as in the auto variant but nothing is clamped, so the label may
        // extend past the plot area.
        XyDataSeries series = (XyDataSeries) cartesianSeries;
        if (cartesianSeries.isActualTransposed())
        {
            x = isTop(series, i) ? x + width / 2 + padding : x - (width / 2) - padding;
        }
        else
        {
            y = isTop(series, i) ? y - (height / 2) - padding : y + height / 2 + padding;
        }

        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Draws the inner position of the data marker for the line series.
     */
    static final void drawLineInnerPosition(CartesianSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float width, float height, float padding)
    {
        XyDataSeries series = (XyDataSeries) cartesianSeries;
        // Each branch moves the label to the opposite side from the outer variant, so a top
        // point's label sits below it, or to the left when transposed.
        if (cartesianSeries.isActualTransposed())
        {
            x = isTop(series, i) ? x - (width / 2) - padding : x + width / 2 + padding;
        }
        else
        {
            y = isTop(series, i) ? y + height / 2 + padding : y - (height / 2) - padding;
        }
        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Draws the inner position of the data marker for the area series.
     */
    static final void drawAreaInnerPosition(CartesianSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float width, float height, double yValue, float padding){
        // The side depends only on the y value's sign: positive values move the label down, or
        // right when transposed. A y value of zero counts as negative.
        if (cartesianSeries.isActualTransposed())
        {
            x = yValue > 0 ? x + width / 2 + padding : x - (width / 2) - padding;
        }
        else {
            y = yValue > 0 ? y + (height / 2) + padding : y - (height / 2) - padding;
        }
        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Draws the outer position of the data marker for the area series.
     */
    static final void drawAreaOuterPosition(CartesianSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float width, float height, double yValue, float padding){
        // Positive values move the label up, or left when transposed. Zero and negative values go
        // the other way.
        if (cartesianSeries.isActualTransposed())
        {
            x = yValue > 0 ? x - width / 2 - padding : x + (width / 2) + padding;
        }
        else {
            y = yValue > 0 ? y - (height / 2) - padding : y + (height / 2) + padding;
        }
        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Draws the outer position of the data marker for the column series.
     */
    static final void drawColumnOuterPosition(ChartSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float height, double yValue, float padding, DataMarkerPosition markerPosition){
        // A Bottom marker position reverses the usual outer direction: positive values go down
        // instead of up. Only y changes; x is passed through unchanged.
        if (markerPosition== DataMarkerPosition.Bottom)
        {
            y = yValue > 0 ? y + (height / 2) + padding : y - (height / 2) - padding;
        }
        else {
            y = yValue > 0 ? y - (height / 2) - padding : y + (height / 2) + padding;
        }
        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Draws the inner position of the data marker for the column series.
     */
    static final void drawColumnInnerPosition(ChartSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float height, double yValue
            , float padding, DataMarkerPosition markerPosition){
        // The label goes in the direction opposite to drawColumnOuterPosition for the same yValue
        // and marker position.
        if (markerPosition== DataMarkerPosition.Bottom)
        {
            y = yValue > 0 ? y - (height / 2) - padding : y + (height / 2) + padding;
        }
        else {
            y = yValue > 0 ? y +(height / 2) + padding : y - (height / 2) - padding;
        }
        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Draws the inner position of the data marker for the bar series.
     */
    static final void drawBarInnerPosition(ChartSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float width, double yValue, float padding, DataMarkerPosition markerPosition){
        // Bars shift only x. With Bottom, positive values go right; otherwise left. Zero follows
        // the negative branch.
        if (markerPosition== DataMarkerPosition.Bottom)
        {
            x = yValue > 0 ? x + (width / 2) + padding : x - (width / 2) - padding;
        }
        else {
            x = yValue > 0 ? x - (width / 2) - padding : x + (width / 2) + padding;
        }
        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Draws the Outer position of the data marker for the bar series.
     */
    static final void drawBarOuterPosition(ChartSeries cartesianSeries, int i, DataMarkerLabel label, String dataLabel, float x, float y, float width, double yValue, float padding,DataMarkerPosition markerPosition){
        // The label goes in the direction opposite to drawBarInnerPosition for the same inputs.
        if (markerPosition== DataMarkerPosition.Bottom)
        {
            x = yValue > 0 ? x - (width / 2) - padding : x + (width / 2) + padding;

        }
        else {
            x = yValue > 0 ? x + (width / 2) + padding : x - (width / 2) - padding;

        }
        cartesianSeries.setDataMarkerLabel(i, label, dataLabel, x, y);
    }

    /**
     * Returns whether the data point at the given index lies above its neighbouring points.
     */
    static boolean isTop(XyDataSeries series, int i)
    {
        boolean isTop = false;

        double y, yPrevious, yNext;

        // With a data count of zero or one there are no neighbours, so the method returns false.
        if (series.mDataCount > 1)
        {
            double[] yValues = series.getYValues();

            y = yValues[i];

            // The first point is compared only with its next neighbour, using strict greater-than.
            // If either value is NaN, the point counts as top.
            if (i == 0)
            {
                yNext = yValues[i + 1];

                if (!Double.isNaN(y) && !Double.isNaN(yNext))
                {
                    isTop = y > yNext;
                }
                else
                {
                    isTop = true;
                }
            }
            else if (i == series.mDataCount - 1)
            {
                // The last point mirrors the first-point rule, using the previous neighbour.
                yPrevious = yValues[i - 1];

                if (!Double.isNaN(y) && !Double.isNaN(yPrevious))
                {
                    isTop = y > yPrevious;
                }
                else
                {
                    isTop = true;
                }
            }
            else
            {
                yPrevious = yValues[i - 1];
                yNext = yValues[i + 1];
                // For a middle point with one NaN neighbour, the point is compared with the other
                // neighbour, and ties count as top. With both neighbours NaN, the point is top.
                if (Double.isNaN(yNext) && Double.isNaN(yPrevious))
                {
                    isTop = true;
                }
                else if (Double.isNaN(yNext))
                {
                    isTop = yPrevious <= y;
                }
                else if (Double.isNaN(yPrevious))
                {
                    isTop = yNext <= y;
                }
                else
                {
                    double slope;
                    double intercept;

                    double yLinePoint;
                    double[] xValues;
                    xValues = series.getXValues();

                    double xPrevious = xValues[i - 1];
                    double xNext = xValues[i + 1];
                    double xPoint = xValues[i];

                    // The code interpolates the line through both neighbours at the point's x.
                    // Example: previous (0,10), next (2,30), point (1,25) gives slope 10,
                    // intercept 10 and line value 20. Since 20 is less than 25, the point is top.
                    // Equal neighbour x values give a non-finite slope rather than an exception.
                    slope = (yNext - yPrevious) / (xNext - xPrevious);
                    intercept = yNext - (slope * xNext);

                    //Linear equation y(yLinePoint) = mx + b
                    yLinePoint = intercept + (slope * xPoint);
                    isTop = yLinePoint < y;
                }
            }
        }
        return isTop;
    }

    static PointF getDataMarkerPosition(View view, ChartDataMarker dataMarker, DataMarkerLabel label)
    {
        // Measuring with UNSPECIFIED on both axes lets the view report its natural size, so
        // getMeasuredWidth and getMeasuredHeight are valid afterward.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        float marginLeft = dataMarker.labelStyle.marginLeft * SfChart.DENSITY;
        float marginTop = dataMarker.labelStyle.marginTop * SfChart.DENSITY;

        // Only the left and top margins are added, scaled by density. Example: a 40x20 view with
        // both margins 2 at density 2 gives a size of 44x24.
        Size size = new Size(view.getMeasuredWidth() + marginLeft, view.getMeasuredHeight() + marginTop);
        // Half the size is subtracted from the label centre to get the top-left corner. Example: a
        // centre of (100,50) with a size of 44x24 gives (78,38).
        return new PointF((label.mXLblPos - (size.getWidth() / 2)), (label.mYLblPos - (size.getHeight() / 2)));
    }
}
