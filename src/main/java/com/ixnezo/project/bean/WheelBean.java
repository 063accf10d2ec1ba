package com.ixnezo.project.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A wheel item (gender, age, city, area); cached as JSON by ServerDao.
 */
public class WheelBean implements IPickerViewData {
	public String name;

	public WheelBean(String name) {
		this.name = name;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}
}
