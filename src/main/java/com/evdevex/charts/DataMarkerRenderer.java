/*
 * Draws data marker connector lines, marker shapes and text labels for one series as a full-size
 * overlay view, reading each prepared DataMarkerLabel from the series. Each label carries its own
 * paths, paints and positions, so this view only picks connector colours and draws. An optional
 * clip rectangle set through setClipBounds limits all drawing.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdevex.charts.enums.Visibility;

public class DataMarkerRenderer extends RelativeLayout implements ChartRenderer {
    ChartSeries mSeries;
    RectF mClipRect;


    /**
     * ViewGroups skip onDraw by default, so setWillNotDraw(false) is needed for anything to
     * appear; the view fills its parent and is raised above its siblings.
     */
    public DataMarkerRenderer(Context context, ChartSeries series) {
        super(context);
        mSeries = series;
        setWillNotDraw(false);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bringToFront();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        if (mClipRect != null) {
            canvas.clipRect(mClipRect);
        }

        for (DataMarkerLabel label : mSeries.dataMarkerLabels) {
            // Nothing is drawn for an empty, markerless or hidden series, or when this view itself
            // is not visible.
            if (mSeries.mDataCount > 0 && mSeries.dataMarker != null && mSeries.mVisibility == Visibility.Visible) {
                if (getView().getVisibility() == VISIBLE) {
                    // Connectors are drawn when labels are shown and the connector has height, or
                    // for circular series with a prepared path whose style can draw.
                    if (mSeries.dataMarker.isShowLabel() && (mSeries.dataMarker.getConnectorLineStyle().getConnectorHeight() > 0 || mSeries instanceof CircularSeries && label.connectorlinePath != null && mSeries.dataMarker.getConnectorLineStyle().canDraw())) {
                        label.mConnectorLinePaint = mSeries.dataMarker.connectorLineStyle.getPaint();
                        // With the series palette and no explicit stroke colour, each connector
                        // takes its own point's series colour; otherwise it takes the connector
                        // style's stroke colour.
                        if (mSeries.dataMarker.mUseSeriesPalette && !mSeries.dataMarker.connectorLineStyle.isStrokeColorChanged) {
                            // The selected point gets the selection colour only when selection is
                            // enabled and mSelectedDataPointColor is not Integer.MAX_VALUE.
                            if (label.mIndex == mSeries.getSelectedDataPointIndex() && mSeries.mDataPointSelectionEnabled && mSeries.mSelectedDataPointColor!=Integer.MAX_VALUE)
                                label.mConnectorLinePaint.setColor(mSeries.getSelectedDataPointColor());
                            else
                                label.mConnectorLinePaint.setColor(mSeries.getSeriesColor(label.mIndex));
                        } else {
                            if (label.mIndex == mSeries.getSelectedDataPointIndex() && mSeries.mDataPointSelectionEnabled && mSeries.mSelectedDataPointColor!=Integer.MAX_VALUE)
                                label.mConnectorLinePaint.setColor(mSeries.getSelectedDataPointColor());
                            else
                                label.mConnectorLinePaint.setColor(mSeries.dataMarker.connectorLineStyle.getStrokeColor());
                        }
                        canvas.drawPath(label.connectorlinePath, label.mConnectorLinePaint);
                    }

                    // Markers are drawn only for labels whose fill paint has been prepared.
                    if (mSeries.dataMarker.isShowMarker() && label.mMarfillPaint != null) {
                        mSeries.drawDataMarker(label.mIndex, canvas, label.mMarfillPaint, label.mMarStrokePaint, label.mXMarPos, label.mYMarPos);
                    }

                    // Labels backed by a view are skipped here; only text labels are painted on
                    // the canvas.
                    if (mSeries.dataMarker.isShowLabel() && label.mView == null && label.mLabel != null) {
                        mSeries.drawDataMarkerLabel(label.mIndex, canvas, label.getLabel(), label.mXLblPos, label.mYLblPos);
                    }
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stores the rectangle by reference without redrawing; a null value turns clipping off at the
     * next draw.
     */
    public void setClipBounds(RectF area) {
        if (mClipRect != area) {
            mClipRect = area;
        }
    }

}
