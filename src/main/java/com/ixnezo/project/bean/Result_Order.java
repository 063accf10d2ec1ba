/*
 * Order result fields: order number, price and name, all strings.
 */
package com.ixnezo.project.bean;

public class Result_Order {
	public String order_num;
	public String price;
	public String name;

}
