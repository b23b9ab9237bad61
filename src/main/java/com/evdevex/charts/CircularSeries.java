/*
 * Places markers, labels and connector lines for a circular series, and sizes and centers the
 * circle. invalidate derives radius from the available area and moves the center with
 * getActualCenter so a partial arc is centered in the space. drawMarkerAndLabel then walks the
 * points, in reordered slots when OutsideExtended is used with smart labels. Each point goes
 * through renderConnectorLine, or straight to renderMarkerAndLabel, which dispatches on the label
 * position to drawAutoLabel, drawInnerLabel or drawOuterLabel. With smart labels, overlaps are
 * resolved through the shared mCurrentRect and bounds list, which drawMarkerAndLabel clears,
 * together with the order list, at the end of each pass. The angle and marker-position hooks are
 * protected and return fixed values here.
 */
package com.evdevex.charts;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;
import com.evdevex.charts.enums.ConnectorType;
import com.evdevex.charts.enums.DataMarkerLabelPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  Represents the base class for circular series.
 */
public abstract class CircularSeries extends AccumulationSeries {

    /**
     * Specifies the starting angle of circular series in degrees
     */
    float mStartAngle;
    /**
     * Angles are in degrees; getActualCenter wraps both before comparing them with multiples of
     * 90.
     */
    float mEndAngle = 360;
    /**
     * Fraction of half the shorter available side used as radius; with 0.8 and a 400 by 300 area,
     * invalidate gives 0.8 * 150 = 120.
     */
    float mCircularCoefficient = 0.8f;
    /**
     * Scaled by SfChart.DENSITY in explodeBounds, and also added to the elbow distance of smart
     * Outside connectors.
     */
    float mExplodeRadius = 10;
    boolean mSmartLabelsEnabled;
    ConnectorType mConnectorType = ConnectorType.Line;
    /**
     * Label rectangles already placed in the current drawMarkerAndLabel pass; isIntersect tests
     * new labels against them, and the pass clears the list at its end.
     */
    private ArrayList<RectF> bounds = new ArrayList<RectF>();
    /**
     * Data indices in drawing order for OutsideExtended with smart labels: left-half indices
     * sorted by marker y, then right-half ones; getIndex reads it and each pass clears it.
     */
    private ArrayList<Integer> mDataMarkerOrder = new ArrayList<Integer>();
    /**
     * Rectangle of the label being placed; getEdges, isIntersect and the smart-label loops read
     * and replace it, so it must be set before any of them run.
     */
    private RectF mCurrentRect;
    /**
     * Last label rectangle stacked in the OutsideExtended smart branch; an overlapping label is
     * moved just below its bottom.
     */
    private RectF mPrevRect = new RectF();
    CircularSeriesDataMarkerPosition mDataMarkerPosition = CircularSeriesDataMarkerPosition.Inside;
    /**
     * When true, renderConnectorLine neither attaches the path nor draws the marker and label;
     * drawMarkerAndLabel resets it before each connector and getSmartLabelsPosition resets it on
     * return.
     */
    private boolean mLabelsIntersected;
    /**
     * Set by invalidate; the smart-label loops orbit labels around center at a distance derived
     * from radius.
     */
    PointF center;
    float radius, labelWidth, labelHeight;
    /**
     * -1 means not yet chosen; the first pass copies the connector style's stroke color and later
     * passes keep it.
     */
    int connectorLineColor = -1;
    /**
     * Path being built for the current point's connector; a new Path is created per point and
     * handed to that point's label, so earlier labels keep their own.
     */
    private Path mConnectorLine;

    /**
     * Returns whether smart labels are enabled or not.
     *
     * @return the Boolean value as isSmartLabelsEnabled
     * </br>
     * The default  value of isSmartLabelsEnabled is false.
     **/
    public boolean isSmartLabelsEnabled() {
        return mSmartLabelsEnabled;
    }

    /**
     * Sets a value to indicate whether smart labels are to be enabled or not.
     **/
    public void setSmartLabelsEnabled(boolean enable) {
        // Returns early on an unchanged value, so repeated calls make no updateArea call.
        if (mSmartLabelsEnabled == enable)
            return;
        mSmartLabelsEnabled = enable;
        updateArea();
    }

    /**
     *  Returns type of the connector line for Circular charts.
     *
     * @return the ConnectorType value as connectorType
     * </br>
     * The default  value of connectorType is ConnectorType.Line.
     **/
    public ConnectorType getConnectorType() {
        return mConnectorType;
    }

    /**
     *  Sets the type of connector line.
     **/
    public void setConnectorType(ConnectorType value) {
        if (mConnectorType != value) {
            mConnectorType = value;
            // With no area attached only the field changes; otherwise the area's
            // scheduleUpdateArea is called, unlike setSmartLabelsEnabled, which calls updateArea
            // directly.
            if (mArea != null)
                mArea.scheduleUpdateArea();
        }
    }

    /**
     *  Returns the position of the data Marker for Circular charts.
     *
     * @return the CircularSeriesDataMarkerPosition value as dataMarkerPosition
     * </br>
     * The default  value of dataMarkerPosition is CircularSeriesDataMarkerPosition.Inside.
     **/
    public CircularSeriesDataMarkerPosition getDataMarkerPosition() {
        return mDataMarkerPosition;
    }

    /**
     *  Sets the data marker position for Circular charts.
     **/
    public void setDataMarkerPosition(CircularSeriesDataMarkerPosition value) {
        if (mDataMarkerPosition != value) {
            mDataMarkerPosition = value;
            if (mArea != null)
                mArea.scheduleUpdateArea();
        }
    }

    /**
     *  Returns percentage of circular coefficient.
     *
     * @return the float value as circularCoefficient
     * </br>
     * The default  value of circularCoefficient is 0.8f.
     **/
    public float getCircularCoefficient() {
        return mCircularCoefficient;
    }

    /**
     *  Sets the percentage of circle coefficient
     **/
    public void setCircularCoefficient(float value) {
        if (mCircularCoefficient != value) {
            mCircularCoefficient = value;
            // Only the radius scale changes here, so mSegmentsCreated is left as it is, unlike in
            // the angle setters.
            updateArea();
        }
    }

    /**
     *  Returns distance between the exploding segments.
     *
     * @return the float value as ExplodeRadius
     * </br>
     * The default  value of ExplodeRadius is 10.
     **/
    public float getExplodeRadius() {
        return mExplodeRadius;
    }

    /**
     *  Sets the distance between the exploding segments.
     **/
    public void setExplodeRadius(float value) {
        if (mExplodeRadius == value)
            return;
        mExplodeRadius = value;
        updateArea();
    }

    /**
     * Returns end angle of the circular series in degrees
     *
     * @return the float value as endAngle
     * </br>
     * The default  value of endAngle is 360.
     **/
    public float getEndAngle() {
        return mEndAngle;
    }

    /**
     * Sets the end angle of a circular series in degrees
     **/
    public void setEndAngle(float value) {
        if (mEndAngle != value) {
            mEndAngle = value;
            // Clears mSegmentsCreated as well as calling updateArea, which setCircularCoefficient
            // and setExplodeRadius do not do; setStartAngle does the same.
            mSegmentsCreated = false;
            updateArea();
        }
    }

    /**
     * Returns the start angle of the circular series in degrees
     *
     * @return the float value as startAngle
     * </br>
     * The default  value of startAngle is 0.
     **/
    public float getStartAngle() {
        return mStartAngle;
    }

    /**
     * Sets the start angle of a circular series in degrees
     **/
    public void setStartAngle(float value) {
        if (mStartAngle != value) {
            mStartAngle = value;
            mSegmentsCreated = false;
            updateArea();
        }
    }


    // Shifts the center so that a partial circle makes better use of the available area.
    PointF getActualCenter(float origX, float origY, float radius) {
        PointF adjustedCenter = new PointF(origX, origY);
        // Both angles are first wrapped into [-630, 630): 700 becomes -560, -700 becomes 560, and
        // 90 stays 90.
        float angle1 = wrapAngle(mStartAngle, -630, 630);
        float angle2 = wrapAngle(mEndAngle, -630, 630);
        // Multiples of 90 across the wrapped range; each one strictly between the two angles is a
        // direction the arc passes through, and it is stored reduced to 0, 90, 180 or 270.
        float[] axisAngles = new float[]{-630, -540, -450, -360, -270, -180, -90, 0, 90, 180, 270, 360, 450, 540, 630};
        ArrayList<Integer> turnAngles = new ArrayList<Integer>();
        // The order of the two angles does not matter; the else branch collects the crossings when
        // the start is larger than the end.
        if (angle1 < angle2) {
            for (int i = 0; i < axisAngles.length; i++) {
                int wrappedAngle = (int) (axisAngles[i] % 360 < 0 ? (axisAngles[i] % 360) + 360 : axisAngles[i] % 360);
                if (axisAngles[i] > angle1 && axisAngles[i] < angle2)
                    turnAngles.add(wrappedAngle);
            }
        } else {
            for (int i = 0; i < axisAngles.length; i++) {
                int wrappedAngle = (int) (axisAngles[i] % 360 < 0 ? (axisAngles[i] % 360) + 360 : axisAngles[i] % 360);
                if (axisAngles[i] < angle1 && axisAngles[i] > angle2)
                    turnAngles.add(wrappedAngle);
            }
        }

        // Degrees to radians; because screen y grows downward, positive angles turn clockwise, so
        // 90 points below the center.
        double minAngle = (Math.PI * 2 * angle1 / 360);
        double maxAngle = (Math.PI * 2 * angle2 / 360);
        PointF minPoint = new PointF((float) (origX + radius * Math.cos(minAngle)),
                (float) (origY + radius * Math.sin(minAngle)));
        PointF maxPoint = new PointF((float) (origX + radius * Math.cos(maxAngle)),
                (float) (origY + radius * Math.sin(maxAngle)));
        // The shift depends on how many axis crossings the arc has; with three or more, such as
        // start 0 and end 360 (crossings 90, 180, 270), no case matches and the center stays
        // unchanged.
        switch (turnAngles.size()) {
            case 0:
                // No crossing means the arc fits in one quadrant; on each axis the end point
                // farther from the center is taken and the center moves by its midpoint offset.
                // With center (100, 100), radius 80 and angles 0 and 90: x = 180, y = 180,
                // midpoint (140, 140), adjusted center (60, 60).
                float x, y;
                x = (Math.abs(origX - minPoint.x) > Math.abs(origX - maxPoint.x))
                        ? minPoint.x : maxPoint.x;
                y = (Math.abs(origY - minPoint.y) > Math.abs(origY - maxPoint.y))
                        ? minPoint.y : maxPoint.y;
                PointF center = new PointF(Math.abs(origX + x) / 2, Math.abs(origY + y) / 2);
                adjustedCenter.x = origX + (origX - center.x);
                adjustedCenter.y = origY + (origY - center.y);
                break;
            case 1:
                // One crossing: pt1 and pt2 span the arc's box, built from the end points, the
                // crossing point and the original center. For center (100, 100), radius 80 and
                // angles 0 and 180, the crossing is 90, pt1 = (20, 100), pt2 = (180, 180), the
                // midpoint is (100, 140), and the center moves to (100, 60).
                PointF pt1 = new PointF();
                PointF pt2 = new PointF();
                float turnAngle = turnAngles.size() > 0 ? (float) (Math.PI * 2 * turnAngles.get(0) / 360) : 0;
                PointF turnPoint = new PointF((float) (origX + radius * Math.cos(turnAngle)),
                        (float) (origY + radius * Math.sin(turnAngle)));
                switch (turnAngles.get(0)) {
                    case 0:
                    case 360:
                        pt1 = new PointF(origX, maxPoint.y);
                        pt2 = new PointF(turnPoint.x, minPoint.y);
                        break;
                    case 90:
                        pt1 = new PointF(maxPoint.x, origY);
                        pt2 = new PointF(minPoint.x, turnPoint.y);
                        break;
                    case 180:
                        pt1 = new PointF(turnPoint.x, minPoint.y);
                        pt2 = new PointF(origX, maxPoint.y);
                        break;
                    case 270:
                        pt1 = new PointF(minPoint.x, turnPoint.y);
                        pt2 = new PointF(maxPoint.x, origY);
                        break;
                    default:
                        break;
                }
                center = new PointF((pt1.x + pt2.x) / 2.0f, (pt1.y + pt2.y) / 2.0f);
                // An offset reaching radius is dropped, and that axis keeps its original
                // coordinate.
                adjustedCenter.x = origX + ((origX - center.x) >= radius ? 0 : (origX - center.x));
                adjustedCenter.y = origY + ((origY - center.y) >= radius ? 0 : (origY - center.y));
                break;
            case 2:
                // Two crossings: pt1 is a corner built from the two crossing points, and pt2 takes
                // from the end points the extreme that getMinMaxValue picks for each crossing's
                // direction.
                pt1 = new PointF();
                pt2 = new PointF();
                int singleAngleA, singleAngleB;
                singleAngleA = turnAngles.get(0);
                singleAngleB = turnAngles.get(1);
                float turn1 = (float) (Math.PI * 2 * singleAngleA / 360);
                float turn2 = (float) (Math.PI * 2 * singleAngleB / 360);
                turnPoint = new PointF((float) (origX + radius * Math.cos(turn2)),
                        (float) (origY + radius * Math.sin(turn2)));
                PointF turnPoint1 = new PointF((float) (origX + radius * Math.cos(turn1)),
                        (float) (origY + radius * Math.sin(turn1)));
                if ((turnAngles.get(0) == 0 && turnAngles.get(1) == 90) || (turnAngles.get(0) == 180 && turnAngles.get(1) == 270))
                    pt1 = new PointF(turnPoint1.x, turnPoint.y);
                else
                    pt1 = new PointF(turnPoint.x, turnPoint1.y);
                if (turnAngles.get(0) == 0 || turnAngles.get(0) == 180)
                    pt2 = new PointF(getMinMaxValue(minPoint, maxPoint, turnAngles.get(0))
                            , getMinMaxValue(minPoint, maxPoint, turnAngles.get(1)));
                else {
                    pt2 = new PointF(getMinMaxValue(minPoint, maxPoint, turnAngles.get(1))
                            , getMinMaxValue(minPoint, maxPoint, turnAngles.get(0)));
                }
                // A half-span of at least radius sets that coordinate to 0, which the next two
                // lines read as no shift on that axis.
                center = new PointF(Math.abs(pt1.x - pt2.x) / 2 >= radius ? 0 : ((pt1.x + pt2.x) / 2),
                        Math.abs(pt1.y - pt2.y) / 2 >= radius ? 0 : ((pt1.y + pt2.y) / 2));
                adjustedCenter.x = origX + (center.x == 0 ? 0 : (origX - center.x) >= radius ? 0 : (origX - center.x));
                adjustedCenter.y = origY + (center.y == 0 ? 0 : (origY - center.y) >= radius ? 0 : (origY - center.y));
                break;
        }
        return adjustedCenter;
    }


    /**
     * Maps angle into [minimumAngle, maximumAngle) using the span between them; the loop lifts
     * negative remainders, since Java's % keeps the sign of the dividend. An empty span returns
     * minimumAngle.
     */
    private float wrapAngle(float angle, int minimumAngle, int maximumAngle) {
        if ((maximumAngle - minimumAngle) == 0) return minimumAngle;
        angle = ((angle - minimumAngle) % (maximumAngle - minimumAngle) + minimumAngle);
        while (angle < minimumAngle) {
            angle = angle + (maximumAngle - minimumAngle);
        }
        return angle;
    }

    /**
     * Picks the end-point coordinate on the side facing away from the crossing: a 0 crossing gives
     * the smaller x, 90 the smaller y, 180 the larger x and 270 the larger y; any other value
     * gives 0.
     */
    float getMinMaxValue(PointF minPoint, PointF maxPoint, int turnAngle) {
        float minX = Math.min(minPoint.x, maxPoint.x);
        float minY = Math.min(minPoint.y, maxPoint.y);
        float maxX = Math.max(minPoint.x, maxPoint.x);
        float maxY = Math.max(minPoint.y, maxPoint.y);
        float result = 0;
        switch (turnAngle) {
            case 0:
            case 360:
                result = minX;
                break;
            case 90:
                result = minY;
                break;
            case 180:
                result = maxX;
                break;
            case 270:
                result = maxY;
                break;
        }
        return result;
    }


    /**
     * Moves the rectangle outward along pieAngle (radians) by mExplodeRadius scaled by
     * SfChart.DENSITY; with radius 10, angle 0 and density 2 it shifts 20 to the right.
     */
    void explodeBounds(RectF bounds, float pieAngle) {
        double xPos = mExplodeRadius * Math.cos(pieAngle) * SfChart.DENSITY;
        double yPos = (float) (mExplodeRadius * Math.sin(pieAngle)) * SfChart.DENSITY;
        bounds.offset((float) xPos, (float) yPos);
    }

    @Override
    void drawMarkerAndLabel() {
        double[] xValues = this.getXValues();
        double[] yValues = this.getYValues();
        float[] labelColumns;
        float connectorHeight;
        boolean isOutSideExtend = getDataMarkerPosition() == CircularSeriesDataMarkerPosition.OutsideExtended;
        // OutsideExtended with smart labels first builds mDataMarkerOrder, so stacking runs top to
        // bottom within each half.
        if (isOutSideExtend && this.mSmartLabelsEnabled) {
            // Angles between about pi/2 and 3pi/2 point left of the center on screen; those
            // indices are sorted by marker y first, then the right-half ones are appended.
            HashMap<Integer, Float> sideArcYPositions = new HashMap<Integer, Float>();
            for (int j = 0; j < mDataCount; j++) {
                if ((getAngle(j) % (2 * Math.PI)) > 1.57 && (getAngle(j) % (2 * Math.PI)) < 4.71) {
                    sideArcYPositions.put(j, getMarkerYPos(j, yValues[j]));
                }
            }
            sortByValues(sideArcYPositions);
            sideArcYPositions.clear();
            for (int j = 0; j < mDataCount; j++) {
                if ((getAngle(j) % (2 * Math.PI)) <= 1.57 || (getAngle(j) % (2 * Math.PI)) >= 4.71) {
                    sideArcYPositions.put(j, getMarkerYPos(j, yValues[j]));
                }
            }
            sortByValues(sideArcYPositions);
            // No index landed in either half, so stale labels are dropped and nothing is drawn.
            if (mDataMarkerOrder.size() == 0) {
                dataMarkerLabels.clear();
                return;
            }
        }
        // OutsideExtended uses a connector one tenth of the radius long (12 for radius 120); other
        // modes take the style's height, and a height of 0 skips connectors.
        connectorHeight = isOutSideExtend ? radius * 0.1f : this.dataMarker.connectorLineStyle.connectorHeight;
        labelColumns = isOutSideExtend ? getLabelPosition() : null;
        if (connectorLineColor == -1)
            connectorLineColor = this.dataMarker.connectorLineStyle.getStrokeColor();
        for (int i = 0; i < this.mDataCount; i++) {
            // In ordered mode i is a drawing slot and index is the data point; labels are still
            // stored and reused by slot i.
            int index = getIndex(i);
            int seriesColor = this.mChartSegments.get(index).getColor();
            double x = xValues[index];
            double y = yValues[index];
            // A NaN value gets an empty placeholder label during creation, so later slots keep
            // their positions in dataMarkerLabels.
            if (Double.isNaN(y)) {
                if (this.mCanCreateNewDataMarker)
                    this.dataMarkerLabels.add(new DataMarkerLabel());
            } else {
                DataMarkerLabel label = null;
                // Creation passes build new labels; other passes reuse the label at slot i, so
                // dataMarkerLabels must already hold one per slot.
                if (this.mCanCreateNewDataMarker)
                    label = new DataMarkerLabel();
                else
                    label = dataMarkerLabels.get(i);
                float xPos = getMarkerXPos(index, x);
                float yPos = getMarkerYPos(index, y);
                // The marker point is kept as centerX, centerY while xPos, yPos move to the
                // connector's outer end.
                float centerX = xPos;
                float centerY = yPos;
                if (connectorHeight > 00) {
                    double angle;
                    angle = getAngle(index);
                    mConnectorLine = new Path();
                    mConnectorLine.moveTo(xPos, yPos);
                    // Extends from the marker along the slice angle by connectorHeight; with
                    // height 12 and angle 0 the end lies 12 to the right.
                    xPos = (float) (xPos + connectorHeight * Math.cos(angle));
                    yPos = (float) (yPos + connectorHeight * Math.sin(angle));
                    // Cleared for each point, so a previous label pushed below the area does not
                    // hide this one.
                    mLabelsIntersected = false;
                    renderConnectorLine(index, (float) angle, xPos, yPos, centerX, centerY, labelColumns, this.mConnectorLine, label);
                } else {
                    renderMarkerAndLabel(index, centerX, centerY, xPos, yPos, seriesColor, label);
                }

                // A label pushed below the plot area is kept but not drawn, so reused labels keep
                // matching i.
                if (!this.dataMarkerLabels.contains(label)) {
                    this.dataMarkerLabels.add(label);
                }
                // View-based labels are positioned directly, and are added to the renderer only in
                // the pass that created them.
                if (label.mView != null && dataMarker.showLabel) {
                    View view = label.mView;
                    PointF drawPoint = ChartDataMarkerHelper.getDataMarkerPosition(view, this.dataMarker, label);
                    view.setX(drawPoint.x);
                    view.setY(drawPoint.y);
                    if (mCanCreateNewDataMarker)
                        ((DataMarkerRenderer) mDataMarkerRenderer).addView(view);
                }
            }
        }
        // Clearing here makes each pass start its overlap checks and ordering from scratch.
        bounds.clear();
        mDataMarkerOrder.clear();
    }

    /**
     * Sorts entries by value, breaking ties by key, and appends the keys to mDataMarkerOrder
     * without clearing it; {3: 50, 1: 50, 2: 20} appends 2, 1, 3.
     */
    private void sortByValues(HashMap map) {
        List list = new ArrayList(map.entrySet());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (((Comparable) ((Map.Entry) (o1)).getValue())
                        .compareTo(((Map.Entry) (o2)).getValue()
                        ) == 0) {
                    return ((Comparable) ((Map.Entry) (o1)).getKey())
                            .compareTo(((Map.Entry) (o2)).getKey()
                            );
                } else {
                    return ((Comparable) ((Map.Entry) (o1)).getValue())
                            .compareTo(((Map.Entry) (o2)).getValue()
                            );
                }
            }
        });
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Float> e = (Map.Entry<Integer, Float>) it.next();
            mDataMarkerOrder.add(e.getKey());
        }
    }

    /**
     * Outside this mode the slot is the data index; in it, the order list must already be built,
     * or ArrayList.get throws.
     */
    private int getIndex(int index) {
        if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.OutsideExtended && mSmartLabelsEnabled) {
            return mDataMarkerOrder.get(index);
        } else {
            return index;
        }
    }

    private void renderConnectorLine(int index, float angle, float xPos, float yPos, float centerX, float centerY, float[] labelColumns, Path line, DataMarkerLabel label) {
        double sliceAngle = angle % (Math.PI * 2);
        int seriesColor = this.mChartSegments.get(index).getColor();
        // isLeft picks the label column and the direction in which the connector bends.
        boolean isLeft = (sliceAngle > 1.57 && sliceAngle < 4.71);
        float xPosConnectorEdge = 00;
        boolean isIntersectedLabel = false;
        this.dataMarker.connectorLineStyle.getPaint();
        // Inside positions draw one straight segment from the marker to the connector end; with
        // Auto labels that end is first clamped into the clip rectangle, so x -5 becomes
        // labelWidth / 2.
        if (getDataMarkerPosition() != CircularSeriesDataMarkerPosition.OutsideExtended && getDataMarkerPosition() != CircularSeriesDataMarkerPosition.Outside) {
            if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
                xPos = xPos <= 00 ? labelWidth / 2 : (xPos >= mArea.mSeriesClipRect.width()) ? (mArea.mSeriesClipRect.width()) - (labelWidth / 2f) : xPos;
                yPos = yPos <= 00 ? labelHeight / 2 : (yPos >= mArea.mSeriesClipRect.height()) ? mArea.mSeriesClipRect.height() - (labelHeight / 2) : yPos;
                line.lineTo(xPos, yPos);
            } else {
                line.lineTo(xPos, yPos);
            }
        } else {
            float mediumYPos = yPos;
            float mediumXPos, connectorEdgeSpace = 00;
            // The label lines up with its column from getLabelPosition and then moves toward the
            // circle by a tenth of its distance to the marker. Left column 60, width 20 and a
            // distance of 200 give 50 + 20 + 10 = 80; on the right the net result is column minus
            // that tenth.
            if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.OutsideExtended) {
                Size measureSize = label.mView != null ? this.dataMarker.labelStyle.getViewSize(label.mView) : this.dataMarker.labelStyle.measureLabel(String.valueOf(getYValues()[index]));
                if (isLeft) {
                    mediumXPos = labelColumns[0] - measureSize.mWidth / 2;
                    connectorEdgeSpace = measureSize.mWidth / 2;
                } else {
                    mediumXPos = labelColumns[1] - measureSize.mWidth / 2;
                    connectorEdgeSpace = (-measureSize.mWidth / 2);
                }
                float distance_Diff = (float) Math.sqrt(Math.pow(centerX - mediumXPos, 2) + Math.pow(centerY - mediumYPos, 2));
                float midConnectorLength = distance_Diff / 10f;
                mediumXPos = isLeft ? mediumXPos + midConnectorLength + connectorEdgeSpace : mediumXPos - midConnectorLength - connectorEdgeSpace;
                // With smart labels the rectangle is checked against earlier ones. On overlap it
                // is stacked below the previous label plus marginBottom, and xPosConnectorEdge
                // records a bend point 0.1 radius past the label's edge facing the circle.
                if (this.mSmartLabelsEnabled) {
                    mCurrentRect = this.dataMarker.labelStyle.getLabelRect(mediumXPos, mediumYPos, measureSize.mWidth, measureSize.mHeight);
                    isIntersectedLabel = false;
                    if (isIntersect()) {
                        xPosConnectorEdge = isLeft ? (float) (mediumXPos + connectorEdgeSpace + radius / 2 * 0.2) : (float) (mediumXPos + connectorEdgeSpace - radius / 2 * 0.2);
                        isIntersectedLabel = true;
                        mediumYPos = mPrevRect.bottom + dataMarker.labelStyle.marginBottom + mCurrentRect.height() / 2;
                        mCurrentRect = this.dataMarker.labelStyle.getLabelRect(mediumXPos, mediumYPos, measureSize.mWidth, measureSize.mHeight);
                    }
                    mPrevRect = mCurrentRect;
                    bounds.add(mCurrentRect);
                    // A label that ends up below the plot area sets mLabelsIntersected, which
                    // stops it from being drawn.
                    if (mCurrentRect.bottom > mArea.mSeriesClipRect.height()) {
                        mLabelsIntersected = true;
                    }
                }
            } else
                mediumXPos = xPos + ((!isLeft) ? (this.dataMarker.connectorLineStyle.connectorHeight / 2) : -(this.dataMarker.connectorLineStyle.connectorHeight / 2));
            // Auto without smart labels clamps both the connector end and the label point into the
            // clip rectangle.
            if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto && !this.mSmartLabelsEnabled) {
                xPos = xPos <= 00 ? labelWidth / 2 : (xPos >= mArea.mSeriesClipRect.width()) ? (mArea.mSeriesClipRect.width()) - (labelWidth / 2) : xPos;
                yPos = yPos <= 00 ? labelHeight / 2 : (yPos >= mArea.mSeriesClipRect.height()) ? mArea.mSeriesClipRect.height() - (labelHeight / 2) : yPos;
                mediumXPos = mediumXPos <= 00 ? labelWidth / 2 : (mediumXPos >= mArea.mSeriesClipRect.width()) ? (mArea.mSeriesClipRect.width()) - (labelWidth / 2) : mediumXPos;
                mediumYPos = mediumYPos <= 00 ? labelHeight / 2 : (mediumYPos >= mArea.mSeriesClipRect.height()) ? mArea.mSeriesClipRect.height() - (labelHeight / 2) : mediumYPos;
            }
            // Line draws the elbow and then the label point; an overlapping label gets an extra
            // vertex at its bend point only when that point lies further out than the elbow on its
            // side. Bezier draws one curve with the elbow as its control point.
            if (this.mConnectorType == ConnectorType.Line) {
                line.lineTo(xPos, yPos);
                if (isIntersectedLabel) {
                    if (isLeft ? xPosConnectorEdge < xPos : xPosConnectorEdge > xPos) {
                        line.lineTo(xPosConnectorEdge, mediumYPos + labelHeight / 2);
                    }
                    line.lineTo(mediumXPos, mediumYPos);
                } else
                    line.lineTo(mediumXPos, mediumYPos);
            } else if (this.mConnectorType == ConnectorType.Bezier) {
                line.quadTo(xPos, yPos, mediumXPos, mediumYPos);
            }
            // From here on the label is drawn at the connector's far end.
            xPos = mediumXPos;
            yPos = mediumYPos;
        }
        // The path is attached only when the style can draw it and the label stayed inside the
        // area; smart Inside and Outside labels get their connector from the smart-label helpers
        // instead.
        if ((!this.mSmartLabelsEnabled || this.getDataMarkerPosition() == CircularSeriesDataMarkerPosition.OutsideExtended) && this.dataMarker.connectorLineStyle.canDraw() && !mLabelsIntersected) {
            label.connectorlinePath = line;
        }
        if (!mLabelsIntersected)
            renderMarkerAndLabel(index, centerX, centerY, xPos, yPos, seriesColor, label);
    }

    private void renderMarkerAndLabel(int index, float centerX, float centerY, float xPos, float yPos, int seriesColor, DataMarkerLabel label) {
        // Smart Inside and Outside modes skip this call; their helpers set the marker at the
        // marker point.
        if (this.dataMarker.showMarker) {
            if (!mSmartLabelsEnabled || getDataMarkerPosition() == CircularSeriesDataMarkerPosition.OutsideExtended)
                setDataMarker(index, label, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, centerX, centerY);
        }
        if (this.dataMarker.showLabel) {
            float xOffset = this.dataMarker.labelStyle.offsetX;
            float yOffSet = this.dataMarker.labelStyle.offsetY;
            if (this.dataMarker.showMarker) {
                setDataMarker(index, label, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, centerX, centerY);
            }
            DataMarkerLabelPosition position = this.dataMarker.labelStyle.labelPosition;
            if (this.dataMarker.showLabel) {
                // This call uses the raw y value as text; the position-specific calls below set
                // the label again with labelContent.
                setDataMarkerLabel(index, label, String.valueOf(getYValues()[index]), xPos, yPos);
            }
            // Reused labels keep their existing text. Only creation passes, or a label kept empty
            // while it was below the plot area, ask for new content.
            String labelContent = this.mCanCreateNewDataMarker || label.getLabel() == null ? getMarkerLabelContent(index, label) : label.getLabel();
            label.setLabel(labelContent);
            // The size comes from the view when the label has one, otherwise from measuring the
            // text.
            Size measureSize = label.mView != null ? this.dataMarker.labelStyle.getViewSize(label.mView) : this.dataMarker.labelStyle.measureLabel(labelContent);
            double sliceAngle = getAngle(index) % (Math.PI * 2);
            boolean isLeft = (sliceAngle > 1.57 && sliceAngle < 4.71);
            // Angles below about pi point below the center on screen, since y grows downward.
            boolean isBottom = sliceAngle < 3.14;
            // Padding applies only without a connector, where the label point is the marker point
            // itself.
            float padding = this.dataMarker.getConnectorLineStyle().connectorHeight == 0 ? this.dataMarker.labelStyle.getLabelPaddingWithDensity() : 0;
            switch (position) {
                case Auto:
                    drawAutoLabel(index, label, labelContent, xPos + xOffset, yPos + yOffSet, measureSize.mWidth, measureSize.mHeight, padding);
                    break;
                case Inner:
                    drawInnerLabel(index, label, labelContent, xPos + xOffset, yPos + yOffSet, isLeft, isBottom, measureSize.mWidth, measureSize.mHeight, padding);
                    break;
                case Outer:
                    drawOuterLabel(index, label, labelContent, xPos + xOffset, yPos + yOffSet, isLeft, isBottom, measureSize.mWidth, measureSize.mHeight, padding);
                    break;
                case Center:
                    // Center keeps the point unless smart labels move it.
                    if (this.mSmartLabelsEnabled && this.getDataMarkerPosition() != CircularSeriesDataMarkerPosition.OutsideExtended) {
                        PointF pt = this.getSmartLabelsPosition(index, label, labelContent, xPos, yPos, measureSize.mWidth, measureSize.mHeight);
                        xPos = pt.x;
                        yPos = pt.y;
                    }
                    setDataMarkerLabel(index, label, labelContent, xPos, yPos);
                    break;
            }
        }
    }

    void drawInnerLabel(int index, DataMarkerLabel label, String labelContent,
                        float xPos, float yPos, boolean isLeft, boolean isBottom, float measuredWidth, float measuredHeight, float padding) {
        // Moves the label half its size plus padding toward the center of the pie.
        if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.Inside) {
            if (isLeft) {
                xPos = xPos + (measuredWidth / 2) + padding;
                yPos = (!isBottom ? yPos + (measuredHeight / 2) + padding : yPos - (measuredHeight / 2) - padding);
            } else {
                xPos = xPos - (measuredWidth / 2) - padding;
                yPos = (!isBottom ? yPos + (measuredHeight / 2) + padding : yPos - (measuredHeight / 2) - padding);
            }
        } else if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.Outside) {
            // Without a connector, Outside shifts the label like Inside; with one, only x moves,
            // since y is already the connector end and padding is 0.
            if (this.getDataMarker().getConnectorLineStyle().getConnectorHeight() == 0) {
                if (isLeft) {
                    xPos = xPos + (measuredWidth / 2) + padding;
                    yPos = (!isBottom ? yPos + (measuredHeight / 2) + padding : yPos - (measuredHeight / 2) - padding);
                } else {
                    xPos = xPos - (measuredWidth / 2) - padding;
                    yPos = (!isBottom ? yPos + (measuredHeight / 2) + padding : yPos - (measuredHeight / 2) - padding);
                }
            } else {
                xPos = (isLeft ? (xPos + (measuredWidth / 2) + padding) : (xPos - (measuredWidth / 2) + padding));
            }
        } else if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.OutsideExtended) {
            // OutsideExtended moves the label by half its width toward the circle, with no
            // padding.
            xPos = isLeft ? xPos + measuredWidth / 2 : xPos - measuredWidth / 2;
        }
        PointF pt;
        // Smart labels then resolve overlaps starting from the shifted point.
        if (this.mSmartLabelsEnabled && getDataMarkerPosition() != CircularSeriesDataMarkerPosition.OutsideExtended) {
            pt = this.getSmartLabelsPosition(index, label, labelContent, xPos, yPos, measuredWidth, measuredHeight);
            xPos = pt.x;
            yPos = pt.y;
        }
        setDataMarkerLabel(index, label, labelContent, xPos, yPos);
    }

    void drawOuterLabel(int index, DataMarkerLabel label, String labelContent,
                        float xPos, float yPos, boolean isLeft, boolean isBottom, float measuredWidth, float measuredHeight, float padding) {
        // Mirror of drawInnerLabel: each shift moves the label half its size plus padding away
        // from the center, so its near edge touches the point.
        if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.Inside) {
            if (isLeft) {
                xPos = xPos - (measuredWidth / 2) - padding;
                yPos = (!isBottom ? yPos - (measuredHeight / 2) - padding : yPos + (measuredHeight / 2) + padding);
            } else {
                xPos = xPos + (measuredWidth / 2) + padding;
                yPos = (!isBottom ? yPos - (measuredHeight / 2) - padding : yPos + (measuredHeight / 2) + padding);
            }
        } else if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.Outside) {
            if (this.getDataMarker().getConnectorLineStyle().getConnectorHeight() == 0) {
                if (isLeft) {
                    xPos = xPos - (measuredWidth / 2) - padding;
                    yPos = (!isBottom ? yPos - (measuredHeight / 2) - padding : yPos + (measuredHeight / 2) + padding);
                } else {
                    xPos = xPos + (measuredWidth / 2) + padding;
                    yPos = (!isBottom ? yPos - (measuredHeight / 2) - padding : yPos + (measuredHeight / 2) + padding);
                }
            } else {
                xPos = (isLeft ? xPos - (measuredWidth / 2) - padding : xPos + (measuredWidth / 2) + padding);
            }
        } else if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.OutsideExtended) {
            xPos = isLeft ? xPos - measuredWidth / 2 : xPos + measuredWidth / 2;
        }
        PointF pt;
        if (this.mSmartLabelsEnabled && this.getDataMarkerPosition() != CircularSeriesDataMarkerPosition.OutsideExtended) {
            pt = this.getSmartLabelsPosition(index, label, labelContent, xPos, yPos, measuredWidth, measuredHeight);
            xPos = pt.x;
            yPos = pt.y;
        }
        setDataMarkerLabel(index, label, labelContent, xPos, yPos);
    }

    void drawAutoLabel(int index, DataMarkerLabel label, String labelContent,
                       float xPos, float yPos, float measuredWidth, float measuredHeight, float padding) {
        PointF pt;
        // Clamps the center so the box plus padding stays in the clip rectangle: with width 200,
        // label width 40 and padding 4, x 10 becomes 24 and x 190 becomes 176.
        xPos = xPos - (measuredWidth / 2) - padding <= 00 ? measuredWidth / 2 + padding : xPos + (measuredWidth / 2) + padding >= mArea.mSeriesClipRect.width() ? (mArea.mSeriesClipRect.width()) - (measuredWidth / 2) - padding : xPos;
        yPos = yPos - (measuredHeight / 2) - padding <= 00 ? measuredHeight / 2 + padding : yPos + (measuredHeight / 2) + padding >= mArea.mSeriesClipRect.height() ? (mArea.mSeriesClipRect.height()) - (measuredHeight / 2) - padding : yPos;
        if (this.mSmartLabelsEnabled && this.getDataMarkerPosition() != CircularSeriesDataMarkerPosition.OutsideExtended) {
            pt = this.getSmartLabelsPosition(index, label, labelContent, xPos, yPos, measuredWidth, measuredHeight);
            xPos = pt.x;
            yPos = pt.y;
        }
        setDataMarkerLabel(index, label, labelContent, xPos, yPos);
    }

    /**
     * Returns the x of the left and right label columns, with widths measured from the raw y text.
     * The left one is the larger of the widest left label and 1.5 radius left of the middle; the
     * right one is the smaller of the width minus the widest right label and 1.5 radius right of
     * the middle. Width 400, radius 100 and widest labels 60 and 40 give [60, 350].
     */
    private float[] getLabelPosition() {
        float leftLabelWidth = 00;
        float rightLabelEdge = 00;
        float mediumSpace, minLabelXPosTwo, maxLabelXPosTwo, minLabelXPos, maxLabelXPos;
        for (int i = 00; i < mDataCount; i++) {
            String labelContent = String.valueOf(getYValues()[i]);
            float pieAngle = getAngle(i);
            double sliceAngle = pieAngle % (Math.PI * 2);
            boolean isLeft = (sliceAngle > 1.57 && sliceAngle < 4.71);
            Size measureSize = dataMarker.labelStyle.measureLabel(labelContent);
            if (isLeft) {
                leftLabelWidth = Math.max(leftLabelWidth, (measureSize.mWidth));
            } else {
                rightLabelEdge = Math.max(rightLabelEdge, measureSize.mWidth);
            }
        }
        rightLabelEdge = (mArea.mAvailableSize.getWidth() - rightLabelEdge);

        minLabelXPos = leftLabelWidth;
        maxLabelXPos = rightLabelEdge;
        mediumSpace = (mArea.mAvailableSize.getWidth() / 2) - radius;
        minLabelXPosTwo = mediumSpace - (radius * 0.5f);
        maxLabelXPosTwo = (mArea.mAvailableSize.getWidth() / 2) + radius + (radius * 0.5f);
        maxLabelXPos = maxLabelXPosTwo > maxLabelXPos ? maxLabelXPos : maxLabelXPosTwo;
        minLabelXPos = minLabelXPosTwo < minLabelXPos ? minLabelXPos : minLabelXPosTwo;
        return new float[]{minLabelXPos, maxLabelXPos};
    }

    /**
     * The base version returns the style's connectorRotationAngle for every index; being
     * protected, it can be overridden, and every left, right and bottom test here relies on its
     * value.
     */
    protected float getAngle(int index) {
        return this.dataMarker.connectorLineStyle.connectorRotationAngle;
    }

    /**
     * The base marker position is 0; connectors and smart-label paths start from these two values.
     */
    protected float getMarkerXPos(int index, double xPos) {
        return 00;
    }

    protected float getMarkerYPos(int index, double yPos) {
        return 00;
    }

    @Override
    void invalidate() {
        // radius must be set before getActualCenter, which uses it, and both before the base
        // invalidate. A 400 by 300 area with coefficient 0.8 gives radius 120 and a starting
        // center of (200, 150).
        radius = mCircularCoefficient * (Math.min(mArea.mAvailableSize.mWidth, mArea.mAvailableSize.mHeight) / 2.0f);
        center= getActualCenter((float)(mArea.mAvailableSize.mWidth * 0.5), (float) (mArea.mAvailableSize.mHeight*0.5),radius);
        super.invalidate();
    }

    /**
     * Clamps the label into the plot area. Then, while it overlaps an earlier label, steps its
     * angle by 0.01 rad and places it at length from the center. The loop ends when a free
     * spot is found or after one full turn. Any move marks the label as intersected and redraws
     * the connector to the final spot.
     */
    private PointF getSmartLabelsForInside(int index, float xPos, float yPos, float measuredWidth, float measuredHeight, DataMarkerLabel label) {
        boolean isIntersected = false;
        float angle = getAngle(index);
        float baseWidth = measuredWidth;
        float baseHeight = measuredHeight;
        double angleDiff = 0.01;
        float pieAngle = angle;
        boolean drawLinePath = false;
        // The orbit distance is twice the radius plus the connector height plus the mean of the
        // current rectangle's sides; mCurrentRect must already be set.
        float length = radius * 2 + this.dataMarker.getConnectorLineStyle().connectorHeight + ((mCurrentRect.width() + mCurrentRect.height()) / 2);
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        PointF pt = null;
        pt = getEdges(xPos, yPos, measuredWidth, measuredHeight);
        xPos = pt.x;
        yPos = pt.y;
        if (this.dataMarker.connectorLineStyle.connectorHeight > 00) {
            // Builds an initial straight connector from the marker to the clamped point.
            drawLinePath = drawSmartLabelsConnectorLineforInside(xPos, yPos, xValues, yValues, index);
        }
        boolean checkIntersectResult;
        // Each step adds 0.01 radians, so a full turn takes about 629 steps before the loop gives
        // up.
        do {
            checkIntersectResult = false;
            if (isIntersect()) {
                isIntersected = true;
                pieAngle = (float) (pieAngle + angleDiff);
                xPos = center.x + (float) (Math.cos(pieAngle) * length);
                yPos = center.y + (float) (Math.sin(pieAngle) * length);
                mCurrentRect = this.dataMarker.labelStyle.getLabelRect(xPos, yPos, baseWidth, baseHeight);
                pt = getEdges(xPos, yPos, measuredWidth, measuredHeight);
                xPos = pt.x;
                yPos = pt.y;
                checkIntersectResult = true;
            }
        } while (checkIntersectResult && pieAngle < angle + 2 * Math.PI);
        // mLabelsIntersected set here is reset by getSmartLabelsPosition before it returns.
        if (isIntersected) {
            mLabelsIntersected = true;
            drawLinePath = drawSmartLabelsConnectorLineforInside(xPos, yPos, xValues, yValues, index);
        }
        // The connector and the style's paint are attached only when a path was built.
        if (drawLinePath) {
            label.connectorlinePath = this.mConnectorLine;
            label.mConnectorLinePaint = this.dataMarker.connectorLineStyle.getPaint();
        }
        if (this.dataMarker.showMarker) {
            setDataMarker(index, label, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, getMarkerXPos(index, xValues[index]), getMarkerYPos(index, yValues[index]));
        }
        return new PointF(xPos, yPos);
    }

    private PointF getSmartLabelsForOutside(int index, float xPos, float yPos, float measuredWidth, float measuredHeight, DataMarkerLabel label) {
        boolean isIntersected = false;
        float angle = getAngle(index);
        float baseWidth = measuredWidth;
        float baseHeight = measuredHeight;
        double angleDiff = 0.01;
        float pieAngle = angle;
        boolean drawLinePath = false;
        // Same search as the Inside version, but orbiting at radius plus connector height plus
        // half the summed label sides.
        float length = radius + this.dataMarker.getConnectorLineStyle().connectorHeight + ((measuredWidth + measuredHeight) / 2);
        double[] xValues = getXValues();
        double[] yValues = getYValues();
        PointF pt = null;
        pt = getEdges(xPos, yPos, measuredWidth, measuredHeight);
        xPos = pt.x;
        yPos = pt.y;
        if (this.dataMarker.connectorLineStyle.connectorHeight > 00) {
            // The initial connector bends at the elbow and ends at the clamped point.
            drawLinePath = drawSmartLabelsConnectorLineforOutside(xPos, yPos, xValues, yValues, index, angle);
        }
        boolean checkIntersectResult;
        do {
            checkIntersectResult = false;
            if (isIntersect()) {
                isIntersected = true;
                checkIntersectResult = true;
                pieAngle = (float) (pieAngle + angleDiff);
                xPos = center.x + (float) (Math.cos(pieAngle) * length);
                yPos = center.y + (float) (Math.sin(pieAngle) * length);
                mCurrentRect = this.dataMarker.labelStyle.getLabelRect(xPos, yPos, baseWidth, baseHeight);
                pt = getEdges(xPos, yPos, measuredWidth, measuredHeight);
                xPos = pt.x;
                yPos = pt.y;
            }
        } while (checkIntersectResult && pieAngle < angle + 2 * Math.PI);
        // After a move, the connector is rebuilt to end at the final spot.
        if (isIntersected) {
            drawLinePath = drawSmartLabelsConnectorLineforOutside(xPos, yPos, xValues, yValues, index, angle);
        }
        if (drawLinePath) {
            label.connectorlinePath = this.mConnectorLine;
            label.mConnectorLinePaint = this.dataMarker.connectorLineStyle.getPaint();
        }
        if (this.dataMarker.showMarker) {
            setDataMarker(index, label, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, getMarkerXPos(index, xValues[index]), getMarkerYPos(index, yValues[index]));
        }
        return new PointF(xPos, yPos);
    }

    /**
     * The elbow lies along angle at connectorHeight + mExplodeRadius - connectorHeight / 1.5 from
     * the marker, so height 15 and explode radius 10 give 15. Line draws marker, elbow, then
     * label; otherwise a single quadratic curve uses the elbow as control point. Returns true.
     */
    private boolean drawSmartLabelsConnectorLineforOutside(float xPos, float yPos, double[] xValues, double[] yValues, int index, float angle) {
        mConnectorLine = new Path();
        mLabelsIntersected = true;
        mConnectorLine.moveTo(getMarkerXPos(index, xValues[index]), getMarkerYPos(index, yValues[index]));
        if (this.mConnectorType == ConnectorType.Line) {
            this.mConnectorLine.lineTo((float) (getMarkerXPos(index, xValues[index]) + Math.cos(angle) * (this.dataMarker.connectorLineStyle.connectorHeight + this.mExplodeRadius - this.dataMarker.connectorLineStyle.connectorHeight / 1.5)),
                    (float) (getMarkerYPos(index, yValues[index]) + Math.sin(angle) * (this.dataMarker.connectorLineStyle.connectorHeight + this.mExplodeRadius - this.dataMarker.connectorLineStyle.connectorHeight / 1.5)));
            this.mConnectorLine.lineTo(xPos, yPos);
        } else {
            this.mConnectorLine.quadTo((float) (getMarkerXPos(index, xValues[index]) + Math.cos(angle) * (this.dataMarker.connectorLineStyle.connectorHeight + this.mExplodeRadius - this.dataMarker.connectorLineStyle.connectorHeight / 1.5)),
                    (float) (getMarkerYPos(index, yValues[index]) + Math.sin(angle) * (this.dataMarker.connectorLineStyle.connectorHeight + this.mExplodeRadius - this.dataMarker.connectorLineStyle.connectorHeight / 1.5)), xPos, yPos);
        }
        return true;
    }

    /**
     * Draws a straight segment from marker to label, and returns true so the caller attaches it.
     */
    private boolean drawSmartLabelsConnectorLineforInside(float xPos, float yPos, double[] xValues, double[] yValues, int index) {
        mConnectorLine = new Path();
        mLabelsIntersected = true;
        mConnectorLine.moveTo(getMarkerXPos(index, xValues[index]), getMarkerYPos(index, yValues[index]));
        mConnectorLine.lineTo(xPos, yPos);
        return true;
    }

    /**
     * True when mCurrentRect overlaps any stored rectangle; RectF.intersects does not count
     * touching edges, and an empty list gives false.
     */
    boolean isIntersect() {
        for (RectF rect : this.bounds) {
            if (RectF.intersects(rect, this.mCurrentRect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the label center so the current rectangle lies inside the clip rectangle, and rebuilds
     * mCurrentRect if anything moved. Left and top are checked last, so a label larger than the
     * area ends at the left or top. For width 300 and a 40-wide rectangle ending at 320, x becomes
     * 280.
     */
    private PointF getEdges(float xPos, float yPos, float measuredWidth, float measuredHeight) {
        boolean restoreEdge = false;
        if (mCurrentRect.right > mArea.mSeriesClipRect.width()) {
            xPos = mArea.mSeriesClipRect.width() - mCurrentRect.width() / 2;
            restoreEdge = true;
        }
        if (mCurrentRect.bottom > mArea.mSeriesClipRect.height()) {
            yPos = mArea.mSeriesClipRect.height() - mCurrentRect.height() / 2;
            restoreEdge = true;
        }
        if (mCurrentRect.left < 00) {
            xPos = mCurrentRect.width() / 2;
            restoreEdge = true;
        }
        if (mCurrentRect.top < 00) {
            yPos = mCurrentRect.height() / 2;
            restoreEdge = true;
        }
        if (restoreEdge) {
            mCurrentRect = this.dataMarker.labelStyle.getLabelRect(xPos, yPos, measuredWidth, measuredHeight);
        }
        return new PointF(xPos, yPos);
    }

    private PointF getSmartLabelsPosition(int index, DataMarkerLabel label, String labelContent,
                                          float xPos, float yPos, float measuredWidth, float measuredHeight) {
        PointF point;
        // Every caller excludes OutsideExtended, so Outside takes the outside search and Inside
        // the inside one.
        mCurrentRect = this.dataMarker.labelStyle.getLabelRect(xPos, yPos, measuredWidth, measuredHeight);
        if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.Outside) {
            point = getSmartLabelsForOutside(index, xPos, yPos, measuredWidth, measuredHeight, label);
            xPos = point.x;
            yPos = point.y;
        } else {
            point = getSmartLabelsForInside(index, xPos, yPos, measuredWidth, measuredHeight, label);
            xPos = point.x;
            yPos = point.y;
        }
        mLabelsIntersected = false;
        // Storing the final rectangle in bounds makes later labels in the pass avoid this one.
        bounds.add(mCurrentRect);
        return new PointF(xPos, yPos);
    }


}
