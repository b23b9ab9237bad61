package com.evdevex.charts;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

/**
 * <p><strong>ChartPointInfo class defines visual properties such as X position, Y position, 
 * color of the marker, label, label style and etc., to represent trackball or tooltip.</strong></p>
 */
public class ChartPointInfo implements Comparable<Object>
{
    /** 
     * specifies the visibility of the trackball label 
     */
    boolean mVisible;

    /** 
     * specifies the color of the label text
     */
    int mColor;

    /** 
     * specifies the text content of the trackball label 
     */
    String mLabel;
    
    float mMarkerXPos;
    
    float mMarkerYPos;
    
    /** 
     * specifies the horizontal position of the label
     */
    float mXPosition;

    /** 
     * specifies the vertical position of the label
     */
    float mYPosition;
    
    /** 
     * specifies the data point that a label is currently associated with
     */
    ChartDataPoint mChartDataPoint;
    
    /** 
     * specifies the style of the label  
     */
    ChartTrackballLabelStyle mLabelStyle;
    
   
    /**
     * specifies the series that a label is associated with
     */
    ChartSeries mSeries;
    
    /** specifies the index of the data point
     * */
    int mDataPointIndex;
    
    /** Specifies the alignment of the labels. It can be either top, bottom, left or right.*/
    RectAlignment mAlignment = RectAlignment.Top;
    
    /**
     * View that is used to render trackball label
     */
    View mTrackballView;
    
    /**
     * RectF that is used to render trackball label
     */
    RectF mLabelRect;
    
    /**
     * Gets the text content of the trackball label
     * 
     * @return String
     */
    public String getLabel()
    {
        return mLabel;
    }

    /**
     * Gets the color of the label text.
     * 
     * @return int
     */
    public int getColor()
    {
        return mColor;
    }

    /**
     * Gets the horizontal position of a label
     * 
     * @return float
     */
    public float getXPosition()
    {
        return mXPosition;
    }

    /**
     * Gets the vertical position of a label
     * 
     * @return float
     */
    public float getYPosition()
    {
        return mYPosition;
    }

    /**
     * Gets the {@link ChartDataPoint} instance that corresponds to the current label. 
     * For trackball, it is data point currently touched by the user.
     * 
     * @return ChartDataPoint
     */
    public ChartDataPoint getChartDataPoint()
    {
        return mChartDataPoint;
    }
    
    /**
     * Gets the style of the label 
     * 
     * @return {@link ChartLabelStyle}
     */
    public ChartLabelStyle getLabelStyle()
    {
        return mLabelStyle;
    }

    /**
     * Gets the series that a label is associated with
     * 
     * @return ChartSeries
     */
    public ChartSeries getSeries()
    {
        return mSeries;
    }
    
    /**
     * Gets the index of the data point touched by the trackball
     * 
     * @return int
     */
    public int getDataPointIndex()
    {
        return this.mDataPointIndex;
    }
    
    /**
     * Gets or sets the visibility of the trackball label<br/>
     * Default value is true.
     * 
     * @return boolean
     */
    public boolean isVisible()
    {
        return this.mVisible;
    }

    /**
     * Gets or sets the visibility of the trackball label
     * 
     * @param isVisible boolean value
     */
    public void setVisible(boolean isVisible)
    {
        if (this.mVisible == isVisible)
            return;
        this.mVisible = isVisible;
    }
    
    /**
     * Gets or sets the string content of the trackball label. 
     * It customizes the text of the trackball label.
     * 
     * @param label string value
     */
    public void setLabel(String label)
    {
        // Compares references, not contents, so an equal but distinct string is still assigned.
        if (this.mLabel == label)
            return;
        this.mLabel = label;
    }
    
    /**
     * Creates a new instance of {@link com.evdevex.charts.ChartPointInfo} class.
     * */
    public ChartPointInfo()
    {
        this.mColor = Color.WHITE;
        // Default label style, set up in an initializer block of an anonymous subclass.
        this.mLabelStyle = new ChartTrackballLabelStyle()
        {
            {
                setTextSize(13);
                setStrokeColor(Color.BLACK);
                setTextColor(Color.WHITE);
                // Set after setTextColor so that it ends up false whatever setTextColor does with
                // it. Moving it earlier would let setTextColor decide its final value.
                isTextColorUpdated = false;
                setStrokeWidth(1);
                setMarginBottom(5);
                setMarginLeft(5);
                setMarginRight(5);
                setMarginTop(5);
            }
        };
        // Labels are visible by default, as isVisible documents.
        this.mVisible = true;
    }

    /**
     * Sorts by X when the series is transposed, otherwise by Y. The difference is truncated to
     * int, so points less than one pixel apart compare as equal. Throws ClassCastException if t1
     * is not a ChartPointInfo, and needs mSeries to be non-null.
     */
    @Override
    public int compareTo(Object t1)
    {
        if (mSeries.isActualTransposed())   
            return (int)(this.mXPosition -  ((ChartPointInfo)t1).mXPosition);
        return (int)(this.mYPosition - ((ChartPointInfo)t1).mYPosition);
    } 
}
