/*
 * Measures axis labels and resolves overlaps between them. measure turns each visible label's text
 * plus the style margins into a desired size, and when the rotation angle is not a multiple of 360
 * it also stores the bounding size of the rotated label. createAxisLayout picks a horizontal or
 * vertical layout from the axis orientation. layoutElements expects row 0 of mRectByRowsAndCols to
 * already hold one rectangle per visible label, keyed by label index. It then either hides
 * overlapping labels or pushes them into further rows. Overlap is tested on plain rectangles, or
 * on rotated corner quads built from the desired sizes, so measure must run before any overlap
 * test.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.AxisLabelsIntersectAction;
import com.evdevex.charts.enums.EdgeLabelsVisibilityMode;
import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AxisLabelLayout {

    float marginTop;
    float marginBottom;
    float marginLeft;
    float marginRight;
    /**
     * True only when labelRotationAngle is a number and not a multiple of 360; for example 45
     * rotates, while 360 or NaN does not.
     */
    boolean mNeedToRotate;
    /**
     * One LinkedHashMap per row, each mapping a label index to that label's rectangle in insertion
     * order; row 0 holds the labels not moved by MultipleRows.
     */
    ArrayList<LinkedHashMap<Integer, RectF>> mRectByRowsAndCols;
    ArrayList<Size> mDesiredSize;
    /**
     * Rotated bounding sizes when rotating; otherwise it is the very same list as mDesiredSize.
     */
    ArrayList<Size> mComputedSize;
    ChartAxis mAxis;

    AxisLabelLayout(ChartAxis axis){
        mAxis = axis;
    }

    /**
     * Rotates the four corners about the size's center and returns the width and height of their
     * bounding box. For example, 40x10 at 90 degrees maps the corners to x 15..25 and y -15..25,
     * giving 10x40. Corner coordinates are truncated to ints first.
     */
    static Size getRotatedSize(float angle, Size size)
    {
        float centerX = size.mWidth / 2f;
        float centerY = size.mHeight / 2f;

        Matrix mat = new Matrix();
        mat.setRotate(angle, centerX, centerY);

        // calculate Size of the final image
        float[] pts = new float[2];
        pts[0] = size.mWidth;
        pts[1] = size.mHeight;
        mat.mapPoints(pts);
        Point bottomRightPoint = new Point((int)pts[0], (int)pts[1]);

        pts = new float[2];
        pts[0] = size.mWidth;
        pts[1] = 0;
        mat.mapPoints(pts);
        Point topRightPoint = new Point((int)pts[0], (int)pts[1]);

        pts = new float[2];
        pts[0] = 0;
        pts[1] = 0;
        mat.mapPoints(pts);
        Point topLeftPoint = new Point((int)pts[0], (int)pts[1]);

        pts = new float[2];
        pts[0] = 0;
        pts[1] = size.mHeight;
        mat.mapPoints(pts);
        Point bottomLeftPoint = new Point((int)pts[0], (int)pts[1]);

        float minX = Math.min(Math.min(topLeftPoint.x, topRightPoint.x), Math.min(bottomLeftPoint.x, bottomRightPoint.x));
        float minY = Math.min(Math.min(topLeftPoint.y, topRightPoint.y), Math.min(bottomLeftPoint.y, bottomRightPoint.y));
        float maxX = Math.max(Math.max(topLeftPoint.x, topRightPoint.x), Math.max(bottomLeftPoint.x, bottomRightPoint.x));
        float maxY = Math.max(Math.max(topLeftPoint.y, topRightPoint.y), Math.max(bottomLeftPoint.y, bottomRightPoint.y));

        return new Size(maxX - minX, maxY - minY);
    }

    /**
     * Builds the corners of label i in the order top-left, top-right, bottom-right, bottom-left,
     * rotated about the label's center. The width and height come from mDesiredSize, not from r,
     * so i must index that list.
     */
    ArrayList<PointF> getRotatedPoints(float angle, RectF r, int i)
    {
        float width = mDesiredSize.get(i).mWidth;
        float height = mDesiredSize.get(i).mHeight;
        float left = r.left;
        float top= r.top;

        float centerX = left + (width / 2f);
        float centerY = top + (height / 2f);


        Matrix mat = new Matrix();
        mat.setRotate(angle, centerX, centerY);

        // calculate Size of the final image
        float[] pts;

        ArrayList<PointF> rotatedPointF = new ArrayList<PointF>();
        pts = new float[2];
        pts[0] = left;
        pts[1] = top;
        mat.mapPoints(pts);
        rotatedPointF.add(new PointF((int)pts[0], (int)pts[1]));

        pts = new float[2];
        pts[0] = width + left;
        pts[1] = top;
        mat.mapPoints(pts);
        rotatedPointF.add(new PointF((int)pts[0], (int)pts[1]));

        pts = new float[2];
        pts[0] = width + left;
        pts[1] = height + top;
        mat.mapPoints(pts);
        rotatedPointF.add(new PointF((int)pts[0], (int)pts[1]));

        pts = new float[2];
        pts[0] = left;
        pts[1] = height + top;
        mat.mapPoints(pts);
        rotatedPointF.add(new PointF((int)pts[0], (int)pts[1]));

        return rotatedPointF;
    }

    /**
     * Treats each list as a closed polygon, wrapping the last corner back to the first, and
     * reports only edge crossings. A quad lying wholly inside the other gives false.
     */
    private final boolean intersectsWith(ArrayList<PointF> corners1, ArrayList<PointF> corners2){
        for(int i = 0; i < corners1.size(); i++){
            PointF line1 = corners1.get(i);
            PointF line2;
            if(i == corners1.size() - 1) {
                line2 = corners1.get(0);
            }
            else {
                line2 = corners1.get(i + 1);
            }

            for (int j = 0; j < corners2.size(); j++) {
                PointF line3 = corners2.get(j);
                PointF line4;
                if(j == corners2.size() - 1) {
                    line4 = corners2.get(0);
                }
                else {
                    line4 = corners2.get(j + 1);
                }

                if (doLinesIntersect(line1, line2, line3, line4)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Solves both segments in parametric form. d is zero for parallel or collinear segments, which
     * count as not crossing. For example, (0,0)-(2,2) against (0,2)-(2,0) gives d = -8 and ua = ub
     * = 0.5, so the result is true.
     */
    private boolean doLinesIntersect(PointF a1, PointF a2, PointF b1, PointF b2) {
        double d = (b2.y - b1.y) * (a2.x - a1.x) - (b2.x - b1.x) * (a2.y - a1.y);
        double na = (b2.x - b1.x) * (a1.y - b1.y) - (b2.y - b1.y) * (a1.x - b1.x);
        double nb = (a2.x - a1.x) * (a1.y - b1.y) - (a2.y - a1.y) * (a1.x - b1.x);

        if (d == 0 ) return false;

        double ua = na / d;
        double ub = nb / d;

        return ua >= 0 && ua <= 1 && ub >= 0 && ub <= 1;
    }

    public static AxisLabelLayout createAxisLayout(ChartAxis axis){
        if(axis.mOrientation == Orientation.Horizontal)
            return  new HorizontalLabelLayout(axis);
        else
            return new VerticalLabelLayout(axis);
    }

    Size measure(Size availableSize)
    {
        ChartAxisLabelStyle labelStyle = mAxis.mLabelStyle;
        marginTop = labelStyle.marginTop * SfChart.DENSITY;
        marginBottom = labelStyle.marginBottom * SfChart.DENSITY;
        marginLeft = labelStyle.marginLeft * SfChart.DENSITY;
        marginRight = labelStyle.marginRight * SfChart.DENSITY;
        float labelRotateAngle = mAxis.labelRotationAngle;
        // Java's % keeps the sign, so -360 gives -0.0, which still equals 0 and so disables
        // rotation.
        mNeedToRotate = !Double.isNaN(labelRotateAngle) && labelRotateAngle % 360 != 0;

        // Both fields share one list unless rotation is needed, so without rotation the computed
        // sizes are the desired sizes.
        mDesiredSize = mComputedSize = new ArrayList<Size>();
        if(mNeedToRotate)
            mComputedSize = new ArrayList<Size>();


        Paint paint = mAxis.mLabelStyle.getTextPaint();
        Rect labelBounds = new Rect();

        if (mAxis != null && mAxis.mVisibleLabels.size() > 0) {
            for (ChartAxis.ChartAxisLabel label : mAxis.mVisibleLabels) {

                String str = label.labelContent.toString();
                paint.getTextBounds(str, 0, str.length(), labelBounds);

                Size labelSize = labelStyle.measureAxisLabel(str);

                // Margins are in density-independent units and were scaled by SfChart.DENSITY
                // above, so the desired size is in pixels.
                Size desiredSize = new Size(labelSize.getWidth() + marginLeft + marginRight, labelSize.getHeight() + marginTop + marginBottom);

                mDesiredSize.add(desiredSize);

                if (mNeedToRotate) {
                    mComputedSize.add(getRotatedSize(labelRotateAngle,desiredSize));
                }
            }
        }

        return Size.EMPTY;
    }

    /**
     * True when labels end up on the far side of the axis line: an opposed axis with outside
     * labels, or a non-opposed axis with inside labels.
     */
    protected final boolean isOpposed()
    {
        if (mAxis == null)
            return false;

        return (mAxis.mOpposedPosition && mAxis.getLabelStyle().labelsPosition == AxisElementPosition.Outside)
                || (!mAxis.mOpposedPosition && mAxis.getLabelStyle().labelsPosition == AxisElementPosition.Inside);
    }

    protected float layoutElements()
    {
        ArrayList<ChartAxis.ChartAxisLabel> labels = mAxis.mVisibleLabels;

        // actualIndex tracks the last label kept visible, and each following label is compared
        // against it. If labels 1 and 2 both overlap label 0, both are hidden, because actualIndex
        // stays 0.
        if (mAxis.mLabelsIntersectAction == AxisLabelsIntersectAction.Hide) {

            int actualIndex = 0;

            for (int i = 1, length = labels.size(); i < length; i++) {

                // Edge labels stay visible when the mode is AlwaysVisible, or when it is Visible
                // and the axis is not zoomed (factor 1).
                if (intersectsWith(mRectByRowsAndCols.get(0).get(actualIndex), mRectByRowsAndCols.get(0).get(i), actualIndex, i)) {
                    // For a range axis whose edge labels must stay visible, an overlapping last
                    // label hides the last kept label instead.
                    if(mAxis instanceof RangeAxisBase && (i == length - 1) &&
                            (((RangeAxisBase)mAxis).getEdgeLabelsVisibilityMode() == EdgeLabelsVisibilityMode.AlwaysVisible
                                    ||((RangeAxisBase)mAxis).getEdgeLabelsVisibilityMode() == EdgeLabelsVisibilityMode.Visible && mAxis.mZoomFactor == 1))
                        labels.get(actualIndex).isVisible = false;
                    else
                        labels.get(i).isVisible = false;
                } else {
                    actualIndex = i;
                }

            }
        }

        else if (mAxis.mLabelsIntersectAction == AxisLabelsIntersectAction.MultipleRows) {
            int actualIndex = 0;

            for (int i = 1, length = labels.size(); i < length; i++) {
                // Only pairs where both labels are still visible are moved. The moved label leaves
                // row 0, and actualIndex keeps pointing at the last label left in row 0.
                if (intersectsWith(mRectByRowsAndCols.get(0).get(actualIndex), mRectByRowsAndCols.get(0).get(i), actualIndex, i) &&
                        labels.get(i).isVisible && labels.get(actualIndex).isVisible) {

                    RectF rect = mRectByRowsAndCols.get(0).get(i);
                    mRectByRowsAndCols.get(0).remove(i);
                    insertToRowOrColumn(1, i, rect);
                } else
                    actualIndex = i;
            }
        }

        return 0;
    }

    /**
     * A new row is appended, so row must not exceed the current row count. Otherwise rect is
     * compared with the most recently inserted rectangle of that row and, on overlap, retried one
     * row further down. For example, if labels 1 and 2 both collide in row 0, label 1 goes to row
     * 1, and label 2 collides with it and lands in row 2.
     */
    private void insertToRowOrColumn(int row, int col, RectF rect){
        if(mRectByRowsAndCols.size()<=row) {
            mRectByRowsAndCols.add(new LinkedHashMap<Integer,RectF>());
            mRectByRowsAndCols.get(row).put(col, rect);
        }
        else{
            LinkedHashMap<Integer,RectF> rowOrColumn = mRectByRowsAndCols.get(row);
            // LinkedHashMap keeps insertion order, so the last key is the label added to this row
            // most recently.
            int key = (int)rowOrColumn.keySet().toArray()[rowOrColumn.size()-1];
            RectF r = rowOrColumn.get(key);
            if(intersectsWith(r, rect, key, col)){
                row++;
                insertToRowOrColumn(row, col, rect);
            }
            else
            mRectByRowsAndCols.get(row).put(col, rect);
        }
    }

    /**
     * i1 and i2 are label indexes used to look up desired sizes for the rotated check. In the
     * unrotated check, edges that touch count as overlapping, because the comparisons are strict.
     */
    private boolean intersectsWith(RectF r1, RectF r2, int i1, int i2){
        float labelRotateAngle = mAxis.labelRotationAngle;
        if(mNeedToRotate) {
            ArrayList<PointF> corners1 =  getRotatedPoints(labelRotateAngle, r1, i1);
            ArrayList<PointF> corners2 =  getRotatedPoints(labelRotateAngle, r2, i2);
            return intersectsWith(corners1, corners2);
        }

        return !(r2.left > r1.right
                || r2.right < r1.left
                || r2.top > r1.bottom
                || r2.bottom < r1.top);
    }

    protected void onDraw(Canvas canvas, Size size)
    {
    }

    protected void drawLabelBackground(Canvas canvas, float x, float y, Size size)
    {
        ChartAxisLabelStyle labelStyle = mAxis.getLabelStyle();
        Paint fillPaint = labelStyle.getBackgroundPaint();
        Paint strokePaint = labelStyle.getStrokePaint();
        // The stroke rectangle is inset by half the stroke width so the whole stroke falls inside
        // the filled area.
        float strokeOffset = labelStyle.getStrokeWidth() / 2;
        canvas.drawRect(x, y, x + size.mWidth, y + size.mHeight, fillPaint);
        canvas.drawRect(x + strokeOffset, y + strokeOffset, x + size.mWidth - strokeOffset, y + size.mHeight - strokeOffset, strokePaint);
    }
}
