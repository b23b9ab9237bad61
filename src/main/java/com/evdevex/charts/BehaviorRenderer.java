/*
 * Full-size overlay layout that draws every chart behavior on its own canvas, in the order of the
 * chart's behavior list.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class BehaviorRenderer extends RelativeLayout {

	SfChart sfChart;

	public BehaviorRenderer(Context context, SfChart chart) {
		super(context);
		// RelativeLayout skips onDraw by default; this turns drawing on so behaviors get called.
		this.setWillNotDraw(false);

		this.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		sfChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ArrayList<ChartBehavior> behaviors = sfChart.mBehaviors;
		for (ChartBehavior behavior : behaviors) {
			behavior.onDraw(canvas);
		}
	};
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		ArrayList<ChartBehavior> behaviors = sfChart.mBehaviors;
		for (ChartBehavior behavior : behaviors) {
			// A size change clears each tooltip behavior's position-update flag.
			if(behavior instanceof ChartTooltipBehavior)
			{
				((ChartTooltipBehavior) behavior).mUpdateTooltipPosition = false;
			}
		}
	}
}
