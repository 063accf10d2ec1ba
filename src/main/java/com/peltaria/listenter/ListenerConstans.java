package com.peltaria.listenter;

/**
 * Shared hooks: the home screen's pager, registered by HomeFragment.
 */
public class ListenerConstans {
	public static ViewPagerListener mQunZuPager;
}
