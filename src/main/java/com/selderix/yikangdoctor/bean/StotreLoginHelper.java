/*
 * Reports a first launch once. If first_enter is unset or not above 0, it stores 1 and returns
 * true. Later calls then read 1 and return false, so calling it twice in one run gives false the
 * second time.
 */
package com.selderix.yikangdoctor.bean;

import cc.ruit.utils.sdk.SPUtils;

public class StotreLoginHelper {

	public static boolean isFristEnter() {
		boolean isFristEnter = true;
		int isEnter = SPUtils.getInt("first_enter", 0);
		if (isEnter > 0) {
			isFristEnter = false;
		} else {
			SPUtils.putInt("first_enter", 1);
			isFristEnter = true;
		}
		return isFristEnter;
	}

}
