/*
 * One legend entry: a view inflated from a layout that holds an icon and a label, bound to a
 * series and, for accumulation series, to a label value. When the legend allows toggling, a tap
 * flips the series between Visible and Gone, ends running series animations, updates linked
 * indicators, hides tooltips, and then greys or restores the entry.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.charts.enums.Visibility;

/**
 * ClassName ChartLegendItem
 *
 * @exclude
 */
public class ChartLegendItem extends LinearLayout {
    /**
     * Must be set before getView, getLegend or touch handling run.
     */
    ChartSeries mSeries;
    ChartSegment mSegment;
    /**
     * Label text for accumulation series entries; other series use their own mLabel.
     */
    Object labelVal;
    ChartLegendIconView legendIcon;
    TextView labelView;
    View legendItemView;

    public ChartLegendItem(Context context) {
        super(context);
    }

    public ChartLegendItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChartLegendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ChartLegend getLegend() {
        return mSeries.mArea.mLegend;
    }

    /**
     * Returns true for every event, so this view receives the whole gesture; only ACTION_UP acts,
     * and only when the legend's toggle flag is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (getLegend().mToggleSeriesVisibility) {
                if (this.getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Running animations of the visible series are ended and mCanAnimate is cleared
                // before the visibility changes.
                for (ChartSeries series : mSeries.mArea.mVisibleSeries) {
                    if (series.getAnimator().mAnimator != null) {
                        series.getAnimator().mAnimator.end();
                        series.mCanAnimate = false;
                    }
                }
                if (mSeries.mVisibility == Visibility.Visible) {
                    mSeries.mVisibility = Visibility.Gone;
                } else {
                    mSeries.mVisibility = Visibility.Visible;
                }
                // Indicators registered on a financial series take on its new visibility.
                if (mSeries instanceof FinancialSeriesBase) {
                    FinancialSeriesBase seriesBase = (FinancialSeriesBase) mSeries;
                    for (FinancialTechnicalIndicator indi_series : seriesBase.registeredTechnicalIndicator) {
                        indi_series.setVisibility(mSeries.mVisibility);
                    }
                }

                // Runs after the flag flips, so it sees the new visibility.
                mSeries.addOrRemoveSeries();

                for (ChartBehavior chartBehavior : mSeries.mArea.mBehaviors) {
                    if (chartBehavior instanceof ChartTooltipBehavior) {
                        ((ChartTooltipBehavior) chartBehavior).hide(false);
                    }
                }
                switchLegendIconView();
            }
        }
        return true;
    }

    View getView() {
        if (legendItemView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only once and attached to this item, so the returned view is this item
            // itself; later calls only bind the icon and label again and refresh the text.
            legendItemView = inflater.inflate(R.layout.chart_legend_item, this, true);
        }

        legendIcon = (ChartLegendIconView) findViewById(R.id.iconView);
        labelView = (TextView) findViewById(R.id.label);

        String label ;
        if(mSeries instanceof AccumulationSeries){
             // String.valueOf turns a null labelVal into the text "null".
             label = String.valueOf(labelVal);
        } else{
            label = mSeries.mLabel;
        }
        labelView.setText(label);
        return legendItemView;
    }

    /**
     * For accumulation series, every item in the legend is greyed or restored together from
     * mSeries's visibility; for other series only this item changes. Gone saves the icon colour in
     * mActualColor before greying and Visible puts it back, so the calls must alternate between
     * Gone and Visible to keep the real colour.
     */
    void switchLegendIconView() {
        if (mSeries instanceof AccumulationSeries) {
            for (ChartLegendItem item : getLegend().legendLayout.legendItems) {
                if (mSeries.mVisibility == Visibility.Gone) {
                    item.legendIcon.mActualColor = item.legendIcon.mColor;
                    item.legendIcon.mColor = Color.argb(99, 99, 99, 99);
                    item.labelView.setTextColor(Color.argb(99, 99, 99, 99));
                } else {
                    item.legendIcon.mColor = item.legendIcon.mActualColor;
                    // The restored text colour comes from the legend's label style, not from a
                    // saved value.
                    item.labelView.setTextColor(getLegend().labelStyle.textColor);
                }
                item.legendIcon.invalidate();
            }
        } else {
            if (mSeries.mVisibility == Visibility.Gone) {
                legendIcon.mActualColor = legendIcon.mColor;
                legendIcon.mColor = Color.argb(99, 99, 99, 99);
                labelView.setTextColor(Color.argb(99, 99, 99, 99));
            } else {
                legendIcon.mColor = legendIcon.mActualColor;
                labelView.setTextColor(getLegend().labelStyle.textColor);
            }
            legendIcon.invalidate();
        }
    }
}
