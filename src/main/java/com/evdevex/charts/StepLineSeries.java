/*
 * Turns the series data into StepLineSegments, one for each pair of consecutive points, and passes
 * data-marker label placement to the shared line helpers in ChartDataMarkerHelper.
 */
package com.evdevex.charts;

public class StepLineSeries extends XyDataSeries {

    @Override
    protected void createSegments() {
        double[] xValues = getXValues(), yValues = getYValues();
        int size = mDataCount;

        // A single point still gets one segment, with a NaN second endpoint. With zero points,
        // size - 1 is -1 and neither loop runs.
        if(mDataCount == 1){
            createStepLineSegment(xValues[0], yValues[0], Double.NaN, Double.NaN);
        }else if(!isIndexed()){
            for(int i = 0; i < size - 1; i++)
                createStepLineSegment(xValues[i], yValues[i], xValues[i + 1], yValues[i + 1]);
        }else{
            for(int i = 0; i < size - 1; i++)
                createStepLineSegment(i, yValues[i], i + 1, yValues[i + 1]);
        }
    }

    private void createStepLineSegment(double xValue1, double yValue1, double xValue2, double yValue2) {
        StepLineSegment stepLineSegment = (StepLineSegment) createSegment();
        // The owner is set before setData, because setData updates this series' axis min/max
        // through it.
        stepLineSegment.mStepLineSeries = this;
        stepLineSegment.setData(new double[] { xValue1, yValue1, xValue2, yValue2 });
        mChartSegments.add(stepLineSegment);
    }

    @Override
    protected ChartSegment createSegment() {
        return new StepLineSegment();
    }

    @Override
    boolean isIndividualSegment() {
        // Each segment spans two points rather than one, so this returns false.
        return false;
    }

    @Override
    void drawAutoLabel(int index, DataMarkerLabel markerLabel, String text, float xPos, float yPos,
                       float labelWidth, float labelHeight, double yVal, float padding) {
        // Only auto placement receives the series clip rect; inner and outer placement pass none.
        ChartDataMarkerHelper.drawLineAutoPosition(this, index, markerLabel, text, xPos, yPos,
                labelWidth, labelHeight, padding, mArea.mSeriesClipRect);
    }

    @Override
    void drawInnerLabel(int index, DataMarkerLabel markerLabel, String text, float xPos, float yPos,
                        float labelWidth, float labelHeight, double yVal, float padding) {
        ChartDataMarkerHelper.drawLineInnerPosition(this, index, markerLabel, text, xPos, yPos,
                labelWidth, labelHeight, padding);
    }

    @Override
    void drawOuterLabel(int index, DataMarkerLabel markerLabel, String text, float xPos, float yPos,
                        float labelWidth, float labelHeight, double yVal, float padding) {
        ChartDataMarkerHelper.drawLineOuterPosition(this, index, markerLabel, text, xPos, yPos,
                labelWidth, labelHeight, padding);
    }
}
