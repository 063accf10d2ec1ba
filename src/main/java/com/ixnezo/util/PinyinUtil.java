/*
 * Converts text one char at a time with pinyin4j, set to lower case and no tone marks.
 */
package com.ixnezo.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Chinese text to pinyin (lower case, no tones); other characters stay as they are.
 */
public class PinyinUtil {

	public static String hanziToPinyin(String hanzi) {
		// Null input returns null; an empty string gives an empty result.
		if (hanzi == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : hanzi.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				LogOut.e("PinyinUtil", e.toString());
			}
			// A char with several readings keeps only the first; a char with no reading, such as a
			// digit, is appended unchanged.
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
