package com.evdevex.charts;

import android.graphics.Canvas;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;

/**
 * Measures, arranges and draws the parts of one axis (its layout calculators and its title),
 * stacked across the axis in its arrange rect. The line and ticks sit nearest to the plot, the
 * labels beyond them and the title outermost; parts set Inside go into the plot instead, and their
 * thickness becomes the axis' mInsidePadding.
 */
class ChartCartesianAxisRenderer {
    ArrayList<LayoutCalculator> mLayoutCalculators = new ArrayList<LayoutCalculator>();
    private ChartAxis mAxis;
    private Size mTitleSize;
    private float mThickness;

    ChartCartesianAxisRenderer(ChartAxis axis) {
        mAxis = axis;
    }

    private float getThickness(Size size) {
        return mAxis.mOrientation == Orientation.Vertical ? size.mWidth : size.mHeight;
    }

    private boolean isInside(LayoutCalculator calculator) {
        if (calculator == mAxis.mAxisLabelsRenderer)
            return mAxis.mLabelStyle.labelsPosition == AxisElementPosition.Inside;
        return mAxis.tickPosition == AxisElementPosition.Inside;
    }

    /**
     * The full length along the axis, and the sum of the parts' thicknesses across it.
     */
    Size computeSize(Size availableSize) {
        float inside = 0;
        mThickness = 0;
        for (LayoutCalculator calculator : mLayoutCalculators) {
            float thickness = getThickness(calculator.measure(availableSize));
            mThickness += thickness;
            if (isInside(calculator))
                inside += thickness;
        }
        AxisTitleStyle title = mAxis.mTitle;
        mTitleSize = null;
        if (title != null && title.text != null && title.text.length() > 0) {
            title.measure();
            mTitleSize = title.getDesiredSize();
            mThickness += getThickness(mTitleSize);
        }
        mAxis.mInsidePadding = inside;
        return mAxis.mOrientation == Orientation.Vertical ? new Size(mThickness, availableSize.mHeight)
                : new Size(availableSize.mWidth, mThickness);
    }

    void layout(Size finalSize) {
        boolean vertical = mAxis.mOrientation == Orientation.Vertical;
        // Bottom and right axes have the plot before them (towards 0) and grow towards larger
        // coordinates; left and top axes grow from the plot towards 0.
        boolean plotBefore = vertical == mAxis.mOpposedPosition;
        float inside = mAxis.mInsidePadding;
        float boundary = plotBefore ? inside : mThickness - inside;
        float outsideDistance = 0, insideDistance = 0;
        // The list holds the labels before the line and ticks (ChartAxis.updateRenderers), so it
        // is walked backwards to put the line nearest to the plot.
        for (int i = mLayoutCalculators.size() - 1; i >= 0; i--) {
            LayoutCalculator calculator = mLayoutCalculators.get(i);
            float thickness = getThickness(calculator.getDesiredSize());
            float start;
            if (isInside(calculator)) {
                start = plotBefore ? boundary - insideDistance - thickness : boundary + insideDistance;
                insideDistance += thickness;
            } else {
                start = plotBefore ? boundary + outsideDistance : boundary - outsideDistance - thickness;
                outsideDistance += thickness;
            }
            calculator.setLeft(vertical ? start : 0);
            calculator.setTop(vertical ? 0 : start);
        }
        if (mTitleSize != null) {
            AxisTitleStyle title = mAxis.mTitle;
            float start = plotBefore ? boundary + outsideDistance
                    : boundary - outsideDistance - getThickness(mTitleSize);
            // AxisTitleStyle.draw takes the title's start across the axis and its centre along it.
            title.left = vertical ? start : finalSize.mWidth / 2;
            title.top = vertical ? finalSize.mHeight / 2 : start;
        }
    }

    void onDraw(Canvas canvas) {
        for (LayoutCalculator calculator : mLayoutCalculators) {
            if (calculator.getDesiredSize() == null)
                continue;
            canvas.save();
            canvas.translate(calculator.getLeft(), calculator.getTop());
            calculator.onDraw(canvas, calculator.getDesiredSize());
            canvas.restore();
        }
        if (mTitleSize != null)
            mAxis.mTitle.draw(canvas);
    }
}
