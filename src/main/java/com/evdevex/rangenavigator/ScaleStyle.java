package com.evdevex.rangenavigator;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;

import com.evdevex.rangenavigator.enums.LabelAlignment;
import com.evdevex.rangenavigator.enums.ScalePosition;

/**
 * Holds the appearance settings for one scale of the navigator. Setters that change label size or
 * placement pass true to OnScaleValueChanged, which schedules a full update. Color, stroke and
 * grid line changes pass false, which only redraws the renderers.
 */
public class ScaleStyle {

	boolean mVisibility = true;
	public boolean isVisible() {
		return mVisibility;
	}

	/**
	 * This only stores the flag. No update or redraw is triggered from here.
	 */
	public void setVisible(boolean visibility) {
		this.mVisibility = visibility;
	}

	private ScalePosition mPosition;
	public ScalePosition getPosition()
	{
		return mPosition;
	}
	public void setPosition(ScalePosition value)
	{
		// Position affects label layout, so a full update is scheduled. There is no equality
		// check, so this happens even when the value is unchanged.
		mPosition = value;
		OnScaleValueChanged(true);
	}

    /**
     * These are the owning navigator and the renderers to redraw. They must be assigned before any
     * setter reaches OnScaleValueChanged.
     */
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
	private Paint mLabelTextPaint;
	private Paint mLabelBackgroundPaint;
	private Paint mLabelStrokePaint;
	/**
	 * The defaults are in density-independent units and are converted to pixels once in the
	 * constructor. For example, 3.5 at density 2 becomes 7 px.
	 */
	private float mLabelMarginLeft = 3.5f;
	private float mLabelMarginTop = 6.5f;
	private float mLabelMarginBottom = 6.5f;
	private float mLabelMarginRight = 3.5f;
	private LabelAlignment mLabelAlignment;
	private Paint mSelectedLabelTextPaint;
    private Paint mSelectedLabelBackgroundPaint;
    private Paint mSelectedLabelStrokePaint;
    private float mSelectedLabelMarginLeft = 3.5f;
    private float mSelectedLabelMarginTop = 6.5f;
    private float mSelectedLabelMarginBottom = 6.5f;
    private float mSelectedLabelMarginRight = 3.5f;
	private Paint mGridLinePaint;
	private Paint mTickLinePaint;
	LabelsRenderer mMajorScaleLabelsRenderer;
	LabelsRenderer mMinorScaleLabelsRenderer;
    GridLinesRenderer mGridLinesRenderer;
    boolean mShowGridLines = true;
    float maximumLabelWidth;
    
   
	public LabelAlignment getLabelAlignment()
	{
		return mLabelAlignment;
	}
	
	/**
	 * Alignment changes label placement, so a full update is scheduled even when the value is
	 * unchanged.
	 */
	public void setLabelAlignment(LabelAlignment value)
	{
		mLabelAlignment = value;
		OnScaleValueChanged(true);
	}
	
	public Typeface getLabelTypeface() {
		return mLabelTextPaint.getTypeface();
    }

	public void setLabelTypeface(Typeface typeface) {
		// The typeface is compared by reference. An equivalent but distinct Typeface instance
		// still triggers an update.
		if (mLabelTextPaint.getTypeface() == typeface)
			return;
		mLabelTextPaint.setTypeface(typeface);
		OnScaleValueChanged(true);
	}
	
	public float getLabelMarginLeft() {
		return mLabelMarginLeft;
	}

	/**
	 * The value passed in is stored as given, without the density scaling that the defaults
	 * receive. The same holds for the other margin setters.
	 */
	public void setLabelMarginLeft(float labelMarginLeft) {
		if (mLabelMarginLeft == labelMarginLeft)
			return;
		mLabelMarginLeft = labelMarginLeft;
		OnScaleValueChanged(true);
	}

	/**
	 * Gets the top margin of the label.
	 * 
	 * @return The top margin of the label.
	 */
	public float getLabelMarginTop() {
		return mLabelMarginTop;
	}

	/**
	 * Sets the top margin of the label.
	 * 
	 * @param labelMarginTop
	 *            The top margin of the label.
	 */
	public void setLabelMarginTop(float labelMarginTop) {
		if (mLabelMarginTop == labelMarginTop)
			return;
		mLabelMarginTop = labelMarginTop;
		OnScaleValueChanged(true);
	}

	/**
	 * Gets the bottom margin of the label.
	 * 
	 * @return The bottom margin of the label.
	 */
	public float getLabelMarginBottom() {
		return mLabelMarginBottom;
	}

	/**
	 * Sets the bottom margin of the label.
	 * 
	 * @param labelMarginBottom
	 *            The bottom margin of the label.
	 */
	public void setLabelMarginBottom(float labelMarginBottom) {
		if (mLabelMarginBottom == labelMarginBottom)
			return;
		mLabelMarginBottom = labelMarginBottom;
		OnScaleValueChanged(true);
	}

	/**
	 * Gets the right margin of the label.
	 * 
	 * @return The right margin of the label.
	 */
	public float getLabelMarginRight() {
		return mLabelMarginRight;
	}

	/**
	 * Sets the right margin of a label.
	 * 
	 * @param labelMarginRight
	 *            The right margin of a label.
	 */
	public void setLabelMarginRight(float labelMarginRight) {
		if (mLabelMarginRight == labelMarginRight)
			return;
		mLabelMarginRight = labelMarginRight;
		OnScaleValueChanged(true);
	}

	/**
	 * Gets the label text size.
	 * 
	 * @return The size of the label text, in pixels.
	 */
	public float getLabelTextSize() {
		return mLabelTextPaint.getTextSize();
    }

	/**
	 * Sets the label text size.
	 * 
	 * @param textSize
	 *            The size of the label text, in density-independent pixels.
	 */
	public void setLabelTextSize(float textSize) {
		if (mLabelTextPaint.getTextSize() == textSize * SfDateTimeRangeNavigator.DENSITY)
			return;
		// The argument is in density-independent pixels. At density 3, a size of 10 becomes 30 px
		// on the paint, and that pixel value is what getLabelTextSize returns.
		mLabelTextPaint.setTextSize(textSize * SfDateTimeRangeNavigator.DENSITY);
		OnScaleValueChanged(true);
	}

	/**
	 * Gets the color of the label text.
	 * 
	 * @return The current text color of the label.
	 */
	public int getLabelTextColor() {
		return mLabelTextPaint.getColor();
    }

	/**
	 * Sets the color of the label text.
	 * 
	 * @param color
	 *            The current text color of the label.
	 */
	public void setLabelTextColor(int color) {
		if (mLabelTextPaint.getColor() == color)
			return;
		mLabelTextPaint.setColor(color);
		// A color change does not alter label size, so only a redraw is needed. This also holds
		// for the background and stroke setters below.
		OnScaleValueChanged(false);
	}

	/**
	 * Gets the background color of the label.
	 * 
	 * @return the color of the label background.
	 */
	public int getLabelBackgroundColor() {
		return mLabelBackgroundPaint.getColor();
	}

	/**
	 * Sets the background color of the label.
	 * 
	 * @param backgroundColor
	 *            The background color of the label.
	 */
	public void setLabelBackgroundColor(int backgroundColor) {
		if (mLabelBackgroundPaint.getColor() == backgroundColor) return;
		mLabelBackgroundPaint.setColor(backgroundColor);
		OnScaleValueChanged(false);
	}

	/**
	 * Gets the color of the label stroke.
	 * 
	 * @return The color of the label stroke.
	 */
	public int getLabelStrokeColor() {
		return mLabelStrokePaint.getColor();
	}

	/**
	 * Sets the color of the label stroke.
	 * 
	 * @param strokeColor
	 *            The color of the label stroke.
	 */
	public void setLabelStrokeColor(int strokeColor) {
		if (mLabelStrokePaint.getColor() == strokeColor) return;
		mLabelStrokePaint.setColor(strokeColor);
		OnScaleValueChanged(false);
	}

	/**
	 * Gets the stroke width of the label.
	 * 
	 * @return The stroke width of a label, in pixels.
	 */
	public float getLabelStrokeWidth() {
		return mLabelStrokePaint.getStrokeWidth();
	}

	/**
	 * Sets the stroke width of the label.
	 * 
	 * @param strokeWidth
	 *            The stroke width of a label, in pixels.
	 */
	public void setLabelStrokeWidth(float strokeWidth) {
		if (mLabelStrokePaint.getStrokeWidth() == strokeWidth) return;
		mLabelStrokePaint.setStrokeWidth(strokeWidth);
		OnScaleValueChanged(false);
	}
	
	/**
	 * These return the live Paint objects. Changes made through them bypass OnScaleValueChanged
	 * and trigger no redraw.
	 */
	Paint getLabelTextPaint() {
		return mLabelTextPaint;
	}

	Paint getLabelBackgroundPaint() {
		return mLabelBackgroundPaint;
	}

	Paint getLabelStrokePaint() {
		return mLabelStrokePaint;
	}
	
	 /**
     * Gets the typeface of the selected label.
     * 
     * @return The typeface of the selected label.
     */
    public Typeface getSelectedLabelTypeface()
    {
        return mSelectedLabelTextPaint.getTypeface();
    }

    /**
     * Sets the typeface of the selected label.
     * 
     * @param typeface Value used to the set the typeface of the selected label.
     */
    public void setSelectedLabelTypeface(Typeface typeface)
    {
        // The selected typeface is compared by reference, as with the normal label typeface.
        if (mSelectedLabelTextPaint.getTypeface() == typeface)
            return;
        mSelectedLabelTextPaint.setTypeface(typeface);
        OnScaleValueChanged(true);
    }

    /**
     * Gets the left margin of a label.
     * 
     * @return The left margin of a label, in pixels.
     */
    public float getSelectedLabelMarginLeft()
    {
        return mSelectedLabelMarginLeft;
    }

    /**
     * Sets the left margin of a label.
     * 
     * @param labelMarginLeft Value used to set the left margin of a label.
     */
    public void setSelectedLabelMarginLeft(float labelMarginLeft)
    {
        if (mSelectedLabelMarginLeft == labelMarginLeft)
            return;
        mSelectedLabelMarginLeft = labelMarginLeft;
        OnScaleValueChanged(true);
    }

    /**
     * Gets the top margin of the label.
     * 
     * @return The top margin of the label.
     */
    public float getSelectedLabelMarginTop()
    {
        return mSelectedLabelMarginTop;
    }

    /**
     * Sets the top margin of the label.
     * 
     * @param labelMarginTop Value used to set the top margin of the label.
     */
    public void setSelectedLabelMarginTop(float labelMarginTop)
    {
        if (mSelectedLabelMarginTop == labelMarginTop)
            return;
        mSelectedLabelMarginTop = labelMarginTop;
        OnScaleValueChanged(true);
    }

    /**
     * Gets the bottom margin of the label.
     * 
     * @return The bottom margin of the label.
     */
    public float getSelectedLabelMarginBottom()
    {
        return mSelectedLabelMarginBottom;
    }

    /**
     * Sets the bottom margin of the label.
     * 
     * @param labelMarginBottom Value used to set the bottom margin of the label.
     */
    public void setSelectedLabelMarginBottom(float labelMarginBottom)
    {
        if (mSelectedLabelMarginBottom == labelMarginBottom)
            return;
        mSelectedLabelMarginBottom = labelMarginBottom;
        OnScaleValueChanged(true);
    }

    /**
     * Gets the right margin of the label.
     * 
     * @return The right margin of the label.
     */
    public float getSelectedLabelMarginRight()
    {
        return mSelectedLabelMarginRight;
    }

    /**
     * Sets the right margin of a label.
     * 
     * @param labelMarginRight Value used to set the right margin of a label.
     */
    public void setSelectedLabelMarginRight(float labelMarginRight)
    {
        if (mSelectedLabelMarginRight == labelMarginRight)
            return;
        mSelectedLabelMarginRight = labelMarginRight;
        OnScaleValueChanged(true);
    }

    /**
     * Gets the label text size.
     * 
     * @return The size of the label text, in pixels.
     */
    public float getSelectedLabelTextSize()
    {
        return mSelectedLabelTextPaint.getTextSize();
    }

    /**
     * Sets the label text size.
     * 
     * @param textSize The size of the label text, in pixels.
     */
    public void setSelectedLabelTextSize(float textSize)
    {
        if (mSelectedLabelTextPaint.getTextSize() == textSize)
            return;
        // The value is stored as given, in pixels. Unlike setLabelTextSize, no density scaling is
        // applied.
        mSelectedLabelTextPaint.setTextSize(textSize);
        OnScaleValueChanged(true);
    }

    /**
     * Gets the color of the label text.
     * 
     * @return The current text color of the label.
     */
    public int getSelectedLabelTextColor()
    {
        return mSelectedLabelTextPaint.getColor();
    }

    /**
     * Sets the color of the label text.
     * 
     * @param color The value used to set the current text color of the label.
     */
    public void setSelectedLabelTextColor(int color)
    {
        if (mSelectedLabelTextPaint.getColor() == color)
            return;
        mSelectedLabelTextPaint.setColor(color);
        OnScaleValueChanged(false);
    }

    /**
     * Gets the background color of the label.
     * 
     * @return The color of the label background.
     */
    public int getSelectedLabelBackgroundColor()
    {
        return mSelectedLabelBackgroundPaint.getColor();
    }

    /**
     * Sets the background color of the label.
     * 
     * @param backgroundColor The value used to set the background color of the label.
     */
    public void setSelectedLabelBackgroundColor(int backgroundColor)
    {
        if (mSelectedLabelBackgroundPaint.getColor() == backgroundColor)
            return;
        mSelectedLabelBackgroundPaint.setColor(backgroundColor);
        OnScaleValueChanged(false);
    }

    /**
     * Gets the color of the label stroke.
     * 
     * @return The color of the label stroke.
     */
    public int getSelectedLabelStrokeColor()
    {
        return mSelectedLabelStrokePaint.getColor();
    }

    /**
     * Sets the color of the label stroke.
     * 
     * @param strokeColor The value used to set the color of the label stroke.
     */
    public void setSelectedLabelStrokeColor(int strokeColor)
    {
        if (mSelectedLabelStrokePaint.getColor() == strokeColor)
            return;
        mSelectedLabelStrokePaint.setColor(strokeColor);
        OnScaleValueChanged(false);
    }

    /**
     * Gets the stroke width of the label.
     * 
     * @return The stroke width of the label, in pixels.
     */
    public float getSelectedLabelStrokeWidth()
    {
        return mSelectedLabelStrokePaint.getStrokeWidth();
    }

    /**
     * Sets the stroke width of the label.
     * 
     * @param strokeWidth The value used to set the stroke width of the label, in pixels.
     */
    public void setSelectedLabelStrokeWidth(float strokeWidth)
    {
        if (mSelectedLabelStrokePaint.getStrokeWidth() == strokeWidth)
            return;
        mSelectedLabelStrokePaint.setStrokeWidth(strokeWidth);
        OnScaleValueChanged(false);
    }

    Paint getSelectedLabelTextPaint()
    {
        return mSelectedLabelTextPaint;
    }

    Paint getSelectedLabelBackgroundPaint()
    {
        return mSelectedLabelBackgroundPaint;
    }

    Paint getSelectedLabelStrokePaint()
    {
        return mSelectedLabelStrokePaint;
    }
    
    /**
     * Gets a value indicating whether the grid lines are visible in the axis.
     * 
     * @return Boolean value indicating whether the grid lines are visible in the axis.
     */
    public boolean getShowGridLines() {
        return mShowGridLines;
    }

    /**
     * Sets a value indicating whether the grid lines are visible or not in the axis.
     * 
     * @param value Boolean value indicating whether the grid lines are visible or not in the axis.
     */
    public void setShowGridLines(boolean value) {
        // There is no equality check, so every call redraws all renderers.
        mShowGridLines = value;
        OnScaleValueChanged(false);
    }

    /**
     * Gets the color of the grid lines.
     * 
     * @return The current color of the grid lines.
     */
    public int getGridLineColor() {
        return mGridLinePaint.getColor();
    }

    /**
     * Sets the color of the grid lines.
     * 
     * @param color The color of the grid lines.
     */
    public void setGridLineColor(int color)
    {
        if (mGridLinePaint.getColor() == color)
            return;
        mGridLinePaint.setColor(color);
        OnScaleValueChanged(false);
    }

    /**
     * Gets the width of the grid lines stroke.
     * 
     * @return The width of the grid lines stroke.
     */
    public float getGridLineWidth() {
        return mGridLinePaint.getStrokeWidth();
    }

    /**
     * Sets the width of the grid line stroke.
     * 
     * @param lineThickness The width in pixels of the grid line stroke.
     */
    public void setGridLineWidth(float lineThickness)
    {
        // The grid line width is applied in pixels as given, with no density scaling.
        if (mGridLinePaint.getStrokeWidth() == lineThickness)
            return;
        mGridLinePaint.setStrokeWidth(lineThickness);
        OnScaleValueChanged(false);
    }

    public PathEffect getGridLinePathEffect()
    {
        return mGridLinePaint.getPathEffect();
    }

    public void setGridLinePathEffect(PathEffect pathEffect)
    {
        // The path effect is compared by reference. Two effects with the same pattern still count
        // as different values.
        if (mGridLinePaint.getPathEffect() == pathEffect)
            return;
        mGridLinePaint.setPathEffect(pathEffect);
        OnScaleValueChanged(false);
    }

    Paint getGridLinePaint()
    {
        return mGridLinePaint;
    }
    
   public float getTickLineWidth()
    {
        return mTickLinePaint.getStrokeWidth();
    }

    public void setTickLineWidth(float value)
    {
        // The tick width is in pixels as given, like the grid line width.
        if (mTickLinePaint.getStrokeWidth() == value)
            return;
        mTickLinePaint.setStrokeWidth(value);
        OnScaleValueChanged(false);
    }

     public int getTickLineColor()
     {
         return mTickLinePaint.getColor();
     }
     
     public void setTickLineColor(int value)
     {
         if (mTickLinePaint.getColor() == value)
             return;
         mTickLinePaint.setColor(value);
         OnScaleValueChanged(false);
     }

    Paint getTickLinePaint()
    {
        return mTickLinePaint;
    }
	public ScaleStyle()
    {
        mLabelTextPaint = new Paint();
        mLabelTextPaint.setStyle(Paint.Style.FILL);
        mLabelTextPaint.setAntiAlias(true);
        // The default is 9 dp. At density 2, the paint holds 18 px.
        mLabelTextPaint.setTextSize(9f * SfDateTimeRangeNavigator.DENSITY);

        mLabelBackgroundPaint = new Paint();
        mLabelBackgroundPaint.setStyle(Paint.Style.FILL);
        mLabelBackgroundPaint.setAntiAlias(true);
        mLabelBackgroundPaint.setColor(0XFFEFEFF4);

        mLabelStrokePaint = new Paint();
        mLabelStrokePaint.setStyle(Paint.Style.STROKE);
        mLabelStrokePaint.setAntiAlias(true);
        mLabelStrokePaint.setColor(0x00000000);
       
        // This converts the dp margin defaults above to pixels. It must run only once, because a
        // second pass would scale them again.
        mLabelMarginTop *= SfDateTimeRangeNavigator.DENSITY;
        mLabelMarginBottom *= SfDateTimeRangeNavigator.DENSITY;
        mLabelMarginRight *= SfDateTimeRangeNavigator.DENSITY;
        mLabelMarginLeft *= SfDateTimeRangeNavigator.DENSITY;
        mLabelAlignment = LabelAlignment.CENTER;
        mPosition = ScalePosition.OUTSIDE;
        
        mSelectedLabelTextPaint = new Paint();
        // The selected text paint starts at the same 9 dp size as normal labels but uses its own
        // color.
        mSelectedLabelTextPaint = new Paint();
        mSelectedLabelTextPaint.setColor(0XFF29ABE2);
        mSelectedLabelTextPaint.setStyle(Paint.Style.FILL);
        mSelectedLabelTextPaint.setAntiAlias(true);
        mSelectedLabelTextPaint.setTextSize(9f * SfDateTimeRangeNavigator.DENSITY);

        mSelectedLabelBackgroundPaint = new Paint();
        mSelectedLabelBackgroundPaint.setStyle(Paint.Style.FILL);
        mSelectedLabelBackgroundPaint.setAntiAlias(true);
        mSelectedLabelBackgroundPaint.setColor(0XFFEFEFF4);

        mSelectedLabelStrokePaint = new Paint();
        mSelectedLabelStrokePaint.setStyle(Paint.Style.STROKE);
        mSelectedLabelStrokePaint.setAntiAlias(true);
        mSelectedLabelStrokePaint.setColor(0x00000000);
       
        // The selected label margins get the same one-time dp to px conversion as the normal
        // margins.
        mSelectedLabelMarginTop *= SfDateTimeRangeNavigator.DENSITY;
        mSelectedLabelMarginBottom *= SfDateTimeRangeNavigator.DENSITY;
        mSelectedLabelMarginLeft *= SfDateTimeRangeNavigator.DENSITY;
        mSelectedLabelMarginRight *= SfDateTimeRangeNavigator.DENSITY;

        mGridLinePaint = new Paint();
        mGridLinePaint.setColor(Color.rgb(184, 184, 184));
        mGridLinePaint.setStyle(Paint.Style.STROKE);
        // Both default stroke widths are 1 px and are not scaled by density.
        mGridLinePaint.setStrokeWidth(1);

        mTickLinePaint = new Paint();
        mTickLinePaint.setColor(0x50999999);
        mTickLinePaint.setStyle(Paint.Style.STROKE);
        mTickLinePaint.setStrokeWidth(1);
    }
	
	/**
	 * When true, the change affects layout, and the navigator rebuilds through scheduleUpdate.
	 * When false, only a redraw is needed, so the renderers are invalidated. Null label renderers
	 * are skipped, but mGridLinesRenderer is required.
	 */
	private void OnScaleValueChanged(boolean isReconstruct) {
		if (isReconstruct) {
			mDateTimeRangeNavigator.scheduleUpdate();
		} else {
			if (mMajorScaleLabelsRenderer != null) {
				mMajorScaleLabelsRenderer.invalidate();
			}

			if (mMinorScaleLabelsRenderer != null) {
				mMinorScaleLabelsRenderer.invalidate();
			}
            // Unlike the label renderers, this one is invalidated without a null check. It must be
            // set before any setter passing false is called.
            mGridLinesRenderer.invalidate();
        }
	}
}
