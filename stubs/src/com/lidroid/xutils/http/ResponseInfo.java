// Stand-in for xUtils 2 ResponseInfo (outside library, not served): carries the reply body in the public field result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only the body here; the xUtils 2 ResponseInfo also holds the status code, the headers and a
	 * from-cache flag.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
