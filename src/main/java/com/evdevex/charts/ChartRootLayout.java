package com.evdevex.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdevex.charts.enums.ChartDock;
import com.evdevex.charts.enums.LegendPosition;

/**
 * Root of the chart: the title above the plot area, plus the legend and the behavior, tooltip and
 * trackball views. A legend docked outside the plot takes its room from the plot area, on the
 * dock side and under the title.
 */
public class ChartRootLayout extends RelativeLayout {

    public ChartRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skips the measure cache, so ChartAreaLayout.onMeasure hands the chart every size it gets.
        ((SfChart) getParent()).mAreaLayout.forceLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View legend = getOutsideLegend();
        if (legend == null)
            return;
        View plot = ((SfChart) getParent()).mAreaLayout;
        int width = plot.getMeasuredWidth(), height = plot.getMeasuredHeight();
        if (isHorizontalDock())
            height -= legend.getMeasuredHeight();
        else
            width -= legend.getMeasuredWidth();
        // Measured again so the chart gets the reduced size (ChartAreaLayout.onMeasure).
        plot.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View legend = getOutsideLegend();
        if (legend == null)
            return;
        ChartDock dock = ((SfChart) getParent()).mLegend.mDockPosition;
        View plot = ((SfChart) getParent()).mAreaLayout;
        int left = plot.getLeft(), top = plot.getTop(), right = plot.getRight(), bottom = plot.getBottom();
        int width = legend.getMeasuredWidth(), height = legend.getMeasuredHeight();
        int x = (left + right - width) / 2, y = (top + bottom - height) / 2;
        if (dock == ChartDock.Top) {
            legend.layout(x, top, x + width, top + height);
            top += height;
        } else if (dock == ChartDock.Bottom) {
            legend.layout(x, bottom - height, x + width, bottom);
            bottom -= height;
        } else if (dock == ChartDock.Left) {
            legend.layout(left, y, left + width, y + height);
            left += width;
        } else {
            legend.layout(right - width, y, right, y + height);
            right -= width;
        }
        plot.layout(left, top, left + plot.getMeasuredWidth(), top + plot.getMeasuredHeight());
    }

    private boolean isHorizontalDock() {
        ChartDock dock = ((SfChart) getParent()).mLegend.mDockPosition;
        return dock == ChartDock.Top || dock == ChartDock.Bottom;
    }

    /**
     * The legend view when it is shown in this layout and docked outside the plot, else null.
     */
    private View getOutsideLegend() {
        if (!(getParent() instanceof SfChart))
            return null;
        ChartLegend legend = ((SfChart) getParent()).mLegend;
        if (legend == null || legend.mLegendPosition != LegendPosition.Outside || legend.mDockPosition == ChartDock.Floating)
            return null;
        View view = legend.getView();
        return view != null && view.getParent() == this && view.getVisibility() != GONE ? view : null;
    }
}
