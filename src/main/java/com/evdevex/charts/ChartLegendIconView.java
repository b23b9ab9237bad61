/*
 * Draws one legend icon for its series in the colour mColor, filling the view's full width and
 * height. The series' mLegendIcon picks the shape: fixed shapes are drawn directly or through
 * ChartShapeUtils paths, SeriesType chooses a shape from the series class's simple name, and None
 * hides the view. mActualColor holds the colour that ChartLegendItem restores after greying the
 * icon for a hidden series.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdevex.charts.utils.ChartShapeUtils;

/**
 * ClassName ChartLegendIconView
 *
 * @exclude
 */
public class ChartLegendIconView extends View {
    /**
     * One Paint is reused for every draw; its colour is reset at the start of each onDraw, but the
     * style, stroke width and anti-alias set for some shapes stay on it for later draws.
     */
    Paint paint;
    /**
     * Colour drawn now; ChartLegendItem swaps it to a fixed translucent grey while the series is
     * Gone.
     */
    int mColor;
    /**
     * Must be set before the first draw, because onDraw reads its mLegendIcon.
     */
    ChartSeries mSeries;
    int mActualColor;

    /**
     * Every constructor calls init, so paint exists before onDraw runs.
     */
    public ChartLegendIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartLegendIconView(Context context) {
        super(context);
        init();
    }

    public ChartLegendIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(mColor);
        switch (mSeries.mLegendIcon) {
            case Rectangle:
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                break;
            case Circle:
                // A full 360-degree sweep with useCenter set fills an ellipse bounded by the view,
                // which is an oval when the view is not square.
                RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
                canvas.drawArc(rect, 0, 360, true, paint);
                break;

            case StraightLine:
                // The line uses the series stroke width and runs across the vertical middle; a
                // height of 10 puts it at y = 5.
                paint.setStrokeWidth(mSeries.mStrokeWidth);
                canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
                break;

            case Cross:
                Path path = new Path();
                // The ChartShapeUtils helpers take the centre and the full size; the centre uses
                // integer division, so a width of 11 gives a centre x of 5.
                ChartShapeUtils.drawCross(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
                canvas.drawPath(path, paint);
                break;

            case Diamond:
                path = new Path();
                ChartShapeUtils.drawDiamond(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
                canvas.drawPath(path, paint);

                break;

            case Pentagon:
                path = new Path();
                ChartShapeUtils.drawPentagon(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
                canvas.drawPath(path, paint);
                break;

            case Triangle:
                path = new Path();
                ChartShapeUtils.drawTriangle(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
                canvas.drawPath(path, paint);
                break;

            case InvertedTriangle:
                path = new Path();
                ChartShapeUtils.drawInvertedTriangle(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
                canvas.drawPath(path, paint);
                break;

            case SeriesType:
                // A new path is passed in, so loadSeriesIcon always builds into an empty path.
                path = new Path();
                loadSeriesIcon(canvas, path, paint);
                break;

            case None:
                // Hiding from inside onDraw removes the icon from later layouts; it stays GONE
                // until something sets it visible again.
                this.setVisibility(GONE);
                break;
        }
    }

    /**
     * Chooses a shape by the series class's simple name, so the order of the tests matters:
     * StepLineSeries is matched exactly before the broader contains("LineSeries"), and
     * StepAreaSeries before contains("Area"). A name that matches no branch draws nothing.
     */
    void loadSeriesIcon(Canvas canvas, Path path, Paint paint) {
        String seriesTypeName = mSeries.getClass().getSimpleName();
        if (seriesTypeName.equals("StepLineSeries")) {
            // Line-type icons are anti-aliased outlines drawn at the series stroke width.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mSeries.mStrokeWidth);
            paint.setAntiAlias(true);
            ChartShapeUtils.drawStepLineSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.equals("SplineSeries")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mSeries.mStrokeWidth);
            paint.setAntiAlias(true);
            ChartShapeUtils.drawSplineSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.contains("LineSeries")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mSeries.mStrokeWidth);
            paint.setAntiAlias(true);
            ChartShapeUtils.drawLineSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.contains("Column") || seriesTypeName.contains("Bar")) {
            // Any name containing Column or Bar becomes a filled rectangle over the whole view.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else if (seriesTypeName.equals("StepAreaSeries")) {
            ChartShapeUtils.drawStepAreaSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.contains("Area") || seriesTypeName.equals("RangeAreaSeries")) {
            ChartShapeUtils.drawAreaSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.equals("PieSeries")) {
            ChartShapeUtils.drawPieSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.equals("BubbleSeries") || seriesTypeName.equals("ScatterSeries")) {
            RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
            canvas.drawArc(rect, 0, 360, true, paint);
        } else if (seriesTypeName.equals("CandleSeries")) {
            // Candle and HiLoOpenClose shapes are filled and stroked at the series stroke width.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(mSeries.mStrokeWidth);
            ChartShapeUtils.drawCandleSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.equals("HiLoOpenCloseSeries")) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(mSeries.mStrokeWidth);
            ChartShapeUtils.drawHiLoOpenCloseSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.equals("DoughnutSeries")) {
            ChartShapeUtils.drawDoughnutSeriesShape(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            // close() joins the last point of the current contour back to its first point before
            // filling.
            path.close();
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.equals("PyramidSeries")) {
            // Pyramid reuses the triangle shape and Funnel the inverted triangle.
            ChartShapeUtils.drawTriangle(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.equals("FunnelSeries")) {
            ChartShapeUtils.drawInvertedTriangle(path, getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawPath(path, paint);
        } else if (seriesTypeName.equals("PolarSeries")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mSeries.mStrokeWidth);
            paint.setAntiAlias(true);
            // The radius is reduced by half the stroke so the ring stays inside the view: a height
            // of 10 and a stroke of 2 give a radius of 4, with the outer edge at 5.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - mSeries.getStrokeWidth() / 2, paint);
        } else if (seriesTypeName.equals("RadarSeries")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mSeries.mStrokeWidth);
            paint.setAntiAlias(true);
            // The pentagon's size is reduced by the full stroke width, so half the stroke on each
            // side stays inside: a width of 10 and a stroke of 2 give 8.
            ChartShapeUtils.drawPentagon(path, getWidth() / 2, getHeight() / 2, getWidth() - mSeries.getStrokeWidth(), getHeight() - mSeries.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
    }
}
