/*
 * Draws vertical grid lines and tick marks for a major and a minor date scale. It takes x
 * positions from the labels each LabelsRenderer has laid out, and vertical bounds from the
 * navigator's content clip rectangle. onDraw reads all three package fields without null checks,
 * so the owner must assign them before this view first draws.
 */
package com.evdevex.rangenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

class GridLinesRenderer extends View
{
    /**
     * Supplies the labels whose grid line positions place each major grid line and tick.
     */
    LabelsRenderer mMajorScaleLabelsRenderer;
    LabelsRenderer mMinorScaleLabelsRenderer;
    /**
     * Provides the scale styles, content clip rectangle, left thumb width and interval list read
     * on every draw.
     */
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    private Paint mBorderPaint;
    
    public GridLinesRenderer(Context context) {
		super(context);
		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	public GridLinesRenderer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	public GridLinesRenderer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}
	
    @Override
    protected void onDraw(Canvas canvas)
    {
    	// Each path is reset and rebuilt for every label, so one Path object per scale is reused
    	// for all lines.
    	Path majorGridLinePath = new Path();
        Path minorGridLinePath = new Path();
        ArrayList<RangeNavigatorLabel> majorLabels = mMajorScaleLabelsRenderer.labelsLayout.getLabels();
        ArrayList<RangeNavigatorLabel> minorLabels = mMinorScaleLabelsRenderer.labelsLayout.getLabels();
        // Major grid lines span the content rectangle from top to bottom; a label at x = 0 is
        // skipped, so no grid line is drawn on the left edge.
        if(mDateTimeRangeNavigator.mMajorScaleStyle.getShowGridLines())
        {
           for(RangeNavigatorLabel rangeNavigatorLabel : majorLabels)
           {
              if (rangeNavigatorLabel.getGridLinePosition() != 0)
              {
                majorGridLinePath.reset();
                majorGridLinePath.moveTo((float)rangeNavigatorLabel.getGridLinePosition(),mDateTimeRangeNavigator.mContentClipRect.top);
                majorGridLinePath.lineTo((float)rangeNavigatorLabel.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.bottom);
                canvas.drawPath(majorGridLinePath, mDateTimeRangeNavigator.mMajorScaleStyle.getGridLinePaint());
              }
           }
        }
        
        // Major ticks run from y = 0 down to the content top regardless of the grid line setting;
        // with a left thumb width of 20, a label at x = 10 gets no tick.
        for(RangeNavigatorLabel rangeNavigatorLabel : majorLabels)
        {
           if (rangeNavigatorLabel.getGridLinePosition() != (mDateTimeRangeNavigator.mLeftThumbWidth / 2.0F))
                canvas.drawLine((float) rangeNavigatorLabel.getGridLinePosition(), 0,	(float) rangeNavigatorLabel.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.top, mDateTimeRangeNavigator.mMajorScaleStyle.getTickLinePaint());
        }
        // The minor scale is drawn only when the navigator holds more than one interval.
        if(mDateTimeRangeNavigator.mIntervals.size() > 1)
        {
           
            if (mDateTimeRangeNavigator.mMinorScaleStyle.getShowGridLines())
            {
                for(RangeNavigatorLabel rangeNavigatorLabel : minorLabels)
                {
                    if (rangeNavigatorLabel.getGridLinePosition() != 0)
                    {
                        minorGridLinePath.reset();
                        minorGridLinePath.moveTo((float)rangeNavigatorLabel.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.top);
                        minorGridLinePath.lineTo((float)rangeNavigatorLabel.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.bottom);
                        canvas.drawPath(minorGridLinePath, mDateTimeRangeNavigator.mMinorScaleStyle.getGridLinePaint());

                    }
                }
            }
            // Minor ticks hang below the content, from its bottom to the minor renderer's
            // available height, skipping the same half-thumb position.
            for(RangeNavigatorLabel rangeNavigatorLabel : minorLabels)
            {
                if (rangeNavigatorLabel.getGridLinePosition() != (mDateTimeRangeNavigator.mLeftThumbWidth / 2.0F))
                canvas.drawLine((float) rangeNavigatorLabel.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.bottom, (float)rangeNavigatorLabel.getGridLinePosition(), (float)mMinorScaleLabelsRenderer.mAvailableHeight, mDateTimeRangeNavigator.mMinorScaleStyle.getTickLinePaint());
            }
        }
    }
}
