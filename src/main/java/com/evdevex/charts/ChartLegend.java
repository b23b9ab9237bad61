/*
 * Holds the chart legend's settings and pushes each change to the ChartLegendLayout view that
 * shows the items, then asks the owning chart (area) to schedule a relayout. Most setters do
 * nothing when the value is unchanged, and they touch items only once the layout's legendItems
 * list exists. The first switch to Visible builds the legend: it adds the layout view to the
 * chart's root layout and one item for each series shown on the legend. updateLegendPosition then
 * places that view by dock and by Inside or Outside mode, using the series clip rect and the chart
 * title height.
 */
package com.evdevex.charts;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdevex.charts.enums.ChartDock;
import com.evdevex.charts.enums.LegendPosition;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.Visibility;

/**
 * ClassName ChartLegend
 *
 * @exclude
 */

public class ChartLegend {
    /**
     * Inside or Outside; Outside is placed by RelativeLayout rules, Inside by X and Y computed
     * from the series clip rect.
     */
    LegendPosition mLegendPosition;

    /**
     * Read by ChartLegendItem on a tap: when true, tapping an item flips its series between
     * Visible and Gone.
     */
    boolean mToggleSeriesVisibility;

    /**
     * Top, Left, Bottom, Right or Floating; Floating places the view at mX, mY.
     */
    ChartDock mDockPosition;

    /**
     * Floating offsets, together with mY; they are kept for any dock but applied only when the
     * dock is Floating.
     */
    float mX;

    float mY;

    /**
     * Starts as Gone, so no legend view is added to the chart until this is set to Visible.
     */
    Visibility mVisibility;

    Orientation mOrientation;

    /**
     * Item margins, 4 each by default, re-applied to every item by updateMargin.
     */
    int mItemMarginLeft;

    int mItemMarginRight;

    int mItemMarginTop;

    int mItemMarginBottom;

    Visibility mIconVisibility;

    /**
     * Icon size handed to applyLegendIconParams, 10 by default for both width and height.
     */
    int mIconWidth;

    int mIconHeight;

    /**
     * Owning chart; it must be set before getTitle, or before setVisibility, updateIcon or
     * updateMargin run with items present, since those calls read it directly.
     */
    SfChart area;

    ChartLegendLabelStyle labelStyle;

    /**
     * Built in the constructor, so every setter can use it at once.
     */
    ChartLegendLayout legendLayout;

    /**
     * Created on the first getTitle call.
     */
    ChartLegendTitleView titleView;

    /**
     * Sets the defaults, gives labelStyle a reference to this legend, and builds the layout,
     * seeding its gravity and position with Top and Outside.
     */
    public ChartLegend(Context context) {
        mLegendPosition = LegendPosition.Outside;
        mDockPosition = ChartDock.Top;
        mItemMarginLeft = 4;
        mItemMarginRight = 4;
        mItemMarginTop = 4;
        mItemMarginBottom = 4;
        mIconVisibility = Visibility.Visible;
        mIconWidth = 10;
        mIconHeight = 10;
        labelStyle = new ChartLegendLabelStyle();
        this.mVisibility = Visibility.Gone;
        labelStyle.legend = this;
        mOrientation = Orientation.Auto;
        legendLayout = new ChartLegendLayout(context, this);
        legendLayout.legendLayoutGravity = mDockPosition;
        legendLayout.legendPosition = mLegendPosition;
    }

    public int getItemMarginLeft() {
        return mItemMarginLeft;
    }

    /**
     * Each margin setter stores the value and, only if it changed, re-applies all four margins to
     * every item through updateMargin.
     */
    public void setItemMarginLeft(int itemMarginLeft) {
        if (this.mItemMarginLeft != itemMarginLeft) {
            this.mItemMarginLeft = itemMarginLeft;
            updateMargin();
        }
    }

    public int getItemMarginRight() {
        return mItemMarginRight;
    }

    public void setItemMarginRight(int itemMarginRight) {
        if (this.mItemMarginRight != itemMarginRight) {
            this.mItemMarginRight = itemMarginRight;
            updateMargin();
        }
    }

    public int getItemMarginTop() {
        return mItemMarginTop;
    }

    public void setItemMarginTop(int itemMarginTop) {
        if (this.mItemMarginTop != itemMarginTop) {
            this.mItemMarginTop = itemMarginTop;
            updateMargin();
        }
    }

    public int getItemMarginBottom() {
        return mItemMarginBottom;
    }

    public void setItemMarginBottom(int itemMarginBottom) {
        if (this.mItemMarginBottom != itemMarginBottom) {
            this.mItemMarginBottom = itemMarginBottom;
            updateMargin();
        }
    }

    /**
     * Creates the title view on the first call, using the chart's context; the layout header is
     * set here only if the legend is already Visible.
     */
    public ChartLegendTitleView getTitle() {
        if (titleView == null) {
            titleView = new ChartLegendTitleView(area.getContext());
            if (legendLayout != null && mVisibility == Visibility.Visible) {
                legendLayout.setHeaderView();
            }
        }
        return titleView;
    }

    public Visibility getIconVisibility() {
        return mIconVisibility;
    }

    /**
     * The icons are updated only once the layout has an item list.
     */
    public void setIconVisibility(Visibility iconVisibility) {
        if (this.mIconVisibility != iconVisibility) {
            this.mIconVisibility = iconVisibility;
            if (legendLayout != null && legendLayout.legendItems != null) {
                updateLegendIconVisibility();
            }
        }
    }

    /**
     * Visible maps to View.VISIBLE and any other value to View.GONE, so a hidden icon gives up its
     * space in the item.
     */
    void updateLegendIconVisibility() {
        for (ChartLegendItem legendItem : legendLayout.legendItems) {
            if (this.mIconVisibility == Visibility.Visible) {
                legendItem.legendIcon.setVisibility(View.VISIBLE);
            } else {
                legendItem.legendIcon.setVisibility(View.GONE);
            }
            // The request sits inside the loop, so it runs once per item and not at all when there
            // are no items.
            if(area != null) {
                area.scheduleUpdateArea();
            }
        }
    }

    public int getIconWidth() {
        return mIconWidth;
    }

    public void setIconWidth(int iconWidth) {
        if (this.mIconWidth != iconWidth) {
            this.mIconWidth = iconWidth;
            updateIcon();
        }
    }

    public int getIconHeight() {
        return mIconHeight;
    }

    public void setIconHeight(int iconHeight) {
        if (this.mIconHeight != iconHeight) {
            this.mIconHeight = iconHeight;
            updateIcon();
        }
    }

    /**
     * Re-applies the size params to each item's icon, keeping its current colour, and asks each
     * icon to lay out again before one chart update is scheduled.
     */
    void updateIcon() {
        if (legendLayout != null && legendLayout.legendItems != null) {
            for (ChartLegendItem item : legendLayout.legendItems) {
                legendLayout.applyLegendIconParams(item.legendIcon, item.legendIcon.mColor);
                item.legendIcon.requestLayout();
            }
            area.scheduleUpdateArea();
        }
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    /**
     * Unlike most other setters, this one re-applies the orientation even when the value is
     * unchanged.
     */
    public void setOrientation(Orientation orientation) {
        this.mOrientation = orientation;
        legendLayout.setItemsLayoutOrientation(this);
        if(area != null) {
            area.scheduleUpdateArea();
        }
    }

    public ChartLegendLabelStyle getLabelStyle() {
        return labelStyle;
    }

    public Visibility getVisibility() {
        return mVisibility;
    }

    /**
     * Once items exist, only the layout view's visibility flips. The first switch to Visible
     * instead attaches the view and adds the items. Switching to any other value before the first
     * show changes only the field.
     */
    public void setVisibility(Visibility visibility) {
        if (this.mVisibility != visibility) {
            this.mVisibility = visibility;
            if (legendLayout.legendItems != null) {
                if (this.mVisibility == Visibility.Visible)
                    legendLayout.setVisibility(View.VISIBLE);
                else {
                    legendLayout.setVisibility(View.GONE);
                }
                // Only an Outside legend triggers a chart update here; an Inside legend is placed
                // again by the layout its visibility change requests.
                if (mLegendPosition == LegendPosition.Outside) {
                    area.scheduleUpdateArea();
                }
            } else if (this.mVisibility == Visibility.Visible) {
                area.mRootLayout.addView(getView());
                for (ChartSeries series : area.mSeries) {
                    if (series.mVisibilityOnLegend == Visibility.Visible) {
                        // Each item is added with -1 as the position, in mSeries order.
                        addLegendItem(-1, series);
                    }
                }
            }
        }
    }

    public boolean getToggleSeriesVisibility() {
        return mToggleSeriesVisibility;
    }

    public void setToggleSeriesVisibility(boolean toggleSeriesVisibility) {
        mToggleSeriesVisibility = toggleSeriesVisibility;
    }

    public LegendPosition getLegendPosition() {
        return mLegendPosition;
    }

    /**
     * When area is not set, only the field changes; the layout picks up the new position only when
     * area exists.
     */
    public void setLegendPosition(LegendPosition legendPosition) {
        if (this.mLegendPosition != legendPosition) {
            this.mLegendPosition = legendPosition;
            if (area != null && legendLayout != null) {
                legendLayout.legendPosition = mLegendPosition;
                area.scheduleUpdateArea();
            }
        }
    }

    public ChartDock getDockPosition() {
        return mDockPosition;
    }

    /**
     * Order matters: the layout gravity must be set before orientation is recomputed. The chart's
     * next layout places the legend against the new dock.
     */
    public void setDockPosition(ChartDock dockPosition) {
        if (this.mDockPosition != dockPosition) {
            this.mDockPosition = dockPosition;
            if (area != null && legendLayout != null) {
                legendLayout.legendLayoutGravity = mDockPosition;
                legendLayout.setItemsLayoutOrientation(this);
                legendLayout.isChange = false;
                area.scheduleUpdateArea();
            }
        }
    }

    public float getOffsetX() {
        return mX;
    }

    /**
     * The value is always stored but is applied at once only for a Floating dock; setOffsetY does
     * the same for Y.
     */
    public void setOffsetX(float offsetX) {
        this.mX = offsetX;
        if (mDockPosition == ChartDock.Floating) {
            updateLegendPosition();
        }
    }

    public float getOffsetY() {
        return mY;
    }

    public void setOffsetY(float offsetY) {
        this.mY = offsetY;
        if (this.mDockPosition == ChartDock.Floating) {
            updateLegendPosition();
        }
    }

    /**
     * Only the first item bound to the series is switched, because the loop breaks after it.
     */
    void updateLegendItem(ChartSeries series) {
        if (legendLayout != null && legendLayout.legendItems != null) {
            for (ChartLegendItem item : legendLayout.legendItems) {
                if (item.mSeries == series) {
                    item.switchLegendIconView();
                    break;
                }
            }
        }
    }

    //Margin
    private void updateMargin() {
        // With no item list yet, nothing is applied and no update is scheduled.
        if (legendLayout != null && legendLayout.legendItems != null) {
            for (ChartLegendItem item : legendLayout.legendItems) {
                legendLayout.applyLegendMargin(this, item);
            }
            area.scheduleUpdateArea();
        }
    }

    View getView() {
        return legendLayout.getView();
    }

    /**
     * Adds an item only for a series shown on the legend; a series that is already Gone has its
     * entry greyed at once.
     */
    void addLegendItem(int position, ChartSeries series) {
        if (series.mVisibilityOnLegend == Visibility.Visible) {
            legendLayout.addLegendItem(position, series);
        }
        if (series.mVisibility == Visibility.Gone) {
            updateLegendItem(series);
        }
    }

    /**
     * Removes only the item views from the items layout.
     */
    void clear() {
        legendLayout.itemsLayout.removeAllViews();
    }

    void removeLegendItem(ChartSeries series) {
        if (legendLayout != null) {
            legendLayout.removeLegendItem(series);
        }
    }

    /**
     * Called by each layout of the chart, after the series clip rect is computed. Params are null
     * until the legend view has a parent, so nothing is positioned before it is added to the root
     * layout.
     */
    void updateLegendPosition() {
        // The cast expects the legend view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) legendLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // Clears earlier alignment rules and offsets so a new dock does not combine with the
        // previous one.
        if (mLegendPosition == LegendPosition.Outside) {
            for (int i = 0; i < layoutParams.getRules().length - 1; i++) {
                layoutParams.getRules()[i] = 0;
            }
            // Translation is reset for Outside so that the rules alone decide where the view sits.
            legendLayout.setTranslationX(0);
            legendLayout.setTranslationY(0);
        }

        if (mDockPosition == ChartDock.Floating) {
            // The offsets are taken from the parent origin. For example, an OffsetX of 30 places
            // the legend 30 px from the left.
            legendLayout.setX(mX);
            legendLayout.setY(mY);
        } else {
            if (mLegendPosition == LegendPosition.Inside) {
                // Inside positions are shifted down by the chart title's measured height when the
                // title has text.
                int titleHeight = area.mTitle.getText() != "" ? area.mTitle.getMeasuredHeight() : 0;
                if (mDockPosition == ChartDock.Top) {
                    // Centred on the clip rect: with left 40, width 300 and a legend 100 wide, X =
                    // 40 + (150 - 50) = 140.
                    legendLayout.setX(area.mSeriesClipRect.left + (area.mSeriesClipRect.width() / 2 - legendLayout.getMeasuredWidth() / 2));
                    legendLayout.setY(area.mSeriesClipRect.top + titleHeight);
                } else if (mDockPosition == ChartDock.Left) {
                    legendLayout.setX(area.mSeriesClipRect.left);
                    // Vertically centred, then lowered by the title: top 20, height 200, legend 60
                    // tall and title 30 give Y = 20 + (100 - 30) + 30 = 120.
                    legendLayout.setY(area.mSeriesClipRect.top + (area.mSeriesClipRect.height() / 2 - legendLayout.getMeasuredHeight() / 2) + titleHeight);
                } else if (mDockPosition == ChartDock.Bottom) {
                    legendLayout.setX(area.mSeriesClipRect.left + (area.mSeriesClipRect.width() / 2 - legendLayout.getMeasuredWidth() / 2));
                    // The legend's bottom edge meets the clip rect bottom, then the title height
                    // moves it further down.
                    legendLayout.setY(area.mSeriesClipRect.bottom - legendLayout.getMeasuredHeight() + titleHeight);
                } else if (mDockPosition == ChartDock.Right) {
                    // The legend's right edge meets the clip rect right edge.
                    legendLayout.setX(area.mSeriesClipRect.right - legendLayout.getMeasuredWidth());
                    legendLayout.setY(area.mSeriesClipRect.top + (area.mSeriesClipRect.height() / 2 - legendLayout.getMeasuredHeight() / 2) + titleHeight);
                }
            } else {
                if (mDockPosition == ChartDock.Top) {
                    // Outside docks use parent-relative rules; Top centres the legend horizontally
                    // against the parent's top edge.
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else if (mDockPosition == ChartDock.Left) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                } else if (mDockPosition == ChartDock.Bottom) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else if (mDockPosition == ChartDock.Right) {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            }
        }
    }
}
