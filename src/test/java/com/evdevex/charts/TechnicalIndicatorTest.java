/*
 * Tests financial technical indicators on an SfChart whose candle series is named "S". It covers
 * binding to that series by name or by a shared data source, following edits to an
 * ObservableArrayList, the computed values, ranges on the indicators' own axes, drawing, legend
 * toggling and trackball labels. Each test builds a fresh chart through show or bound, and after
 * any data or property change it calls layout again before reading yPoints, segments or axis
 * ranges. draw runs only the indicator renderer onto a Recorder, so the captured shapes and widths
 * come from indicators alone.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.evdevex.charts.enums.MACDType;
import com.evdevex.charts.enums.Visibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TechnicalIndicatorTest {
    /**
     * Both fields are replaced by every show call, and the helpers below act on the most recently
     * built chart.
     */
    SfChart chart;
    CandleSeries candles;

    /** Candle series "S" with the data on numeric axes, the indicators added, laid out at 800x600. */
    void show(List<ChartDataPoint> data, FinancialTechnicalIndicator... inds) {
        // A new activity and chart are created on every call, so tests share no chart state.
        chart = new SfChart(Robolectric.buildActivity(Activity.class).setup().get());
        chart.setPrimaryAxis(new NumericalAxis());
        chart.setSecondaryAxis(new NumericalAxis());
        candles = new CandleSeries();
        candles.setName("S");
        candles.setDataSource(data);
        chart.getSeries().add(candles);
        for (FinancialTechnicalIndicator ind : inds)
            chart.getTechnicalIndicators().add(ind);
        layout();
    }

    /** Same, with one indicator bound to "S" by name before it is added. */
    <T extends FinancialTechnicalIndicator> T bound(T ind, List<ChartDataPoint> data) {
        // The name is set before show adds the indicator.
        // indicatorNamedAfterAttachingBindsToTheSeries covers naming it afterwards.
        ind.setSeriesName("S");
        show(data, ind);
        return ind;
    }

    /** Lays out and lets the entry animations end. */
    void layout() {
        // This runs pending main-looper work, such as reactions to edits made since the last
        // layout, before measuring.
        ShadowLooper.idleMainLooper();
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Points (i, open c, high c+1, low c-1, close c). */
    static ObservableArrayList<ChartDataPoint> closes(double... c) {
        ObservableArrayList<ChartDataPoint> list = new ObservableArrayList<>();
        // For c = 100 the point is (i, 100, 101, 99, 100), so every bar's high-low range is 2,
        // which the ATR test relies on.
        for (int i = 0; i < c.length; i++)
            list.add(new ChartDataPoint(i, c[i], c[i] + 1, c[i] - 1, c[i]));
        return list;
    }

    static double[] ramp(int n) {
        double[] c = new double[n];
        // Each value rises by one per index, plus 0, 0.5 or 1 from i % 3. The sequence starts 10,
        // 11.5, 13, 13, 14.5, 16, so the closes are not a straight line.
        for (int i = 0; i < n; i++) c[i] = 10 + i + (i % 3) * 0.5;
        return c;
    }

    static List<Double> round(List<Double> values) {
        List<Double> out = new ArrayList<>();
        // Values are rounded to six decimals so they can be compared exactly. For example, 100 /
        // 110 * 100 = 90.9090909... becomes 90.909091.
        for (double v : values) out.add(Math.round(v * 1e6) / 1e6);
        return out;
    }

    /** Canvas that records the bounds of drawn paths and rects, and the paths' stroke widths. */
    static class Recorder extends Canvas {
        final List<RectF> shapes = new ArrayList<>();
        final List<Float> widths = new ArrayList<>();
        @Override public void drawPath(Path path, Paint paint) {
            RectF r = new RectF();
            // With exact set to true, computeBounds gives the path's tight bounds.
            path.computeBounds(r, true);
            shapes.add(r);
            widths.add(paint.getStrokeWidth());
        }
        @Override public void drawRect(float l, float t, float r, float b, Paint paint) {
            // Rects record no width, so widths lines up with drawn paths only, not with shapes
            // whenever rects are drawn.
            shapes.add(new RectF(l, t, r, b));
        }
    }

    Recorder draw() {
        Recorder canvas = new Recorder();
        // The indicator renderer is called directly, so candle drawing is never recorded and
        // shapes.get(0) is the first indicator shape.
        chart.mTechnicalIndicatorRenderer.onDraw(canvas);
        return canvas;
    }

    List<String> trackballAt(double x, double y) {
        final List<String> labels = new ArrayList<>();
        ChartTrackballBehavior trackball = new ChartTrackballBehavior();
        chart.getBehaviors().add(trackball);
        // The test reads the list right after show, so it expects labels to be delivered during
        // that call.
        chart.setOnLabelsGeneratedListener(new SfChart.OnLabelsGeneratedListener() {
            public void onLabelsGenerated(SfChart v, List<ChartPointInfo> infos) {
                for (ChartPointInfo info : infos) labels.add(info.getLabel());
            }
        });
        // The data coordinates are turned into pixels on the candle series' actual axes.
        trackball.show(chart.valueToPoint(candles.getActualXAxis(), x), chart.valueToPoint(candles.getActualYAxis(), y));
        return labels;
    }

    @Test
    public void boundIndicatorDrawsOverCandlesFollowsLegendAndLiveData() {
        MomentumIndicator ind = new MomentumIndicator();
        // With period 1, each momentum value compares a close with the one before it, as close /
        // previous * 100.
        ind.setPeriod(1);
        ObservableArrayList<ChartDataPoint> data = closes(100, 110, 121, 110);
        // Momentum for closes 100, 110, 121, 110 starts at index 1, so the line runs from x = 1 to
        // x = 3.
        bound(ind, data);
        ChartAxis x = candles.getActualXAxis();
        RectF line = draw().shapes.get(0);
        assertEquals(x.valueToPoint(1), line.left, 0.5);
        assertEquals(x.valueToPoint(3), line.right, 0.5);
        // A stroke-width change shows up on the next draw without a relayout.
        ind.setStrokeWidth(7);
        assertEquals(7, draw().widths.get(0), 0);

        // After the append the closes are 100, 110, 121, 110, 121. That gives 110/100, 121/110,
        // 110/121 and 121/110, each times 100: 110, 110, 90.909091, 110.
        data.add(new ChartDataPoint(4, 121, 122, 120, 121));
        layout();
        assertEquals(Arrays.asList(110.0, 110.0, 90.909091, 110.0), round(ind.yPoints));
        assertEquals(5, candles.getChartSegments().size());
        // After the set, the removal and the addAll, the closes are 110, 121, 110, 132, 121. That
        // gives 110, 90.909091, 120 and 121/132*100 = 91.666667.
        data.set(4, new ChartDataPoint(4, 132, 133, 131, 132));
        data.remove(data.get(0));
        data.addAll(Arrays.asList(new ChartDataPoint(5, 121, 122, 120, 121)));
        layout();
        assertEquals(Arrays.asList(110.0, 90.909091, 120.0, 91.666667), round(ind.yPoints));

        chart.getLegend().setVisibility(Visibility.Visible);
        chart.getLegend().setToggleSeriesVisibility(true);
        layout();
        // An ACTION_UP on the first legend item toggles its visibility. The bound indicator is
        // expected to become Gone and draw nothing.
        chart.mLegend.legendLayout.legendItems.get(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        layout();
        assertEquals(Visibility.Gone, ind.getVisibility());
        assertTrue(draw().shapes.isEmpty());
    }

    @Test
    public void seriesAndIndicatorGivenANewSourceNoLongerFollowTheOldList() {
        MomentumIndicator ind = new MomentumIndicator();
        ind.setPeriod(1);
        ObservableArrayList<ChartDataPoint> old = closes(100, 110);
        ind.setDataSource(old);
        show(old, ind);
        ObservableArrayList<ChartDataPoint> fresh = closes(100, 110, 121);
        // Both the series and the indicator move to fresh before old is edited, so the append to
        // old must reach neither. That leaves 3 candles, and momentum of 100, 110, 121 is 110,
        // 110.
        candles.setDataSource(fresh);
        ind.setDataSource(fresh);
        old.add(new ChartDataPoint(2, 99, 100, 98, 99));
        layout();
        assertEquals(3, candles.getChartSegments().size());
        assertEquals(Arrays.asList(110.0, 110.0), round(ind.yPoints));
    }

    @Test
    public void indicatorNamedAfterAttachingBindsToTheSeries() {
        MomentumIndicator ind = new MomentumIndicator();
        ind.setPeriod(1);
        ObservableArrayList<ChartDataPoint> data = closes(100, 110);
        show(data, ind);
        // The name is given after attaching. After relayout the indicator is expected to hold the
        // very same list instance as the series.
        ind.setSeriesName("S");
        layout();
        assertSame(data, ind.getDataSource());
        assertEquals(Arrays.asList(110.0), round(ind.yPoints));
    }

    @Test
    public void momentumOfAMissingCloseIsNaNAndKeepsTheAxisRange() {
        MomentumIndicator ind = new MomentumIndicator();
        ind.setPeriod(1);
        // The momentum at index 1 (NaN / 100) and at index 2 (110 / NaN) are both NaN. Only 121 /
        // 110 * 100 = 110 is a number, at yPoints index 2, which is x = 3.
        bound(ind, closes(100, Double.NaN, 110, 121));
        assertTrue(Double.isNaN(ind.yPoints.get(0)) && Double.isNaN(ind.yPoints.get(1)));
        assertEquals(110, ind.yPoints.get(2), 1e-9);
        // The y range 99..122 is the low of 100 and the high of 121. The NaN bar does not stretch
        // it.
        assertEquals(99, candles.getActualYAxis().mActualRange.mStart, 0);
        assertEquals(122, candles.getActualYAxis().mActualRange.mEnd, 0);
        // The line starts at x = 3, the first non-NaN value.
        assertEquals(candles.getActualXAxis().valueToPoint(3), draw().shapes.get(0).left, 0.5);
    }

    @Test
    public void accumulationDistributionAddsVolumeWeightedMultipliers() {
        ObservableArrayList<ChartDataPoint> data = new ObservableArrayList<>();
        // The first bar adds ((8-5)-(10-8))/(10-5) * 100 = 20, and the second adds
        // ((12-8)-(12-12))/(12-8) * 50 = 50, for a running total of 70.
        data.addAll(Arrays.asList(new ChartDataPoint(0, 6, 10, 5, 8, 100), new ChartDataPoint(1, 9, 12, 8, 12, 50)));
        AccumulationDistributionIndicator ind = bound(new AccumulationDistributionIndicator(), data);
        assertEquals(Arrays.asList(20.0, 70.0), round(ind.yPoints));
        // With close 8 the second bar adds -1 * 50 = -50. Once the first bar is removed, the
        // appended bar adds 20, giving -50 and -30.
        data.set(1, new ChartDataPoint(1, 9, 12, 8, 8, 50));
        data.remove(data.get(0));
        data.addAll(Arrays.asList(new ChartDataPoint(2, 6, 10, 5, 8, 100)));
        layout();
        assertEquals(Arrays.asList(-50.0, -30.0), round(ind.yPoints));
    }

    @Test
    public void accumulationDistributionCountsFlatBarsAndInsertsWithoutVolumeAsZero() {
        ObservableArrayList<ChartDataPoint> data = new ObservableArrayList<>();
        // A flat bar with high equal to low adds 0 rather than dividing by zero, and the second
        // bar adds 1 * 50.
        data.addAll(Arrays.asList(new ChartDataPoint(0, 10, 10, 10, 10, 100), new ChartDataPoint(2, 9, 12, 8, 12, 50)));
        AccumulationDistributionIndicator ind = bound(new AccumulationDistributionIndicator(), data);
        assertEquals(Arrays.asList(0.0, 50.0), ind.yPoints);
        // A point inserted without a volume adds 0, so the totals read 0, 0, 50. These values are
        // compared without rounding.
        data.add(1, new ChartDataPoint(1, 6, 10, 5, 8));
        layout();
        assertEquals(Arrays.asList(0.0, 0.0, 50.0), ind.yPoints);
    }

    @Test
    public void accumulationDistributionBelowZeroFillsItsOwnAxis() {
        AccumulationDistributionIndicator ind = new AccumulationDistributionIndicator();
        NumericalAxis y = new NumericalAxis();
        ind.setYAxis(y);
        // ((6-5)-(10-6))/5 * 100 = -60, then ((5-4)-(9-5))/5 * 50 = -30, for a total of -90. The
        // indicator's own y axis must cover both values.
        bound(ind, Arrays.asList(new ChartDataPoint(0, 9, 10, 5, 6, 100), new ChartDataPoint(1, 8, 9, 4, 5, 50)));
        assertEquals(Arrays.asList(-60.0, -90.0), round(ind.yPoints));
        assertTrue(y.mActualRange.mStart <= -90 && y.mActualRange.mEnd >= -60);
    }

    @Test
    public void averageTrueRangeOfSteadyTwoPointRangeIsTwo() {
        AverageTrueIndicator ind = new AverageTrueIndicator();
        ind.setPeriod(3);
        // Every bar has high 11 and low 9, so the true range is 2. Five points with period 3 give
        // 3 values.
        bound(ind, closes(10, 10, 10, 10, 10));
        assertEquals(Arrays.asList(2.0, 2.0, 2.0), round(ind.yPoints));
    }

    @Test
    public void indicatorsWithFewerPointsThanTheirPeriodHaveNoPoints() {
        FinancialTechnicalIndicator[] inds = {new AverageTrueIndicator(), new BollingerBandIndicator(),
                new ExponentialMovingAverageIndicator(), new RSIIndicator()};
        for (FinancialTechnicalIndicator ind : inds) ind.setSeriesName("S");
        // With their default periods, ten points are too few for each of these four indicators.
        // toString() names the one that fails.
        show(closes(ramp(10)), inds);
        for (FinancialTechnicalIndicator ind : inds) assertTrue(ind.toString(), ind.yPoints.isEmpty());
    }

    @Test
    public void bollingerBandsAreSmaPlusMinusPopulationDeviation() {
        BollingerBandIndicator ind = new BollingerBandIndicator();
        ind.setPeriod(3);
        // Index 1 still has fewer than 3 points. At index 2, the mean of 1, 2, 3 is 2 and the
        // population deviation is sqrt(2/3) = 0.816497. Twice that either side gives the upper,
        // middle and lower values 3.632993, 2 and 0.367007.
        bound(ind, closes(1, 2, 3, 4));
        assertNull(ind.getDataPoints(1));
        assertEquals(Arrays.asList(3.632993, 2.0, 0.367007), round(ind.getDataPoints(2)));
    }

    @Test
    public void emaIsSeededWithSmaThenSmoothed() {
        ExponentialMovingAverageIndicator ind = new ExponentialMovingAverageIndicator();
        ind.setPeriod(9);
        // The first nine closes give an SMA seed of 10 at index 8. Smoothing with 2/(9+1) = 0.2
        // then gives 10 + 0.2 * (15 - 10) = 11 at index 9.
        bound(ind, closes(10, 10, 10, 10, 10, 10, 10, 10, 10, 15));
        assertEquals(Arrays.asList(10.0, 11.0), round(ind.yPoints));
        assertEquals(11.0, ind.getDataPoint(9), 1e-9);
    }

    @Test
    public void emaOnItsOwnAxesSpansAllItsPoints() {
        ExponentialMovingAverageIndicator ind = new ExponentialMovingAverageIndicator();
        ind.setPeriod(3);
        NumericalAxis x = new NumericalAxis();
        ind.setXAxis(x);
        ind.setYAxis(new NumericalAxis());
        // The data source is set directly rather than by series name.
        ind.setDataSource(closes(ramp(10)));
        show(closes(ramp(10)), ind);
        // With period 3 the first EMA is at index 2, so the own x axis runs from 2 to the last
        // index, 9. After the 5-point source, it ends at 4.
        assertEquals(2, x.mActualRange.mStart, 0);
        assertEquals(9, x.mActualRange.mEnd, 0);
        ind.setDataSource(closes(ramp(5)));
        layout();
        assertEquals(4, x.mActualRange.mEnd, 0);
    }

    @Test
    public void macdAndBollingerOnTheirOwnXAxesStartAtTheirFirstPoint() {
        MACDIndicator macd = new MACDIndicator();
        NumericalAxis macdX = new NumericalAxis();
        macd.setXAxis(macdX);
        macd.setSeriesName("S");
        BollingerBandIndicator bb = new BollingerBandIndicator();
        NumericalAxis bbX = new NumericalAxis();
        bb.setXAxis(bbX);
        bb.setSeriesName("S");
        show(closes(ramp(60)), macd, bb);
        // Each own x axis starts at its indicator's first computed index, not at 0.
        assertEquals(25, macdX.mActualRange.mStart, 0);
        assertEquals(19, bbX.mActualRange.mStart, 0);
    }

    @Test
    public void macdStartsAtLongPeriodAndSignalAfterTrigger() {
        MACDIndicator ind = bound(new MACDIndicator(), closes(ramp(60)));
        // MACD first has a value at index 25. From 25 to 32 only the MACD line exists; from 33 the
        // signal and histogram values are added.
        assertNull(ind.getDataPoints(24));
        assertEquals(1, ind.getDataPoints(25).size());
        assertEquals(1, ind.getDataPoints(32).size());
        assertEquals(3, ind.getDataPoints(33).size());
        assertEquals(25.0, ind.xPoints.get(0), 0);
        // MACD line, signal line, then one histogram bar per index 33..59, none over the next
        List<RectF> shapes = draw().shapes;
        // 60 points give histogram bars at indexes 33 through 59, which is 27 bars.
        assertEquals(2 + 27, shapes.size());
        for (int i = 2; i < shapes.size() - 1; i++)
            assertTrue(shapes.get(i).right <= shapes.get(i + 1).left);
    }

    @Test
    public void macdWithAsManyPointsAsItsLongPeriodHasNoValues() {
        MACDIndicator ind = bound(new MACDIndicator(), closes(ramp(26)));
        // With exactly 26 points, index 25 is still null, unlike the 60-point case where index 25
        // holds the first value.
        assertNull(ind.getDataPoints(25));
    }

    @Test
    public void transposedMacdHistogramBarsRunAlongTheValueAxis() {
        MACDIndicator ind = new MACDIndicator();
        ind.setShortPeriod(2);
        ind.setLongPeriod(3);
        ind.setTrigger(2);
        ind.setMACDType(MACDType.Histogram);
        // With long period 3 and trigger 2, the 7 closes yield histogram values at indexes 3 to 6,
        // which is four bars.
        bound(ind, closes(10, 12, 11, 15, 13, 18, 14));
        candles.setTransposed(true);
        layout();
        ChartAxis x = ind.getActualXAxis(), y = ind.getActualYAxis();
        List<RectF> bars = draw().shapes;
        List<Double> hist = new ArrayList<>();
        for (int i = 3; i < 7; i++) hist.add(ind.getDataPoints(i).get(2));
        assertEquals(4, bars.size());
        for (int i = 0; i < 4; i++) {
            RectF bar = bars.get(i);
            // Transposed, the value axis runs horizontally, so each bar spans from zero to its
            // value in x. Its vertical centre lies within one index step of its index.
            float zero = y.valueToPoint(0), value = y.valueToPoint(hist.get(i));
            assertEquals(Math.min(zero, value), bar.left, 0.5);
            assertEquals(Math.max(zero, value), bar.right, 0.5);
            assertTrue(Math.abs(bar.centerY() - x.valueToPoint(i + 3)) < Math.abs(x.valueToPoint(1) - x.valueToPoint(0)));
        }
    }

    @Test
    public void rsiOfStrictlyRisingClosesIsHundred() {
        RSIIndicator ind = new RSIIndicator();
        ind.setPeriod(3);
        // With only rises there is no loss, so RSI is 100. The 6 closes give 5 changes, and period
        // 3 yields 3 values.
        bound(ind, closes(1, 2, 3, 4, 5, 6));
        assertEquals(Arrays.asList(100.0, 100.0, 100.0), round(ind.yPoints));
    }

    @Test
    public void stochasticKStartsAtThirteenAndDAtSeventeen() {
        StochasticIndicator ind = bound(new StochasticIndicator(), closes(ramp(20)));
        // Index 13 has only %K; from 17 on, each index has %K and %D, and xPoints begins at 13.
        assertNull(ind.getDataPoints(12));
        assertEquals(1, ind.getDataPoints(13).size());
        assertEquals(1, ind.getDataPoints(16).size());
        assertEquals(2, ind.getDataPoints(17).size());
        assertEquals(13.0, ind.xPoints.get(0), 0);
    }

    @Test
    public void stochasticHasItsFirstKAndDOnTheShortestData() {
        // 14 points are enough for the first %K and 18 for the first %D. With K period 1, 12
        // points already give a value at index 11.
        StochasticIndicator ind = bound(new StochasticIndicator(), closes(ramp(14)));
        assertEquals(1, ind.getDataPoints(13).size());
        ind = bound(new StochasticIndicator(), closes(ramp(18)));
        assertEquals(2, ind.getDataPoints(17).size());
        ind = new StochasticIndicator();
        ind.setKPeriod(1);
        bound(ind, closes(ramp(12)));
        assertEquals(1, ind.getDataPoints(11).size());
    }

    @Test
    public void trackballOnLastCandleListsBandsAndAtrUnderTheirNames() {
        BollingerBandIndicator bb = new BollingerBandIndicator();
        bb.setPeriod(3);
        bb.setSeriesName("S");
        AverageTrueIndicator atr = new AverageTrueIndicator();
        atr.setPeriod(3);
        atr.setSeriesName("S");
        show(closes(1, 2, 3, 4), bb, atr);
        // At index 3, Bollinger over 2, 3, 4 has mean 3 and deviation sqrt(2/3), giving 4.63 and
        // 1.37 after two-decimal rounding. ATR is 2 because every bar's range is 2.
        List<String> labels = trackballAt(3, 3);
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList(
                "BB [3][2] : 3", "Top : 4.63", "Bottom : 1.37", "ATR [3] : 2")));
    }
}
