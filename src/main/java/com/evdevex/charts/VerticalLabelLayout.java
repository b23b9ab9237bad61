package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.EdgeLabelsDrawingMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lays out the labels of a vertical axis: each label is centred on its value, and labels that
 * overlap move to further columns (MultipleRows) or are hidden.
 */
class VerticalLabelLayout extends AxisLabelLayout {

    VerticalLabelLayout(ChartAxis axis) {
        super(axis);
    }

    Size measure(Size availableSize) {
        if (mAxis == null || mAxis.mVisibleLabels.size() <= 0) {
            return new Size(0, availableSize.mHeight);
        }
        super.measure(availableSize);
        // The plot offset is removed at both ends; onDraw adds it back as the top origin.
        calcBounds(availableSize.mHeight - mAxis.mActualPlotOffset * 2);
        float width = Math.max(layoutElements(), mAxis.labelExtent);
        return new Size(width, availableSize.mHeight);
    }

    /**
     * Puts every label into column 0, keyed by its index, centred on its value: coefficient 0 is
     * the bottom (availableHeight) and 1 the top (0).
     */
    protected void calcBounds(float availableHeight) {
        mRectByRowsAndCols = new ArrayList<>();
        LinkedHashMap<Integer, RectF> column = new LinkedHashMap<>();
        mRectByRowsAndCols.add(column);
        ArrayList<ChartAxis.ChartAxisLabel> labels = mAxis.mVisibleLabels;
        int last = labels.size() - 1;
        for (int index = 0; index <= last; index++) {
            Size size = mComputedSize.get(index);
            float top = (1 - mAxis.valueToCoefficient(labels.get(index).position)) * availableHeight - size.mHeight / 2f;
            column.put(index, new RectF(0, top, size.mWidth, top + size.mHeight));
        }
        // Shift pulls the first and last labels inside [0, availableHeight]; Hide drops them when
        // they stick out.
        EdgeLabelsDrawingMode mode = mAxis.mEdgeLabelsDrawingMode;
        for (int index : new int[] { 0, last }) {
            RectF rect = column.get(index);
            if (rect.top >= 0 && rect.bottom <= availableHeight)
                continue;
            if (mode == EdgeLabelsDrawingMode.Shift) {
                rect.offset(0, rect.top < 0 ? -rect.top : availableHeight - rect.bottom);
            } else if (mode == EdgeLabelsDrawingMode.Hide) {
                rect.set(0, 0, 0, 0);
                labels.get(index).isVisible = false;
            }
        }
    }

    /**
     * The total width is the sum of each column's widest label.
     */
    protected float layoutElements() {
        super.layoutElements();
        float totalWidth = 0;
        for (LinkedHashMap<Integer, RectF> column : mRectByRowsAndCols) {
            float maxWidth = 0;
            for (RectF rect : column.values())
                maxWidth = Math.max(maxWidth, rect.width());
            totalWidth += maxWidth;
        }
        return totalWidth;
    }

    /**
     * Labels hug the axis line: on its left (x = size.mWidth, columns growing leftwards) unless
     * isOpposed() puts them on its right (x = 0, columns growing rightwards). Each label is rotated
     * about its own centre.
     */
    protected void onDraw(Canvas canvas, Size size) {
        if (mRectByRowsAndCols == null) {
            return;
        }
        boolean isOpposed = isOpposed();
        ChartAxisLabelStyle labelStyle = mAxis.mLabelStyle;
        float top = mAxis.mActualPlotOffset;
        float angle = mAxis.labelRotationAngle % 360;
        float edge = isOpposed ? 0 : size.mWidth;
        for (LinkedHashMap<Integer, RectF> column : mRectByRowsAndCols) {
            float maxInColumn = 0;
            for (Map.Entry<Integer, RectF> entry : column.entrySet()) {
                int index = entry.getKey();
                ChartAxis.ChartAxisLabel label = mAxis.mVisibleLabels.get(index);
                if (!label.isVisible)
                    continue;
                Size desiredSize = mDesiredSize.get(index);
                Size labelExtent = mComputedSize.get(index);
                maxInColumn = Math.max(maxInColumn, labelExtent.mWidth);
                float centerX = isOpposed ? edge + labelExtent.mWidth / 2 : edge - labelExtent.mWidth / 2;
                float centerY = top + entry.getValue().centerY();
                float left = centerX - desiredSize.mWidth / 2, labelTop = centerY - desiredSize.mHeight / 2;

                String text = label.labelContent.toString();
                Size labelSize = labelStyle.measureAxisLabel(text);
                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                if (labelStyle.canDraw())
                    drawLabelBackground(canvas, left, labelTop, desiredSize);
                // Text is drawn from its baseline, hence the added label height.
                labelStyle.drawAxisLabel(canvas, text, left + marginLeft, labelTop + marginTop + labelSize.mHeight);
                canvas.restore();
            }
            edge += isOpposed ? maxInColumn : -maxInColumn;
        }
    }
}
