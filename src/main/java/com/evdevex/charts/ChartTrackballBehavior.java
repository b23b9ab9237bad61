/*
 * Shows a trackball on Cartesian charts. A long press or show() stores a touch point in content
 * coordinates, and updateTrackballPosition rebuilds mTrackballInfo with the data points nearest
 * that x, filters them by display mode, lays out their labels and requests a redraw. Range and
 * financial points also go to mFinancialPointInfo, which is laid out as one grouped box. onDraw
 * paints the reference line, axis labels, markers and labels from this shared state while
 * mTrackballActive is set. The prev* collections persist across moves, so views from getView and
 * getAxisView are rebuilt only when the nearest points change; onTouchUp clears them.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdevex.charts.enums.ChartLabelAlignment;
import com.evdevex.charts.enums.EdgeLabelsDrawingMode;
import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.TrackballLabelDisplayMode;
import com.evdevex.charts.enums.Visibility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ChartTrackballBehavior is an extension of the ChartBehavior class. It is used
 * to display a popup window and/ or marker when the user long presses on the
 * chart on certain data point.
 */
public class ChartTrackballBehavior extends ChartBehavior
{
	/**
	 * When false, onDraw skips the reference line but still draws markers and labels.
	 */
	private boolean mShowLine = true;
	/**
	 * When false, onDraw draws neither floating nor grouped labels; markers, axis labels and the
	 * reference line are unaffected.
	 */
	private boolean mShowLabel = true;
	/**
	 * Chooses the filtering and layout path. GroupAllPoints gathers labels in one box at the top
	 * of the plot, or at its right edge when transposed. NearestPoint adds y-based filtering of
	 * the collected points. FloatAllPoints, the default, floats a label beside the kept points.
	 */
	private TrackballLabelDisplayMode mLabelDisplayMode = TrackballLabelDisplayMode.FloatAllPoints;
	private ChartTrackballLabelStyle mLabelStyle;
	private ChartTrackballMarkerStyle mMarkerStyle;
	private ChartLineStyle mLineStyle;
	/**
	 * Data values of the point processed last. generateAxisLabel formats mXValue for the axis
	 * labels, so whichever helper writes it last decides the axis text.
	 */
	private double mXValue;
	private double mYValue;
	/**
	 * Pixel position of the reference line. onDraw draws a vertical line at mXPos when the primary
	 * axis is horizontal, otherwise a horizontal line at mYPos. Several helpers also use these two
	 * fields as scratch while scanning points.
	 */
	private float mXPos;
	private float mYPos;
	/**
	 * Last requested trackball position with the chart padding already removed; onLayoutUpdated
	 * replays it after a layout change.
	 */
	private float touchXPos;
	private float touchYPos;
	/**
	 * Gap in pixels between a point and its label, also used as the pointer length. The
	 * constructor multiplies the base 6 by SfChart.DENSITY, so at density 2 it becomes 12.
	 */
	private float mConnectorHeight = 6f;
	/**
	 * Points kept for the current position. The list is cleared and refilled on every in-bounds
	 * updateTrackballPosition and is handed to the labels-generated listener.
	 */
	private ArrayList<ChartPointInfo> mTrackballInfo;
	/**
	 * Range-series entries from addChartPointInfo, also present in mTrackballInfo. They are laid
	 * out together in mGroupingBackground instead of floating one by one.
	 */
	private ArrayList<ChartPointInfo> mFinancialPointInfo;
	/**
	 * Rectangle of the grouped label box in content pixels. onTouchUp resets it to empty, and
	 * checkBottomCollision tests it so that floating labels stack below it.
	 */
	private RectF mGroupingBackground;
	/**
	 * Set by generateAllPoints when a collected point is not drawn side by side.
	 * validateBehaviorForAllSeries reads it to decide whether the y-based filtering applies.
	 */
	private boolean isAnyContinuesSeries;
	/**
	 * Bottom edge of the label placed last by updateFloatAllPointLabels, used to stack the next
	 * colliding label under it.
	 */
	private float mLastYPosition;
	/**
	 * Series and data-point indexes recorded by position when views were last built, paired with
	 * prevIndexCollection. canUpdateTrackballPosition compares new points against them.
	 */
	private ArrayList<CartesianSeries> prevSeriesCollection;
	private ArrayList<Integer> prevIndexCollection;
	/**
	 * False until canUpdateTrackballPosition has recorded a first full list. onTouchUp resets it,
	 * so the next gesture starts fresh.
	 */
	private boolean isTrackballCreated;
	/**
	 * Points whose custom views were requested. Later passes search them by series and index, so
	 * unchanged points reuse their views instead of calling getView again.
	 */
	private ArrayList<ChartPointInfo> prevChartPointInfos;
	/**
	 * Result of the last canUpdateTrackballPosition call; while it is true, new custom views are
	 * requested and positioned.
	 */
	boolean canUpdateTrackballView;
	/**
	 * Set together with canUpdateTrackballView. generateAxisLabel asks getAxisView for new axis
	 * views only while it is true, and clears it after one pass.
	 */
	private boolean canUpdateTrackballAxisView;

	/**
	 * Gets the <code>ChartTrackballLabelStyle</code> of the trackball label
	 * 
	 * @return ChartTrackballLabelStyle instance for <code>ChartTrackballBehavior</code>
	 */
	public ChartTrackballLabelStyle getLabelStyle()
	{
		return mLabelStyle;
	}

	/**
	 * Gets the <code>ChartLineStyle</code> of the reference line
	 * 
	 * @return ChartLineStyle instance for <code>ChartTrackballBehavior</code>
	 */
	public ChartLineStyle getLineStyle()
	{
		return mLineStyle;
	}

	/**
	 * Gets the trackball marker style, that would be drawn on the data point
	 * 
	 * @return ChartTrackballMarkerStyle instance for
	 *         <code>ChartTrackballBehavior</code>
	 */
	public ChartTrackballMarkerStyle getMarkerStyle()
	{
		return mMarkerStyle;
	}

	/**
	 * Shows / hides the vertical reference line while trackball is displayed
	 * 
	 * @param showLine
	 *            true to show, false otherwise
	 */
	public void setShowLine(boolean showLine)
	{
		// Only stores the flag; nothing is redrawn until the next position update or draw.
		if (mShowLine == showLine)
			return;
		mShowLine = showLine;
	}

	/**
	 * Returns true if a reference line is visible while trackball is displayed
	 * 
	 * @return true if reference line is visible, false otherwise
	 */
	public boolean getShowLine()
	{
		return mShowLine;
	}

	/**
	 * Shows / hides the trackball label.
	 * 
	 * @param showLabel
	 *            true to show trackball label, false otherwise
	 */
	public void setShowLabel(boolean showLabel)
	{
		if (mShowLabel == showLabel)
			return;
		mShowLabel = showLabel;
	}

	/**
	 * Returns true if labels are visible while trackball is displayed
	 * 
	 * @return true if labels are visible, false otherwise
	 */
	public boolean getShowLabel()
	{
		return mShowLabel;
	}

	/**
	 * Sets how the trackball label has to be displayed. {@link TrackballLabelDisplayMode#NearestPoint} displays only for the nearest point and {@link TrackballLabelDisplayMode#FloatAllPoints} displays near all points
	 * 
	 * @param labelDisplayMode
	 * 			the trackball type to be set
	 */
	public void setLabelDisplayMode(TrackballLabelDisplayMode labelDisplayMode)
	{
		if (mLabelDisplayMode == labelDisplayMode)
			return;
		this.mLabelDisplayMode = labelDisplayMode;
	}

	/**
	 * Gets a value that indicates, how the trackball label has to be display
	 * 
	 * @return TrackballLabelDisplayMode instance for
	 *         <code>ChartTrackballBehavior</code>
	 */
	public TrackballLabelDisplayMode getLabelDisplayMode()
	{
		return mLabelDisplayMode;
	}

	public ChartTrackballBehavior()
	{
		// Scales the connector gap to pixels once here, so later code reads mConnectorHeight as
		// ready pixels.
		mConnectorHeight *= SfChart.DENSITY;
		mMarkerStyle = new ChartTrackballMarkerStyle();
		mLineStyle = new ChartLineStyle();
		mLineStyle.setStrokeColor(Color.BLACK);
		mLineStyle.setStrokeWidth(1f);

		prevSeriesCollection = new ArrayList<CartesianSeries>();
		prevIndexCollection = new ArrayList<Integer>();
		mTrackballInfo = new ArrayList<ChartPointInfo>();
		mFinancialPointInfo = new ArrayList<ChartPointInfo>();
		mGroupingBackground = new RectF();
		prevChartPointInfos = new ArrayList<ChartPointInfo>();

		// An anonymous subclass with an instance initializer applies the default label look
		// through the normal setters.
		mLabelStyle = new ChartTrackballLabelStyle()
		{
			{
				this.setTextSize(13f);
				this.setStrokeColor(Color.BLACK);
				this.setTextColor(Color.WHITE);
				this.setBackgroundColor(Color.BLACK);
				// Clearing these flags after the setters makes onDraw treat the black background
				// and white text as defaults. Each floating label's background then takes its
				// point's color, and the text takes a contrasting color.
				isTextColorUpdated = false;
				isBackgroundColorUpdated = false;
				this.setStrokeWidth(0.3f);
				this.setMarginBottom(3.5f);
				this.setMarginLeft(3.5f);
				this.setMarginRight(3.5f);
				this.setMarginTop(3.5f);
			}
		};
		// DecimalFormat pattern for point values: up to two decimals with trailing zeros dropped,
		// so 3.14159 prints as 3.14 and 2.0 as 2.
		this.mLabelStyle.setLabelFormat("#.##");
	}

	/**
	 * Starts the trackball unless a double tap is in progress. Coordinates arrive in view space
	 * and are shifted by the padding, so the rest of the class works in content space.
	 */
	@Override
	protected void onLongPress(float x, float y)
	{
		if (!isDoubleTapActivated)
		{
			// Only the Cartesian area type shows the trackball; other area types ignore the long press.
			if (sfChart.areaType == SfChart.CARTESIAN_AXES)
			{
				show(x - sfChart.getPaddingLeft(), y - sfChart.getPaddingTop());
				sfChart.handled = true;
			}
		}
	}

	/**
	 * While the trackball is active, moving the finger reruns the whole search at the new position
	 * and claims the event. Otherwise the event is released only when zoom and pan are off, and
	 * handled is left unchanged when they are on.
	 */
	@Override
	protected void onTouchMove(float x, float y)
	{
		if (sfChart.mTrackballActive)
		{
			updateTrackballPosition(x - sfChart.getPaddingLeft(), y - sfChart.getPaddingTop());
			sfChart.handled = true;
		}
		else if (!sfChart.isZoomPanEnabled)
		{
			sfChart.handled = false;
		}
	}

	/**
	 * Replays the last position after a relayout, so points and labels are recomputed against the
	 * new series bounds.
	 */
	@Override
	protected void onLayoutUpdated()
	{
		if (sfChart.mTrackballActive)
		{
			updateTrackballPosition(touchXPos, touchYPos);
		}
	}

	/**
	 * Ends the gesture. Besides hiding, it clears the prev* collections and isTrackballCreated, so
	 * the next long press treats every point as new and rebuilds custom views. It also removes
	 * every child view from behaviorRenderer.
	 */
	@Override
	protected void onTouchUp(float x, float y)
	{
		super.onTouchUp(x, y);
		sfChart.mTrackballActive = false;
		mXPos = mYPos = 0;
		mGroupingBackground.set(0, 0, 0, 0);
		isTrackballCreated = false;
		mXValue =0;
		mYValue = 0;
		touchXPos = touchYPos = 0;
		prevIndexCollection.clear();
		prevSeriesCollection.clear();
		prevChartPointInfos.clear();
		behaviorRenderer.invalidate();
		behaviorRenderer.removeAllViews();
	}

	/**
	 * Raises the chart's listener with the live mTrackballInfo list before updateUI lays out the
	 * labels, so the listener runs ahead of label placement.
	 */
	protected void onLabelsGenerated(List<ChartPointInfo> chartPointInfos)
	{
		sfChart.raiseOnLabelsGeneratedListener(chartPointInfos);
		updateUI(chartPointInfos);
	}
	
	/**
	 * When calling this API, the trackball will be set at x, y position given
	 * 
	 * @param x
	 *            x value
	 * @param y
	 *            y value
	 */
	public void show(float x, float y)
	{
		sfChart.mTrackballActive = true;
		touchXPos = x;
		touchYPos = y;
		updateTrackballPosition(touchXPos, touchYPos);
	}

	/**
	 * Hides trackball line, labels and markers that are displayed
	 */
	public void hide()
	{
		sfChart.mTrackballActive = false;
		behaviorRenderer.removeAllViews();
		invalidate();
	}
	
	/**
	 * Decides whether custom label views must be rebuilt by comparing the new points, by position,
	 * with prevIndexCollection and prevSeriesCollection. On the first call after a reset, every
	 * point is recorded and true is returned. Afterwards, a differing index or series at a
	 * position inserts the new pair there, shifting older entries back, and true is returned. An
	 * empty list clears the stored indexes and returns true.
	 */
	private boolean canUpdateTrackballPosition(List<ChartPointInfo> chartPointInfo)
	{
		canUpdateTrackballView = false;
		int index = 0;
		
		if(chartPointInfo.size() == 0)
		{
			prevIndexCollection.clear();
			return true;
		}
			
		for (ChartPointInfo pointInfo : chartPointInfo)
		{
			if (!isTrackballCreated)
			{
				canUpdateTrackballView = true;
				prevIndexCollection.add(pointInfo.mDataPointIndex);
				prevSeriesCollection.add((CartesianSeries) pointInfo.getSeries());
				canUpdateTrackballAxisView = true;
			}
			
			// Example: stored [5 of series A], new [6 of A]. Position 0 differs, so 6 is inserted,
			// giving [6, 5], and the call returns true. A following call with [6 of A] matches
			// position 0 and returns false. Positions beyond the stored size are not compared.
			if (prevIndexCollection.size() == 0
					|| (prevIndexCollection.size() > index
							&& (prevIndexCollection.get(index) != pointInfo.mDataPointIndex || prevSeriesCollection
									.get(index) != pointInfo.getSeries())))
			{
				if (isTrackballCreated)
				{
					prevIndexCollection.add(index, pointInfo.mDataPointIndex);
					prevSeriesCollection.add(index, (CartesianSeries) pointInfo.getSeries());
					canUpdateTrackballView = true;
					canUpdateTrackballAxisView = true;
				}
			}
			index++;
			// The flag flips after the last element, so every point of the first list is recorded
			// before comparisons begin.
			if (index == chartPointInfo.size())
				isTrackballCreated = true;
		}
		return canUpdateTrackballView;
	}

	private void updateUI(List<ChartPointInfo> chartPointInfos)
	{
		// In the non-grouped modes, a changed point set drops the old child views, so
		// updateFloatAllPointLabels can add fresh ones from getView.
		if (mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints)
		{
			if (canUpdateTrackballPosition(chartPointInfos))
			{
				if (behaviorRenderer.getChildCount() > 0)
					behaviorRenderer.removeAllViews();
			}
			updateFloatAllPointLabels(chartPointInfos);
		}
		else
		{
			// updateGroupedAllPointLabels reads the first point, so an empty list skips it and
			// leaves the previous box rectangle in place.
			if (chartPointInfos.size() > 0)
				updateGroupedAllPointLabels();
		}
	}

	/**
	 * A trackball label will be displayed for the series the pixel point
	 * crosses.
	 * 
	 * @param x
	 * 		pixel x value
	 * @param y
	 * 		pixel y value
	 */
	protected void updateTrackballPosition(float x, float y)
	{
		if (sfChart == null)
			return;
		RectF seriesBounds = sfChart.getSeriesBounds();
		if (sfChart.areaType != SfChart.CARTESIAN_AXES)
			return;
		// A position is accepted inside the series bounds, or when the 2 by 2 pixel square around
		// it touches them, so a touch on the edge line still counts. Otherwise the trackball is
		// hidden.
		if (!seriesBounds.contains(x, y) && !seriesBounds.intersect(x - 1, y - 1, x + 1, y + 1))
		{
			hide();
		}
		else
		{
			touchXPos = x;
			touchYPos = y;
			mTrackballInfo.clear();
			mFinancialPointInfo.clear();
			mXValue = mYValue = mXPos = mYPos = 0;
			generateAllPoints();
			onLabelsGenerated(mTrackballInfo);
			invalidate();
		}
	}

	/**
	 * Formats with the label style's DecimalFormat pattern, building a new formatter per call.
	 * With a null pattern, String.valueOf is used, so 2.5 prints as 2.5 and 2.0 as 2.0.
	 */
	String getFormattedValue(double value)
	{
		String labelYValue;
		if (this.mLabelStyle.labelFormat != null)
		{
			DecimalFormat decimalFormat = new DecimalFormat(this.mLabelStyle.labelFormat);
			labelYValue = decimalFormat.format(value);
		}
		else
			labelYValue = String.valueOf(value);
		return labelYValue;
	}

	/**
	 * Collects candidate points for the visible series. Series are handled per distinct x-axis:
	 * the method walks the series registered on that axis, asks each for its nearest points to the
	 * touch and converts them to pixels. Range and financial series branch to their own helpers;
	 * the others add an entry per nearest point through addChartPointInfo when it lies inside the
	 * bounds. After each axis, validateNearestXValue keeps the x-nearest points, and then sorting
	 * and mode-specific filtering follow.
	 */
	private void generateAllPoints()
	{
		int index = 0;
		float leastX = 0;
		boolean isAnySideBySideSeries = false;
		RectF seriesBounds = sfChart.getSeriesBounds();
		ArrayList<ChartAxis> seriesAxes = new ArrayList<ChartAxis>();
		for (ChartSeries series : sfChart.mVisibleSeries)
		{
			CartesianSeries chartSeries = (CartesianSeries) series;
			ChartAxis chartAxis = chartSeries.getActualXAxis();
			if (chartAxis == null)
				continue;
			// Series sharing an axis are handled in one pass, on the first visible series of that
			// axis. Later series on the same axis go straight to the sort and filter step.
			if (!seriesAxes.contains(chartAxis))
			{
				seriesAxes.add(chartAxis);
				for (ChartSeries axisSeries : chartAxis.mRegisteredSeries)
				{
					// Series whose visibility is Gone are skipped. Empty side-by-side series pass
					// this test but add no points because of the data count check below.
					if (axisSeries.mVisibility != Visibility.Gone && (axisSeries.mDataCount > 0 || axisSeries.isSideBySide()))
					{
						CartesianSeries cartesianSeries = (CartesianSeries) axisSeries;
						if (cartesianSeries.mDataCount > 0)
						{
							// findNearestChartPoints may return several points or null; null skips
							// the series.
							List<ChartDataPoint> nearestDataPoints = cartesianSeries.findNearestChartPoints(touchXPos,
									touchYPos);
							if (nearestDataPoints == null)
								continue;
							for (ChartDataPoint dataPoint : nearestDataPoints)
							{
								int dataPointIndex = dataPoint.index;
								mXValue = cartesianSeries.getXValues()[dataPointIndex];
								mXPos = sfChart.valueToPoint(cartesianSeries.getXAxis(), mXValue);
								// A NaN pixel means the x value could not be mapped, so the point
								// is dropped.
								if (Double.isNaN(mXPos))
									continue;
								// index counts series that had data, so while the first such
								// series is scanned, each of its points reseeds leastX.
								if (index == 0)
									leastX = mXPos;
								// The test reduces to mXPos > touchXPos. For a touch at 100, with
								// a point at 90 in the first series and one at 110 in a later
								// series, leastX ends at 110.
								if (leastX - touchXPos > leastX - mXPos)
									leastX = mXPos;
								// Side-by-side points count as such only when the chart places
								// side-by-side series next to each other. Other points set the
								// continuous flag that validateBehaviorForAllSeries reads.
								if (cartesianSeries.isSideBySide() && sfChart.isSideBySideSeriesPlacement())
								{
									isAnySideBySideSeries = true;
								}
								else
								{
									isAnyContinuesSeries = true;
								}
								// Side-by-side segments are offset from the category value, so the
								// marker moves to the segment centre. For example, x 3 with start
								// -0.4 and end -0.1 gives 3 - 0.4 + 0.15 = 2.75.
								if (cartesianSeries.isSideBySide())
								{
									double xMidVal = mXValue + cartesianSeries.sbsInfo.mStart
											+ (cartesianSeries.sbsInfo.mEnd - cartesianSeries.sbsInfo.mStart) / 2;
									mXPos = sfChart.valueToPoint(cartesianSeries.getXAxis(), xMidVal);
								}

								// Range series are handled by their helpers, which add their own
								// entries; continue skips the single-value path.
								if (cartesianSeries.isRangeSeries())
								{
									if (cartesianSeries instanceof FinancialSeriesBase)
									{
										updateFinancialSeriesPoint(cartesianSeries, dataPointIndex);
									}
									else if (cartesianSeries instanceof RangeSeriesBase)
									{
										updateRangeSeriesPoint(cartesianSeries, dataPointIndex);
									}
									continue;
								}
								else
								{
									// Points without a y value are skipped. The label text is
									// formatted from the raw y before stacking replaces mYValue
									// with the stack top, so the label shows the point's own value
									// while the marker sits on top of the stack.
									if (dataPoint.yValue == null)
										continue;
									mYValue = dataPoint.yValue.doubleValue();
									String labelYValue = getFormattedValue(mYValue);
									if (cartesianSeries instanceof StackingSeriesBase)
									{
										if (!Double.isNaN(mYValue))
										{
											mYValue = ((StackingSeriesBase) cartesianSeries).topValues[dataPointIndex];
										}
										else
											continue;
									}
									if (!Double.isNaN(mYValue))
									{
										mYPos = sfChart.valueToPoint(cartesianSeries.getYAxis(), mYValue);
									}
									else
									{
										continue;
									}
									// Transposed series map x to the vertical axis, so the two
									// pixel coordinates swap before the bounds test.
									if (series.isActualTransposed())
									{
										float temp = mYPos;
										mYPos = mXPos;
										mXPos = temp;
									}
									if (seriesBounds.contains(mXPos, mYPos)
											|| seriesBounds.intersect(mXPos - 1, mYPos - 1, mXPos + 1, mYPos + 1))
									{
										addChartPointInfo(cartesianSeries, mXPos, mYPos, dataPointIndex, labelYValue);
										// In grouped mode, the reference line snaps to leastX when
										// leastX is not left of the plot's left edge.
										if (mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints
												&& leastX >= seriesBounds.left)
										{
											if (series.isActualTransposed())
											{
												mYPos = leastX;
											}
											else
												mXPos = leastX;
										}
									}
								}
							}
							index++;
						}
					}
				}
				// Runs after the series of each new axis are scanned. It prunes mTrackballInfo to
				// the x-nearest points and sets the reference line from the first survivor.
				validateNearestXValue(leastX, series);
			}
			if (mTrackballInfo.size() > 0)
			{
				if (mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints)
				{
					// Grouped mode keeps the collection order. Other modes sort by
					// ChartPointInfo's natural order, which the neighbour comparisons in
					// validateBehaviorForAllSeries depend on.
					Collections.sort(mTrackballInfo);
				}
				if (mLabelDisplayMode == TrackballLabelDisplayMode.NearestPoint
						|| (isAnySideBySideSeries && mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints))
				{
					// Validating all the collected series info
					validateBehaviorForAllSeries(leastX);
				}
			}
		}
	}
	
	/**
	 * Keeps in mTrackballInfo the points whose pixel x is closest to the touch, measured along the
	 * x direction of the given series. The search starts from the plot clip edge, so a point is
	 * taken only if it is no farther from the touch than that edge. A point with an equal signed
	 * delta is appended, while a later point at the same distance on the other side replaces the
	 * list. Example: touch 120, clip left 20, points at 100 and 140 keep only 140.
	 */
	private void validateNearestXValue(double leastX, ChartSeries series)
	{
		ArrayList<ChartPointInfo> leastPointInfo = new ArrayList<ChartPointInfo>();
		double nearPointX = series.isActualTransposed() ? sfChart.mSeriesClipRect.top : sfChart.mSeriesClipRect.left;
		double touchXValue = series.isActualTransposed() ? touchYPos : touchXPos;
		double delta = 0;
		for (ChartPointInfo pointInfo : mTrackballInfo)
		{
			ChartAxis xAxis = ((CartesianSeries) pointInfo.mSeries).getActualXAxis();
			mXValue = pointInfo.mSeries.getXValues()[pointInfo.mDataPointIndex];
			double currX = sfChart.valueToPoint(xAxis, mXValue);
			// delta starts at 0, so a point exactly under the touch is appended here even before
			// any nearest point is chosen.
			if (delta == touchXValue - currX)
			{
				leastPointInfo.add(pointInfo);
				continue;
			}
			
			if (Math.abs(touchXValue - currX) <= Math.abs(touchXValue - nearPointX))
			{
				nearPointX = currX;
				delta = touchXValue - currX;
				leastPointInfo.clear();
				leastPointInfo.add(pointInfo);
			}
		}
		// Removal walks a clone, because removing from the list being iterated would throw
		// ConcurrentModificationException.
		for (ChartPointInfo pointInfo : (List<ChartPointInfo>) mTrackballInfo.clone())
		{
			if (!leastPointInfo.contains(pointInfo))
				mTrackballInfo.remove(pointInfo);
		}
		
		// The first survivor gives the final line position. With no survivors, the line falls back
		// to the leastX passed in; reassigning the parameter does not change the caller's value.
		if (mTrackballInfo.size() > 0)
		{
			ChartPointInfo pointInfo = mTrackballInfo.get(0);
			ChartAxis xAxis = ((CartesianSeries) pointInfo.mSeries).getActualXAxis();
			mXValue = pointInfo.mSeries.getXValues()[pointInfo.mDataPointIndex];
			leastX = sfChart.valueToPoint(xAxis, mXValue);
		}
		if(series.isActualTransposed())
			mYPos = (float)leastX;
		else
			mXPos = (float)leastX;
	}

	/**
	 * Second filtering pass, run in NearestPoint mode and for side-by-side charts, walking a
	 * snapshot. It drops side-by-side points whose segment does not contain the touch, and stacked
	 * side-by-side pieces whose vertical span misses it. Outside FloatAllPoints it also drops
	 * points not on leastX, and points not nearest the touch in y by a midpoint split between
	 * sorted neighbours.
	 */
	private void validateBehaviorForAllSeries(float leastX)
	{
		List<ChartPointInfo> tempTrackballInfo = (List<ChartPointInfo>) mTrackballInfo.clone();
		for (ChartPointInfo pointInfo : tempTrackballInfo)
		{
			ChartAxis axis = ((CartesianSeries) pointInfo.mSeries).getActualXAxis();
			mXValue = pointInfo.mSeries.getXValues()[pointInfo.mDataPointIndex];
			mXPos = sfChart.valueToPoint(axis, mXValue);
			// pointInfo validation for sidebyside series
			if (pointInfo.mSeries.isSideBySide() && sfChart.isSideBySideSeriesPlacement()
					&& mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints)
			{
				// Segment pixel edges come from the x value plus the side-by-side start and end
				// offsets.
				boolean isXAxisInversed = ((CartesianSeries) pointInfo.mSeries).getActualXAxis().isInversed();
				double xStartValue = mXValue + ((CartesianSeries) pointInfo.mSeries).sbsInfo.mStart;
				double xEndValue = mXValue + ((CartesianSeries) pointInfo.mSeries).sbsInfo.mEnd;
				double xStart = sfChart.valueToPoint(axis, xStartValue);
				double xEnd = sfChart.valueToPoint(axis, xEndValue);

				boolean isStartIndex = ((CartesianSeries) pointInfo.mSeries).sideBySideIndex == 0;

				boolean isEndIndex = ((CartesianSeries) pointInfo.mSeries).sideBySideIndex == axis.sideBySideSeriesCount - 1;
				double xPos = pointInfo.mSeries.isActualTransposed() ? touchYPos : touchXPos;
				// Inversion and transposition each reverse the pixel direction. When exactly one
				// applies, the edges and the first and last flags swap; when both apply, they
				// cancel.
				if ((isXAxisInversed || pointInfo.mSeries.isActualTransposed()) && !(isXAxisInversed && pointInfo.mSeries.isActualTransposed()))
				{
					double temp = xStart;
					xStart = xEnd;
					xEnd = temp;
					boolean isTemp = isEndIndex;
					isEndIndex = isStartIndex;
					isStartIndex = isTemp;
				}
				// Example with leastX 60, xStart 50 and xEnd 70: a touch at 60 keeps the point. A
				// touch at 75 keeps it only for the last segment of the group, which accepts
				// touches beyond its right edge, just as the first segment accepts touches before
				// its left edge.
				if (leastX != mXPos)
				{
					mTrackballInfo.remove(pointInfo);
				}
				else if (xPos < leastX && isStartIndex)
				{
					if (!(xPos < xStart || (xPos < xEnd && xPos >= xStart)))
					{
						mTrackballInfo.remove(pointInfo);
					}
				}
				else if (xPos > leastX && isEndIndex)
				{
					if (!(xPos > xEnd && xPos > xStart || xPos < xEnd && xPos >= xStart))
						mTrackballInfo.remove(pointInfo);
				}
				else if (!(xPos < xEnd && xPos >= xStart))
				{
					mTrackballInfo.remove(pointInfo);
				}
			}
			
			// pointInfo validation for stacked SideBySide series
			if (pointInfo.mSeries instanceof StackingSeriesBase && pointInfo.mSeries.isSideBySide())
			{
				// A stacked piece spans from its bottom value to its stored top position. With a
				// point before it in the list, the touch must fall inside that span; otherwise
				// being above the bottom is enough. Example: bottom at 200 and top at 150 keep the
				// piece for a touch at 170 and drop it for 220.
				boolean isYAxisInversed = ((CartesianSeries) pointInfo.mSeries).getActualYAxis().isInversed();
				double yPos = pointInfo.mSeries.isActualTransposed() ? touchXPos : touchYPos;
				double bottomValue = ((StackingSeriesBase) pointInfo.mSeries).bottomValues[pointInfo.mDataPointIndex];
				// A NaN bottom skips the rest of this point's checks, including the later mode
				// filter and the transposed line update.
				if(Double.isNaN(bottomValue))
					continue;
				float bottomPos = sfChart.valueToPoint(((StackingSeriesBase) pointInfo.mSeries).getActualYAxis(), bottomValue);
				
				double pointInfoY = pointInfo.mSeries.isActualTransposed() ? pointInfo.mXPosition : pointInfo.mYPosition;
				boolean isContainColumnRect = (yPos < bottomPos) && (yPos >= pointInfoY);
				boolean isAboveBottom = yPos < bottomPos;
				boolean hasPointBefore = mTrackballInfo.size() > 0 && mTrackballInfo.indexOf(pointInfo) != 0;
				// With inverted y or transposition, "a point before" is judged against the last
				// list element instead of the first. The comparisons flip unless both apply.
				if(isYAxisInversed || pointInfo.mSeries.isActualTransposed())
				{
					if(!(isYAxisInversed && pointInfo.mSeries.isActualTransposed()))
					{
						isContainColumnRect = (yPos > bottomPos) && (yPos <= pointInfoY);
						isAboveBottom = yPos > bottomPos;
					}
					hasPointBefore = mTrackballInfo.size()-1 >= 1 && mTrackballInfo.get(mTrackballInfo.size()-1) != pointInfo;
				}
		
				if(hasPointBefore)
				{
					if (!isContainColumnRect)
						mTrackballInfo.remove(pointInfo);
				}
				else if (!isAboveBottom)
					mTrackballInfo.remove(pointInfo);
			}
			
			// pointInfo validation for all charts
			if (mLabelDisplayMode != TrackballLabelDisplayMode.FloatAllPoints)
			{
				// Validating the XPoint to get all Y values
				if ((isAnyContinuesSeries || (!pointInfo.mSeries.isActualTransposed() && !sfChart.isSideBySideSeriesPlacement())))
				{
					// Points away from leastX are removed, but the code below still evaluates them
					// against their neighbours in the snapshot.
					if (leastX != mXPos)
					{
						mTrackballInfo.remove(pointInfo);
					}
					// Neighbours come from the snapshot, so removals made earlier in this loop do
					// not change them.
					int pointInfoIndex = tempTrackballInfo.indexOf(pointInfo);
					float yPos = touchYPos;
					// Range area entries split at the midpoint only between different series. The
					// high and low of one series stay together unless the touch is nearer the
					// previous entry.
					if (pointInfo.mSeries instanceof RangeAreaSeries)
					{
						if (pointInfoIndex < tempTrackballInfo.size() - 1)
						{
							ChartPointInfo nextPointInfo = tempTrackballInfo.get(pointInfoIndex + 1);
							if (sfChart.getSeriesIndex(pointInfo.mSeries) != sfChart.getSeriesIndex(nextPointInfo.mSeries))
							{
								if (yPos > (nextPointInfo.mYPosition - ((nextPointInfo.mYPosition - pointInfo.mYPosition) / 2)))
									mTrackballInfo.remove(pointInfo);
							}
							else
							{
								if (pointInfoIndex != 0)
								{
									ChartPointInfo previousPointInfo = tempTrackballInfo.get(pointInfoIndex - 1);
									if (yPos < pointInfo.mYPosition - (pointInfo.mYPosition - previousPointInfo.mYPosition) / 2)
										mTrackballInfo.remove(pointInfo);
								}
							}
						}
						else if (pointInfoIndex != 0 && pointInfoIndex == tempTrackballInfo.size() - 1)
						{
							ChartPointInfo previousPointInfo = tempTrackballInfo.get(pointInfoIndex - 1);
							if (sfChart.getSeriesIndex(pointInfo.mSeries) != sfChart
									.getSeriesIndex(previousPointInfo.mSeries))
							{
								mTrackballInfo.remove(pointInfo);
							}
						}
					}
					else
					{
						// Midpoint split: a point survives when the touch y is above the halfway
						// line to the next point and not above the halfway line to the previous
						// one. Example: sorted ys 100 and 160 with a touch at 140 split at 130, so
						// the first point is removed and the second kept.
						if (pointInfoIndex < tempTrackballInfo.size() - 1)
						{
							ChartPointInfo nextPointInfo = tempTrackballInfo.get(pointInfoIndex + 1);
							// Equal y with the next point, or a first point lying below the touch
							// on screen, keeps the point without further checks.
							if (nextPointInfo.mYPosition == pointInfo.mYPosition
									|| (pointInfo.mYPosition > yPos && pointInfoIndex == 0))
								continue;
							if (!(yPos < nextPointInfo.mYPosition
									- (nextPointInfo.mYPosition - pointInfo.mYPosition) / 2))
							{
								mTrackballInfo.remove(pointInfo);
							}
							else if (pointInfoIndex != 0)
							{
								ChartPointInfo previousPointInfo = tempTrackballInfo.get(pointInfoIndex - 1);
								if (yPos < pointInfo.mYPosition
										- (pointInfo.mYPosition - previousPointInfo.mYPosition) / 2)
									mTrackballInfo.remove(pointInfo);
							}
						}
						else if (pointInfoIndex != 0 && pointInfoIndex == tempTrackballInfo.size() - 1)
						{
							ChartPointInfo previousPointInfo = tempTrackballInfo.get(pointInfoIndex - 1);
							if (yPos < previousPointInfo.mYPosition)
								mTrackballInfo.remove(pointInfo);
							if (yPos < pointInfo.mYPosition - (pointInfo.mYPosition - previousPointInfo.mYPosition) / 2)
								mTrackballInfo.remove(pointInfo);
						}
					}
				}
			}
			// For transposed series the line is horizontal, so leastX moves into mYPos.
			if (pointInfo.mSeries.isActualTransposed())
			{
				mYPos = leastX;
			}
		}
	}

	/**
	 * Builds one ChartPointInfo with the marker at the given pixel and the label anchor near it,
	 * and appends it to mTrackballInfo; range series entries also go to mFinancialPointInfo.
	 * Bubble and scatter anchors are pushed off the shape by the larger of half the marker and the
	 * shape's radius or half size, so the label does not cover the shape.
	 */
	private void addChartPointInfo(CartesianSeries series, float xPos, float yPos, int dataPointIndex, String label)
	{
		List<ChartDataPoint> dataPoints = (List<ChartDataPoint>) series.getDataSource();

		ChartPointInfo pointInfo = new ChartPointInfo();
		pointInfo.mSeries = series;
		pointInfo.mMarkerXPos = xPos;
		pointInfo.mMarkerYPos = yPos;

		RectF seriesBounds = sfChart.getSeriesBounds();
		if (series instanceof BubbleSeries)
		{
			// The NaN test reads the shared mYPos, not the yPos argument; the shown callers set
			// mYPos before calling.
			if (Double.isNaN(mYPos))
				return;
			// At the left edge the label goes to the right of the bubble, at the right edge to its
			// left, and elsewhere above it.
			if (xPos <= seriesBounds.left)
			{
				pointInfo.mAlignment = RectAlignment.Right;
				xPos += (mMarkerStyle.getMarkerWidthWithDensity() / 2) > ((BubbleSegment) series.getChartSegments().get(
						dataPointIndex)).getRadius() ? mMarkerStyle.getMarkerWidthWithDensity() / 2
						: ((BubbleSegment) series.getChartSegments().get(dataPointIndex)).getRadius();
			}
			else if (xPos >= seriesBounds.right)
			{
				pointInfo.mAlignment = RectAlignment.Left;
				xPos -= (mMarkerStyle.getMarkerWidthWithDensity() / 2) > ((BubbleSegment) series.getChartSegments().get(
						dataPointIndex)).getRadius() ? mMarkerStyle.getMarkerWidthWithDensity() / 2
						: ((BubbleSegment) series.getChartSegments().get(dataPointIndex)).getRadius();
			}
			else
			{
				// Example: half marker height 4 and bubble radius 10 move the anchor up by 10. If
				// that leaves the plot top, it moves down by 20, ending 10 below the centre.
				yPos -= (mMarkerStyle.getMarkerHeightWithDensity() / 2) > ((BubbleSegment) series.getChartSegments().get(
						dataPointIndex)).getRadius() ? mMarkerStyle.getMarkerHeightWithDensity() / 2
						: ((BubbleSegment) series.getChartSegments().get(dataPointIndex)).getRadius();
				if (yPos < seriesBounds.top)
				{
					yPos += (mMarkerStyle.getMarkerHeightWithDensity() / 2) > ((BubbleSegment) series.getChartSegments()
							.get(dataPointIndex)).getRadius() ? mMarkerStyle.getMarkerHeightWithDensity()
							: ((BubbleSegment) series.getChartSegments().get(dataPointIndex)).getRadius() * 2;
				}
			}
		}
		else if (series instanceof ScatterSeries)
		{
			if (Double.isNaN(mYPos))
				return;
			if (xPos <= seriesBounds.left)
			{
				pointInfo.mAlignment = RectAlignment.Right;
				xPos += (mMarkerStyle.getMarkerWidthWithDensity() > ((ScatterSeries) series).getScatterWidth()) ? (mMarkerStyle
						.getMarkerWidthWithDensity() / 2) : (((ScatterSeries) series).getScatterWidth() / 2);
			}
			else if (xPos >= seriesBounds.right)
			{
				pointInfo.mAlignment = RectAlignment.Left;
				xPos -= (mMarkerStyle.getMarkerWidthWithDensity() > ((ScatterSeries) series).getScatterWidth()) ? (mMarkerStyle
						.getMarkerWidthWithDensity() / 2) : (((ScatterSeries) series).getScatterWidth() / 2);
			}
			else
			{
				// Scatter uses the larger of the marker and shape sizes, halved when moving up and
				// in full when flipping below, just as bubbles do.
				yPos -= (mMarkerStyle.getMarkerHeightWithDensity() > ((ScatterSeries) series).getScatterHeight()) ? (mMarkerStyle
						.getMarkerHeightWithDensity() / 2) : (((ScatterSeries) series).getScatterHeight() / 2);
				if (yPos < seriesBounds.top)
				{
					yPos += mMarkerStyle.getMarkerHeightWithDensity() > ((ScatterSeries) series).getScatterHeight() ? mMarkerStyle
							.getMarkerHeightWithDensity() : ((ScatterSeries) series).getScatterHeight();
				}
			}
		}
		pointInfo.mXPosition = xPos;
		pointInfo.mYPosition = yPos;
		
		// Series with fewer segments than points take the last segment's color.
		if (series.getChartSegments().size() > dataPointIndex)
			pointInfo.mColor = series.getChartSegments().get(dataPointIndex).mColor;
		else
			pointInfo.mColor = series.getChartSegments().get(series.getChartSegments().size()-1).mColor;
		pointInfo.mChartDataPoint = dataPoints.get(dataPointIndex);
		pointInfo.mDataPointIndex = dataPointIndex;
		pointInfo.mLabel = label;
		// onDraw and drawGroupedLabels set paint colors through pointInfo.mLabelStyle, the object
		// built here from mLabelStyle.
		pointInfo.mLabelStyle = new ChartTrackballLabelStyle(mLabelStyle);
		
		Size size = pointInfo.mLabelStyle.measureLabel(label);
		float marginLeft = pointInfo.mLabelStyle.marginLeft;
		float marginRight = pointInfo.mLabelStyle.marginRight;
		float marginTop = pointInfo.mLabelStyle.marginTop;
		float marginBottom = pointInfo.mLabelStyle.marginBottom;
		// Initial label box centred on the anchor, plus margins. A 40 by 16 label with 3.5 margins
		// at (100, 50) spans 76.5 to 123.5 horizontally and 38.5 to 61.5 vertically.
		// updateFloatAllPointLabels later resets it to a side or top placement.
		pointInfo.mLabelRect = new RectF(pointInfo.mXPosition - size.mWidth / 2 - marginLeft, pointInfo.mYPosition
				- size.mHeight / 2 - marginTop, pointInfo.mXPosition + size.mWidth / 2 + marginRight, pointInfo.mYPosition
				+ size.mHeight / 2 + marginBottom);
		
		if(pointInfo.mSeries.isRangeSeries())
			mFinancialPointInfo.add(pointInfo);
		mTrackballInfo.add(pointInfo);
	}

	/**
	 * Draws a trackball label on each axis that is not Gone and has mShowTrackballInfo set.
	 * Horizontal and vertical axes alike format mXValue, using the axis pattern or the axis's own
	 * label content. The label sits just outside the plot, beyond the axis elements.
	 */
	private void generateAxisLabel(Canvas canvas, float x, float y)
	{
		RectF seriesBounds = sfChart.getSeriesBounds();
		for (ChartAxis chartAxis : sfChart.mAxes)
		{
			// Check visibility of the axis and draw label
			if (chartAxis.getVisibility() != Visibility.Gone && chartAxis.mShowTrackballInfo)
			{
				String labelXValue;
				if (chartAxis.mTrackballLabelStyle.labelFormat != null)
				{
					DecimalFormat decimalFormat = new DecimalFormat(chartAxis.mTrackballLabelStyle.labelFormat);
					labelXValue = decimalFormat.format(this.mXValue);
				}
				else
					labelXValue = (String) chartAxis.getLabelContent(this.mXValue);
				
				// New axis views are requested only when the point set changed; otherwise the view
				// stored on the axis is reused.
				if (canUpdateTrackballAxisView)
					chartAxis.mTrackballAxisView = getAxisView(labelXValue, chartAxis);
				Size size = chartAxis.mTrackballAxisView == null ? chartAxis.mTrackballLabelStyle.measureLabel(labelXValue) 
													: getAxisViewSize(chartAxis.mTrackballAxisView, chartAxis);
				// Horizontal axes place the label below the plot, or above it when opposed, at the
				// line's x; vertical axes place it beside the plot at the line's y. The offset
				// clears the axis element area plus half the label size.
				if (chartAxis.mOrientation == Orientation.Horizontal)
				{
					if (chartAxis.isOpposedPosition())
					{
						drawAxisLabel(canvas, chartAxis, labelXValue, x, seriesBounds.top - chartAxis.mRenderedRect.top
								- chartAxis.mAxisElementRenderer.getDesiredSize().mHeight - size.mHeight / 2);
					}
					else
					{
						drawAxisLabel(canvas, chartAxis, labelXValue, x, chartAxis.mRenderedRect.top
								+ chartAxis.mAxisElementRenderer.getDesiredSize().mHeight + size.mHeight / 2
								+ seriesBounds.top);
					}
				}
				else
				{
					if (chartAxis.isOpposedPosition())
						drawAxisLabel(canvas, chartAxis, labelXValue, chartAxis.mRenderedRect.left
								+ chartAxis.mAxisElementRenderer.getDesiredSize().mWidth + size.mWidth / 2, y);
					else
						drawAxisLabel(canvas, chartAxis, labelXValue, chartAxis.mRenderedRect.right
								- chartAxis.mAxisElementRenderer.getDesiredSize().mWidth - size.mWidth / 2, y);

				}
			}
		}
		// Cleared after one pass, so later draws reuse the views created here.
		canUpdateTrackballAxisView = false;
	}

	/**
	 * Draws nothing unless the trackball is active and the line position lies inside the series
	 * bounds along the primary axis direction. Items are drawn in this order: reference line, axis
	 * labels, markers, floating labels, then the grouped box, so later items paint over earlier
	 * ones.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!sfChart.mTrackballActive)
			return;
		
		RectF seriesBounds = sfChart.getSeriesBounds();
		// To avoid the reference line drawn outside of series bounds while the
		// touch coordinates moves outside of seriesbounds
		if (sfChart.getPrimaryAxis().mOrientation == Orientation.Horizontal)
		{
			if (!(seriesBounds.left <= mXPos && mXPos <= seriesBounds.right && sfChart.mTrackballActive))
				return;
		}
		else
		{
			if (!(seriesBounds.top <= mYPos && mYPos <= seriesBounds.bottom && sfChart.mTrackballActive))
				return;
		}
		if (mShowLine)
		{
			if (sfChart.getPrimaryAxis() != null && sfChart.getPrimaryAxis().mOrientation == Orientation.Horizontal)
				drawLine(canvas, mXPos, mXPos, seriesBounds.top, seriesBounds.bottom);
			else
				drawLine(canvas, seriesBounds.left, seriesBounds.right, mYPos, mYPos);
		}

		generateAxisLabel(canvas, mXPos, mYPos);
		if (mTrackballInfo.size() > 0)
		{
			for (ChartPointInfo pointInfo : mTrackballInfo)
			{
				if (pointInfo.isVisible())
				{
					if (mMarkerStyle.mShowMarker)
					{
						// Markers whose point lies outside the plot are skipped, even when their
						// label is drawn.
						if (seriesBounds.contains(pointInfo.mMarkerXPos, pointInfo.mMarkerYPos)
								|| seriesBounds.intersect(pointInfo.mMarkerXPos - 1, pointInfo.mMarkerYPos - 1,
										pointInfo.mMarkerXPos + 1, pointInfo.mMarkerYPos + 1))
						{
							// When the marker color equals Integer.MAX_VALUE, the fill takes the
							// point's color. The fill paint keeps that color for later markers
							// too.
							if(mMarkerStyle.mColor == Integer.MAX_VALUE)
								mMarkerStyle.getFillPaint().setColor(pointInfo.mColor);
							drawMarker(canvas, pointInfo.mMarkerXPos, pointInfo.mMarkerYPos);
						}
					}

					if (mShowLabel)
					{
						// Grouped mode and financial points draw through drawGroupedLabels
						// instead. continue skips only the floating label, since the marker is
						// already drawn.
						if(mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints)
							continue;
						if (pointInfo.mSeries instanceof FinancialSeriesBase)
							continue;
						// Without a user background, the label takes the point's color and, unless
						// a text color was set, a contrasting text color. With a user background,
						// only the text contrast is derived, from that background.
						if (!pointInfo.mLabelStyle.isBackgroundColorUpdated)
						{
							pointInfo.mLabelStyle.getBackgroundPaint().setColor(pointInfo.mColor);
							if (!pointInfo.mLabelStyle.isTextColorUpdated)
								pointInfo.mLabelStyle.getTextPaint().setColor(
										ChartColorModel.getContrastColor(pointInfo.mColor));
						}
						else if (!pointInfo.mLabelStyle.isTextColorUpdated)
							pointInfo.mLabelStyle.getTextPaint().setColor(
									ChartColorModel.getContrastColor(pointInfo.mLabelStyle.getBackgroundColor()));
						drawLabel(canvas, pointInfo, pointInfo.mLabelRect);
					}
				}
			}
			// The first point decides whether the financial box is drawn, and it is drawn only
			// when the whole box lies inside the series bounds.
			ChartPointInfo pointInfo = mTrackballInfo.get(0);
			// Drawing grouped label for financial series
			if (mFinancialPointInfo.size() > 0 && seriesBounds.contains(mGroupingBackground) && mShowLabel
					&& pointInfo.mSeries instanceof FinancialSeriesBase)
			{
				drawGroupedLabels(canvas, mFinancialPointInfo, mGroupingBackground);
			}
			else
			{
				if (mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints && mShowLabel)
				{
					drawGroupedLabels(canvas, mTrackballInfo, mGroupingBackground);
				}
			}
		}
	}

	protected void drawMarker(Canvas canvas, float x, float y)
	{
		mMarkerStyle.drawMarker(canvas, x, y);
	}

	/**
	 * Draws a single segment with the line style's paint. onDraw passes equal x values for a
	 * vertical line and equal y values for a horizontal one.
	 */
	protected void drawLine(Canvas canvas, float x1, float x2, float y1, float y2)
	{
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		canvas.drawPath(path, mLineStyle.getPaint());
	}

	/**
	 * Draws one axis label box with a small pointer toward the plot. The box is centred on the
	 * point returned by updateLabelAlignment and sized from the custom axis view or the measured
	 * text. The pointer base sits on the box edge facing the plot with its tip 5 pixels further
	 * out. Center alignment spans the base 2 pixels either side; Near and Far span 5 pixels to one
	 * side.
	 */
	protected void drawAxisLabel(Canvas canvas, ChartAxis axis, String label, float x, float y)
	{
		RectF seriesBounds = sfChart.getSeriesBounds();
		PointF point = axis.mTrackballLabelStyle.updateLabelAlignment(x, y);
		Size size = axis.mTrackballAxisView != null ? getAxisViewSize(axis.mTrackballAxisView, axis) 
													: axis.mTrackballLabelStyle.measureLabel(label);
		
		RectF rectF = new RectF(point.x - size.mWidth / 2, point.y - size.mHeight / 2, point.x + size.mWidth / 2, point.y
				+ size.mHeight / 2);
		PointF startPoint, endPoint;
		float xposition;
		float yposition;
		if (axis.mOrientation == Orientation.Horizontal)
		{
			// y moves to the box edge facing the plot: up by half the height for a bottom axis,
			// down for an opposed one.
			y = axis.isOpposedPosition() ? y + size.mHeight / 2 : y - size.mHeight / 2;
			if (axis.mTrackballLabelStyle.mLabelAlignment == ChartLabelAlignment.Center)
			{
				startPoint = new PointF(x - 2, y);
				endPoint = new PointF(x + 2, y);
			}
			else if (axis.mTrackballLabelStyle.mLabelAlignment == ChartLabelAlignment.Near)
			{
				startPoint = new PointF(x - 5, y);
				endPoint = new PointF(x, y);
			}
			else
			{
				startPoint = new PointF(x, y);
				endPoint = new PointF(x + 5, y);
			}
			xposition = x;
			yposition = axis.mOpposedPosition ? y + 5 : y - 5;
			// In Shift mode, a box crossing the plot's left or right edge is pushed back inside,
			// and the pointer base moves to the side that stays under the box.
			if (axis.mEdgeLabelsDrawingMode == EdgeLabelsDrawingMode.Shift)
			{
				if (rectF.left < seriesBounds.left)
				{
					rectF.set(seriesBounds.left, rectF.top, seriesBounds.left + rectF.width(), rectF.bottom);
					startPoint = new PointF(x, y);
					endPoint = new PointF(x + 5, y);
				}
				else if (rectF.right > seriesBounds.right)
				{
					rectF.set(seriesBounds.right - rectF.width(), rectF.top, seriesBounds.right, rectF.bottom);
					startPoint = new PointF(x - 5, y);
					endPoint = new PointF(x, y);
				}
			}
		}
		else
		{
			// For vertical axes, x moves to the box edge facing the plot, and Shift mode keeps the
			// box within the plot's top and bottom.
			x = axis.isOpposedPosition() ? x - size.mWidth / 2 : x + size.mWidth / 2;
			if (axis.mTrackballLabelStyle.mLabelAlignment == ChartLabelAlignment.Center)
			{
				startPoint = new PointF(x, y - 2);
				endPoint = new PointF(x, y + 2);
			}
			else if (axis.mTrackballLabelStyle.mLabelAlignment == ChartLabelAlignment.Near)
			{
				startPoint = new PointF(x, y);
				endPoint = new PointF(x, y - 5);
			}
			else
			{
				startPoint = new PointF(x, y + 5);
				endPoint = new PointF(x, y);
			}

			yposition = y;
			xposition = axis.mOpposedPosition ? x - 5 : x + 5;
			if (axis.mEdgeLabelsDrawingMode == EdgeLabelsDrawingMode.Shift)
			{
				if (rectF.top < seriesBounds.top)
				{
					rectF.set(rectF.left, seriesBounds.top, rectF.right, seriesBounds.top + rectF.height());
					startPoint = new PointF(x, y + 5);
					endPoint = new PointF(x, y);
				}
				else if (rectF.bottom > seriesBounds.bottom)
				{
					rectF.set(rectF.left, seriesBounds.bottom - rectF.height(), rectF.right, seriesBounds.bottom);
					startPoint = new PointF(x, y);
					endPoint = new PointF(x, y - 5);
				}
			}
		}
		// Triangle and box share one path; the stroke is drawn first and the fill over it.
		Path backgroundPath = new Path();
		backgroundPath.reset();
		backgroundPath.moveTo(startPoint.x, startPoint.y);
		backgroundPath.lineTo(xposition, yposition);
		backgroundPath.lineTo(endPoint.x, endPoint.y);
		backgroundPath.lineTo(startPoint.x, startPoint.y);
		backgroundPath.addRect(rectF, Path.Direction.CW);
		backgroundPath.close();

		canvas.drawPath(backgroundPath, axis.mTrackballLabelStyle.getStrokePaint());
		canvas.drawPath(backgroundPath, axis.mTrackballLabelStyle.getBackgroundPaint());
		// A custom axis view is placed at the box's top-left, with the style margins as padding,
		// and added to behaviorRenderer once. Without one, the text is drawn at the box centre.
		if (axis.mTrackballAxisView != null)
		{
			axis.mTrackballAxisView.setX(rectF.left);
			axis.mTrackballAxisView.setY(rectF.top);
			axis.mTrackballAxisView.setPadding((int) axis.mTrackballLabelStyle.marginLeft,
					(int) axis.mTrackballLabelStyle.marginTop, (int) axis.mTrackballLabelStyle.marginRight,
					(int) axis.mTrackballLabelStyle.marginBottom);

			if (behaviorRenderer.indexOfChild(axis.mTrackballAxisView) == -1)
			{
				behaviorRenderer.addView(axis.mTrackballAxisView);
			}
			axis.mTrackballAxisView.bringToFront();
		}
		else
			axis.mTrackballLabelStyle.drawLabel(canvas, label, rectF.centerX(), rectF.centerY());
	}

	/**
	 * Draws a floating label: a rounded box with a pointer whose base lies on the box side facing
	 * the point and whose tip is the stored position. With markers on and a series other than
	 * bubble or scatter, box and tip first move half a marker away from the point, then the tip
	 * moves 2 density units further, so the pointer starts beside the marker. These offsets are
	 * written into pointInfo itself.
	 */
	protected void drawLabel(Canvas canvas, ChartPointInfo pointInfo, RectF rect)
	{
		// Half-width of the pointer base: 3 density units.
		float gap = 3 * SfChart.DENSITY;
		PointF startPoint, endPoint;
		boolean isDotSeries = pointInfo.mSeries instanceof BubbleSeries || pointInfo.mSeries instanceof ScatterSeries;
		
		if (pointInfo.mAlignment == RectAlignment.Left)
		{
			if (mMarkerStyle.mShowMarker && !isDotSeries)
			{
				pointInfo.mXPosition -= mMarkerStyle.getMarkerWidthWithDensity() / 2;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left - mMarkerStyle.getMarkerWidthWithDensity() / 2, pointInfo.mLabelRect.top,
							pointInfo.mLabelRect.right - mMarkerStyle.getMarkerWidthWithDensity() / 2, pointInfo.mLabelRect.bottom);
			}
			startPoint = new PointF(pointInfo.mLabelRect.right, pointInfo.mLabelRect.centerY() - gap);
			endPoint = new PointF(pointInfo.mLabelRect.right, pointInfo.mLabelRect.centerY() + gap);
			pointInfo.mXPosition -= 2 * SfChart.DENSITY;
		}
		else if (pointInfo.mAlignment == RectAlignment.Right)
		{
			if (mMarkerStyle.mShowMarker && !isDotSeries)
			{
				pointInfo.mXPosition += mMarkerStyle.getMarkerWidthWithDensity() / 2;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left + mMarkerStyle.getMarkerWidthWithDensity() / 2, pointInfo.mLabelRect.top,
							pointInfo.mLabelRect.right + mMarkerStyle.getMarkerWidthWithDensity() / 2, pointInfo.mLabelRect.bottom);
			}
			startPoint = new PointF(pointInfo.mLabelRect.left, pointInfo.mLabelRect.centerY() - gap);
			endPoint = new PointF(pointInfo.mLabelRect.left, pointInfo.mLabelRect.centerY() + gap);
			pointInfo.mXPosition += 2 * SfChart.DENSITY;
		}
		else if (pointInfo.mAlignment == RectAlignment.Top)
		{
			if (mMarkerStyle.mShowMarker && !isDotSeries)
			{
				pointInfo.mYPosition -= mMarkerStyle.getMarkerHeightWithDensity() / 2;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left, pointInfo.mLabelRect.top - mMarkerStyle.getMarkerHeightWithDensity() / 2, 
						pointInfo.mLabelRect.right, pointInfo.mLabelRect.bottom - mMarkerStyle.getMarkerHeightWithDensity() / 2);
			}
			startPoint = new PointF(pointInfo.mLabelRect.centerX() - gap, pointInfo.mLabelRect.bottom);
			endPoint = new PointF(pointInfo.mLabelRect.centerX() + gap, pointInfo.mLabelRect.bottom);
			pointInfo.mYPosition -= 2 * SfChart.DENSITY;
		}
		else
		{
			if (mMarkerStyle.mShowMarker && !isDotSeries)
			{
				pointInfo.mYPosition += mMarkerStyle.getMarkerHeightWithDensity() / 2;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left, pointInfo.mLabelRect.top
						+ mMarkerStyle.getMarkerHeightWithDensity() / 2, pointInfo.mLabelRect.right, pointInfo.mLabelRect.bottom
						+ mMarkerStyle.getMarkerHeightWithDensity() / 2);
			}
			startPoint = new PointF(pointInfo.mLabelRect.centerX() - gap, pointInfo.mLabelRect.top);
			endPoint = new PointF(pointInfo.mLabelRect.centerX() + gap, pointInfo.mLabelRect.top);
			pointInfo.mYPosition += 2 * SfChart.DENSITY;
		}
		Path backgroundPath = new Path();
		backgroundPath.reset();
		backgroundPath.moveTo(startPoint.x, startPoint.y);
		backgroundPath.lineTo(pointInfo.mXPosition, pointInfo.mYPosition);
		backgroundPath.lineTo(endPoint.x, endPoint.y);
		backgroundPath.lineTo(startPoint.x, startPoint.y);
		backgroundPath.addRoundRect(pointInfo.mLabelRect, 2 * SfChart.DENSITY, 2 * SfChart.DENSITY, Path.Direction.CW);
		backgroundPath.close();
		canvas.drawPath(backgroundPath, pointInfo.mLabelStyle.getStrokePaint());
		canvas.drawPath(backgroundPath, pointInfo.mLabelStyle.getBackgroundPaint());
		// The text is drawn only when the point has no custom view; a custom view shows inside the
		// box instead.
		if(pointInfo.mTrackballView == null)
			pointInfo.mLabelStyle.drawLabel(canvas, pointInfo.mLabel, rect.centerX(), rect.centerY());
	}

	/**
	 * Draws a grouped box with one text row per visible point, plus a pointer. For financial and
	 * range groups, the pointer follows the first point's alignment at y, which is the box centre
	 * when that lies below the point or the series is transposed, and the plot bottom otherwise.
	 * In GroupAllPoints mode, the pointer drops from the box bottom to the line at mXPos, or from
	 * the box left to mYPos when transposed, with its base clamped to the plot.
	 */
	protected void drawGroupedLabels(Canvas canvas, List<ChartPointInfo> chartPointInfos, RectF rectF)
	{
		float gap = 3 * SfChart.DENSITY;
		PointF startPoint, centerPoint, endPoint;
		RectF seriesBounds = sfChart.getSeriesBounds();
		ChartPointInfo pointInfo = chartPointInfos.get(0);
		float y = (rectF.centerY() > pointInfo.mYPosition) || pointInfo.mSeries.isActualTransposed() ? rectF.centerY() : seriesBounds.bottom;
		// For a point above the plot, y becomes the box centre if that lies above mYPos, otherwise
		// the plot top.
		if(pointInfo.mYPosition < seriesBounds.top)
			y = rectF.centerY() < this.mYPos ? rectF.centerY() : seriesBounds.top;
		if (mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints)
		{
			if (!(pointInfo.mLabelStyle.isBackgroundColorUpdated))
			{
				pointInfo.mLabelStyle.getBackgroundPaint().setColor(pointInfo.mColor);
			}
			if (pointInfo.mAlignment == RectAlignment.Top)
			{
				startPoint = new PointF(rectF.centerX() - gap, rectF.bottom);
				endPoint = new PointF(rectF.centerX() + gap, rectF.bottom);
				// The tip is mConnectorHeight beyond the box edge, pulled back 2 density units.
				centerPoint = new PointF(rectF.centerX(), rectF.bottom + mConnectorHeight);
				centerPoint.y -= 2 * SfChart.DENSITY;
			}
			else if (pointInfo.mAlignment == RectAlignment.Bottom)
			{
				startPoint = new PointF(rectF.centerX() - gap, rectF.top);
				endPoint = new PointF(rectF.centerX() + gap, rectF.top);
				centerPoint = new PointF(rectF.centerX(), rectF.top - mConnectorHeight);
				centerPoint.y += 2 * SfChart.DENSITY;
			}
			else if (pointInfo.mAlignment == RectAlignment.Right)
			{
				startPoint = new PointF(rectF.left, y - gap);
				endPoint = new PointF(rectF.left, y + gap);
				centerPoint = new PointF(rectF.left - mConnectorHeight, y);
				centerPoint.x += 2 * SfChart.DENSITY;
				if (startPoint.y < seriesBounds.top)
					startPoint.y = seriesBounds.top;
				if (endPoint.y > seriesBounds.bottom)
					endPoint.y = seriesBounds.bottom;
			}
			else
			{
				startPoint = new PointF(rectF.right, y - gap);
				endPoint = new PointF(rectF.right, y + gap);
				centerPoint = new PointF(rectF.right + mConnectorHeight, y);
				if (startPoint.y < seriesBounds.top)
					startPoint.y = seriesBounds.top;
				if (endPoint.y > seriesBounds.bottom)
					endPoint.y = seriesBounds.bottom;
				centerPoint.x -= 2 * SfChart.DENSITY;
			}
		}
		else
		{
			if (pointInfo.mSeries.isActualTransposed())
			{
				startPoint = new PointF(rectF.left, mYPos - gap);
				endPoint = new PointF(rectF.left, mYPos + gap);
				centerPoint = new PointF(rectF.left - mConnectorHeight, mYPos);
				if (startPoint.y < seriesBounds.top)
					startPoint.y = seriesBounds.top;
				if (endPoint.y > seriesBounds.bottom)
					endPoint.y = seriesBounds.bottom;
			}
			else
			{
				startPoint = new PointF(mXPos - gap, rectF.bottom);
				endPoint = new PointF(mXPos + gap, rectF.bottom);
				centerPoint = new PointF(mXPos, rectF.bottom + mConnectorHeight);
				if (startPoint.x < seriesBounds.left)
					startPoint.x = seriesBounds.left;
				if (endPoint.x > seriesBounds.right)
					endPoint.x = seriesBounds.right;
			}
		}

		Path backgroundPath = new Path();
		backgroundPath.reset();
		backgroundPath.moveTo(startPoint.x, startPoint.y);
		backgroundPath.lineTo(centerPoint.x, centerPoint.y);
		backgroundPath.lineTo(endPoint.x, endPoint.y);
		backgroundPath.lineTo(startPoint.x, startPoint.y);
		backgroundPath.addRoundRect(rectF, 2 * SfChart.DENSITY, 2 * SfChart.DENSITY, Path.Direction.CW);
		backgroundPath.close();
		float lineBottom = rectF.top;
		canvas.drawPath(backgroundPath, pointInfo.mLabelStyle.getStrokePaint());
		canvas.drawPath(backgroundPath, pointInfo.mLabelStyle.getBackgroundPaint());
		// Separator paint with a fixed color, created on each draw.
		Paint linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#D5DADB"));
		int lineCount = 0;
		for (ChartPointInfo info : chartPointInfos)
		{
			if (mShowLabel && info.isVisible())
			{
				// Outside grouped mode, rows are drawn as text only when the first point has no
				// custom view; when it has one, updateRangeSeriesRect sizes and places that view
				// over the box.
				if (mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints || pointInfo.mTrackballView == null)
				{

					if (!(info.mLabelStyle.isTextColorUpdated))
					{
						if (mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints)
							info.mLabelStyle.getTextPaint().setColor(Color.WHITE);
					}
					// Rows are stacked by the first point's label height: row n is centred at the
					// box top plus (n - 0.5) times that height. Example: top 10 and height 20
					// centre rows at 20, 40 and 60.
					lineBottom += pointInfo.mLabelRect.height();
					info.mLabelStyle.getTextPaint().getTextBounds(info.mLabel, 0, info.mLabel.length(),
							info.mLabelStyle.rect);
					ChartLabelStyle.drawLabel(canvas, info.getLabel(), mGroupingBackground.centerX(), lineBottom
							- pointInfo.mLabelRect.height() / 2, new Rect(), info.mLabelStyle.getTextPaint(),
							mLabelStyle.marginLeft, mLabelStyle.marginTop, mLabelStyle.marginRight,
							mLabelStyle.marginBottom);
					
					++lineCount;
					// Range groups get a separator under each row while the row count is below the
					// number of visible series.
					if ((pointInfo.mSeries instanceof RangeSeriesBase) && lineCount < sfChart.mVisibleSeries.size())
					{
						canvas.drawLine(mGroupingBackground.left + mLabelStyle.marginLeft + mLabelStyle.marginRight, lineBottom, 
										mGroupingBackground.right - mLabelStyle.marginLeft - mLabelStyle.marginRight, lineBottom, linePaint);
					}
				}
			}
		}
	}

	/**
	 * Places a floating label for each non-financial point in list order, using mLastYPosition and
	 * lastHeight to stack labels that collide. A label starts to the right of its point, or above
	 * it for an individual-segment series already aligned Top. calculateBounds pulls it back
	 * inside the plot, and a clash reported by checkBottomCollision moves it below the previous
	 * label or to the other side. It is then lifted so the remaining labels still fit above the
	 * plot bottom, and custom views are positioned from the final box.
	 */
	private void updateFloatAllPointLabels(List<ChartPointInfo> chartPointInfo)
	{
		float lastHeight = 0;
		mLastYPosition = 0;
		float lastLeftValue = 0;
		for (ChartPointInfo pointInfo : chartPointInfo)
		{
			if (!(pointInfo.mSeries instanceof FinancialSeriesBase))
			{
				RectF seriesRect = sfChart.getSeriesBounds();
				Size size;

				// When the point set changed, a new view is requested from getView and the point
				// is remembered. Otherwise a view is reused from a remembered point with the same
				// series and index.
				if (canUpdateTrackballView)
				{
					prevChartPointInfos.add(pointInfo);
					pointInfo.mTrackballView = getView(pointInfo.mSeries, pointInfo.mChartDataPoint, pointInfo.mDataPointIndex);
				}
				else
				{
					for (ChartPointInfo prevPointInfo : prevChartPointInfos)
					{
						if (prevPointInfo.getDataPointIndex() == pointInfo.getDataPointIndex()
								&& prevPointInfo.mSeries == pointInfo.mSeries)
						{
							pointInfo.mTrackballView = prevPointInfo.mTrackballView;
						}
					}
				}

				size = pointInfo.mTrackballView == null ? pointInfo.mLabelStyle.measureLabel(pointInfo.mLabel) 
														: getViewSize(pointInfo);

				// The Top branch requires the alignment to be Top already. Otherwise the label
				// goes to the right of the point, centred on its y, mConnectorHeight away.
				if (pointInfo.mSeries.isIndividualSegment() && !pointInfo.mSeries.isActualTransposed() && pointInfo.mAlignment == RectAlignment.Top)
				{
					pointInfo.mAlignment = RectAlignment.Top;
					pointInfo.mLabelRect.set(pointInfo.mXPosition - size.mWidth / 2, pointInfo.mYPosition - size.mHeight
														- mConnectorHeight, pointInfo.mXPosition + size.mWidth / 2, pointInfo.mYPosition - mConnectorHeight);
				}
				else
				{
					pointInfo.mAlignment = RectAlignment.Right;
					pointInfo.mLabelRect.set(pointInfo.mXPosition + mConnectorHeight, pointInfo.mYPosition - size.mHeight / 2, 
							pointInfo.mXPosition + size.mWidth + mConnectorHeight, pointInfo.mYPosition + size.mHeight / 2);
				}

				// Checking the label collides with the parent rect
				if (!seriesRect.contains(pointInfo.mLabelRect))
					calculateBounds(pointInfo);

				// Stacking example: a clashing label 20 high at point y 110 would start at 100,
				// which is not below mLastYPosition 120, so it starts at 120. Top labels turn
				// Right, Bottom labels turn Top but are placed on the left side, and the remaining
				// ones turn Left, stacking the same way.
				if (checkBottomCollision(pointInfo))
				{
					if (pointInfo.mAlignment == RectAlignment.Top)
					{
						pointInfo.mAlignment = RectAlignment.Right;
						if (pointInfo.mYPosition - size.mHeight / 2 > mLastYPosition)
							pointInfo.mLabelRect.set(pointInfo.mXPosition + mConnectorHeight, pointInfo.mYPosition - size.mHeight / 2, 
									pointInfo.mXPosition + size.mWidth + mConnectorHeight, pointInfo.mYPosition + size.mHeight / 2);
						else
							pointInfo.mLabelRect.set(pointInfo.mXPosition + mConnectorHeight, mLastYPosition, 
									pointInfo.mXPosition + size.mWidth + mConnectorHeight, mLastYPosition + size.mHeight);
					}
					else if (pointInfo.mAlignment == RectAlignment.Right)
					{

						// Transposed labels stack straight under the previous label at its left
						// edge. The first point in the list sits with its bottom on the point's y.
						if (pointInfo.mSeries.isActualTransposed())
							pointInfo.mLabelRect.set(lastLeftValue, mLastYPosition, 
													 lastLeftValue + size.mWidth, mLastYPosition + size.mHeight);

						else if (chartPointInfo.indexOf(pointInfo) == 0)
							pointInfo.mLabelRect.set(pointInfo.mXPosition + mConnectorHeight, pointInfo.mYPosition - size.mHeight, 
									pointInfo.mXPosition + size.mWidth + mConnectorHeight, pointInfo.mYPosition);

						else
						{
							if (pointInfo.mYPosition - size.mHeight / 2 > mLastYPosition)
								pointInfo.mLabelRect.set(pointInfo.mXPosition + mConnectorHeight, pointInfo.mYPosition - size.mHeight / 2, 
										pointInfo.mXPosition + size.mWidth + mConnectorHeight, pointInfo.mYPosition + size.mHeight / 2);
							else
								pointInfo.mLabelRect.set(pointInfo.mXPosition + mConnectorHeight, mLastYPosition, 
										pointInfo.mXPosition + size.mWidth + mConnectorHeight, mLastYPosition + size.mHeight);
						}
					}
					else if (pointInfo.mAlignment == RectAlignment.Bottom)
					{
						pointInfo.mAlignment = RectAlignment.Top;
						if (pointInfo.mYPosition - size.mHeight / 2 > mLastYPosition)
							pointInfo.mLabelRect.set(pointInfo.mXPosition - size.mWidth - mConnectorHeight, pointInfo.mYPosition - size.mHeight / 2, 
									pointInfo.mXPosition - mConnectorHeight, pointInfo.mYPosition + size.mHeight / 2);
						else
							pointInfo.mLabelRect.set(pointInfo.mXPosition - size.mWidth - mConnectorHeight, mLastYPosition, 
									pointInfo.mXPosition - mConnectorHeight, mLastYPosition + size.mHeight);
					}
					else
					{
						pointInfo.mAlignment = RectAlignment.Left;
						if (pointInfo.mYPosition - size.mHeight / 2 > mLastYPosition)
							pointInfo.mLabelRect.set(pointInfo.mXPosition - size.mWidth - mConnectorHeight, pointInfo.mYPosition - size.mHeight / 2, 
										pointInfo.mXPosition - mConnectorHeight, pointInfo.mYPosition + size.mHeight / 2);
						else
							pointInfo.mLabelRect.set(pointInfo.mXPosition - size.mWidth - mConnectorHeight, mLastYPosition, 
										pointInfo.mXPosition - mConnectorHeight, mLastYPosition + size.mHeight);
					}
				}

				// Validating the point after updating left or right alignment
				if (!seriesRect.contains(pointInfo.mLabelRect))
					calculateBounds(pointInfo);

				// Checking the chart's limit rect collision
				Size labelsSize = getTotalLabelSize(mTrackballInfo);
				labelsSize.mHeight -= getTotalLabelSize(mFinancialPointInfo).mHeight;
				labelsSize.mHeight -= lastHeight;
				if (pointInfo.mLabelRect.top + labelsSize.mHeight >= seriesRect.bottom)
				{
					pointInfo.mLabelRect.set(pointInfo.mLabelRect.left, seriesRect.bottom - labelsSize.mHeight,
							pointInfo.mLabelRect.right, seriesRect.bottom - labelsSize.mHeight + pointInfo.mLabelRect.height());
				}
				// Running state for the next label: accumulated height, bottom edge and left edge.
				lastHeight += pointInfo.mLabelRect.height();
				mLastYPosition = pointInfo.mLabelRect.bottom;
				lastLeftValue = pointInfo.mLabelRect.left;

				// Updating the marker alignment
				if ((pointInfo.mAlignment == RectAlignment.Bottom || pointInfo.mAlignment == RectAlignment.Top))
				{
					if (pointInfo.mXPosition > pointInfo.mLabelRect.right)
						pointInfo.mAlignment = RectAlignment.Left;
					if (pointInfo.mXPosition < pointInfo.mLabelRect.left)
						pointInfo.mAlignment = RectAlignment.Right;
				}
			}

			// Custom views are positioned only when no financial group exists, the view is present
			// and the point set changed. They are offset by half the marker size toward the label
			// side; the offset is zero for scatter and bubble series.
			if (mFinancialPointInfo.size() <= 0 && pointInfo.mTrackballView != null && canUpdateTrackballView)
			{
				float markerWidthDensity = mMarkerStyle.getMarkerWidthWithDensity();
				float markerHeightDensity = mMarkerStyle.getMarkerHeightWithDensity();
				if (pointInfo.mSeries instanceof ScatterSeries || pointInfo.mSeries instanceof BubbleSeries)
				{
					markerHeightDensity = markerWidthDensity = 0;
				}
				switch (pointInfo.mAlignment)
				{
				case Right:
					pointInfo.mTrackballView.setX(pointInfo.mLabelRect.left + pointInfo.mLabelStyle.marginLeft + markerWidthDensity / 2);
					pointInfo.mTrackballView.setY(pointInfo.mLabelRect.top + pointInfo.mLabelStyle.marginTop);
					break;
				case Left:
					pointInfo.mTrackballView.setX(pointInfo.mLabelRect.left + pointInfo.mLabelStyle.marginLeft - markerWidthDensity / 2);
					pointInfo.mTrackballView.setY(pointInfo.mLabelRect.top + pointInfo.mLabelStyle.marginTop);
					break;
				case Top:
					pointInfo.mTrackballView.setX(pointInfo.mLabelRect.left + pointInfo.mLabelStyle.marginLeft);
					pointInfo.mTrackballView.setY(pointInfo.mLabelRect.top + pointInfo.mLabelStyle.marginTop - markerHeightDensity / 2);
					break;
				case Bottom:
					pointInfo.mTrackballView.setX(pointInfo.mLabelRect.left + pointInfo.mLabelStyle.marginLeft);
					pointInfo.mTrackballView.setY(pointInfo.mLabelRect.top + pointInfo.mLabelStyle.marginTop + markerHeightDensity / 2);
					break;
				default:
					break;				
				}
				// A view is added to behaviorRenderer once and brought to the front on later
				// passes.
				if (behaviorRenderer.indexOfChild(pointInfo.mTrackballView) == -1)
				{
					behaviorRenderer.addView(pointInfo.mTrackballView);
				}
				pointInfo.mTrackballView.bringToFront();
			}
		}
	}

	/**
	 * Sizes the GroupAllPoints box from the combined label size. It is placed centred on the line
	 * at the plot top, or at the plot's right edge centred on mYPos when transposed, and then
	 * clamped inside the plot. Example: mXPos 30 and width 80 give left -10; with plot left 20,
	 * the box becomes 20 to 100. The right clamp runs before the left one, so a box wider than the
	 * plot ends up on the left edge.
	 */
	private void updateGroupedAllPointLabels()
	{
		Size size;
		RectF seriesRect = sfChart.getSeriesBounds();
		size = getTotalLabelSize(mTrackballInfo);
		ChartPointInfo pointInfo = mTrackballInfo.get(0);
		if (pointInfo.mSeries.isActualTransposed())
		{
			pointInfo.mAlignment = RectAlignment.Right;
			mGroupingBackground.set(seriesRect.right - size.mWidth, mYPos - size.mHeight / 2, 
							seriesRect.right, mYPos + size.mHeight / 2);
		}
		else
			mGroupingBackground.set(mXPos - size.mWidth / 2, seriesRect.top, 
								mXPos + size.mWidth / 2, seriesRect.top + size.mHeight);

		// Checking chart's limit rect collision
		if (mGroupingBackground.right > seriesRect.right)
			mGroupingBackground.set(seriesRect.right - size.mWidth, 
								mGroupingBackground.top, seriesRect.right, mGroupingBackground.bottom);
		if (mGroupingBackground.left < seriesRect.left)
			mGroupingBackground.set(seriesRect.left, 
								mGroupingBackground.top, seriesRect.left + size.mWidth, mGroupingBackground.bottom);
		if (mGroupingBackground.top < seriesRect.top)
			mGroupingBackground.set(mGroupingBackground.left, 
								seriesRect.top, mGroupingBackground.right, seriesRect.top + size.mHeight);
		if (mGroupingBackground.bottom > seriesRect.bottom)
			mGroupingBackground.set(mGroupingBackground.left, 
								seriesRect.bottom - size.mHeight, mGroupingBackground.right, seriesRect.bottom);
	}

	/**
	 * Reports whether a label clashes: it overlaps the label of an earlier non-range point, covers
	 * another series' point, or lies inside the grouped box, in which case mLastYPosition moves to
	 * the box bottom. Range entries are skipped. RectF.intersect shrinks pointInfo.mLabelRect to
	 * the overlap when it returns true; the caller then sets the rectangle again in every branch.
	 */
	private boolean checkBottomCollision(ChartPointInfo pointInfo)
	{
		for (ChartPointInfo currentPointInfo : mTrackballInfo)
		{
			if (!currentPointInfo.mSeries.isRangeSeries() && currentPointInfo.mLabelRect != null)
			{
				if (mTrackballInfo.indexOf(currentPointInfo) < mTrackballInfo.indexOf(pointInfo)
						&& pointInfo.mLabelRect.intersect(currentPointInfo.mLabelRect))
				{
					return true;
				}
				else if (currentPointInfo.mSeries != pointInfo.mSeries
						&& pointInfo.mLabelRect.contains(currentPointInfo.mXPosition, currentPointInfo.mYPosition))
				{
					return true;
				}
				else if (this.mGroupingBackground.contains(pointInfo.mLabelRect))
				{
					this.mLastYPosition = this.mGroupingBackground.bottom;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Pulls a label back inside the series bounds one edge at a time. Non-transposed labels are
	 * re-anchored to the point with a mConnectorHeight gap on the opposite side, flipping only a
	 * matching alignment. Transposed labels jump over by twice the gap plus their own size.
	 * Example: with a gap of 12 and point y 20, a label whose top of 5 is above a bounds top of 10
	 * moves to start at 32, keeping its height.
	 */
	private void calculateBounds(ChartPointInfo pointInfo)
	{
		RectF seriesBounds = sfChart.getSeriesBounds();
		if (pointInfo.mSeries.isActualTransposed())
		{
			if (pointInfo.mLabelRect.top < seriesBounds.top)
			{
				pointInfo.mAlignment = RectAlignment.Bottom;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left, pointInfo.mLabelRect.bottom + (mConnectorHeight * 2), 
						pointInfo.mLabelRect.right, pointInfo.mLabelRect.bottom + (mConnectorHeight * 2) + pointInfo.mLabelRect.height());
			}
			if (pointInfo.mLabelRect.bottom > seriesBounds.bottom)
			{
				pointInfo.mAlignment = RectAlignment.Top;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left, pointInfo.mLabelRect.top - (mConnectorHeight * 2) - pointInfo.mLabelRect.height(),
						pointInfo.mLabelRect.right, pointInfo.mLabelRect.top - (mConnectorHeight * 2));
			}
			if (pointInfo.mLabelRect.right > seriesBounds.right)
			{
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left - (mConnectorHeight * 2) - pointInfo.mLabelRect.width(),
										pointInfo.mLabelRect.top, pointInfo.mLabelRect.left - (mConnectorHeight * 2), pointInfo.mLabelRect.bottom);
				if (pointInfo.mXPosition > pointInfo.mLabelRect.right)
					pointInfo.mAlignment = RectAlignment.Left;
			}
			if (pointInfo.mLabelRect.left < seriesBounds.left)
			{
				pointInfo.mAlignment = RectAlignment.Right;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.right + (mConnectorHeight * 2), pointInfo.mLabelRect.top,
                        	  			 pointInfo.mLabelRect.right + (mConnectorHeight * 2) + pointInfo.mLabelRect.width(), pointInfo.mLabelRect.bottom);
			}
		}
		else
		{
			if (pointInfo.mLabelRect.top < sfChart.getSeriesBounds().top)
			{
				pointInfo.mAlignment = pointInfo.mAlignment == RectAlignment.Top ? RectAlignment.Bottom
						: pointInfo.mAlignment;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left, pointInfo.mYPosition + mConnectorHeight, 
									pointInfo.mLabelRect.right, pointInfo.mYPosition + mConnectorHeight + pointInfo.mLabelRect.height());
			}
			if (pointInfo.mLabelRect.bottom > sfChart.getSeriesBounds().bottom)
			{
				pointInfo.mAlignment = pointInfo.mAlignment == RectAlignment.Bottom ? RectAlignment.Top
						: pointInfo.mAlignment;
				pointInfo.mLabelRect.set(pointInfo.mLabelRect.left, pointInfo.mYPosition - mConnectorHeight - pointInfo.mLabelRect.height(), 
										pointInfo.mLabelRect.right, pointInfo.mYPosition - mConnectorHeight);
			}
			if (pointInfo.mLabelRect.right > sfChart.getSeriesBounds().right)
			{
				pointInfo.mAlignment = pointInfo.mAlignment == RectAlignment.Right ? RectAlignment.Left
						: pointInfo.mAlignment;
				pointInfo.mLabelRect.set(pointInfo.mXPosition - mConnectorHeight - pointInfo.mLabelRect.width(), pointInfo.mLabelRect.top, 
									pointInfo.mXPosition - mConnectorHeight, pointInfo.mLabelRect.bottom);
			}
			if (pointInfo.mLabelRect.left < sfChart.getSeriesBounds().left)
			{
				pointInfo.mAlignment = pointInfo.mAlignment == RectAlignment.Left ? RectAlignment.Right
						: pointInfo.mAlignment;
				pointInfo.mLabelRect.set(pointInfo.mXPosition + mConnectorHeight, pointInfo.mLabelRect.top, 
									pointInfo.mXPosition + mConnectorHeight + pointInfo.mLabelRect.width(), pointInfo.mLabelRect.bottom);
			}
		}
	}

	/**
	 * Sums the label heights of visible points and takes the widest width. Custom views contribute
	 * their measured size with margins, and a range point with a custom view returns the size so
	 * far at once. Otherwise the height comes from the label rectangle and the width from the
	 * measured text.
	 */
	private Size getTotalLabelSize(List<ChartPointInfo> pointInfos)
	{
		float totalHeight = 0, maxWidth = 0;

		for (ChartPointInfo pointInfo : pointInfos)
		{
			if (pointInfo.isVisible())
			{
				// size for label
				if (this.mLabelDisplayMode != TrackballLabelDisplayMode.GroupAllPoints && pointInfo.mTrackballView != null)
				{
					Size size = getViewSize(pointInfo);
					totalHeight += size.getHeight();
					if (maxWidth < size.mWidth)
						maxWidth = size.mWidth;
					if (pointInfo.mSeries.isRangeSeries())
						return new Size(maxWidth, totalHeight);
				}
				else
				{
					Size size = pointInfo.mLabelStyle.measureLabel(pointInfo.mLabel);
					totalHeight += pointInfo.mLabelRect.height();
					if (maxWidth < size.mWidth)
						maxWidth = size.mWidth;
				}
			}
		}
		return new Size(maxWidth, totalHeight);
	}

	/**
	 * Adds high, low, open and close entries for a financial point, each labelled with a localized
	 * string and the formatted value. Registered indicators then add theirs at the close position,
	 * and finally the group's custom view is built or reused and its box laid out. Order matters:
	 * updateDataPointInfo tests the bounds at the mXPos and mYPos left by the previous step, and
	 * mYPos is set to the low position first.
	 */
	private void updateFinancialSeriesPoint(CartesianSeries series, int dataPointIndex)
	{
		double highValue = series.mChartDataManager.highValues[dataPointIndex];
		double lowValue = series.mChartDataManager.lowValues[dataPointIndex];
		double openValue = series.mChartDataManager.openValues[dataPointIndex];
		double closeValue = series.mChartDataManager.closeValues[dataPointIndex];
		float yHighPos = sfChart.valueToPoint(series.getYAxis(), highValue);
		float yLowPos = sfChart.valueToPoint(series.getYAxis(), lowValue);
		float yOpenPos = sfChart.valueToPoint(series.getYAxis(), openValue);
		float yClosePos = sfChart.valueToPoint(series.getYAxis(), closeValue);
		mXValue = series.getXValues()[dataPointIndex];
		float xPos = sfChart.valueToPoint(series.getXAxis(), series.getXValues()[dataPointIndex]);
		mYPos = yLowPos;
		updateDataPointInfo(series, dataPointIndex, sfChart.getResources().getString(R.string.sfchart_high_label)
				+ " : " + getFormattedValue(highValue), highValue, xPos, yHighPos);
		updateDataPointInfo(series, dataPointIndex, sfChart.getResources().getString(R.string.sfchart_low_label) + " : "
				+ getFormattedValue(lowValue), lowValue, xPos, yLowPos);
		updateDataPointInfo(series, dataPointIndex,
				sfChart.getResources().getString(R.string.sfchart_open_label) + " : " + getFormattedValue(openValue),
				openValue, xPos, yOpenPos);
		updateDataPointInfo(series, dataPointIndex,
				sfChart.getResources().getString(R.string.sfchart_close_label) + " : " + getFormattedValue(closeValue),
				closeValue, xPos, yClosePos);
		for (FinancialTechnicalIndicator indicator : ((FinancialSeriesBase) series).registeredTechnicalIndicator)
		{
			indicator.addTrackballInfo(this, series, dataPointIndex, xPos, yClosePos);
		}
		// mFinancialPointInfo also runs through canUpdateTrackballPosition, sharing the prev*
		// lists with the floating labels. A change removes all child views before the first
		// entry's view is requested.
		if (mFinancialPointInfo.size() > 0)
		{
			ChartPointInfo pointInfo = mFinancialPointInfo.get(0);
			if (canUpdateTrackballPosition(mFinancialPointInfo))
			{
				if (behaviorRenderer.getChildCount() > 0)
					behaviorRenderer.removeAllViews();
				prevChartPointInfos.add(pointInfo);
				pointInfo.mTrackballView = getView(pointInfo.mSeries, pointInfo.mChartDataPoint, pointInfo.mDataPointIndex);
			}
			else
			{
				for (ChartPointInfo prevPointInfo : prevChartPointInfos)
				{
					if (prevPointInfo.getDataPointIndex() == pointInfo.getDataPointIndex()
							&& prevPointInfo.mSeries == pointInfo.mSeries)
					{
						pointInfo.mTrackballView = prevPointInfo.mTrackballView;
					}
				}
			}

			updateRangeSeriesRect();
		}
	}

	/**
	 * Adds one labelled value at the given pixels, swapping them for transposed series. The bounds
	 * check uses the shared mXPos and mYPos from before this call, not the new position, which is
	 * stored only after the check passes.
	 */
	void updateDataPointInfo(CartesianSeries series, int dataPointIndex, String labelYValue, double value, float xPos, float yPos)
	{
		if (series.isActualTransposed())
		{
			float temp = yPos;
			yPos = xPos;
			xPos = temp;
		}
		if (sfChart.getSeriesBounds().contains(mXPos, mYPos)
				|| sfChart.getSeriesBounds().intersect(mXPos - 1, mYPos - 1, mXPos + 1, mYPos + 1))
		{
			mYValue = value;
			mXPos=xPos;
			mYPos=yPos;
			addChartPointInfo(series, xPos, yPos, dataPointIndex, labelYValue);
		}
	}

	private void updateRangeSeriesPoint(CartesianSeries series, int dataPointIndex)
	{
		double highValue = series.mChartDataManager.highValues[dataPointIndex];
		double lowValue = series.mChartDataManager.lowValues[dataPointIndex];
		float yHighPos = sfChart.valueToPoint(series.getYAxis(), highValue);
		float yLowPos = sfChart.valueToPoint(series.getYAxis(), lowValue);
		mXValue = series.getXValues()[dataPointIndex];
		float xPos = sfChart.valueToPoint(series.getXAxis(), series.getXValues()[dataPointIndex]);
		mYPos = yLowPos;
		// Range area values become one two-line entry in GroupAllPoints mode, and separate high
		// and low entries otherwise. Range column uses one two-line entry at the high position.
		// Other range series add nothing here.
		if (series instanceof RangeAreaSeries)
		{
			if (mLabelDisplayMode == TrackballLabelDisplayMode.GroupAllPoints)
			{
				updateDataPointInfo(series, dataPointIndex, sfChart.getResources().getString(R.string.sfchart_high_label)
						+ " : " + getFormattedValue(highValue) + "\n"
						+ sfChart.getResources().getString(R.string.sfchart_low_label) + " : " + getFormattedValue(lowValue), highValue, xPos, yHighPos);
			}
			else
			{
				updateDataPointInfo(series, dataPointIndex,
						sfChart.getResources().getString(R.string.sfchart_high_label) + " : "
								+ getFormattedValue(highValue), highValue, xPos, yHighPos);
				updateDataPointInfo(series, dataPointIndex,
						sfChart.getResources().getString(R.string.sfchart_low_label) + " : " + getFormattedValue(lowValue), lowValue, xPos,
						yLowPos);
			}
		}
		else if (series instanceof RangeColumnSeries)
		{
			updateDataPointInfo(series, dataPointIndex,
					sfChart.getResources().getString(R.string.sfchart_high_label) + " : " + getFormattedValue(highValue)
							+ "\n" + sfChart.getResources().getString(R.string.sfchart_low_label) + " : " + getFormattedValue(lowValue), highValue,
					xPos, yHighPos);
		}

		if (mFinancialPointInfo.size() > 0)
		{
			ChartPointInfo pointInfo = mFinancialPointInfo.get(0);
			if (canUpdateTrackballPosition(mFinancialPointInfo))
			{
				if (behaviorRenderer.getChildCount() > 0)
					behaviorRenderer.removeAllViews();
				prevChartPointInfos.add(pointInfo);
				pointInfo.mTrackballView = getView(pointInfo.mSeries, pointInfo.mChartDataPoint, pointInfo.mDataPointIndex);
			}
			else
			{
				for (ChartPointInfo prevPointInfo : prevChartPointInfos)
				{
					if (prevPointInfo.getDataPointIndex() == pointInfo.getDataPointIndex()
							&& prevPointInfo.mSeries == pointInfo.mSeries)
					{
						pointInfo.mTrackballView = prevPointInfo.mTrackballView;
					}
				}
			}

			updateRangeSeriesRect();
		}
	}

	/**
	 * Lays out the box for range and financial entries from the first entry: above the point with
	 * a mConnectorHeight gap, or to its right when transposed. calculateRangeSeriesEdge then
	 * adjusts it against the segment's rectangle. Segment coordinates are shifted by the series
	 * bounds' left and top before use.
	 */
	private void updateRangeSeriesRect()
	{
		RectF seriesBounds = sfChart.getSeriesBounds();
		ChartPointInfo pointInfo = mFinancialPointInfo.get(0);
		Size size = getTotalLabelSize(mFinancialPointInfo);
		if (pointInfo.mSeries.isActualTransposed())
		{
			pointInfo.mAlignment = RectAlignment.Right;
			mGroupingBackground.set(pointInfo.mXPosition + mConnectorHeight, pointInfo.mYPosition - size.mHeight / 2, 
								   pointInfo.mXPosition + size.mWidth + mConnectorHeight, pointInfo.mYPosition + size.mHeight / 2);
		}
		else
			mGroupingBackground.set(pointInfo.mXPosition - size.mWidth / 2, pointInfo.mYPosition - size.mHeight - mConnectorHeight, 
								   pointInfo.mXPosition + size.mWidth / 2, pointInfo.mYPosition - mConnectorHeight);
		if (pointInfo.mSeries instanceof FinancialSeriesBase)
		{
			FinancialSeriesBase financialSeries = (FinancialSeriesBase) pointInfo.mSeries;
			HiLoOpenCloseSegment segment = ((HiLoOpenCloseSegment) financialSeries.getChartSegments().get(
					pointInfo.mDataPointIndex));
			if (financialSeries instanceof CandleSeries)
			{
				if (pointInfo.mSeries.isActualTransposed())
					calculateRangeSeriesEdge(new RectF(segment.openPointX + seriesBounds.left, segment.closePointY + seriesBounds.top,
							segment.closePointX + seriesBounds.left, segment.openPointY + seriesBounds.top), pointInfo);
				else
					calculateRangeSeriesEdge(new RectF(segment.openPointX + seriesBounds.left, segment.openPointY + seriesBounds.top, 
							segment.closePointX + seriesBounds.left, segment.closePointY + seriesBounds.top), pointInfo);
			}
			else
			{
				if (pointInfo.mSeries.isActualTransposed())
					calculateRangeSeriesEdge(new RectF(segment.centerLow + seriesBounds.left, pointInfo.mYPosition, 
							segment.centerHigh + seriesBounds.left, pointInfo.mYPosition), pointInfo);
				else
					calculateRangeSeriesEdge(new RectF(segment.centerPointX + seriesBounds.left, segment.openPointY + seriesBounds.top, 
							segment.centerPointX + seriesBounds.left, segment.closePointY + seriesBounds.top), pointInfo);
			}
		}
		else if (pointInfo.mSeries instanceof RangeColumnSeries)
		{
			RangeSeriesBase rangeSeriesBase = (RangeSeriesBase) pointInfo.mSeries;
			ColumnSegment columnSegment = (ColumnSegment) rangeSeriesBase.getChartSegments().get(pointInfo.mDataPointIndex);
			calculateRangeSeriesEdge(new RectF(columnSegment.mLeft + seriesBounds.left, columnSegment.mTop + seriesBounds.top, 
					columnSegment.mRight + seriesBounds.left, columnSegment.mBottom + seriesBounds.top), pointInfo);
		}

		// The custom view gets the box size as layout params, offset by the label margins plus one
		// density unit.
		if (pointInfo.mTrackballView != null && canUpdateTrackballView)
		{
			int width = (int) mGroupingBackground.width();
			int height = (int) mGroupingBackground.height();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.leftMargin = (int) (mGroupingBackground.left + pointInfo.mLabelStyle.marginLeft + SfChart.DENSITY);
			layoutParams.topMargin = (int) (mGroupingBackground.top + pointInfo.mLabelStyle.marginTop + SfChart.DENSITY);
			pointInfo.mTrackballView.setLayoutParams(layoutParams);
			if (behaviorRenderer.indexOfChild(pointInfo.mTrackballView) == -1)
			{
				behaviorRenderer.addView(pointInfo.mTrackballView);
			}
			pointInfo.mTrackballView.bringToFront();
		}
	}

	/**
	 * Moves the grouped box off the plot edges in three steps. First, a box crossing an edge is
	 * reset beside the segment: below or above it when transposed, right or left of the line at
	 * mXPos otherwise. Next, if the segment is visible, the box is re-anchored to the segment edge
	 * matching its alignment. Last, for non-transposed series, one remaining overflow is clamped
	 * to the bounds, checking top, then bottom, then right, then left.
	 */
	private void calculateRangeSeriesEdge(RectF segmentRect, ChartPointInfo pointInfo)
	{
		RectF seriesBounds = sfChart.getSeriesBounds();
		if (pointInfo.mSeries.isActualTransposed())
		{
			if (mGroupingBackground.right > seriesBounds.right)
			{
				pointInfo.mAlignment = RectAlignment.Bottom;
				mGroupingBackground.set(segmentRect.centerX() - mGroupingBackground.width() / 2, segmentRect.bottom
                		+ mConnectorHeight, segmentRect.centerX() + mGroupingBackground.width() / 2, segmentRect.bottom + 
                		mConnectorHeight + mGroupingBackground.height());
			}
			if (mGroupingBackground.left < seriesBounds.left)
			{
				pointInfo.mAlignment = RectAlignment.Bottom;
				mGroupingBackground.set(segmentRect.centerX() - mGroupingBackground.width() / 2, 
                		segmentRect.bottom + mConnectorHeight,
                		segmentRect.centerX() + mGroupingBackground.width() / 2, 
                		segmentRect.bottom + mConnectorHeight + mGroupingBackground.height());
			}
			if (mGroupingBackground.top < seriesBounds.top)
			{
				pointInfo.mAlignment = RectAlignment.Bottom;
				mGroupingBackground.set(segmentRect.centerX() - mGroupingBackground.width() / 2,
                		segmentRect.bottom + mConnectorHeight, 
                		segmentRect.centerX() + mGroupingBackground.width() / 2,
                		segmentRect.bottom + mConnectorHeight + mGroupingBackground.height());
			}
			if (mGroupingBackground.bottom > seriesBounds.bottom)
			{
				pointInfo.mAlignment = RectAlignment.Top;
				mGroupingBackground.set(segmentRect.centerX() - mGroupingBackground.width() / 2, 
						segmentRect.top - mConnectorHeight - mGroupingBackground.height(),
						segmentRect.centerX() + mGroupingBackground.width() / 2,
						segmentRect.top - mConnectorHeight);
			}
		}
		else
		{
			if (mGroupingBackground.top < seriesBounds.top)
			{
				pointInfo.mAlignment = RectAlignment.Right;
				mGroupingBackground.set(this.mXPos + mConnectorHeight, 
						segmentRect.centerY() - mGroupingBackground.height() / 2,
						this.mXPos + mGroupingBackground.width() + mConnectorHeight, 
						segmentRect.centerY() + mGroupingBackground.height() / 2);
			}
			if (mGroupingBackground.bottom > seriesBounds.bottom)
			{
				pointInfo.mAlignment = RectAlignment.Right;
				mGroupingBackground.set(this.mXPos + mConnectorHeight, 
						segmentRect.centerY() - mGroupingBackground.height() / 2,
						this.mXPos + mGroupingBackground.width() + mConnectorHeight,
						segmentRect.centerY() + mGroupingBackground.height() / 2);
			}
			if (mGroupingBackground.right > seriesBounds.right)
			{
				pointInfo.mAlignment = RectAlignment.Left;
				mGroupingBackground.set(this.mXPos - mGroupingBackground.width() - mConnectorHeight, 
						segmentRect.centerY() - mGroupingBackground.height() / 2, 
						this.mXPos - mConnectorHeight, 
						segmentRect.centerY() + mGroupingBackground.height() / 2);
			}
			if (mGroupingBackground.left < seriesBounds.left)
			{
				pointInfo.mAlignment = RectAlignment.Right;
				mGroupingBackground.set(this.mXPos + mConnectorHeight, 
						segmentRect.centerY() - mGroupingBackground.height() / 2, 
						this.mXPos + mConnectorHeight + 
						mGroupingBackground.width(),
						segmentRect.centerY() + mGroupingBackground.height() / 2);
			}
		}

		// Example: a Right-aligned box 50 wide beside a segment whose right edge is 200 spans from
		// 200 plus the gap to 250 plus the gap, keeping its top and bottom.
		if (seriesBounds.contains(segmentRect) || RectF.intersects(seriesBounds, segmentRect))
		{
			if (pointInfo.mSeries.isActualTransposed())
			{
				if (pointInfo.mAlignment == RectAlignment.Top)
				{
					mGroupingBackground.set(segmentRect.centerX() - mGroupingBackground.width() / 2,
							segmentRect.top - mConnectorHeight - mGroupingBackground.height(), 
							segmentRect.centerX() + mGroupingBackground.width() / 2,
							segmentRect.top - mConnectorHeight);
				}
				else if (pointInfo.mAlignment == RectAlignment.Bottom)
				{
					mGroupingBackground.set(segmentRect.centerX() - mGroupingBackground.width() / 2, 
							segmentRect.bottom + mConnectorHeight,
							segmentRect.centerX() + mGroupingBackground.width() / 2, 
							segmentRect.bottom + mConnectorHeight + mGroupingBackground.height());
				}
			}
			else
			{
				if (pointInfo.mAlignment == RectAlignment.Right)
					mGroupingBackground.set(segmentRect.right + mConnectorHeight, 
											mGroupingBackground.top,
											segmentRect.right + mConnectorHeight + mGroupingBackground.width(), 
											mGroupingBackground.bottom);
				else if (pointInfo.mAlignment == RectAlignment.Left)
					mGroupingBackground.set(segmentRect.left - mConnectorHeight - mGroupingBackground.width(), 
											mGroupingBackground.top, 
											segmentRect.left - mConnectorHeight, 
											mGroupingBackground.bottom);
			}
		}

		if (!pointInfo.mSeries.isActualTransposed())
		{
			if (mGroupingBackground.top < seriesBounds.top)
			{
				mGroupingBackground.set(mGroupingBackground.left, seriesBounds.top, 
						mGroupingBackground.right, seriesBounds.top + mGroupingBackground.height());
			}
			else if (mGroupingBackground.bottom > seriesBounds.bottom)
				mGroupingBackground.set(mGroupingBackground.left, 
										seriesBounds.bottom - mGroupingBackground.height(), 
										mGroupingBackground.right, 
										seriesBounds.bottom);
			else if (mGroupingBackground.right > seriesBounds.right)
			{
				pointInfo.mAlignment = RectAlignment.Left;
				mGroupingBackground.set(seriesBounds.right - mGroupingBackground.width() - mConnectorHeight,
                	    mGroupingBackground.top, seriesBounds.right - mConnectorHeight, mGroupingBackground.bottom);
			}
			else if (mGroupingBackground.left < seriesBounds.left)
			{
				pointInfo.mAlignment = RectAlignment.Right;
				mGroupingBackground.set(seriesBounds.left + mConnectorHeight, mGroupingBackground.top, seriesBounds.left + mGroupingBackground.width() 
					+ mConnectorHeight, mGroupingBackground.bottom);
			}
		}
	}
	
	/**
	 * Hook that returns no view here, so labels are drawn as text. A subclass override may return
	 * a View, which is then measured, positioned and added to behaviorRenderer. It is requested
	 * only when canUpdateTrackballPosition reports a changed point set.
	 */
	protected View getView(ChartSeries series, ChartDataPoint dataPoint, int dataPointIndex)
	{
		return null;
	}
	
	/**
	 * Axis counterpart of getView: a returned view replaces the drawn axis text and is placed over
	 * the label box.
	 */
	protected View getAxisView(String value, ChartAxis axis)
	{
		return null;
	}

	/**
	 * measure(0, 0) passes UNSPECIFIED specs with no size limit, so the view reports its natural
	 * size; the style margins are added on each axis.
	 */
	private Size getViewSize(ChartPointInfo pointInfo)
	{
		View view = pointInfo.mTrackballView;
		view.measure(0, 0);
		float marginHorizontal = pointInfo.mLabelStyle.marginLeft + pointInfo.mLabelStyle.marginRight;
		float marginVertical = pointInfo.mLabelStyle.marginTop + pointInfo.mLabelStyle.marginBottom;
		return new Size(view.getMeasuredWidth() + marginHorizontal, view.getMeasuredHeight() + marginVertical);
	}
	
	/**
	 * Same as getViewSize, but with the axis label style's margins.
	 */
	private Size getAxisViewSize(View view, ChartAxis axis)
	{
		view.measure(0, 0);
		float marginHorizontal = axis.mTrackballLabelStyle.marginLeft + axis.mTrackballLabelStyle.marginRight;
		float marginVertical = axis.mTrackballLabelStyle.marginTop + axis.mTrackballLabelStyle.marginBottom;
		return new Size(view.getMeasuredWidth() + marginHorizontal, view.getMeasuredHeight() + marginVertical);
	}
}
