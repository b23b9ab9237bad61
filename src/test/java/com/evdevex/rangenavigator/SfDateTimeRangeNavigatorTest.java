/*
 * Tests SfDateTimeRangeNavigator under Robolectric using a 300x400 view spanning 2020, with the
 * view range March 1 to June 1. It covers thumb placement and overlays, dragging with deferred and
 * immediate range reports, tapping to snap onto minor grid slots, scale labels, drag tooltips, and
 * the hosted chart. setUp configures the navigator and records every range-change callback in
 * ranges. Tests call layout before reading geometry, draw the thumbs onto a bitmap canvas
 * inspected through ShadowCanvas, and use touch to turn scale x into view x.
 */
package com.evdevex.rangenavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdevex.charts.AreaSeries;
import com.evdevex.charts.ChartDataPoint;
import com.evdevex.charts.R;
import com.evdevex.charts.SfChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SfDateTimeRangeNavigatorTest {
    // A phone-sized navigator; with the default thumbs (16 px at density 1) the scale is 284 px.
    static final int W = 300, H = 400;
    SfDateTimeRangeNavigator nav;
    ThumbRenderer thumbs;
    /**
     * Each start and end pair the listener reports, in order. Tests clear it just before the
     * interaction they measure.
     */
    final List<Date[]> ranges = new ArrayList<>();

    static Date day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // clear() gives local midnight, and months are zero-based, hence m - 1.
        c.clear();
        c.set(y, m - 1, d);
        return c.getTime();
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        nav = new SfDateTimeRangeNavigator(activity);
        // The layout params fix the navigator at W x H, matching the measure specs used in layout.
        activity.setContentView(nav, new ViewGroup.LayoutParams(W, H));
        nav.setMinimum(day(2020, 1, 1));
        nav.setMaximum(day(2021, 1, 1));
        nav.setViewRangeStart(day(2020, 3, 1));
        nav.setViewRangeEnd(day(2020, 6, 1));
        nav.setOnRangeChangedListener(new SfDateTimeRangeNavigator.OnRangeChangedListener() {
            public void onRangeChanged(Date start, Date end) { ranges.add(new Date[]{start, end}); }
        });
        // The thumb layer is looked up by id inside the navigator's own layout.
        thumbs = (ThumbRenderer) nav.findViewById(R.id.thumbLayout);
    }

    void layout() {
        // layout idles only before measuring. Anything timed, such as the 500 ms deferral, stays
        // queued until a test idles for it.
        ShadowLooper.idleMainLooper();
        nav.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        nav.layout(0, 0, W, H);
    }

    ShadowCanvas drawThumbs() {
        // A bitmap-backed canvas lets ShadowCanvas record the rects and text that are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
        thumbs.draw(canvas);
        return Shadow.extract(canvas);
    }

    /** Touch at x in scale coordinates (the root layout's padding is added back). */
    void touch(int action, double x, double y) {
        // Adding the root layout's left padding converts scale x into view x, while y is passed
        // through as given.
        MotionEvent e = MotionEvent.obtain(0, 0, action, (float) x + nav.rootLayout.getPaddingLeft(), (float) y, 0);
        nav.dispatchTouchEvent(e);
        e.recycle();
    }

    double x(Date d) {
        // valueToPoint takes epoch milliseconds. It is the mapping used to check reported dates
        // against touch positions.
        return nav.valueToPoint(d.getTime());
    }

    @Test
    public void r1ThumbsMarkViewRangeAndDragReportsNewEndAfterDelay() {
        layout();
        double width = W - nav.mLeftThumbStyle.mWidth;
        // The scale width is 300 - 16 = 284. In leap year 2020, March 1 is day 60 and June 1 is
        // day 152, so the thumbs sit near 284*60/366 = 46.6 and 284*152/366 = 118.0.
        assertEquals(width * 60 / 366, thumbs.mLeftThumb.centerX(), 0.5);
        assertEquals(width * 152 / 366, thumbs.mRightThumb.centerX(), 0.5);
        ShadowCanvas canvas = drawThumbs();
        // Overlays grey the content left of the left thumb and right of the right thumb.
        assertEquals(0, canvas.getDrawnRect(0).left, 0);
        assertEquals(thumbs.mLeftThumb.centerX(), canvas.getDrawnRect(0).right, 0);
        assertEquals(thumbs.mRightThumb.centerX(), canvas.getDrawnRect(1).left, 0);
        assertEquals(width, canvas.getDrawnRect(1).right, 0);
        // The right-hand overlay is painted with the navigator's overlay colour.
        assertEquals(nav.getOverlayColor(), canvas.getDrawnRect(1).paint.getColor());

        ranges.clear();
        int right = (int) thumbs.mRightThumb.centerX(); // touches are whole pixels
        float y = nav.mContentClipRect.centerY();
        touch(MotionEvent.ACTION_DOWN, right, y);
        touch(MotionEvent.ACTION_MOVE, right + 40, y);
        drawThumbs();
        // With deferred update, drawing after the move still reports nothing.
        assertEquals(0, ranges.size());
        // After 500 ms of looper time there is exactly one report. Its end maps back to the drag
        // target, and its start is unchanged.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, ranges.size());
        assertEquals(right + 40, x(ranges.get(0)[1]), 0.01);
        assertEquals(day(2020, 3, 1), ranges.get(0)[0]);
    }

    @Test
    public void r1WithoutDeferredUpdateTheListenerHearsTheDragAtOnce() {
        nav.setDeferredUpdateEnabled(false);
        layout();
        drawThumbs();
        ranges.clear();
        int right = (int) thumbs.mRightThumb.centerX(); // touches are whole pixels
        float y = nav.mContentClipRect.centerY();
        touch(MotionEvent.ACTION_DOWN, right, y);
        touch(MotionEvent.ACTION_MOVE, right + 40, y);
        drawThumbs();
        // Without deferral, the report has arrived by the time the thumbs are drawn after the
        // move, with no idle.
        assertEquals(1, ranges.size());
        assertEquals(right + 40, x(ranges.get(0)[1]), 0.01);

        // A later touch on the thumb that does not move leaves it where the drag put it.
        touch(MotionEvent.ACTION_UP, right + 40, y);
        touch(MotionEvent.ACTION_DOWN, right + 40, y);
        touch(MotionEvent.ACTION_UP, right + 40, y);
        drawThumbs();
        assertEquals(right + 40, thumbs.mRightThumb.centerX(), 0.5);
    }

    @Test
    public void r1DraggingOneOfTwoCloseThumbsMovesOnlyThatThumb() {
        // March 1 to March 8 is 7 days, which is 284*7/366 = 5.4 px.
        nav.setViewRangeEnd(day(2020, 3, 8)); // thumbs about 5 px apart
        layout();
        drawThumbs();
        int left = (int) thumbs.mLeftThumb.centerX(), right = (int) thumbs.mRightThumb.centerX();
        float y = nav.mContentClipRect.centerY();
        // The left thumb is dragged outward in small steps, so the thumbs stay close after the first.
        touch(MotionEvent.ACTION_DOWN, left - 6, y);
        touch(MotionEvent.ACTION_MOVE, left - 9, y);
        touch(MotionEvent.ACTION_MOVE, left - 12, y);
        touch(MotionEvent.ACTION_UP, left - 12, y);
        drawThumbs();
        // The left thumb is expected at the first touch point, left - 6, and the right thumb is
        // expected not to move.
        assertEquals(left - 6, thumbs.mLeftThumb.centerX(), 0.5);
        assertEquals(right, thumbs.mRightThumb.centerX(), 0.5);
    }

    /** Lays the navigator out and taps the content midway between two dates. */
    void tapBetween(Date a, Date b) {
        layout();
        drawThumbs();
        // The tap lands just inside the content top, in the content area where the tap-to-snap
        // tests expect it.
        float y = nav.mContentClipRect.top + 5;
        // The pixel midpoint of the two dates places the tap inside the slot between them.
        double tap = (x(a) + x(b)) / 2;
        touch(MotionEvent.ACTION_DOWN, tap, y);
        touch(MotionEvent.ACTION_UP, tap, y);
        drawThumbs();
    }

    @Test
    public void r1TapBetweenMinorGridLinesSnapsTheRangeToThem() {
        tapBetween(day(2020, 4, 1), day(2020, 5, 1));
        // The tolerance of 1000 ms allows for rounding through pixel positions.
        assertEquals(day(2020, 4, 1).getTime(), nav.getViewRangeStart().getTime(), 1000);
        assertEquals(day(2020, 5, 1).getTime(), nav.getViewRangeEnd().getTime(), 1000);
    }

    @Test
    public void r1TapPastTheLastMinorGridLineSnapsTheEndToTheMaximum() {
        tapBetween(day(2020, 12, 1), day(2021, 1, 1));
        // The last slot runs to the scale end, so the range ends at the maximum itself.
        assertEquals(day(2020, 12, 1).getTime(), nav.getViewRangeStart().getTime(), 1000);
        assertEquals(day(2021, 1, 1).getTime(), nav.getViewRangeEnd().getTime(), 1000);
    }

    @Test
    public void r2OneYearGivesMonthAndQuarterLabelsThatListenersCanEdit() {
        final List<String> major = new ArrayList<>();
        nav.setOnMinorScaleLabelsCreateListener(new SfDateTimeRangeNavigator.OnMinorScaleLabelsCreateListener() {
            // The edit made inside the listener is expected to appear in the rendered minor
            // labels.
            public void onMinorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> labels) { labels.get(0).setLabelContent("Start"); }
        });
        nav.setOnMajorScaleLabelsCreateListener(new SfDateTimeRangeNavigator.OnMajorScaleLabelsCreateListener() {
            public void onMajorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> labels) {
                major.clear();
                for (RangeNavigatorLabel l : labels) major.add(l.getLabelContent().toString());
            }
        });
        layout();
        List<RangeNavigatorLabel> minor = nav.minorScaleLabelsRenderer.labelsLayout.getLabels();
        assertEquals(12, minor.size());
        assertEquals("Start", minor.get(0).getLabelContent());
        assertEquals("February, 2020", minor.get(1).getLabelContent());
        // Each month label's grid line sits at the pixel of that month's first day.
        assertEquals(x(day(2020, 2, 1)), minor.get(1).getGridLinePosition(), 1e-6);
        assertEquals(Arrays.asList("Quarter 1, 2020", "Quarter 2, 2020", "Quarter 3, 2020", "Quarter 4, 2020"), major);
    }

    @Test
    public void r2ScalesWithoutAnyFittingFormatStayEmpty() {
        // Month labels fit the minor scale, but no quarter format fits the wide major margins.
        nav.getMajorScaleStyle().setLabelMarginLeft(100);
        layout();
        assertEquals(12, nav.minorScaleLabelsRenderer.labelsLayout.getLabels().size());
        assertEquals(0, nav.majorScaleLabelsRenderer.labelsLayout.getLabels().size());

        // Shrunk until not even a two-digit year fits, neither scale keeps labels of the old width.
        nav.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        // Only measure is called here, with no layout, and it already empties both scales.
        assertEquals(0, nav.minorScaleLabelsRenderer.labelsLayout.getLabels().size());
        assertEquals(0, nav.majorScaleLabelsRenderer.labelsLayout.getLabels().size());
    }

    @Test
    public void r3TooltipsShowFormattedDatesBesideTheThumbsWhileDragging() {
        nav.setTooltipFormat("dd MMM yyyy");
        layout();
        drawThumbs();
        int right = (int) thumbs.mRightThumb.centerX(); // touches are whole pixels
        float y = nav.mContentClipRect.centerY();
        touch(MotionEvent.ACTION_DOWN, right, y);
        touch(MotionEvent.ACTION_MOVE, right + 40, y);
        ShadowCanvas canvas = drawThumbs();
        // Two texts are drawn, one tooltip per thumb.
        assertEquals(2, canvas.getTextHistoryCount());
        // The start tooltip is the unchanged view-range start, March 1, formatted with the
        // pattern.
        assertEquals("01 Mar 2020", canvas.getDrawnTextEvent(0).text);
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(nav.getViewRangeEnd()), canvas.getDrawnTextEvent(1).text);
        // The start text is placed left of the left thumb and the end text right of the right
        // thumb.
        assertTrue(canvas.getDrawnTextEvent(0).x < thumbs.mLeftThumb.centerX());
        assertTrue(canvas.getDrawnTextEvent(1).x > thumbs.mRightThumb.centerX());
        // ON_DEMAND: hidden once the drawing stops for 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, drawThumbs().getTextHistoryCount());
    }

    @Test
    public void r3TooltipsHiddenAfterADragStayHiddenOnLaterRedraws() {
        layout();
        drawThumbs();
        int right = (int) thumbs.mRightThumb.centerX();
        float y = nav.mContentClipRect.centerY();
        touch(MotionEvent.ACTION_DOWN, right, y);
        touch(MotionEvent.ACTION_MOVE, right + 40, y);
        touch(MotionEvent.ACTION_UP, right + 40, y);
        // After ACTION_UP the tooltips are still drawn until the 500 ms idle passes.
        assertEquals(2, drawThumbs().getTextHistoryCount());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // One redraw after hiding is made first, so the assertion checks that a further redraw
        // does not bring the tooltips back.
        drawThumbs();
        assertEquals(0, drawThumbs().getTextHistoryCount());
    }

    @Test
    public void r4ContentIsAChartDrawnBetweenTheScales() {
        SfChart chart = (SfChart) nav.getContent();
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        // This builds 366 daily points through 2020, with values cycling from 10 to 16.
        for (int i = 0; i < 366; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(day(2020, 1, 1));
            c.add(Calendar.DATE, i);
            data.add(new ChartDataPoint(c.getTime(), 10 + i % 7));
        }
        AreaSeries series = new AreaSeries();
        series.setDataSource(data);
        chart.getSeries().add(series);
        layout();
        View content = nav.findViewById(R.id.content);
        assertSame(content, chart.getParent());
        assertTrue(content.getTop() > 0 && content.getBottom() < H);
        // The content container sits between the top and bottom label views.
        assertEquals(nav.findViewById(R.id.top_labels).getBottom(), content.getTop());
        assertEquals(nav.findViewById(R.id.bottom_labels).getTop(), content.getBottom());
        // The chart fills the content's width and the clip rect's height. Its series clip takes
        // the full chart height.
        assertEquals(nav.mContentClipRect.height(), chart.getHeight(), 0.5);
        assertEquals(content.getWidth(), chart.getWidth());
        assertEquals(chart.getHeight(), chart.getSeriesClipRect().height(), 0.5);
        // The area series covers all 366 points with a single segment.
        assertEquals(1, series.getChartSegments().size());
    }
}
