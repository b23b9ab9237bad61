/*
 * Draws the primary axis of a polar chart as evenly spaced spokes. Each spoke gets one short tick
 * just outside the circle whose radius is the secondary axis's desired height, and one label
 * placed beyond that tick. onDraw must be called first in each pass, because it sets the spoke
 * count and the axis that drawMajorTick and drawAxisLabel read. mArea must also be set beforehand,
 * as ChartPolarAxisLayout does.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.evdevex.charts.enums.Visibility;

class ChartPolarAxisRenderer
{
    /**
     * Kept as a float so that 360 divided by it keeps its fraction, e.g. 7 spokes give steps of
     * about 51.43 degrees.
     */
    private float mTotalSpokes;
    
    ChartAxis axis;

    SfChart mArea;

    public ChartPolarAxisRenderer()
    {
    }

    public void onDraw(Canvas canvas, ChartAxis primaryAxis)
    {
        if (primaryAxis instanceof CategoryAxis)
        {
            mTotalSpokes = primaryAxis.getVisibleLabels().size();
        }
        else
        {
            // A non-category axis gets one spoke fewer than it has labels, so its last visible
            // label gets no spoke and is not drawn; with no labels the count is -1 and both loops
            // run zero times.
            mTotalSpokes = primaryAxis.getVisibleLabels().size() - 1;
        }
        
        axis = primaryAxis;
        // A hidden axis draws nothing, though the spoke count and axis are still updated.
        if (primaryAxis.getVisibility() == Visibility.Visible)
        {
            drawMajorTick(canvas);
            drawAxisLabel(canvas);
        }
    }

    void drawMajorTick(Canvas canvas)
    {
        float start; 
        float angle = 360; 
        // A spoke count of 0 makes the step infinite, but the loop then runs zero times.
        angle = angle / mTotalSpokes;
        double radius = mArea.getSecondaryAxis().mComputedDesiredSize.getHeight();
        // Ticks start at the circle edge and reach outward by the tick size, e.g. radius 130 and
        // tick size 6 draws from 130 to 136 along each spoke.
        double endRadius = radius + axis.mMajorTickStyle.getTickSize();

        for (int i = 0; i < mTotalSpokes; i++)
        {
            start = i * angle;
            PointF destPoint = axis.polarAngleToPoint((float) radius, start);
            PointF destPoint1 = axis.polarAngleToPoint((float) endRadius, start);
            canvas.drawLine(destPoint.x, destPoint.y, destPoint1.x, destPoint1.y, axis.getMajorTickStyle().getPaint());
        }
    }
    

     void drawAxisLabel(Canvas canvas)
    {
        float start;
        float angle = 360;
        angle = angle / mTotalSpokes;
        PointF location;
        ChartAxisLabelStyle labelSettings;
        Size s;
        float start1;
        float labelWidth;
        float labelHeight;
        float endRadius;
        for (int i = 0; i < mTotalSpokes; i++)
        {
            labelSettings = axis.getLabelStyle();
            s = axis.getLabelStyle().measureLabel(axis.getVisibleLabels().get(i).getLabelContent().toString());
            // Label box sizes include the margins on both sides; they are used to move the anchor
            // point so the box sits beside the spoke end.
            labelWidth = s.getWidth() + axis.getLabelStyle().getMarginLeft()
                    + axis.getLabelStyle().getMarginRight();
            labelHeight = s.getHeight() + axis.getLabelStyle().getMarginTop()
                    + axis.getLabelStyle().getMarginBottom();
            // Labels start where the ticks end, at the circle radius plus the tick size.
            endRadius = mArea.mSecondaryAxis.mComputedDesiredSize.getHeight() + axis.getMajorTickStyle().getTickSize();
            start = i * angle;
            location = axis.polarAngleToPoint(endRadius, start);
            // Shifting by 90 makes the exact cases -90, 0, 90 and 180 match spokes at 0, 90, 180
            // and 270 degrees, with the ranges covering the rest; e.g. 6 spokes give starts 0, 60,
            // 120, 180, 240 and 300, which become -90, -30, 30, 90, 150 and 210 and hit -90, the
            // -90..0 range, 1..89, 90, 91..179 and 181..269.
            start1 = start - 90;
            // The inversed branch swaps the placements of the plain branch: 0 takes the plain 180
            // formula and 180 the plain 0 one, 1..89 and 91..179 swap, and 181..269 and -90..0
            // swap; -90 and 90 are the same in both.
            if (axis.isInversed())
            {
                if (start1 == -90)
                {
                    // At -90 and 90 the label is centered horizontally on the spoke end.
                    location.x = location.x - labelWidth / 2 + labelSettings.marginLeft;
                    location.y = location.y - labelHeight / 2;
                }
                
                else if (start1 == 0)
                {
                    location.x = location.x - labelWidth + labelSettings.getMarginLeft();
                    location.y = location.y + labelSettings.getMarginTop();
                }
                
                else if (start1 == 90)
                {
                    location.x = location.x - labelWidth / 2 + labelSettings.marginLeft;
                    location.y = location.y + labelHeight / 2 + labelSettings.getMarginTop();
                }
                
                else if (start1 == 180)
                {
                    location.x = location.x + labelSettings.getMarginLeft();
                    location.y = location.y + labelSettings.getMarginTop();
                }
                
                else if (isBetween((start1), 1, 89))
                {
                    location.x = location.x - labelWidth + labelSettings.getMarginRight();
                    location.y = location.y + labelHeight / 2
                            + labelSettings.getMarginTop();
                }
                
                else if (isBetween((start1), 91, 179))
                {
                    location.x = location.x + labelSettings.getMarginLeft();
                    location.y = location.y + labelHeight / 2;
                }
                
                else if (isBetween((start1), 181, 269))
                {
                    location.x = location.x + labelSettings.getMarginLeft();
                    location.y = location.y + labelSettings.getMarginTop();
                }
                
                else if (isBetween((start1), -90, 0))
                {
                    location.x = location.x - labelWidth + labelSettings.getMarginLeft();
                    location.y = location.y - labelSettings.getMarginBottom();
                }
                
            }
            else
            {
                if (start1 == -90)
                {
                    location.x = location.x - labelWidth / 2 + labelSettings.marginLeft;
                    location.y = location.y - labelHeight / 2;
                }
                
                else if (start1 == 0)
                {
                    location.x = location.x + labelSettings.getMarginLeft();
                    location.y = location.y + labelSettings.getMarginTop();
                }
                
                else if (start1 == 90)
                {
                    location.x = location.x - labelWidth / 2 + labelSettings.marginLeft;
                    location.y = location.y + labelHeight / 2 + labelSettings.getMarginTop();
                }
                
                else if (start1 == 180)
                {
                    location.x = location.x - labelWidth + labelSettings.getMarginLeft();
                    location.y = location.y + labelSettings.getMarginTop();
                }
                
                else if (isBetween(start1, 1, 89))
                {
                    location.x = location.x + labelSettings.getMarginLeft();
                    location.y = location.y + labelHeight / 2;
                }
                
                else if (isBetween((start1), 91, 179))
                {
                    location.x = location.x - labelWidth + labelSettings.getMarginRight();
                    location.y = location.y + labelHeight / 2
                            + labelSettings.getMarginTop();
                }
                
                else if (isBetween((start1), 181, 269))
                {
                    location.x = location.x - labelWidth + labelSettings.getMarginLeft();
                    location.y = location.y - labelSettings.getMarginBottom();
                }
                
                else if (isBetween((start1), -90, 0))
                {
                    location.x = location.x + labelSettings.getMarginLeft();
                    location.y = location.y + labelSettings.getMarginTop();
                }
            }
            
            // Here the label content is cast to String, while the measuring above used toString().
            labelSettings.drawAxisLabel(canvas, (String) axis.getVisibleLabels().get(i).getLabelContent(), location.x,
                    location.y);
        }
    }

    /**
     * Inclusive on both ends, e.g. isBetween(0, -90, 0) is true.
     */
    boolean isBetween(float val, float min, float max)
    {
        if (min <= val && val <= max)
            return true;
        return false;
    
    }

}
