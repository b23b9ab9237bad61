/*
 * Robolectric tests of how axes choose their ranges, intervals and labels. Each test builds an
 * 800x600 SfChart through chart(), which feeds alternating x and y arguments to one series and
 * lays the chart out with layout(). The test then reads the axis's visible range, its label texts
 * or pixel positions from valueToPoint. Tests that change axis settings after the first pass call
 * layout() again before reading. The date() and format() helpers both use the default time zone,
 * so axis doubles can be compared as epoch milliseconds.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;

import com.evdevex.charts.enums.AxisLabelsIntersectAction;
import com.evdevex.charts.enums.DateTimeIntervalType;
import com.evdevex.charts.enums.DateTimeRangePadding;
import com.evdevex.charts.enums.EdgeLabelsVisibilityMode;
import com.evdevex.charts.enums.NumericalPadding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxisTest {

    /** An 800x600 chart with the series showing the given x, y pairs, laid out. */
    static SfChart chart(ChartAxis x, RangeAxisBase y, ChartSeries series, Object... xy) {
        // A fresh Activity per call supplies the chart's Context; the chart is never attached to a
        // window, only measured and laid out by hand.
        SfChart chart = new SfChart(Robolectric.buildActivity(Activity.class).setup().get());
        chart.setPrimaryAxis(x);
        chart.setSecondaryAxis(y);
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        // xy must hold x, y pairs: an odd count makes xy[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last step.
        for (int i = 0; i < xy.length; i += 2)
            data.add(new ChartDataPoint((Comparable) xy[i], (Number) xy[i + 1]));
        series.setDataSource(data);
        chart.getSeries().add(series);
        layout(chart);
        return chart;
    }

    static void layout(SfChart chart) {
        // Pending main-looper tasks run first, so anything posted by earlier setters is done
        // before the exact 800x600 measure and layout pass.
        ShadowLooper.idleMainLooper();
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
    }

    /**
     * Label contents are collected in the order getVisibleLabels returns them, which the
     * assertions treat as axis order.
     */
    static List<Object> labels(ChartAxis axis) {
        List<Object> texts = new ArrayList<>();
        for (ChartAxis.ChartAxisLabel label : axis.getVisibleLabels())
            texts.add(label.getLabelContent());
        return texts;
    }

    /**
     * Reads the mStart and mEnd fields directly, allowing 1e-6 of error for floating-point
     * rounding.
     */
    static void assertRange(double start, double end, DoubleRange range) {
        assertEquals(start, range.mStart, 1e-6);
        assertEquals(end, range.mEnd, 1e-6);
    }

    /**
     * month is 1-based here and converted for Calendar. clear() zeroes seconds and milliseconds,
     * so date(2020, 3, 17, 9, 30) is exactly 09:30:00.000 local time.
     */
    static Date date(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    /**
     * time is epoch milliseconds held as a double; the cast drops any fraction before formatting
     * in the default zone.
     */
    static String format(String pattern, double time) {
        return new SimpleDateFormat(pattern).format(new Date((long) time));
    }

    @Test
    public void numericalPaddingAndUserBounds() {
        NumericalAxis y = new NumericalAxis();
        y.setRangePadding(NumericalPadding.Round);
        y.setInterval(10);
        // The y data spans 3 to 47. With Round padding and interval 10, the expected range snaps
        // outward to the nearest multiples: 0 and 50.
        SfChart chart = chart(new NumericalAxis(), y, new ColumnSeries(), 1, 3, 2, 47);
        assertRange(0, 50, y.getVisibleRange());
        assertEquals(List.of("0", "10", "20", "30", "40", "50"), labels(y));
        y.setRangePadding(NumericalPadding.Additional);
        layout(chart);
        // Additional padding is expected to widen the rounded 0..50 by one interval on each side,
        // giving -10..60.
        assertRange(-10, 60, y.getVisibleRange());
        y.setMinimum(0);
        y.setMaximum(100);
        layout(chart);
        // Explicit minimum and maximum are expected to override either padding mode.
        assertRange(0, 100, y.getVisibleRange());
    }

    @Test
    public void dateTimeAutoIntervalTypeAndDayRounding() {
        DateTimeAxis x = new DateTimeAxis();
        chart(x, new NumericalAxis(), new FastLineSeries(), date(2000, 1, 1, 0, 0), 1, date(2020, 1, 1, 0, 0), 2);
        // A 20-year span is expected to pick Years as the automatic interval type, while the
        // roughly 40-day span below is expected to pick Days.
        assertEquals(DateTimeIntervalType.Years, x.getActualIntervalType());
        x = new DateTimeAxis();
        chart(x, new NumericalAxis(), new FastLineSeries(), date(2020, 1, 1, 0, 0), 1, date(2020, 2, 10, 0, 0), 2);
        assertEquals(DateTimeIntervalType.Days, x.getActualIntervalType());
        x = new DateTimeAxis();
        x.setRangePadding(DateTimeRangePadding.Round);
        x.setInterval(5);
        chart(x, new NumericalAxis(), new FastLineSeries(), date(2020, 3, 17, 9, 30), 1, date(2020, 4, 20, 0, 0), 2);
        // Day rounding with interval 5 moves 17 March 09:30 back to the 15th, a multiple of 5,
        // with the time of day cleared.
        assertEquals("2020-03-15 00:00:00", format("yyyy-MM-dd HH:mm:ss", x.getVisibleRange().mStart));
        // Month rounding from January keeps the whole first and last months.
        x = new DateTimeAxis();
        x.setIntervalType(DateTimeIntervalType.Months);
        x.setInterval(1);
        x.setRangePadding(DateTimeRangePadding.Round);
        chart(x, new NumericalAxis(), new FastLineSeries(), date(2020, 1, 10, 0, 0), 1, date(2020, 6, 20, 0, 0), 2);
        assertEquals("2020-01-01 00:00:00", format("yyyy-MM-dd HH:mm:ss", x.getVisibleRange().mStart));
        // The rounded end is the last second of June, so the range covers the whole month holding
        // the last point.
        assertEquals("2020-06-30 23:59:59", format("yyyy-MM-dd HH:mm:ss", x.getVisibleRange().mEnd));
    }

    @Test
    public void categoryLabelsSitUnderTheirColumns() {
        CategoryAxis x = new CategoryAxis();
        SfChart chart = chart(x, new NumericalAxis(), new ColumnSeries(), "Jan", 5, "Feb", 7, "Mar", 3);
        assertEquals(List.of("Jan", "Feb", "Mar"), labels(x));
        List<ChartSegment> columns = chart.getSeries().get(0).getChartSegments();
        for (int i = 0; i < 3; i++) {
            ColumnSegment column = (ColumnSegment) columns.get(i);
            // Label i's position, mapped to pixels, must lie within half a pixel of the horizontal
            // centre of column i.
            assertEquals(x.valueToPoint(x.getVisibleLabels().get(i).getPosition()),
                    (column.getLeft() + column.getRight()) / 2, 0.5);
        }
    }

    @Test
    public void logarithmicLabelsAreEquallySpaced() {
        LogarithmicAxis y = new LogarithmicAxis();
        // Each y value is ten times the one before it (1, 10, 100, 1000), so on a log scale the
        // points are one decade apart.
        SfChart chart = chart(new NumericalAxis(), y, new ColumnSeries(), 0, 1, 1, 10, 2, 100, 3, 1000);
        for (int i = 0; i < 4; i++)
            assertEquals(Math.pow(10, i), y.getVisibleLabels().get(i).getPosition(), 1e-9);
        assertEquals(4, y.getVisibleLabels().size());
        List<ChartSegment> columns = chart.getSeries().get(0).getChartSegments();
        // Pixel y grows downward, so a larger value maps to a smaller y. The decade step is
        // therefore negative, and it must exceed 10 px in size.
        float step = y.valueToPoint(10) - y.valueToPoint(1);
        assertTrue(step < -10);
        for (int i = 1; i < 4; i++) {
            assertEquals(step, y.valueToPoint(y.getVisibleLabels().get(i).getPosition())
                    - y.valueToPoint(y.getVisibleLabels().get(i - 1).getPosition()), 0.01);
            // Column tops are one decade apart in value, so they must be spaced by the same pixel
            // step as the decade labels.
            assertEquals(step, ((ColumnSegment) columns.get(i)).getTop() - ((ColumnSegment) columns.get(i - 1)).getTop(), 0.01);
        }
    }

    @Test
    public void opposedAxisMultipleRowsCustomRangeAndAutoScrolling() {
        NumericalAxis x = new NumericalAxis(), y = new NumericalAxis(), y2 = new NumericalAxis();
        x.setMinimum(0);
        x.setMaximum(100);
        x.setAutoScrollingDelta(20);
        ChartAxisLabelStyle style = x.getLabelStyle();
        style.setMarginLeft(50);
        style.setMarginRight(50);
        style.setMarginTop(10);
        style.setMarginBottom(10);
        y.setMinimum(0);
        y.setMaximum(100);
        y.setOnActualRangeChangedListener(new ChartAxis.OnActualRangeChangedListener() {
            public void onActualRangeChanged(ActualRangeChangedEvent event) {
                event.setVisibleMinimum(20.0);
                event.setVisibleMaximum(50.0);
            }
        });
        SfChart chart = chart(x, y, new ColumnSeries(), 85, 5, 95, 50);
        // With x fixed to 0..100 and an auto-scrolling delta of 20, only the last 20 units are
        // expected to show: 80..100.
        assertRange(80, 100, x.getVisibleRange());
        // The listener narrows y's visible range to 20..50 of 0..100. This is expected to give a
        // zoom position of 20/100 = 0.2 and a zoom factor of (50 - 20)/100 = 0.3.
        assertEquals(0.2f, y.getZoomPosition(), 1e-6);
        assertEquals(0.3f, y.getZoomFactor(), 1e-6);
        // The 100 px wide labels stand about 77 px apart: a second row takes every other one.
        float oneRow = x.mComputedDesiredSize.mHeight;
        x.setLabelsIntersectAction(AxisLabelsIntersectAction.MultipleRows);
        y2.setOpposedPosition(true);
        ColumnSeries second = new ColumnSeries();
        second.setYAxis(y2);
        second.setDataSource(List.of(new ChartDataPoint<>(90, 7)));
        chart.getSeries().add(second);
        layout(chart);
        // The extra row adds one label height plus the 10 px top and 10 px bottom margins. "82"
        // only serves as sample text for measuring a row's height.
        assertEquals(oneRow + style.measureAxisLabel("82").mHeight + 20, x.mComputedDesiredSize.mHeight, 0.01);
        RectF plot = chart.mSeriesClipRect, rect = y2.mArrangeRect;
        // The opposed axis is expected directly right of the plot, starting at its right edge and
        // as wide as its desired width.
        assertEquals(plot.right, rect.left, 0.01);
        assertEquals(rect.left + y2.mComputedDesiredSize.mWidth, rect.right, 0.01);
    }

    @Test
    public void hiddenOverlapKeepsTheEndEdgeLabelAwayFromTheLastKeptLabel() {
        NumericalAxis x = new NumericalAxis();
        x.setMinimum(0);
        x.setMaximum(91);
        x.setInterval(10);
        x.setEdgeLabelsVisibilityMode(EdgeLabelsVisibilityMode.AlwaysVisible);
        x.setLabelsIntersectAction(AxisLabelsIntersectAction.Hide);
        x.getLabelStyle().setMarginLeft(50);
        x.getLabelStyle().setMarginRight(50);
        // Values 0 to 91 with interval 10 give labels 0, 10, ..., 90, plus 91 as the
        // always-visible end edge label. 100 px of margin around each label forces hiding.
        chart(x, new NumericalAxis(), new ColumnSeries(), 10, 5, 80, 7);
        List<Object> shown = new ArrayList<>();
        for (ChartAxis.ChartAxisLabel label : x.getVisibleLabels())
            if (label.isVisible())
                shown.add(label.getLabelContent());
        // 80 is hidden along with every odd ten, which keeps the end label 91 clear of the last
        // kept label, 60.
        assertEquals(List.of("0", "20", "40", "60", "91"), shown);
    }

    @Test
    public void halfMonthStepFromJanuaryTakesHalfOfFebruary() {
        DateTimeAxis x = new DateTimeAxis();
        x.setIntervalType(DateTimeIntervalType.Months);
        // A fractional interval of 0.5 months is allowed; the existing comment below traces the
        // resulting label times.
        x.setInterval(0.5);
        x.getLabelStyle().setLabelFormat("MM-dd HH");
        chart(x, new NumericalAxis(), new FastLineSeries(), date(2020, 1, 1, 0, 0), 1, date(2020, 3, 1, 0, 0), 2);
        // Half of January is 15.5 days; 2020 is a leap year: half of its 29-day February is 14.5 days.
        assertEquals(List.of("01-01 00", "01-16 12", "02-01 00", "02-15 12"), labels(x).subList(0, 4));
    }

    @Test
    public void quarterLabelsStartWithTheRoundedJanuary() {
        DateTimeAxis x = new DateTimeAxis();
        x.setIntervalType(DateTimeIntervalType.Months);
        x.setInterval(3);
        x.setRangePadding(DateTimeRangePadding.Round);
        x.getLabelStyle().setLabelFormat("MM-dd");
        chart(x, new NumericalAxis(), new FastLineSeries(), date(2020, 1, 10, 0, 0), 1, date(2020, 11, 20, 0, 0), 2);
        // Round padding pulls the 10 January start back to 1 January, so three-month steps land on
        // the first days of January, April, July and October.
        assertEquals(List.of("01-01", "04-01", "07-01", "10-01"), labels(x));
    }

    @Test
    public void roundPaddingSnapsSecondsAndMillisecondsBack() {
        // The same check runs once with seconds and once with milliseconds varying; all other
        // fields stay at 12:00.
        for (int field : new int[]{Calendar.SECOND, Calendar.MILLISECOND}) {
            DateTimeAxis x = new DateTimeAxis();
            x.setRangePadding(DateTimeRangePadding.Round);
            x.setInterval(5);
            Calendar c = Calendar.getInstance();
            c.setTime(date(2020, 3, 17, 12, 0));
            c.set(field, 17);
            Date start = c.getTime();
            c.set(field, 47);
            chart(x, new NumericalAxis(), new FastLineSeries(), start, 1, c.getTime(), 2);
            c.set(field, 15);
            // With interval 5, the start value 17 is expected to round down to 15 in the varied
            // field. The tolerance is 0, so the match must be exact to the millisecond.
            assertEquals(c.getTimeInMillis(), x.getVisibleRange().mStart, 0);
        }
    }

    @Test
    public void zoomWithoutIntervalRecomputesTheDateInterval() {
        DateTimeAxis x = new DateTimeAxis();
        x.setAutoIntervalOnZoomingEnabled(false);
        x.setZoomFactor(0.01f);
        x.setZoomPosition(0.5f);
        // One percent of a 20-year span is about 73 days. The interval type is expected to be
        // recomputed as Days even though auto interval on zooming is disabled.
        chart(x, new NumericalAxis(), new FastLineSeries(), date(2000, 1, 1, 0, 0), 1, date(2020, 1, 1, 0, 0), 2);
        assertEquals(DateTimeIntervalType.Days, x.getActualIntervalType());
        assertTrue(x.getVisibleLabels().size() > 1);
    }
}
