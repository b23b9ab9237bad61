package com.evdevex.charts;

import android.graphics.RectF;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

/**
 * Label style for data markers that adds position, padding, offsets and rotation. Each setter
 * returns early on an unchanged value and otherwise reports the property name through
 * onValueChanged.
 */
public class ChartDataMarkerLabelStyle extends ChartLabelStyle {

    DataMarkerLabelPosition labelPosition = DataMarkerLabelPosition.Auto;
    /**
     * Stored in dp; getLabelPaddingWithDensity converts it, e.g. 3 at density 2 gives 6 px.
     */
    float labelPadding = 3F;
    float offsetX;
    float offsetY;
    float mLabelAngle;

    /**
     * Specifies the position of the data label.
     *
     * @return  The <code>DataMarkerLabelPosition</code> that specifies the position of the data label.
     */
    public DataMarkerLabelPosition getLabelPosition() {
        return labelPosition;
    }

    /**
     * Specifies the position of the data label.
     *
     * @param labelPosition Specifies the position of the data label as one of the enumerated values of the DataMarkerLabelPosition.
     */
    public void setLabelPosition(final DataMarkerLabelPosition labelPosition) {
        if (this.labelPosition == labelPosition) {
            return;
        }

        this.labelPosition = labelPosition;
        onValueChanged("ChartLabelStyle.labelPosition", true);
    }

    /**
     * Specifies the space between the data point and data label.
     *
     * @return float Specifies the space between the data point and data label.
     */
    public float getLabelPadding() {
        return labelPadding;
    }

    float getLabelPaddingWithDensity() {
        return labelPadding * SfChart.DENSITY;
    }

    /**
     * Specifies the space between the data point and data label.
     *
     * @param labelPadding The float that specifies the space between the data point and data label.
     */
    public void setLabelPadding(float labelPadding) {
        if (this.labelPadding == labelPadding) {
            return;
        }
        this.labelPadding = labelPadding;
        onValueChanged("ChartLabelStyle.labelPadding", true);
    }

    /**
     * Provides options to offset the position of the data label along the X-axis.
     *
     * @return float Specifies the space between the data point and data label in the X-axis.
     */
    public float getOffsetX() {
        return offsetX;
    }

    /**
     * Provides options to offset the position of the data label along the X-axis.
     *
     * @param offsetX The float specifies the space between the data point and data label in the X-axis.
     */
    public void setOffsetX(float offsetX) {
        if (this.offsetX == offsetX) {
            return;
        }

        this.offsetX = offsetX;
        onValueChanged("ChartLabelStyle.offsetX", true);
    }

    /**
     * Provides options to offset the position of the data label along the Y-axis.
     *
     * @return float Specifies the space between the data point and data label in the Y-axis.
     */
    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Provides options to offset the position of the data label along the Y-axis.
     *
     * @param offsetY The float specifies the space between the data point and data label in the Y-axis.
     */
    public void setOffsetY(float offsetY) {
        if (this.offsetY == offsetY) {
            return;
        }

        this.offsetY = offsetY;
        onValueChanged("ChartLabelStyle.offsetY", true);
    }
    /**
     * Gets the rotation angle of the data label.
     *
     * @return float The rotation angle of the data label.
     */
    public float getAngle() {
        return mLabelAngle;
    }
    /**
     * Sets the rotation angle of the data label.
     *
     * @param angle The rotation angle of the data label.
     */

    public void setAngle(float angle) {
        if (mLabelAngle == angle) {
            return;
        }
        mLabelAngle = angle;
        onValueChanged("ChartLabelStyle.mLabelAngle", true);
    }

    @Override
    Size measureLabel(String text) {
        // A rotated size is computed only when an angle is set; at 0 the plain text size is
        // returned.
        if (mLabelAngle != 0)
            return AxisLabelLayout.getRotatedSize(mLabelAngle, super.measureLabel(text));

        return super.measureLabel(text);
    }

    Size getViewSize(View view)
    {
        // Unspecified specs make the view report its desired size before the margins are added.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        float marginHorizontal = (marginLeft+marginRight) * SfChart.DENSITY;
        float marginVertical = (marginTop+marginBottom) * SfChart.DENSITY;

        return new Size(view.getMeasuredWidth() + marginHorizontal,  view.getMeasuredHeight() + marginVertical);
    }

    /**
     * The rectangle is centred on (x, y); e.g. x 50 and width 20 give left 40 and right 60.
     */
    RectF getLabelRect(float x, float y, float labelWidth, float labelHeight)
    {
        return new RectF(x - labelWidth / 2, y - labelHeight / 2, x + labelWidth / 2, y + labelHeight / 2);
    }
}
