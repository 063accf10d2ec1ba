// Stand-in for bigkoo Android-PickerView (com.bigkoo.pickerview.model.IPickerViewData): a wheel item
// shows the text this returns.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
