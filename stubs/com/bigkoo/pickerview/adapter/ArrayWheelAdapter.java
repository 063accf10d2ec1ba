// Stand-in for bigkoo Android-PickerView (com.bigkoo.pickerview.adapter.ArrayWheelAdapter): the items of a wheel.
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : null;
    }
}
