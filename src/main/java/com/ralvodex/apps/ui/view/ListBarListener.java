/*
 * Callbacks a list uses to hide or show an action bar.
 */
package com.ralvodex.apps.ui.view;

/**
 * 列表滚动是否显示actionbar回调
 */
public interface ListBarListener {
	void hideActionbar();

	void showActionbar();
}
