/*
 * Robolectric tests of chart behaviours: legend layout and toggling, tooltips, trackball, zoom and
 * pan, and data-point selection. Each test builds an unlaid chart with chart(), adds behaviours or
 * listeners, then calls layout(), which sets the chart as the Activity's content view and drains
 * the main looper. Touches are built as MotionEvents in the chart view's coordinates. Helpers such
 * as tapSegment and longPress convert from the series-bounds frame by adding the bounds' offset
 * and the chart's padding. Behaviour overrides and listeners record values into lists that the
 * assertions then read. Tests that change a setting after layout run ShadowLooper.idleMainLooper()
 * before checking.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdevex.charts.enums.ChartDock;
import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.DataMarkerPosition;
import com.evdevex.charts.enums.LegendPosition;
import com.evdevex.charts.enums.TrackballLabelDisplayMode;
import com.evdevex.charts.enums.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own Activity; layout()
     * replaces that Activity's content view with the chart.
     */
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

        // legendItems are expected in series order, one per series here.
        List<ChartLegendItem> items = chart.mLegend.legendLayout.legendItems;
        assertEquals(2, items.size());
        assertEquals("Units", items.get(0).labelView.getText().toString());
        // Each icon takes its series' colour, and the two series are expected to get different
        // colours.
        assertEquals(column.getSeriesColor(0), items.get(0).legendIcon.mColor);
        assertEquals(line.getSeriesColor(0), items.get(1).legendIcon.mColor);
        assertTrue(column.getSeriesColor(0) != line.getSeriesColor(0));
        View legend = chart.mLegend.getView();
        // A Bottom dock is expected to put the legend flush with the bottom of the root layout,
        // with the plot area ending above it.
        assertEquals(chart.mRootLayout.getHeight(), legend.getBottom());
        assertTrue(chart.mAreaLayout.getBottom() <= legend.getTop());

        // Tapping the first item hides its series. Its icon is expected to switch to the fixed
        // colour asserted next, and only one series remains visible.
        tapView(chart, items.get(0));
        assertEquals(Visibility.Gone, column.getVisibility());
        assertEquals(Color.argb(99, 99, 99, 99), items.get(0).legendIcon.mColor);
        assertEquals(1, chart.mVisibleSeries.size());
        // A second tap on the same item brings the series back, restores its colour and gives two
        // visible series again.
        tapView(chart, items.get(0));
        assertEquals(Visibility.Visible, column.getVisibility());
        assertEquals(column.getSeriesColor(0), items.get(0).legendIcon.mColor);
        assertEquals(2, chart.mVisibleSeries.size());
    }

    @Test
    public void seriesShownOnTheLegendBeforeTheLegendIsShownStillGetsItsItem() {
        ColumnSeries column = series(new ColumnSeries(), 10, 20, 30);
        SfChart chart = chart(column);
        ChartLegend legend = chart.getLegend();
        column.setVisibilityOnLegend(Visibility.Gone);
        // The series' legend visibility is turned off and on again before the legend itself is
        // shown. The legend is still expected to be attached to the root layout with one item.
        column.setVisibilityOnLegend(Visibility.Visible);
        legend.setVisibility(Visibility.Visible);
        layout(chart);
        assertEquals(chart.mRootLayout, chart.mLegend.getView().getParent());
        assertEquals(1, chart.mLegend.legendLayout.legendItems.size());
    }

    @Test
    public void accumulationSeriesGetOneLegendItemPerPoint() {
        FunnelSeries series = new FunnelSeries();
        series.setDataSource(points(10, 20, 30));
        SfChart chart = chart(series);
        chart.getLegend().setVisibility(Visibility.Visible);
        layout(chart);
        List<ChartLegendItem> items = chart.mLegend.legendLayout.legendItems;
        assertEquals(3, items.size());
        // Points get x values 1, 2, 3. The second item's text is expected to be that point's x
        // value written as a double: "2.0".
        assertEquals("2.0", items.get(1).labelView.getText().toString());
        // Each accumulation item's icon uses its own segment's colour rather than one series
        // colour.
        assertEquals(series.getChartSegments().get(2).mColor, items.get(2).legendIcon.mColor);
    }

    @Test
    public void insideLegendDockedTopSitsAtThePlotTopUnderTheTitle() {
        SfChart chart = chart(series(new ColumnSeries(), 10, 20, 30));
        chart.getTitle().setText("Sales");
        chart.getLegend().setLegendPosition(LegendPosition.Inside);
        layout(chart);
        // The legend is shown only after the first layout. Its y must still land at the plot's top
        // in root coordinates, which is the area layout's top plus the clip rect's top, below the
        // title.
        chart.getLegend().setVisibility(Visibility.Visible);
        ShadowLooper.idleMainLooper();
        assertEquals(chart.mAreaLayout.getTop() + chart.mSeriesClipRect.top, chart.mLegend.getView().getY(), 0.5f);
    }

    @Test
    public void insideLegendShownBeforeTheFirstLayoutIsPlacedOnTheSeriesRectByEachLayout() {
        SfChart chart = legendChart();
        ChartLegend legend = chart.getLegend();
        legend.setLegendPosition(LegendPosition.Inside);
        legend.setDockPosition(ChartDock.Bottom);
        legend.setVisibility(Visibility.Visible);
        layout(chart);
        View view = legend.getView();
        // The check runs twice: once after the first layout and once after a padding change and
        // relayout. Both times the legend must stay centred on the series rect and sit on its
        // bottom edge.
        for (int resized = 0; resized < 2; resized++) {
            assertEquals(chart.mSeriesClipRect.centerX(), view.getX() + view.getWidth() / 2f, 1);
            assertEquals(chart.mSeriesClipRect.bottom, view.getY() + view.getHeight(), 0.5f);
            chart.setPadding(60, 60, 60, 60);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void legendLeavingFloatingOrInsideDropsItsOffset() {
        SfChart chart = legendChart();
        ChartLegend legend = chart.getLegend();
        legend.setVisibility(Visibility.Visible);
        legend.setDockPosition(ChartDock.Floating);
        legend.setOffsetX(90);
        legend.setOffsetY(120);
        layout(chart);
        View view = legend.getView();
        // In the Floating dock the offsets are expected to become the view's x and y directly.
        assertEquals(new PointF(90, 120), new PointF(view.getX(), view.getY()));
        assertEquals(view.getMeasuredWidth(), view.getWidth());
        legend.setDockPosition(ChartDock.Top);
        ShadowLooper.idleMainLooper();
        // After docking Top, the legend is expected to be centred horizontally at y 0, so the
        // floating offsets no longer apply.
        assertEquals((chart.mRootLayout.getWidth() - view.getWidth()) / 2f, view.getX(), 1);
        assertEquals(0, view.getY(), 0);
        legend.setLegendPosition(LegendPosition.Inside);
        legend.setDockPosition(ChartDock.Bottom);
        ShadowLooper.idleMainLooper();
        legend.setLegendPosition(LegendPosition.Outside);
        ShadowLooper.idleMainLooper();
        // After going Inside and then back Outside, x and y are expected to equal left and top,
        // meaning no translation from the inside placement is left over.
        assertEquals(new PointF(view.getLeft(), view.getTop()), new PointF(view.getX(), view.getY()));
    }

    @Test
    public void dockAndVisibilityChangesLayTheSeriesOutForThePlotSize() {
        SfChart chart = legendChart();
        layout(chart);
        RectF withoutLegend = new RectF(chart.mSeriesClipRect);
        chart.getLegend().setVisibility(Visibility.Visible);
        ShadowLooper.idleMainLooper();
        RectF dockedTop = new RectF(chart.mSeriesClipRect);
        // The dock cycles through other sides and ends back at Top. The plot rect must then equal
        // the one first measured with the legend docked Top.
        for (ChartDock dock : new ChartDock[] {ChartDock.Right, ChartDock.Top, ChartDock.Left, ChartDock.Top}) {
            chart.getLegend().setDockPosition(dock);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(dockedTop, chart.mSeriesClipRect);
        chart.getLegend().setVisibility(Visibility.Gone);
        ShadowLooper.idleMainLooper();
        // Hiding the legend is expected to restore the plot rect from before the legend was shown.
        assertEquals(withoutLegend, chart.mSeriesClipRect);
    }

    @Test
    public void legendTitleSetAfterAnEmptyOneShows() {
        SfChart chart = legendChart();
        chart.getLegend().setVisibility(Visibility.Visible);
        // The title starts empty for the first layout; setting real text afterwards must give it a
        // nonzero height.
        chart.getLegend().getTitle().setText("");
        layout(chart);
        chart.getLegend().getTitle().setText("Series");
        ShadowLooper.idleMainLooper();
        assertTrue(chart.getLegend().getTitle().getHeight() > 0);
    }

    @Test
    public void tapOnColumnShowsItsValueOnTheSegmentColourUntilTheDurationEnds() {
        ColumnSeries column = series(new ColumnSeries(), 10, 23.456, 40);
        column.setTooltipEnabled(true);
        SfChart chart = chart(column);
        final List<String> events = new ArrayList<>();
        chart.setOnTooltipCreatedListener((v, view) -> events.add("created " + view.getLabel()));
        chart.setOnTooltipDismissListener((v, view) -> events.add("dismissed " + view.getLabel()));
        layout(chart);
        ColumnSegment segment = (ColumnSegment) column.getChartSegments().get(1);
        // Taps the centre of the second column, whose value 23.456 is expected to be shown rounded
        // to "23.46".
        tapSegment(chart, segment);

        ChartTooltipBehavior tooltip = (ChartTooltipBehavior) chart.getBehaviors().get(0);
        TooltipView view = (TooltipView) tooltip.mTooltipView;
        assertEquals("23.46", view.getLabel());
        assertEquals(ChartElementPosition.Top, tooltip.mActualPosition);
        // The segment's top is in series-bounds coordinates, so bounds.top is added to compare it
        // with the label rect. The label must end above the column.
        assertTrue(tooltip.mLabelRect.bottom < segment.getTop() + chart.getSeriesBounds().top);
        // Draws the tooltip into a bitmap before reading the background paint, whose colour is
        // then expected to match the segment's colour.
        view.draw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)));
        assertEquals(segment.mColor, tooltip.getBackgroundPaint().getColor());
        // Idling three seconds lets the tooltip's display time run out. Both listener events are
        // then expected in order, and the tooltip view is cleared.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("created 23.46", "dismissed 23.46"), events);
        assertNull(tooltip.mTooltipView);
    }

    @Test
    public void tooltipOfStackedColumnWithCentredMarkersStaysOnTheColumnTop() {
        StackingColumnSeries stack = series(new StackingColumnSeries(), 10, 23.456, 40);
        stack.setDataMarkerPosition(DataMarkerPosition.Center);
        stack.getDataMarker().setShowMarker(true);
        stack.setTooltipEnabled(true);
        SfChart chart = chart(stack);
        layout(chart);
        ColumnSegment segment = (ColumnSegment) stack.getChartSegments().get(1);
        tapSegment(chart, segment);
        ChartTooltipBehavior tooltip = (ChartTooltipBehavior) chart.getBehaviors().get(0);
        // Even with data markers centred in the stacked column, the tooltip's y must stay at the
        // column's top in chart coordinates.
        assertEquals(segment.getTop() + chart.getSeriesBounds().top, tooltip.mTooltipInfo.mYPosition, 0.01f);
    }

    @Test
    public void longPressThenMoveShowsTrackballLineAndLabelsAtTheNearestXUntilLift() {
        SfChart chart = chart(series(new FastLineSeries(), 10, 20, 30), series(new FastLineSeries(), 15, 25, 5));
        List<PointF> lines = addTrackball(chart);
        List<String> labels = trackballLabels(chart);
        layout(chart);
        ChartAxis yAxis = chart.getSecondaryAxis();
        float x2 = chart.valueToPoint(chart.getPrimaryAxis(), 2);
        // Long-presses at x = 1 with a y of 100; the returned time keeps later events after the
        // press.
        long time = longPress(chart, chart.valueToPoint(chart.getPrimaryAxis(), 1), 100);
        // Moving to 5 px past x = 2 is expected to snap to the nearest x, 2. Padding is added
        // because events use view coordinates, while x2 is in the series-bounds frame.
        touch(chart, MotionEvent.ACTION_MOVE, x2 + chart.getPaddingLeft() + 5, 120, time + 100);
        assertEquals(2, labels.size());
        // Each label is the series' y value at x = 2 together with that value's pixel y: 20 from
        // the first series and 25 from the second.
        assertTrue(labels.contains("20 at " + chart.valueToPoint(yAxis, 20)));
        assertTrue(labels.contains("25 at " + chart.valueToPoint(yAxis, 25)));
        drawBehaviors(chart);
        // The recorded line starts at x = 2's pixel and at the top of the series bounds.
        assertEquals(List.of(new PointF(x2, chart.getSeriesBounds().top)), lines);

        touch(chart, MotionEvent.ACTION_UP, x2 + chart.getPaddingLeft() + 5, 120, time + 200);
        drawBehaviors(chart);
        // After lifting the finger, drawing again records no new line, so the list still holds the
        // single earlier entry.
        assertEquals(1, lines.size());
    }

    @Test
    public void trackballOnPlainBarSeriesShowsTheBarUnderTheFinger() {
        BarSeries bar = series(new BarSeries(), 10, 20, 30);
        SfChart chart = chart(bar);
        addTrackball(chart);
        List<String> labels = trackballLabels(chart);
        layout(chart);
        // A bar series puts x values on the vertical axis. The press therefore uses the pixel of x
        // = 2 as its y, 20 px in from the bounds' left edge.
        longPress(chart, chart.getSeriesBounds().left + 20, chart.valueToPoint(chart.getPrimaryAxis(), 2));
        // The reported position is the x-axis pixel of value 2, the bar's position along the
        // vertical axis.
        assertEquals(List.of("20 at " + chart.valueToPoint(chart.getPrimaryAxis(), 2)), labels);
    }

    @Test
    public void trackballOnTransposedChartDrawsItsLineAtTheTouchedX() {
        FastLineSeries line = series(new FastLineSeries(), 20, 2, 30);
        line.setTransposed(true);
        SfChart chart = chart(line);
        chart.getTitle().setText("Sales");
        List<PointF> lines = addTrackball(chart);
        layout(chart);
        float y2 = chart.valueToPoint(chart.getPrimaryAxis(), 2);
        longPress(chart, chart.getSeriesBounds().centerX(), y2);
        drawBehaviors(chart);
        // On a transposed chart the line is expected to start at the bounds' left edge and at the
        // touched x value's pixel y, making it horizontal.
        assertEquals(List.of(new PointF(chart.getSeriesBounds().left, y2)), lines);
    }

    @Test
    public void trackballOnAPaddedChartPicksThePointUnderTheFinger() {
        FastLineSeries between = new FastLineSeries();
        between.setDataSource(List.of(new ChartDataPoint(1.5, 20)));
        SfChart chart = paddedTrackballChart(series(new FastLineSeries(), 10, 25, 30), series(new FastLineSeries(), 15, 12, 5), between);
        ((ChartTrackballBehavior) chart.getBehaviors().get(0)).setLabelDisplayMode(TrackballLabelDisplayMode.NearestPoint);
        List<String> labels = trackballLabels(chart);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        // Six px nearer x=2 than x=1.5 and six px below the midpoint of 25 and 12.
        longPress(chart, (chart.valueToPoint(x, 1.5f) + chart.valueToPoint(x, 2)) / 2 + 6, (chart.valueToPoint(y, 25) + chart.valueToPoint(y, 12)) / 2 + 6);
        // Nearest-point mode picks the 12 of the second series at x = 2 over the 20 at x = 1.5,
        // because the touch is closer to it on both axes.
        assertEquals(List.of("12 at " + chart.valueToPoint(y, 12)), labels);

        // Six px into column B's slot.
        chart = paddedTrackballChart(series(new ColumnSeries(), 10, 20, 30), series(new ColumnSeries(), 15, 25, 5));
        labels = trackballLabels(chart);
        y = chart.getSecondaryAxis();
        longPress(chart, chart.valueToPoint(chart.getPrimaryAxis(), 2) + 6, chart.valueToPoint(y, 20) + 6);
        // Column B's value at x = 2 is 25, so that is the expected label even though the touch is
        // only 6 px below the pixel of 20.
        assertEquals(List.of("25 at " + chart.valueToPoint(y, 25)), labels);

        // Six px into the lower column of a stack.
        chart = paddedTrackballChart(series(new StackingColumnSeries(), 10, 20, 30), series(new StackingColumnSeries(), 15, 25, 5));
        labels = trackballLabels(chart);
        y = chart.getSecondaryAxis();
        longPress(chart, chart.valueToPoint(chart.getPrimaryAxis(), 2), chart.valueToPoint(y, 20) + 6);
        // With stacking, the first series' 20 sits at the bottom of the stack. A touch 6 px below
        // its top is expected to report that lower column.
        assertEquals(List.of("20 at " + chart.valueToPoint(y, 20)), labels);
    }

    @Test
    public void trackballBoxOfACandleCutByTheZoomedEdgeStaysAboveTheCandle() {
        CandleSeries candles = new CandleSeries();
        candles.setDataSource(List.of(new ChartDataPoint(1, 12, 20, 10, 18), new ChartDataPoint(2, 18, 30, 15, 25), new ChartDataPoint(3, 25, 28, 5, 10)));
        SfChart chart = chart(candles);
        NumericalAxis y = new NumericalAxis();
        // A fixed maximum of 50 leaves room above the candles, so a box drawn above the middle
        // candle's high of 30 stays inside the plot.
        y.setMaximum(50);
        chart.setSecondaryAxis(y);
        final List<RectF> boxes = new ArrayList<>();
        chart.getBehaviors().add(new ChartTrackballBehavior() {
            @Override
            protected void drawGroupedLabels(Canvas canvas, List<ChartPointInfo> infos, RectF rect) {
                // Records each grouped-label rect instead of drawing it, so the test can check
                // where the box was placed.
                boxes.add(new RectF(rect));
            }
        });
        ChartZoomPanBehavior zoom = new ChartZoomPanBehavior();
        chart.getBehaviors().add(zoom);
        layout(chart);
        // The right edge cuts through the middle candle's body.
        zoom.zoomByRange(chart.getPrimaryAxis(), 0.5, 2.1);
        ShadowLooper.idleMainLooper();
        longPress(chart, chart.valueToPoint(chart.getPrimaryAxis(), 2), chart.valueToPoint(y, 20));
        drawBehaviors(chart);
        assertEquals(1, boxes.size());
        // Pixel y grows downward, so a box bottom at or above the pixel of 30 keeps the box over
        // the candle's high.
        assertTrue(boxes.get(0).bottom <= chart.valueToPoint(y, 30));
    }

    @Test
    public void zoomByRangeShowsThatRangeAndResetRestoresTheAxis() {
        SfChart chart = zoomChart();
        ChartZoomPanBehavior zoom = new ChartZoomPanBehavior();
        chart.getBehaviors().add(zoom);
        final List<String> resets = new ArrayList<>();
        chart.setOnResetZoomListener((v, e) -> resets.add(e.getPreviousZoomPosition() + " " + e.getPreviousZoomFactor()));
        ChartAxis x = chart.getPrimaryAxis();
        zoom.zoomByRange(x, 20, 60);
        ShadowLooper.idleMainLooper();
        // 20..60 of a 0..100 axis is expected to give a zoom position of 20/100 = 0.2 and a factor
        // of 40/100 = 0.4.
        assertEquals(0.2f, x.getZoomPosition(), 1e-6f);
        assertEquals(0.4f, x.getZoomFactor(), 1e-6f);
        assertEquals(20, x.getVisibleRange().getStart(), 1e-4);
        assertEquals(60, x.getVisibleRange().getEnd(), 1e-4);

        zoom.reset();
        ShadowLooper.idleMainLooper();
        assertEquals(0, x.getVisibleRange().getStart(), 1e-9);
        assertEquals(100, x.getVisibleRange().getEnd(), 1e-9);
        // The reset listener records two events in order: the first carries x's previous 0.2 and
        // 0.4, the second an unzoomed 0.0 and 1.0.
        assertEquals(List.of("0.2 0.4", "0.0 1.0"), resets);
    }

    @Test
    public void doubleTapZoomsAtTheTapDragPansAndASecondDoubleTapResets() {
        SfChart chart = zoomChart();
        chart.getBehaviors().add(new ChartZoomPanBehavior());
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        RectF bounds = chart.getSeriesBounds();
        // getSeriesBounds is in the view's padded frame, so padding is added to get a touch point
        // in view coordinates.
        float cx = bounds.centerX() + chart.getPaddingLeft(), cy = bounds.centerY() + chart.getPaddingTop();
        long t = SystemClock.uptimeMillis();
        doubleTap(chart, cx, cy, t);
        assertEquals(0.4f, x.getZoomFactor(), 1e-6f);
        // A tap at the centre with factor 0.4 is expected to keep the centre fixed: position (1 -
        // 0.4)/2 = 0.3.
        assertEquals(0.3f, x.getZoomPosition(), 0.01f);
        assertEquals(0.4f, y.getZoomFactor(), 1e-6f);

        touch(chart, MotionEvent.ACTION_DOWN, cx, cy, t + 500);
        // Three 20 px moves left, 20 ms apart, pan the view. The factor must stay 0.4 while the
        // position grows past 0.35.
        for (int i = 1; i <= 3; i++) touch(chart, MotionEvent.ACTION_MOVE, cx - 20 * i, cy, t + 500 + 20 * i);
        touch(chart, MotionEvent.ACTION_UP, cx - 60, cy, t + 600);
        assertEquals(0.4f, x.getZoomFactor(), 1e-6f);
        assertTrue(x.getZoomPosition() > 0.35f);

        doubleTap(chart, cx, cy, t + 1000);
        // A second double tap on a zoomed chart is expected to reset the factor to exactly 1 and
        // the position to 0.
        assertEquals(1f, x.getZoomFactor(), 0f);
        assertEquals(0f, x.getZoomPosition(), 0f);
    }

    @Test
    public void pinchZoomsBothAxesUnlessAStartOrDeltaListenerCancels() {
        SfChart chart = zoomChart();
        chart.getBehaviors().add(new ChartZoomPanBehavior());
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        pinch(chart, 100, 150);
        assertTrue(x.getZoomFactor() < 0.9f);
        assertEquals(x.getZoomFactor(), y.getZoomFactor(), 1e-6f);
        // Centred on the plot, the pinch keeps the centre value under the fingers.
        assertEquals((1 - x.getZoomFactor()) * 0.5f, x.getZoomPosition(), 1e-4f);
        assertEquals((1 - y.getZoomFactor()) * 0.5f, y.getZoomPosition(), 1e-4f);
        assertEquals(50, (x.getVisibleRange().getStart() + x.getVisibleRange().getEnd()) / 2, 0.01);

        ((ChartZoomPanBehavior) chart.getBehaviors().get(0)).reset();
        // The start listener cancels the zoom for x and the delta listener cancels it for y. With
        // both cancelled, neither axis may zoom.
        chart.setOnZoomStartListener((v, e) -> e.setCancel(e.getChartAxis() == x));
        chart.setOnZoomDeltaListener((v, e) -> e.setCancel(e.getChartAxis() == y));
        pinch(chart, 100, 150);
        assertEquals(1f, x.getZoomFactor(), 0f);
        assertEquals(1f, y.getZoomFactor(), 0f);
    }

    @Test
    public void zoomingOutFromTheAxisStartStaysInsideTheAxisRange() {
        SfChart chart = zoomChart();
        ChartZoomPanBehavior zoom = new ChartZoomPanBehavior();
        chart.getBehaviors().add(zoom);
        ChartAxis x = chart.getPrimaryAxis();
        zoom.zoomIn();
        x.setZoomPosition(0);
        // Zooming out after pinning the position to 0 is expected to return to the full 0..100
        // range, not a range shifted past the start.
        zoom.zoomOut();
        ShadowLooper.idleMainLooper();
        assertEquals(0, x.getVisibleRange().getStart(), 1e-9);
        assertEquals(100, x.getVisibleRange().getEnd(), 1e-9);

        zoom.zoomByRange(x, 0, 50);
        ShadowLooper.idleMainLooper();
        // Fingers moving from 150 px apart to 100 px pinch inward, zooming out. Starting from
        // 0..50, the position must stay 0 while the factor grows above 0.5.
        pinch(chart, 150, 100);
        assertTrue(x.getZoomFactor() > 0.5f);
        assertEquals(0f, x.getZoomPosition(), 0f);
        assertEquals(0, x.getVisibleRange().getStart(), 1e-9);
    }

    @Test
    public void aChartClearedOfItsSeriesAndBehaviorsLeavesTouchesToItsParent() {
        ColumnSeries column = series(new ColumnSeries(), 10, 20, 30);
        column.setTooltipEnabled(true);
        SfChart chart = chart(column);
        layout(chart);
        // This tap creates a tooltip before the series and behaviours are removed, so the tooltip
        // is in place when the chart is cleared.
        tap(chart, 100, 100);
        chart.getBehaviors().clear();
        chart.setSeries(null);
        ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // With nothing left to handle it, the chart must return false for a down event, leaving
        // the gesture to its parent.
        assertFalse(chart.dispatchTouchEvent(down));
        down.recycle();
    }

    @Test
    public void tappingAColumnSelectsItAndTappingAgainRestoresIt() {
        ColumnSeries column = series(new ColumnSeries(), 10, 20, 30);
        column.setDataPointSelectionEnabled(true);
        SfChart chart = chart(column);
        final List<String> changed = new ArrayList<>();
        chart.setOnSelectionChangedListener((v, e) -> changed.add(e.getSelectedDataPointIndex() + " " + e.getPreviousSelectedIndex()));
        layout(chart);
        ColumnSegment third = (ColumnSegment) column.getChartSegments().get(2);
        int colour = third.mColor;
        tapSegment(chart, third);
        // Selecting the third column is expected to give it the selection colour asserted here.
        // The listener records "selected previous" as "2 -1".
        assertEquals(Color.parseColor("#513F3F"), column.getChartSegments().get(2).mColor);
        assertEquals(List.of("2 -1"), changed);
        // Tapping the selected column again deselects it, restoring the original colour and
        // recording "-1 2".
        tapSegment(chart, third);
        assertEquals(colour, column.getChartSegments().get(2).mColor);
        assertEquals(List.of("2 -1", "-1 2"), changed);
    }

    @Test
    public void cancellingTheChangingEventKeepsTheColourAndRaisesNoChange() {
        ColumnSeries column = series(new ColumnSeries(), 10, 20, 30);
        column.setDataPointSelectionEnabled(true);
        SfChart chart = chart(column);
        final List<String> changed = new ArrayList<>();
        chart.setOnSelectionChangedListener((v, e) -> changed.add("changed"));
        chart.setOnSelectionChangingListener((v, e) -> e.setCancel(true));
        layout(chart);
        ColumnSegment third = (ColumnSegment) column.getChartSegments().get(2);
        int colour = third.mColor;
        tapSegment(chart, third);
        // Cancelling in the changing listener must leave the colour, the selected index of -1 and
        // the changed listener all untouched.
        assertEquals(colour, column.getChartSegments().get(2).mColor);
        assertEquals(-1, column.getSelectedDataPointIndex());
        assertTrue(changed.isEmpty());
    }

    /**
     * The chart is built without layout, so callers can set properties and behaviours before the
     * first pass.
     */
    private SfChart chart(ChartSeries... series) {
        SfChart chart = new SfChart(activity);
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        for (ChartSeries s : series) chart.getSeries().add(s);
        return chart;
    }

    private SfChart legendChart() {
        ColumnSeries units = series(new ColumnSeries(), 10, 20, 30), target = series(new ColumnSeries(), 15, 18, 25);
        units.setLabel("Units");
        target.setLabel("Target");
        return chart(units, target);
    }

    private static <T extends ChartSeries> T series(T series, double... ys) {
        series.setDataSource(points(ys));
        return series;
    }

    private static ArrayList<ChartDataPoint> points(double... ys) {
        ArrayList<ChartDataPoint> points = new ArrayList<>();
        // Data point x values run from 1 to n, matching the ys in order.
        for (int i = 0; i < ys.length; i++) points.add(new ChartDataPoint(i + 1, ys[i]));
        return points;
    }

    private void layout(SfChart chart) {
        // Setting the chart as content view attaches it to the window, and idling the looper runs
        // the measure and layout that attachment schedules.
        activity.setContentView(chart);
        ShadowLooper.idleMainLooper();
    }

    /** A laid-out chart with uneven padding and a trackball. */
    private SfChart paddedTrackballChart(ChartSeries... series) {
        SfChart chart = chart(series);
        // Padding left 30 and top 20 with zero right and bottom makes the view frame differ from
        // the series-bounds frame, so any mix-up between the two shifts a touch.
        chart.setPadding(30, 20, 0, 0);
        addTrackball(chart);
        layout(chart);
        return chart;
    }

    private SfChart zoomChart() {
        NumericalAxis x = new NumericalAxis();
        x.setMinimum(0);
        x.setMaximum(100);
        // The x axis is fixed to 0..100 so that zoom positions and factors map directly onto
        // visible values.
        SfChart chart = chart(series(new FastLineSeries(), 10, 20, 30));
        chart.setPrimaryAxis(x);
        layout(chart);
        return chart;
    }

    private static void doubleTap(SfChart chart, float x, float y, long t) {
        // Two down/up pairs 100 ms apart at the same point form the double tap; idling afterwards
        // runs any work the gesture posted.
        touch(chart, MotionEvent.ACTION_DOWN, x, y, t);
        touch(chart, MotionEvent.ACTION_UP, x, y, t + 30);
        touch(chart, MotionEvent.ACTION_DOWN, x, y, t + 100);
        touch(chart, MotionEvent.ACTION_UP, x, y, t + 130);
        ShadowLooper.idleMainLooper();
    }

    /** Two fingers spread around the plot centre from half-distance `from` to `to`. */
    private static void pinch(SfChart chart, float from, float to) {
        RectF bounds = chart.getSeriesBounds();
        float cx = bounds.centerX() + chart.getPaddingLeft(), cy = bounds.centerY() + chart.getPaddingTop();
        long t = SystemClock.uptimeMillis();
        // Pointer index 1, shifted into the action's index bits, marks the second finger for the
        // pointer-down and pointer-up actions.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(chart, MotionEvent.ACTION_DOWN, cx - from, cy, t);
        fingers(chart, MotionEvent.ACTION_POINTER_DOWN | second, t, t, cx, cy, from);
        // Four moves interpolate the half-distance. For 100 to 150 this gives 112.5, 125, 137.5
        // and 150, each 20 ms apart.
        for (int i = 1; i <= 4; i++) fingers(chart, MotionEvent.ACTION_MOVE, t, t + 20 * i, cx, cy, from + (to - from) * i / 4);
        fingers(chart, MotionEvent.ACTION_POINTER_UP | second, t, t + 100, cx, cy, to);
        touch(chart, MotionEvent.ACTION_UP, cx - to, cy, t + 110);
        ShadowLooper.idleMainLooper();
    }

    private static void fingers(SfChart chart, int action, long down, long time, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits left of the centre and pointer 1 right of it, both at half distance
            // from it on the same row.
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        chart.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<PointF> addTrackball(SfChart chart) {
        final List<PointF> lines = new ArrayList<>();
        chart.getBehaviors().add(new ChartTrackballBehavior() {
            @Override
            protected void drawLine(Canvas canvas, float x1, float x2, float y1, float y2) {
                // Records the start point of each trackball line instead of drawing it; the
                // returned list lets tests read what would have been drawn.
                lines.add(new PointF(x1, y1));
            }
        });
        return lines;
    }

    private static List<String> trackballLabels(SfChart chart) {
        final List<String> labels = new ArrayList<>();
        chart.setOnLabelsGeneratedListener((v, infos) -> {
            // The list is cleared on each callback, so it holds only the most recent label set,
            // each entry written as "label at pixel y".
            labels.clear();
            for (ChartPointInfo info : infos) labels.add(info.getLabel() + " at " + info.getYPosition());
        });
        return labels;
    }

    /** Long press at a point in the series bounds' frame; returns the down time. */
    private static long longPress(SfChart chart, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only padding is added here, not the bounds' offset, so callers pass coordinates already
        // measured from the series bounds.
        touch(chart, MotionEvent.ACTION_DOWN, x + chart.getPaddingLeft(), y + chart.getPaddingTop(), now);
        // Idling one second of main-looper time lets the long-press timeout fire; the returned
        // time matches the clock after that wait.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return now + 1000;
    }

    private static void drawBehaviors(SfChart chart) {
        // A throwaway 10x10 bitmap canvas is enough to run the behaviour draw calls, whose
        // overrides record the data.
        chart.mBehaviorRenderer.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    private static void touch(SfChart chart, int action, float x, float y, long time) {
        // A single-pointer event whose down time equals its event time, with meta state 0.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        chart.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tapSegment(SfChart chart, ColumnSegment segment) {
        RectF bounds = chart.getSeriesBounds();
        // Converts the segment's centre from the series-bounds frame into view coordinates by
        // adding the bounds' offset and the chart's padding.
        tap(chart, bounds.left + chart.getPaddingLeft() + (segment.getLeft() + segment.getRight()) / 2,
                bounds.top + chart.getPaddingTop() + (segment.getTop() + segment.getBottom()) / 2);
    }

    private static void tap(SfChart chart, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(chart, MotionEvent.ACTION_DOWN, x, y, now);
        // Down and up 50 ms apart make a tap; idling afterwards runs anything the tap posted, such
        // as showing a tooltip.
        touch(chart, MotionEvent.ACTION_UP, x, y, now + 50);
        ShadowLooper.idleMainLooper();
    }

    private static void tapView(SfChart chart, View view) {
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        chart.getLocationInWindow(origin);
        // The difference between the two window locations gives the view's offset inside the
        // chart, so the tap lands on the view's centre in chart coordinates.
        tap(chart, at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f);
    }
}
