/*
 * Checks how series data reaches the chart and how the chart reacts to it under Robolectric. The
 * chart helper attaches a chart to an activity and lays it out at 800x600. Series read
 * ObservableArrayList sources, so later list edits must reach the series' ChartDataManager arrays,
 * counts and cached totals, and then its segments after the next layout. Other tests cover hiding
 * and replacing series, thinning a large line, title placement, frame-by-frame animation and date
 * and string x values.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Region;
import android.os.Looper;
import android.view.View;

import com.evdevex.charts.enums.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartDataTest {

    /**
     * Setting the chart as content view puts it in a window, unlike the bare chart the series
     * tests use.
     */
    private static SfChart chart(ChartAxis xAxis, ChartSeries... series) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SfChart chart = new SfChart(activity);
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(new NumericalAxis());
        for (ChartSeries s : series) chart.getSeries().add(s);
        activity.setContentView(chart);
        layout(chart);
        return chart;
    }

    private static void layout(View chart) {
        // Idling before and after measure and layout runs work posted on either side, so data
        // edits are applied and their results settled.
        ShadowLooper.idleMainLooper();
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        ShadowLooper.idleMainLooper();
    }

    /**
     * An observable list lets later add, remove and set calls reach a series that already uses it.
     */
    private static ObservableArrayList<ChartDataPoint> points(double... xy) {
        ObservableArrayList<ChartDataPoint> list = new ObservableArrayList<>();
        for (int i = 0; i < xy.length; i += 2) list.add(new ChartDataPoint(xy[i], xy[i + 1]));
        return list;
    }

    private static float[] line(FastLineSeries series) {
        // Fails if the points ended up split across more than one segment; the rest of the test
        // reads one flat array.
        assertEquals(1, series.mChartSegments.size());
        return ((FastLineSegment) series.mChartSegments.get(0)).mPoints;
    }

    @Test
    public void j1_lineFollowsLiveListAndHides_funnelHidesAxes() {
        ObservableArrayList<ChartDataPoint> list = points(0, 1, 1, 3, 2, 2);
        FastLineSeries series = new FastLineSeries();
        series.setDataSource(list);
        SfChart chart = chart(new NumericalAxis(), series);
        float w = chart.getSeriesBounds().width(), h = chart.getSeriesBounds().height();
        // The flat array holds each line piece as start and end: (0, 1) maps to (0, h), (1, 3) to
        // (w/2, 0) and (2, 2) to (w, h/2), so the shared middle point appears twice.
        assertArrayEquals(new float[]{0, h, w / 2, 0, w / 2, 0, w, h / 2}, line(series), 0.5f);
        DoubleRange x = series.getActualXAxis().mVisibleRange, y = series.getActualYAxis().mVisibleRange;
        assertTrue(x.mStart <= 0 && x.mEnd >= 2 && y.mStart <= 1 && y.mEnd >= 3);

        // Adding (3, 5) widens the ranges to 0..3 and 1..5 after relayout: three pieces give 12
        // floats and the new last end lands at (w, 0).
        list.add(new ChartDataPoint(3, 5));
        layout(chart);
        float[] points = line(series);
        assertEquals(12, points.length);
        assertEquals(w, points[10], 0.5f);
        assertEquals(0, points[11], 0.5f);

        // Hiding the series must hide its renderer view straight away, with no layout in between.
        series.setVisibility(Visibility.Gone);
        assertEquals(View.GONE, series.mSeriesRenderer.getView().getVisibility());

        SfChart funnelChart = chart(new NumericalAxis(), new FunnelSeries());
        // A funnel series has no axes, so the axis and gridline renderers are hidden.
        assertEquals(View.GONE, funnelChart.mAxisRenderer.getVisibility());
        assertEquals(View.GONE, funnelChart.mGridLinesRenderer.getVisibility());
    }

    @Test
    public void j1ReplacingASeriesBehindAHiddenOneReplacesThatSeries() {
        FastLineSeries hidden = new FastLineSeries(), old = new FastLineSeries(), other = new FastLineSeries();
        for (FastLineSeries s : Arrays.asList(hidden, old, other)) s.setDataSource(points(0, 1, 1, 2));
        hidden.setVisibility(Visibility.Gone);
        SfChart chart = chart(new NumericalAxis(), hidden, old, other);
        FastLineSeries replacement = new FastLineSeries();
        replacement.setDataSource(points(0, 2, 1, 1));
        // Index 1 of the series list is old even though the hidden series before it is not
        // visible; the visible list is expected as other, then replacement.
        chart.getSeries().set(1, replacement);
        assertEquals(Arrays.asList(other, replacement), chart.mVisibleSeries);
        // The replaced series' view must be detached from the chart.
        assertEquals(null, old.mSeriesRenderer.getView().getParent());
    }

    @Test
    public void j1TouchingAStringXLineRightAfterALiveAddDoesNotCrash() {
        ObservableArrayList<ChartDataPoint> names = new ObservableArrayList<>();
        names.add(new ChartDataPoint("a", 1));
        names.add(new ChartDataPoint("b", 3));
        FastLineSeries line = new FastLineSeries();
        line.setDataSource(names);
        chart(new CategoryAxis(), line);
        names.add(new ChartDataPoint("c", 2));
        // The third point was added after layout with no relayout, and the lookup must return -1
        // rather than fail on the stale data.
        assertEquals(-1, line.getDataPointIndex(1, 1));
    }

    @Test
    public void j6_tenThousandPointsMakeOneThinnedDashedLine() {
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        for (int i = 0; i < 10000; i++) data.add(new ChartDataPoint(i, i));
        FastLineSeries series = new FastLineSeries();
        series.setDataSource(data);
        DashPathEffect dash = new DashPathEffect(new float[]{4, 4}, 0);
        series.setPathEffect(dash);
        SfChart chart = chart(new NumericalAxis(), series);
        float[] points = line(series);
        // Each line piece takes 4 floats, so this bounds the pieces to about one per pixel column,
        // far below the 10000 points.
        assertTrue(points.length / 4 <= chart.getSeriesBounds().width() + 1);
        assertEquals(chart.getSeriesBounds().width(), points[points.length - 2], 15);
        // The exact dash object must reach the segment's stroke paint.
        assertSame(dash, series.mChartSegments.get(0).getStrokePaint().getPathEffect());
    }

    @Test
    public void j23_titleIsMeasuredAndPlotSitsBelowIt() {
        SfChart chart = chart(new NumericalAxis());
        // The text is set after the first layout, so another layout must measure the title and
        // push the plot area below it.
        chart.getTitle().setText("Sales");
        layout(chart);
        assertTrue(chart.mTitle.getMeasuredHeight() > 0);
        assertTrue(chart.mAreaLayout.getTop() >= chart.mTitle.getBottom());
    }

    /** With the choreographer paused, each idle step of one frame runs one animation frame. */
    private static void frames(int count) {
        // Each 16 ms idle step stands for one frame of the paused choreographer.
        for (int i = 0; i < count; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void j30_animateGrowsBarsAndRevealsLineLeftToRight() {
        ColumnSeries columns = new ColumnSeries();
        columns.setDataSource(points(0, 4, 1, 8));
        FastLineSeries line = new FastLineSeries();
        line.setDataSource(points(0, 2, 1, 6));
        chart(new NumericalAxis(), columns, line);
        ColumnSegment bar = (ColumnSegment) columns.mChartSegments.get(0);
        float fullHeight = bar.getBottom() - bar.getTop();
        final float[] clip = new float[1];
        // Records the right edge of the Region.Op clip and returns true without clipping, so the
        // reveal progress of the line can be read.
        Canvas canvas = new Canvas() {
            @Override
            public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {
                clip[0] = right;
                return true;
            }
        };
        // Pausing makes animations advance only through frames, so progress after 12 and 72 frames
        // is fixed.
        ShadowChoreographer.setPaused(true);
        for (ChartSeries s : new ChartSeries[]{columns, line}) {
            s.setAnimationEnabled(true);
            s.animate();
        }
        frames(12);
        columns.mSeriesRenderer.getView().draw(canvas);
        line.mSeriesRenderer.getView().draw(canvas);
        // After 12 frames the bar is shorter than its full height and the line's clip edge sits
        // partway across.
        assertTrue(bar.getBottom() - bar.getTop() < fullHeight);
        float mid = clip[0];
        frames(60);
        line.mSeriesRenderer.getView().draw(canvas);
        columns.mSeriesRenderer.getView().draw(canvas);
        // After 60 more frames the clip edge has moved further right, and both animations end at
        // value 1 with the bar at full height.
        assertTrue(mid > 0 && mid < clip[0]);
        assertEquals(fullHeight, bar.getBottom() - bar.getTop(), 0.01f);
        assertEquals(1f, bar.mAnimationValue, 0f);
        assertEquals(1f, line.mChartSegments.get(0).mAnimationValue, 0f);
    }

    private static List<Double> stored(ChartDataManager data, double[] values) {
        List<Double> list = new ArrayList<>();
        // Only the first mSize entries are read, as those are the points the manager holds.
        for (int i = 0; i < data.mSize; i++) list.add(values[i]);
        return list;
    }

    @Test
    public void listEditsKeepTheDataManagerInStep() {
        ObservableArrayList<ChartDataPoint> list = points(0, 10, 1, 11, 2, 12);
        FastLineSeries series = new FastLineSeries();
        series.setDataSource(list);
        ChartDataManager data = series.mChartDataManager;
        // Tracing x: 0, 1, 2 becomes 0, 5, 1, 2; removing the point at index 2 gives 0, 5, 2;
        // removing index 0 gives 5, 2; setting index 1 gives 5, 7.
        list.add(1, new ChartDataPoint(5, 15));
        list.remove(list.get(2));
        list.remove(0);
        list.set(1, new ChartDataPoint(7, 17));
        assertEquals(Arrays.asList(5d, 7d), stored(data, data.xValues));
        // Appending two points grows y from 15, 17 to 15, 17, 18, 19, and the series count must
        // follow to 4.
        list.addAll(Arrays.asList(new ChartDataPoint(8, 18), new ChartDataPoint(9, 19)));
        assertEquals(Arrays.asList(15d, 17d, 18d, 19d), stored(data, data.yValues));
        assertEquals(4, series.mDataCount);
        list.clear();
        assertEquals(0, data.mSize);
        assertEquals(0, series.mDataCount);
    }

    @Test
    public void replacingAPointKeepsCachedTotals() {
        ObservableArrayList<ChartDataPoint> list = points(0, 10, 1, 30, 2, 60);
        FunnelSeries funnel = new FunnelSeries();
        funnel.setDataSource(list);
        SfChart chart = chart(new NumericalAxis(), funnel);
        // Replacing the 60 with 20 must update the funnel's totals, which the first segment's
        // mBottom is checked against after relayout.
        list.set(2, new ChartDataPoint(2, 20));
        layout(chart);
        assertEquals(1f, ((FunnelSegment) funnel.mChartSegments.get(0)).mBottom, 0.001f);

        ObservableArrayList<ChartDataPoint> ranges = new ObservableArrayList<>();
        ranges.add(new ChartDataPoint(0, 5, 1));
        RangeColumnSeries range = new RangeColumnSeries();
        range.setDataSource(ranges);
        ChartDataManager data = range.mChartDataManager;
        // Reading the totals first fills the cache, so the set below must update cached values,
        // giving 7 and 2 rather than 12 and 3.
        data.getTotalHigh();
        data.getTotalLow();
        ranges.set(0, new ChartDataPoint(0, 7, 2));
        assertEquals(7, data.getTotalHigh(), 0);
        assertEquals(2, data.getTotalLow(), 0);

        ObservableArrayList<ChartDataPoint> prices = new ObservableArrayList<>();
        prices.add(new ChartDataPoint(0, 2, 4, 1, 3));
        CandleSeries candles = new CandleSeries();
        candles.setDataSource(prices);
        data = candles.mChartDataManager;
        double before = data.getTotalHigh() + data.getTotalLow() + data.getTotalOpen() + data.getTotalClose();
        prices.set(0, new ChartDataPoint(0, 6, 8, 5, 7));
        // Replacing the candle raises each field by 4 (6 - 2, 8 - 4, 5 - 1, 7 - 3), so the four
        // totals together grow by 16.
        assertEquals(before + 16, data.getTotalHigh() + data.getTotalLow() + data.getTotalOpen() + data.getTotalClose(), 0);
    }

    @Test
    public void insertingAPointAddsItToTheCachedTotalsOnce() {
        ObservableArrayList<ChartDataPoint> prices = new ObservableArrayList<>();
        prices.add(new ChartDataPoint(0, 2, 4, 1, 3));
        CandleSeries candles = new CandleSeries();
        candles.setDataSource(prices);
        ChartDataManager data = candles.mChartDataManager;
        prices.add(0, new ChartDataPoint(1, 6, 8, 5, 7));
        // Inserting open 6, high 8, low 5, close 7 beside open 2, high 4, low 1, close 3 gives
        // highs 12, lows 6, opens 8 and closes 10, each counted once.
        assertEquals(12 + 6 + 8 + 10, data.getTotalHigh() + data.getTotalLow() + data.getTotalOpen() + data.getTotalClose(), 0);
        prices.add(1, new ChartDataPoint(2, 1, 2, 1, 1));
        // The second insert adds 2, 1, 1, 1 to high, low, open and close, giving 14, 7, 9 and 11.
        assertEquals(14 + 7 + 9 + 11, data.getTotalHigh() + data.getTotalLow() + data.getTotalOpen() + data.getTotalClose(), 0);
    }

    @Test
    public void dateAndStringXValues() {
        // 86400000 ms is one day, so this date lies 100 days after the epoch and the second point
        // one day later.
        Date day = new Date(86400000L * 100);
        ArrayList<ChartDataPoint> dates = new ArrayList<>();
        dates.add(new ChartDataPoint(day, 1));
        dates.add(new ChartDataPoint(new Date(day.getTime() + 86400000L), 2));
        FastLineSeries line = new FastLineSeries();
        line.setDataSource(dates);
        chart(new DateTimeAxis(), line);
        assertEquals(day, line.getActualXValues(0));
        assertTrue(line.getActualXAxis().mVisibleRange.mStart <= day.getTime());

        ObservableArrayList<ChartDataPoint> names = new ObservableArrayList<>();
        names.add(new ChartDataPoint("b", 1));
        ColumnSeries columns = new ColumnSeries();
        columns.setDataSource(names);
        // Inserting "a" before "b" ahead of the chart's first layout must produce labels in list
        // order, a then b.
        names.add(0, new ChartDataPoint("a", 2));
        chart(new CategoryAxis(), columns);
        List<String> labels = new ArrayList<>();
        for (ChartAxis.ChartAxisLabel label : columns.getActualXAxis().getVisibleLabels())
            labels.add(String.valueOf(label.getLabelContent()));
        assertEquals(Arrays.asList("a", "b"), labels);
    }
}
