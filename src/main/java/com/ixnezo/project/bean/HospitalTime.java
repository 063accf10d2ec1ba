/*
 * A time string paired with its morning or afternoon label.
 */
package com.ixnezo.project.bean;

public class HospitalTime{
	public String time;
	
	/**上午/下午*/
	public String type;
}
