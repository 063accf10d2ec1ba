/*
 * A city name with its list of area names; toString prints both.
 */
package com.ixnezo.project.bean;

import java.util.Arrays;

public class City {
	public String city;
	public String[] area;
	@Override
	public String toString() {
		return "City [city=" + city + ", area=" + Arrays.toString(area) + "]";
	}
}
