package com.evdevex.charts;

/**
 * Base of the chart's styles: tells its listener when a property changes.
 */
public class ChartStyle {

    OnValueChangedListener valueChangedListener;

    void onValueChanged(String propertyName, boolean needLayout) {
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(propertyName, needLayout);
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(String propertyName, boolean needLayout);
    }
}
