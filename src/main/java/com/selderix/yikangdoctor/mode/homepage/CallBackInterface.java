/*
 * Declares a single callback, execute, that takes no arguments and returns nothing, for callers to
 * implement.
 */
package com.selderix.yikangdoctor.mode.homepage;

public interface CallBackInterface {
	void execute();
}
