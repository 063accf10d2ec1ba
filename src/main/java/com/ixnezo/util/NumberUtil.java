/*
 * Price formatting helpers that convert between yuan and units of ten thousand (万), and trim a
 * two-decimal display string of its trailing zeros.
 */
package com.ixnezo.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberUtil {
	/**
	 * 将价格转换为以万为单位，最多带两位小数，不足1万或解析失败则原样返回
	 * @param price 价格String
	 * @return
	 */
	public static String getPriceWan(String price){
		try{
			float priceFloat = Float.parseFloat(price);
			priceFloat = priceFloat/10000;
			// For example, "25000" gives 2.5, which passes this check and becomes "2.5万". "9999"
			// gives 0.9999, so the input string is returned unchanged, as it also is when parsing
			// throws.
			if(priceFloat >= 1){
				price = formatPrice(priceFloat)+"万";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return price;
	}
	
	/**
	 * 将价格转换为以万为单位，最多带两位小数，不足1万则返回整数部分
	 * @param price 价格
	 * @return
	 */
	public static String getPriceWan(float price){
			float priceFloat = price;
			priceFloat = priceFloat/10000;
			if(priceFloat >= 1){
				return formatPrice(priceFloat)+"万";
			}
		// Below ten thousand the int cast drops the fraction, so 9999.9 gives "9999".
		return  ""+(int)price;
	}
	
	/**
	 * 将以万为单位的价格转换为元（取整），解析失败返回"0"
	 * @param price 以万为单位的String
	 * @return
	 */
	public static String getPriceYuan(String price){
		try{
			float priceFloat = Float.parseFloat(price);
			// Multiplies by ten thousand and truncates toward zero, so "1.5" gives "15000". Float
			// rounding can shift the last digit of large or long-fraction inputs.
			priceFloat = priceFloat*10000;
				return (int)priceFloat+"";
		}catch(Exception e){
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * 1234.2345 => 1234.23 / 1234.0231 => 1234.02 格式化价钱，保留两位小数.
	 * 
	 * @param money
	 * @return
	 */
	public static String formatPrice(float money) {
		// DecimalFormat rounds to two places using its default HALF_EVEN mode, and formatWith0
		// then trims the result.
		DecimalFormat df = new DecimalFormat("0.00");
		return formatWith0(df.format(money));
	}

	/**
	 * 1234.2345 => 1234.23 / 1234.0231 => 1234.02 格式化价钱，保留两位小数.
	 * 
	 * @param money
	 * @return
	 */
	public static String formatPrice(double money) {
		DecimalFormat df = new DecimalFormat("0.00");
		return formatWith0(df.format(money));
	}

	public static String formatWith0(String priceStr) {
		// Empty or null input yields null.
		if (TextUtils.isEmpty(priceStr)) {
			priceStr = null;
		} else {
			// Trimming applies only when there is a dot, so an integer string such as "100" keeps
			// its zeros.
			if (priceStr.contains(".")) {
				// Strips trailing zeros and then the dot. "1234.50" becomes "1234.5", while
				// "1234.00" becomes "1234." and then "1234".
				while (priceStr.endsWith("0") && priceStr.length() > 1) {
					priceStr = priceStr.substring(0, priceStr.length() - 1);
				}
				while (priceStr.endsWith(".") && priceStr.length() > 1) {
					priceStr = priceStr.substring(0, priceStr.length() - 1);
				}
			}
		}
		return priceStr;
	}

}
