// Stand-in for the oruit key library OruitBase64 (outside library, not served): standard Base64 text <-> bytes (plain Java).
package com.oruit.oruitkey;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class OruitBase64 {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** 空值返回空数组；不是 Base64 的文本原样返回其字节 */
	public static byte[] decode(String text) {
		if (text == null) {
			return new byte[0];
		}
		try {
			return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			return text.getBytes(StandardCharsets.UTF_8);
		}
	}
}
