package com.evdevex.rangenavigator;

public class RangeNavigatorLabel {
	
	private double labelPosition;
	private double gridLinePosition;
	private Object labelContent;
	public boolean isVisible() {
		return isVisible;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Labels start visible.
	 */
	boolean isVisible = true;
	public Object getLabelContent() {
		return labelContent;
	}

	public void setLabelContent(Object labelContent) {
		this.labelContent = labelContent;
	}

	double getLabelPosition() {
		return labelPosition;
	}

	double getGridLinePosition() {
		return gridLinePosition;
	}

	/**
	 * Both positions stay 0.0 with this constructor, so GridLinesRenderer draws neither a grid
	 * line nor a tick offset for such a label.
	 */
	RangeNavigatorLabel(Object label) {
	    labelContent = label;
	}

	/**
	 * Instantiate the instance of RangeNavigatorLabel<br/>
	 * 
	 * @param position Specified label position value constructed for the custom label.<br/>
     * @param gridLinePosition Specified label grid line position value constructed for the custom label. <br/>
	 * @param labelValue Specified label content value constructed for the custom label.<br/>
	 */
	public RangeNavigatorLabel(double position, double gridLinePosition, Object labelValue){
		this.labelPosition = position;
		this.gridLinePosition = gridLinePosition;
		this.labelContent = labelValue;
	}
}
