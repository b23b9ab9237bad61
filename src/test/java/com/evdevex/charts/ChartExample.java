/*
 * Builds a chart with a column series and a fast-line series, and a date-time range navigator,
 * inside a Robolectric activity. Each view is laid out at 480x320, and the run prints the
 * resulting segment geometry, axis ranges and scale labels to standard output without asserting
 * anything. The order matters: axes and series are configured first, then layout is called, and
 * only then are segments, points and labels read back. The navigator's label listeners fill two
 * local lists during its layout, so those lists are printed only after layout returns.
 */
package com.evdevex.charts;

import android.app.Activity;
import android.view.View;

import com.evdevex.charts.enums.Visibility;
import com.evdevex.rangenavigator.RangeNavigatorLabel;
import com.evdevex.rangenavigator.SfDateTimeRangeNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The library's start for a reader: run with `mvn -q test -Dtest=ChartExample`. Robolectric is the
 * Android host; this class only starts an Activity and lays the views out at a fixed size.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartExample {

    @Test
    public void run() {
        // setup() drives the activity through its creation lifecycle so it can host views, and
        // get() returns that instance.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SfChart chart = new SfChart(activity);
        NumericalAxis xAxis = new NumericalAxis();
        NumericalAxis yAxis = new NumericalAxis();
        // The same two axis objects are later passed to valueToPoint, so the printed pixel
        // coordinates are in these axes' terms.
        chart.setPrimaryAxis(xAxis);
        chart.setSecondaryAxis(yAxis);
        chart.getTitle().setText("Sales");
        chart.getLegend().setVisibility(Visibility.Visible);

        ColumnSeries column = new ColumnSeries();
        column.setLabel("Units");
        // points(10, 20, 30) yields (1,10), (2,20), (3,30), so x starts at 1 rather than 0.
        column.setDataSource(points(10, 20, 30));
        FastLineSeries line = new FastLineSeries();
        line.setLabel("Target");
        line.setDataSource(points(15, 18, 25));
        chart.getSeries().add(column);
        chart.getSeries().add(line);

        layout(activity, chart);
        // Segments exist only after layout. The cast and get(0) expect the column series to have
        // produced at least one ColumnSegment.
        ColumnSegment first = (ColumnSegment) column.getChartSegments().get(0);
        System.out.println("ColumnSeries segments: " + column.getChartSegments().size()
                + ", first column: left " + first.getLeft() + ", top " + first.getTop()
                + ", right " + first.getRight() + ", bottom " + first.getBottom());
        System.out.println("FastLineSeries segments: " + line.getChartSegments().size()
                + ", first point at (" + chart.valueToPoint(xAxis, 1) + ", " + chart.valueToPoint(yAxis, 15) + ")");
        printAxis("x axis", xAxis);
        printAxis("y axis", yAxis);

        SfDateTimeRangeNavigator navigator = new SfDateTimeRangeNavigator(activity);
        // These are final so the anonymous listeners can capture them. Each callback clears its
        // list first, so the list holds only the most recent set of generated labels.
        final List<String> major = new ArrayList<>();
        final List<String> minor = new ArrayList<>();
        navigator.setOnMajorScaleLabelsCreateListener(new SfDateTimeRangeNavigator.OnMajorScaleLabelsCreateListener() {
            public void onMajorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> labels) {
                major.clear();
                for (RangeNavigatorLabel label : labels) major.add(String.valueOf(label.getLabelContent()));
            }
        });
        navigator.setOnMinorScaleLabelsCreateListener(new SfDateTimeRangeNavigator.OnMinorScaleLabelsCreateListener() {
            public void onMinorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> labels) {
                minor.clear();
                for (RangeNavigatorLabel label : labels) minor.add(String.valueOf(label.getLabelContent()));
            }
        });
        // The navigator spans calendar 2020 and views March 1 to June 1. The listeners are
        // registered before layout so that they receive the labels produced by it.
        navigator.setMinimum(day(2020, 1, 1));
        navigator.setMaximum(day(2021, 1, 1));
        navigator.setViewRangeStart(day(2020, 3, 1));
        navigator.setViewRangeEnd(day(2020, 6, 1));
        layout(activity, navigator);
        System.out.println("Range navigator view range: " + navigator.getViewRangeStart() + " .. " + navigator.getViewRangeEnd());
        System.out.println("Major labels: " + major);
        System.out.println("Minor labels: " + minor);
    }

    private static ArrayList<ChartDataPoint> points(double... ys) {
        ArrayList<ChartDataPoint> points = new ArrayList<>();
        // The x value is i + 1, so the first value in ys sits at x = 1.
        for (int i = 0; i < ys.length; i++) points.add(new ChartDataPoint(i + 1, ys[i]));
        return points;
    }

    private static void printAxis(String name, ChartAxis axis) {
        StringBuilder labels = new StringBuilder();
        // Each label is followed by a space, and trim() drops the trailing one before printing.
        for (ChartAxis.ChartAxisLabel label : axis.getVisibleLabels()) labels.append(label.getLabelContent()).append(' ');
        System.out.println(name + ": visible range " + axis.getVisibleRange().getStart() + " .. "
                + axis.getVisibleRange().getEnd() + ", labels " + labels.toString().trim());
    }

    private static void layout(Activity activity, View view) {
        // This attaches the view to the activity window. The idle runs work already posted to the
        // main looper before the view is measured.
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        // EXACTLY specs force 480x320 whatever size the activity window has.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 320);
        // A second idle runs work posted during measure and layout, before the caller reads
        // results.
        ShadowLooper.idleMainLooper();
    }

    private static Date day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including time of day, so the result is local midnight.
        // Calendar months are zero-based, hence month - 1: day(2020, 3, 1) sets month index 2.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}
