/*
 * Plots each data point as a bar that spans from zero to its Y value and is centred on its X value
 * or its index. The axes are swapped unless the series is transposed, because isActualTransposed
 * inverts mTransposed. createSegments adds one BarSegment per point in data order, and the marker,
 * label and tooltip code later fetches segments by data index, so that order must hold. The
 * DataMarkerPosition setting moves marker and label anchors to the bar end, half the value, or the
 * zero baseline. Label and connector placement branch on the actual transposed state, using the
 * static bar helpers here or the column helpers otherwise.
 */
package com.evdevex.charts;

import android.graphics.RectF;

import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;

/**
 * The bar series represents a series of horizontal lines with different lengths to plot the chart.
 */
public class BarSeries extends XyDataSeries {

	/**
	 * Spacing between bars; setSpacing reports it through getActualSpacing without adjustment.
	 */
	private double mSpacing = 0;
	/**
	 * Bar width, reported through getActualWidth without adjustment.
	 */
	private double mWidth = 0.8;
	
	/**
	 * Chooses where markers and labels anchor on a bar: Top uses the Y value, Center half of it,
	 * Bottom the zero baseline.
	 */
	DataMarkerPosition dataMarkerPosition = DataMarkerPosition.Top;
	
	/**
	 * Gets the dataMarkerPosition for this series.
	 * 
	 * @default Top
	 */
	public DataMarkerPosition getDataMarkerPosition() {
		return dataMarkerPosition;
	}

	/**
	 * Sets the dataMarkerPosition for this series.
	 */
	public void setDataMarkerPosition(DataMarkerPosition value) {
		// Returning early on an equal value skips a needless marker invalidation.
		if (dataMarkerPosition == value)
			return;

		dataMarkerPosition = value;
		
		// The marker is created lazily in getDataMarker, so there may be nothing to redraw yet.
		if (dataMarker != null) {
			dataMarker.invalidate();
		}
	}
	/**
	 * Sets the stroke color of the series.
	 */
	public void setStrokeColor(int color) {
		// onColorChanged runs only when the colour actually changes.
		if(strokeColor == color)
			return;
		
		strokeColor = color;
		
		onColorChanged();
	}

	/**
	 * Gets the stroke color of the series.
	 */
	public int getStrokeColor() {
		return strokeColor;
	}
	
	/**
	 * Gets the spacing between the bars.
	 * 
	 * @default 0
	 */
	public double getSpacing() {
		return mSpacing;
	}

	/**
	 * Sets the spacing between the bars.
	 */
	
	public void setSpacing(double value) {
		if(mSpacing != value)
		{
			mSpacing = value;
			// Clearing this flag makes the segments get rebuilt with the new spacing, after the
			// side-by-side values and the area are updated below.
			mSegmentsCreated = false;
			
			updateSbsValues();
			updateArea();
		}
	}

	@Override
	double getActualSpacing()
	{
		return mSpacing;
	}
	
	/**
	 * Gets the width for this series.
	 * 
	 * @default 0.8
	 */
	public double getWidth() {
		return mWidth;
	}

	/**
	 * Sets the width for this series.
	 */
	public void setWidth(double value) {
		if(mWidth != value)
		{
			mWidth = value;
			// Unlike setSpacing, a width change only calls updateSbsSeries and does not clear
			// mSegmentsCreated here.
			updateSbsSeries();
		}
	}
	
	@Override
	double getActualWidth() 
	{
		return mWidth;
	}
	
	/**
	 * Inverted so that an untransposed bar series already takes the swapped-axis branches used by
	 * the label and connector code below.
	 */
	@Override
	boolean isActualTransposed() {
		return !mTransposed;
	}

	@Override
	boolean isSideBySide() {
		return true;
	}
	
	@Override
	void updateRange()
	{
		super.updateRange();
		if(mYRange != null)
		{
			// Pulls the Y range down to include zero so bars starting at the baseline are visible;
			// for example 3..10 becomes 0..10, while -5..10 stays as it is.
			double start = mYRange.mStart > 0 ? 0 : mYRange.mStart;
			mYRange = new DoubleRange(start,mYRange.mEnd);
		}
	}

	@Override
	public ChartDataMarker getDataMarker() {
		if(dataMarker == null)
		{
			// The zero connector rotation is set only when the marker is first created here, so a
			// later caller change to it is kept.
			dataMarker = new ChartDataMarker(this);
			dataMarker.getConnectorLineStyle().connectorRotationAngle = 0;
		}
		return super.getDataMarker();
	}
	
	@Override
	protected void createSegments() {

		final double values[] = getXValues();
		final double[] yValues = getYValues();

		int count = mDataCount;

		// X values are used as bar centres only when the series is not indexed and has them;
		// otherwise each point's index serves as its centre.
		if (!isIndexed() && values != null) {

			for (int i = 0; i < count; i++) {
				// Each bar spans its centre plus the side-by-side start and end offsets, for
				// example a centre of 2 with offsets -0.4 and 0.4 spans 1.6 to 2.4.
				double x1 = values[i] + sbsInfo.mStart;
				double y1 = yValues[i];

				double x2 = values[i] + sbsInfo.mEnd;
				// The second corner is the zero baseline, so the bar runs from the value to zero.
				double y2 = 0;

				double center = values[i];

				createBarSegment(x1, y1, x2, y2, center);

			}

		} else {
			for (int i = 0; i < count; i++) {
				double x1 = i + sbsInfo.mStart;
				double y1 = yValues[i];

				double x2 = i + sbsInfo.mEnd;
				double y2 = 0;

				double center = i;

				createBarSegment(x1, y1, x2, y2, center);
			}
		}
	}
	
	private final void createBarSegment(double x1, double y1, double x2,double y2, double center)
	{
		// The cast relies on createSegment returning a BarSegment.
		BarSegment barSegment = (BarSegment)createSegment();
		barSegment.barSeries = this;
		barSegment.setData(new double[] { x1, y1, x2, y2, center });
		
		mChartSegments.add(barSegment);
	}
	
	@Override
	protected ChartSegment createSegment()
	{
		return new BarSegment();
	}
	
	@Override
	protected float getMarkerXPos(int i, double x) {
		
		// The passed x is replaced by the segment's stored centre, which assumes segment i belongs
		// to data point i.
		x = ((BarSegment)mChartSegments.get(i)).center;
		
		return super.getMarkerXPos(i, x);
	}
	
	@Override
	protected float getMarkerYPos(int i, double y) {

		// Bottom anchors at the zero baseline and Center at half the value, for example 8 gives 4;
		// Top falls through to the base position.
		if (dataMarkerPosition == DataMarkerPosition.Bottom) {
			return getActualYAxis().valueToPoint(0);
		} else if (dataMarkerPosition == DataMarkerPosition.Center) {
			return getActualYAxis().valueToPoint(y/2);
		}

		return super.getMarkerYPos(i, y);
	}

	@Override
	void drawAutoLabel(int index, DataMarkerLabel label, String text, float cx,
			float cy, float labelWidth, float labelHeight, double yVal,
			float padding) {
		// Swapped axes use the bar placement below, otherwise the column placement is reused.
		if (isActualTransposed()) {
			drawBarAutoLabel(this, getDataMarkerPosition(), index, label, text, cx,
					cy, labelWidth, labelHeight, yVal, padding);
		} else {
			ColumnSeries.drawColumnAutoLabel(this, getDataMarkerPosition(), index, label,
					text, cx, cy, labelWidth, labelHeight, yVal, padding);
		}
	}

	/**
	 * Keeps the label center inside the series clip rect. Half of labelWidth plus padding
	 * is used as the horizontal offset from the point, and half of labelHeight as the
	 * vertical one.
	 */
	static void drawBarAutoLabel(CartesianSeries series,
			DataMarkerPosition dataMarkerPosition, int index,
			DataMarkerLabel label, String text, float cx, float cy,
			float labelWidth, float labelHeight, double yVal,
			float padding) {

		if (dataMarkerPosition == DataMarkerPosition.Top
				|| dataMarkerPosition == DataMarkerPosition.Center) {

			// For Top and Center, a positive bar puts the label past its end, pulled back inside
			// the clip rect at either edge.
			if (yVal > 0) {
				if (cx <= 0) {
					cx = labelWidth / 2 + padding;
				} else if (cx + labelWidth + padding >= series.mArea.mSeriesClipRect
						.width()) {
					// Near the right edge, a marker with a connector pins the label to the edge;
					// without one the label flips to the inside of the point.
					cx = series.dataMarker.getConnectorLineStyle().connectorHeight > 0 ? series.mArea.mSeriesClipRect
							.width()
							- labelWidth / 2 : cx
							- (labelWidth / 2 + padding);
				} else {
					// For example cx 100, labelWidth 40, padding 5 and a clip width of 300 pass
					// the edge test (145 < 300), so cx becomes 125.
					cx = cx + (labelWidth / 2 + padding);
				}

				if (cy <= 0) {
					cy = labelHeight / 2 + padding;
				} else if (cy >= series.mArea.mSeriesClipRect.height()) {
					cy = series.mArea.mSeriesClipRect.height() - labelHeight / 2
							- padding;
				}
			} else {
				// For values of zero or below, the label goes to the left of the point unless that
				// would cross the left edge.
				if (cx - labelWidth - padding <= 0) {
					cx = series.dataMarker.getConnectorLineStyle().connectorHeight > 0 ? labelWidth / 2
							+ padding
							: cx + (labelWidth / 2 + padding);
				} else if (cx + (labelWidth / 2) + padding >= series.mArea.mSeriesClipRect
						.width()) {
					cx = series.mArea.mSeriesClipRect.width() - labelWidth / 2
							- padding;
				} else {
					cx = cx - labelWidth / 2 - padding;
				}

				// Vertical clamping keeps the label centre at least half its height plus padding
				// from the top and bottom edges.
				if (cy - labelHeight <= 0) {
					cy = labelHeight / 2 + padding;
				} else if (cy + (labelHeight / 2) + padding >= series.mArea.mSeriesClipRect
						.height()) {
					cy = series.mArea.mSeriesClipRect.height() - labelHeight / 2
							- padding;
				}
			}
		}

		else {
			// Bottom: the label sits beside the baseline, clamped inside the clip rect
			// horizontally.
			if (cx - labelWidth / 2 - padding <= 0) {
				cx = labelWidth / 2 + padding;
			} else if (cx + labelWidth / 2 + padding >= series.mArea.mSeriesClipRect
					.width()) {
				cx = series.mArea.mSeriesClipRect.width() - labelWidth / 2
						- padding;
			} else {
				// Positive values shift the label toward lower x, and zero or negative values
				// toward higher x.
				cx = yVal > 0 ? cx - (labelWidth / 2 + padding)
						: cx + labelWidth / 2 + padding;
			}

			if (cy - labelHeight / 2 <= 0) {
				cy = labelHeight / 2 + padding;
			} else if (cy + labelHeight / 2 + padding >= series.mArea.mSeriesClipRect
					.height()) {
				// This bottom clamp leaves out the padding that the other clamps subtract.
				cy = series.mArea.mSeriesClipRect.height() - labelHeight / 2;
			}
		}
		// The adjusted centre is applied once, after all clamping.
		series.setDataMarkerLabel(index, label, text, cx, cy);

	}

    @Override
    void drawInnerLabel(int index, DataMarkerLabel label, String text, float cx, float cy, float labelWidth,
            float labelHeight, double yVal, float padding) {
        if (isActualTransposed()) {
            // Inner and outer label placement both hand off to the bar or column helpers,
            // depending on the actual transposed state.
            ChartDataMarkerHelper.drawBarInnerPosition(this, index, label, text, cx, cy, labelWidth, yVal,
                    padding, getDataMarkerPosition());
        } else {
            ChartDataMarkerHelper.drawColumnInnerPosition(this, index, label, text, cx, cy, labelWidth, yVal,
                    padding, getDataMarkerPosition());
        }
    }

    @Override
    void drawOuterLabel(int index, DataMarkerLabel label, String text, float cx, float cy, float labelWidth,
            float labelHeight, double yVal, float padding) {
        if (isActualTransposed()) {
            ChartDataMarkerHelper.drawBarOuterPosition(this, index, label, text, cx, cy, labelWidth, yVal,
                    padding, getDataMarkerPosition());
        } else {
            ChartDataMarkerHelper.drawColumnOuterPosition(this, index, label, text, cx, cy, labelWidth, yVal,
                    padding, getDataMarkerPosition());
        }
    }

	@Override
	float getConnectorLineEndPointX(int index, float valueX, double valueY,
			float angle, float connectorHeight) {

		if (isActualTransposed()) {
			return getBarConnectorLineEndPointX(getDataMarker(),
					getDataMarkerPosition(), index, valueX, valueY, angle, connectorHeight);
		}

		// Without swapped axes the connector always extends toward positive x by cos(angle) times
		// its height.
		return (float) (valueX + Math.cos(angle) * connectorHeight);
	}

	static float getBarConnectorLineEndPointX(ChartDataMarker dataMarker, DataMarkerPosition position, int index,
			float valueX, double valueY, float angle, float connectorHeight) {
		
		// The sign of the x offset depends on the anchor, the inner/outer label style and the
		// value's sign. Bottom reverses the non-Bottom signs, so a positive value with an outer
		// label moves toward negative x here but toward positive x otherwise.
		if (position == DataMarkerPosition.Bottom) {
			if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
				return valueY < 0 ? (float) (valueX - Math.cos(angle)
						* connectorHeight) : (float) (valueX + Math.cos(angle)
						* connectorHeight);
			}

			return valueY < 0 ? (float) (valueX + Math.cos(angle)
					* connectorHeight) : (float) (valueX - Math.cos(angle)
					* connectorHeight);
		}

		if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
			return valueY < 0 ? (float) (valueX + Math.cos(angle)
					* connectorHeight) : (float) (valueX - Math.cos(angle)
					* connectorHeight);
		}

		return valueY < 0 ? (float) (valueX - Math.cos(angle)
				* connectorHeight) : (float) (valueX + Math.cos(angle)
				* connectorHeight);
	}
	
	@Override
	float getConnectorLineEndPointY(int index, float valueY, double actualY,
			float angle, float connectorHeight) {

		if (isActualTransposed()) {
			// With swapped axes the connector rises by sin(angle) times its height, whatever the
			// anchor.
			return (float) (valueY - Math.sin(angle) * connectorHeight);
		}

		return ColumnSeries.getColumnConnectorLineEndPointY(getDataMarker(),
				getDataMarkerPosition(), index, valueY, actualY, angle,
				connectorHeight);
	}
	
	@Override
	double getDataMarkerLabelPostion(int index) {

		double position = getYValues()[index];

		// Returns the value in data units; Bottom gives 0, and Center gives half, for example -6
		// gives -3.
		if (dataMarkerPosition == DataMarkerPosition.Bottom) {
			position = 0;
		} else if (dataMarkerPosition == DataMarkerPosition.Center) {
			position /= 2;
		}

		return position;
	}
	
	@Override
	TooltipInfo getTooltipInfo(float x, float y,
			ChartTooltipBehavior chartTooltipBehavior) {



		// This tests mTransposed directly, not the inverted isActualTransposed, so transposed
		// series use the base tooltip unchanged.
		if (isTransposed()) {
			return super.getTooltipInfo(x, y, chartTooltipBehavior);
		}

		RectF seriesBound = mArea.getSeriesBounds();
		TooltipInfo tooltipInfo = super
				.getTooltipInfo(x, y, chartTooltipBehavior);

		// A missing hit or a NaN position yields no tooltip.
		if (tooltipInfo == null || Double.isNaN(tooltipInfo.mYPosition)
				|| Double.isNaN(tooltipInfo.mXPosition)) {
			return null;
		}

		// The label rect is computed first because the arrangement below tests its width and
		// height.
		calculateTooltipRect(tooltipInfo, chartTooltipBehavior);

		// The data point index doubles as the segment index.
		BarSegment barSegment = (BarSegment) getChartSegments().get(
				tooltipInfo.mDataPointIndex);

		// Segment edges are relative to the series area, so the series bound offset converts them
		// to view coordinates.
		float left = barSegment.getLeft() + seriesBound.left;
		float right = barSegment.getRight() + seriesBound.left;
		float top = barSegment.getTop() + seriesBound.top;
		float bottom = barSegment.getBottom() + seriesBound.top;

        // The bar rect is clamped to the series bounds, so a bar that reaches beyond them ends up
        // equal to them on that side.
        left = left < seriesBound.left ? seriesBound.left : left;
		right = right > seriesBound.right ? seriesBound.right : right;
		top = top < seriesBound.top ? seriesBound.top : top;
		bottom = bottom > seriesBound.bottom ? seriesBound.bottom : bottom;

		// The marker size counts only when markers are shown at the Top anchor, so the tooltip
		// points past the marker instead of into it.
		float markerWidth = getDataMarker().isShowMarker()
				&& getDataMarkerPosition() == DataMarkerPosition.Top ? getDataMarker().markerWidth
				: 0;

		float markerHeight = getDataMarker().isShowMarker()
				&& getDataMarkerPosition() == DataMarkerPosition.Top ? getDataMarker().markerHeight
				: 0;

		arrangeBarSeriesTooltip(chartTooltipBehavior, tooltipInfo, new RectF(left,top, right, bottom), 
				seriesBound, markerWidth, markerHeight);

		return tooltipInfo;
	}
	
	static void arrangeBarSeriesTooltip(ChartTooltipBehavior behavior,
			TooltipInfo tooltipInfo, RectF barRect, RectF seriesBound,
			float markerWidth, float markerHeight) {
		// At most one flip happens: a side whose label would cross the series bound, or whose
		// anchor lies on or beyond it, switches to the opposite side.
		if ((behavior.mActualPosition == ChartElementPosition.Left && (barRect.left
				- tooltipInfo.mLabelRect.width() <= seriesBound.left || tooltipInfo.mXPosition <= seriesBound.left))) {
			behavior.mActualPosition = ChartElementPosition.Right;
		} else if ((behavior.mActualPosition == ChartElementPosition.Right && (barRect.right
				+ tooltipInfo.mLabelRect.width() >= seriesBound.right || tooltipInfo.mXPosition >= seriesBound.right))) {
			behavior.mActualPosition = ChartElementPosition.Left;
		} else if ((behavior.mActualPosition == ChartElementPosition.Top && (barRect.top
				- tooltipInfo.mLabelRect.height() <= seriesBound.top || tooltipInfo.mYPosition <= seriesBound.top))) {
			behavior.mActualPosition = ChartElementPosition.Bottom;
		} else if ((behavior.mActualPosition == ChartElementPosition.Bottom && (barRect.bottom
				+ tooltipInfo.mLabelRect.height() >= seriesBound.bottom || tooltipInfo.mYPosition >= seriesBound.bottom))) {
			behavior.mActualPosition = ChartElementPosition.Top;
		}

		// The sign of the Y value decides which horizontal end carries the marker offset.
		boolean isNegative = tooltipInfo.mChartDataPoint.getY().doubleValue() < 0;

		if (behavior.mActualPosition == ChartElementPosition.Left) {
			// On the left the marker offset applies only to non-negative values, and on the right
			// only to negative ones.
			markerWidth = isNegative ? 0 : markerWidth;
			tooltipInfo.mXPosition = barRect.left + markerWidth / 2;
		} else if (behavior.mActualPosition == ChartElementPosition.Right) {
			markerWidth = isNegative ? markerWidth : 0;
			tooltipInfo.mXPosition = barRect.right - markerWidth / 2;
		} else if (behavior.mActualPosition == ChartElementPosition.Top) {
			tooltipInfo.mYPosition = barRect.top + markerHeight / 2;
			tooltipInfo.mXPosition = barRect.left + barRect.width() / 2;
		} else {
			tooltipInfo.mYPosition = barRect.bottom - markerHeight / 2;
			tooltipInfo.mXPosition = barRect.left + barRect.width() / 2;
		}

		// When the clamped bar fills the whole series width or height on the chosen axis, the side
		// positions are dropped, and the configured position and the touch point are used instead.
		if (seriesBound.left >= barRect.left
				&& seriesBound.right <= barRect.right
				&& (behavior.mActualPosition == ChartElementPosition.Left || behavior.mActualPosition == ChartElementPosition.Right)) {
			behavior.mActualPosition = behavior.mTooltipPosition;
			tooltipInfo.mXPosition = behavior.mTouchXPos;
			tooltipInfo.mYPosition = behavior.mTouchYPos;
		} else if (seriesBound.top >= barRect.top
				&& seriesBound.bottom <= barRect.bottom
				&& (behavior.mActualPosition == ChartElementPosition.Top || behavior.mActualPosition == ChartElementPosition.Bottom)) {
			behavior.mActualPosition = behavior.mTooltipPosition;
			tooltipInfo.mXPosition = behavior.mTouchXPos;
			tooltipInfo.mYPosition = behavior.mTouchYPos;
		}
	}
}
