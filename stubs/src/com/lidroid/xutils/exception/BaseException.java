// Stand-in for xUtils 2 BaseException (outside library, not served): common checked exception.
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Only two constructors here; the xUtils 2 class also has a no-argument one and one taking a
	 * message and a cause.
	 */
	public BaseException(String detailMessage) {
		super(detailMessage);
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}
}
