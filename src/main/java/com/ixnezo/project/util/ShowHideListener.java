/*
 * Contract for a component that can be shown, hidden, or given a boolean flag.
 */
package com.ixnezo.project.util;

public interface ShowHideListener {
	public void setBoolean(Boolean bool);

	public void show();// 显示

	public void hide();// 隐藏
}
