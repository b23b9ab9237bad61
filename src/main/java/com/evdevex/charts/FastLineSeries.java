/*
 * A line series drawn entirely by one FastLineSegment holding all the points. A path effect
 * switches the renderer's view to a software layer. Data marker labels are placed by the line
 * helpers of ChartDataMarkerHelper.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.PathEffect;
import android.view.View;

public class FastLineSeries extends XyDataSeries {
	View view;
	/**
	 * <p>
	 * Coefficient value of tolerance for fast line series geometrical plotting
	 * for acheiving fastness
	 * </p>
	 * <p>
	 * Points closer to the previously drawn point than the tolerance are
	 * skipped, so a larger value draws fewer points and a less exact line.
	 * </p>
	 */
	int toleranceCoefficient = 1;

	public PathEffect getPathEffect() {
		return mPaint.getPathEffect();
	}

	/**
	 * The layer type changes immediately only when getRenderer has already stored the view.
	 * Otherwise getRenderer applies the software layer when it is created.
	 */
	public void setPathEffect(PathEffect pathEffect) {
		if (this.view != null) {
			if (pathEffect != null) {
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} else {
				view.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}
		mPaint.setPathEffect(pathEffect);
	}

	public FastLineSeries() {
		super();
		mPaint.setAntiAlias(true);

	}

	@Override
	ChartRenderer getRenderer(Context context) {
		ChartRenderer renderer = super.getRenderer(context);
		if (getPathEffect() != null) {
			renderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		view = renderer.getView();
		return renderer;
	}

	@Override
	protected void createSegments() {
		// mSeries is set before setData because setData's min/max pass reads the series' data
		// count and indexed flag.
		FastLineSegment segment = (FastLineSegment) createSegment();
		segment.mSeries = this;
		segment.setData(getXValues(), getYValues());
		// Exactly one segment is added, and it carries the whole series' arrays.
		mChartSegments.add(segment);
	}

	@Override
	protected ChartSegment createSegment() {
		return new FastLineSegment();
	}

	@Override
	void drawAutoLabel(int index, DataMarkerLabel actualLabel, String label,
			float x, float y, float width, float height, double yValue,
			float padding) {
		ChartDataMarkerHelper.drawLineAutoPosition(this, index, actualLabel,
				label, x, y, width, height, padding,
				mArea.mSeriesClipRect);
	}

	@Override
	void drawInnerLabel(int index, DataMarkerLabel actualLabel, String label,
			float x, float y, float width, float height, double yValue,
			float padding) {
		ChartDataMarkerHelper.drawLineInnerPosition(this, index, actualLabel,
				label, x, y, width, height, padding);
	}

	@Override
	void drawOuterLabel(int index, DataMarkerLabel actualLabel, String label,
			float x, float y, float width, float height, double yValue,
			float padding) {
		ChartDataMarkerHelper.drawLineOuterPosition(this, index, actualLabel,
				label, x, y, width, height, padding);
	}

	@Override
	boolean isIndividualSegment() {
		return false;
	}

}
