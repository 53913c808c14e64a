// Stand-in for xUtils 2 DbException (outside library, not served): a failed DbUtils operation (checked).
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
	private static final long serialVersionUID = 1L;

	/**
	 * Only two constructors here; the xUtils 2 DbException also has a no-argument one and one
	 * taking a message and a cause.
	 */
	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
