package com.evdevex.charts;

/**
 * Represents the appearance of the data marker connector line.
 */

public class ConnectorLineStyle extends ChartLineStyle {
    /**
     * Stays 0 until set. The renderer draws connectors for non-circular series only when this is
     * above 0.
     */
    float connectorHeight;
    float connectorRotationAngle = 90;
    boolean isConnectorAngleChanged = false;

    /**
     * Get or set the height of the data marker connector line in the data points of the series
     */
    public float getConnectorHeight() {
        return connectorHeight;
    }

    public void setConnectorHeight(float connectorHeight) {
        if (this.connectorHeight == connectorHeight)
            return;
        this.connectorHeight = connectorHeight;
        if (valueChangedListener != null)
            valueChangedListener.onValueChanged("ConnectorLineStyle.connectorHeight", true);
    }

    /**
     * Gets or sets the angle of rotation of the data marker connector line in the data points.
     */

    public float getConnectorRotationAngle() {
        return connectorRotationAngle;
    }

    /**
     * The changed flag is set here and never cleared by this class. Listeners get the property
     * key.
     */
    public void setConnectorRotationAngle(float connectorRotationAngle) {
        if (this.connectorRotationAngle == connectorRotationAngle)
            return;
        this.connectorRotationAngle = connectorRotationAngle;
        isConnectorAngleChanged = true;
        if (valueChangedListener != null)
            valueChangedListener.onValueChanged("ConnectorLineStyle.connectorRotationAngle", true);
    }
}
