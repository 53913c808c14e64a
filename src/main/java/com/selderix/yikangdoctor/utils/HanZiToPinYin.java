/*
 * Maps a name's first character to an uppercase initial. Latin letters pass through uppercased,
 * and Chinese characters are encoded in GB2312 and looked up by section-position code in
 * SEC_POS_VALUE.
 */
package com.selderix.yikangdoctor.utils;

import java.io.UnsupportedEncodingException;

/**
 * 取姓名的拼音首字母（联系人按字母排序用）。
 * GB2312一级汉字按拼音排列，用各字母第一个汉字的区位码分段查表；
 * 二级汉字和其他字符返回"#"
 */
public class HanZiToPinYin {
	/** 各字母开始的区位码 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * FIRST_LETTER[i] covers codes from SEC_POS_VALUE[i] up to, but not including, SEC_POS_VALUE[i
	 * + 1]; the extra table entry closes the last range.
	 */
	private static final char[] FIRST_LETTER = { 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'W', 'X', 'Y', 'Z' };

	/** 第一个字的拼音首字母（大写），取不到时为"#" */
	public static String firstChar(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return "#";
		}
		// Single-byte results, such as digits or characters GB2312 cannot encode, get "#".
		if (bytes.length < 2) {
			return "#";
		}
		// Example: bytes 0xB0 0xA1 give (0xB0 - 0xA0) * 100 + (0xA1 - 0xA0) = 1601, which falls in
		// the first range, so the result is "A".
		int secPos = ((bytes[0] & 0xff) - 0xA0) * 100 + ((bytes[1] & 0xff) - 0xA0);
		for (int i = 0; i < FIRST_LETTER.length; i++) {
			if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
				return String.valueOf(FIRST_LETTER[i]);
			}
		}
		return "#";
	}
}
