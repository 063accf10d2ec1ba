/*
 * Free amount as a float, with two string request type codes.
 */
package com.ixnezo.project.bean;

public class Result_FreeNum {

	public static String Type_Check="1";
	public static String Type_Use="2";
	public float free_num;//Float 金额
}
