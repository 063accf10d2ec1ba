/*
 * Three text accessors for a wheel item; adapters display getStrText.
 */
package com.ixnezo.ui.wheel.widget.adapters;

public interface AbsWheelBean {
	
	public String getStrText();

	public String getStrText1();

	public String getStrText2();
}
