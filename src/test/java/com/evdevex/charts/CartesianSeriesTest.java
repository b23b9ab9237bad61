/*
 * Runs each series type in a real chart under Robolectric and checks the geometry its segments
 * compute, the canvas calls they make and what the tooltip reports. The show helper builds an
 * 800x600 chart with two numeric axes, adds the series and draws once. Each test then reads
 * segment fields, replays one segment's onDraw into a ShadowCanvas, or taps the plot. The shared
 * chart field is set by show, so X, Y, draw, tap and tooltip only work after show. Any change to a
 * series or axis needs another draw before segments reflect it.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.evdevex.charts.enums.ChartElementPosition;
import com.evdevex.charts.enums.LabelContent;
import com.evdevex.charts.enums.Orientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartesianSeriesTest {
    /**
     * Replaced by every call to show; a test that calls show twice then inspects only the second
     * chart.
     */
    SfChart chart;

    /** Points of n values each: (x, y), (x, high, low) or (x, open, high, low, close). */
    static List<ChartDataPoint> points(int n, double... v) {
        // Slices the flat values n at a time, so points(3, 1, 5, 2, 2, 7, 3) gives (1, 5, 2) and
        // (2, 7, 3); a length that is not a multiple of n runs past the array end.
        List<ChartDataPoint> list = new ArrayList<>();
        for (int i = 0; i < v.length; i += n)
            list.add(n == 2 ? new ChartDataPoint(v[i], v[i + 1]) : n == 3 ? new ChartDataPoint(v[i], v[i + 1], v[i + 2])
                    : new ChartDataPoint(v[i], v[i + 1], v[i + 2], v[i + 3], v[i + 4]));
        return list;
    }

    static List<ChartDataPoint> xy(double... v) {
        return points(2, v);
    }

    /** An 800x600 chart with numeric axes showing the series, laid out and drawn. */
    SfChart show(ChartSeries... series) {
        // A fresh activity per call means nothing carries over from an earlier show in the same
        // test.
        chart = new SfChart(Robolectric.buildActivity(Activity.class).setup().get());
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        for (ChartSeries s : series)
            chart.getSeries().add(s);
        draw();
        return chart;
    }

    void draw() {
        // Lets work posted to the main looper run before measuring, so series changes made since
        // the last draw are picked up.
        ShadowLooper.idleMainLooper();
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        // Drawing after layout makes the chart create and place its segments, which the assertions
        // then read.
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
    }

    /** Series pixel of an x or a y value. */
    float X(double v) {
        // The result is in series-area pixels, not view pixels: tap adds the series bounds and
        // padding to reach view coordinates.
        return chart.getPrimaryAxis().valueToPoint(v);
    }

    float Y(double v) {
        return chart.getSecondaryAxis().valueToPoint(v);
    }

    static ShadowCanvas drawn(ChartSegment segment) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // Calls the segment's own onDraw directly, so only that segment's drawing is recorded and
        // can be indexed from zero.
        segment.onDraw(canvas);
        return Shadow.extract(canvas);
    }

    static RectF pathBounds(ChartSegment segment, int path) {
        RectF bounds = new RectF();
        // The path index counts drawPath calls in order, so 0 is the first path the segment draws
        // and 1 the second.
        drawn(segment).getDrawnPath(path).computeBounds(bounds, true);
        return bounds;
    }

    /** With the x axis on top, the stroke of the series' first segment is clipped over the whole plot height. */
    void assertStrokeClipSpansThePlot(ChartSeries series) {
        // Moving the x axis to the opposite side is what this check is about, so the chart is laid
        // out again before the segment draws.
        chart.getPrimaryAxis().setOpposedPosition(true);
        draw();
        RectF clip = new RectF();
        // Only the four-float clipRect overload is recorded; if onDraw clips more than once, the
        // last call's values remain.
        series.getChartSegments().get(0).onDraw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipRect(float left, float top, float right, float bottom) {
                clip.set(left, top, right, bottom);
                return super.clipRect(left, top, right, bottom);
            }
        });
        assertEquals(0, clip.top, 0.5);
        // The clip must reach the full series clip height, from 0 down to its bottom edge.
        assertEquals(chart.mSeriesClipRect.height(), clip.bottom, 0.5);
    }

    /** Compares edges to half a pixel; the expected corners may come in any order. */
    static void assertRect(float x1, float y1, float x2, float y2, RectF actual) {
        // Taking min and max lets callers pass corners in data order, e.g. bars give Y(0) before
        // Y(20) though Y(20) lies to the right.
        assertEquals(Math.min(x1, x2), actual.left, 0.5);
        assertEquals(Math.min(y1, y2), actual.top, 0.5);
        assertEquals(Math.max(x1, x2), actual.right, 0.5);
        assertEquals(Math.max(y1, y2), actual.bottom, 0.5);
    }

    static RectF rect(ChartSegment segment) {
        BarSegment b = (BarSegment) segment;
        return new RectF(b.mLeft, b.mTop, b.mRight, b.mBottom);
    }

    /** Checks the x slot and the from..to value span of a column or bar segment. */
    static void assertBar(double x1, double x2, double from, double to, ChartSegment segment) {
        BarSegment b = (BarSegment) segment;
        // Building one string shows all four values on failure. x1 and x2 are rounded to two
        // decimals, while y2 (the base) and y1 (the end) must match exactly, e.g. "0.6..1.0
        // 0.0..5.0".
        assertEquals(x1 + ".." + x2 + " " + from + ".." + to, Math.round(b.x1 * 100) / 100.0 + ".." + Math.round(b.x2 * 100) / 100.0 + " " + b.y2 + ".." + b.y1);
    }

    /** Taps the chart at a point of the series area; returns what the tooltip shows. */
    TooltipInfo tap(ChartTooltipBehavior tooltip, float x, float y) {
        RectF bounds = chart.getSeriesBounds();
        // Sends a down then an up at the same point, a tap as the chart's touch handling sees it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Adds the series bounds origin and the chart padding to turn series-area pixels into
            // view coordinates.
            MotionEvent e = MotionEvent.obtain(0, 0, action, bounds.left + x + chart.getPaddingLeft(), bounds.top + y + chart.getPaddingTop(), 0);
            chart.dispatchTouchEvent(e);
            e.recycle();
        }
        // Reads the tooltip's stored info, so the tap must have hit a point for this to describe
        // it.
        return tooltip.mTooltipInfo;
    }

    ChartTooltipBehavior tooltip() {
        // Returns the first tooltip behavior or null; tests that call this without adding one rely
        // on the chart already holding one.
        for (ChartBehavior behavior : chart.getBehaviors())
            if (behavior instanceof ChartTooltipBehavior)
                return (ChartTooltipBehavior) behavior;
        return null;
    }

    @Test
    public void j2ColumnsRiseFromZeroAcrossTheirSlot() {
        ColumnSeries s = new ColumnSeries();
        s.setDataSource(xy(1, 10, 2, 20, 3, 30));
        show(s);
        // The lowest y is 10, yet the value range starts at 0 because columns rise from zero.
        assertEquals(0, chart.getSecondaryAxis().getVisibleRange().getStart(), 0);
        assertEquals(3, s.getChartSegments().size());
        // With one series and an x gap of 1, each slot is 0.8 wide, so x = 2 spans 1.6..2.4 and
        // rises from 0 to 20.
        assertRect(X(1.6), Y(20), X(2.4), Y(0), rect(s.getChartSegments().get(1)));
    }

    @Test
    public void j3BarsLieAlongAVerticalXAxisAndTheTooltipSitsAtTheBarEnd() {
        BarSeries s = new BarSeries();
        s.setDataSource(xy(1, 10, 2, 20, 3, 30));
        s.setTooltipEnabled(true);
        ChartTooltipBehavior tooltip = new ChartTooltipBehavior();
        tooltip.setTooltipPosition(ChartElementPosition.Right);
        // The behavior is added after the first draw, so the chart is drawn again before tapping.
        show(s).getBehaviors().add(tooltip);
        draw();
        assertEquals(Orientation.Vertical, chart.getPrimaryAxis().getOrientation());
        RectF bar = rect(s.getChartSegments().get(1));
        // Axes swap for bars: value pixels run left to right from Y(0) to Y(20), and the x slot
        // 1.6..2.4 runs vertically.
        assertRect(Y(0), X(1.6), Y(20), X(2.4), bar);
        // The tap lands 5 pixels inside the bar's base end, yet the tooltip is placed at the bar's
        // far end, offset by the series left edge.
        TooltipInfo info = tap(tooltip, bar.left + 5, bar.centerY());
        assertEquals(1, info.mDataPointIndex);
        assertEquals(chart.getSeriesBounds().left + bar.right, info.mXPosition, 0.5);
    }

    @Test
    public void j3BarsOfNegativeValuesKeepZeroOnTheValueAxis() {
        BarSeries s = new BarSeries();
        s.setDataSource(xy(1, -50, 2, -60, 3, -70));
        show(s);
        // All values are negative, so zero ends the value range rather than starts it; the
        // stacking variant must do the same.
        assertEquals(0, chart.getSecondaryAxis().getVisibleRange().getEnd(), 0);
        StackingBarSeries t = new StackingBarSeries();
        t.setDataSource(xy(1, -50, 2, -60, 3, -70));
        show(t);
        assertEquals(0, chart.getSecondaryAxis().getVisibleRange().getEnd(), 0);
    }

    @Test
    public void j4SideBySideSlotsFollowTheSmallestXGapSpacingAndPlacement() {
        ColumnSeries a = new ColumnSeries(), b = new ColumnSeries();
        a.setDataSource(xy(1, 5, 2, 5));
        b.setDataSource(xy(1, 7));
        show(a, b);
        // Both series share the 0.6..1.4 slot around x = 1 in series order: a takes the left half,
        // b the right.
        assertBar(0.6, 1, 0, 5, a.getChartSegments().get(0));
        assertBar(1, 1.4, 0, 7, b.getChartSegments().get(0));
        a.setSpacing(0.2);
        b.setSpacing(0.2);
        draw();
        // Spacing 0.2 narrows each 0.4 half to 0.3 about its centre, 0.05 off each side.
        assertBar(0.65, 0.95, 0, 5, a.getChartSegments().get(0));
        assertBar(1.05, 1.35, 0, 7, b.getChartSegments().get(0));
        a.setSpacing(0);
        b.setSpacing(0);
        // Data x values 1, 3, 3, 6 give gaps 2, 0 and 3; the duplicate 3 does not shrink the slot,
        // so the shared slot is 1.6 wide, 0.2..1.8, and a keeps 0.2..1.
        a.setDataSource(xy(1, 5, 3, 5, 3, 6, 6, 5));
        draw();
        assertBar(0.2, 1, 0, 5, a.getChartSegments().get(0));
        // With side-by-side placement off, both series take the same whole slot and overlap
        // instead of splitting it.
        chart.setSideBySideSeriesPlacement(false);
        draw();
        assertBar(0.6, 1.4, 0, 5, a.getChartSegments().get(0));
        assertBar(0.6, 1.4, 0, 7, b.getChartSegments().get(0));
    }

    @Test
    public void j5StacksSplitBySignAndGroupsStandSideBySide() {
        StackingColumnSeries a = new StackingColumnSeries(), b = new StackingColumnSeries(), c = new StackingColumnSeries();
        a.setDataSource(xy(1, 10));
        b.setDataSource(xy(1, -5));
        c.setDataSource(xy(1, 20));
        show(a, b, c);
        // Positive and negative values stack apart: a fills 0..10, b goes down 0..-5 from zero,
        // and c sits on a's positive total from 10 to 30.
        assertBar(0.6, 1.4, 0, 10, a.getChartSegments().get(0));
        assertBar(0.6, 1.4, 0, -5, b.getChartSegments().get(0));
        assertBar(0.6, 1.4, 10, 30, c.getChartSegments().get(0));
        assertEquals(Y(30), rect(c.getChartSegments().get(0)).top, 0.5);

        a = new StackingColumnSeries();
        c = new StackingColumnSeries();
        a.setDataSource(xy(1, 10));
        c.setDataSource(xy(1, 20));
        // Different grouping labels make separate stacks, so each starts at zero and the two split
        // the slot like side-by-side columns.
        a.setGroupingLabel("g1");
        c.setGroupingLabel("g2");
        show(a, c);
        assertBar(0.6, 1, 0, 10, a.getChartSegments().get(0));
        assertBar(1, 1.4, 0, 20, c.getChartSegments().get(0));
    }

    @Test
    public void groupingLabelSetOnAShownStackRestacksIt() {
        StackingColumnSeries a = new StackingColumnSeries(), c = new StackingColumnSeries();
        a.setDataSource(xy(1, 10));
        c.setDataSource(xy(1, 20));
        show(a, c);
        assertBar(0.6, 1.4, 10, 30, c.getChartSegments().get(0));
        // Setting the label on an already drawn series must drop it out of the shared stack on the
        // next draw: 10..30 becomes 0..20 in its own half slot.
        c.setGroupingLabel("g2");
        draw();
        assertBar(1, 1.4, 0, 20, c.getChartSegments().get(0));
    }

    @Test
    public void j7StepLineRunsFlatToTheNextXThenSteps() {
        StepLineSeries s = new StepLineSeries();
        s.setDataSource(xy(0, 1, 1, 3, 2, 2));
        show(s);
        ShadowCanvas canvas = drawn(s.getChartSegments().get(0));
        ShadowCanvas.LinePaintHistoryEvent flat = canvas.getDrawnLine(0), up = canvas.getDrawnLine(1);
        assertRect(X(0), Y(1), X(1), Y(1), new RectF(flat.startX, flat.startY, flat.stopX, flat.stopY));
        assertRect(X(1), Y(1), X(1), Y(3), new RectF(up.startX, up.stopY, up.stopX, up.startY));
    }

    @Test
    public void j7StepSpanningTheWholeZoomedRangeIsStillDrawn() {
        StepLineSeries s = new StepLineSeries();
        s.setDataSource(xy(0, 1, 1, 3, 2, 2));
        show(s);
        // A fifth of the x range shown from a tenth of the way in places the window inside the
        // first step, so the flat run crosses it with both ends outside.
        chart.getPrimaryAxis().setZoomFactor(0.2f);
        chart.getPrimaryAxis().setZoomPosition(0.1f);
        draw();
        ShadowCanvas.LinePaintHistoryEvent flat = drawn(s.getChartSegments().get(0)).getDrawnLine(0);
        assertRect(X(0), Y(1), X(1), Y(1), new RectF(flat.startX, flat.startY, flat.stopX, flat.stopY));
    }

    @Test
    public void j8AreaIsFilledDownToZero() {
        AreaSeries s = new AreaSeries();
        s.setDataSource(xy(0, 1, 1, 3, 2, 2));
        s.setStrokeColor(0xff000000);
        show(s);
        assertEquals(0, chart.getSecondaryAxis().getVisibleRange().getStart(), 0);
        // Path 0 is the fill: it spans x 0..2, reaching y = 3 at its top and down to the zero line
        // at its bottom.
        assertRect(X(0), Y(3), X(2), Y(0), pathBounds(s.getChartSegments().get(0), 0));
        assertStrokeClipSpansThePlot(s);
    }

    @Test
    public void j9StepAreaBreaksAtNaNIntoTwoFilledPieces() {
        StepAreaSeries s = new StepAreaSeries();
        // The NaN at x = 2 splits the data, giving two segments: one for x 0..1 and one for x
        // 3..4, each filled down to zero.
        s.setDataSource(xy(0, 1, 1, 2, 2, Double.NaN, 3, 3, 4, 4));
        s.setStrokeColor(0xff000000);
        show(s);
        assertEquals(2, s.getChartSegments().size());
        assertRect(X(0), Y(2), X(1), Y(0), pathBounds(s.getChartSegments().get(0), 0));
        assertRect(X(3), Y(4), X(4), Y(0), pathBounds(s.getChartSegments().get(1), 0));
        assertStrokeClipSpansThePlot(s);
    }

    @Test
    public void j10RangeAreaFillsBetweenLowsAndHighsAndTellsBoth() {
        RangeAreaSeries s = new RangeAreaSeries();
        // Each point is x, high, low: (1, 5, 2) and (2, 7, 3), so the fill spans pixels from high
        // 7 to low 2.
        s.setDataSource(points(3, 1, 5, 2, 2, 7, 3));
        s.setTooltipEnabled(true);
        show(s);
        assertRect(X(1), Y(7), X(2), Y(2), pathBounds(s.getChartSegments().get(0), 0));
        // The tap at x = 1.1 lies inside the fill nearest the first point, so the label shows that
        // point's high 5 and low 2.
        TooltipInfo info = tap(tooltip(), X(1.1), Y(3.5));
        assertEquals("High : 5\n  Low : 2", info.mLabel);
        assertStrokeClipSpansThePlot(s);
    }

    @Test
    public void rangeAreaTapJustOutsideTheFillNearAPointTellsThatPoint() {
        RangeAreaSeries s = new RangeAreaSeries();
        s.setDataSource(points(3, 1, 5, 2, 2, 7, 3, 3, 6, 1));
        s.setTooltipEnabled(true);
        show(s);
        // Pixel y grows downward, so Y(3) + 15 is 15 pixels below the low of the point at x = 2,
        // outside the fill; that point is still reported.
        TooltipInfo info = tap(tooltip(), X(2), Y(3) + 15);
        assertEquals("High : 7\n  Low : 3", info.mLabel);
    }

    @Test
    public void j11RangeColumnsSpanLowToHighInTheirSlot() {
        RangeColumnSeries s = new RangeColumnSeries();
        s.setDataSource(points(3, 1, 5, 2, 2, 7, 3));
        show(s);
        // The second segment's column spans its 1.6..2.4 slot between low 3 and high 7.
        assertRect(X(1.6), Y(7), X(2.4), Y(3), rect(s.getChartSegments().get(1)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void j12BubbleRadiusScalesBetweenMinimumAndMaximum() {
        BubbleSeries s = new BubbleSeries();
        s.setDataSource(points(3, 1, 5, 5, 2, 7, 10));
        show(s);
        // Bubble sizes 5 and 10 are the third values; the smaller gets radius 60 and the larger
        // 80.
        assertEquals(60, ((BubbleSegment) s.getChartSegments().get(0)).getRadius(), 0.01);
        assertEquals(80, ((BubbleSegment) s.getChartSegments().get(1)).getRadius(), 0.01);
    }

    @Test
    public void j13ScatterDrawsAFixedSizeMarkerAtEachPoint() {
        ScatterSeries s = new ScatterSeries();
        s.setDataSource(xy(1, 5, 2, 7));
        show(s);
        float w = s.getScatterWidth() / 2, h = s.getScatterHeight() / 2;
        // The marker is an oval centred on the point, its size taken from the series' scatter
        // width and height.
        assertRect(X(2) - w, Y(7) - h, X(2) + w, Y(7) + h, drawn(s.getChartSegments().get(1)).getDrawnOval(0).oval);
    }

    @Test
    public void j14CandlesColourByCloseAndHollowOnesFillOnlyWhenFalling() {
        CandleSeries s = new CandleSeries();
        // Each point is x, open, high, low, close: closes run 8, 6, 9, 13 against opens 5, 8, 6,
        // 14.
        s.setDataSource(points(5, 1, 5, 10, 2, 8, 2, 8, 12, 4, 6, 3, 6, 9, 3, 9, 4, 14, 15, 12, 13));
        s.setTooltipEnabled(true);
        show(s);
        List<ChartSegment> c = s.getChartSegments();
        // Candle 0 closes above its open and takes 0xff90a74f; candle 1 closes at 6, below its
        // open 8 and the previous close 8, and takes 0xffc15146.
        assertEquals(0xff90a74f, c.get(0).getColor());
        assertEquals(0xffc15146, c.get(1).getColor());
        assertEquals(0xff90a74f, c.get(2).getColor());
        // Hollow candles draw no filled rect when rising and one when falling.
        assertEquals(0, filledRects(c.get(0)));
        assertEquals(1, filledRects(c.get(1)));
        // The tap at y = 7 falls within the second candle's 4..12 range, so it reports that
        // candle.
        TooltipInfo info = tap(tooltip(), X(2), Y(7));
        assertEquals("High : 12\n Low : 4 \n Open : 8\n Close : 6", info.mLabel);
        // Solid candles turned on once shown compare close with open: 14 -> 13 turns bear.
        assertEquals(0xff90a74f, c.get(3).getColor());
        s.setSolidCandlesEnabled(true);
        draw();
        assertEquals(0xffc15146, s.getChartSegments().get(3).getColor());
        // A solid candle's outline is drawn over its fill.
        s.setStrokeWidth(2);
        s.setStrokeColor(0xff000000);
        draw();
        ShadowCanvas body = drawn(s.getChartSegments().get(3));
        // The last rect drawn must be a stroke, so the outline lands after the fill.
        assertEquals(Paint.Style.STROKE, body.getDrawnRect(body.getRectPaintHistoryCount() - 1).paint.getStyle());
    }

    static int filledRects(ChartSegment segment) {
        // Counts only rects drawn with FILL style; strokes and other shapes are ignored.
        ShadowCanvas canvas = drawn(segment);
        int count = 0;
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++)
            if (canvas.getDrawnRect(i).paint.getStyle() == Paint.Style.FILL)
                count++;
        return count;
    }

    @Test
    public void j31TransposedColumnsLieLikeBars() {
        ColumnSeries s = new ColumnSeries();
        s.setDataSource(xy(1, 10, 2, 20, 3, 30));
        // Transposing swaps the axis orientations, so the columns lie along a vertical x axis in
        // the same rect a bar would have.
        s.setTransposed(true);
        show(s);
        assertEquals(Orientation.Vertical, chart.getPrimaryAxis().getOrientation());
        assertEquals(Orientation.Horizontal, chart.getSecondaryAxis().getOrientation());
        assertRect(Y(0), X(1.6), Y(20), X(2.4), rect(s.getChartSegments().get(1)));
    }

    @Test
    public void openLabelPercentageIsTheOpenShareOfAllOpens() {
        CandleSeries s = new CandleSeries();
        // Points are (1, open 4, high 10, low 2, close 8) and (2, open 6, high 12, low 2, close
        // 6).
        s.setDataSource(points(5, 1, 4, 10, 2, 8, 2, 6, 12, 2, 6));
        s.getDataMarker().setShowLabel(true);
        s.getDataMarker().setLabelContent(LabelContent.Percentage);
        show(s);
        // Labels come four per point: high, low, open, close.
        assertEquals("50.0", s.dataMarkerLabels.get(1).getLabel());
        assertEquals("40.0", s.dataMarkerLabels.get(2).getLabel());
    }

    @Test
    public void stepAreaStrokeOfANegativeStepStaysInsideItsFill() {
        StepAreaSeries s = new StepAreaSeries();
        s.setDataSource(xy(0, 2, 1, -3, 2, -3));
        s.setStrokeWidth(10);
        s.setStrokeColor(0xff000000);
        show(s);
        // Path 1 is the stroke. With width 10 it is pulled up by half the width, so its bottom
        // sits 5 pixels above the lowest value's pixel.
        assertEquals(Y(-3) - 5, pathBounds(s.getChartSegments().get(0), 1).bottom, 0.5);
    }

    @Test
    public void stepAreaRangesOfNegativeDataStayNegative() {
        StepAreaSeries s = new StepAreaSeries();
        s.setDataSource(xy(-5, -1, -3, -2, -1, -3));
        show(s);
        // With every x and y negative, both ranges must end at -1, the largest value, not at zero.
        assertEquals(-1, s.getXRange().mEnd, 0);
        assertEquals(-1, s.getYRange().mEnd, 0);
    }

    @Test
    public void aStackedSeriesMovedToItsOwnYAxisRestacksFromZero() {
        StackingColumnSeries a = new StackingColumnSeries(), b = new StackingColumnSeries();
        a.setDataSource(xy(1, 5));
        b.setDataSource(xy(1, 2));
        show(a, b);
        // On a shared axis b stacks on a's 5 to reach 7.
        assertBar(0.6, 1.4, 5, 7, b.getChartSegments().get(0));
        // A separate y axis takes b out of a's stack, so it restarts at zero and gets its own half
        // of the slot.
        b.setYAxis(new NumericalAxis());
        draw();
        assertBar(1, 1.4, 0, 2, b.getChartSegments().get(0));
    }
}
