/*
 * Callback that reports a click or event as one integer code.
 */
package com.ixnezo.project.listener;

/**
 * 点击时间监听器
 */
public interface IEventListener {

	public void eventNote(int eventNote);
}
