package com.evdevex.charts;

import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;

/**
 * <p> The class represents a StackingBarSeries.
 * 
 * StackingBarSeries represents the horizontal bars in a chart having rectangular segments which stack over each other 
 * with the height of the segment representing the magnitude of series point value.</p>
 * 
 * <b>Create StackingBarSeries</b>
 * 
 * The following code demonstrates the creation of {@code StackingBarSeries}
 * <pre><code>
 *  @Override
 *  protected void onCreate(Bundle savedInstanceState) {
 * 		super.onCreate(savedInstanceState);
 * 		SfChart chart = new SfChart(this);
 * 		//Initialize category axis
 * 		CategoryAxis primaryAxis = new CategoryAxis();
 * 		//Title for the category axis
 * 		primaryAxis.setHeader("USA");
 * 	 	//Add category axis to the primary axis
 * 	 	chart.setPrimaryAxis(primaryAxis);
 * 	 	//Initialize numerical axis
 * 	 	NumericalAxis numericalAxis = new NumericalAxis();
 * 	 	//Header for the numerical axis
 * 	 	numericalAxis.setHeader("GDP 1998-F");
 * 	 	chart.setSecondaryAxis(numericalAxis);
 * 		//Intialize StackingBarSeries
 * 	 	StackingBarSeries series = new StackingBarSeries();
 * 	 	series.setSegmentSelectionBrush(new SolidColorBrush(Color.CYAN));
 * 		series.setItemsSource(getDataForChart("10", "15", "19", "20", "18"));
 * 		series.setCategoryBinding(new PropertyPathBinding("Category"));
 * 		series.setYBindingPath("Val");
 * 	    chart.addSeries(series);
 * 	    StackingBarSeries series1 = new StackingBarSeries();
 * 		series1.setItemsSource(getDataForChart("12", "14", "18", "19", "21"));
 * 		series.setCategoryBinding(new PropertyPathBinding("Country"));
 * 		series.setYBindingPath("EuroGDP");
 * 		chart.addSeries(series1);
 * 		setContentView(chart);
 * 	}
 * 	private List<ChartDataPoint> getDataForChart(String ...values) {
 * 		List<ChartDataPoint> list = new ArrayList<ChartDataPoint>();
 * 		int count = 0;
 * 		for (String value : values) {
 * 			list.add(new ChartDataPoint("" + (count + 1998), Double.parseDouble(value)));
 * 			count++;
 * 		}
 * 		return list;
 * 	}
 * </code></pre>
 * @see BarSeries
 */
public class StackingBarSeries extends StackingSeriesBase
{
	/** Holds the <b>DataMarkerPosition</b> value */
	DataMarkerPosition dataMarkerPosition = DataMarkerPosition.Top;
	
	/**
	* Get the label position for the data markers in the associated
	* {@link StackingBarSeries}
	*
	* @returns value of DataMarkerPosition.
	*/
	public DataMarkerPosition getDataMarkerPosition()
	{
		   return dataMarkerPosition;
	}
	
	/**
	 * Set value for the label position of the data markers in the associated
	 * {@link StackingBarSeries} 
	 * 
	 * @param value
	 */
	public void setDataMarkerPosition(DataMarkerPosition value)
	{
		// Returning early skips a marker redraw when the position is unchanged; dataMarker is null
		// until it is first created.
		if (this.dataMarkerPosition == value)
			return;
		this.dataMarkerPosition = value;
		if (dataMarker != null)
			dataMarker.invalidate();
	}
	
	private double mSpacing = 0d;
	
	/**
	* Gets the spacing between the each series in the chart.
	* 
	* @return spacing between the each series.
	*/
	public double getSpacing()
	{
		return mSpacing;
	}
   
	/**
	* Sets the spacing between the series in the associated SfChart.
	* default value is 0.
	* 
	* @param value spacing between the stacking series.
	*/
	public void setSpacing(double value)
    {
	   if (mSpacing != value)
	   {
		   mSpacing = value;
		   // A spacing change alters each bar's extent, so segments are flagged for rebuild before
		   // the side-by-side values and the area are updated.
		   mSegmentsCreated = false;
		   updateSbsValues();
		   updateArea();
	   }
    }

	/*
	* (non-Javadoc) Get the internal spacing between the each series in the
	* chart.
	*/
	@Override
	double getActualSpacing()
	{
		return mSpacing;
	}
   
   private double mWidth = 0.8d; 

   /**
   * Gets the width of each series in the associated SfChart.
   * 
   * @return internal width of the each series in the chart.
   */
   public double getWidth()
   {
	   return mWidth;
   }
  
	/**
	* Sets the width of the each series in the associated SfChart.
	* default value is 0.8.
	* 
	* @param value interna width of the each series in the chart.
	*/
	public void setWidth(double value)
	{
		if (mWidth != value)
	    {
	    	mWidth = value;
	    	updateSbsSeries();
	    }
	}
	
	/*
	* (non-Javadoc)
	* 
	* @see
	* com.evdevex.charts.CartesianSeries#getActualWidth()
	*/
	@Override
	double getActualWidth()
	{
	   return mWidth;
	}

	/*
	 * (non-Javadoc) Returns the status of actual transposed. If true, then only
	 * the axis and series will be transposed either using IsTransposed property or
	 * with chart transposed.
	 * @see com.evdevex.charts.ChartSeriesBase#isActualTransposed()
	 */
	@Override
	boolean isActualTransposed()
	{
	 	// Bars are horizontal by default, so an untransposed bar series counts as transposed.
	 	// Setting it transposed gives vertical bars, which use the column helpers below.
	 	return !(mTransposed);
	}
	
	@Override
	boolean isSideBySide()
	{
		return true;
	}
	
	@Override
    public ChartDataMarker getDataMarker()
    {
        if(dataMarker == null)
        {
            // The zero connector rotation is applied only when this series creates the marker, not
            // to one that already exists.
            dataMarker = new ChartDataMarker(this);
            dataMarker.getConnectorLineStyle().connectorRotationAngle = 0.0f;
        }
        return super.getDataMarker();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void createSegments()
    {
    	double[] x = getXValues();
    	getYValues();

    	int length = mDataCount;
    	// One segment per data point, in order, so segment index i always matches data index i;
    	// getMarkerXPos and getTooltipInfo rely on this.
    	for (int i = 0; i < length; i++)
    	{
		   double pos = x[i];
		   // Each bar spans pos + mStart to pos + mEnd across the category and runs from bottom to
		   // top of the stack. With pos 2, mStart -0.4 and mEnd 0.4, it spans 1.6 to 2.4.
		   createBarSegment(pos + sbsInfo.mStart, topValues[i], pos + sbsInfo.mEnd, bottomValues[i],pos); 
    	}
    }
    
    /** create stacking bar segments */
	private final void createBarSegment(double x1, double y1, double x2, double y2,double pos)
	{
		BarSegment barSegment = (BarSegment) createSegment();
		barSegment.barSeries = this;
		// setData reads this array by position, so the order x1, y1, x2, y2, pos must be kept.
		double[] values = {x1, y1, x2, y2,pos};
		barSegment.setData(values);
		mChartSegments.add(barSegment);
	}
	
	/** {@inheritDoc} */
	@Override
	protected ChartSegment createSegment()
	{
		return new BarSegment();
	}
	
	/** {@inheritDoc} */
	@Override
    protected float getMarkerXPos(int i ,double value)
	{
        // The segment's center is used in place of the passed value, so the marker sits mid-bar
        // across the category.
        return super.getMarkerXPos(i , ((BarSegment)mChartSegments.get(i)).center);
	}

	@Override
	protected float getMarkerYPos(int i ,double value)
	{
		// Bottom puts the marker at the stack base and Center at the midpoint; with a bottom of 10
		// and a top of 30 the marker is at 20. Top falls through to the base behavior.
		if(dataMarkerPosition == DataMarkerPosition.Bottom)
			return getActualYAxis().valueToPoint( bottomValues[i]);
	    else if(dataMarkerPosition == DataMarkerPosition.Center)
	    	return getActualYAxis().valueToPoint((topValues[i] + bottomValues[i]) / 2);
		return super.getMarkerYPos(i , value);
	}

	@Override
	void drawInnerLabel(int i, DataMarkerLabel label, String text, float x, float y, float width, float height, double value, float padding)
	{
		if( isActualTransposed())
			ChartDataMarkerHelper.drawBarInnerPosition(this, i, label, text, x, y, width, value, padding,getDataMarkerPosition()) ;
		else
			ChartDataMarkerHelper.drawColumnInnerPosition(this, i, label, text, x, y, width, value, padding,getDataMarkerPosition());
	}

	@Override
	void drawOuterLabel(int i, DataMarkerLabel label, String text, float x, float y, float width, float height, double value, float padding)
	{
		if( isActualTransposed())
			ChartDataMarkerHelper.drawBarOuterPosition(this, i, label, text, x, y, width, value, padding,getDataMarkerPosition()) ;
		else
			ChartDataMarkerHelper.drawColumnOuterPosition(this, i, label, text, x, y, width, value, padding,getDataMarkerPosition());
	}

	@Override
	void drawAutoLabel(int i, DataMarkerLabel label, String text, float x, float y, float width, float height, double value, float padding)
	{
		if( isActualTransposed())
			drawStackingBarAutoLabel(this,getDataMarkerPosition(),i, label, text, x, y, width, height, value, padding) ;
		else
			StackingColumnSeries.drawStackingColumnAutoLabel(this, getDataMarkerPosition(), i, label, text, x, y, width, height, value, padding);
	}

	/**
	 * Static so that other series can share it. When either axis is zoomed below 1, the label is
	 * only offset from the bar end and is not clamped into the clip rect.
	 */
	static void drawStackingBarAutoLabel(CartesianSeries series,DataMarkerPosition position,int i, DataMarkerLabel label, String text, float x, float y, float width, float height, double value, float padding)
	{
		if ((series.getXAxis().getZoomFactor() < 1) || (series.getYAxis().getZoomFactor() < 1 ))
		{
            if(position == DataMarkerPosition.Bottom)
			    x = value > 0 ? x + (width / 2) + padding : x - (width / 2) - padding;
			else
				x = value > 0 ? x - (width / 2) - padding : x + (width / 2) + padding;
		}
		else
		{
			/* Left */
			if ((x - (width / 2) - padding) <= 0)
				x = (width / 2) + padding;
			/* Right*/
			else if ((x + (width / 2) + padding) >= series.mArea.mSeriesClipRect.width())
				x = x - (width / 2) - padding;
			else
			{
				// For positive bars, Bottom moves the label right of the base and Top moves it
				// left, inside the bar end. Negative bars extend left, so the signs flip.
				if(position == DataMarkerPosition.Bottom)
					x = value > 0 ? x + (width / 2) + padding : x - (width / 2) - padding ;
				else
					x = value > 0 ? x - (width / 2) - padding : x + (width / 2) + padding ;
			}
			/*Top*/
			if ((y - (height / 2) - padding) <= 0)
				y = (height / 2) + padding;
			/* Bottom */
			else if (y >= series.mArea.mSeriesClipRect.height())
				y = series.mArea.mSeriesClipRect.height() - (height / 2) - padding;
		}
		series.setDataMarkerLabel(i, label, series.getMarkerLabelContent(i, label), x, y);
	}

	@Override
	float getConnectorLineEndPointX(int i, float x, double value, float angle, float connectorLength)
	{
		return isActualTransposed()? getStackingBarConnectorLineEndPointX(getDataMarker(),getDataMarkerPosition(),i, x, value, angle, connectorLength)
				:(float) (x + ((Math.cos(angle)) * connectorLength));
	}

	@Override
	float getConnectorLineEndPointY(int i, float y, double value, float angle, float connectorLength)
	{
		return isActualTransposed()? (float) (y - ((Math.sin(angle)) * connectorLength))  :StackingColumnSeries.getStackingColumnConnectorLineEndPointY(getDataMarker(),getDataMarkerPosition(), i, y, value, angle, connectorLength);
	}

	/**
	 * Outer connectors point away from the bar and Inner ones into it. Bottom measures from the
	 * base, so its direction is the reverse of Top. Negative values flip the x direction again.
	 */
	static float getStackingBarConnectorLineEndPointX(ChartDataMarker marker, DataMarkerPosition position,int i, float x, double value, float angle, float connectorLength)
	{
		if(position == DataMarkerPosition.Bottom)
		{
			if (marker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
		       return value > 0 ? (float) (x - ((Math.cos((angle))) * connectorLength)) : (float) (x + ((Math.cos((angle))) * connectorLength));
			else
			   return value > 0 ? (float) (x + ((Math.cos((angle))) * connectorLength)) : (float) (x - ((Math.cos( (angle))) * connectorLength)) ;
		}
		else
		{
			if (marker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
	            return value > 0 ? (float) (x + ((Math.cos((angle))) * connectorLength)) : (float) (x - ((Math.cos((angle))) * connectorLength));  
		    else
	            return value > 0 ? (float) (x - ((Math.cos((angle))) * connectorLength)) : (float) (x + ((Math.cos((angle))) * connectorLength));

		}
	}

	@Override
	double getDataMarkerLabelPostion(int index)
	{
		// The mapping matches getMarkerYPos: Bottom gives the stack base, Center the midpoint, and
		// anything else the stack top.
		double y1 = topValues[index];
		double y2 = bottomValues[index];
		  double postion = y1;
			if (dataMarkerPosition == DataMarkerPosition.Bottom)
			    postion = y2;
			else if (dataMarkerPosition == DataMarkerPosition.Center)
			    postion =(y1 + y2)/2;
		
		return postion;
	}
	
	/** {@inheritDoc} */
	@Override
	TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior behavior)
	{
		// Only horizontal bars need the custom placement below; transposed (vertical) bars keep
		// the base tooltip.
		if(isTransposed())
		 return super.getTooltipInfo(x, y, behavior);
		
		RectF bounds = mArea.getSeriesBounds();
		
		/* Fetch the tooltipInfo */
		TooltipInfo tooltipInfo = super.getTooltipInfo(x, y, behavior);

		// A missing tooltip or a NaN position yields no tooltip.
		if (tooltipInfo == null || Double.isNaN(tooltipInfo.mYPosition) || Double.isNaN(tooltipInfo.mXPosition))
			return null;

		calculateTooltipRect(tooltipInfo, behavior);
		// Segment edges are relative to the series bounds, so the bounds offset is added before
		// clamping.
		float left = ((BarSegment) getChartSegments().get(tooltipInfo.mDataPointIndex)).getLeft() + bounds.left;
		float right = ((BarSegment) getChartSegments().get(tooltipInfo.mDataPointIndex)).getRight() + bounds.left;
		float top = ((BarSegment) getChartSegments().get(tooltipInfo.mDataPointIndex)).getTop() + bounds.top;
		float bottom = ((BarSegment) getChartSegments().get(tooltipInfo.mDataPointIndex)).getBottom() + bounds.top;
		float labelWidth = 0, labelHeight = 0;

		/* Left */
		if (left < bounds.left)
			left = bounds.left;
		/* Right */
		right = right > bounds.right ? bounds.right : right;
		/* Top */
		top = top < bounds.top ? bounds.top : top;
		/* Bottom */
		bottom = bottom > bounds.bottom ? bounds.bottom : bottom;
		// Marker size is reserved only when markers are shown at the Top position, where they sit
		// at the bar end next to the tooltip.
		if (getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top)
		{
			labelWidth = getDataMarker().markerWidth;
			labelHeight = getDataMarker().markerHeight;
		}
		
		RectF tooltipRect = new RectF(left, top, right, bottom);
		BarSeries.arrangeBarSeriesTooltip(behavior, tooltipInfo, tooltipRect, bounds, labelWidth, labelHeight);
		
		return tooltipInfo;
	}
}
