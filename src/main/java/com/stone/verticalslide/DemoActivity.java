/*
 * Activity that removes the window title bar in onCreate; requestWindowFeature must run before any
 * content view is set.
 */
package com.stone.verticalslide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class DemoActivity extends FragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    initView();
    
  }

  private void initView() {
  }

}
