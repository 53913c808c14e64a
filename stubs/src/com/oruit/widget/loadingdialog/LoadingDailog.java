// Stand-in for the oruit widget LoadingDailog (outside library, not served): one global ProgressDialog with a text.
package com.oruit.widget.loadingdialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDailog {
	private static ProgressDialog dialog;

	/** 显示加载框；已有的先关掉 */
	public static void show(Context context, String message) {
		dismiss();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 可重复调用，没有在显示时什么也不做 */
	public static void dismiss() {
		ProgressDialog d = dialog;
		dialog = null;
		if (d == null) {
			return;
		}
		try {
			if (d.isShowing()) {
				d.dismiss();
			}
		} catch (RuntimeException e) {
			// 所属界面已关闭
		}
	}
}
