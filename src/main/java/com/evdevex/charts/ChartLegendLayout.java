package com.evdevex.charts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdevex.charts.enums.ChartDock;
import com.evdevex.charts.enums.ChartLegendIcon;
import com.evdevex.charts.enums.LegendPosition;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.Visibility;

import java.util.ArrayList;

/**
 * The legend view: the optional title on top of a row (or column) of legend items. It holds one
 * item per series, or one per data point of an accumulation series, in series order. ChartLegend
 * places it on the chart where it is docked.
 */
class ChartLegendLayout extends LinearLayout {
    /**
     * Null until the legend is first added to the chart.
     */
    ArrayList<ChartLegendItem> legendItems;

    ChartDock legendLayoutGravity;

    LegendPosition legendPosition;

    /**
     * True once an Auto-oriented row that did not fit was turned into a column; cleared whenever
     * the orientation is worked out again.
     */
    boolean isChange;

    LinearLayout itemsLayout;

    private final ChartLegend mLegend;

    ChartLegendLayout(Context context, ChartLegend legend) {
        super(context);
        mLegend = legend;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        itemsLayout = new LinearLayout(context);
        addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setItemsLayoutOrientation(legend);
    }

    View getView() {
        setHeaderView();
        return this;
    }

    /**
     * Adding the legend to the chart sets its layout params, so from then on it counts as built,
     * even without items yet.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (legendItems == null) {
            legendItems = new ArrayList<ChartLegendItem>();
        }
    }

    void setHeaderView() {
        ChartLegendTitleView title = mLegend.titleView;
        if (title != null && title.getParent() == null) {
            addView(title, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Auto lays the items in a column when docked Left or Right and in a row otherwise.
     */
    void setItemsLayoutOrientation(ChartLegend legend) {
        ChartDock dock = legendLayoutGravity != null ? legendLayoutGravity : legend.mDockPosition;
        boolean vertical;
        if (legend.mOrientation == Orientation.Horizontal) {
            vertical = false;
        } else if (legend.mOrientation == Orientation.Vertical) {
            vertical = true;
        } else {
            vertical = dock == ChartDock.Left || dock == ChartDock.Right;
        }
        isChange = false;
        itemsLayout.setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isChange || mLegend.mOrientation != Orientation.Auto || itemsLayout.getOrientation() != HORIZONTAL
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        // An Inside legend has to fit the plot area, an Outside one the space it is given.
        float limit = MeasureSpec.getSize(widthMeasureSpec);
        if (legendPosition == LegendPosition.Inside && mLegend.area != null && mLegend.area.mSeriesClipRect != null
                && mLegend.area.mSeriesClipRect.width() > 0) {
            limit = Math.min(limit, mLegend.area.mSeriesClipRect.width());
        }
        if (itemsLayout.getMeasuredWidth() > limit
                || (itemsLayout.getMeasuredWidthAndState() & MEASURED_STATE_TOO_SMALL) != 0) {
            isChange = true;
            itemsLayout.setOrientation(VERTICAL);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Replaces the items of the series where they stand. A new series goes after the items of the
     * series before it in the chart (index is its position among the chart's series), or at the
     * end when index is negative.
     */
    void addLegendItem(int index, ChartSeries series) {
        // Not built yet: the legend adds every series' item when it is first shown.
        if (legendItems == null) {
            return;
        }
        dropDetachedItems();
        int position = removeSeriesItems(series);
        if (position < 0) {
            position = index < 0 || mLegend.area == null ? legendItems.size() : insertPosition(index);
        }

        int count = series instanceof AccumulationSeries ? series.mDataCount : 1;
        for (int i = 0; i < count; i++) {
            ChartLegendItem item = new ChartLegendItem(getContext());
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.mSeries = series;
            if (series instanceof AccumulationSeries) {
                item.labelVal = series.getActualXValues(i);
            }
            item.getView();
            item.legendIcon.mSeries = series;
            itemsLayout.addView(item, position + i);
            legendItems.add(position + i, item);
            applyLegendMargin(mLegend, item);
            int color = getItemColor(series, i);
            item.legendIcon.mActualColor = color;
            applyLegendIconParams(item.legendIcon, color);
            applyLabelStyle(item);
        }
        if (mLegend.area != null) {
            mLegend.area.scheduleUpdateArea();
        }
    }

    void removeLegendItem(ChartSeries series) {
        if (legendItems == null) {
            return;
        }
        if (removeSeriesItems(series) >= 0 && mLegend.area != null) {
            mLegend.area.scheduleUpdateArea();
        }
    }

    /**
     * Keeps the real colour for a hidden series, whose icon stays grey until it is shown again.
     */
    void updateLegendIconColor(ChartLegendItem item) {
        int index = 0;
        for (ChartLegendItem other : legendItems) {
            if (other == item) {
                break;
            }
            if (other.mSeries == item.mSeries) {
                index++;
            }
        }
        int color = getItemColor(item.mSeries, index);
        item.legendIcon.mActualColor = color;
        if (item.mSeries.mVisibility != Visibility.Gone) {
            item.legendIcon.mColor = color;
        }
        item.legendIcon.invalidate();
    }

    void updateLegendLabel(ChartSeries series) {
        if (legendItems == null) {
            return;
        }
        for (ChartLegendItem item : legendItems) {
            if (item.mSeries == series && !(series instanceof AccumulationSeries)) {
                item.labelView.setText(series.mLabel);
            }
        }
        if (mLegend.area != null) {
            mLegend.area.scheduleUpdateArea();
        }
    }

    /**
     * Icon size from the legend (dp), a small gap before the label, hidden when the legend hides
     * icons or the series has no legend icon.
     */
    void applyLegendIconParams(ChartLegendIconView icon, int color) {
        icon.mColor = color;
        LayoutParams params = new LayoutParams((int) (mLegend.mIconWidth * SfChart.DENSITY),
                (int) (mLegend.mIconHeight * SfChart.DENSITY));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = (int) (4 * SfChart.DENSITY);
        icon.setLayoutParams(params);
        boolean visible = mLegend.mIconVisibility == Visibility.Visible
                && (icon.mSeries == null || icon.mSeries.mLegendIcon != ChartLegendIcon.None);
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
        icon.invalidate();
    }

    void applyLegendMargin(ChartLegend legend, ChartLegendItem item) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (legend.mItemMarginLeft * SfChart.DENSITY), (int) (legend.mItemMarginTop * SfChart.DENSITY),
                (int) (legend.mItemMarginRight * SfChart.DENSITY), (int) (legend.mItemMarginBottom * SfChart.DENSITY));
        item.setLayoutParams(params);
    }

    /**
     * The label of a hidden series keeps its grey colour.
     */
    void applyLabelStyle(ChartLegendItem item) {
        if (item.mSeries.mVisibility != Visibility.Gone) {
            item.labelView.setTextColor(mLegend.labelStyle.textColor);
        } else {
            item.labelView.setTextColor(Color.argb(99, 99, 99, 99));
        }
    }

    /**
     * Accumulation items follow their segment's colour (which shows a selected point), or the
     * point's palette colour before segments exist; other series take the series colour.
     */
    private int getItemColor(ChartSeries series, int index) {
        if (series instanceof AccumulationSeries && index < series.getChartSegments().size()) {
            return series.getChartSegments().get(index).mColor;
        }
        return series.getSeriesColor(series instanceof AccumulationSeries ? index : 0);
    }

    private int insertPosition(int seriesIndex) {
        int position = 0;
        for (ChartLegendItem item : legendItems) {
            if (mLegend.area.mSeries.indexOf(item.mSeries) < seriesIndex) {
                position++;
            }
        }
        return position;
    }

    /**
     * Removes the series' items; returns where the first one stood, or -1.
     */
    private int removeSeriesItems(ChartSeries series) {
        int first = -1;
        for (int i = legendItems.size() - 1; i >= 0; i--) {
            if (legendItems.get(i).mSeries == series) {
                itemsLayout.removeView(legendItems.remove(i));
                first = i;
            }
        }
        return first;
    }

    /**
     * ChartLegend.clear() empties itemsLayout only, so items whose views are gone are dropped.
     */
    private void dropDetachedItems() {
        for (int i = legendItems.size() - 1; i >= 0; i--) {
            if (legendItems.get(i).getParent() != itemsLayout) {
                legendItems.remove(i);
            }
        }
    }
}
