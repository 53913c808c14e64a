// Stand-in for the Yuntongxun (speedtong) SDK Base64 (outside library, not served): standard Base64 encoding.
package com.speedtong.sdk.platformtools;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
