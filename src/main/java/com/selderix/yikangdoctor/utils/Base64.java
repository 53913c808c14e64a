/*
 * Decodes standard Base64 text to bytes using the platform decoder's default flags.
 */
package com.selderix.yikangdoctor.utils;

/**
 * 标准Base64解码（服务器返回的简介、记录等字段）
 */
public class Base64 {
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
