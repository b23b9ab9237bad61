/*
 * Turns touch gestures and public calls into zoom and pan changes on every chart axis by editing
 * two values per axis: mZoomFactor, the visible fraction of the axis, and mZoomPosition, where
 * that visible window starts, both as fractions of the full axis. onTouchEvent records the pointer
 * count and passes each event first to the base class and then to a ScaleGestureDetector, whose
 * listener drives onScaleStart, onScaleDelta and onScaleEnd for pinches. One-finger drags pan
 * through translate, double taps either reset or zoom by 2.5, and a drag that starts in
 * onDoubleTapDown grows a selection rectangle that is applied on ACTION_UP. Listeners registered
 * on the chart are told of each step and can cancel most of them.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.evdevex.charts.enums.Orientation;
import com.evdevex.charts.enums.ZoomMode;
import com.evdevex.charts.utils.ChartMath;

import java.util.Date;

public class ChartZoomPanBehavior extends ChartBehavior {

    boolean mZoomingEnabled = true;
    boolean mScrollingEnabled = true;
    boolean mDoubleTapEnabled = true;
    /**
     * Selection zooming is off by default; onDoubleTapDown starts a rectangle only when it is on.
     */
    boolean mSelectionZoomingEnabled;
    ZoomMode mZoomMode = ZoomMode.XY;
    /**
     * NaN means no upper limit, which is why every check uses Float.isNaN. With a value of 4,
     * pinch and selection zoom stop at a zoom factor of 0.25.
     */
    float mMaximumZoomLevel = Float.NaN;
    /**
     * Level used by zoomIn and zoomOut, and set to 1 or 2.5 by double tap. Pinch and selection
     * zoom do not update it, so zoomIn and zoomOut step from the last level stored here, not from
     * what is currently on screen.
     */
    float mCumulativeLevel = 1.0f;
    /**
     * Selection corners, measured from the chart padding like getSeriesBounds.
     * onSelectionZoomDelta overwrites mEndX and mEndY while ordering the corners.
     */
    float mStartX, mStartY, mEndX, mEndY;
    /**
     * mIsScrollActivated is set on any scroll and cleared on ACTION_UP; onScaleDelta needs it to
     * allow pinching while selection zooming is enabled.
     */
    boolean mIsSelectionZoomingActivated, mIsPinchingActivated, mIsScrollActivated;
    /**
     * mSelectionRect is the rectangle that is drawn and finally applied; mCurrentSelectionRect is
     * the candidate offered to the delta listener before it is accepted.
     */
    RectF mSelectionRect = new RectF(), mCurrentSelectionRect = new RectF();
    /**
     * Shared by the stroke and fill passes in onDraw, so each getter resets every property it
     * relies on.
     */
    Paint mRectPaint = new Paint();
    float mRectStrokeWidth = 2;
    int mRectFillColor = Color.parseColor("#F6F6F6");
    int mRectStrokeColor = Color.parseColor("#000000");
    /**
     * Pointer count of the latest touch event; onScroll pans only when it is 1.
     */
    int pointerCount;
    PathEffect mRectPathEffect;

    public void setSelectionRectFillColor(int color) {
        mRectFillColor = color;
    }

    public void setSelectionRectStrokeColor(int color) {
        mRectStrokeColor = color;
    }

    public void setSelectionRectPathEffect(PathEffect pathEffect) {
        mRectPathEffect = pathEffect;
    }

    public void setSelectionRectStrokeWidth(float strokeWidth) {
        mRectStrokeWidth = strokeWidth;
    }

    /**
     * Gets or sets a value indicating whether the ZoomPan behavior can be zoomed.
     *
     * @param zoomingEnabled
     */
    public void setZoomingEnabled(boolean zoomingEnabled) {
        if (mZoomingEnabled == zoomingEnabled)
            return;
        mZoomingEnabled = zoomingEnabled;
    }

    /**
     * Gets or sets a value indicating whether the ZoomPan behavior can be scrolled.
     *
     * @param scrollingEnabled
     */
    public void setScrollingEnabled(boolean scrollingEnabled) {
        if (mScrollingEnabled == scrollingEnabled)
            return;
        mScrollingEnabled = scrollingEnabled;
    }

    /**
     * Gets or sets the mode to be zoomed. The default value is {@link com.evdevex.charts.enums.ZoomMode#XY}.
     *
     * @param zoomMode
     */
    public void setZoomMode(ZoomMode zoomMode) {
        if (mZoomMode == zoomMode)
            return;
        mZoomMode = zoomMode;
    }

    /**
     * Gets or sets a value indicating whether the ZoomPan behavior can be reset or zoomed using double tap.
     *
     * @param doubleTapEnabled
     */
    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        if (mDoubleTapEnabled == doubleTapEnabled)
            return;
        mDoubleTapEnabled = doubleTapEnabled;
    }

    /**
     * Gets or sets a value indicating whether the ZoomPan behavior can be zoomed using selection.
     *
     * @param selectionZoomingEnabled
     *
     */
    public void setSelectionZoomingEnabled(boolean selectionZoomingEnabled) {
        if (mSelectionZoomingEnabled == selectionZoomingEnabled)
            return;
        mSelectionZoomingEnabled = selectionZoomingEnabled;
    }

    /**
     * Gets or sets maximum zoom level allowed for this behaviour.
     *
     * @param maximumZoomLevel
     */
    public void setMaximumZoomLevel(float maximumZoomLevel) {
        // NaN never equals itself, so passing NaN always reaches the assignment; the stored value
        // is the same either way.
        if (mMaximumZoomLevel == maximumZoomLevel)
            return;
        mMaximumZoomLevel = maximumZoomLevel;
    }

    /**
     * Gets or sets a value indicating whether the ZoomPan behavior can be zoomed.
     */
    public boolean isZoomingEnabled() {
        return mZoomingEnabled;
    }

    /**
     * Gets or sets a value indicating whether the ZoomPan behavior can be scrolled.
     */
    public boolean isScrollingEnabled() {
        return mScrollingEnabled;
    }

    /**
     * Gets or sets a value indicating whether the ZoomPan behavior can be zoomed using double tap.
     */
    public boolean isDoubleTapEnabled() {
        return mDoubleTapEnabled;
    }

    /**
     * Gets or sets the mode to be zoomed.
     */
    public ZoomMode getZoomMode() {
        return mZoomMode;
    }

    /**
     * Gets or sets a value indicating whether the ZoomPan behavior can be zoomed using selection.
     */
    public boolean isSelectionZoomingEnabled() {
        return mSelectionZoomingEnabled;
    }

    /**
     * Gets or sets maximum zoom level allowed for this behaviour.
     */
    public float getMaximumZoomLevel() {
        return mMaximumZoomLevel;
    }

    public int getSelectionRectFillColor() {
        return this.mRectFillColor;
    }

    public int getSelectionRectStrokeColor() {
        return this.mRectStrokeColor;
    }

    public float getSelectionRectStrokeWidth() {
        return this.mRectStrokeWidth;
    }

    public PathEffect getSelectionRectPathEffect() {
        return this.mRectPathEffect;
    }

    /**
     * Forwards ScaleGestureDetector callbacks to the behavior's own onScaleStart, onScaleDelta and
     * onScaleEnd, adding the chart-wide bookkeeping around them.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (mIsPinchingActivated) {
                ChartZoomPanBehavior.this.onScaleEnd(detector.getFocusX(), detector.getFocusY(),
                        detector.getScaleFactor());
            }

            // A zoom-start listener that cancels clears canScale for its axis; this loop restores
            // every axis so the next pinch starts with all of them allowed.
            for (ChartAxis chartAxis : sfChart.mAxes) {
                chartAxis.canScale = true;
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // While the trackball is active a pinch must not zoom; returning false tells the
            // detector not to proceed with this gesture.
            if (sfChart.mTrackballActive)
                return false;
            ChartZoomPanBehavior.this.onScaleStart(detector.getFocusX(), detector.getFocusY(),
                    detector.getScaleFactor());
            sfChart.handled = true;

            // Each axis gets its own start event, and a cancel there excludes only that axis from
            // the onScaleDelta calls of this pinch.
            for (ChartAxis chartAxis : sfChart.mAxes) {
                raiseChartZoomStartEvent(chartAxis);
            }

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mIsPinchingActivated) {
                sfChart.handled = true;
                // The detector's scale factor is relative to the previous scale event, so
                // onScaleDelta applies it on top of each axis's current zoom.
                ChartZoomPanBehavior.this.onScaleDelta(detector.getFocusX(), detector.getFocusY(),
                        detector.getScaleFactor());
                return true;
            }
            return false;
        }

    }

    /**
     * Call when user performs a continuous scroll.
     */
    @Override
    protected void onScroll(float x, float y, float distanceX, float distanceY) {
        // Panning is skipped during a pinch, with more than one finger, or while the trackball is
        // active.
        if (!mIsPinchingActivated && pointerCount == 1 && !sfChart.mTrackballActive) {
            // Cleared first so the chart counts the scroll as handled only if at least one axis
            // actually moved.
            sfChart.handled = false;

            if (mScrollingEnabled) {
                for (ChartAxis axis : sfChart.mAxes) {
                    axis.isScrolling = true;
                    // The current scale is the reciprocal of the axis zoom factor, at least 1. For
                    // an in-range factor of 0.25 the scale is 4, so a finger movement is divided
                    // by 4 and the content follows the finger at the zoomed size.
                    if (translate(axis, distanceX, distanceY,  Math.max((1 / ChartMath.minMax(
                            axis.mZoomFactor, 0.0, 1.0)), 1.0)))
                        sfChart.handled = true;
                }
                sfChart.scheduleUpdateArea();
            }
        }

        mIsScrollActivated = true;

    }

    /**
     * Notifies the touch down event.
     */
    @Override
    protected void onTouchDown(float x, float y) {
        sfChart.isTouchDown = true;
    }

    /**
     * Notifies the touch up event.
     */
    @Override
    protected void onTouchUp(float x, float y) {
        sfChart.isTouchDown = false;

        // Ending the touch ends any pinch, so the next one-finger drag can scroll again.
        mIsPinchingActivated = false;
    }

    /**
     * Notifies the double tap event.
     */
    @Override
    protected void onDoubleTap(float x, float y) {
        // The tap is tested against the series area after subtracting the padding, because
        // getSeriesBounds is measured from the padding.
        if (mDoubleTapEnabled && !mIsSelectionZoomingActivated && sfChart.getSeriesBounds().contains(
                x - sfChart.getPaddingLeft(), y - sfChart.getPaddingTop())) {
            // Tap position inside the series area, which getOrigin turns into a fraction along
            // each axis.
            float manipulationX = x - sfChart.getSeriesBounds().left - sfChart.getPaddingLeft();
            float manipulationY = y - sfChart.getSeriesBounds().top - sfChart.getPaddingTop();
            float width = sfChart.getSeriesBounds().width();
            float height = sfChart.getSeriesBounds().height();

            // If any axis is zoomed in, the double tap resets the zoomable axes; otherwise it
            // zooms them by 2.5 around the tapped point.
            if (canReset()) {
                for (ChartAxis chartAxis : sfChart.mAxes) {
                    if (canZoom(chartAxis)) {
                            float previousZoomFactor = chartAxis.mZoomFactor;
                            float previousZoomPosition = chartAxis.mZoomPosition;
                            chartAxis.mZoomPosition = 0;
                            chartAxis.mZoomFactor = 1.0f;
                            raiseResetZoomEvent(chartAxis, previousZoomFactor, previousZoomPosition);
                            mCumulativeLevel = 1.0f;
                        }
                }
            } else {

                for (ChartAxis chartAxis : sfChart.mAxes) {
                    if (canZoom(chartAxis)) {
                            float origin = getOrigin(manipulationX, manipulationY, width,
                                    height, chartAxis);
                            // Example: width 400, tap 100 px from the left, plot offset 0, not
                            // inversed gives origin 0.25; from a full view the new factor is 0.4
                            // and the position 0.6 × 0.25 = 0.15, so the window 0.15 to 0.55 keeps
                            // the tapped value at the same quarter of the screen.
                            zoom(2.5f, origin, chartAxis);
                            mCumulativeLevel = 2.5f;
                        }
                }
            }

            isDoubleTapActivated = false;
            mIsSelectionZoomingActivated = false;
            sfChart.scheduleUpdateArea();
        }
    }

    /**
     * True when any axis, zoomable or not, shows less than its full range.
     */
    private boolean canReset() {
        for (ChartAxis axis : sfChart.mAxes) {
            if (axis.mZoomFactor < 1.0f) {
                return true;
            }
        }

        return false;
    }

    /**
     * Notifies the beginning of the zooming operation.
     */
    protected void onScaleStart(float manipulationX, float manipulationY, float scaleFactor) {
        // Marking the pinch here blocks onScroll and the start of a selection rectangle for the
        // rest of the gesture.
        mIsPinchingActivated = true;
    }

    /**
     * Notifies the changes of the zooming operation.
     */
    protected void onScaleDelta(float manipulationX, float manipulationY, float scaleFactor) {
        // Pinching works only when zooming is on and no selection rectangle is active; if
        // selection zooming is enabled, a scroll must also have happened during the current touch.
        if (mZoomingEnabled
                && !mIsSelectionZoomingActivated
                && (!mSelectionZoomingEnabled || mIsScrollActivated)) {
            float width = sfChart.getSeriesBounds().width();
            float height = sfChart.getSeriesBounds().height();

            for (ChartAxis chartAxis : sfChart.mAxes) {
                // canScale is false for axes whose zoom-start listener cancelled this pinch.
                if (chartAxis.canScale && canZoom(chartAxis)) {
                    float zoomFactor = chartAxis.mZoomFactor;
                    float currentScale;
                    // Turns the axis zoom factor back into a zoom level and multiplies in the
                    // incremental pinch factor. Example: factor 0.5 gives level 2, a pinch step of
                    // 1.1 gives 2.2, so the new factor is about 0.4545.
                    currentScale = (float) Math.max((1 / ChartMath.minMax(
                            zoomFactor, 0.0, 1.0)), 1.0);
                    currentScale = currentScale * scaleFactor;
                    // Caps the level, not the factor; at the cap the factor stays the same, and
                    // zoom leaves the position unchanged because the factor difference is 0.
                    if (!Float.isNaN(mMaximumZoomLevel)) {
                        currentScale = currentScale <= mMaximumZoomLevel ? currentScale : mMaximumZoomLevel;
                    }

                    // The focus point is made relative to the series area, just as for a double
                    // tap.
                    float origin = getOrigin(manipulationX - sfChart.getSeriesBounds().left - sfChart.getPaddingLeft(),
                            manipulationY - sfChart.getSeriesBounds().top - sfChart.getPaddingTop(), width, height, chartAxis);
                    // The listener sees the prospective factor and position first; a cancel skips
                    // this axis for this step only.
                    if (raiseZoomDeltaEvent(currentScale, origin, chartAxis)) {
                        zoom(currentScale, origin, chartAxis);
                    }
                }
            }

            mIsPinchingActivated = true;
            isDoubleTapActivated = false;
            sfChart.scheduleUpdateArea();
        }
    }

    /**
     * Returns where the touch lies along the axis as a fraction of its length: left to right on
     * horizontal axes, bottom to top on vertical ones (hence 1 minus the screen fraction), and
     * mirrored when the axis is inversed. Example: height 300, y 75, plot offset 0, not inversed
     * gives 0.75.
     */
    private float getOrigin(float manipulationX, float manipulationY, float width, float height, ChartAxis chartAxis) {
        float origin;
        if (chartAxis.mOrientation == Orientation.Horizontal) {
            origin = (float) (chartAxis.isInversed() ? (1.0 - (manipulationX - chartAxis.mPlotOffset) / width) :
                    ((manipulationX - chartAxis.mPlotOffset) / width));
        } else {
            origin = (chartAxis.isInversed() ? (manipulationY - chartAxis.mPlotOffset) / height :
                    1.0f - ((manipulationY - chartAxis.mPlotOffset) / height));
        }
        return origin;
    }

    /**
     * Notifies the end of the zooming operation.
     */

    protected void onScaleEnd(float manipulationX, float manipulationY, float scaleFactor) {
        // Reports the final factor and position of each axis once the pinch ends.
        for (ChartAxis chartAxis : sfChart.mAxes) {
            raiseChartZoomEndEvent(chartAxis);
        }
    }

    /**
     * Notifies the double tap down event.
     */
    @Override
    void onDoubleTapDown(float x, float y) {
        // The base handling runs first; a selection rectangle can then start only when selection
        // zooming is on and no pinch is in progress.
        super.onDoubleTapDown(x, y);
        if (mSelectionZoomingEnabled && !mIsPinchingActivated) {
            mIsSelectionZoomingActivated = true;
            onSelectionZoomStart(x, y);

            // Stored relative to the padding so that onSelectionZoomDelta can compare it with
            // getSeriesBounds.
            mStartX = x - sfChart.getPaddingLeft();
            mStartY = y - sfChart.getPaddingTop();
        }
    }

    @Override
    protected void onTouchEvent(MotionEvent event) {
        // Without either axis there is nothing to zoom, so the event is ignored completely.
        if (sfChart.mPrimaryAxis == null && sfChart.mSecondaryAxis == null)
            return;

        // Recorded before the base class and the scale detector see the event, so handlers reached
        // from them read the count for this event.
        pointerCount = event.getPointerCount();
        super.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_MOVE && mIsSelectionZoomingActivated) {
            sfChart.handled = true;
            onSelectionZoomDelta(event.getX(), event.getY());
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mSelectionZoomingEnabled) {
                if (mIsSelectionZoomingActivated) {
                    // A rectangle wider or taller than 20 px is applied as a zoom; a smaller one
                    // counts as a plain double tap.
                    if (mSelectionRect.width() > 20 || mSelectionRect.height() > 20) {
                        onSelectionZoomEnd();
                    } else {
                        // Must be cleared before the call, because onDoubleTap does nothing while
                        // a selection is active.
                        mIsSelectionZoomingActivated = false;
                        onDoubleTap(event.getX(), event.getY());
                    }
                }
            }

            mIsScrollActivated = false;
        }
    }

    /**
     * Notifies the beginning of the selection zooming operation.
     */
    void onSelectionZoomStart(float x, float y) {
        // Starts as an empty rectangle at the touch point, so onDraw draws nothing until a drag
        // makes it larger than 20 px.
        mSelectionRect.set(x, y, x, y);
        raiseSelectionZoomStartEvent(mSelectionRect);
    }

    /**
     * Notifies the changes of the selection zooming operation.
     */
    void onSelectionZoomDelta(float x, float y) {
        mEndX = x - sfChart.getPaddingLeft();
        mEndY = y - sfChart.getPaddingTop();
        float startX = mStartX;
        float startY = mStartY;
        // Orders the corners so that start is never past end, whatever direction the drag takes.
        // Example: start (300, 200) dragged to (100, 50) becomes (100, 50) to (300, 200).
        if (startX > mEndX) {
            startX = mEndX;
            mEndX = mStartX;
        }

        if (startY > mEndY) {
            startY = mEndY;
            mEndY = mStartY;
        }

        // Clamps the rectangle to the series area, so a drag outside it selects only up to its
        // edges.
        if (sfChart.getSeriesBounds().left > startX)
            startX = sfChart.getSeriesBounds().left;

        if (sfChart.getSeriesBounds().top > startY)
            startY = sfChart.getSeriesBounds().top;

        if (sfChart.getSeriesBounds().right < mEndX)
            mEndX = sfChart.getSeriesBounds().right;

        if (sfChart.getSeriesBounds().bottom < mEndY)
            mEndY = sfChart.getSeriesBounds().bottom;

        mCurrentSelectionRect.set(startX, startY, mEndX, mEndY);

        // Here the raise method returns true when the listener cancels, so the shown rectangle is
        // updated and redrawn only when the change is not cancelled.
        if (!raiseSelectionZoomDeltaEvent(mCurrentSelectionRect)) {
            mSelectionRect.set(startX, startY, mEndX, mEndY);
            invalidate();
        }
    }

    /**
     * Notifies the end of the selection zooming operation.
     */
    private void onSelectionZoomEnd() {
        // zoom(RectF) reads the chart's axes and series bounds, so the zoom is applied only when
        // the chart, clip rectangle and axes are present.
        if (mIsSelectionZoomingActivated && sfChart != null && sfChart.mSeriesClipRect != null
                && sfChart.mAxes != null) {
            zoom(mSelectionRect);
            isDoubleTapActivated = false;
            mIsSelectionZoomingActivated = false;
        }

        // The end event is raised even when the zoom was not applied; the rectangle is emptied
        // afterwards so onDraw stops drawing it.
        raiseSelectionZoomEndEvent(mSelectionRect);
        mSelectionRect.set(0, 0, 0, 0);
        invalidate();
    }

    /**
     * Built in init from the chart's Context; onTouchEvent uses it, so init must run before touch
     * events arrive.
     */
    private ScaleGestureDetector scaleGestureDetector;

    @Override
    void init() {
        sfChart.isZoomPanEnabled = true;
        super.init();
        scaleGestureDetector = new ScaleGestureDetector(sfChart.getContext(), new ScaleListener());
    }

    /**
     * Moves the ZoomPan behavior to relative distance x and y.
     */
    private final boolean translate(ChartAxis axis, double translateX, double translateY, double currentScale) {

        float zoomPosition;
        // Horizontal axes add the offset and vertical axes subtract it because vertical fractions
        // grow upward while screen coordinates grow downward; inversed axes flip each sign.
        if (axis.mOrientation == Orientation.Horizontal) {
            double offset = (translateX / sfChart.getSeriesBounds().width()) / currentScale;
            // The position is kept between 0 and 1 minus the zoom factor so the visible window
            // never leaves the axis. Example: width 1000, distance 100, scale 4 gives offset
            // 0.025; with factor 0.25 the position cannot exceed 0.75.
            zoomPosition = (float) ChartMath.minMax(axis.isInversed() ? axis.mZoomPosition - offset : axis.mZoomPosition + offset,
                    0.0, 1 - axis.mZoomFactor);
        } else {
            double offset = (translateY / sfChart.getSeriesBounds().height()) / currentScale;
            zoomPosition = (float) ChartMath.minMax(axis.isInversed() ? axis.mZoomPosition + offset : axis.mZoomPosition - offset,
                    0.0, 1 - axis.mZoomFactor);
        }
        // Returns true whenever the position would change, even if the scroll listener cancels, so
        // the gesture still counts as handled.
        if (zoomPosition != axis.mZoomPosition) {
            if (raiseScrollEvent(axis, zoomPosition)) {
                axis.mZoomPosition = zoomPosition;
            }
            return true;
        }
        return false;
    }

    /**
     * Zooms the chart with given level and axis.
     *
     * @param cumulativeLevel Axis cumulative zoom level.
     * @param origin          Center point to perform zoom.
     * @param axis            Instance of ChartAxis.
     * @return bool.
     */
    public boolean zoom(float cumulativeLevel, float origin, ChartAxis axis) {
        if (axis != null) {
            float calcZoomFactor;
            float calcZoomPos;
            // A level of exactly 1 returns the axis to its full range.
            if (cumulativeLevel == 1.0f) {
                calcZoomFactor = 1.0f;
                calcZoomPos = 0.0f;
            } else {
                calcZoomFactor = (float) ChartMath.minMax(1.0f / cumulativeLevel, 0.0, 1.0);
                // Moves the window start by the change in factor times the origin, which keeps the
                // value at the origin fixed on screen; the start never goes below 0.
                calcZoomPos = Math.max(0.0f, axis.mZoomPosition + ((axis.mZoomFactor - calcZoomFactor) * origin));
            }

            if (axis.mZoomPosition != calcZoomPos || axis.mZoomFactor != calcZoomFactor) {
                axis.mZoomPosition = calcZoomPos;
                // Trims the factor so that position plus factor never exceeds 1.
                axis.mZoomFactor = calcZoomPos + calcZoomFactor > 1 ? 1 - calcZoomPos : calcZoomFactor;
                return true;
            }
        }

        return false;
    }

    /**
     * raiseZoomDeltaEvent Raises the zoom delta event.
     *
     * @param cumulativeLevel
     * @param origin
     * @param axis
     * @return
     */
    public boolean raiseZoomDeltaEvent(float cumulativeLevel, float origin, ChartAxis axis) {
        // Repeats the computation of zoom without changing the axis, so the listener sees the
        // previous and prospective values. Returns true when there is no listener or it did not
        // cancel.
        float calcZoomFactor;
        float calcZoomPos;
        if (cumulativeLevel == 1.0f) {
            calcZoomFactor = 1.0f;
            calcZoomPos = 0.0f;
        } else {
            calcZoomFactor = (float) ChartMath.minMax(1.0f / cumulativeLevel, 0.0, 1.0);
            calcZoomPos = Math.max(0.0f, axis.mZoomPosition + ((axis.mZoomFactor - calcZoomFactor) * origin));
        }
        float newZoomFacter = calcZoomPos + calcZoomFactor > 1 ? 1 - calcZoomPos : calcZoomFactor;

        if (sfChart.onZoomDeltaListener != null) {
            ChartZoomDeltaEvent chartZoomDeltaEvent = new ChartZoomDeltaEvent();
            chartZoomDeltaEvent.chartAxis = axis;
            chartZoomDeltaEvent.previousZoomPosition = axis.mZoomPosition;
            chartZoomDeltaEvent.previousZoomFactor = axis.mZoomFactor;
            chartZoomDeltaEvent.currentZoomFactor = newZoomFacter;
            chartZoomDeltaEvent.currentZoomPosition = calcZoomPos;
            sfChart.onZoomDeltaListener.OnZoomDeltaListener(sfChart, chartZoomDeltaEvent);
            return !chartZoomDeltaEvent.isCancel();
        }
        return true;
    }

    /**
     * Reverts the zoomed chart to its original state.
     */
    public void reset() {
        // Unlike the double-tap reset this covers every axis regardless of zoom mode, and
        // mCumulativeLevel is left as it is.
        for (ChartAxis chartAxis : sfChart.mAxes) {
            float previousZoomFactor = chartAxis.mZoomFactor;
            float previousZoomPosition = chartAxis.mZoomPosition;
            chartAxis.mZoomPosition = 0;
            chartAxis.mZoomFactor = 1.0f;
            raiseResetZoomEvent(chartAxis, previousZoomFactor, previousZoomPosition);
        }

        sfChart.scheduleUpdateArea();
    }

    /**
     * Zooms in the chart to all of its associated axis by 0.25.
     */
    public void zoomIn() {
        // The level rises only while the first axis's position is below 1. Example: level 1
        // becomes 1.25, and zooming about the middle gives factor 0.8 and position 0.1.
        if (sfChart.mAxes.size() > 0 && sfChart.mAxes.get(0).mZoomPosition < 1.0f) {
            mCumulativeLevel += 0.25f;
        }

        for (ChartAxis chartAxis : sfChart.mAxes) {
            if (chartAxis != null) {
                if (canZoom(chartAxis))
                    zoom(mCumulativeLevel, 0.5f, chartAxis);
            }
        }

        sfChart.scheduleUpdateArea();
    }

    /**
     * Zooms out the chart to all of its associated axis by 0.25.
     */
    public void zoomOut() {
        // The level drops only while the first axis is zoomed in; a drop back to 1 makes zoom
        // restore the full range.
        if (sfChart.mAxes.size() > 0 && sfChart.mAxes.get(0).mZoomFactor < 1.0f) {
            mCumulativeLevel -= 0.25f;
        }

        for (ChartAxis chartAxis : sfChart.mAxes) {
            if (chartAxis != null) {
                if (canZoom(chartAxis))
                    zoom(mCumulativeLevel, 0.5f, chartAxis);
            }
        }

        sfChart.scheduleUpdateArea();
    }

    /**
     * Zooms the chart to all of its associated axis to the given zoom factor.
     *
     * @param zoomFactor
     */
    public void zoom(float zoomFactor) {
        for (ChartAxis chartAxis : sfChart.mAxes) {
            // Only axes whose current factor lies between 0.1 and 1 are changed; the new factor is
            // set as given and the window start is always set to 0.5.
            if (canZoom(chartAxis) && chartAxis.mZoomFactor <= 1.0f && chartAxis.mZoomFactor >= 0.1) {
                chartAxis.mZoomFactor = zoomFactor;
                chartAxis.mZoomPosition = 0.5f;
            }
        }

        sfChart.scheduleUpdateArea();
    }

    /**
     * Method to start zoom with selection rect.
     *
     * @param selectionRect
     */
    public void zoom(RectF selectionRect) {
        for (ChartAxis chartAxis : sfChart.mAxes) {
            if (chartAxis != null) {
                float previousZoomFactor = chartAxis.mZoomFactor;
                float previousZoomPosition = chartAxis.mZoomPosition;
                // When the axis's first series is transposed, horizontal axes follow the Y zoom
                // mode and vertical axes follow X, matching canZoom.
                if (chartAxis.mRegisteredSeries.size() > 0 && chartAxis.mRegisteredSeries.get(0) != null
                        && chartAxis.mRegisteredSeries.get(0).isActualTransposed()) {
                    if (chartAxis.mOrientation == Orientation.Horizontal) {
                        // The new factor shrinks the current one by the share of the series width
                        // the rectangle covers. Example: rectangle 500 of 1000 px at factor 1
                        // gives 0.5.
                        float currentZoomFactor = previousZoomFactor * (selectionRect.width() / sfChart.getSeriesBounds().width());
                        if (!Float.isNaN(mMaximumZoomLevel)) {
                            // If the implied level exceeds the maximum, the factor is fixed at 1
                            // over the maximum.
                            currentZoomFactor = (1.0f / currentZoomFactor) <= mMaximumZoomLevel ? currentZoomFactor : (1.0f / mMaximumZoomLevel);
                        }
                        chartAxis.mZoomFactor = (mZoomMode != ZoomMode.X) ? currentZoomFactor : 1.0f;
                        if (currentZoomFactor != previousZoomFactor) {
                            // The rectangle's left edge as a fraction of the series width, scaled
                            // by the old factor, is added to the old position; inversed axes
                            // measure from the right edge and then mirror the result. Example:
                            // left 250 of 1000 at factor 1 gives position 0.25.
                            float zoomPosition = (mZoomMode != ZoomMode.X
                                    ? previousZoomPosition + (Math.abs(((selectionRect.left - sfChart.getSeriesBounds().left + (float) (chartAxis.isInversed() ? selectionRect.width() : 0)) / sfChart.getSeriesBounds().width()))) * previousZoomFactor
                                    : 0);
                            chartAxis.mZoomPosition = chartAxis.isInversed() ? 1.0f - zoomPosition : zoomPosition;
                        }
                    } else {
                        float currentZoomFactor = previousZoomFactor * (selectionRect.height() / sfChart.getSeriesBounds().height());
                        if (!Float.isNaN(mMaximumZoomLevel)) {
                            currentZoomFactor = (1.0f / currentZoomFactor) <= mMaximumZoomLevel ? currentZoomFactor : (1.0f / mMaximumZoomLevel);
                        }
                        chartAxis.mZoomFactor = (mZoomMode != ZoomMode.Y ? currentZoomFactor : 1.0f);
                        if (currentZoomFactor != previousZoomFactor) {
                            // Vertical positions are measured from the rectangle's bottom edge and
                            // flipped, since fractions grow upward. Example: height 600, top 100,
                            // rectangle height 200 gives 1 - 300/600 = 0.5.
                            float zoomPosition = (mZoomMode != ZoomMode.Y
                                    ? previousZoomPosition + (1 - Math.abs((((chartAxis.isInversed() ? 0 : selectionRect.height()) + selectionRect.top) - sfChart.getSeriesBounds().top) / sfChart.getSeriesBounds().height())) * previousZoomFactor
                                    : 0);
                            chartAxis.mZoomPosition = chartAxis.isInversed() ? (1.0f - zoomPosition) : zoomPosition;
                        }
                    }
                } else {
                    // Series that are not transposed use the direct mapping: horizontal axes
                    // follow X and vertical axes follow Y.
                    if (chartAxis.mOrientation == Orientation.Horizontal) {
                        float currentZoomFactor = previousZoomFactor * (selectionRect.width() / sfChart.getSeriesBounds().width());
                        if (!Float.isNaN(mMaximumZoomLevel)) {
                            currentZoomFactor = (1.0f / currentZoomFactor) <= mMaximumZoomLevel ? currentZoomFactor : (1.0f / mMaximumZoomLevel);
                        }
                        chartAxis.mZoomFactor = (mZoomMode != ZoomMode.Y ? currentZoomFactor : 1.0f);
                        if (currentZoomFactor != previousZoomFactor) {
                            float zoomPosition = (mZoomMode != ZoomMode.Y
                                    ? previousZoomPosition + (Math.abs(((selectionRect.left - sfChart.getSeriesBounds().left + (float) (chartAxis.isInversed() ? selectionRect.width() : 0)) / sfChart.getSeriesBounds().width()))) * previousZoomFactor
                                    : 0);
                            chartAxis.mZoomPosition = chartAxis.isInversed() ? (1.0f - zoomPosition) : zoomPosition;
                        }
                    } else {
                        float currentZoomFactor = previousZoomFactor * (selectionRect.height() / sfChart.getSeriesBounds().height());
                        if (!Float.isNaN(mMaximumZoomLevel)) {
                            currentZoomFactor = (1.0f / currentZoomFactor) <= mMaximumZoomLevel ? currentZoomFactor : (1.0f / mMaximumZoomLevel);
                        }
                        chartAxis.mZoomFactor = (mZoomMode != ZoomMode.X ? currentZoomFactor : 1.0f);
                        if (currentZoomFactor != previousZoomFactor) {
                            float zoomPosition = (mZoomMode != ZoomMode.X
                                    ? previousZoomPosition + (1 - Math.abs((((chartAxis.isInversed() ? 0 : selectionRect.height()) + selectionRect.top) - sfChart.getSeriesBounds().top) / sfChart.getSeriesBounds().height())) * previousZoomFactor
                                    : 0);
                            chartAxis.mZoomPosition = chartAxis.isInversed() ? (1.0f - zoomPosition) : zoomPosition;
                        }
                    }
                }
            }
        }

        sfChart.scheduleUpdateArea();
    }

    /**
     * Zoom the axis to the given zoom factor and zoom position
     *
     * @param chartAxis
     * @param zoomPosition ,position of zoom.
     * @param zoomFactor   ,factor of zoom.
     */
    public void zoomToFactor(ChartAxis chartAxis, float zoomPosition, float zoomFactor) {
        // Nothing happens, and no redraw is scheduled, when the axis already has these values.
        if ((sfChart == null) || (chartAxis == null) || ((chartAxis.mZoomFactor == zoomFactor) && (chartAxis.mZoomPosition == zoomPosition))) {
            return;
        }

        if (canZoom(chartAxis)) {
            chartAxis.mZoomFactor = zoomFactor;
            chartAxis.mZoomPosition = zoomPosition;
            sfChart.scheduleUpdateArea();
        }
    }

    /**
     * Zooms the chart to the given start and end double values.
     *
     * @param chartAxis
     * @param start     Zoom start position.
     * @param end       Zoom end position.
     */
    public void zoomByRange(ChartAxis chartAxis, double start, double end) {
        // The range is swapped if given backwards, then turned into fractions of the axis's actual
        // range. Example: range 0 to 200 with start 50 and end 150 gives position 0.25 and factor
        // 0.5.
        if (sfChart != null && chartAxis != null && canZoom(chartAxis)) {
            if (start > end) {
                double temp = start;
                start = end;
                end = temp;
            }

            chartAxis.mZoomPosition = (float) ((start - chartAxis.mActualRange.getStart()) / chartAxis.mActualRange.getDelta());
            chartAxis.mZoomFactor = (float) ((end - start) / chartAxis.mActualRange.getDelta());
            sfChart.scheduleUpdateArea();
        }
    }

    /**
     * Zooms the chart to the given start and end date values.
     *
     * @param dateTimeAxis
     * @param start        Zoom start position.
     * @param end          Zoom end position.
     */
    public void zoomByRange(DateTimeAxis dateTimeAxis, Date start, Date end) {
        // Dates are passed as milliseconds through the numeric overload; a null date throws a
        // NullPointerException on getTime.
        zoomByRange(dateTimeAxis, start.getTime(), end.getTime());
    }

    /**
     * Decides from the zoom mode whether an axis may zoom, swapping the roles of horizontal and
     * vertical axes when the axis's first registered series is transposed.
     */
    private boolean canZoom(ChartAxis chartAxis) {
        if (chartAxis.mRegisteredSeries.size() > 0 && chartAxis.mRegisteredSeries.get(0) != null
                && chartAxis.mRegisteredSeries.get(0).isActualTransposed()) {
            if ((chartAxis.getOrientation() == Orientation.Horizontal
                    && (mZoomMode == ZoomMode.Y || mZoomMode == ZoomMode.XY))
                    || (chartAxis.getOrientation() == Orientation.Vertical
                    && (mZoomMode == ZoomMode.X || mZoomMode == ZoomMode.XY))) {
                return true;
            }
        } else {
            if ((chartAxis.getOrientation() == Orientation.Vertical
                    && (mZoomMode == ZoomMode.Y || mZoomMode == ZoomMode.XY))
                    || (chartAxis.getOrientation() == Orientation.Horizontal
                    && (mZoomMode == ZoomMode.X || mZoomMode == ZoomMode.XY)))
                return true;
        }

        return false;
    }

    private void raiseChartZoomStartEvent(ChartAxis chartAxis) {
        if (sfChart.onZoomStartListener != null) {
            ChartZoomStartEvent chartZoomStartEvent = new ChartZoomStartEvent();
            chartZoomStartEvent.chartAxis = chartAxis;
            chartZoomStartEvent.currentZoomFactor = chartAxis.mZoomFactor;
            chartZoomStartEvent.currentZoomPosition = chartAxis.mZoomPosition;
            sfChart.onZoomStartListener.OnZoomStartListener(sfChart, chartZoomStartEvent);
            // A cancel removes this axis from the pinch until onScaleEnd sets canScale back to
            // true.
            chartAxis.canScale = !chartZoomStartEvent.isCancel();
        }
    }

    private void raiseChartZoomEndEvent(ChartAxis chartAxis) {
        if (sfChart.onZoomEndListener != null) {
            ChartZoomEvent chartZoomEvent = new ChartZoomEvent();
            chartZoomEvent.chartAxis = chartAxis;
            chartZoomEvent.currentZoomFactor = chartAxis.mZoomFactor;
            chartZoomEvent.currentZoomPosition = chartAxis.mZoomPosition;
            sfChart.onZoomEndListener.OnZoomEndListener(sfChart, chartZoomEvent);
        }
    }

    /**
     * Called after the axis has been reset, so the event carries only the values from before the
     * reset.
     */
    private void raiseResetZoomEvent(ChartAxis chartAxis, float previousZoomFactor, float previousZoomPosition) {

        if (sfChart.onResetZoomListener != null) {
            ChartResetZoomEvent chartResetZoomEvent = new ChartResetZoomEvent();
            chartResetZoomEvent.chartAxis = chartAxis;
            chartResetZoomEvent.previousZoomFactor = previousZoomFactor;
            chartResetZoomEvent.previousZoomPosition = previousZoomPosition;
            sfChart.onResetZoomListener.OnResetZoomListener(sfChart, chartResetZoomEvent);
        }
    }

    /**
     * Returns true when there is no listener or it did not cancel, meaning translate may store the
     * new position.
     */
    private boolean raiseScrollEvent(ChartAxis chartAxis, float zoomPosition) {

        if (sfChart.onScrollListener != null) {
            ChartScrollEvent chartScrollEvent = new ChartScrollEvent();
            chartScrollEvent.chartAxis = chartAxis;
            chartScrollEvent.zoomPosition = zoomPosition;
            sfChart.onScrollListener.OnScrollListener(sfChart, chartScrollEvent);
            return !chartScrollEvent.isCancel();
        }
        return true;
    }

    private void raiseSelectionZoomStartEvent(RectF selectionRect) {

        if (sfChart.onSelectionZoomStartListener != null) {
            ChartSelectionZoomEvent chartSelectionZoomEvent = new ChartSelectionZoomEvent();
            // The event holds mSelectionRect itself, so later changes to the rectangle are visible
            // through the event.
            chartSelectionZoomEvent.zoomRect = selectionRect;
            sfChart.onSelectionZoomStartListener.onSelectionZoomStartListener(sfChart, chartSelectionZoomEvent);
        }
    }

    /**
     * Unlike the other raise methods this returns true when the listener cancels.
     */
    private boolean raiseSelectionZoomDeltaEvent(RectF selectionRect) {

        if (sfChart.onSelectionZoomDeltaListener != null) {
            ChartSelectionZoomDeltaEvent chartSelectionZoomDeltaEvent = new ChartSelectionZoomDeltaEvent();
            chartSelectionZoomDeltaEvent.zoomRect = selectionRect;
            sfChart.onSelectionZoomDeltaListener.OnSelectionZoomDeltaListener(sfChart, chartSelectionZoomDeltaEvent);
            return chartSelectionZoomDeltaEvent.isCancel();
        }
        return false;
    }

    private void raiseSelectionZoomEndEvent(RectF selectionRect) {

        if (sfChart.onSelectionZoomEndListener != null) {
            ChartSelectionZoomEvent chartSelectionZoomEvent = new ChartSelectionZoomEvent();
            // mSelectionRect is emptied right after this call, so listeners that keep the event
            // see an empty rectangle later.
            chartSelectionZoomEvent.zoomRect = selectionRect;
            sfChart.onSelectionZoomEndListener.OnSelectionZoomEndListener(sfChart, chartSelectionZoomEvent);
        }
    }

    private Paint getRectStrokePaint() {
        mRectPaint.setColor(mRectStrokeColor);
        mRectPaint.setStrokeWidth(mRectStrokeWidth);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setPathEffect(mRectPathEffect);
        // Set after setColor, which replaces the alpha with that of the colour, so both passes
        // draw at half opacity.
        mRectPaint.setAlpha(128);
        return mRectPaint;
    }

    private Paint getRectFillPaint() {
        mRectPaint.setStyle(Paint.Style.FILL);
        // Clears the path effect left by the stroke pass so the fill is not affected by it.
        mRectPaint.setPathEffect(null);
        mRectPaint.setColor(mRectFillColor);
        mRectPaint.setAlpha(128);
        return mRectPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn only on Cartesian charts, with the same 20 px threshold used on ACTION_UP, so a
        // rectangle too small to apply is never shown.
        if (mSelectionZoomingEnabled && mIsSelectionZoomingActivated && sfChart.areaType == SfChart.CARTESIAN_AXES
                && (mSelectionRect.width() > 20 || mSelectionRect.height() > 20)) {
            canvas.drawRect(mSelectionRect, getRectStrokePaint());
            canvas.drawRect(mSelectionRect, getRectFillPaint());
        }
    }
}
