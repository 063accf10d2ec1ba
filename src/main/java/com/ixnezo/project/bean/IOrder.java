/*
 * Serializable base class holding the price and name shared by Goods and Hospital; toString prints
 * both.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class IOrder implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String price;
	public String name;
	@Override
	public String toString() {
		return "IOrder [price=" + price + ", name=" + name + "]";
	}
}
