// Stand-in for the oruit key library OruitKey (outside library, not served): request signature = MD5(uid|method|app key), upper-case hex; the server recomputes it.
package com.oruit.oruitkey;

public class OruitKey {
	/** 本地服务端也用这把固定的应用密钥验签 */
	public static final String APP_KEY = "YiKangDoctor-stub-app-key";

	public static String encrypt(String uid, String method) {
		return OruitMD5.getMD5UpperCaseStr(uid + "|" + method + "|" + APP_KEY);
	}
}
