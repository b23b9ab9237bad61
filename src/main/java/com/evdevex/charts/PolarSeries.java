/*
 * Draws a series on polar axes either as one area polygon through every point or as a chain of
 * line segments, and places its markers, labels, connector lines and tooltips. createSegments
 * turns the x and y arrays into segments according to the draw type, and updateRange turns the
 * stored bounds into the ranges the axes read through getXRange and getYRange.
 * transformVisiblePoint maps a data pair to a pixel by converting y to a radius and x to an angle,
 * and drawMarkerAndLabel, getDataPointIndex and getTooltipInfo all rely on it. Changing the draw
 * type or the closed flag clears mSegmentsCreated before calling updateArea. getAngle reads the
 * created segments, so label placement needs segments to exist first.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.PolarChartDrawType;

import java.util.ArrayList;
import java.util.List;

public class PolarSeries extends ChartSeries implements AxisBase {

    /**
     * Color of the connector line; -1 until it is taken from the connector line style.
     */
    int connectorLineColor = -1;

    /**
     * Chooses the segment class in createSegment, the segment shape in createSegments and which
     * bounds updateRange reads.
     */
    PolarChartDrawType mDrawType = PolarChartDrawType.Area;

    /**
     * Only the non-indexed line branch of createSegments reads this; when true it adds a last
     * segment from the final point back to the first.
     */
    boolean mIsClosed = true;

    /**
     * Sentinel start values: a min begins at the largest double and a max at its negation, so the
     * first compared value replaces each of them.
     */
    double xAxisMin = Double.MAX_VALUE;
    double xAxisMax = -Double.MAX_VALUE;
    double yAxisMin = Double.MAX_VALUE;
    double yAxisMax = -Double.MAX_VALUE;

    /**
     * Rebuilt on every updateRange call and returned as they are by getXRange and getYRange; null
     * before the first call.
     */
    DoubleRange mXRange, mYRange;

    /**
     * These bounds feed the ranges only for the Area draw type, and updateRange likewise reads a
     * bound still at its sentinel as 0.
     */
    double areaXMin = Double.MAX_VALUE;
    double areaXMax = Double.MIN_VALUE;
    double areaYMin = Double.MAX_VALUE;
    double areaYMax = Double.MIN_VALUE;

    /**
     * The horizontal axis associated with the series.
     */
    private ChartAxis mXAxis;

    /**
     * The vertical axis associated with the series.
     */
    private RangeAxisBase mYAxis;

    /**
     * Captured from the renderer in getRenderer so setPathEffect can change its layer type; null
     * until getRenderer has run.
     */
    View view;

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Sets the stroke color applies to the paint that draws the line path.
     *
     * @param strokeColor color to be applied to the paint.
     */
    public void setStrokeColor(int strokeColor) {
        // Skips onColorChanged when the color is unchanged.
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            onColorChanged();
        }
    }

    /**
     * getter for draw type of polar series
     *
     * @return returns polar chart draw type.
     */
    public PolarChartDrawType getDrawType() {
        return mDrawType;
    }

    /**
     * setter for draw type of polar series
     *
     * @param drawType of polar series draw type
     */
    public void setDrawType(PolarChartDrawType drawType) {
        // Only a real change clears mSegmentsCreated and calls updateArea, so setting the same
        // type again does no work.
        if (this.mDrawType != drawType) {
            mDrawType = drawType;
            mSegmentsCreated = false;
            updateArea();
        }
    }

    /**
     * Get the closed value of a series whether it is closed or not.
     *
     * @return returns closed value of polar series.
     */
    public boolean IsClosed() {
        return mIsClosed;
    }

    /**
     * Closes the line segment for a line series. By default, this is true.
     *
     * @param isClosed of series is closed or not, by default, this is true.
     */
    public void setClosed(boolean isClosed) {
        if (mIsClosed != isClosed) {
            mIsClosed = isClosed;
            mSegmentsCreated = false;
            updateArea();
        }
    }

    /**
     * Return the effect to apply to the paint used to draw the line.
     *
     * @return the path effect
     */
    public PathEffect getPathEffect() {
        return mPaint.getPathEffect();
    }

    /**
     * Set the path effect to apply to the paint used to draw the line.
     *
     * @param pathEffect applied to the paint used to draw the line.
     */
    public void setPathEffect(PathEffect pathEffect) {
        // An effect switches the view to a software layer and clearing it sets no layer, which
        // overrides any layer type set elsewhere. Before a view exists only the paint changes, and
        // getRenderer applies the software layer later.
        if (view != null) {
            if (pathEffect != null) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
        mPaint.setPathEffect(pathEffect);
    }

    /**
     * Creates a new instance of the Polar chart series class.
     */
    public PolarSeries() {
        // Anti-aliasing smooths the slanted and curved edges that polar paths produce.
        mPaint.setAntiAlias(true);
    }

    /**
     * get renderer to render polar series
     *
     * @return chart Renderer object to render it's segments
     */
    @Override
    ChartRenderer getRenderer(Context context) {
        ChartRenderer renderer = super.getRenderer(context);
        // Covers a path effect set before this renderer's view existed.
        if (getPathEffect() != null) {
            renderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        view = renderer.getView();
        return renderer;
    }

    /**
     * Get Y values array.
     *
     * @return returns the Y values.
     */
    double[] getYValues() {
        // Null when there is no data manager; drawMarkerAndLabel and getDataPointIndex index the
        // result directly, so it must be present whenever mDataCount is above zero.
        return mChartDataManager != null ? mChartDataManager.yValues : null;
    }

    /**
     * Specifies the method to update series range
     */
    @Override
    void updateRange() {

        // Bounds never updated from data would otherwise span the whole double range. Mapping them
        // to 0 keeps the ranges finite.
        if (xAxisMin == Double.MAX_VALUE) {
            xAxisMin = 0;
        }
        if (xAxisMax == -Double.MAX_VALUE) {
            xAxisMax = 0;
        }
        if (yAxisMin == Double.MAX_VALUE) {
            yAxisMin = 0;
        }
        if (yAxisMax == -Double.MAX_VALUE) {
            yAxisMax = 0;
        }
        // Area uses the area bounds and Line uses the axis bounds; a bound still at its sentinel
        // becomes 0.
        if (mDrawType == PolarChartDrawType.Area) {
            mXRange = new DoubleRange(areaXMin == Double.MAX_VALUE ? 0 : areaXMin,
                    areaXMax == Double.MIN_VALUE ? 0 : areaXMax);
            mYRange = new DoubleRange(areaYMin == Double.MAX_VALUE ? 0 : areaYMin,
                    areaYMax == Double.MIN_VALUE ? 0 : areaYMax);
        } else {
            mXRange = new DoubleRange(xAxisMin, xAxisMax);
            mYRange = new DoubleRange(yAxisMin, yAxisMax);
        }

        // A single point with no segments yet collapses both ranges onto that point, e.g. x 3 and
        // y 7 give x range 3 to 3 and y range 7 to 7.
        if (mChartSegments.size() == 0 && mDataCount == 1 && mChartDataManager != null) {
            double[] xValues = getXValues();
            double[] yValues = mChartDataManager.yValues;

            if (xValues != null && xValues.length > 0) {
                mXRange = new DoubleRange(xValues[0], xValues[0]);
            }
            if (yValues != null && yValues.length > 0) {
                mYRange = new DoubleRange(yValues[0], yValues[0]);
            }
        }

        // For Area a positive y start is pulled down to 0 so the radial range includes zero: 5 to
        // 20 becomes 0 to 20, while -4 to 20 stays as it is.
        if (mDrawType == PolarChartDrawType.Area && mYRange != null) {
            double yStart = mYRange.mStart > 0 ? 0 : mYRange.mStart;
            mYRange = new DoubleRange(yStart, mYRange.mEnd);
        }
    }

    /**
     * Gets the X-axis for this series.
     *
     * @return returns the actual X axis
     */
    @Override
    public ChartAxis getActualXAxis() {
        if (mXAxis == null && mArea != null) {
            return mArea.mPrimaryAxis;
        }
        return mXAxis;
    }

    /**
     * Gets the Y-axis for this series.
     *
     * @return returns the Y-axis value of actual Y-axis
     */
    @Override
    public RangeAxisBase getActualYAxis() {
        if (mYAxis == null && mArea != null) {
            return mArea.mSecondaryAxis;
        }
        return mYAxis;
    }

    /**
     * Places the data markers, labels and connector lines of every data point.
     */
    @Override
    void drawMarkerAndLabel() {
        // For each point this computes the pixel position, sets the marker and label, builds an
        // optional connector from the point to the label anchor and positions any custom label
        // view. The arrays are indexed up to mDataCount without checks.
        double[] dataXValues = getXValues();
        double[] dataYValues = getYValues();
        PointF dataPoint;
        float dataPointX, dataPointY;
        boolean showMarker = dataMarker.showMarker;
        boolean showLabel = dataMarker.showLabel;
        float angle = dataMarker.getConnectorLineStyle().connectorRotationAngle;
        float connectorHeight = dataMarker.getConnectorLineStyle().connectorHeight;
        Paint markerBackgroundPaint = dataMarker.markerFillPaint;
        Paint outerMarkerPaint = dataMarker.markerStrokePaint;
        // The style stores the connector angle in degrees; Math.cos and Math.sin need radians.
        angle = (float) Math.toRadians(angle);
        DataMarkerLabel dataMarkerLabel;
        Paint connectorLinePaint = dataMarker.connectorLineStyle.getPaint();

        // The style color is read on the first call only and reused for every later point and
        // call.
        if (connectorLineColor == -1) {
            connectorLineColor = dataMarker.connectorLineStyle.getStrokeColor();
        }
        for (int i = 0; i < mDataCount; i++) {
            double xval = dataXValues[i];
            double yval = dataYValues[i];

            // A NaN point gets no marker, but on a creation pass a blank label is still added so
            // dataMarkerLabels.get(i) stays aligned with index i on later reuse passes.
            if (Double.isNaN(yval)) {
                if (mCanCreateNewDataMarker) {
                    dataMarkerLabel = new DataMarkerLabel();
                    dataMarkerLabels.add(dataMarkerLabel);
                }
            } else {
                if (mCanCreateNewDataMarker) {
                    dataMarkerLabel = new DataMarkerLabel();
                } else {
                    dataMarkerLabel = dataMarkerLabels.get(i);
                }
                dataPoint = transformVisiblePoint(xval, yval);
                dataPointX = dataPoint.x;
                dataPointY = dataPoint.y;

                // A transposed chart swaps the screen axes, so x and y are exchanged.
                if (isActualTransposed()) {
                    dataPointX = dataPoint.y;
                    dataPointY = dataPoint.x;
                }

                if (showMarker) {
                    setDataMarker(i, dataMarkerLabel, markerBackgroundPaint, outerMarkerPaint, dataPointX, dataPointY);
                }

                if (showLabel) {
                    setDataMarkerLabel(i, dataMarkerLabel, String.valueOf(yval),
                            dataPointX, dataPointY);
                }
                String label;
                // A creation pass builds the text with getMarkerLabelContent; a reuse pass keeps
                // the text already stored on the label.
                if (mCanCreateNewDataMarker) {
                    label = getMarkerLabelContent(i, dataMarkerLabel);
                } else {
                    label = dataMarkerLabel.getLabel();
                }
                dataMarkerLabel.setLabel(label);

                // A custom view is measured as a view; otherwise the label text is measured with
                // the label style.
                Size labelSize = dataMarkerLabel.mView != null ?
                        dataMarker.labelStyle.getViewSize(
                                dataMarkerLabel.mView) : dataMarker.labelStyle.measureLabel(label);

                //Creating and drawing the connectorlinePath.
                if (connectorHeight > 0) {
                    Path connectorlinePath = new Path();
                    connectorlinePath.moveTo(dataPointX, dataPointY);
                    // The end point moves along the connector angle; y is subtracted because
                    // screen y grows downward. With angle 90 degrees and height 20 the end lies 20
                    // pixels straight above the point.
                    dataPointX = (float) (dataPointX + (Math.cos(angle) * connectorHeight));
                    dataPointY = (float) (dataPointY - (Math.sin(angle) * connectorHeight));
                    if (dataMarker.labelStyle.getLabelPosition() == DataMarkerLabelPosition.Auto) {
                        // Auto clamps the connector end into 0 to width and 0 to height of the
                        // series clip rect, e.g. an x of -5 becomes 0.
                        dataPointX = dataPointX < 0 ? 0 : dataPointX > mArea.mSeriesClipRect
                                .width() ? mArea.mSeriesClipRect.width() : dataPointX;
                        dataPointY = dataPointY < 0 ? 0 : dataPointY > mArea.mSeriesClipRect
                                .height() ? mArea.mSeriesClipRect.height() : dataPointY;
                    }
                    connectorlinePath.lineTo(dataPointX, dataPointY);
                    // The selected point color wins when selection is on and a selected color is
                    // set (Integer.MAX_VALUE means none). Otherwise the series palette color is
                    // used if the marker follows the palette and the style color was never
                    // changed, else the cached connectorLineColor.
                    if (dataMarker.mUseSeriesPalette && !dataMarker.connectorLineStyle.isStrokeColorChanged) {
                        if (i == getSelectedDataPointIndex() && mDataPointSelectionEnabled
                                && mSelectedDataPointColor != Integer.MAX_VALUE) {
                            connectorLinePaint.setColor(getSelectedDataPointColor());
                        } else {
                            connectorLinePaint.setColor(getSeriesColor(i));
                        }
                    } else {
                        if (i == getSelectedDataPointIndex() && mDataPointSelectionEnabled
                                && mSelectedDataPointColor != Integer.MAX_VALUE) {
                            connectorLinePaint.setColor(getSelectedDataPointColor());
                        } else {
                            connectorLinePaint.setColor(connectorLineColor);
                        }
                    }
                    // The path is kept only when the style can draw it; the shifted end point
                    // still moves the label either way.
                    if (dataMarker.connectorLineStyle.canDraw()) {
                        dataMarkerLabel.connectorlinePath = connectorlinePath;
                        dataMarkerLabel.mConnectorLinePaint = dataMarker.connectorLineStyle.getPaint();
                    }
                }

                // With a connector, the label is placed at the connector end rather than at the
                // data point.
                if (showLabel) {
                    drawPolarSeriesLabel(dataMarkerLabel, yval, i, dataPointX, dataPointY, labelSize);
                }
                // The check stops a reused label from being added a second time.
                if (!dataMarkerLabels.contains(dataMarkerLabel)) {
                    dataMarkerLabels.add(dataMarkerLabel);
                }
                if (dataMarkerLabel.mView != null && dataMarker.showLabel) {
                    View v = dataMarkerLabel.mView;
                    PointF point = ChartDataMarkerHelper.getDataMarkerPosition(v, dataMarker, dataMarkerLabel);
                    v.setX(point.x);
                    v.setY(point.y);
                    // Custom views join the marker renderer only on a creation pass; reuse passes
                    // only move them.
                    if (mCanCreateNewDataMarker) {
                        ((DataMarkerRenderer) mDataMarkerRenderer).addView(v);
                    }
                }
            }
        }
    }

    /**
     * The label padding applies only when there is no connector; the style offsets are added in
     * every case. Auto and Center both place the label at the offset point without further shifts.
     */
    private void drawPolarSeriesLabel(DataMarkerLabel dataMarkerLabel, double yval, int i,
                                      float dataPointX, float dataPointY, Size labelSize) {
        float padding = dataMarker.getConnectorLineStyle().connectorHeight == 0.0f
                ? dataMarker.labelStyle.getLabelPaddingWithDensity() : 0.0f;
        float labelXOffset = dataMarker.labelStyle.getOffsetX();
        float labelYOffset = dataMarker.labelStyle.getOffsetY();

        switch (dataMarker.labelStyle.labelPosition) {
            case Auto:
                setDataMarkerLabel(i, dataMarkerLabel, dataMarkerLabel.getLabel(), dataPointX + labelXOffset, dataPointY + labelYOffset);
                break;
            case Inner:
                drawInnerLabel(i, dataMarkerLabel, dataPointX + labelXOffset, dataPointY + labelYOffset, labelSize.mWidth, labelSize.mHeight, padding);
                break;
            case Outer:
                drawOuterLabel(i, dataMarkerLabel, dataPointX + labelXOffset, dataPointY + labelYOffset, labelSize.mWidth, labelSize.mHeight, padding);
                break;
            case Center:
                setDataMarkerLabel(i, dataMarkerLabel, dataMarkerLabel.getLabel(), dataPointX + labelXOffset, dataPointY + labelYOffset);
                break;
            default:
                break;
        }
    }

    PointF transformVisiblePoint(double xValue, double yValue) {

        float radius, angle;

        // The smaller side of the clip rect minus twice the rendered height of the y axis.
        float maxLabelWidth = Math.min(mArea.getSeriesClipRect().width(), mArea.getSeriesClipRect().height()) - 2 * getActualYAxis().mRenderedRect.height();

        float offsetY = getActualYAxis().valueToPoint(yValue);

        // Radius is half the smaller available side minus the y offset and half of maxLabelWidth,
        // e.g. available 400 by 300, offsetY 10 and maxLabelWidth 200 give 150 - 10 - 100 = 40.
        radius = Math.min((getActualXAxis().mAvailableSize.getWidth() / 2), (
                getActualXAxis().mAvailableSize.getHeight() / 2))
                - offsetY - (maxLabelWidth / 2);

        // The x axis turns the value into an angle, and polarAngleToPoint turns that radius and
        // angle into a point.
        angle = (float) getActualXAxis().valueToPolarAngle(xValue);

        return getActualXAxis().polarAngleToPoint(radius, angle);
    }


    /**
     * Shifts the label by half its size plus padding in a direction chosen by the quadrant of
     * getAngle(i), on both axes inside a quadrant and on one axis at 0, 90, 180 and 270 or -90. An
     * angle of 45 with a 40 by 20 label and padding 4 moves the point 24 left and 14 up. An angle
     * below -90 or above 270 leaves the point unmoved. With a connector the label only moves down
     * by half its height plus padding.
     */
    void drawInnerLabel(int i, DataMarkerLabel dataMarkerLabel, float dataPointX, float dataPointY, float labelWidth, float labelHeight, float padding) {
        if (dataMarker.getConnectorLineStyle().getConnectorHeight() == 0) {
            if (getAngle(i) > -90 && getAngle(i) < 0) {
                dataPointX = dataPointX - labelWidth / 2 - padding;
                dataPointY = dataPointY + labelHeight / 2 + padding;
            } else if (getAngle(i) > 0 && getAngle(i) < 90) {
                dataPointX = dataPointX - labelWidth / 2 - padding;
                dataPointY = dataPointY - labelHeight / 2 - padding;
            } else if (getAngle(i) > 90 && getAngle(i) < 180) {
                dataPointX = dataPointX + labelWidth / 2 + padding;
                dataPointY = dataPointY - labelHeight / 2 - padding;
            } else if (getAngle(i) > 180 && getAngle(i) < 270) {
                dataPointX = dataPointX + labelWidth / 2 + padding;
                dataPointY = dataPointY + labelHeight / 2 + padding;
            } else if (getAngle(i) == -90 || getAngle(i) == 270) {
                dataPointY = dataPointY + labelHeight / 2 + padding;
            } else if (getAngle(i) == 0) {
                dataPointX = dataPointX - labelWidth / 2 - padding;
            } else if (getAngle(i) == 90) {
                dataPointY = dataPointY - labelHeight / 2 - padding;
            } else if (getAngle(i) == 180) {
                dataPointX = dataPointX + labelWidth / 2 + padding;
            }
        } else {
            dataPointY = dataPointY + labelHeight / 2 + padding;
        }
        setDataMarkerLabel(i, dataMarkerLabel, dataMarkerLabel.getLabel(), dataPointX, dataPointY);
    }

    /**
     * Uses the same quadrant tests as drawInnerLabel with every shift reversed, so a 45 degree
     * label moves right and down; with a connector it moves up by half its height plus padding.
     */
    void drawOuterLabel(int i, DataMarkerLabel dataMarkerLabel, float dataPointX, float dataPointY, float labelWidth, float labelHeight, float padding) {
        if (dataMarker.getConnectorLineStyle().getConnectorHeight() == 0) {
            if (getAngle(i) > -90 && getAngle(i) < 0) {
                dataPointX = dataPointX + labelWidth / 2 + padding;
                dataPointY = dataPointY - labelHeight / 2 - padding;
            } else if (getAngle(i) > 0 && getAngle(i) < 90) {
                dataPointX = dataPointX + labelWidth / 2 + padding;
                dataPointY = dataPointY + labelHeight / 2 + padding;
            } else if (getAngle(i) > 90 && getAngle(i) < 180) {
                dataPointX = dataPointX - labelWidth / 2 - padding;
                dataPointY = dataPointY + labelHeight / 2 + padding;
            } else if (getAngle(i) > 180 && getAngle(i) < 270) {
                dataPointX = dataPointX - labelWidth / 2 - padding;
                dataPointY = dataPointY - labelHeight / 2 - padding;
            } else if (getAngle(i) == -90 || getAngle(i) == 270) {
                dataPointY = dataPointY - labelHeight / 2 - padding;
            } else if (getAngle(i) == 0) {
                dataPointX = dataPointX + labelWidth / 2 + padding;
            } else if (getAngle(i) == 90) {
                dataPointY = dataPointY + labelHeight / 2 + padding;
            } else if (getAngle(i) == 180) {
                dataPointX = dataPointX - labelWidth / 2 - padding;
            }
        } else {
            dataPointY = dataPointY - labelHeight / 2 - padding;
        }
        setDataMarkerLabel(i, dataMarkerLabel, dataMarkerLabel.getLabel(), dataPointX, dataPointY);
    }

    /**
     * The stored angle is shifted by a quarter turn, so 90 becomes 0. Line reads the angle of
     * segment i, or the angle of point i when an open line has no segment starting there. Area
     * reads the i-th angle of the single area segment.
     */
    float getAngle(int i) {
        if (mDrawType == PolarChartDrawType.Line) {
            if (i >= mChartSegments.size())
                return (float) getActualXAxis().valueToPolarAngle(getXValues()[i]) - 90;
            return ((PolarRadarLineSegment) mChartSegments.get(i)).angle - 90;
        }
        // Needs the area segment already created, and i must be below the number of angles it
        // stores.
        return ((PolarRadarAreaSegment) mChartSegments.get(0)).angles.get(i).floatValue() - 90;
    }

    @Override
    boolean isIndividualSegment() {
        return false;
    }

    @Override
    public int getDataPointIndex(float xPos, float yPos) {
        // Touch coordinates are made relative to the series bounds, the space that
        // transformVisiblePoint returns.
        xPos = xPos - mArea.getSeriesBounds().left;
        yPos = yPos - mArea.getSeriesBounds().top;

        for (int i = 0; i < mDataCount; i++) {
            float x = transformVisiblePoint(getXValues()[i], getYValues()[i]).x;
            float y = transformVisiblePoint(getXValues()[i], getYValues()[i]).y;
            // The first point whose hit rect, sized by the stroke width, contains the touch wins;
            // -1 means no point was hit.
            if (ChartSegment.isRectContains(x, y, xPos, yPos, getStrokeWidth())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {
        RectF bounds = mArea.getSeriesBounds();

        // A negative index means no point is near the touch, so there is no tooltip.
        int index = getTooltipIndex(x, y);

        if (index < 0) {
            return null;
        }
        // The data source is cast to a list of ChartDataPoint, so the index must be valid in that
        // list.
        ChartDataPoint dataPt = ((List<ChartDataPoint>) getDataSource()).get(index);
        double xVal = getXValues()[index];
        double yVal = dataPt.yValue.doubleValue();
        // Adding the bounds offsets turns series-local coordinates back into view coordinates.
        float tooltipX = transformVisiblePoint(xVal, yVal).x + bounds.left;
        float tooltipY = transformVisiblePoint(xVal, yVal).y + bounds.top;

        if (!Double.isNaN(tooltipX)) {
            String label;
            if (dataPt.yValue == null) {
                return null;
            } else {
                //get Label from formatter if it is available
                label = tooltipBehavior.getFormattedValue(yVal);
            }

            if (Double.isNaN(yVal)) {
                return null;
            }

            // The position is clamped inside the series bounds, e.g. a y of 4 with top 10 becomes
            // 10.
            tooltipY = bounds.top < tooltipY ? tooltipY : bounds.top;
            tooltipY = bounds.bottom > tooltipY ? tooltipY : bounds.bottom;
            tooltipX = bounds.left < tooltipX ? tooltipX : bounds.left;
            tooltipX = bounds.right > tooltipX ? tooltipX : bounds.right;

            TooltipInfo tooltipInfo = new TooltipInfo();
            tooltipInfo.mSeries = this;
            tooltipInfo.mXPosition = tooltipX;
            tooltipInfo.mYPosition = tooltipY;
            tooltipInfo.mDataPointIndex = index;
            tooltipInfo.mLabel = label;
            tooltipInfo.mChartDataPoint = dataPt;
            calculateTooltipRect(tooltipInfo, tooltipBehavior);
            return tooltipInfo;
        }
        return null;
    }

    @Override
    public DoubleRange getXRange() {
        return mXRange;
    }

    @Override
    public DoubleRange getYRange() {
        return mYRange;
    }
    /**
     * Creates line or area segments based on the draw type.
     */
    @Override
    protected void createSegments() {
        double[] dataXValues = getXValues();
        double[] dataYValues = getYValues();
        int entriesCount = mDataCount;

        // Area builds one segment that holds every point's x and y in order.
        if (mDrawType == PolarChartDrawType.Area) {
            ArrayList<Double> xValues = null;
            ArrayList<Double> yValues = null;
            for (int i = 0; i < entriesCount; i++) {
                // The lists are created on the first point, so with no points both stay null and
                // setData receives null.
                if (xValues == null) {
                    xValues = new ArrayList<>();
                    yValues = new ArrayList<>();
                }
                xValues.add(dataXValues[i]);
                yValues.add(dataYValues[i]);
            }
            PolarRadarAreaSegment polarRadarAreaSegment = (PolarRadarAreaSegment) createSegment();
            polarRadarAreaSegment.series = this;
            polarRadarAreaSegment.setData(xValues, yValues);
            mChartSegments.add(polarRadarAreaSegment);
        } else {
            // A single point gives one line segment whose end pair is NaN.
            if (entriesCount == 1) {
                createLineSegment(dataXValues[0], dataYValues[0], Double.NaN, Double.NaN);
            } else if (isIndexed()) {
                for (int i = 0; i < entriesCount - 1; i++) {
                    createLineSegment(i, dataYValues[i], i + 1, dataYValues[i + 1]);
                }
            } else {
                for (int i = 0; i < entriesCount - 1; i++) {
                    createLineSegment(dataXValues[i], dataYValues[i], dataXValues[i + 1], dataYValues[i + 1]);
                    // After the last pair the closing segment is added, so three points give
                    // segments 0 to 1, 1 to 2 and 2 to 0, and two points give 0 to 1 and 1 to 0.
                    if (i == entriesCount - 2 && IsClosed()) {
                        createLineSegment(dataXValues[i + 1], dataYValues[i + 1], dataXValues[0], dataYValues[0]);
                    }
                }
            }
        }

    }

    /**
     * creates interior line segments of line chart type
     *
     * @param startX (starting x value)
     * @param startY (starting y value)
     * @param endX   (ending x value)
     * @param endY   (ending y value)
     */
    private final void createLineSegment(double startX, double startY, double endX, double endY) {
        // Called only from the line branch, where createSegment returns a line segment, so the
        // cast holds.
        PolarRadarLineSegment polarRadarLineSegment = (PolarRadarLineSegment) createSegment();
        polarRadarLineSegment.series = this;
        polarRadarLineSegment.setData(new double[]{startX, startY, endX, endY});
        mChartSegments.add(polarRadarLineSegment);
    }

    /**
     * Used to get polar radar segment based on the polar draw type
     *
     * @return segment type polar area segment or polar line segment
     */
    @Override
    protected ChartSegment createSegment() {
        if (mDrawType == PolarChartDrawType.Area) {
            return new PolarRadarAreaSegment();
        } else {
            return new PolarRadarLineSegment();
        }
    }
}
