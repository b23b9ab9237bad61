package com.evdevex.charts;

import android.content.Context;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The StackingAreaSeries is a polygon which connects the data points in a series from top to bottom
 *
 * <p><b>StackingAreaSeries</b></p>
 *
 * The following code demonstrates the creation of StackingAreaSeries
 *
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
 * 		//Intialize StackingAreaSeries
 * 	 	StackingAreaSeries series = new StackingAreaSeries();
 * 	 	series.setSegmentSelectionBrush(new SolidColorBrush(Color.CYAN));
 * 		series.setItemsSource(getDataForChart(“10”, “15”, “19”, “20”, “18”));
 * 		series.setCategoryBinding(new PropertyPathBinding("Category"));
 * 		series.setYBindingPath("Val");
 * 		chart.addSeries(series);
 * 		StackingAreaSeries series1 = new StackingAreaSeries();
 * 		series1.setItemsSource(getDataForChart(“12”, “14”, “18”, “19”, “21”));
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
 *
 */

public class StackingAreaSeries extends StackingSeriesBase
{
    /**
     * Create an instance of StackingAreaSeries.
     */
    public StackingAreaSeries()
    {
    	// Anti-aliasing smooths the sloped edges of the filled area polygon.
    	mPaint.setAntiAlias(true);
    }
	
	/**
     * {@inheritDoc}
     */
    @Override
    protected void createSegments()
    {
    	// topValues and bottomValues are the stacked band limits, indexed like the x values.
    	double[] xValues = getXValues();
    	createStackingAreaSegment(xValues, topValues, bottomValues);
    }
   
    /** create stacking area segments */
   private final void createStackingAreaSegment(double[] x, double[] topValues, double[] bottomValues)
   {
	   	// Splits the points into runs of consecutive non-NaN y values and builds one area segment
	   	// per run. For y = [1, NaN, 3, 4] this gives an area over index 0, an empty-point segment
	   	// at index 1, and an area over indices 2 and 3.
	   	ArrayList<Double> segXValues = null ;
	   	ArrayList<Double> segTopValues = null ;
	   	ArrayList<Double> segBottomValues = null ;
	   	// The y values are used only to find gaps; the drawn heights come from topValues and
	   	// bottomValues.
	   	double[] yValues = getYValues();
		for(int i = 0; i < mDataCount; i++)
		{
			if(!Double.isNaN(yValues[i]))
			{
				// Only segXValues is tested, so all three lists are always replaced together when
				// a new run starts.
				if(segXValues == null )
				{
					segXValues = new ArrayList<Double>();
					segTopValues = new ArrayList<Double>();
					segBottomValues = new ArrayList<Double>();
				}
				
				segXValues.add(x[i]);
				segTopValues.add(topValues[i]);
				segBottomValues.add(bottomValues[i]);
			}
			
			
			// A run closes at a NaN point, or at the last index so that a trailing run is not
			// lost.
			if(Double.isNaN(yValues[i]) || i == mDataCount - 1)
			{
				if(segXValues != null)
				{
					StackingAreaSegment stackingAreaSegment = (StackingAreaSegment) createSegment();
					stackingAreaSegment.series = this;
					stackingAreaSegment.setData(segXValues, segTopValues, segBottomValues);
			       	mChartSegments.add(stackingAreaSegment);
			       	
			       	// Resetting segXValues makes the next valid point start fresh lists rather
			       	// than append to a segment already added.
			       	segXValues = null;
				}
				
				if(Double.isNaN(yValues[i]))
				{
					createEmptyPointSegment(x[i], topValues[i], bottomValues[i]);
					segXValues = null;
				}
			}
		}
   }
   
   /**
    * Builds a single-point segment flagged isEmpty for a NaN y value.
    */
   private void createEmptyPointSegment(double xValue, double topValue, double bottomValue)
   {
   		ArrayList<Double> segXValues = new ArrayList<Double>();
		ArrayList<Double> segTopValues = new ArrayList<Double>();
		ArrayList<Double> segBottomValues = new ArrayList<Double>();
		
		segXValues.add(xValue);
		segTopValues.add(topValue);
		segBottomValues.add(bottomValue);
		
		StackingAreaSegment stackingAreaSegment = (StackingAreaSegment) createSegment();
		stackingAreaSegment.series = this;
		stackingAreaSegment.isEmpty = true;
		stackingAreaSegment.setData(segXValues, segTopValues, segBottomValues);
   }
   
   /** {@inheritDoc} */
	@Override
	protected ChartSegment createSegment()
	{
		return new StackingAreaSegment();
	}
	
	@Override
	public ChartRenderer getRenderer(Context context)
	{
		// The base call must run first, because it sets the mSeriesRenderer used below.
		super.getRenderer(context);
		mSeriesRenderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return mSeriesRenderer;
	}

	@Override
	boolean isIndividualSegment()
	{
		// Each segment here covers a run of points rather than one data index.
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDataPointIndex(float pointX,float pointY)
	{
		// Touch coordinates are made relative to the series bounds, as valueToPoint results are.
		float segmentPointX = pointX - mArea.getSeriesBounds().left;
		float segmentPointY = pointY - mArea.getSeriesBounds().top;
		for(int i = 0; i < mDataCount; i++)
		{
			float xPoint = getActualXAxis().valueToPoint(getXValues()[i]);
			// Hits are tested against the top of the stacked band, not the raw y value. The first
			// point within the stroke width wins, and -1 means no hit.
			float yPoint = getActualYAxis().valueToPoint(topValues[i]);
			if(ChartSegment.isRectContains(xPoint,yPoint,segmentPointX,segmentPointY,getStrokeWidth()))
			{
				return i ;
			}
		}
		return -1;
	}

	@Override
	void drawInnerLabel(int i, DataMarkerLabel label, String text, float x, float y, float width, float height, double value, float padding)
	{
		ChartDataMarkerHelper.drawAreaInnerPosition(this, i, label, text, x, y, width, height, value, padding);
	}

	@Override
	void drawOuterLabel(int i, DataMarkerLabel label, String text, float x, float y, float width, float height, double value, float padding)
	{
		ChartDataMarkerHelper.drawAreaOuterPosition(this, i, label, text, x, y, width, height, value, padding);
	}

	@Override
	void drawAutoLabel(int i, DataMarkerLabel label, String text, float x, float y, float width, float height, double value, float padding)
	{
		// For positive values the label moves inward from the band's top edge and for negative
		// values the other way. It is then clamped into the series clip rect.
		if (isActualTransposed())
			x = value > 0 ? x - (width / 2) - padding : x + (height / 2) + padding;
		else
			y = value > 0 ? y + (height / 2) + padding : y - (height / 2) - padding;
		/* left side */
		if ((x - (width / 2) - padding) <= 0)
			x = (width / 2) + padding;
		/* right side */
		else if ((x + (width / 2) + padding) >= mArea.mSeriesClipRect.width())
			x = mArea.mSeriesClipRect.width() - (width / 2) - padding;
		/* Top */
		if ((y - (height / 2) - padding) <= 0)
			y = (height / 2) + padding;
		/* Bottom */
		else if ((y + (height / 2) + padding) >= mArea.mSeriesClipRect.height())
			y = mArea.mSeriesClipRect.height() - (height / 2) - padding;

		setDataMarkerLabel(i, label, text, x, y);
	}

	@Override
	float getConnectorLineEndPointX(int i, float x, double value, float angle, float connectorLength)
	{
		return (float) (x + ((Math.cos(angle)) * connectorLength));
	}

	@Override
	float getConnectorLineEndPointY(int i, float y, double value, float angle, float connectorLength)
	{
		// Screen y grows downward, so an Outer label on a positive value goes up (y minus) and an
		// Inner label goes down. Negative values reverse both.
		if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
		      return value < 0 ? (float) (y + ((Math.sin(angle)) * connectorLength)) : (float) (y - ((Math.sin(angle)) * connectorLength));
		else
		      return value < 0 ? (float) (y - ((Math.sin(angle)) * connectorLength)) : (float) (y + ((Math.sin(angle)) * connectorLength));
	}

	@Override
	double getDataMarkerLabelPostion(int index)
	{
		// Labels sit at the cumulative top of the stack. With a bottom of 10 and a top of 25, the
		// label is at 25.
		return topValues[index];
	}

	@Override
	int getTooltipIndex(float x, float y)
	{
		List<ChartSegment> segmentList = getChartSegments();
        for (ChartSegment segment : segmentList)
        {
            // isPathSelected takes coordinates relative to the series bounds and padding, while
            // findNearestChartPoints takes coordinates with only the padding removed.
            if (((AreaSegment) segment).isPathSelected(x - (mArea.getSeriesBounds().left + mArea.getPaddingLeft()), y - (mArea.getPaddingTop() + mArea.getSeriesBounds().top)))
            {
                List<ChartDataPoint> points = findNearestChartPoints(x - mArea.getPaddingLeft(), y - mArea.getPaddingTop());
                // This needs at least one nearest point, and the data source must be a List of
                // ChartDataPoint. indexOf gives -1 when the point is not in it.
                return ((List<ChartDataPoint>) getDataSource()).indexOf(points.get(0));
            }
        }
		return -1;
	}
}
