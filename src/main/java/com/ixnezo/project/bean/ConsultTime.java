package com.ixnezo.project.bean;

/**
 * A consultation time slot. canSelected starts true and isSelected starts false.
 */
public class ConsultTime {
	public boolean canSelected = true;
	public boolean isSelected;
	public String time;
	public String type;
}
