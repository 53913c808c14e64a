// Stand-in for xUtils 2 HttpException (outside library, not served): a failed HTTP request.
package com.lidroid.xutils.exception;

public class HttpException extends BaseException {
	private static final long serialVersionUID = 1L;

	/**
	 * Only a message here; the xUtils 2 HttpException also carries an exception code, read with
	 * getExceptionCode.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}
}
