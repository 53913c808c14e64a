/*
 * Callback interface whose one method, finishActivity, takes and returns nothing.
 */
package com.selderix.yikangdoctor.mode.me;

public interface OnFinishListener {
	void finishActivity();
}
