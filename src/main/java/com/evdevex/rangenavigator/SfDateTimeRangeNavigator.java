package com.evdevex.rangenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdevex.charts.DateTimeAxis;
import com.evdevex.charts.NumericalAxis;
import com.evdevex.charts.R;
import com.evdevex.charts.SfChart;
import com.evdevex.charts.enums.Visibility;
import com.evdevex.rangenavigator.enums.DateTimeIntervalType;
import com.evdevex.rangenavigator.enums.ScalePosition;
import com.evdevex.rangenavigator.enums.TooltipDisplayMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

/**
 * Represents the SfDateTimeRangeNavigator control.
 */

public class SfDateTimeRangeNavigator extends FrameLayout {

    /**
     * Represents the start of the view range. By default, the view range value is the value specified for the Minimum property.
     */
    Date mViewRangeStart;

    /**
     * Represents the end of the view range. By default, the view range value is the value specified for the Maximum property.
     */
    Date mViewRangeEnd;

    /**
     * Specifies the touch tolerance used to detect a tap.
     */
    static final float TOUCH_DELTA = 10;

    /**
     * Holds the density of the device screen.
     */
    static float DENSITY = -1;

    /**
     * An Interface is used to provide an event notification to indicate when the label is being created.
     */
    public interface OnMajorScaleLabelsCreateListener {
        void onMajorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> majorScaleLabels);
    }

    /**
     * An Interface is used to provide an event notification to indicate when the label is being created.
     */
    public interface OnMinorScaleLabelsCreateListener {
        void onMinorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> minorScaleLabels);
    }

    /**
     * An Interface is used to provide an event notification to indicate when the new range is being selected.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(Date start, Date end);
    }

    /**
     * Specifies the left tooltip bound.
     */
    private RectF mLeftToolTip;

    /**
     * Represents the enabling or disabling of schedule update.
     */
    private boolean mIsScheduled;

    /**
     * Represents an instance of OnMajorScaleLabelsCreateListener.
     */
    private OnMajorScaleLabelsCreateListener mOnMajorScaleLabelsCreateListener;

    /**
     * Represents an instance of OnMinorScaleLabelsCreateListener.
     */
    private OnMinorScaleLabelsCreateListener mOnMinorScaleLabelsCreateListener;

    /**
     * Represents an instance of OnRangeChangedListener.
     */
    private OnRangeChangedListener mOnRangeChangedListener;

    /**
     * Represents the ThumbRenderer instance.
     */
    private ThumbRenderer mThumbRenderer;

    /**
     * Represents the position of touch down point and current X and Y positions.
     */
    private float mDownXPosition, mDownYPosition, mPositionX, mPositionY;

    /**
     * Represents the value of previous touch position.
     */
    private float mPrevX;

    /**
     * Represents the touch move delta value.
     */
    private float mDeltaX;

    /**
     * Represents an instance of GridLinesRenderer.
     */
    private GridLinesRenderer mGridLinesRenderer;

    /**
     * Represents the handler to initiate callback.
     */
    Handler handler = new Handler();

    /**
     * Represents the deferred update delay value.
     */
    private double mDeferredUpdateDelay = 0.5;

    /**
     * Bounds of the right and left thumbs.
     */
    private RectF rightRect, leftRect;

    /**
     * Provides the level rendering for range navigator.
     */
    RelativeLayout rootLayout;

    /**
     * Holds an instance of left ThumbStyle.
     */
    ThumbStyle mLeftThumbStyle;

    /**
     * Holds an instance of right ThumbStyle
     */
    ThumbStyle mRightThumbStyle;

    /**
     * Holds an instance of LabelsRenderer to provide rendering support for major scale.
     */
    LabelsRenderer majorScaleLabelsRenderer;

    /**
     * Holds an instance of LabelsRenderer to provide rendering support for minor scale.
     */
    LabelsRenderer minorScaleLabelsRenderer;

    /**
     * Represents the interval of Range Navigator.
     */
    EnumSet<DateTimeIntervalType> mIntervals;

    /**
     * Represents a clip rectangle size for chart.
     */
    RectF mContentClipRect;

    /**
     * Represents the tooltip visibility for range navigator.
     */
    boolean mEnableTooltip = true;

    /**
     * Holds an instance of FrameLayout.
     */
    FrameLayout contentLayout;

    /**
     * Represents the overlay color of the range navigator.
     */
    Paint mOverlayPaint;

    /**
     * Represents an instance of the View.
     */
    View rangeNavigatorRootView;

    /**
     * Indicates whether the left thumb is captured by touch.
     */
    boolean mIsLeftThumbCaptured;

    /**
     * Indicates whether the right thumb is captured by touch.
     */
    boolean mIsRightThumbCaptured;

    /**
     * Indicates whether the selected range between the thumbs is captured by touch.
     */
    boolean mIsRangeCaptured;

    /**
     * Represents the tooltip display mode for Range navigator.
     */
    TooltipDisplayMode mTooltipDisplayMode = TooltipDisplayMode.ON_DEMAND;

    /**
     * Represents a content which appears as child of Range Navigator.
     */
    private View mRangeNavigatorContent;

    /**
     * Represents the tooltip format for Range navigator.
     */
    SimpleDateFormat mToolTipFormat;

    /**
     * Represents the starting date for the Range navigator.
     */
    Date mMinimum;

    /**
     * Represents the ending date for the range navigator.
     */
    Date mMaximum;

    /**
     * Represents the enabling of deferred update.
     */
    boolean mIsDeferredUpdateEnabled = true;

    /**
     * Holds the major and minor scale styles.
     */
    ScaleStyle mMajorScaleStyle, mMinorScaleStyle;

    /**
     * Holds an instance of left and right tooltip style.
     */
    TooltipStyle mLeftTooltipStyle, mRightTooltipStyle;

    /**
     * width of the left thumb
     */
    float mLeftThumbWidth;

    /**
     * width of the right thumb
     */
    float mRightThumbWidth;

    /**
     * perform an action once thumb movement got completed.
     */
    Runnable updateRangeNavigator = new Runnable() {
        @Override
        public void run() {
            // Reports the view range as it is when the callback runs, not when it was posted.
            raiseOnRangeChangedListener(mViewRangeStart, mViewRangeEnd);
        }
    };

    /**
     * Gets Minimum date value of the Range Navigator
     */
    public Date getMinimum() {
        return mMinimum;
    }

    /**
     * Sets Minimum date value of the Range Navigator
     *
     * @param minimum Minimum dateTime value to be set.
     */
    public void setMinimum(Date minimum) {
        mMinimum = minimum;
        scheduleUpdate();
    }

    /**
     * Gets Maximum date value of the Range Navigator
     */
    public Date getMaximum() {
        return mMaximum;
    }

    /**
     * Sets Maximum date value of the Range Navigator
     *
     * @param maximum Maximum dateTime value
     */
    public void setMaximum(Date maximum) {
        mMaximum = maximum;
        scheduleUpdate();
    }

    /**
     * Gets ViewRangeStart date value of the Range Navigator
     */
    public Date getViewRangeStart() {
        return mViewRangeStart;
    }

    /**
     * Sets ViewRangeStart date value of the Range Navigator
     *
     * @param viewRangeStart viewRangeStart dateTime value
     */
    public void setViewRangeStart(Date viewRangeStart) {
        mViewRangeStart = viewRangeStart;
        scheduleUpdate();
    }

    /**
     * Gets ViewRangeEnd date value of the Range Navigator
     */
    public Date getViewRangeEnd() {
        return mViewRangeEnd;
    }

    /**
     * Sets ViewRangeEnd date value of the Range Navigator
     *
     * @param viewRangeEnd viewRangeEnd dateTime value
     */
    public void setViewRangeEnd(Date viewRangeEnd) {
        mViewRangeEnd = viewRangeEnd;
        scheduleUpdate();
    }

    /**
     * Gets Intervals value of the Range Navigator
     */
    public EnumSet<DateTimeIntervalType> getIntervals() {
        // Returns the live set, so changing it directly does not schedule an update.
        return mIntervals;
    }

    /**
     * Sets Intervals value of the Range Navigator
     *
     * @param intervals intervals value
     */
    public void setIntervals(EnumSet<DateTimeIntervalType> intervals) {
        mIntervals = intervals;
        scheduleUpdate();
    }

    /**
     * Adds a listener that will be called with every range change in the rangeNavigator.
     *
     * @param listener callback property that will get called when range change called.
     */
    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mOnRangeChangedListener = listener;
    }

    /**
     * Adds a listener that will be called when generating labels for major scale.
     *
     * @param listener callback property that will get called when generating major scale.
     */
    public void setOnMajorScaleLabelsCreateListener(OnMajorScaleLabelsCreateListener listener) {
        mOnMajorScaleLabelsCreateListener = listener;
    }

    /**
     * Adds a listener that will be called when generating labels for minor scale.
     *
     * @param listener callback property that will get called when generating minor scale.
     */
    public void setOnMinorScaleLabelsCreateListener(OnMinorScaleLabelsCreateListener listener) {
        mOnMinorScaleLabelsCreateListener = listener;
    }

    /**
     * Used to get the content displayed as child of SfDateTimeRangeNavigator.
     */
    public View getContent() {
        // Lazily creates a default chart with hidden axes and no major grid lines. Later calls
        // return the same view until setContent replaces it.
        if (mRangeNavigatorContent == null) {
            SfChart chart = new SfChart(getContext());
            chart.setPrimaryAxis(new DateTimeAxis() {
                {
                    setVisibility(Visibility.Gone);
                    setShowMajorGridLines(false);
                }
            });
            chart.setSecondaryAxis(new NumericalAxis() {
                {
                    setVisibility(Visibility.Gone);
                    setShowMajorGridLines(false);
                }
            });
            // Used to set content for Range Navigator.
            setContent(chart);
            return chart;
        } else {
            return mRangeNavigatorContent;
        }
    }

    /**
     * Used to set content for the SfDateTimeRangeNavigator.
     *
     * @param view You can able to set the sfChart as content to the SfDateTimeRangeNavigator.
     */
    public void setContent(View view) {
        int count = getChildCount();
        boolean isAlreadyChild = false;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Checks direct children of this view, not contentLayout. A view already attached here
            // is recorded as content but not added to contentLayout.
            if (child.equals(view)) {
                isAlreadyChild = true;
            }
        }

        // Padding is zeroed so the chart's plot fills the navigator bounds.
        if (view instanceof SfChart) {
            // This condition set the default paddings to win the border bound for SfChart.
            view.setPadding(0, 0, 0, 0);
        }

        // This condition check the Range Navigator content and remove it.
        if (mRangeNavigatorContent != null) {
            // Passing the current content again removes it and then adds it back.
            contentLayout.removeView(mRangeNavigatorContent);
        }

        // This condition lets the Range Navigator content to add as a child.
        if (!isAlreadyChild) {
            contentLayout.addView(view);
        }
        mRangeNavigatorContent = view;
    }

    /**
     * Gets the color of the Range Navigator overlay value.
     */
    public int getOverlayColor() {
        return mOverlayPaint.getColor();
    }

    /**
     * Sets the color of the Range Navigator overlay value.
     *
     * @param color color value of the Range Navigator overlay.
     */
    public void setOverlayColor(int color) {
        mOverlayPaint.setColor(color);
        scheduleUpdate();
    }

    /**
     * Gets the enabling or disabling of Tooltip for Range Navigator.
     */
    public boolean getTooltipEnabled() {
        return mEnableTooltip;
    }

    /**
     * Sets the enabling or disabling of Tooltip for Range Navigator.
     *
     * @param enableTooltip boolean value to set the Tooltip visibility option.
     */
    public void setTooltipEnabled(boolean enableTooltip) {
        mEnableTooltip = enableTooltip;
        scheduleUpdate();
    }

    /**
     * Gets the time delay for range changing
     */
    public double getDeferredUpdateDelay() {
        return mDeferredUpdateDelay;
    }

    /**
     * Sets the time delay for range changing
     *
     * @param deferredUpdateDelay time delay value
     */
    public void setDeferredUpdateDelay(double deferredUpdateDelay) {
        mDeferredUpdateDelay = deferredUpdateDelay;
        scheduleUpdate();
    }


    /**
     * Gets the display mode of Tooltip for Range Navigator.
     */
    public TooltipDisplayMode getTooltipDisplayMode() {
        return mTooltipDisplayMode;
    }

    /**
     * Sets the display mode of Tooltip for Range Navigator.
     *
     * @param tooltipDisplayMode TooltipDisplayMode value to set the Tooltip display mode option
     */
    public void setTooltipDisplayMode(TooltipDisplayMode tooltipDisplayMode) {
        mTooltipDisplayMode = tooltipDisplayMode;
        scheduleUpdate();
    }

    /**
     * Gets the format value of the Range navigator Tooltip label.
     */
    public String getTooltipFormat() {
        return mToolTipFormat.toPattern();
    }

    /**
     * Sets the format value of the Range navigator Tooltip label.
     *
     * @param format string value of the Range navigator Tooltip label format.
     */
    public void setTooltipFormat(String format) {
        mToolTipFormat.applyPattern(format);
        scheduleUpdate();
    }

    /**
     * Gets the enabling or disabling of deferred update for Range Navigator.
     */
    public boolean isDeferredUpdateEnabled() {
        return mIsDeferredUpdateEnabled;
    }

    /**
     * Sets the enabling or disabling of deferred update for Range Navigator.
     *
     * @param updateEnabled boolean value to set the deferred update enable option
     */
    public void setDeferredUpdateEnabled(boolean updateEnabled) {
        // Unlike the other setters, this does not schedule a layout. It only takes effect on the
        // next drag.
        mIsDeferredUpdateEnabled = updateEnabled;
    }

    /**
     * Gets the major scale style for the Range Navigator.
     */
    public ScaleStyle getMajorScaleStyle() {
        return mMajorScaleStyle;
    }

    /**
     * Gets the minor scale style for the Range Navigator.
     */
    public ScaleStyle getMinorScaleStyle() {
        return mMinorScaleStyle;
    }

    /**
     * Gets the style of left thumb for Range Navigator.
     */
    public ThumbStyle getLeftThumbStyle() {
        return mLeftThumbStyle;
    }

    /**
     * Gets the style of right thumb for Range Navigator.
     */
    public ThumbStyle getRightThumbStyle() {
        return mRightThumbStyle;
    }

    /**
     * Gets the style of left tooltip for Range Navigator.
     */
    public TooltipStyle getLeftTooltipStyle() {
        return mLeftTooltipStyle;
    }

    /**
     * Gets the style of right tooltip for Range Navigator.
     */
    public TooltipStyle getRightTooltipStyle() {
        return mRightTooltipStyle;
    }

    /**
     * Constructor used to create the Range navigator.
     */
    public SfDateTimeRangeNavigator(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor used to create Range navigator.
     */
    public SfDateTimeRangeNavigator(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * Constructor used to create Range navigator with a default style.
     */
    public SfDateTimeRangeNavigator(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    /**
     * Used to initialize the Range Navigator.
     */
    private void init() {

        // Get the density value of the screen.
        DENSITY = getContext().getResources().getDisplayMetrics().density;

        // Inflate the Range Navigator layout from the range_navigator_layout resource.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a root given and attachToRoot true, inflate returns the root, so
        // rangeNavigatorRootView is this view and its paddings are this view's.
        rangeNavigatorRootView = inflater.inflate(R.layout.range_navigator_layout, this, true);

        // Root layout used to provide the drawing support for the Range Navigator.
        rootLayout = (RelativeLayout) rangeNavigatorRootView.findViewById(R.id.rootLayout);
        ((ViewGroup) rangeNavigatorRootView).setClipToPadding(false);
        ((ViewGroup) rangeNavigatorRootView).setClipChildren(false);

        // Content layout used to support multiple children in the Range Navigator.
        contentLayout = (FrameLayout) rangeNavigatorRootView.findViewById(R.id.content);

        // Top labels renderer used to draw labels for major scale.
        majorScaleLabelsRenderer = (LabelsRenderer) rangeNavigatorRootView.findViewById(R.id.top_labels);
        majorScaleLabelsRenderer.loadLayout(true);
        majorScaleLabelsRenderer.bringToFront();

        // Bottom labels renderer used to draw labels for minor scale.
        minorScaleLabelsRenderer = (LabelsRenderer) rangeNavigatorRootView.findViewById(R.id.bottom_labels);
        minorScaleLabelsRenderer.loadLayout(false);
        minorScaleLabelsRenderer.bringToFront();

        // Initialize the Paint used to show the Range Navigator overlay.
        mOverlayPaint = new Paint();
        mOverlayPaint.setStyle(Paint.Style.FILL);
        mOverlayPaint.setAntiAlias(true);
        // ARGB value whose top byte is alpha, so the overlay is translucent over the content.
        mOverlayPaint.setColor(0xA0F9F9FB);

        // Format string used to display the tooltip.
        mToolTipFormat = new SimpleDateFormat("yyyy/MM/dd");

        // Grid Lines renderer used to draw the grid lines.
        mGridLinesRenderer = (GridLinesRenderer) rangeNavigatorRootView.findViewById(R.id.gridLinesLayout);
        mGridLinesRenderer.bringToFront();

        // Thumb renderer used to draw the slider and tooltip for Range Navigator.
        mThumbRenderer = (ThumbRenderer) rangeNavigatorRootView.findViewById(R.id.thumbLayout);
        mThumbRenderer.bringToFront();

        // Assigns the range navigator instance to all renderers.
        majorScaleLabelsRenderer.mDateTimeRangeNavigator = this;
        minorScaleLabelsRenderer.mDateTimeRangeNavigator = this;
        mThumbRenderer.mDateTimeRangeNavigator = this;
        mGridLinesRenderer.mDateTimeRangeNavigator = this;

        // Used to draw the grid lines for both major and minor scale labels.
        mGridLinesRenderer.mMajorScaleLabelsRenderer = majorScaleLabelsRenderer;
        mGridLinesRenderer.mMinorScaleLabelsRenderer = minorScaleLabelsRenderer;

        // Used to draw the grid lines for thumb renderer.
        mThumbRenderer.mGridLinesRenderer = mGridLinesRenderer;

        majorScaleLabelsRenderer.mGridLinesRenderer = mGridLinesRenderer;
        minorScaleLabelsRenderer.mGridLinesRenderer = mGridLinesRenderer;

        // Used to draw the grid lines for both major and minor scale labels.
        mThumbRenderer.mMajorLabelsRenderer  = majorScaleLabelsRenderer;
        mThumbRenderer.mMinorLabelsRenderer = majorScaleLabelsRenderer;

        majorScaleLabelsRenderer.mThumbRenderer = mThumbRenderer;
        minorScaleLabelsRenderer.mThumbRenderer = mThumbRenderer;

        // Initiating the Scale styles for major and minor scale renderers.
        mMajorScaleStyle = new ScaleStyle();
        mMajorScaleStyle.mDateTimeRangeNavigator = this;
        mMajorScaleStyle.mMajorScaleLabelsRenderer = majorScaleLabelsRenderer;
        mMajorScaleStyle.mGridLinesRenderer = mGridLinesRenderer;

        mMinorScaleStyle = new ScaleStyle();
        mMinorScaleStyle.mDateTimeRangeNavigator = this;
        mMinorScaleStyle.mMinorScaleLabelsRenderer = minorScaleLabelsRenderer;
        mMinorScaleStyle.mGridLinesRenderer = mGridLinesRenderer;

        // Initializing the Thumb style for left thumb.
        mLeftThumbStyle = new ThumbStyle();
        mLeftThumbStyle.mDateTimeRangeNavigator = this;
        mLeftThumbStyle.mThumbRenderer = mThumbRenderer;

        // Initializing the Thumb style for right thumb.
        mRightThumbStyle = new ThumbStyle();
        mRightThumbStyle.mDateTimeRangeNavigator = this;
        mRightThumbStyle.mThumbRenderer = mThumbRenderer;

        // Initializing the Tooltip style for left thumb.
        mLeftTooltipStyle = new TooltipStyle();
        mLeftTooltipStyle.mThumbRenderer = mThumbRenderer;

        // Initializing the Tooltip style for right thumb.
        mRightTooltipStyle = new TooltipStyle();
        mRightTooltipStyle.mThumbRenderer = mThumbRenderer;

        // Includes all the required interval types for set.
        mIntervals = EnumSet.allOf(DateTimeIntervalType.class);
    }

    /**
     * Schedules the update operation by invoking refreshLayout method.
     */
    void scheduleUpdate() {
        // mIsScheduled merges several property changes into one layout request. It is cleared only
        // at the end of onMeasure, so until a measure pass runs, later changes do not request
        // layout again.
        if (!mIsScheduled) {
            mIsScheduled = true;
            // Used to measure and layout the appropriate values for the Range Navigator.
            refreshLayout();
        }
    }

    /**
     * Refresh the layout by calling requestLayout() property.
     */
    void refreshLayout() {
        majorScaleLabelsRenderer.requestLayout();
        minorScaleLabelsRenderer.requestLayout();
        requestLayout();
        mGridLinesRenderer.requestLayout();
        mThumbRenderer.requestLayout();
    }

    /**
     * Calculate and layout the positions to draw the labels and grid lines.
     */
    private void measure() {
        // Clamps the view range into [minimum, maximum], and a null start or end takes the bound.
        // Minimum and maximum must be non-null here; onMeasure assigns them before calling this.
        if (getViewRangeStart() == null || getViewRangeStart().getTime() < getMinimum().getTime()) {
            mViewRangeStart = getMinimum();
        }
        if (getViewRangeEnd() == null || getViewRangeEnd().getTime() > getMaximum().getTime()) {
            mViewRangeEnd = getMaximum();
        }

        float majorLabelHeight = majorScaleLabelsRenderer.maximumLabelHeight;
        float minorLabelHeight = minorScaleLabelsRenderer.maximumLabelHeight;
        float width = (float) minorScaleLabelsRenderer.mAvailableWidth;
        float height = (float) minorScaleLabelsRenderer.mAvailableHeight;

        // INSIDE scales draw over the content, so the clip rect keeps the full height. OUTSIDE
        // scales reserve their label height. Adding a rule with anchor 0 clears it, letting the
        // content extend under inside labels. Example: height 200, major labels 20, minor labels
        // 15, both OUTSIDE gives a clip of 20 to 185.
        if (mMajorScaleStyle.getPosition() == ScalePosition.INSIDE &&
                mMinorScaleStyle.getPosition() == ScalePosition.INSIDE) {
            mContentClipRect = new RectF(0, 0 , width, height);

            ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);
        } else if (mMajorScaleStyle.getPosition() == ScalePosition.OUTSIDE &&
                mMinorScaleStyle.getPosition() == ScalePosition.OUTSIDE) {
            mContentClipRect = new RectF(0, majorLabelHeight , width, height - minorLabelHeight);
            ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.top_labels);
            ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.bottom_labels);
        } else if (mMajorScaleStyle.getPosition() == ScalePosition.INSIDE &&
                mMinorScaleStyle.getPosition() == ScalePosition.OUTSIDE) {
            ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.bottom_labels);
            mContentClipRect = new RectF(0,0, width, height - minorLabelHeight);
        } else if (mMajorScaleStyle.getPosition() == ScalePosition.OUTSIDE &&
                mMinorScaleStyle.getPosition() == ScalePosition.INSIDE) {
            ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);
            ((RelativeLayout.LayoutParams)contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.top_labels);
            mContentClipRect = new RectF(0, majorLabelHeight , width, height);
        }

        // Runs after mContentClipRect is assigned for this pass.
        mThumbRenderer.initializeSlider();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingTop = rangeNavigatorRootView.getPaddingTop();
        int paddingBottom = rangeNavigatorRootView.getPaddingBottom();
        // Half of each thumb width becomes horizontal padding, so a thumb centered on either end
        // of the scale fits. A 20 px thumb gives 10 px per side.
        int paddingLeft = (int) mLeftThumbStyle.mWidth / 2;
        int paddingRight = (int) mRightThumbStyle.mWidth / 2;
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // Missing bounds default to the last day: maximum is now and minimum is one day earlier,
        // both from the same Calendar. A given maximum older than that default minimum is handled
        // by the swap below.
        if (getMinimum() == null || getMaximum() == null) {
            // Defaults the range to the last day.
            Calendar calendar = Calendar.getInstance();
            if (getMaximum() == null)
                mMaximum = calendar.getTime();
            if (getMinimum() == null) {
                calendar.add(Calendar.DATE, -1);
                mMinimum = calendar.getTime();
            }
        }

        // Swaps reversed bounds instead of rejecting them, so later range math sees minimum at or
        // before maximum.
        if (getMinimum().getTime() > getMaximum().getTime()) {
            // Swap Minimum with Maximum
            Date temp = mMaximum;
            mMaximum = mMinimum;
            mMinimum = temp;
        }

        // Reversed view range ends are swapped for the same reason. A null end is left for
        // measure() to fill.
        if (getViewRangeStart() != null && getViewRangeEnd() != null && mViewRangeStart.getTime() > mViewRangeEnd.getTime()) {
            // Swap view range start with view range end
            Date temp = mViewRangeEnd;
            mViewRangeEnd = mViewRangeStart;
            mViewRangeStart = temp;
        }

        // measure() is called after the children's measure pass, so it reads the renderers' sizes
        // from this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Prepare the grid lines to draw the labels below or above to it.
        measure();

        // Only ALWAYS forces the tooltip on. Other modes leave canDrawTooltip as the thumb
        // renderer last set it.
        if (mTooltipDisplayMode == TooltipDisplayMode.ALWAYS) {
            // Always visible tooltip for range navigator.
            mThumbRenderer.canDrawTooltip = true;
        }
        // Reopens scheduleUpdate for the next change.
        mIsScheduled = false;
    }

    /**
     * Raise an event to notify when the major scale labels are generated or created.
     */
    void raiseOnMajorScaleLabelsCreateListener(ArrayList<RangeNavigatorLabel> labels) {
        if (mOnMajorScaleLabelsCreateListener != null) {
            mOnMajorScaleLabelsCreateListener.onMajorScaleLabelsGenerated(labels);
        }
    }

    /**
     * Raise an event to notify when the minor scale labels are generated or created.
     */
    void raiseOnMinorScaleLabelsCreateListener(ArrayList<RangeNavigatorLabel> labels) {
        if (mOnMinorScaleLabelsCreateListener != null) {
            mOnMinorScaleLabelsCreateListener.onMinorScaleLabelsGenerated(labels);
        }
    }

    /**
     * Raise an event to notify whenever range has been changed.
     */
    void raiseOnRangeChangedListener(Date start, Date end) {
        if (mOnRangeChangedListener != null) {
            mOnRangeChangedListener.onRangeChanged(start, end);
        }
    }

    /**
     * Converts the position value to coefficient for measuring the scale and draw it in the control.
     */
    private double valueToCoefficient(double pos) {
        // Gives the fraction of [minimum, maximum] at which a millisecond value lies. With minimum
        // 0, maximum 1000 and pos 250 the result is 0.25. Values outside the bounds give results
        // below 0 or above 1. Equal bounds divide by zero in double arithmetic, giving infinity or
        // NaN rather than an exception.
        double start = mMinimum.getTime();
        double range = mMaximum.getTime() - mMinimum.getTime();

        return (pos - start) / range;
    }

    /**
     * Converts the value to position for the axis.
     */
    double valueToPoint(double value) {
        double coefficient = valueToCoefficient(value);
        // Scales the fraction by the available width: 0.25 of 400 px is 100 px.
        return (coefficient * minorScaleLabelsRenderer.mAvailableWidth);
    }

    /**
     * Draws the left tooltip of the control.
     */
    protected void drawLeftTooltip(Canvas canvas, String text, float x, float y) {
        drawToolTip(canvas, text, mLeftTooltipStyle, x, y, 0);
    }

    /**
     * Draws the right tooltip of the control.
     */
    protected void drawRightTooltip(Canvas canvas, String text, float x, float y) {
        drawToolTip(canvas, text, mRightTooltipStyle, x, y, 1);
    }

    /**
     * Method used to draw the tooltip background
     */
    private void drawTooltipBackground(Canvas canvas, RectF rect, Paint backgroundPaint, float arrowX, float arrowY,
                                       float x1, float y1, float x2, float y2, Paint strokePaint, Path.Direction direction) {
        // Used to draw the tooltip background with arrow.
        Path backgroundPath = new Path();
        backgroundPath.reset();
        // Corner radius is 3.5 dp scaled by DENSITY. The triangle from (x1, y1) through the tip at
        // (arrowX, arrowY) to (x2, y2) forms the arrow in the same path.
        backgroundPath.addRoundRect(rect, 3.5f * DENSITY, 3.5f * DENSITY, direction);
        backgroundPath.moveTo(x1, y1);
        backgroundPath.lineTo(arrowX, arrowY);
        backgroundPath.lineTo(x2, y2);
        backgroundPath.lineTo(x1, y1);

        // Used to draw the stroke for tooltip background.
        canvas.drawPath(backgroundPath, strokePaint);
        // Used to draw the path value with the help of paint.
        canvas.drawPath(backgroundPath, backgroundPaint);
    }

    /**
     * Draw the tooltip background.
     */
    private void drawToolTip(Canvas canvas, String text, TooltipStyle tooltipThumbStyle, float x, float y, int position) {

        // Space between the tooltip background bound and label text.
        float tooltipLeftMargin = tooltipThumbStyle.getMarginLeft();
        float tooltipTopMargin = tooltipThumbStyle.getMarginTop();
        float tooltipRightMargin = tooltipThumbStyle.getMarginRight();
        float tooltipBottomMargin = tooltipThumbStyle.getMarginBottom();
        float tooltipArrowLength = 10;
        boolean isLeft = true;

        // Measure the text bounds of tooltip text.
        Rect textBounds = new Rect();
        Paint tooltipLabelTextPaint = tooltipThumbStyle.getLabelTextPaint();
        tooltipLabelTextPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Set the appropriate width and height of the tooltip background.
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        float arrowX = x;
        if (position == 0) {
            // The left tooltip goes left of the thumb when its whole box fits. Box width is text
            // width plus both margins plus the arrow: x 150, text 60, margins 5 and 5, arrow 10
            // gives x 70, with the arrow on the right. Otherwise the box starts one arrow length
            // right of the thumb.
            float leftLength = x - (textWidth + tooltipLeftMargin + tooltipRightMargin + tooltipArrowLength);
            if (leftLength > 0) {
                x = leftLength;
                isLeft = false;
            } else {
                x += tooltipArrowLength;
                isLeft = true;
            }
        } else {
            float minorWidth = (float) minorScaleLabelsRenderer.mAvailableWidth;
            // The right tooltip flips to the left of its thumb when its box would pass the
            // available width.
            float rightSpace = minorWidth - (textWidth + tooltipLeftMargin + tooltipRightMargin + tooltipArrowLength);
            if (x > rightSpace) {
                x = x - (textWidth + tooltipLeftMargin + tooltipRightMargin + tooltipArrowLength);
                isLeft = false;
            } else {
                x += tooltipArrowLength;
                isLeft = true;
            }

            // Pushes the right tooltip 5 px below the left one when their boxes would overlap.
            // mLeftToolTip holds the left box from its latest draw.
            if (mLeftToolTip.right >= x && mLeftToolTip.bottom > y && mLeftToolTip.top < (y + textHeight + tooltipTopMargin + tooltipBottomMargin)) {
                y = mLeftToolTip.bottom + 5;
            }
        }
        // Used to draw the rounded rectangle for tooltip background.
        RectF backgroundRect = new RectF(x, y, x + textWidth + tooltipLeftMargin + tooltipRightMargin,
                y + textHeight + tooltipTopMargin + tooltipBottomMargin);

        // Update the left tooltip rect.
        if (position == 0) {
            // Keeps the left box for the overlap test, so the left tooltip is drawn before the
            // right one.
            mLeftToolTip = backgroundRect;
        }

        // isLeft means the box sits right of the thumb, with the arrow on its top-left corner
        // pointing back to the thumb.
        if (isLeft) {
            // Draw the tooltip background & its arrow with appropriate background and stroke color
            drawTooltipBackground(canvas, backgroundRect, tooltipThumbStyle.getLabelBackgroundPaint(),
                    arrowX, y,
                    backgroundRect.left + tooltipArrowLength, backgroundRect.top, backgroundRect.left, backgroundRect.top + tooltipArrowLength,
                    tooltipThumbStyle.getLabelStrokePaint(), Path.Direction.CCW);
        } else {
            // Draw the tooltip background & its arrow with appropriate background and stroke color
            drawTooltipBackground(canvas, backgroundRect, tooltipThumbStyle.getLabelBackgroundPaint(),
                    arrowX, y,
                    backgroundRect.right - tooltipArrowLength, backgroundRect.top, backgroundRect.right, backgroundRect.top + tooltipArrowLength,
                    tooltipThumbStyle.getLabelStrokePaint(), Path.Direction.CW);
        }

        // Used to display the text for left and right tooltip.
        canvas.drawText(text, backgroundRect.left + tooltipLeftMargin, backgroundRect.bottom - tooltipBottomMargin, tooltipThumbStyle.getLabelTextPaint());
    }

    /**
     * Draws the Left Thumb of the control.
     */
    protected void drawLeftThumb(Canvas canvas, float centerX, float top, float width, float height){
        // Used to draw the left slider in the appropriate bounds.
        drawSlider(canvas, mThumbRenderer.mLeftThumb, mThumbRenderer.mLeftThumbStrokePath, mLeftThumbStyle);
    }

    /**
     * Draws the Right Thumb of the control.
     */
    protected void drawRightThumb(Canvas canvas, float centerX, float top, float width, float height){
        // Used to draw the right slider in the appropriate bounds.
        drawSlider(canvas, mThumbRenderer.mRightThumb, mThumbRenderer.mRightThumbStrokePath, mRightThumbStyle);
    }

    /**
     * Sets the left thumb bounds.
     */
    protected void setLeftThumbBounds(RectF leftThumb){
        leftRect = leftThumb;
    }

    /**
     * Sets the right thumb bounds.
     */
    protected void setRightThumbBounds(RectF rightThumb){
        rightRect = rightThumb;
    }

    /**
     * Draw the left and right slider.
     */
    private void drawSlider(Canvas canvas, RectF slider, Path line, ThumbStyle thumbStyle) {

        // The path object is reused on every draw, so it is reset first.
        line.reset();
        // Vertical line for the thumb.
        line.moveTo(slider.centerX(), mContentClipRect.top);
        line.lineTo(slider.centerX(), mContentClipRect.bottom);
        canvas.drawPath(line, thumbStyle.getLinePaint());

        // Draw the slider background of Range Navigator.
        canvas.drawRoundRect(slider, 3.5f * DENSITY, 3.5f * DENSITY, thumbStyle.getBackgroundPaint());

        // The outline is skipped at zero stroke width. The grip lines below still use the stroke
        // paint.
        if (thumbStyle.getStrokePaint().getStrokeWidth() > 0) {
            // Draw the stroke around the slider for Range navigator.
            canvas.drawRoundRect(slider, 3.5f * DENSITY, 3.5f * DENSITY, thumbStyle.getStrokePaint());
        }

        // Used to draw the slider vertical line.
        float startX1 = (slider.left + slider.centerX()) * 0.5f;
        float startY1 = slider.top + slider.height() * 0.2f;
        float endX1 = startX1;
        float endY1 = slider.bottom - slider.height() * 0.2f;

        float startX2 = (slider.right + slider.centerX()) * 0.5f;
        float startY2 = slider.top + slider.height() * 0.2f;
        float endX2 = startX2;
        float endY2 = slider.bottom - slider.height() * 0.2f;

        // Draw line for slider in Range navigator.
        canvas.drawLine(startX1, startY1, endX1, endY1, thumbStyle.getStrokePaint());

        // Draw line for slider in Range navigator.
        canvas.drawLine(startX2, startY2, endX2, endY2, thumbStyle.getStrokePaint());
    }

    /**
     * Intercepts all touch events so that they are handled by this view.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends every touch to this view's onTouchEvent, so the content chart never
        // receives touch input.
        return true;
    }

    /**
     * Implement this method to handle touch screen motion events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts the raw touch x into content coordinates by removing the root layout's left
        // padding (half the left thumb width, set in onMeasure) and this view's own padding. For
        // example, a 20 px thumb, zero view padding and a touch at x 110 give positionX 100.
        int positionX = (int) event.getX() - rootLayout.getPaddingLeft() - rangeNavigatorRootView.getPaddingLeft();
        mPositionX = positionX;
        mPositionY = (int) event.getY();
        // Each touch lets the on-demand tooltip show again until it is hidden 500 ms after the last draw.
        mThumbRenderer.canDrawTooltip = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Positions are truncated to whole pixels for the tap tolerance checks.
                mDownXPosition = positionX;
                mDownYPosition = (int) mPositionY;

                mIsLeftThumbCaptured = false;
                mIsRightThumbCaptured = false;
                mIsRangeCaptured = false;
                mPrevX = positionX;
                mDeltaX = 0;

                // Condition used to check the left thumb being touched or moved.
                if (leftRect.contains((float) positionX, mPositionY)) {
                    mIsLeftThumbCaptured = true;
                }
                // Condition used to check the right thumb being touched or moved.
                else if (rightRect.contains((float) positionX, mPositionY)) {
                    mIsRightThumbCaptured = true;
                }
                // Used to perform the drag operation for Range Navigator.
                else if (positionX > mThumbRenderer.mLeftThumb.centerX() && positionX < mThumbRenderer.mRightThumb.centerX() &&
                        mPositionY > mContentClipRect.top && mPositionY < mContentClipRect.bottom) {
                    mIsRangeCaptured = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mDeltaX = positionX - mPrevX;
                mPrevX = positionX;

                // The range listener is deferred only when a listener is set, deferral is on and
                // the delay is finite. Removing the pending callback before posting restarts the
                // timer on every move, so the listener fires once movement pauses for the whole
                // delay.
                if (mOnRangeChangedListener != null && mIsDeferredUpdateEnabled && (mDeferredUpdateDelay != Double.POSITIVE_INFINITY &&
                        mDeferredUpdateDelay != Double.NEGATIVE_INFINITY)) {
                    // Used to update the view visible range based on the delay time.
                    handler.removeCallbacks(updateRangeNavigator);
                    // The delay is in seconds and is converted to milliseconds: the default 0.5
                    // gives 500.
                    handler.postDelayed(updateRangeNavigator, (int)(mDeferredUpdateDelay * 1000));
                }
                break;
            case MotionEvent.ACTION_UP:
                //get fixed position list from labels renderer
                ArrayList<RangeNavigatorLabel> tempMajorList = majorScaleLabelsRenderer.labelsLayout.getLabels();
                ArrayList<RangeNavigatorLabel> tempMinorList = minorScaleLabelsRenderer.labelsLayout.getLabels();

                // Condition used to check whether tapping the mid region of Range Navigator or the region within the selection range.
                boolean canMoveMid = positionX <= mDownXPosition + TOUCH_DELTA
                        && (positionX) >= mDownXPosition - TOUCH_DELTA
                        && event.getY() <= mDownYPosition + TOUCH_DELTA
                        && event.getY() >= mDownYPosition - TOUCH_DELTA
                        && ((event.getY() > mContentClipRect.top && mMinorScaleStyle.getShowGridLines() &&  mIntervals.size() > 1)|| (event.getY() > mContentClipRect.bottom));
                // Used to move the thumbs to the selected position in the grid line.
                if (canMoveMid &&
                        !mIsLeftThumbCaptured && !mIsRightThumbCaptured) {
                    // Every minor label is visited, so the last one in list order whose grid line
                    // lies left of the tap sets the thumbs. With grid lines at 0, 50 and 100, a
                    // tap at 70 gives left 50 and right 100. A tap left of every grid line moves
                    // nothing.
                    for (int i = 0; i < tempMinorList.size(); i++) {
                        if (positionX > tempMinorList.get(i).getGridLinePosition()) {

                            mThumbRenderer.mLeftThumbPosition = tempMinorList.get(i).getGridLinePosition();

                            // Past the last grid line there is no next line, so the right thumb
                            // goes to the available width minus the right thumb width.
                            if (i == tempMinorList.size() - 1) {
                                mThumbRenderer.mRightThumbPosition = minorScaleLabelsRenderer.mAvailableWidth - mRightThumbWidth;
                            } else {
                                mThumbRenderer.mRightThumbPosition = tempMinorList.get(i + 1).getGridLinePosition();
                            }
                        }
                    }
                    mThumbRenderer.invalidate();
                } else if (positionX <= mDownXPosition + TOUCH_DELTA && (positionX) >= mDownXPosition - TOUCH_DELTA &&
                        event.getY() <= mDownYPosition + TOUCH_DELTA && event.getY() >= mDownYPosition - TOUCH_DELTA &&
                        !mIsLeftThumbCaptured && !mIsRightThumbCaptured) {
                    // Taps that fail the minor-scale test snap to major grid lines by the same
                    // rule as the minor case.
                    for (int i = 0; i < tempMajorList.size(); i++) {
                        if (positionX > tempMajorList.get(i).getGridLinePosition()) {

                            mThumbRenderer.mLeftThumbPosition = tempMajorList.get(i).getGridLinePosition();

                            if (i == tempMajorList.size() - 1) {
                                mThumbRenderer.mRightThumbPosition = minorScaleLabelsRenderer.mAvailableWidth - mRightThumbWidth;
                            } else {
                                mThumbRenderer.mRightThumbPosition = tempMajorList.get(i + 1).getGridLinePosition();
                            }
                        }
                    }
                }
                // Every capture ends on release.
                mIsLeftThumbCaptured = false;
                mIsRightThumbCaptured = false;
                mIsRangeCaptured = false;
                mThumbRenderer.invalidate();
                break;
        }
        // Thumbs within 10 px overlap: when the first move of a thumb drag heads towards the other
        // thumb, that thumb is taken instead and kept for the rest of the drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE && mPrevX - mDeltaX == mDownXPosition
                && (mIsLeftThumbCaptured ? mDeltaX > 0 : mIsRightThumbCaptured && mDeltaX < 0)
                && (leftRect.centerX() + 10 >= rightRect.centerX() || rightRect.centerX() - 10 <= leftRect.centerX())) {
            if (mIsLeftThumbCaptured) {
                mIsRightThumbCaptured = true;
                mIsLeftThumbCaptured = false;
            } else {
                mIsLeftThumbCaptured = true;
                mIsRightThumbCaptured = false;
            }
        }

        // A left move is accepted only if the new center stays at or above 0 and strictly left of
        // the right center. A rejected move keeps the old position but still redraws.
        if (mIsLeftThumbCaptured) {
            // Used to move the left thumb to the new position.
            if ((mThumbRenderer.mLeftThumb.centerX() + mDeltaX) >= 0 && (mThumbRenderer.mLeftThumb. centerX() + mDeltaX < mThumbRenderer.mRightThumb.centerX())) {
                mThumbRenderer.mLeftThumbPosition = mThumbRenderer.mLeftThumb.centerX() + mDeltaX;
            }
            mThumbRenderer.invalidate();
        }

        if (mIsRightThumbCaptured) {
            // Used to move the right thumb to the new position.
            if (mThumbRenderer.mRightThumb.centerX() + mDeltaX <= minorScaleLabelsRenderer.mAvailableWidth &&
                    (mThumbRenderer.mLeftThumb.centerX() < (mThumbRenderer.mRightThumb.centerX() + mDeltaX))) {
                mThumbRenderer.mRightThumbPosition = mThumbRenderer.mRightThumb.centerX() + mDeltaX;
            }
            mThumbRenderer.invalidate();
        }

        if (mIsRangeCaptured) {
            // Used to move both thumbs to the new position.
            if ((mThumbRenderer.mLeftThumb.centerX() + mDeltaX) >= 0 && (mThumbRenderer.mRightThumb.centerX() + mDeltaX) <= minorScaleLabelsRenderer.mAvailableWidth) {
                mThumbRenderer.mLeftThumbPosition = mThumbRenderer.mLeftThumb.centerX() + mDeltaX;
                mThumbRenderer.mRightThumbPosition = mThumbRenderer.mRightThumb.centerX() + mDeltaX;
            }
            mThumbRenderer.invalidate();
        }
        // Thumb positions are centers, while offsetTo takes the left edge, so half the thumb width
        // is subtracted. The int cast applies to the position alone: position 100.7 with width 20
        // gives a left edge of 90.
        mThumbRenderer.mLeftThumb.offsetTo((int) mThumbRenderer.mLeftThumbPosition - (mLeftThumbStyle.mWidth / 2.0f), mThumbRenderer.mLeftThumb.top);
        mThumbRenderer.mRightThumb.offsetTo((int) mThumbRenderer.mRightThumbPosition - (mRightThumbStyle.mWidth / 2.0f), mThumbRenderer.mRightThumb.top);

        // Labels are redrawn on every touch event so they follow the thumbs.
        majorScaleLabelsRenderer.invalidate();
        minorScaleLabelsRenderer.invalidate();

        // Used to disable the parent view to remove the conflict for Range navigator operations.
        if (mIsLeftThumbCaptured || mIsRightThumbCaptured || mIsRangeCaptured) {
            // Keeps a scrolling parent from taking over the gesture while a thumb or the range is
            // being dragged.
            requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
