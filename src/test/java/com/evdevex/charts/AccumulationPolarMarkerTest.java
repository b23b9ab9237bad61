/*
 * Robolectric tests for SfChart covering pie, doughnut, funnel, pyramid, polar and radar series,
 * data marker labels, tooltips and strip lines. The helpers build a chart inside a real Activity
 * and force a measure and layout at 800 x 600. They can also simulate a tap and draw a view into a
 * bitmap canvas whose shadow records each draw call. Each test compares segment geometry, label
 * positions or recorded canvas events with values worked out from its inputs. Tests that change a
 * property call layout again before reading results, because segments and labels are only rebuilt
 * by a layout pass.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdevex.charts.enums.ChartDock;
import com.evdevex.charts.enums.ChartPyramidMode;
import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;
import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DateTimeIntervalType;
import com.evdevex.charts.enums.LabelContent;
import com.evdevex.charts.enums.PolarChartDrawType;
import com.evdevex.charts.enums.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccumulationPolarMarkerTest {

    /**
     * Builds one ChartDataPoint per y value. When xs is null the x values are the 1-based integers
     * 1, 2, 3 and so on; otherwise xs[i] is used, so xs must be at least as long as ys.
     */
    private static ArrayList<ChartDataPoint> points(Comparable[] xs, double... ys) {
        ArrayList<ChartDataPoint> points = new ArrayList<>();
        for (int i = 0; i < ys.length; i++)
            points.add(new ChartDataPoint(xs == null ? (Comparable) (i + 1) : xs[i], ys[i]));
        return points;
    }

    /**
     * Both axes are set only when x is non-null, so pie, doughnut, funnel and pyramid tests pass
     * null for both and keep the chart's defaults. The series is added before the single layout
     * pass, so its segments exist when this returns.
     */
    private static SfChart chart(ChartAxis x, RangeAxisBase y, ChartSeries series) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SfChart chart = new SfChart(activity);
        if (x != null) {
            chart.setPrimaryAxis(x);
            chart.setSecondaryAxis(y);
        }
        chart.getSeries().add(series);
        layout(chart);
        return chart;
    }

    /**
     * Idling the main looper before measuring runs any work posted by setters. Idling again
     * afterwards runs what the layout pass itself posted, so assertions see the finished state.
     * The fixed 800 x 600 size keeps pixel expectations stable across tests.
     */
    private static void layout(SfChart chart) {
        ShadowLooper.idleMainLooper();
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a down and an up event at the same point 50 ms apart, then lays out again so that a
     * change made by the touch, such as a new explode index, is applied before the caller reads
     * it.
     */
    private static void tap(SfChart chart, float x, float y) {
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        layout(chart);
    }

    /**
     * Draws into a fresh 800 x 600 bitmap, so the returned shadow holds only the calls made by
     * this one draw of the given view.
     */
    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /**
     * Checks the slice angles, the outward shift of an exploded slice, and that tapping a slice
     * toggles its explosion.
     */
    @Test
    public void pieSplitsByShareExplodesAndSecondTapRestores() {
        PieSeries pie = new PieSeries();
        pie.setDataSource(points(null, 10, 20, 30));
        SfChart chart = chart(null, null, pie);
        // Each pair is the start angle and the value getEndAngle reports, which here equals the
        // slice's sweep. Values 10, 20 and 30 of a total of 60 give sweeps of 60, 120 and 180
        // degrees, each starting where the previous slice ended.
        float[][] angles = {{0, 60}, {60, 120}, {180, 180}};
        for (int i = 0; i < 3; i++) {
            PieSegment segment = (PieSegment) pie.getChartSegments().get(i);
            assertEquals(angles[i][0], segment.getStartAngle(), 1e-3);
            assertEquals(angles[i][1], segment.getEndAngle(), 1e-3);
        }

        pie.setExplodeIndex(1);
        layout(chart);
        PieSegment slice = (PieSegment) pie.getChartSegments().get(1);
        // The shift is 10 dp in pixels. The angle 120 is the middle of slice 1 (60 + 120 / 2).
        // With cos 120 = -0.5 and sin 120 ≈ 0.866, the exploded centre moves 5 dp left and about
        // 8.66 dp down, because screen y grows downward.
        double shift = 10 * SfChart.DENSITY, mid = Math.toRadians(120);
        assertEquals(slice.mActualBounds.centerX() + shift * Math.cos(mid), slice.mCurrentBounds.centerX(), 0.01);
        assertEquals(slice.mActualBounds.centerY() + shift * Math.sin(mid), slice.mCurrentBounds.centerY(), 0.01);
        PieSegment other = (PieSegment) pie.getChartSegments().get(0);
        // Slices other than the exploded one keep their bounds unchanged.
        assertEquals(other.mActualBounds, other.mCurrentBounds);

        pie.setExplodableOnTouch(true);
        layout(chart);
        RectF bounds = chart.getSeriesBounds();
        // Halfway out along 270 degrees, the middle of the 180..360 slice.
        float x = bounds.left + pie.center.x, y = bounds.top + pie.center.y - pie.radius / 2;
        tap(chart, x, y);
        // The first tap explodes the touched slice 2. A second tap on the same slice resets the
        // index to -1, meaning no slice is exploded.
        assertEquals(2, pie.getExplodeIndex());
        tap(chart, x, y);
        assertEquals(-1, pie.getExplodeIndex());
    }

    /**
     * Runs at the xhdpi density, so DENSITY-scaled sizes differ from the other tests.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void explodedDoughnutKeepsItsHoleAndMarkersOnTheMovedRing() {
        DoughnutSeries doughnut = new DoughnutSeries();
        doughnut.setDataSource(points(null, 10, 20, 30));
        doughnut.getDataMarker().setShowMarker(true);
        doughnut.setExplodeIndex(1);
        chart(null, null, doughnut);
        DoughnutSegment slice = (DoughnutSegment) doughnut.getChartSegments().get(1);
        // The hole radius is asserted to be half the outer radius.
        assertEquals(0.5f * slice.mRadius, slice.innerRadius, 0.01);
        // mActualBounds has moved out with the slice; the marker sits mid-ring from its centre.
        DataMarkerLabel marker = doughnut.dataMarkerLabels.get(1);
        // The marker sits on the circle midway between the inner and outer radius. The angle 120
        // is the middle of slice 1, as in the pie test.
        double ring = (slice.mRadius + slice.innerRadius) / 2, mid = Math.toRadians(120);
        assertEquals(slice.mActualBounds.centerX() + ring * Math.cos(mid), marker.mXMarPos, 0.01);
        assertEquals(slice.mActualBounds.centerY() + ring * Math.sin(mid), marker.mYMarPos, 0.01);
    }

    /**
     * Equal values give each slice 360 / slices degrees: 3.6 for 100 slices, 9 for 40. Labels are
     * shown, and smart labels are turned on for the given position.
     */
    private static PieSeries smartPie(int slices, CircularSeriesDataMarkerPosition position) {
        double[] values = new double[slices];
        Arrays.fill(values, 10);
        PieSeries pie = new PieSeries();
        pie.setDataSource(points(null, values));
        pie.getDataMarker().setShowLabel(true);
        pie.setDataMarkerPosition(position);
        pie.setSmartLabelsEnabled(true);
        return pie;
    }

    /**
     * Checks that labels which do not fit keep their slot, so a later layout can fill them in.
     */
    @Test
    public void smartExtendedLabelsPushedBelowThePlotKeepTheirPlaceForLaterPasses() {
        PieSeries pie = smartPie(100, CircularSeriesDataMarkerPosition.OutsideExtended);
        SfChart chart = chart(null, null, pie);
        // The lowest labels of the two columns do not fit: they stay empty but keep their slot.
        assertEquals(100, pie.dataMarkerLabels.size());
        assertNull(pie.dataMarkerLabels.get(49).getLabel());
        // A later pass reuses the labels by position, and the ones that now fit get their text.
        pie.setDataMarkerPosition(CircularSeriesDataMarkerPosition.Inside);
        layout(chart);
        // "10.0" is the value 10 printed as a double; every slot, including index 49, now has it.
        for (DataMarkerLabel label : pie.dataMarkerLabels)
            assertEquals("10.0", label.getLabel());
    }

    /**
     * Checks that a label search on a crowded small pie ends, for both Inside and Outside
     * positions.
     */
    @Test
    public void smartLabelsOnACrowdedSmallPieStopSearchingAfterOneTurn() throws InterruptedException {
        for (CircularSeriesDataMarkerPosition position : new CircularSeriesDataMarkerPosition[]{
                CircularSeriesDataMarkerPosition.Inside, CircularSeriesDataMarkerPosition.Outside}) {
            final SfChart chart = chart(null, null, smartPie(40, position));
            // At 100 x 100 every spot on the search circle overlaps a placed label. The pass runs
            // on its own thread, so a search that never ends fails the test instead of hanging it.
            final Throwable[] error = new Throwable[1];
            Thread pass = new Thread(new Runnable() {
                public void run() {
                    try {
                        chart.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
                        chart.layout(0, 0, 100, 100);
                    } catch (Throwable t) {
                        error[0] = t;
                    }
                }
            });
            // As a daemon, a thread that is still stuck does not keep the test JVM from exiting.
            pass.setDaemon(true);
            pass.start();
            // Waits at most ten seconds. If the thread is still alive after that, the search is
            // taken to have looped.
            pass.join(10000);
            // The message names the position whose pass did not finish.
            assertFalse(position.toString(), pass.isAlive());
            // An exception thrown inside the pass is stored in the array and reported here, rather
            // than being lost on the other thread.
            assertNull(error[0]);
        }
    }

    /**
     * Checks band heights against value shares with a gap, the pyramid's pointed top and the
     * funnel's minimum bottom width.
     */
    @Test
    public void funnelAndPyramidBandsFollowTheValuesWithGaps() {
        FunnelSeries funnel = new FunnelSeries();
        funnel.setDataSource(points(null, 10, 30, 60));
        funnel.setGapRatio(0.1f);
        chart(null, null, funnel);
        PyramidSeries pyramid = new PyramidSeries();
        pyramid.setDataSource(points(null, 10, 30, 60));
        pyramid.setGapRatio(0.1f);
        SfChart chart = chart(null, null, pyramid);
        // The height and width come from the pyramid's chart. The funnel's chart was built and
        // laid out the same way, so they are used for both.
        float height = chart.mAvailableSize.mHeight, width = chart.mAvailableSize.mWidth;
        // Values 10, 30 and 60 of 100 would fill the height; a gap ratio of 0.1 leaves 90% for
        // bands, giving 0.09, 0.27 and 0.54.
        float[] shares = {0.09f, 0.27f, 0.54f};
        for (int i = 0; i < 3; i++) {
            // mHalfHeight is half a band's height, so doubling it and dividing by the available
            // height gives the band's share.
            assertEquals(shares[i], 2 * ((FunnelSegment) funnel.getChartSegments().get(i)).mHalfHeight / height, 1e-4);
            assertEquals(shares[i], 2 * ((PyramidSegment) pyramid.getChartSegments().get(i)).mHalfHeight / height, 1e-4);
        }
        // Pyramid: the first band starts at a point at the top centre.
        List<ShadowPath.Point> apex = shadowOf(((PyramidSegment) pyramid.getChartSegments().get(0)).path).getPoints();
        assertEquals(0, apex.get(0).getY(), 1e-3);
        // The first two path points share one x, so the top band starts from a single point.
        assertEquals(apex.get(0).getX(), apex.get(1).getX(), 1e-3);
        assertEquals(width / 2, apex.get(0).getX(), 1e-3);
        // Funnel: the first value is the bottom band, whose lower edge stops at the minimum width.
        float left = width, right = 0;
        for (ShadowPath.Point point : shadowOf(((FunnelSegment) funnel.getChartSegments().get(0)).path).getPoints()) {
            if (Math.abs(point.getY() - height) < 0.01) {
                left = Math.min(left, point.getX());
                right = Math.max(right, point.getX());
            }
        }
        // The bottom edge is 30 dp wide in pixels.
        assertEquals(30 * SfChart.DENSITY, right - left, 0.01);
    }

    /**
     * Checks that a single band in Surface mode fills the whole height.
     */
    @Test
    public void surfacePyramidWithOnePointFillsTheWholeHeight() {
        PyramidSeries pyramid = new PyramidSeries();
        pyramid.setDataSource(points(null, 10));
        pyramid.setPyramidMode(ChartPyramidMode.Surface);
        pyramid.setGapRatio(0.1f);
        SfChart chart = chart(null, null, pyramid);
        PyramidSegment band = (PyramidSegment) pyramid.getChartSegments().get(0);
        // A share of exactly 1 shows the 0.1 gap ratio takes nothing away when there is only one
        // band.
        assertEquals(1, 2 * band.mHalfHeight / chart.mAvailableSize.mHeight, 1e-4);
    }

    /**
     * Four category points, N, E, S and W, with y values 1 to 4, one per spoke.
     */
    private static PolarSeries polar(PolarChartDrawType type) {
        PolarSeries polar = new PolarSeries();
        polar.setDataSource(points(new String[]{"N", "E", "S", "W"}, 1, 2, 3, 4));
        polar.setDrawType(type);
        return polar;
    }

    /** The grid draws four spokes, clockwise from the top at 90 degree steps. */
    private static void assertFourSpokesFromTheTop(SfChart chart) {
        ShadowCanvas grid = draw(chart.mGridLinesRenderer);
        // Exactly four grid lines are drawn, one per spoke.
        assertEquals(4, grid.getLinePaintHistoryCount());
        for (int i = 0; i < 4; i++) {
            ShadowCanvas.LinePaintHistoryEvent spoke = grid.getDrawnLine(i);
            // atan2 works in screen coordinates, where y grows downward: -90 is straight up, 0 is
            // right, 90 is down and 180 is left. The expected i * 90 - 90 gives -90, 0, 90 and 180
            // for spokes 0 to 3.
            double angle = Math.toDegrees(Math.atan2(spoke.stopY - spoke.startY, spoke.stopX - spoke.startX));
            assertEquals(i * 90 - 90, angle, 0.01);
        }
    }

    /**
     * Checks the spoke angles and a closed ring of lines for category data, in both Area and Line
     * modes.
     */
    @Test
    public void polarOnCategoriesGivesFourSpokesAndAClosedRing() {
        PolarSeries polar = polar(PolarChartDrawType.Area);
        SfChart chart = chart(new CategoryAxis(), new NumericalAxis(), polar);
        // The four categories are spread evenly round the circle at 90-degree steps, starting at
        // 0.
        assertEquals(Arrays.asList(0.0, 90.0, 180.0, 270.0), ((PolarRadarAreaSegment) polar.getChartSegments().get(0)).angles);
        assertFourSpokesFromTheTop(chart);

        polar.setDrawType(PolarChartDrawType.Line);
        layout(chart);
        // Line mode gives one segment per pair of neighbours, including the W to N pair that
        // closes the ring.
        assertEquals(4, polar.getChartSegments().size());
        ShadowCanvas lines = draw(polar.mSeriesRenderer.getView());
        assertEquals(4, lines.getLinePaintHistoryCount());
        ShadowCanvas.LinePaintHistoryEvent first = lines.getDrawnLine(0), last = lines.getDrawnLine(3);
        // The last line ends exactly where the first begins, which closes the ring.
        assertEquals(first.startX, last.stopX, 1e-3);
        assertEquals(first.startY, last.stopY, 1e-3);
    }

    /**
     * Checks that a numerical x axis spanning 0 to 360 places each point at the angle of its own
     * value.
     */
    @Test
    public void polarOnANumericalAxisDrawsEachPointOnTheSpokeOfItsValue() {
        PolarSeries polar = new PolarSeries();
        polar.setDataSource(points(new Double[]{90.0, 180.0, 270.0}, 1, 2, 3));
        NumericalAxis x = new NumericalAxis();
        x.setMinimum(0);
        x.setMaximum(360);
        x.setInterval(90);
        SfChart chart = chart(x, new NumericalAxis(), polar);
        // Each x value maps to its own angle: 90, 180 and 270.
        assertEquals(Arrays.asList(90.0, 180.0, 270.0), ((PolarRadarAreaSegment) polar.getChartSegments().get(0)).angles);
        // Four spokes, labelled 0, 90, 180 and 270, at those angles (360 falls on 0).
        assertFourSpokesFromTheTop(chart);
    }

    /**
     * Checks that an empty polar series gives a visible x range of 0 to 1 on both a numerical and
     * a category axis.
     */
    @Test
    public void emptyPolarAreaGetsTheRangeOfAnEmptyLine() {
        // The numerical axis comes first: a category axis never finishes its labels on a wrong range.
        for (ChartAxis x : new ChartAxis[]{new NumericalAxis(), new CategoryAxis()}) {
            PolarSeries polar = new PolarSeries();
            polar.setDataSource(new ArrayList<ChartDataPoint>());
            chart(x, new NumericalAxis(), polar);
            // A tolerance of 0 requires the exact bounds.
            assertEquals(0, x.getVisibleRange().getStart(), 0);
            assertEquals(1, x.getVisibleRange().getEnd(), 0);
        }
    }

    /**
     * Checks that the y range runs from the smallest to the largest value, including when all
     * values are negative.
     */
    @Test
    public void polarLineRangeEndsAtItsLargestValueEvenWhenNegative() {
        PolarSeries polar = new PolarSeries();
        polar.setDataSource(points(new String[]{"N", "E", "S", "W"}, -1, -2, -3, -4));
        polar.setDrawType(PolarChartDrawType.Line);
        chart(new CategoryAxis(), new NumericalAxis(), polar);
        // With values -1 to -4, the start is the minimum, -4, and the end is the maximum, -1.
        assertEquals(-4, polar.getYRange().getStart(), 0);
        assertEquals(-1, polar.getYRange().getEnd(), 0);
        // Without any y value the bounds keep their placeholders, which read as 0.
        PolarSeries missing = new PolarSeries();
        missing.setDataSource(points(new String[]{"N", "E"}, Double.NaN, Double.NaN));
        missing.setDrawType(PolarChartDrawType.Line);
        chart(new CategoryAxis(), new NumericalAxis(), missing);
        assertEquals(0, missing.getYRange().getStart(), 0);
        assertEquals(0, missing.getYRange().getEnd(), 0);
    }

    /**
     * Checks that the last point's label stays put when the line is opened.
     */
    @Test
    public void openPolarLineLabelsTheLastPointLikeTheClosedOne() {
        PolarSeries polar = polar(PolarChartDrawType.Line);
        polar.getDataMarker().setShowLabel(true);
        polar.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Inner);
        SfChart chart = chart(new CategoryAxis(), new NumericalAxis(), polar);
        DataMarkerLabel closed = polar.dataMarkerLabels.get(3);
        // Saves where the closed ring put the label of point 3, W.
        float x = closed.mXLblPos, y = closed.mYLblPos;
        polar.setClosed(false);
        layout(chart);
        // An open line drops the W to N closing segment, leaving three, yet the label of point 3
        // is still made.
        assertEquals(3, polar.getChartSegments().size());
        assertEquals(x, polar.dataMarkerLabels.get(3).mXLblPos, 1e-3);
        assertEquals(y, polar.dataMarkerLabels.get(3).mYLblPos, 1e-3);
    }

    /**
     * Checks the direction of label moves on the left and right spokes for the Inner and Outer
     * positions.
     */
    @Test
    public void polarLabelsOnTheSideSpokesMoveTowardOrAwayFromTheCentre() {
        PolarSeries polar = polar(PolarChartDrawType.Line);
        polar.getDataMarker().setShowLabel(true);
        polar.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Inner);
        SfChart chart = chart(new CategoryAxis(), new NumericalAxis(), polar);
        // "E" is on the right spoke: its inner label moves left, toward the centre.
        assertTrue(polar.dataMarkerLabels.get(1).mXLblPos < polar.transformVisiblePoint(1, 2).x);
        polar.getDataMarker().getLabelStyle().setLabelPosition(DataMarkerLabelPosition.Outer);
        layout(chart);
        // "W" is on the left spoke: its outer label moves left, away from the centre.
        assertTrue(polar.dataMarkerLabels.get(3).mXLblPos < polar.transformVisiblePoint(3, 4).x);
    }

    /**
     * Checks that a tooltip lands on the point when a legend moves the series area away from the
     * chart's corner.
     */
    @Test
    public void polarTooltipSitsOnThePointWhenTheSeriesAreaIsOffset() {
        PolarSeries polar = polar(PolarChartDrawType.Area);
        SfChart chart = chart(new CategoryAxis(), new NumericalAxis(), polar);
        chart.getLegend().setVisibility(Visibility.Visible);
        chart.getLegend().setDockPosition(ChartDock.Left);
        ChartTooltipBehavior tooltip = new ChartTooltipBehavior();
        chart.getBehaviors().add(tooltip);
        layout(chart);
        RectF bounds = chart.getSeriesBounds();
        // A visible legend docked left moves the series area right, so its left edge is above
        // zero.
        assertTrue(bounds.left > 0);
        PointF point = polar.transformVisiblePoint(2, 3);
        // transformVisiblePoint works in series-area coordinates. The tooltip takes chart
        // coordinates, so the series bounds' offset is added, and the reported position must match
        // that same chart-space point.
        tooltip.show(point.x + bounds.left, point.y + bounds.top, false);
        assertNotNull(tooltip.mTooltipInfo);
        assertEquals(point.x + bounds.left, tooltip.mTooltipInfo.mXPosition, 1e-3);
        assertEquals(point.y + bounds.top, tooltip.mTooltipInfo.mYPosition, 1e-3);
    }

    /**
     * Checks column label text and placement, a listener overriding one label, and pie
     * percentages.
     */
    @Test
    public void dataMarkersLabelColumnsAndPiePercentages() {
        ColumnSeries column = new ColumnSeries();
        column.setDataSource(points(null, 10, 20, 30));
        column.getDataMarker().setShowLabel(true);
        column.getDataMarker().setShowMarker(true);
        column.setOnDataMarkerLabelCreatedListener(new ChartSeries.OnDataMarkerLabelCreatedListener() {
            public void onLabelCreated(DataMarkerLabel label) {
                if (label.getIndex() == 2) label.setLabel("top");
            }
        });
        NumericalAxis y = new NumericalAxis();
        // A y maximum of 50 leaves room above the tallest bar, 30, so its label fits over it.
        y.setMaximum(50);
        chart(new NumericalAxis(), y, column);
        String[] texts = {"10.0", "20.0", "top"};
        for (int i = 0; i < 3; i++) {
            ColumnSegment bar = (ColumnSegment) column.getChartSegments().get(i);
            DataMarkerLabel label = column.dataMarkerLabels.get(i);
            assertEquals(texts[i], label.getLabel());
            // A smaller y is higher on screen, so every label sits above its bar's top.
            assertTrue(label.mYLblPos < bar.getTop());
            // The marker sits at the centre of the bar's top edge.
            assertEquals((bar.getLeft() + bar.getRight()) / 2, label.mXMarPos, 0.01);
            assertEquals(bar.getTop(), label.mYMarPos, 0.01);
        }

        PieSeries pie = new PieSeries();
        pie.setDataSource(points(null, 10, 20, 30));
        pie.getDataMarker().setShowLabel(true);
        pie.getDataMarker().setLabelContent(LabelContent.Percentage);
        pie.getDataMarker().getLabelStyle().setLabelFormat("#.##");
        chart(null, null, pie);
        List<String> percents = new ArrayList<>();
        for (DataMarkerLabel label : pie.dataMarkerLabels) percents.add(label.getLabel());
        // The shares are 10/60 = 16.666…, 20/60 = 33.333… and 30/60 = 0.5. The format "#.##"
        // rounds to two places and drops trailing zeros, giving "16.67", "33.33" and "50".
        assertEquals(Arrays.asList("16.67", "33.33", "50"), percents);
    }

    /**
     * Checks that on a transposed OHLC chart, the high and low markers sit at their own values
     * even when high is below low.
     */
    @Test
    public void transposedOhlcMarksAnInvertedHighAndLowAtTheirOwnValues() {
        HiLoOpenCloseSeries ohlc = new HiLoOpenCloseSeries();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        data.add(new ChartDataPoint(1, 3, 2, 8, 5));
        data.add(new ChartDataPoint(2, 4, 9, 1, 6));
        ohlc.setDataSource(data);
        ohlc.setTransposed(true);
        ohlc.getDataMarker().setShowMarker(true);
        NumericalAxis y = new NumericalAxis();
        chart(new NumericalAxis(), y, ohlc);
        // Four labels per point (high, low, open, close); point 0 has high 2 below low 8.
        assertEquals(y.valueToPoint(2), ohlc.dataMarkerLabels.get(0).mXMarPos, 0.5);
        assertEquals(y.valueToPoint(8), ohlc.dataMarkerLabels.get(1).mXMarPos, 0.5);
    }

    /**
     * Turns labels on and records "index text" for each listener callback. It appends " pts"
     * inside the callback, then lays out and appends each label's final text, so the list shows
     * the callback order, how many callbacks there were, and that the change sticks.
     */
    private static List<String> labelsAfterListener(ChartSeries series, ChartAxis x, RangeAxisBase y) {
        final List<String> seen = new ArrayList<>();
        series.getDataMarker().setShowLabel(true);
        series.setOnDataMarkerLabelCreatedListener(new ChartSeries.OnDataMarkerLabelCreatedListener() {
            public void onLabelCreated(DataMarkerLabel label) {
                seen.add(label.getIndex() + " " + label.getLabel());
                label.setLabel(label.getLabel() + " pts");
            }
        });
        chart(x, y, series);
        for (DataMarkerLabel label : series.dataMarkerLabels) seen.add(label.getLabel());
        return seen;
    }

    @Test
    public void labelCreatedListenerGetsEachLabelOnceWithItsIndexAndText() {
        FunnelSeries funnel = new FunnelSeries();
        funnel.setDataSource(points(null, 10, 30, 60));
        // There is one callback per point, in index order, and each edited text is what the label
        // ends up showing.
        assertEquals(Arrays.asList("0 10.0", "1 30.0", "2 60.0", "10.0 pts", "30.0 pts", "60.0 pts"),
                labelsAfterListener(funnel, null, null));
        // The closed polar line still gives exactly four labels, one per point.
        assertEquals(Arrays.asList("0 1.0", "1 2.0", "2 3.0", "3 4.0", "1.0 pts", "2.0 pts", "3.0 pts", "4.0 pts"),
                labelsAfterListener(polar(PolarChartDrawType.Line), new CategoryAxis(), new NumericalAxis()));
        // The listener gets the formatted or percentage text the label would show.
        ColumnSeries column = new ColumnSeries();
        column.setDataSource(points(null, 10, 20, 30));
        column.getDataMarker().getLabelStyle().setLabelFormat("#");
        // The format "#" prints 10 as "10", and the listener already sees that formatted text.
        assertEquals(Arrays.asList("0 10", "1 20", "2 30", "10 pts", "20 pts", "30 pts"),
                labelsAfterListener(column, new NumericalAxis(), new NumericalAxis()));
        PieSeries pie = new PieSeries();
        pie.setDataSource(points(null, 10, 20, 30));
        pie.getDataMarker().setLabelContent(LabelContent.Percentage);
        pie.getDataMarker().getLabelStyle().setLabelFormat("0.0");
        // The format "0.0" keeps one place, so 16.666… becomes "16.7" and 50 becomes "50.0".
        assertEquals(Arrays.asList("0 16.7", "1 33.3", "2 50.0", "16.7 pts", "33.3 pts", "50.0 pts"),
                labelsAfterListener(pie, null, null));
    }

    /**
     * The y axis is fixed at 0 to 100 and the strip covers 20 to 30 (start 20 plus width 10), over
     * a line of four points at x 1 to 4.
     */
    private static SfChart stripChart(NumericalStripLine strip) {
        NumericalAxis x = new NumericalAxis(), y = new NumericalAxis();
        y.setMinimum(0);
        y.setMaximum(100);
        y.getStripLines().add(strip);
        strip.setStart(20);
        strip.setWidth(10);
        FastLineSeries line = new FastLineSeries();
        line.setDataSource(points(null, 10, 50, 90, 40));
        return chart(x, y, line);
    }

    /**
     * Checks that one strip fills the plot's width between its y values, with its styled text
     * inside the band.
     */
    @Test
    public void stripLineBandsTheRangeAcrossThePlotWithStyledText() {
        NumericalStripLine strip = new NumericalStripLine();
        strip.setText("Goal");
        strip.getLabelStyle().setTextColor(Color.RED);
        SfChart chart = stripChart(strip);
        ShadowCanvas canvas = draw(chart.mChartStripLinesRenderer);
        // Two round rects are recorded for the one strip; the first is checked as the band.
        assertEquals(2, canvas.getRoundRectPaintHistoryCount());
        ShadowCanvas.RoundRectPaintHistoryEvent band = canvas.getDrawnRoundRect(0);
        ChartAxis y = chart.getSecondaryAxis();
        // The higher value, 30, maps to the smaller pixel y, so it gives the top; 20 gives the
        // bottom.
        assertEquals(y.valueToPoint(30), band.top, 0.01);
        assertEquals(y.valueToPoint(20), band.bottom, 0.01);
        // Band coordinates are relative to the series clip rect, spanning from 0 to its width.
        assertEquals(0, band.left, 0.01);
        assertEquals(chart.mSeriesClipRect.width(), band.right, 0.01);
        ShadowCanvas.TextHistoryEvent text = canvas.getDrawnTextEvent(0);
        assertEquals("Goal", text.text);
        assertEquals(Color.RED, text.paint.getColor());
        assertTrue(band.left < text.x && text.x < band.right && band.top < text.y && text.y < band.bottom);
    }

    /**
     * Checks that polar and radar strip lines cover only their span, and that a stroke's dashes do
     * not carry over to the fill.
     */
    @Test
    public void polarAndRadarStripLinesCoverOnlyTheirSpan() {
        // 240..300 on a 0..360 polar axis is the wedge left of the centre; inversed, 60..120 is too.
        for (boolean inversed : new boolean[]{false, true}) {
            PolarSeries polar = new PolarSeries();
            polar.setDataSource(points(new Double[]{90.0, 180.0, 270.0}, 1, 2, 3));
            NumericalAxis x = new NumericalAxis();
            x.setMinimum(0);
            x.setMaximum(360);
            x.setInversed(inversed);
            NumericalStripLine strip = new NumericalStripLine();
            strip.setStart(inversed ? 60 : 240);
            strip.setWidth(60);
            strip.setStrokePathEffect(new DashPathEffect(new float[]{4, 4}, 0));
            x.getStripLines().add(strip);
            SfChart chart = chart(x, new NumericalAxis(), polar);
            // The first draw uses the dashed stroke; the second draw's fill must not keep that
            // path effect.
            draw(chart.mChartStripLinesRenderer);
            // Drawn again, the fill does not keep the stroke's dashes.
            ShadowCanvas canvas = draw(chart.mChartStripLinesRenderer);
            assertNull(canvas.getDrawnPathPaint(0).getPathEffect());
            RectF bounds = new RectF();
            canvas.getDrawnPath(0).computeBounds(bounds, true);
            // A wedge entirely left of the centre has its right edge at the centre's x; half a
            // pixel of error is allowed.
            assertEquals(chart.polarAxisCenter.x, bounds.right, 0.5);
        }
        // A radar strip joins each label to the next one clockwise, the last to the first.
        NumericalAxis y = new NumericalAxis();
        NumericalStripLine strip = new NumericalStripLine();
        strip.setStart(1);
        strip.setWidth(1);
        y.getStripLines().add(strip);
        RadarSeries radar = new RadarSeries();
        radar.setDataSource(points(new String[]{"N", "E", "S", "W"}, 1, 2, 3, 4));
        SfChart chart = chart(new CategoryAxis(), y, radar);
        PointF center = chart.polarAxisCenter;
        List<ShadowPath.Point> corners = shadowOf(draw(chart.mChartStripLinesRenderer).getDrawnPath(0)).getPoints();
        // The radar strip path has 20 points, five for each of the four gaps between neighbouring
        // spokes.
        assertEquals(20, corners.size());
        for (int i = 0; i < 4; i++) {
            ShadowPath.Point from = corners.get(5 * i), to = corners.get(5 * i + 1);
            double turn = Math.toDegrees(Math.atan2(to.getY() - center.y, to.getX() - center.x)
                    - Math.atan2(from.getY() - center.y, from.getX() - center.x));
            // The first two points of each group of five lie on spokes 90 degrees apart, going
            // clockwise. Adding 360 and taking the remainder folds negative differences: going
            // from the left spoke (180) to the top one (-90) gives -270, which becomes 90.
            assertEquals(90, (turn + 360) % 360, 0.01);
        }
    }

    @Test
    public void dateTimeStripLineBandsItsDays() {
        // 24 × 3600 × 1000 = 86,400,000 ms in one day.
        long day = 24 * 3600 * 1000L;
        DateTimeAxis x = new DateTimeAxis();
        DateTimeStripLine strip = new DateTimeStripLine();
        strip.setStart(new Date(10 * day));
        // With the width type set to days, a width of 5 makes the band run from day 10 to day 15.
        strip.setWidth(5);
        strip.setWidthType(DateTimeIntervalType.Days);
        x.getStripLines().add(strip);
        FastLineSeries line = new FastLineSeries();
        line.setDataSource(Arrays.asList(new ChartDataPoint(new Date(0), 1), new ChartDataPoint(new Date(30 * day), 2)));
        SfChart chart = chart(x, new NumericalAxis(), line);
        ShadowCanvas.RoundRectPaintHistoryEvent band = draw(chart.mChartStripLinesRenderer).getDrawnRoundRect(0);
        assertEquals(x.valueToPoint(10 * day), band.left, 0.01);
        assertEquals(x.valueToPoint(15 * day), band.right, 0.01);
        // On the x axis the band spans the full height of the series clip rect.
        assertEquals(chart.mSeriesClipRect.height(), band.bottom - band.top, 0.01);
    }

    /**
     * Checks a strip repeated at fixed steps, and a strip segmented to run over an x span only.
     */
    @Test
    public void repeatedAndSegmentedStripLines() {
        NumericalStripLine strip = new NumericalStripLine();
        strip.setRepeatEvery(30);
        strip.setRepeatUntil(90);
        SfChart chart = stripChart(strip);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        ShadowCanvas canvas = draw(chart.mChartStripLinesRenderer);
        // Repeating every 30 until 90 gives bands starting at 20, 50 and 80. Each band is recorded
        // as two round rects, so there are six.
        assertEquals(6, canvas.getRoundRectPaintHistoryCount());
        for (int i = 0; i < 3; i++)
            assertEquals(y.valueToPoint(20 + 30 * i), canvas.getDrawnRoundRect(2 * i).bottom, 0.01);

        // A repeat of 0 turns repeating off, as the count of two below shows.
        strip.setRepeatEvery(0);
        strip.setSegmented(true);
        strip.setSegmentStart(1);
        strip.setSegmentEnd(3);
        layout(chart);
        canvas = draw(chart.mChartStripLinesRenderer);
        assertEquals(2, canvas.getRoundRectPaintHistoryCount());
        ShadowCanvas.RoundRectPaintHistoryEvent band = canvas.getDrawnRoundRect(0);
        // Segmented, the band runs only over x 1 to 3, while its top stays at y value 30.
        assertEquals(x.valueToPoint(1), band.left, 0.01);
        assertEquals(x.valueToPoint(3), band.right, 0.01);
        assertEquals(y.valueToPoint(30), band.top, 0.01);
    }
}
