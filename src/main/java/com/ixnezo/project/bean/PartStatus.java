/*
 * Serializable name with a stock status kept as a string: "0" means in stock and "1" out of stock.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class PartStatus implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	
	/**0有货，1无货*/
	public String status ;
}
