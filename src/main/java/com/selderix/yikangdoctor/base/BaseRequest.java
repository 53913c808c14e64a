/*
 * Method and Version are fixed at construction. Subclasses call setUid once with a Uid and the
 * Sign derived from it.
 */
package com.selderix.yikangdoctor.base;

/**
 * 所有请求的基类：方法名、版本和签名随子类字段一起序列化为 JSON。
 */
public class BaseRequest {
	private String Method;
	private String Version;
	private String Uid;
	private String Sign;

	public BaseRequest(String method, String version) {
		Method = method;
		Version = version;
	}

	public void setUid(String uid, String sign) {
		Uid = uid;
		Sign = sign;
	}
}
