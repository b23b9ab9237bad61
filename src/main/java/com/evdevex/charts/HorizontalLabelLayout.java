/*
 * Lays out axis labels along a horizontal axis and draws them. measure runs the base measurement,
 * then calcBounds places one rectangle per visible label, centred on the label's axis position,
 * and layoutElements sums the tallest label of each row to give the height. onDraw walks the same
 * rows, turning each rectangle into a text position, rotating about a pivot chosen by angle and
 * label placement, and drawing an optional background. mRectByRowsAndCols is shared between these
 * steps, so measure must run before onDraw; until then onDraw draws nothing.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.EdgeLabelsDrawingMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calculates a horizontal Labels.
 */
class HorizontalLabelLayout extends AxisLabelLayout {

    /**
     * Creates a new Instance of the horizontal label layout.
     */
    HorizontalLabelLayout(ChartAxis chartAxis) {
        super(chartAxis);
    }

    protected void onDraw(Canvas canvas, Size size) {

        // Null until calcBounds has run, so drawing before measure does nothing.
        if (mRectByRowsAndCols == null) {
            return;
        }

        boolean isOpposed = isOpposed();

        ChartAxisLabelStyle labelStyle = mAxis.mLabelStyle;
        float left = mAxis.mActualPlotOffset;
        // The modulo keeps the angle in (-360, 360) with the sign of the configured angle, which
        // the range checks below rely on.
        float angle = mAxis.labelRotationAngle % 360;
        // Opposed axes start at the bottom of the given size and stack rows upward; others start
        // at 0 and stack downward.
        float top = isOpposed ? size.mHeight : 0;
        float currentTop;
        float maxInRows = 0;
        float currentLeft;
        Rect rect = new Rect();
        Size desiredSize;
        Size labelExtend;
        ChartAxis.ChartAxisLabel label;
        for (HashMap<Integer, RectF> rectsByindex : mRectByRowsAndCols) {
            for (Map.Entry<Integer, RectF> rectByindex : rectsByindex.entrySet()) {
                int index = rectByindex.getKey();
                label = mAxis.mVisibleLabels.get(index);
                // Labels hidden by the edge handling in calcBounds are skipped.
                if (!label.isVisible)
                    continue;

                currentTop = top;
                desiredSize = mDesiredSize.get(index);
                labelExtend = mComputedSize.get(index);

                // The rectangle is shifted by the plot offset and recentred from the desired size
                // to the computed size.
                currentLeft = left + rectByindex.getValue().left - ((desiredSize.mWidth) / 2) + ((labelExtend.mWidth) / 2);
                // On an opposed axis top marks the label's bottom edge, so it is lifted by the
                // label's own height.
                currentTop -= isOpposed ? (labelExtend.mHeight) : 0;
                if (labelExtend.mHeight > maxInRows)
                    maxInRows = labelExtend.mHeight;

                String finalText = label.labelContent.toString();
                Size labelSize = labelStyle.measureAxisLabel(finalText);
                float textX = currentLeft + marginLeft;
                // Text is drawn from a baseline, so the measured height is added to reach it from
                // the top.
                float textY = currentTop + marginTop + labelSize.mHeight;
                float rotateX = textX, rotateY = textY;
                if (mNeedToRotate) {
                    boolean isInside = mAxis.getLabelStyle().labelsPosition == AxisElementPosition.Inside;
                    boolean isOutside = mAxis.getLabelStyle().labelsPosition == AxisElementPosition.Outside;
                    boolean isOposedPosition = mAxis.isOpposedPosition();
                    // A half turn pivots at the far corner of the text, and text and background
                    // move by the label's size so the flipped text lands in the same box.
                    if (Math.abs(angle) == 180f) {
                        rotateX = textX + labelSize.getWidth();
                        rotateY = textY - labelSize.getHeight();
                        textX = rotateX;
                        textY = rotateY;
                        currentLeft += labelSize.getWidth();
                        currentTop -= labelSize.getHeight();
                    } else if ((!isOposedPosition && isInside) || (isOposedPosition && isOutside)) {
                        currentTop = currentTop + labelExtend.mHeight;
                        textY = textY + labelExtend.mHeight;
                        rotateY = textY;
                        currentTop = currentTop - desiredSize.mHeight;
                        textY = textY - desiredSize.mHeight;
                        rotateY = rotateY - desiredSize.mHeight;
                        rotateX = textX + (labelSize.getWidth() / 2);
                        // Angles in (0, 180) or (-360, -180) shift the text half a width left;
                        // other angles shift it right.
                        if ((angle > 0 && angle < 180) || (angle < -180 && angle > -360)) {
                            textX = textX - (labelSize.getWidth() / 2);
                            currentLeft = currentLeft - (labelSize.getWidth() / 2);
                            textY = textY + labelSize.getHeight() / 2;
                            currentTop = currentTop + labelSize.getHeight() / 2;
                        } else {
                            textX = textX + labelSize.getWidth() / 2;
                            currentLeft = currentLeft + (labelSize.getWidth() / 2);
                            textY = textY + labelSize.getHeight() / 2;
                            currentTop = currentTop + labelSize.getHeight() / 2;
                        }

                    } else {
                        // Otherwise the pivot is the middle of the text, which moves right for
                        // angles in (0, 180) or (-360, -180) and left for others.
                        rotateX = textX + (labelSize.getWidth() / 2);
                        rotateY = textY - (labelSize.getHeight() / 2);

                        if ((angle > 0 && angle < 180) || (angle < -180 && angle > -360)) {
                            textX = textX + (labelSize.getWidth() / 2);
                            currentLeft = currentLeft + (labelSize.getWidth() / 2);
                        } else {
                            textX = textX - (labelSize.getWidth() / 2);
                            currentLeft = currentLeft - (labelSize.getWidth() / 2);
                        }
                    }
                }
                // save and restore confine each label's rotation to that label.
                canvas.save();
                canvas.rotate(angle, rotateX, rotateY);
                if (labelStyle.canDraw())
                    drawLabelBackground(canvas, currentLeft, currentTop, desiredSize);
                labelStyle.drawAxisLabel(canvas, finalText, textX, textY);
                canvas.restore();
            }
            // After a row, top moves by maxInRows, upward for opposed axes.
            if (isOpposed) {
                top -= maxInRows;
            } else
                top += maxInRows;
        }
    }

    /**
     * Calculates a bound for all the labels.
     */
    protected void calcBounds(float availableWidth) {
        // Every label goes into a single row at index 0; the list of rows is what onDraw and
        // layoutElements walk.
        mRectByRowsAndCols = new ArrayList<>();
        mRectByRowsAndCols.add(new LinkedHashMap<Integer, RectF>());

        ArrayList<ChartAxis.ChartAxisLabel> chartAxisLabels = mAxis.mVisibleLabels;
        int size = chartAxisLabels.size();
        ChartAxis.ChartAxisLabel currLabel;
        for (int index = 0; index < size; ++index) {
            currLabel = chartAxisLabels.get(index);
            // Example: coefficient 0.5, available width 400 and label width 60 give left 170;
            // equal left and right margins leave it there, so the rectangle spans 170 to 230.
            float left = (mAxis.valueToCoefficient(currLabel.position)) * availableWidth - ((mComputedSize.get(index).mWidth) / 2f);
            left -= (marginLeft - marginRight) / 2;
            HashMap<Integer, RectF> currRow = mRectByRowsAndCols.get(0);
            currRow.put(index, new RectF(left, 0, left + mComputedSize.get(index).mWidth, mComputedSize.get(index).mHeight));
        }
        // Shift pulls the first label back to 0 and the last one back inside availableWidth; Hide
        // empties their rectangles and marks those labels invisible so onDraw skips them. Both
        // read the first and last entries, so they need at least one label.
        if (mAxis.mEdgeLabelsDrawingMode == EdgeLabelsDrawingMode.Shift) {
            if (mRectByRowsAndCols.get(0).get(0).left < 0)
                mRectByRowsAndCols.get(0).get(0).set(0, 0, mComputedSize.get(0).mWidth, mComputedSize.get(0).mHeight);

            int index = chartAxisLabels.size() - 1;
            if (mRectByRowsAndCols.get(0).get(index).right > availableWidth) {
                float left = availableWidth - mComputedSize.get(index).mWidth;
                mRectByRowsAndCols.get(0).get(index).set(left, 0, left + mComputedSize.get(index).mWidth, mComputedSize.get(index).mHeight);
            }

        } else if (mAxis.mEdgeLabelsDrawingMode == EdgeLabelsDrawingMode.Hide) {
            if (mRectByRowsAndCols.get(0).get(0).left < 0) {
                mRectByRowsAndCols.get(0).get(0).set(0, 0, 0, 0);
                chartAxisLabels.get(0).isVisible = false;
            }
            int index = chartAxisLabels.size() - 1;
            if (mRectByRowsAndCols.get(0).get(index).right > availableWidth) {
                mRectByRowsAndCols.get(0).get(index).set(0, 0, 0, 0);
                chartAxisLabels.get(index).isVisible = false;
            }
        }
    }

    Size measure(Size availableSize) {

        // With no visible labels the axis takes no height and calcBounds is not reached.
        if (mAxis == null || mAxis.mVisibleLabels.size() <= 0) {
            return new Size(availableSize.mWidth, 0);
        }

        super.measure(availableSize);
        // The plot offset is removed from both ends so label positions match the plot width.
        calcBounds(availableSize.mWidth - mAxis.mActualPlotOffset * 2);
        // The height is at least mAxis.labelExtent, even when the labels are shorter.
        float elementsHeight = Math.max(layoutElements(), mAxis.labelExtent);
        return new Size(availableSize.mWidth, elementsHeight);
    }

    protected float layoutElements() {

        super.layoutElements();

        float totalMeasuredHeight = 0;
        // Sums the tallest rectangle of each row; with the single row built by calcBounds this
        // equals the tallest label height.
        for (HashMap<Integer, RectF> labelrows : mRectByRowsAndCols) {
            float maxLabelHeight = 0;
            for (Map.Entry<Integer, RectF> currLabelRect : labelrows.entrySet()) {
                float currMeasuredHeight = currLabelRect.getValue().height();
                if (currMeasuredHeight > maxLabelHeight) {
                    maxLabelHeight = currMeasuredHeight;
                }
            }
            totalMeasuredHeight += maxLabelHeight;
        }

        return totalMeasuredHeight;
    }
}
