/*
 * Empty support-library fragment subclass with no members of its own.
 */
package com.stone.verticalslide;

import android.support.v4.app.Fragment;

public class DemoVerticalFragment2 extends Fragment {

}
