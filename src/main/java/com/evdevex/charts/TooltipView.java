package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.evdevex.charts.enums.ChartElementPosition;

/**
 * The view of a tooltip: its label box plus the pointer toward the data point, drawn by the owning
 * ChartTooltipBehavior. The behaviour places the view's top left at the label rect's top left;
 * when the pointer sits on the top or left side, the view shifts back by the pointer length so the
 * label box stays on the label rect. A custom child view replaces the text when the label is empty.
 */
public class TooltipView extends FrameLayout {
    ChartTooltipBehavior mTooltipBehavior;

    ChartSeries mSeries;

    String mLabel;

    ChartDataPoint mChartDataPoint;

    float mXPosition;

    float mYPosition;

    private final RectF mLabelRect = new RectF();

    public TooltipView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Set to "" in the created listener to show an added child view instead of text.
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    public ChartSeries getSeries() {
        return mSeries;
    }

    public ChartDataPoint getChartDataPoint() {
        return mChartDataPoint;
    }

    public float getCornerRadius() {
        return 3f;
    }

    /**
     * The label box in this view's coordinates; the pointer takes the rest of the view.
     */
    RectF getLabelRect() {
        mLabelRect.setEmpty();
        ChartTooltipBehavior behavior = mTooltipBehavior;
        if (behavior == null || behavior.mTooltipInfo == null) {
            return mLabelRect;
        }
        RectF rect = behavior.mTooltipInfo.mLabelRect;
        float left = behavior.mActualPosition == ChartElementPosition.Right ? behavior.mPointerLength : 0;
        float top = behavior.mActualPosition == ChartElementPosition.Bottom ? behavior.mPointerLength : 0;
        mLabelRect.set(left, top, left + rect.width(), top + rect.height());
        return mLabelRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF rect = getLabelRect();
        setTranslationX(-rect.left);
        setTranslationY(-rect.top);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.offsetLeftAndRight((int) rect.left);
            child.offsetTopAndBottom((int) rect.top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTooltipBehavior != null && mTooltipBehavior.mTooltipInfo != null && mLabel != null) {
            mTooltipBehavior.drawTooltip(canvas, this);
        }
    }
}
