package com.torvero.yst.listener;

import java.util.ArrayList;
import java.util.List;

/** Activity tips ("活动提示") callbacks registered by the host app. */
public class TipsListener {
	public static List<Object> mActivityNotiCallbackList = new ArrayList<Object>();
}
