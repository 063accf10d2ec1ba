package com.ixnezo.project.listener;

/**
 *head header
 */
public interface HeaderControllListener {
	/**
	 * 更新滑动的状态
	 * @param currentPosotion 当前位置
	 * @param state 当前状态
	 */
	void updateState(int currentPosotion, int state);
}
