/*
 * Lays out a polar chart's axes. measure takes the vertical axis as the secondary axis and any
 * other axis as the primary axis. It sizes the primary axis over the full area, shrinks that area
 * by twice the largest label footprint, and sizes the vertical axis to a radius of half the
 * smaller remaining side. The left thickness found here sets where the vertical axis is arranged
 * beside the chart center. onDraw then draws that axis in its rectangle, while
 * ChartPolarAxisRenderer draws the primary axis's spokes and labels around the circle. measure
 * must run before onDraw, because onDraw reads the arrange rectangles and desired sizes that
 * measure stores.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evdevex.charts.enums.Orientation;

import java.util.Collections;

class ChartPolarAxisLayout implements AxisLayout
{

    /**
     * Draws the circular primary axis; onDraw hands it mArea before each use.
     */
    ChartPolarAxisRenderer mPolarAxisRenderer; 
    
    SfChart mArea;
    
    /** Stores the primary (non-vertical) axis. */
    private ChartAxis mPrimaryAxis;
    
     /** Stores the secondary (vertical) axis. */
    private ChartAxis mSecondaryAxis;
    
    
    /**
     * Left axis thickness: the vertical axis's desired width when that axis is not opposed, plus
     * its inside padding; it is also how far the vertical axis sits to the left of the center.
     */
    private float mLeft;

    private float mRight;
    
    public ChartPolarAxisLayout()
    {
        mPolarAxisRenderer = new ChartPolarAxisRenderer();
    }
    
      @Override
    public   Size measure(Size availableSize)
    {
        mLeft = mRight = 0;
        float top = 0;
        float bottom = 0;
        // The polar center is the middle of the full available area, not of the shrunk area, and
        // series are clipped to that whole area.
        mArea.polarAxisCenter = new PointF(availableSize.getWidth() / 2,
                availableSize.getHeight() / 2);
        mArea.mSeriesClipRect = new RectF(0, 0, availableSize.mWidth,
                availableSize.mHeight);
        // When several axes share an orientation, the last one in mAxes is the one kept.
        for (ChartAxis axis : mArea.mAxes)
        {
            if (axis.mOrientation == Orientation.Vertical)
            {
                mSecondaryAxis = axis;
            }
            else
            {
                mPrimaryAxis = axis;
            }
        }
        // The primary axis is measured first because its visible labels feed the label size below;
        // an inversed axis has its label list reversed here.
        measureHorizontalAxis(availableSize);
        Size labelSize = ComputeMaximumLabelSize();
        // Room is reserved for one label footprint on each side, e.g. 400x300 with a 40x20
        // footprint leaves 320x260, which later gives a radius of 130.
        Size polarAxisSize = new Size(availableSize.getWidth() - ( 2 * labelSize.getWidth()), availableSize.getHeight() - (2 * labelSize.getHeight()));
        measureVerticalAxis(polarAxisSize);
        // Align and set the Axis Thickness on various side.
        mLeft += this.mSecondaryAxis.mInsidePadding; 
        // mRight stays 0 in this code, and top and bottom are always 0, so only the left thickness
        // can be nonzero.
        mArea.setAxisThickness(mLeft, top, mRight, bottom);
        updateArrangeRect(availableSize);
        // Returns null; the results are stored on mArea and on the axes instead.
        return null;
    }

    /**
     * Footprint of the widest and the tallest primary label, each counting tick size, twice the
     * line stroke width and the label margins; it is 0x0 when no label is visible.
     */
    Size ComputeMaximumLabelSize()
    {
        float width = 0;
        float height = 0;
        for (int i = 0; i < mArea.mPrimaryAxis.getVisibleLabels().size(); i++)
        {
            Size size = mArea.mPrimaryAxis.getLabelStyle()
                    .measureLabel((String) mArea.mPrimaryAxis.getVisibleLabels().get(i).getLabelContent());
            width = Math.max(size.getWidth() + mArea.mPrimaryAxis
                    .getMajorTickStyle().getTickSize()
                    + 2
                    * mPrimaryAxis.getLineStyle().getStrokeWidth()
                    + mArea.mPrimaryAxis.getLabelStyle().getMarginLeft()
                    + mArea.mPrimaryAxis.getLabelStyle().getMarginRight(),
                    width);
            height = Math.max(size.getHeight()
                    + mPrimaryAxis.getMajorTickStyle().getTickSize() + 2
                    * mArea.mPrimaryAxis.getLineStyle().getStrokeWidth()
                    + mArea.mPrimaryAxis.getLabelStyle().getMarginTop()
                    + mArea.mPrimaryAxis.getLabelStyle().getMarginBottom(), height);
        }
    
        return new Size(width, height);
        
    }
    
    void measureHorizontalAxis(Size availableSize)
    {
       mPrimaryAxis.computeDesiredSize(availableSize);
      if(mPrimaryAxis.isInversed())
      {
          Collections.reverse(mPrimaryAxis.getVisibleLabels());
      }
    }
          
    void measureVerticalAxis(Size availableSize)
    {
        // The radius is half the smaller side, e.g. 320x260 gives 130.
        float radius = availableSize.getHeight() > availableSize.getWidth() ? availableSize.getWidth() / 2 : availableSize.getHeight() / 2;
        mRight = mLeft = 0;
        // Both the width and the height of the space given to the vertical axis equal the radius.
        Size polarVerticalAxisSize = new Size(availableSize.getHeight() > availableSize.getWidth() ? availableSize.getWidth() / 2 : availableSize.getHeight() / 2, radius);
        mSecondaryAxis.computeDesiredSize(polarVerticalAxisSize);
        if (!mSecondaryAxis.isOpposedPosition())
       {
            mLeft += mSecondaryAxis.mComputedDesiredSize.mWidth; 
       }
      
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Each vertical axis in the list causes the stored secondary axis to be drawn, translated
        // into its arrange rectangle; any other axis causes the primary axis to be drawn around
        // the circle.
        for (ChartAxis chartAxis : mArea.mAxes)
        {
            if (chartAxis.mOrientation == Orientation.Vertical)
            {
                canvas.save();
                canvas.translate(mSecondaryAxis.mArrangeRect.left, mSecondaryAxis.mArrangeRect.top);
                mSecondaryAxis.mAxisRenderer.onDraw(canvas);
                canvas.restore();
            }
            else
            {
                mPolarAxisRenderer.mArea = mArea;
                mPolarAxisRenderer.onDraw(canvas, mPrimaryAxis);
               }
        }
    }
       
    private void updateArrangeRect(Size availableSize)
    {
        mPrimaryAxis.setArrangeRect(new RectF(0, 0, availableSize.getWidth(), availableSize.getHeight()));
        Size axisSize = mSecondaryAxis.mComputedDesiredSize;
        // The vertical axis runs straight up from the center by its desired height, shifted left
        // by mLeft so that its labels sit just left of the center.
        mSecondaryAxis.setArrangeRect(new RectF(availableSize.getWidth() / 2 -  mLeft, availableSize.getHeight() / 2 - axisSize.getHeight(), 
                availableSize.getWidth() / 2 - mLeft + axisSize.getWidth(), availableSize.getHeight() / 2));
    }
}
