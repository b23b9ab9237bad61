/*
 * A single segment that draws a whole fast-line series as separate line pieces. setData stores the
 * value arrays and writes the series' axis minimums and maximums. onLayout turns the points near
 * the visible range into screen endpoints for Canvas.drawLines, dropping points within the
 * tolerance of the last kept one, and onDraw draws them. hitTest uses the axes that onLayout
 * cached, so onLayout must run first. mSeries must be set before setData, because updateMinMax
 * reads it. Indexed series use each point's index as its x value.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FastLineSegment extends ChartSegment
{
	FastLineSeries mSeries;
	double[] xValues, yValues;
	float[] mPoints;
	ChartAxis xAxis, yAxis;
	public void setData(double[] xValues, double[] yValues)
	{
		this.xValues = xValues;
		this.yValues = yValues;
		updateMinMax();
	}
	
	/**
	 * NaN values fail every comparison and never become a minimum or maximum. With no data, the y
	 * limits stay at +MAX_VALUE and -MAX_VALUE.
	 */
	final void updateMinMax()
	{
		double xAxisMin = Double.MAX_VALUE;
		double xAxisMax = -Double.MAX_VALUE;
		double yAxisMin = Double.MAX_VALUE;
		double yAxisMax = -Double.MAX_VALUE;
		
		int dataCount = mSeries.mDataCount;
		
		if (mSeries.isIndexed())
		{
			xAxisMin = 0;
			
			xAxisMax = dataCount - 1;
			for (int i = 0; i < dataCount; i++)
			{
				double y = yValues[i];
				if (y > yAxisMax) 
					yAxisMax = y;

				if (y < yAxisMin)
					yAxisMin = y;
			}
		}
		else
		{
			for(int i = 0; i < dataCount; i++)
			{
				double x = xValues[i];
				double y = yValues[i];
				if(x > xAxisMax)
					xAxisMax = x;
				if(x < xAxisMin)
					xAxisMin = x;
				if(y > yAxisMax)
					yAxisMax = y;
				if(y < yAxisMin)
					yAxisMin = y;
			}
		}
		
		mSeries.xAxisMin = xAxisMin;
	    mSeries.xAxisMax = xAxisMax;
	    mSeries.yAxisMin = yAxisMin;
	    mSeries.yAxisMax = yAxisMax;
	}
	
	public void onLayout()
	{
		xAxis = mSeries.getActualXAxis();
		yAxis = mSeries.getActualYAxis();
		
		double xRangeDelta = xAxis.mVisibleRange.mDelta;
		double yRangeDelta = yAxis.mVisibleRange.mDelta;
		
		double xRangeStart = xAxis.mVisibleRange.mStart;
		double xRangeEnd = xAxis.mVisibleRange.mEnd;
		
		double yRangeEnd = yAxis.mVisibleRange.mEnd;
		double yRangeStart = yAxis.mVisibleRange.mStart;
		
		// The tolerance is the data span of one pixel times the coefficient; for example, a span
		// of 100 over 500 px with coefficient 1 gives 0.2.
		double xTolerance = mSeries.toleranceCoefficient
			* (xRangeDelta > 0 ? xRangeDelta : -xRangeDelta)
			/ xAxis.mArrangeRect.width();
		double yTolerance = mSeries.toleranceCoefficient
			* (yRangeDelta > 0 ? yRangeDelta : -yRangeDelta)
			/ yAxis.mArrangeRect.height();
		double xPrevCommon = 0;
		double yPrevCommon = 0;
		
		float xCurrentRender = 0;
		float yCurrentRender = 0;
		
		int dataCount = mSeries.mDataCount;
		
		// Each kept point adds at most one line of four floats, so dataCount * 4 is an upper
		// bound.
		float[] segmentPoints = new float[dataCount * 4];
		int currentPoint = 0;

		if(xValues != null && !mSeries.isIndexed())
		{
			if (dataCount > 0)
            {
				// The first point is only the starting endpoint; it is never tested against the
				// visible range.
				xPrevCommon = xValues[0];
				yPrevCommon = yValues[0];
				xCurrentRender = mSeries.transformToVisibleX(xPrevCommon, yPrevCommon);
                yCurrentRender = mSeries.transformToVisibleY(xPrevCommon, yPrevCommon);
            }
			for (int i = 1; i < dataCount; i++)
			{
				double xCurrent = xValues[i];
				double yCurrent = yValues[i];
				// Only segments touching the visible range are considered
				if (xCurrent <= xRangeEnd && xCurrent >= xRangeStart
					|| yCurrent >= yRangeStart && yCurrent <= yRangeEnd
					|| xPrevCommon <= xRangeEnd && xPrevCommon >= xRangeStart
					|| yPrevCommon <= yRangeEnd && yPrevCommon >= yRangeStart
					|| i != dataCount - 1 && (xValues[i + 1] <= xRangeEnd && xValues[i + 1] >= xRangeStart
					|| yValues[i + 1] >= yRangeStart && yValues[i + 1] <= yRangeEnd))
				{
					double dx = xPrevCommon - xCurrent;
					double dy = yPrevCommon - yCurrent;
					// Points closer than the tolerance to the last drawn point are skipped
					if (((dx > 0) ? dx :  -dx) >= xTolerance 
						|| ((dy > 0) ? dy : -dy) >= yTolerance
						|| Double.isNaN(dx) || Double.isNaN(dy))
					{
						float xRender = mSeries.transformToVisibleX(xCurrent, yCurrent);
						float yRender = mSeries.transformToVisibleY(xCurrent, yCurrent);
						// Each kept point emits the pair (last kept screen point, new point).
						// Consecutive kept points are therefore joined, and skipped points never
						// become a line start.
						segmentPoints[currentPoint++] = xCurrentRender;
						segmentPoints[currentPoint++] = yCurrentRender;
						segmentPoints[currentPoint++] = xRender;
						segmentPoints[currentPoint++] = yRender;
						xCurrentRender = xRender;
						yCurrentRender = yRender;
						xPrevCommon = xCurrent;
						yPrevCommon = yCurrent;
					}
				}
			}
		}
		else
		{
			if(dataCount > 0)
            {
				xPrevCommon = 0;
				yPrevCommon = yValues[0];
                xCurrentRender = mSeries.transformToVisibleX(xPrevCommon, yPrevCommon);
                yCurrentRender = mSeries.transformToVisibleY(xPrevCommon, yPrevCommon);
            }
			for(int i = 1; i< dataCount; i++)
			{
				double yCurrent = yValues[i];
				// Indices from one below to one above the visible x range are kept so that lines
				// into the edge points are still drawn; for example, a visible range of 10..20
				// keeps indices 9..21.
				if (i <= xRangeEnd + 1 && i >= xRangeStart - 1)
				{
					double dx = xPrevCommon - i;
					double dy = yPrevCommon - yCurrent;

					if (((dx > 0) ? dx :  -dx) >= xTolerance 
						|| ((dy > 0) ? dy : -dy) >= yTolerance 
						|| Double.isNaN(dx) || Double.isNaN(dy))
					{
						float xRender = mSeries.transformToVisibleX(i, yCurrent);
						float yRender = mSeries.transformToVisibleY(i, yCurrent);
						segmentPoints[currentPoint++] = xCurrentRender;
						segmentPoints[currentPoint++] = yCurrentRender;
						segmentPoints[currentPoint++] = xRender;
						segmentPoints[currentPoint++] = yRender;
						xCurrentRender = xRender;
						yCurrentRender = yRender;
						xPrevCommon = i;
						yPrevCommon = yCurrent;
					}
				}
			}
		}
		// drawLines reads the whole array, so the unused zero tail is cut off to avoid extra lines
		// to the origin.
		mPoints = new float[currentPoint];
		System.arraycopy(segmentPoints, 0, mPoints, 0, currentPoint);
	}
	
	@Override
	protected Paint getStrokePaint()
	{ 
		Paint paint = super.getStrokePaint();
		paint.setColor(mColor);
		return paint;
	}
	
	public void onDraw(Canvas canvas)
	{
		if (mStrokeWidth > 0)
		{
			mSeries.animateSeriesClipRect(canvas);
			 canvas.drawLines(mPoints, getStrokePaint());
		}
	}
	@Override
	protected int hitTest(float x, float y)
	{
		// The first index whose screen point lies within a stroke-width box of the touch is
		// returned.
		for(int i = 0; i < mSeries.mDataCount; i++)
		{
			float xPos = xAxis.valueToPoint(xValues != null && !mSeries.isIndexed() ? xValues[i] : i);
			float yPos = yAxis.valueToPoint(yValues[i]);
			if(isRectContains(xPos, yPos, x, y, mSeries.getStrokeWidth()))
				return i;
		}
		return -1;
	}
}
