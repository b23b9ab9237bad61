package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdevex.charts.enums.ChartDock;
import com.evdevex.charts.enums.LegendPosition;
import com.evdevex.charts.enums.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void legendShowsSeriesItemsAndTapTogglesSeries() {
        ColumnSeries column = series(new ColumnSeries(), 10, 20, 30);
        column.setLabel("Units");
        FastLineSeries line = series(new FastLineSeries(), 15, 18, 25);
        line.setLabel("Target");
        SfChart chart = chart(column, line);
        chart.getLegend().setVisibility(Visibility.Visible);
        chart.getLegend().setDockPosition(ChartDock.Bottom);
        chart.getLegend().setToggleSeriesVisibility(true);
        layout(chart);

        List<ChartLegendItem> items = chart.mLegend.legendLayout.legendItems;
        assertEquals(2, items.size());
        assertEquals("Units", items.get(0).labelView.getText().toString());
        assertEquals(column.getSeriesColor(0), items.get(0).legendIcon.mColor);
        assertEquals(line.getSeriesColor(0), items.get(1).legendIcon.mColor);
        assertTrue(column.getSeriesColor(0) != line.getSeriesColor(0));
        View legend = chart.mLegend.getView();
        assertEquals(chart.mRootLayout.getHeight(), legend.getBottom());
        assertTrue(chart.mAreaLayout.getBottom() <= legend.getTop());

        tapView(chart, items.get(0));
        assertEquals(Visibility.Gone, column.getVisibility());
        assertEquals(Color.argb(99, 99, 99, 99), items.get(0).legendIcon.mColor);
        assertEquals(1, chart.mVisibleSeries.size());
        tapView(chart, items.get(0));
        assertEquals(Visibility.Visible, column.getVisibility());
        assertEquals(column.getSeriesColor(0), items.get(0).legendIcon.mColor);
        assertEquals(2, chart.mVisibleSeries.size());
    }

    @Test
    public void accumulationSeriesGetOneLegendItemPerPoint() {
        for (AccumulationSeries series : new AccumulationSeries[] {new PieSeries(), new FunnelSeries()}) {
            series.setDataSource(points(10, 20, 30));
            SfChart chart = chart(series);
            chart.getLegend().setVisibility(Visibility.Visible);
            layout(chart);
            List<ChartLegendItem> items = chart.mLegend.legendLayout.legendItems;
            assertEquals(3, items.size());
            assertEquals("2.0", items.get(1).labelView.getText().toString());
            assertEquals(series.getChartSegments().get(2).mColor, items.get(2).legendIcon.mColor);
        }
    }

    @Test
    public void insideLegendDockedTopSitsAtThePlotTopUnderTheTitle() {
        SfChart chart = chart(series(new ColumnSeries(), 10, 20, 30));
        chart.getTitle().setText("Sales");
        chart.getLegend().setLegendPosition(LegendPosition.Inside);
        layout(chart);
        chart.getLegend().setVisibility(Visibility.Visible);
        assertEquals(chart.mAreaLayout.getTop() + chart.mSeriesClipRect.top, chart.mLegend.getView().getY(), 0.5f);
    }

    private SfChart chart(ChartSeries... series) {
        SfChart chart = new SfChart(activity);
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        for (ChartSeries s : series) chart.getSeries().add(s);
        return chart;
    }

    private static <T extends ChartSeries> T series(T series, double... ys) {
        series.setDataSource(points(ys));
        return series;
    }

    private static ArrayList<ChartDataPoint> points(double... ys) {
        ArrayList<ChartDataPoint> points = new ArrayList<>();
        for (int i = 0; i < ys.length; i++) points.add(new ChartDataPoint(i + 1, ys[i]));
        return points;
    }

    private void layout(SfChart chart) {
        activity.setContentView(chart);
        ShadowLooper.idleMainLooper();
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(SfChart chart, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        chart.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tapView(SfChart chart, View view) {
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        chart.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch(chart, MotionEvent.ACTION_DOWN, x, y, now);
        touch(chart, MotionEvent.ACTION_UP, x, y, now + 50);
        ShadowLooper.idleMainLooper();
    }
}
