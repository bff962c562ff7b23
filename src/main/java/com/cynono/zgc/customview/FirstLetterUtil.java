/*
 * Uses pinyin4j to turn the first character of a text into a lowercase initial letter.
 */
package com.cynono.zgc.customview;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音首字母
 */
public class FirstLetterUtil {

	/**
	 * 第一个字的拼音首字母(小写), 如 "北京市" 得 "b"; 无法转换时为 ""
	 */
	public String getFirstLetter(String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		char c = text.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			// For a character with several readings the first one is used. pinyin4j returns
			// lowercase strings with a tone digit, such as "bei3", so the result is "b".
			return pinyin[0].substring(0, 1);
		}
		// For a non-Chinese character, an ASCII letter is lowercased, so "Abc" gives "a". Digits,
		// punctuation and other scripts give "".
		return Character.isLetter(c) && c < 128 ? String.valueOf(Character.toLowerCase(c)) : "";
	}
}
