package com.peltaria.listenter;

/**
 * Lets other screens turn a pager to a page.
 */
public interface ViewPagerListener {
	void setCurrentItem(int item);
}
