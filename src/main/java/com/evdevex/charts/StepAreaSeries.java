/*
 * Builds and lays out a filled step-area series from x/y data. createSegments walks the points,
 * splits them at NaN y-values into runs, and turns each run into one StepAreaSegment in
 * mChartSegments; each NaN point is passed to createEmptyPointSegment. updateRange pulls the y
 * range down to zero when all values are positive, so the area has a baseline to fill to. The
 * other overrides adapt data-marker label placement, connector lines, point hit testing and
 * tooltip lookup to a filled area.
 */
package com.evdevex.charts;

import android.content.Context;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

import java.util.ArrayList;
import java.util.List;

public class StepAreaSeries extends XyDataSeries {

    /**
     * <p>
     * Sets the stroke color of the step area series.
     * </p>
     *
     * @param strokeColor the stroke color.
     */
    public void setStrokeColor(int strokeColor) {
        // Setting the same colour again returns early, so onColorChanged runs only when the stored
        // value actually changes.
        if (this.strokeColor == strokeColor)
            return;

        this.strokeColor = strokeColor;
        onColorChanged();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public StepAreaSeries() {
        super();

        mPaint.setAntiAlias(true);
    }

    @Override
    void updateRange() {
        super.updateRange();
        if(mYRange != null){
            double min = mYRange.mStart;
            double max = mYRange.mEnd;
            // Only a positive minimum is lowered and the maximum is never touched: y range 5..20
            // becomes 0..20, while -3..10 and -10..-2 stay as they are.
            if(min > 0){
                min = 0;
            }
            mYRange = new DoubleRange(min, max);
        }
    }

    @Override
    protected void createSegments() {
        createStepLineAreaSegment(getXValues(), getYValues());
    }

    private void createStepLineAreaSegment(double[] xValues, double[] yValues) {
        ArrayList<Double> segXValues = null, segYValues = null;
        // A run of non-NaN points closes when a NaN is reached or at the last index. For example,
        // y = [1, 2, NaN, 4] gives run segments for indices 0-1 and 3, and index 2 goes to
        // createEmptyPointSegment.
        for (int i = 0; i < mDataCount; i++) {
            if (!Double.isNaN(yValues[i])) {
                // The lists are created only when a real value arrives, so consecutive NaNs never
                // produce a run segment with no points.
                if(segXValues == null){
                    segXValues = new ArrayList<Double>();
                    segYValues = new ArrayList<Double>();
                }
                segXValues.add(xValues[i]);
                segYValues.add(yValues[i]);
            }
            if(Double.isNaN(yValues[i]) || i == mDataCount - 1){
                if(segXValues != null) {
                    StepAreaSegment stepAreaSegment = (StepAreaSegment) createSegment();
                    stepAreaSegment.series = this;
                    stepAreaSegment.setData(segXValues, segYValues);
                    mChartSegments.add(stepAreaSegment);
                    // Clearing segXValues makes the next real value start fresh lists; segYValues
                    // is replaced together with it at that point.
                    segXValues = null;
                }
                if (Double.isNaN(yValues[i])) {
                    createEmptyPointSegment(xValues[i], yValues[i]);
                    segXValues = null;
                }
            }
        }
    }

    private void createEmptyPointSegment(double xValue, double yValue) {
        ArrayList<Double> segXValues = new ArrayList<Double>(), segTopValues = new ArrayList<Double>();
        segXValues.add(xValue);
        segTopValues.add(yValue);
        StepAreaSegment stepAreaSegment = (StepAreaSegment)createSegment();
        stepAreaSegment.series = this;
        stepAreaSegment.isEmpty = true;
        stepAreaSegment.setData(segXValues, segTopValues);
    }

    @Override
    protected ChartSegment createSegment() {
        return new StepAreaSegment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ChartRenderer getRenderer(Context context) {
        super.getRenderer(context);
        // The superclass call creates mSeriesRenderer first; its view is then switched to software
        // rendering before the renderer is returned.
        mSeriesRenderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return mSeriesRenderer;
    }

    @Override
    boolean isIndividualSegment() {
        // Each segment here holds a whole run of points rather than a single point, so this
        // returns false.
        return false;
    }

    @Override
    public int getDataPointIndex(float x, float y) {
        // Touch coordinates are shifted into series space, then the points are scanned in order
        // and the first index whose pixel position lies within the stroke-width box is returned;
        // -1 means no point was hit.
        float xPos = x - mArea.getSeriesBounds().left;
        float yPos = y - mArea.getSeriesBounds().top;

        for(int i = 0; i < mDataCount; i++) {
            float xPoint = getActualXAxis().valueToPoint(getXValues()[i]);
            float yPoint = getActualYAxis().valueToPoint(getYValues()[i]);
            if (ChartSegment.isRectContains(xPoint, yPoint, xPos, yPos, getStrokeWidth()))
                return i;
        }
        return -1;
    }

    @Override
    void drawInnerLabel(int index, DataMarkerLabel markerLabel, String text, float xPos, float yPos,
                        float labelWidth, float labelHeight, double yValue, float padding) {
        ChartDataMarkerHelper.drawAreaInnerPosition(this, index, markerLabel, text, xPos, yPos,
                labelWidth, labelHeight, yValue, padding);
    }

    @Override
    void drawOuterLabel(int index, DataMarkerLabel markerLabel, String text, float xPos, float yPos,
                        float labelWidth, float labelHeight, double yValue, float padding) {
        ChartDataMarkerHelper.drawAreaOuterPosition(this, index, markerLabel, text, xPos, yPos,
                labelWidth, labelHeight, yValue, padding);
    }

    @Override
    void drawAutoLabel(int index, DataMarkerLabel markerLabel, String text, float xPos, float yPos,
                       float labelWidth, float labelHeight, double yValue, float padding) {
        // Positive values push the label away from the point, upward or to the right when
        // transposed, by half the label size plus padding; zero and negative values push it the
        // other way.
        if(isActualTransposed()) {
            if (yValue > 0) {
                xPos = xPos + labelWidth / 2 + padding;
            } else {
                xPos = xPos - labelHeight / 2 - padding;
            }
        } else {
            if (yValue > 0) {
                yPos = yPos - labelHeight / 2 - padding;
            } else {
                yPos = yPos + labelHeight / 2 + padding;
            }
        }

        // The label centre is clamped inside the clip rect. With labelWidth 40 and padding 5, xPos
        // 10 gives 10-20-5 = -15 <= 0, so xPos becomes 25.
        if ((xPos - labelWidth / 2 - padding) <= 0) {
            xPos = labelWidth / 2 + padding;
        } else if ((xPos + labelWidth / 2 + padding) >= (mArea.mSeriesClipRect.width())) {
            xPos = mArea.mSeriesClipRect.width() - labelWidth / 2 - padding;
        }

        if ((yPos - labelHeight / 2 - padding) <= 0) {
            yPos = labelHeight / 2 + padding;
        } else if ((yPos + labelHeight / 2 + padding) >= (mArea.mSeriesClipRect.height())) {
            yPos = mArea.mSeriesClipRect.height() - labelHeight / 2 - padding;
        }

        setDataMarkerLabel(index, markerLabel, text, xPos, yPos);
    }

    @Override
    float getConnectorLineEndPointX(int newIndex, float xPos, double yValue, float angle, float length) {
        // Math.cos takes radians; the end point lies length pixels from xPos along the angle.
        return (float) (xPos + Math.cos(angle) * length);
    }

    @Override
    float getConnectorLineEndPointY(int newIndex, float yPos, double yValue, float angle, float length) {
        // The vertical direction depends on label position and sign. Screen y grows downward, so
        // for an outer label on a positive value, angle pi/2 and length 10, the end point is yPos
        // - 10, above the point.
        if(dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if(yValue > 0) {
                return (float) (yPos + Math.sin(angle) * length);
            } else {
                return (float) (yPos - Math.sin(angle) * length);
            }
        } else {
            if (yValue > 0) {
                return (float) (yPos - Math.sin(angle) * length);
            } else {
                return (float) (yPos + Math.sin(angle) * length);
            }
        }
    }

    @Override
    int getTooltipIndex(float x, float y) {
        for(ChartSegment segment : getChartSegments()){
            StepAreaSegment stepAreaSegment = (StepAreaSegment) segment;
            // Each segment's filled path is tested with coordinates relative to the series bounds
            // plus chart padding. The first segment that contains the point triggers a
            // nearest-point search, and the result is that point's index in the data source, or
            // -1.
            if (stepAreaSegment.isPathSelected(x - (mArea.getSeriesBounds().left + mArea.getPaddingLeft()),
                    y - (mArea.getPaddingTop() + mArea.getSeriesBounds().top))) {
                x = x - mArea.getPaddingLeft();
                y = y - mArea.getPaddingTop();
                List<ChartDataPoint> points = findNearestChartPoints(x, y);
                return ((List)getDataSource()).indexOf(points.get(0));
            }
        }
        return -1;
    }
}
