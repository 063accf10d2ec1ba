package com.ixnezo.ui.viewflow;

/**
 * Watches a ViewFlow for changes and displays an indicator.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is used to gain settings and is
	 * used for callbacks from ViewFlow.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Triggered when the current page is scrolling.
	 * 
	 * @param h
	 *            Current horizontal scroll origin
	 * @param v
	 *            Current vertical scroll origin
	 * @param vMax
	 *            Old vertical scroll origin
	 * @param hMax
	 *            Old horizontal scroll origin
	 */
	void onScrolled(int h, int v, int vMax, int hMax);
}
