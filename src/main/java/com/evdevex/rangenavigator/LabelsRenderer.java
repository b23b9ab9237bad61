/*
 * Builds and draws one row of date-time scale labels for a range navigator: either the finer
 * (minor) row or the coarser (major) row, chosen once by loadLayout. During measuring, the chosen
 * layout steps a Calendar from the navigator's minimum to its maximum by years, quarters, months,
 * weeks, days or hours. It tries each text format from widest to most compact until the labels fit
 * the measured width, turns each label into a cell rectangle and returns the row height. The minor
 * layout publishes its chosen interval in the static minorIntervalType, and the major layout reads
 * it to pick the next coarser allowed interval, so the minor row must be measured before the major
 * row can produce labels. Drawing fills each visible cell and its text, using the selected style
 * for cells that overlap the span between the two thumbs.
 */
package com.evdevex.rangenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdevex.charts.R;
import com.evdevex.rangenavigator.enums.DateTimeIntervalType;
import com.evdevex.rangenavigator.enums.LabelAlignment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Which row this view draws depends only on the LabelsLayout set by loadLayout, which must run
 * before the first measure or draw, because onMeasure and onDraw call into labelsLayout without a
 * null check.
 */
public class LabelsRenderer extends View {
    /**
     * Active row strategy, replaced on every loadLayout call and null before the first one.
     */
    LabelsLayout labelsLayout;
    /**
     * Scratch rectangle reused by drawLabelText for every text measurement, so its contents are
     * only meaningful right after getTextBounds fills it.
     */
    private Rect mLabelBound = new Rect();
    /**
     * Source of the range limits mMinimum and mMaximum, the allowed intervals, the major and minor
     * scale styles, the time-to-pixel mapping and the label-created listeners.
     */
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    /**
     * Supplies the left and right thumb positions that decide whether a cell is drawn with the
     * selected style.
     */
    ThumbRenderer mThumbRenderer;
    GridLinesRenderer mGridLinesRenderer;
    /**
     * Width and height from the latest measure specs; isOverFlow and insertLabelRect read the
     * width, so the built labels and cells match only the size they were built at.
     */
    double mAvailableWidth;
    double mAvailableHeight;
    /**
     * Static, so a single value is shared by every LabelsRenderer instance: the minor layout
     * writes it in calculateMinorInterval and the major layout reads it, with null meaning no
     * minor interval has been chosen.
     */
    static DateTimeIntervalType minorIntervalType;
    /**
     * Row height cached by the last full label build and returned unchanged while the size stays
     * the same.
     */
    float maximumLabelHeight;
    /**
     * Size seen by the last full label build; a later measure with the same size reuses the cached
     * labels, cells and height.
     */
    int preWidth, preHeight;


    public LabelsRenderer(Context context) {
        super(context);
    }

    public LabelsRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelsRenderer(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Picks the row role: true gives the major (coarser) row, false the minor row. Each call
     * builds a fresh layout, dropping any labels and cells the previous one held.
     */
    void loadLayout(boolean isTop) {
        if (isTop) {
            labelsLayout = new MajorLabelsLayout(this);
        } else {
            labelsLayout = new MinorLabelsLayout(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are taken from the specs whatever their mode, and the width becomes the limit for
        // the overflow test and the right edge of the last cell.
        mAvailableWidth = MeasureSpec.getSize(widthMeasureSpec);
        mAvailableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The layout rebuilds labels only when the size differs from preWidth and preHeight, and
        // returns the height its tallest label needs; the view keeps the full available width but
        // takes that height.
        final float measuredHeight = labelsLayout.measure((int) mAvailableWidth, (int) mAvailableHeight);
        setMeasuredDimension((int) mAvailableWidth, (int) measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Zeroing the remembered size forces the next measure pass to rebuild labels, cells and
        // height, even when the size has not changed.
        preHeight = 0;
        preWidth = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing uses the labels and rectangles built during the last measure; nothing is
        // recomputed here.
        labelsLayout.onDraw(canvas);
    }

    /**
     * Fills the cell, then, only for a positive stroke width, draws the stroke rectangle inset by
     * half that width on every side, so a stroke 4 wide drawn along an edge 2 pixels inside
     * reaches exactly the cell border. A width of 0 or less leaves just the fill.
     */
    private void drawLabelBackground(Canvas canvas, RectF rect, Paint labelBackGroundPaint, Paint labelStrokePaint, double labelStrokeWidth) {
        canvas.drawRect(rect, labelBackGroundPaint);
        if (labelStrokeWidth > 0) {
            float strokeOffset = (float) (labelStrokeWidth / 2);
            canvas.drawRect(rect.left + strokeOffset, rect.top + strokeOffset, rect.right - strokeOffset, rect.bottom - strokeOffset, labelStrokePaint);
        }
    }

    /**
     * Places the text horizontally by alignment and vertically so the top of its measured bounds
     * sits marginTop below the cell top. textLeft starts as NaN, so an alignment other than the
     * three handled leaves both comparisons below false and nothing is drawn.
     */
    void drawLabelText(Canvas canvas, String text, RectF rect, Paint textPaint, LabelAlignment alignment, float marginLeft, float marginTop, float marginRight) {
        double textLeft = Double.NaN;
        textPaint.getTextBounds(text, 0, text.length(), mLabelBound);
        double textWidth = mLabelBound.width();
        if (alignment == LabelAlignment.CENTER) {
            // CENTER example: a cell from 100 to 300 with text 40 wide gives 200 - 20 = 180; a
            // marginLeft of 5 and a marginRight of 3 shift it to 182.
            textLeft = ((rect.left + rect.right) / 2) - (textWidth / 2) + marginLeft - marginRight;
        } else if (alignment == LabelAlignment.LEFT) {
            textLeft = rect.left + marginLeft;
        } else if (alignment == LabelAlignment.RIGHT) {
            textLeft = rect.right - textWidth - marginRight;
        }
        // Text is drawn whole or not at all: the strict test skips text that would touch or cross
        // either cell edge, so LEFT or RIGHT text needs a positive margin on its side, and text
        // wider than its cell is never shown.
        if (textLeft > rect.left && textLeft + textWidth < rect.right) {
            // getTextBounds reports top relative to the baseline, normally negative, so
            // subtracting it pushes the baseline down by the text's ascent; with a top of -20 the
            // baseline lands 20 plus marginTop below the cell top.
            canvas.drawText(text, (float) textLeft, (rect.top - mLabelBound.top) + marginTop, textPaint);
        }
    }

    /**
     * Adds a label only for times before the navigator maximum, converting the time to a pixel
     * position with valueToPoint and passing that same position for both position arguments of the
     * label.
     */
    private void addDateTime(double time, String datetime, ArrayList<RangeNavigatorLabel> collection) {
        if (time < mDateTimeRangeNavigator.mMaximum.getTime()) {
            double position = mDateTimeRangeNavigator.valueToPoint(time);
            collection.add(new RangeNavigatorLabel(position, position, datetime));
        }
    }

    /**
     * Treats every label as wide as the widest one: the widest text under the larger of the two
     * text paints, plus the larger left margin and the larger right margin of the normal and
     * selected styles. The sum is also stored in scaleStyle.maximumLabelWidth. Example: widest
     * text 50 with margins 4 and 6 gives 60, and twelve labels need 720, overflowing a 700-pixel
     * row. An empty list needs 0 and always fits.
     */
    private boolean isOverFlow(ArrayList<RangeNavigatorLabel> labels, ScaleStyle scaleStyle) {
        final Rect labelBound = new Rect();
        double max = 0;
        float minLeft = Math.max(scaleStyle.getLabelMarginLeft(), scaleStyle.getSelectedLabelMarginLeft());
        float minRight = Math.max(scaleStyle.getLabelMarginRight(), scaleStyle.getSelectedLabelMarginRight());
        for (RangeNavigatorLabel content : labels) {
            getLargerPaint(scaleStyle).getTextBounds(content.getLabelContent().toString(), 0, content.getLabelContent().toString().length(), labelBound);
            double width = labelBound.width();
            max = Math.max(width, max);
        }
        scaleStyle.maximumLabelWidth = (float) (max + minLeft + minRight);
        if (scaleStyle.maximumLabelWidth * labels.size() > mAvailableWidth)
            return true;
        else
            return false;
    }

    /**
     * Builds the year labels in the format selected by yearType and returns
     * whether they fit in the available width, or null for an unknown type.
     */
    private Boolean setYearInterval(int yearType, ArrayList<RangeNavigatorLabel> labels, ScaleStyle scaleStyle) {
        // Every interval setter clears the list it is given first, so even a call that returns
        // null for an unknown type leaves the list empty.
        labels.clear();
        SimpleDateFormat yearFormat;
        Calendar c = Calendar.getInstance();
        Date startTime = mDateTimeRangeNavigator.mMinimum;
        c.setTime(startTime);
        switch (yearType) {
            case 0:
                yearFormat = new SimpleDateFormat("yyyy");
                // The first label sits at the minimum itself; after it the calendar jumps to 1
                // January of the next year at midnight, then steps whole years. Example: minimum
                // 15 June 2015 10:00 and maximum 1 March 2018 give labels at 15 June 2015, then 1
                // January 2016, 2017 and 2018.
                while ((c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime())) {
                    String datetime;
                    datetime = yearFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == startTime.getTime()) {
                        c.add(Calendar.YEAR, 1);
                        c.set(c.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                    } else
                        c.add(Calendar.YEAR, 1);
                }
                // The four-digit form keeps its labels even when they overflow; the caller then
                // moves on to type 1.
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 1:
                // Type 1 generates the same dates as type 0, only with two-digit years, so 2016 is
                // shown as 16.
                yearFormat = new SimpleDateFormat("yy");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime;
                    datetime = yearFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        c.add(Calendar.YEAR, 1);
                        c.set(c.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                    } else
                        c.add(Calendar.YEAR, 1);
                }
                boolean overflows = isOverFlow(labels, scaleStyle);
                // Two-digit years are the last year format, so on overflow the list is emptied
                // instead of being left with overlapping labels.
                if (overflows)
                    labels.clear();
                return !overflows;
        }
        return null;
    }

    /**
     * Builds the quarter labels in the format selected by quarterInterval and
     * returns whether they fit in the available width, or null for an unknown
     * type.
     */
    private Boolean setQuarterInterval(int quarterInterval, ArrayList<RangeNavigatorLabel> labels,
                                       ScaleStyle scaleStyle) {
        labels.clear();
        SimpleDateFormat yearFormat;
        String datetime = "";
        Calendar c = Calendar.getInstance();
        // Each pass labels the quarter that holds the current month and then jumps to the first
        // day of the next quarter at midnight, the fourth quarter rolling into 1 January of the
        // next year. Example: minimum 10 May 2015 yields a second-quarter label at 10 May, then
        // labels at 1 July, 1 October and 1 January 2016.
        c.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        // Type 0 uses the quarter string, a space, the number and a four-digit year; type 1 the
        // same with a two-digit year; type 2 the q string directly followed by the number and a
        // four-digit year; type 3 the q string and number alone.
        switch (quarterInterval) {
            case 0:
                yearFormat = new SimpleDateFormat("yyyy");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    // Month indexes are zero-based: 0 to 2 is the first quarter, 3 to 5 the
                    // second, 6 to 8 the third and 9 to 11 the fourth, and the set call moves to
                    // the first month of the following quarter.
                    if ((c.get(Calendar.MONTH) >= 0) && (c.get(Calendar.MONTH) <= 2)) {
                        datetime = getResources().getString(R.string.quarter) + " 1, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 3, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 3) && (c.get(Calendar.MONTH) <= 5)) {
                        datetime = getResources().getString(R.string.quarter) + " 2, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 6, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 6) && (c.get(Calendar.MONTH) <= 8)) {
                        datetime = getResources().getString(R.string.quarter) + " 3, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 9, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 9) && (c.get(Calendar.MONTH) <= 11)) {
                        datetime = getResources().getString(R.string.quarter) + " 4, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                    }
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 1:
                yearFormat = new SimpleDateFormat("yy");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    if ((c.get(Calendar.MONTH) >= 0) && (c.get(Calendar.MONTH) <= 2)) {
                        datetime = getResources().getString(R.string.quarter) + " 1, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 3, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 3) && (c.get(Calendar.MONTH) <= 5)) {
                        datetime = getResources().getString(R.string.quarter) + " 2, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 6, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 6) && (c.get(Calendar.MONTH) <= 8)) {
                        datetime = getResources().getString(R.string.quarter) + " 3, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 9, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 9) && (c.get(Calendar.MONTH) <= 11)) {
                        datetime = getResources().getString(R.string.quarter) + " 4, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                    }
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 2:
                yearFormat = new SimpleDateFormat("yyyy");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    if ((c.get(Calendar.MONTH) >= 0) && (c.get(Calendar.MONTH) <= 2)) {
                        datetime = getResources().getString(R.string.q) + "1, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 3, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 3) && (c.get(Calendar.MONTH) <= 5)) {
                        datetime = getResources().getString(R.string.q) + "2, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 6, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 6) && (c.get(Calendar.MONTH) <= 8)) {
                        datetime = getResources().getString(R.string.q) + "3, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 9, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 9) && (c.get(Calendar.MONTH) <= 11)) {
                        datetime = getResources().getString(R.string.q) + "4, "
                                + yearFormat.format(c.getTime());
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                    }
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 3:
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    if ((c.get(Calendar.MONTH) >= 0) && (c.get(Calendar.MONTH) <= 2)) {
                        datetime = getResources().getString(R.string.q) + "1";
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 3, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 3) && (c.get(Calendar.MONTH) <= 5)) {
                        datetime = getResources().getString(R.string.q) + "2";
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 6, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 6) && (c.get(Calendar.MONTH) <= 8)) {
                        datetime = getResources().getString(R.string.q) + "3";
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR), 9, 1, 0, 0, 0);
                    } else if ((c.get(Calendar.MONTH) >= 9) && (c.get(Calendar.MONTH) <= 11)) {
                        datetime = getResources().getString(R.string.q) + "4";
                        addDateTime(c.getTimeInMillis(), datetime, labels);
                        c.set(c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                    }
                }
                boolean isOverlapping = isOverFlow(labels, scaleStyle);
                // Type 3 is the last quarter format, so overflowing labels are dropped and the
                // caller sees an empty list.
                if (isOverlapping)
                    labels.clear();
                return !isOverlapping;
        }
        return null;
    }

    /**
     * Builds the month labels in the format selected by monthInterval and
     * returns whether they fit in the available width, or null for an unknown
     * type.
     */
    private Boolean setMonthInterval(int monthInterval, ArrayList<RangeNavigatorLabel> labels, ScaleStyle scaleStyle) {
        labels.clear();
        SimpleDateFormat monthFormat;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));

        // Type 0 is the full month name with the year, type 1 the full name alone, type 2 the
        // short name and type 3 only the first character of the short name.
        switch (monthInterval) {
            case 0:
                monthFormat = new SimpleDateFormat("MMMM, y");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = monthFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    // Only the first label can fall mid-month; it is followed by the first of the
                    // next month at midnight, December rolling to 1 January of the next year, and
                    // later labels step one month at a time. Example: minimum 20 December 2015
                    // gives labels at 20 December, 1 January 2016, 1 February 2016 and onward.
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        if (c.get(Calendar.MONTH) == 11) {
                            c.set(c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                        } else
                            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                    } else
                        c.add(Calendar.MONTH, 1);
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 1:
                monthFormat = new SimpleDateFormat("MMMM");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = monthFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        if (c.get(Calendar.MONTH) == 11) {
                            c.set(c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                        } else
                            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                    } else
                        c.add(Calendar.MONTH, 1);
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 2:
                monthFormat = new SimpleDateFormat("MMM");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = monthFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        if (c.get(Calendar.MONTH) == 11) {
                            c.set(c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                        } else
                            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                    } else
                        c.add(Calendar.MONTH, 1);
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 3:
                monthFormat = new SimpleDateFormat("MMM");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = monthFormat.format(c.getTime());
                    // Keeping one character means months sharing an initial, such as January, June
                    // and July in an English locale, show the same letter.
                    datetime = datetime.substring(0, 1);
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        if (c.get(Calendar.MONTH) == 11) {
                            c.set(c.get(Calendar.YEAR) + 1, 0, 1, 0, 0, 0);
                        } else
                            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                    } else
                        c.add(Calendar.MONTH, 1);
                }
                // Single letters are the last month format, so an overflow empties the list.
                boolean isoverlap = isOverFlow(labels, scaleStyle);
                if (isoverlap)
                    labels.clear();
                return !isoverlap;
        }
        return null;
    }

    /**
     * Builds the week labels in the format selected by weekInterval and
     * returns whether they fit in the available width, or null for an unknown
     * type.
     */
    private Boolean setWeekInterval(int weekInterval, ArrayList<RangeNavigatorLabel> labels, ScaleStyle scaleStyle) {
        labels.clear();
        SimpleDateFormat monthYearFormat;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        // Type 0 adds the month name and year after the week number, type 1 shows the week string
        // and number, type 2 the w string and number. The number is Calendar.WEEK_OF_YEAR, which
        // follows the default locale's week rules.
        switch (weekInterval) {
            case 0:
                // The leading space in the pattern separates the month name from the week number
                // in the concatenated text.
                monthYearFormat = new SimpleDateFormat(" MMMM, y");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    int weeks = c.get(Calendar.WEEK_OF_YEAR);
                    String month = monthYearFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), getResources().getString(R.string.week) + weeks + month, labels);
                    // check if it starts from monday
                    if (c.get(Calendar.DAY_OF_WEEK) != 2) {
                        // DAY_OF_WEEK 2 is Calendar.MONDAY. A first label on another day is
                        // followed by the next Monday at midnight, reached one day at a time; from
                        // a Monday the calendar moves to midnight and steps seven days. Example:
                        // minimum Wednesday 10 June 2015 gives labels at 10 June, 15 June and 22
                        // June.
                        while (c.get(Calendar.DAY_OF_WEEK) != 2)
                            c.add(Calendar.DATE, 1);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                    } else {
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                        c.add(Calendar.DATE, 7);
                    }
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 1:
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    int weeks = c.get(Calendar.WEEK_OF_YEAR);
                    addDateTime(c.getTimeInMillis(), getResources().getString(R.string.week) + weeks, labels);
                    if (c.get(Calendar.DAY_OF_WEEK) != 2) {
                        while (c.get(Calendar.DAY_OF_WEEK) != 2)
                            c.add(Calendar.DATE, 1);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                    } else {
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                        c.add(Calendar.DATE, 7);
                    }
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 2:
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    int weeks = c.get(Calendar.WEEK_OF_YEAR);
                    addDateTime(c.getTimeInMillis(), getResources().getString(R.string.w) + weeks, labels);
                    if (c.get(Calendar.DAY_OF_WEEK) != 2) {
                        while (c.get(Calendar.DAY_OF_WEEK) != 2)
                            c.add(Calendar.DATE, 1);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                    } else {
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                        c.add(Calendar.DATE, 7);
                    }

                }
                // Type 2 is the last week format, so an overflow empties the list.
                boolean isOverlapping = isOverFlow(labels, scaleStyle);
                if (isOverlapping)
                    labels.clear();
                return !isOverlapping;
        }
        return null;
    }

    /**
     * Builds the day labels in the format selected by dayInterval and returns
     * whether they fit in the available width, or null for an unknown type.
     */
    private Boolean setDayInterval(int dayInterval, ArrayList<RangeNavigatorLabel> labels, ScaleStyle scaleStyle) {
        labels.clear();
        SimpleDateFormat dayFormat;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        // Type 0 is weekday, month, day and year in full, type 1 the abbreviated weekday and month
        // with day and year, type 2 the full weekday with the day number, type 3 the day number
        // alone.
        switch (dayInterval) {
            case 0:
                dayFormat = new SimpleDateFormat("EEEE, MMMM d, y");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = dayFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    // The first label keeps the minimum's time of day; the next one is the
                    // following day at midnight, and later labels step one calendar day. Example:
                    // minimum 3 March 10:30 gives labels at 3 March 10:30, 4 March 00:00 and 5
                    // March 00:00.
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                    } else
                        c.add(Calendar.DAY_OF_MONTH, 1);
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 1:
                dayFormat = new SimpleDateFormat("EEE, MMM d, y");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = dayFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                    } else
                        c.add(Calendar.DAY_OF_MONTH, 1);
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 2:
                dayFormat = new SimpleDateFormat("EEEE, d");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = dayFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                    } else
                        c.add(Calendar.DAY_OF_MONTH, 1);
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 3:
                dayFormat = new SimpleDateFormat("d");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = dayFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                    } else
                        c.add(Calendar.DAY_OF_MONTH, 1);
                }
                // The bare day number is the last day format, so an overflow empties the list.
                boolean isoverlap = isOverFlow(labels, scaleStyle);
                if (isoverlap)
                    labels.clear();
                return !isoverlap;
        }
        return null;
    }

    /**
     * Builds the hour labels with the step selected by hourInterval (1, 2 or
     * 4 hours) and returns whether they fit in the available width, or null
     * for an unknown type.
     */
    private Boolean setHourInterval(int hourInterval, ArrayList<RangeNavigatorLabel> labels, ScaleStyle scaleStyle) {
        labels.clear();
        SimpleDateFormat hourFormat;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        // All three types share the hour-and-AM/PM pattern; the type only widens the step from 1
        // to 2 to 4 hours, so each fallback roughly halves the label count instead of shortening
        // the text.
        switch (hourInterval) {
            case 0:
                hourFormat = new SimpleDateFormat("h a");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = hourFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    // The first step adds the hour step and then zeroes minutes and seconds; later
                    // steps add the hour step alone. Example with the 2-hour step: minimum 10:25
                    // gives labels at 10:25 (shown as 10 AM), 12:00, 14:00 and onward.
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        c.add(Calendar.HOUR_OF_DAY, 1);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                c.get(Calendar.HOUR_OF_DAY), 0, 0);
                    } else
                        c.add(Calendar.HOUR_OF_DAY, 1);
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 1:
                hourFormat = new SimpleDateFormat("h a");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = hourFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        c.add(Calendar.HOUR_OF_DAY, 2);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                c.get(Calendar.HOUR_OF_DAY), 0, 0);
                    } else
                        c.add(Calendar.HOUR_OF_DAY, 2);
                }
                return !isOverFlow(labels, scaleStyle) ? true : false;
            case 2:
                hourFormat = new SimpleDateFormat("h a");
                while (c.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String datetime = hourFormat.format(c.getTime());
                    addDateTime(c.getTimeInMillis(), datetime, labels);
                    if (c.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        c.add(Calendar.HOUR_OF_DAY, 4);
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                                c.get(Calendar.HOUR_OF_DAY), 0, 0);
                    } else
                        c.add(Calendar.HOUR_OF_DAY, 4);
                }
                // The four-hour step is the last hour type, so an overflow empties the list.
                boolean isoverlap = isOverFlow(labels, scaleStyle);
                if (isoverlap)
                    labels.clear();
                return !isoverlap;
        }
        return null;
    }

    /**
     * Chooses the finest interval whose labels fit and keeps them for drawing. labels is a working
     * buffer that every setter clears and refills, labelsStorage holds a copy of the chosen
     * result, and labelBounds holds one cell per stored label.
     */
    class MinorLabelsLayout implements LabelsLayout {
        LabelsRenderer labelsRenderer;
        ArrayList<RangeNavigatorLabel> labels, labelsStorage;
        ArrayList<RectF> labelBounds;

        MinorLabelsLayout(LabelsRenderer labelsRenderer) {
            this.labelsRenderer = labelsRenderer;
            labels = new ArrayList<>();
            labelsStorage = new ArrayList<>();
            labelBounds = new ArrayList<>();
        }

        @Override
        public float measure(int width, int height) {
            // Minor labels are built and sized only when the minor style is visible and more than
            // one interval is allowed; otherwise the row takes no height.
            if (mDateTimeRangeNavigator.mMinorScaleStyle.mVisibility && mDateTimeRangeNavigator.mIntervals.size() > 1) {
                // Labels are rebuilt only when the size changed since the last build or onLayout
                // has zeroed the remembered size.
                if (preHeight != height || preWidth != width) {
                    ScaleStyle scaleStyle = labelsRenderer.mDateTimeRangeNavigator.mMinorScaleStyle;
                    preHeight = height;
                    preWidth = width;
                    calculateMinorInterval();
                    // The listener runs before the rectangles and height are computed, so both
                    // come from the list as it stands after the listener returns.
                    mDateTimeRangeNavigator.raiseOnMinorScaleLabelsCreateListener(labelsStorage);
                    labelsRenderer.insertLabelRect(labelsStorage, labelBounds, scaleStyle);
                    maximumLabelHeight = getMaximumHeight(labelsStorage, scaleStyle);
                }
                return maximumLabelHeight;
            } else {
                // A hidden row still computes minorIntervalType so the major row can derive its
                // interval, but only when both dimensions differ, and preWidth and preHeight are
                // not updated on this path.
                if (preHeight != height && preWidth != width)
                    calculateMinorInterval();
                return 0;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Loops over labelBounds and reads the stored label at the same index, relying on
            // insertLabelRect having built one rectangle per stored label.
            if (mDateTimeRangeNavigator.mMinorScaleStyle.isVisible()) {
                for (int i = 0; i < labelBounds.size(); i++) {
                    // Labels marked invisible keep their cell in labelBounds but are skipped, so
                    // neighbouring cells keep their positions.
                    if (getLabels().get(i).isVisible()) {
                        final Paint labelBackGroundPaint, labelStrokePaint, labelTextPaint;
                        final double labelStrokeWidth;
                        final float marginLeft, marginTop, marginRight;
                        // A cell counts as selected when any part of it lies between the thumbs:
                        // its right edge past the left thumb and its left edge before the right
                        // thumb. Example: thumbs at 100 and 200 select a cell from 180 to 260 but
                        // not one from 200 to 260.
                        if (labelBounds.get(i).right > mThumbRenderer.mLeftThumbPosition && labelBounds.get(i).left < mThumbRenderer.mRightThumbPosition) {
                            labelBackGroundPaint = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelBackgroundPaint();
                            labelStrokePaint = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelStrokePaint();
                            labelStrokeWidth = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelStrokeWidth();
                            labelTextPaint = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelTextPaint();
                            marginLeft = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelMarginLeft();
                            marginTop = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelMarginTop();
                            marginRight = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelMarginRight();
                        } else {
                            labelBackGroundPaint = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelBackgroundPaint();
                            labelStrokePaint = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelStrokePaint();
                            labelStrokeWidth = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelStrokeWidth();
                            labelTextPaint = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelTextPaint();
                            marginLeft = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelMarginLeft();
                            marginTop = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelMarginTop();
                            marginRight = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelMarginRight();
                        }
                        drawLabelBackground(canvas, labelBounds.get(i), labelBackGroundPaint, labelStrokePaint, labelStrokeWidth);
                        // Alignment always comes from the minor style, while paints, stroke width
                        // and margins follow the selected or normal choice above.
                        drawLabelText(canvas, getLabels().get(i).getLabelContent().toString(), labelBounds.get(i), labelTextPaint, mDateTimeRangeNavigator.mMinorScaleStyle.getLabelAlignment(), marginLeft, marginTop, marginRight);
                    }
                }
            }
        }

        /**
         * Walks the allowed intervals from coarsest (YEAR) to finest (HOUR). While an interval
         * fits in its widest format (type 0), `bigger` stays true and the next finer interval is
         * tried; a later fit overwrites `labelsStorage` and `minorIntervalType`. The walk stops at
         * the first interval that needs a compact format (`generated` becomes true), or at one
         * that fits in no format (`bigger` becomes false). In the second case the last interval
         * that did fit stays stored, or the first allowed interval with no labels if none did.
         * The outcome is the finest interval whose full labels fit, or the first one that fits
         * only when shortened.
         */
        private void calculateMinorInterval() {
            Boolean fits = null;
            boolean generated = false, bigger = true;
            // Reset first so the later blocks can tell whether any interval has been stored yet;
            // if none of the six intervals is allowed it stays null and the major row builds
            // nothing.
            minorIntervalType = null;
            if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR)) {
                int type = 0;
                fits = setYearInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                // Type 0 of every setter returns a non-null result, so this unboxing cannot throw;
                // a failure here clears bigger, so no finer interval is tried after this one.
                if (!fits) {
                    bigger = false;
                    type += 1;
                    // Tries ever more compact formats until one fits or the setter returns null
                    // because the types ran out; that null call has already cleared labels, so an
                    // exhausted search leaves the buffer empty.
                    while (true) {
                        fits = setYearInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                        if (fits != null && fits) {
                            generated = true;
                            break;
                        }
                        type += 1;
                        if (fits != null && !fits)
                            continue;
                        else
                            break;
                    }
                }
                // Every path through the YEAR block stores a result: either type 0 fits, or bigger
                // has just been cleared.
                if ((fits != null && fits) || generated || !bigger) {
                    // Copied because the next setter call clears and refills the shared labels
                    // buffer; storing the buffer itself would lose this result.
                    labelsStorage = new ArrayList<>(labels);
                    minorIntervalType = DateTimeIntervalType.YEAR;
                }
            }
            // Example: with YEAR, QUARTER and MONTH allowed, years fitting as yyyy and quarters
            // fitting only as type 2, YEAR is stored, QUARTER type 0 fails, type 1 fails, type 2
            // fits and sets generated, QUARTER replaces YEAR, and MONTH is never tried.
            if (!generated && bigger && mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER)) {
                int type = 0;
                fits = setQuarterInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                if (!fits) {
                    bigger = false;
                    type += 1;
                    while (true) {
                        fits = setQuarterInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                        if (fits != null && fits) {
                            generated = true;
                            break;
                        }
                        type += 1;
                        if (fits != null && !fits)
                            continue;
                        else
                            break;
                    }
                }
                // The minorIntervalType == null term stores this interval even when no format
                // fits, but only if nothing coarser was stored; otherwise the coarser result that
                // did fit is kept.
                if ((fits != null && fits) || generated || minorIntervalType == null) {
                    labelsStorage = new ArrayList<>(labels);
                    minorIntervalType = DateTimeIntervalType.QUARTER;
                }
            }
            if (!generated && bigger && mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.MONTH)) {
                int type = 0;
                fits = setMonthInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                if (!fits) {
                    bigger = false;
                    type += 1;
                    while (true) {
                        fits = setMonthInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                        if (fits != null && fits) {
                            generated = true;
                            break;
                        }
                        type += 1;
                        if (fits != null && !fits)
                            continue;
                        else
                            break;
                    }
                }
                if ((fits != null && fits) || generated || minorIntervalType == null) {
                    labelsStorage = new ArrayList<>(labels);
                    minorIntervalType = DateTimeIntervalType.MONTH;
                }
            }
            if (!generated && bigger && mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.WEEK)) {
                int type = 0;
                fits = setWeekInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                if (!fits) {
                    bigger = false;
                    type += 1;
                    while (true) {
                        fits = setWeekInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                        if (fits != null && fits) {
                            generated = true;
                            break;
                        }
                        type += 1;
                        if (fits != null && !fits)
                            continue;
                        else
                            break;
                    }
                }
                if ((fits != null && fits) || generated || minorIntervalType == null) {
                    labelsStorage = new ArrayList<>(labels);
                    minorIntervalType = DateTimeIntervalType.WEEK;
                }
            }
            if (!generated && bigger && mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.DAY)) {
                int type = 0;
                fits = setDayInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                if (!fits) {
                    bigger = false;
                    type += 1;
                    while (true) {
                        fits = setDayInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                        if (fits != null && fits) {
                            generated = true;
                            break;
                        }
                        type += 1;
                        if (fits != null && !fits)
                            continue;
                        else
                            break;
                    }
                }
                if ((fits != null && fits) || generated || minorIntervalType == null) {
                    labelsStorage = new ArrayList<>(labels);
                    minorIntervalType = DateTimeIntervalType.DAY;
                }
            }
            if (!generated && bigger && mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.HOUR)) {
                int type = 0;
                fits = setHourInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                // bigger is not cleared here because no finer interval follows HOUR.
                if (!fits) {
                    type += 1;
                    while (true) {
                        fits = setHourInterval(type, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                        if (fits != null && fits) {
                            generated = true;
                            break;
                        }
                        type += 1;
                        if (fits != null && !fits)
                            continue;
                        else
                            break;
                    }
                }
                if ((fits != null && fits) || generated || minorIntervalType == null) {
                    labelsStorage = new ArrayList<>(labels);
                    minorIntervalType = DateTimeIntervalType.HOUR;
                }
            }
        }

        @Override
        public ArrayList<RangeNavigatorLabel> getLabels() {
            // Returns the stored copy, not the working buffer, so it is the list drawn and handed
            // to the minor listener.
            return labelsStorage;
        }
    }

    /**
     * Builds the coarser row directly in its own labels list, with labelBounds holding one cell
     * per label; there is no separate stored copy, so a search in which no format fits leaves the
     * row empty.
     */
    class MajorLabelsLayout implements LabelsLayout {
        ArrayList<RangeNavigatorLabel> labels;
        LabelsRenderer labelsRenderer;
        ArrayList<RectF> labelBounds;

        MajorLabelsLayout(LabelsRenderer labelsRenderer) {
            this.labelsRenderer = labelsRenderer;
            labels = new ArrayList<>();
            labelBounds = new ArrayList<>();
        }

        /**
         * For the minor interval, uses the nearest coarser interval present in mIntervals,
         * searching outward (for DAY: WEEK, then MONTH, QUARTER, YEAR), and falls back to the
         * minor interval itself when none is allowed; YEAR maps to YEAR. Format types are tried
         * from 0 upward until one fits or the setter returns null, which leaves labels empty.
         */
        private void calculateMajorInterval() {
            int type = 0;
            // Switching on a null enum throws NullPointerException, so both callers check
            // minorIntervalType for null first.
            switch (minorIntervalType) {
                case YEAR:
                    // type is incremented after each attempt, so a false result moves to the next
                    // format and a true or null result ends the loop.
                    do {
                        Boolean result = setYearInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        type += 1;
                        if (result == null || result)
                            break;
                    } while (true);
                    break;
                case QUARTER:
                    do {
                        Boolean result;
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            result = setYearInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            result = setQuarterInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        type += 1;
                        if (result == null || result)
                            break;
                    } while (true);
                    break;
                case MONTH:
                    do {
                        Boolean result;
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER))
                            result = setQuarterInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            result = setYearInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            result = setMonthInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        type += 1;
                        if (result == null || result)
                            break;
                    } while (true);
                    break;
                case WEEK:
                    do {
                        Boolean result;
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.MONTH))
                            result = setMonthInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER))
                            result = setQuarterInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            result = setYearInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            result = setWeekInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        type += 1;
                        if (result == null || result)
                            break;
                    } while (true);
                    break;
                case DAY:
                    do {
                        Boolean result;
                        // Example: a DAY minor row with WEEK and MONTH allowed uses WEEK; if week
                        // labels fit only as type 1, type 0 leaves overflowing labels, type 1
                        // replaces them with fitting ones and the loop ends.
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.WEEK))
                            result = setWeekInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.MONTH))
                            result = setMonthInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER))
                            result = setQuarterInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            result = setYearInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            result = setDayInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        type += 1;
                        if (result == null || result)
                            break;
                    } while (true);
                    break;
                case HOUR:
                    do {
                        Boolean result;
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.DAY))
                            result = setDayInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.WEEK))
                            result = setWeekInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.MONTH))
                            result = setMonthInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER))
                            result = setQuarterInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            result = setYearInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            result = setHourInterval(type, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        type += 1;
                        if (result == null || result)
                            break;
                    } while (true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public float measure(int width, int height) {
            if (mDateTimeRangeNavigator.mMajorScaleStyle.mVisibility) {
                // Rebuilding waits until a minor interval exists; because preWidth and preHeight
                // are updated only inside this branch, a measure that finds minorIntervalType null
                // is retried on the next measure at the same size.
                if ((preHeight != height || preWidth != width) && minorIntervalType != null) {
                    preHeight = height;
                    preWidth = width;
                    ScaleStyle scaleStyle = labelsRenderer.mDateTimeRangeNavigator.mMajorScaleStyle;
                    calculateMajorInterval();
                    // The major listener receives the labels before the rectangles and height are
                    // computed from them.
                    mDateTimeRangeNavigator.raiseOnMajorScaleLabelsCreateListener(labels);
                    labelsRenderer.insertLabelRect(labels, labelBounds, scaleStyle);
                    maximumLabelHeight = getMaximumHeight(labels, scaleStyle);
                }
                return maximumLabelHeight;
            } else {
                // A hidden major row still builds its labels whenever a minor interval exists,
                // without the size check, and takes no height.
                if (minorIntervalType != null)
                    calculateMajorInterval();
                return 0;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (mDateTimeRangeNavigator.mMajorScaleStyle.isVisible()) {
                // Loops over labels and reads labelBounds at the same index; insertLabelRect runs
                // after the listener in measure, so both lists have the same length when drawing
                // starts.
                for (int i = 0; i < labels.size(); i++) {
                    if (getLabels().get(i).isVisible()) {
                        final Paint labelBackGroundPaint, labelStrokePaint, labelTextPaint;
                        final double labelStrokeWidth;
                        final float marginLeft, marginTop, marginRight;
                        // Same selection test as the minor row: any overlap with the span between
                        // the thumbs switches to the selected paints, stroke width and margins.
                        if (labelBounds.get(i).right > mThumbRenderer.mLeftThumbPosition && labelBounds.get(i).left < mThumbRenderer.mRightThumbPosition) {
                            labelBackGroundPaint = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelBackgroundPaint();
                            labelStrokePaint = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelStrokePaint();
                            labelStrokeWidth = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelStrokeWidth();
                            labelTextPaint = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelTextPaint();
                            marginLeft = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelMarginLeft();
                            marginTop = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelMarginTop();
                            marginRight = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelMarginRight();
                        } else {
                            labelBackGroundPaint = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelBackgroundPaint();
                            labelStrokePaint = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelStrokePaint();
                            labelStrokeWidth = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelStrokeWidth();
                            labelTextPaint = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelTextPaint();
                            marginLeft = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelMarginLeft();
                            marginTop = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelMarginTop();
                            marginRight = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelMarginRight();
                        }
                        drawLabelBackground(canvas, labelBounds.get(i), labelBackGroundPaint, labelStrokePaint, labelStrokeWidth);
                        drawLabelText(canvas, getLabels().get(i).getLabelContent().toString(), labelBounds.get(i), labelTextPaint, mDateTimeRangeNavigator.mMajorScaleStyle.getLabelAlignment(), marginLeft, marginTop, marginRight);
                    }
                }
            }
        }

        @Override
        public ArrayList<RangeNavigatorLabel> getLabels() {
            return labels;
        }

    }


    /**
     * Measuring with the paint of the larger text size keeps widths and heights valid whether a
     * label is drawn normal or selected; on equal sizes the selected paint is used.
     */
    Paint getLargerPaint(ScaleStyle scaleStyle) {
        return scaleStyle.getLabelTextSize() > scaleStyle.getSelectedLabelTextSize() ? scaleStyle.getLabelTextPaint() : scaleStyle.getSelectedLabelTextPaint();
    }

    /**
     * Row height is the tallest measured label text plus the normal, not the selected, top and
     * bottom margins. Example: tallest text 18 with margins 4 and 6 gives 28; an empty list gives
     * just the margins.
     */
    float getMaximumHeight(ArrayList<RangeNavigatorLabel> labels, ScaleStyle scaleStyle) {
        final Rect labelBound = new Rect();
        float max = 0;
        for (RangeNavigatorLabel upperBarLabel : labels) {
            getLargerPaint(scaleStyle).getTextBounds(upperBarLabel.getLabelContent().toString(), 0, upperBarLabel.getLabelContent().toString().length(), labelBound);
            max = Math.max(max, labelBound.height());
        }
        max += scaleStyle.getLabelMarginTop() + scaleStyle.getLabelMarginBottom();
        return max;
    }


    /**
     * Each cell starts at its label's position and ends at the next label's position, the last one
     * at the available width, and every cell runs from 0 to the row height. Example: positions 0,
     * 120 and 240 in a 300-pixel row give cells 0 to 120, 120 to 240 and 240 to 300.
     */
    void insertLabelRect(ArrayList<RangeNavigatorLabel> labels, ArrayList<RectF> labelBounds, ScaleStyle scaleStyle) {
        labelBounds.clear();
        float maxheight = getMaximumHeight(labels, scaleStyle);
        for (int i = 0; i < labels.size(); i++) {
            if (i == labels.size() - 1)
                labelBounds.add(new RectF((float) labels.get(i).getLabelPosition(), 0, (float) mAvailableWidth, maxheight));
            else
                labelBounds.add(new RectF((float) labels.get(i).getLabelPosition(), 0, (float) labels.get(i + 1).getLabelPosition(), maxheight));
        }
    }

    /**
     * Strategy behind one label row: measure builds labels for the given size and returns the row
     * height, onDraw paints what measure built, and getLabels exposes the list being drawn.
     */
    interface LabelsLayout {
        float measure(int width, int height);

        void onDraw(Canvas canvas);

        ArrayList<RangeNavigatorLabel> getLabels();
    }
}
