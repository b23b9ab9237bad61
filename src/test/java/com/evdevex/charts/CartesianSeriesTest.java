package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    SfChart chart;

    static List<ChartDataPoint> xy(double... xys) {
        List<ChartDataPoint> list = new ArrayList<>();
        for (int i = 0; i < xys.length; i += 2)
            list.add(new ChartDataPoint(xys[i], xys[i + 1]));
        return list;
    }

    /** A 800x600 chart with numeric axes showing the series, laid out and drawn once. */
    SfChart show(ChartSeries... series) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        chart = new SfChart(activity);
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        for (ChartSeries s : series)
            chart.getSeries().add(s);
        draw();
        return chart;
    }

    void draw() {
        ShadowLooper.idleMainLooper();
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
    }


    static List<ChartDataPoint> ohlc(double... v) {
        List<ChartDataPoint> list = new ArrayList<>();
        for (int i = 0; i < v.length; i += 5)
            list.add(new ChartDataPoint(v[i], v[i + 1], v[i + 2], v[i + 3], v[i + 4]));
        return list;
    }

    static List<ChartDataPoint> xy3(double... v) {
        List<ChartDataPoint> list = new ArrayList<>();
        for (int i = 0; i < v.length; i += 3)
            list.add(new ChartDataPoint(v[i], v[i + 1], v[i + 2]));
        return list;
    }

    ChartTooltipBehavior tooltip() {
        for (ChartBehavior behavior : chart.getBehaviors())
            if (behavior instanceof ChartTooltipBehavior)
                return (ChartTooltipBehavior) behavior;
        return null;
    }

    /** What a segment draws on a fresh canvas. */
    static ShadowCanvas drawn(ChartSegment segment) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        segment.onDraw(canvas);
        return Shadow.extract(canvas);
    }

    static RectF pathBounds(ChartSegment segment) {
        RectF bounds = new RectF();
        drawn(segment).getDrawnPath(0).computeBounds(bounds, true);
        return bounds;
    }

    /** Taps the chart at a point of the series area and returns what the tooltip shows. */
    TooltipInfo tap(ChartTooltipBehavior tooltip, float x, float y) {
        RectF bounds = chart.getSeriesBounds();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, bounds.left + x + chart.getPaddingLeft(), bounds.top + y + chart.getPaddingTop(), 0);
            chart.dispatchTouchEvent(e);
            e.recycle();
        }
        return tooltip.mTooltipInfo;
    }

    float px(ChartAxis axis, double v) {
        return axis.valueToPoint(v);
    }

    @Test
    public void j2ColumnsRiseFromZeroAcrossTheirSlot() {
        ColumnSeries s = new ColumnSeries();
        s.setDataSource(xy(1, 10, 2, 20, 3, 30));
        show(s);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        assertEquals(0, y.getVisibleRange().getStart(), 0);
        assertEquals(3, s.getChartSegments().size());
        ColumnSegment c = (ColumnSegment) s.getChartSegments().get(1);
        assertEquals(px(x, 1.6), c.mLeft, 0.5);
        assertEquals(px(x, 2.4), c.mRight, 0.5);
        assertEquals(px(y, 20), c.mTop, 0.5);
        assertEquals(px(y, 0), c.mBottom, 0.5);
    }

    static void assertSlot(double start, double end, ChartSegment segment) {
        BarSegment b = (BarSegment) segment;
        assertEquals(start, b.x1, 1e-9);
        assertEquals(end, b.x2, 1e-9);
    }

    static void assertSpan(double from, double to, ChartSegment segment) {
        BarSegment b = (BarSegment) segment;
        assertEquals(from, b.y2, 1e-9);
        assertEquals(to, b.y1, 1e-9);
    }

    @Test
    public void j4SideBySideColumnsShareTheSlotAndSpacingNarrowsEach() {
        ColumnSeries a = new ColumnSeries(), b = new ColumnSeries();
        a.setDataSource(xy(1, 5));
        b.setDataSource(xy(1, 7));
        show(a, b);
        assertSlot(0.6, 1, a.getChartSegments().get(0));
        assertSlot(1, 1.4, b.getChartSegments().get(0));
        a.setSpacing(0.2);
        b.setSpacing(0.2);
        draw();
        assertSlot(0.65, 0.95, a.getChartSegments().get(0));
        assertSlot(1.05, 1.35, b.getChartSegments().get(0));
    }

    @Test
    public void j4SlotUnitIsTheSmallestXGapAndPlacementOffOverlaps() {
        ColumnSeries a = new ColumnSeries(), b = new ColumnSeries();
        a.setDataSource(xy(1, 5, 3, 5, 3, 6, 6, 5));
        b.setDataSource(xy(1, 7));
        show(a, b);
        assertSlot(0.2, 1, a.getChartSegments().get(0));
        assertSlot(1, 1.8, b.getChartSegments().get(0));
        chart.setSideBySideSeriesPlacement(false);
        draw();
        assertSlot(0.6, 1.4, a.getChartSegments().get(0));
        assertSlot(0.6, 1.4, b.getChartSegments().get(0));
    }

    @Test
    public void j5StacksSplitBySignAndGroupsStandSideBySide() {
        StackingColumnSeries a = new StackingColumnSeries(), b = new StackingColumnSeries(), c = new StackingColumnSeries();
        a.setDataSource(xy(1, 10));
        b.setDataSource(xy(1, -5));
        c.setDataSource(xy(1, 20));
        show(a, b, c);
        assertSpan(0, 10, a.getChartSegments().get(0));
        assertSpan(0, -5, b.getChartSegments().get(0));
        assertSpan(10, 30, c.getChartSegments().get(0));
        assertSlot(0.6, 1.4, c.getChartSegments().get(0));
        assertEquals(px(chart.getSecondaryAxis(), 30), ((ColumnSegment) c.getChartSegments().get(0)).mTop, 0.5);

        StackingColumnSeries d = new StackingColumnSeries(), e = new StackingColumnSeries();
        d.setDataSource(xy(1, 10));
        e.setDataSource(xy(1, 20));
        d.setGroupingLabel("g1");
        e.setGroupingLabel("g2");
        show(d, e);
        assertSpan(0, 20, e.getChartSegments().get(0));
        assertSlot(0.6, 1, d.getChartSegments().get(0));
        assertSlot(1, 1.4, e.getChartSegments().get(0));
    }


    @Test
    public void j3BarsLieAlongAVerticalXAxisAndTheTooltipSitsAtTheBarEnd() {
        BarSeries s = new BarSeries();
        s.setDataSource(xy(1, 10, 2, 20, 3, 30));
        s.setTooltipEnabled(true);
        ChartTooltipBehavior tooltip = new ChartTooltipBehavior();
        tooltip.setTooltipPosition(ChartElementPosition.Right);
        show(s).getBehaviors().add(tooltip);
        draw();
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        assertEquals(Orientation.Vertical, x.getOrientation());
        BarSegment bar = (BarSegment) s.getChartSegments().get(1);
        assertEquals(px(y, 0), bar.mLeft, 0.5);
        assertEquals(px(y, 20), bar.mRight, 0.5);
        assertEquals(Math.min(px(x, 1.6), px(x, 2.4)), bar.mTop, 0.5);
        assertEquals(Math.max(px(x, 1.6), px(x, 2.4)), bar.mBottom, 0.5);
        TooltipInfo info = tap(tooltip, bar.mLeft + 5, (bar.mTop + bar.mBottom) / 2);
        assertEquals(1, info.mDataPointIndex);
        assertEquals(chart.getSeriesBounds().left + bar.mRight, info.mXPosition, 0.5);
    }

    @Test
    public void j7StepLineRunsFlatToTheNextXThenSteps() {
        StepLineSeries s = new StepLineSeries();
        s.setDataSource(xy(0, 1, 1, 3, 2, 2));
        show(s);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        ShadowCanvas canvas = drawn(s.getChartSegments().get(0));
        ShadowCanvas.LinePaintHistoryEvent flat = canvas.getDrawnLine(0), up = canvas.getDrawnLine(1);
        assertEquals(px(x, 0), flat.startX, 0.5);
        assertEquals(px(x, 1), flat.stopX, 0.5);
        assertEquals(px(y, 1), flat.startY, 0.5);
        assertEquals(px(y, 1), flat.stopY, 0.5);
        assertEquals(px(x, 1), up.startX, 0.5);
        assertEquals(px(y, 3), up.stopY, 0.5);
    }

    @Test
    public void j8AreaIsFilledDownToZero() {
        AreaSeries s = new AreaSeries();
        s.setDataSource(xy(0, 1, 1, 3, 2, 2));
        show(s);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        assertEquals(0, y.getVisibleRange().getStart(), 0);
        RectF area = pathBounds(s.getChartSegments().get(0));
        assertEquals(new RectF(px(x, 0), px(y, 3), px(x, 2), px(y, 0)).toString(), area.toString());
    }

    @Test
    public void j9StepAreaBreaksAtNaNIntoTwoFilledPieces() {
        StepAreaSeries s = new StepAreaSeries();
        s.setDataSource(xy(0, 1, 1, 2, 2, Double.NaN, 3, 3, 4, 4));
        show(s);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        assertEquals(2, s.getChartSegments().size());
        RectF first = pathBounds(s.getChartSegments().get(0)), second = pathBounds(s.getChartSegments().get(1));
        assertEquals(new RectF(px(x, 0), px(y, 2), px(x, 1), px(y, 0)).toString(), first.toString());
        assertEquals(new RectF(px(x, 3), px(y, 4), px(x, 4), px(y, 0)).toString(), second.toString());
    }

    @Test
    public void j10RangeAreaFillsBetweenLowsAndHighsAndTellsBoth() {
        RangeAreaSeries s = new RangeAreaSeries();
        s.setDataSource(xy3(1, 5, 2, 2, 7, 3));
        s.setTooltipEnabled(true);
        show(s);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        RectF band = pathBounds(s.getChartSegments().get(0));
        assertEquals(new RectF(px(x, 1), px(y, 7), px(x, 2), px(y, 2)).toString(), band.toString());
        TooltipInfo info = tap(tooltip(), (px(x, 1) + px(x, 1.2f)) / 2, px(y, 3.5));
        assertEquals("High : 5\n  Low : 2", info.mLabel);
    }

    @Test
    public void j11RangeColumnsSpanLowToHighInTheirSlot() {
        RangeColumnSeries s = new RangeColumnSeries();
        s.setDataSource(xy3(1, 5, 2, 2, 7, 3));
        show(s);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        ColumnSegment c = (ColumnSegment) s.getChartSegments().get(1);
        assertEquals(new RectF(px(x, 1.6), px(y, 7), px(x, 2.4), px(y, 3)).toString(),
                new RectF(c.mLeft, c.mTop, c.mRight, c.mBottom).toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void j12BubbleRadiusScalesBetweenMinimumAndMaximum() {
        BubbleSeries s = new BubbleSeries();
        s.setDataSource(xy3(1, 5, 5, 2, 7, 10));
        show(s);
        assertEquals(60, ((BubbleSegment) s.getChartSegments().get(0)).getRadius(), 0.01);
        assertEquals(80, ((BubbleSegment) s.getChartSegments().get(1)).getRadius(), 0.01);
    }

    @Test
    public void j13ScatterDrawsAFixedSizeMarkerAtEachPoint() {
        ScatterSeries s = new ScatterSeries();
        s.setDataSource(xy(1, 5, 2, 7));
        show(s);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        RectF oval = drawn(s.getChartSegments().get(1)).getDrawnOval(0).oval;
        assertEquals(px(x, 2), oval.centerX(), 0.5);
        assertEquals(px(y, 7), oval.centerY(), 0.5);
        assertEquals(s.getScatterWidth(), oval.width(), 0.01);
        assertEquals(s.getScatterHeight(), oval.height(), 0.01);
    }

    @Test
    public void j14CandlesColourByCloseAndHollowOnesFillOnlyWhenFalling() {
        CandleSeries s = new CandleSeries();
        s.setDataSource(ohlc(1, 5, 10, 2, 8, 2, 8, 12, 4, 6, 3, 6, 9, 3, 9));
        s.setTooltipEnabled(true);
        show(s);
        List<ChartSegment> c = s.getChartSegments();
        assertEquals(0xff90a74f, c.get(0).getColor());
        assertEquals(0xffc15146, c.get(1).getColor());
        assertEquals(0xff90a74f, c.get(2).getColor());
        assertEquals(0, filledRects(c.get(0)));
        assertEquals(1, filledRects(c.get(1)));
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        TooltipInfo info = tap(tooltip(), px(x, 2), px(y, 7));
        assertEquals("High : 12\n Low : 4 \n Open : 8\n Close : 6", info.mLabel);
    }

    static int filledRects(ChartSegment segment) {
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
        s.setTransposed(true);
        show(s);
        ChartAxis x = chart.getPrimaryAxis(), y = chart.getSecondaryAxis();
        assertEquals(Orientation.Vertical, x.getOrientation());
        assertEquals(Orientation.Horizontal, y.getOrientation());
        ColumnSegment c = (ColumnSegment) s.getChartSegments().get(1);
        assertEquals(px(y, 0), c.mLeft, 0.5);
        assertEquals(px(y, 20), c.mRight, 0.5);
        assertEquals(Math.min(px(x, 1.6), px(x, 2.4)), c.mTop, 0.5);
        assertEquals(Math.max(px(x, 1.6), px(x, 2.4)), c.mBottom, 0.5);
    }

    @Test
    public void openLabelPercentageIsTheOpenShareOfAllOpens() {
        CandleSeries s = new CandleSeries();
        s.setDataSource(ohlc(1, 4, 10, 2, 8, 2, 6, 12, 2, 6));
        s.getDataMarker().setShowLabel(true);
        s.getDataMarker().setLabelContent(LabelContent.Percentage);
        show(s);
        assertEquals("40.0", s.dataMarkerLabels.get(2).getLabel());
        assertEquals("50.0", s.dataMarkerLabels.get(1).getLabel());
    }

    @Test
    public void stepAreaStrokeOfANegativeStepStaysInsideItsFill() {
        StepAreaSeries s = new StepAreaSeries();
        s.setDataSource(xy(0, 2, 1, -3, 2, -3));
        s.setStrokeWidth(10);
        s.setStrokeColor(0xff000000);
        show(s);
        RectF stroke = new RectF();
        drawn(s.getChartSegments().get(0)).getDrawnPath(1).computeBounds(stroke, true);
        assertEquals(px(chart.getSecondaryAxis(), -3) - 5, stroke.bottom, 0.5);
    }

    @Test
    public void stepAreaRangesOfNegativeDataStayNegative() {
        StepAreaSeries s = new StepAreaSeries();
        s.setDataSource(xy(-5, -1, -3, -2, -1, -3));
        show(s);
        assertEquals(-1, s.getXRange().mEnd, 0);
        assertEquals(-1, s.getYRange().mEnd, 0);
    }

    @Test
    public void aStackedSeriesMovedToItsOwnYAxisRestacksFromZero() {
        StackingColumnSeries a = new StackingColumnSeries(), b = new StackingColumnSeries();
        a.setDataSource(xy(1, 5));
        b.setDataSource(xy(1, 2));
        show(a, b);
        assertSpan(5, 7, b.getChartSegments().get(0));
        b.setYAxis(new NumericalAxis());
        draw();
        assertSpan(0, 2, b.getChartSegments().get(0));
        assertSlot(1, 1.4, b.getChartSegments().get(0));
    }
}
