package com.ixnezo.ui.wheel.widget;

import com.ixnezo.ui.wheel.widget.adapters.AbsWheelBean;

/**
 * Wheel viewAdapter interface
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	/**
	 * 包含一个或多个字符串的Bean
	 * @param index
	 * @return
	 */
	public AbsWheelBean getItem(int index);

	/**
	 * Gets a wheel item
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItemText(int index);

	/**
	 * 获取最大长度
	 * @return
	 */
	public int getMaximumLength();

}
