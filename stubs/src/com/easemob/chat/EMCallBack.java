// Stand-in for the Easemob chat SDK EMCallBack (outside library, not served): result of login/send.
package com.easemob.chat;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
