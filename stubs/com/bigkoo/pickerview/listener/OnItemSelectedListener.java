// Stand-in for bigkoo Android-PickerView (com.bigkoo.pickerview.listener.OnItemSelectedListener): told the
// index a wheel settles on after the user turns it.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
