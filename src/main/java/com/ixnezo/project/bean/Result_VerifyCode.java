/*
 * Verification code result: the code string plus a description text.
 */
package com.ixnezo.project.bean;

public class Result_VerifyCode {
	
	public String code;
	public String desc;

}
