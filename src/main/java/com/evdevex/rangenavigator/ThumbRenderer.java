package com.evdevex.rangenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evdevex.rangenavigator.enums.TooltipDisplayMode;

import java.util.Calendar;
import java.util.Date;

/**
 * Draws the overlays, thumbs and tooltips of the navigator and turns thumb pixel positions back
 * into the view range. The navigator fills its fields, and initializeSlider must run before the
 * first draw because onDraw reads mLeftThumb and mRightThumb.
 */
class ThumbRenderer extends View {
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;

    /**
     * Left thumb is drawn as a rectangle.
     */
    RectF mLeftThumb;

    /**
     * Right thumb is drawn as a rectangle.
     */
    RectF mRightThumb;

    /**
     * LabelsRenderer instance which has DateTimeLabels being calculated for specific range.
     */
    LabelsRenderer mMinorLabelsRenderer;

    /**
     * LabelsRenderer instance which has Dateformat labels.
     */
    LabelsRenderer mMajorLabelsRenderer;

    /**
     * GridLinesRenderer instance which has Grid line brush settings,
     * grid line visibility etc.
     */
    GridLinesRenderer mGridLinesRenderer;

    /**
     * Added for checking and hiding tooltip .
     */
    boolean canDrawTooltip;

    /**
     * Added for checking and hiding tooltip .
     */
    Handler handler = new Handler();

    /**
     * Added for checking and hiding tooltip .
     */
    Runnable hideTooltip = new Runnable() {
        @Override
        public void run() {
            canDrawTooltip = false;
            invalidate();
        }
    };

    /**
     * A value, corresponding to the left thumb's touch location.
     */
    double mLeftThumbPosition = Double.NaN;

    /**
     * A value, corresponding to the right thumb's touch location.
     */
    double mRightThumbPosition = Double.NaN;

    /*
     * Stroke path to be drawn around left thumb.
     */
    Path mLeftThumbStrokePath;

    /*
     * Stroke path to be drawn around right thumb.
     */
    Path mRightThumbStrokePath;

    public ThumbRenderer(Context context) {
        super(context);
        mLeftThumbStrokePath = new Path();
        mRightThumbStrokePath = new Path();
    }

    public ThumbRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftThumbStrokePath = new Path();
        mRightThumbStrokePath = new Path();
    }

    public ThumbRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLeftThumbStrokePath = new Path();
        mRightThumbStrokePath = new Path();
    }

    void initializeSlider() {
        //initializing slider
        mLeftThumbPosition = (mDateTimeRangeNavigator.mViewRangeStart.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()) * (mMinorLabelsRenderer.mAvailableWidth / (mDateTimeRangeNavigator.mMaximum.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()));
        mRightThumbPosition = (mDateTimeRangeNavigator.mViewRangeEnd.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()) * (mMinorLabelsRenderer.mAvailableWidth / (mDateTimeRangeNavigator.mMaximum.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()));
        // Each thumb rectangle is centred on its position horizontally and on the content area
        // vertically. A 32 px wide thumb at 100 px spans 84 to 116.
        mLeftThumb = new RectF((float) (mLeftThumbPosition) - (mDateTimeRangeNavigator.mLeftThumbStyle.mWidth / 2f), mDateTimeRangeNavigator.mContentClipRect.centerY() - (mDateTimeRangeNavigator.mLeftThumbStyle.mHeight / 2f),
                (float) mLeftThumbPosition + (mDateTimeRangeNavigator.mLeftThumbStyle.mWidth / 2f), mDateTimeRangeNavigator.mContentClipRect.centerY() + (mDateTimeRangeNavigator.mLeftThumbStyle.mHeight / 2f));
        mRightThumb = new RectF(((float) mRightThumbPosition - (mDateTimeRangeNavigator.mRightThumbStyle.mWidth / 2f)), (mDateTimeRangeNavigator.mContentClipRect.centerY() - (mDateTimeRangeNavigator.mRightThumbStyle.mHeight / 2f)),
                ((float) mRightThumbPosition + (mDateTimeRangeNavigator.mRightThumbStyle.mWidth / 2f)), (mDateTimeRangeNavigator.mContentClipRect.centerY() + (mDateTimeRangeNavigator.mRightThumbStyle.mHeight / 2f)));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Draws half-overlay on left inactive area.
        canvas.drawRect(mDateTimeRangeNavigator.mLeftThumbWidth / 2f, mDateTimeRangeNavigator.mContentClipRect.top, mLeftThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.bottom, mDateTimeRangeNavigator.mOverlayPaint);


        //Draws half-overlay on right inactive area.
        canvas.drawRect(mRightThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top, ((float) mMinorLabelsRenderer.mAvailableWidth - (mDateTimeRangeNavigator.mRightThumbWidth / 2f)), mDateTimeRangeNavigator.mContentClipRect.bottom, mDateTimeRangeNavigator.mOverlayPaint);

        mDateTimeRangeNavigator.setLeftThumbBounds(mLeftThumb);
        mDateTimeRangeNavigator.setRightThumbBounds(mRightThumb);

        ///Left and Right Thumbs has to draw here
        mDateTimeRangeNavigator.drawLeftThumb(canvas, mLeftThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top, mLeftThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.height() + mDateTimeRangeNavigator.mContentClipRect.top);
        mDateTimeRangeNavigator.drawRightThumb(canvas, mRightThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top, mRightThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.height() + mDateTimeRangeNavigator.mContentClipRect.top);

        // The view range is rewritten from the thumb positions on every draw, so a position set
        // elsewhere becomes the new range here.
        mDateTimeRangeNavigator.mViewRangeStart = getDate(mLeftThumbPosition);
        mDateTimeRangeNavigator.mViewRangeEnd = getDate(mRightThumbPosition);

        String leftToolTipDate = mDateTimeRangeNavigator.mToolTipFormat.format(mDateTimeRangeNavigator.mViewRangeStart);
        String rightToolTipDate = mDateTimeRangeNavigator.mToolTipFormat.format(mDateTimeRangeNavigator.mViewRangeEnd);
        // With deferred update on, listeners hear nothing while the range or a thumb is captured.
        // They are told only on a draw after release.
        if (!mDateTimeRangeNavigator.mIsDeferredUpdateEnabled || (!mDateTimeRangeNavigator.mIsRangeCaptured && !mDateTimeRangeNavigator.mIsLeftThumbCaptured && !mDateTimeRangeNavigator.mIsRightThumbCaptured)) {
            mDateTimeRangeNavigator.raiseOnRangeChangedListener(mDateTimeRangeNavigator.mViewRangeStart, mDateTimeRangeNavigator.mViewRangeEnd);
        }
        if (mDateTimeRangeNavigator.mEnableTooltip && canDrawTooltip) {
            mDateTimeRangeNavigator.drawLeftTooltip(canvas, leftToolTipDate, mLeftThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top);
            mDateTimeRangeNavigator.drawRightTooltip(canvas, rightToolTipDate, mRightThumb.centerX(), mDateTimeRangeNavigator.mContentClipRect.top);

            // In on-demand mode each draw that shows the tooltip pushes its hiding 500 ms further.
            // Removing the pending callback first keeps at most one hide queued.
            if (mDateTimeRangeNavigator.mTooltipDisplayMode == TooltipDisplayMode.ON_DEMAND) {
                handler.removeCallbacks(hideTooltip);
                handler.postDelayed(hideTooltip, 500);
            }
        }
        // This is set after the check. In on-demand mode it is set here only while the range or a
        // thumb is captured (and by each touch), so after hideTooltip the tooltip stays hidden until
        // the next interaction.
        if (mDateTimeRangeNavigator.mTooltipDisplayMode != TooltipDisplayMode.ON_DEMAND || mDateTimeRangeNavigator.mIsRangeCaptured || mDateTimeRangeNavigator.mIsLeftThumbCaptured || mDateTimeRangeNavigator.mIsRightThumbCaptured) {
            canDrawTooltip = true;
        }
    }

    /**
     * This is the inverse of initializeSlider. With the numbers there, 100 px gives 0 + 1000 × 100
     * / 500 = 200 ms, and the long cast drops any fractional millisecond.
     */
    private Date getDate(double position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) (mDateTimeRangeNavigator.mMinimum.getTime() + ((mDateTimeRangeNavigator.mMaximum.getTime() - mDateTimeRangeNavigator.mMinimum.getTime()) * position / (float) mMinorLabelsRenderer.mAvailableWidth)));
        return calendar.getTime();
    }
}
