package com.selderix.yikangdoctor.net;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 文件上传：path 为本地文件，json 为请求 JSON
 */
public class FileUploadApi {
	public FileUploadApi() {
	}

	public void upload(String path, String json, RequestCallBack<String> callBack) { BaseApi.upload(path, json, callBack); }
}
