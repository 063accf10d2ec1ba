/*
 * Callback contract with one method, onScrollChanged, taking four int values.
 */
package com.stone.verticalslide;

public interface ScrollListener {
  public void onScrollChanged(int l, int t, int oldl, int oldt);
}
