/*
 * Wraps a server reply. getBaseResponse never returns null: unparsable JSON or a missing msg
 * yields a substitute with code -1 and an error msg. getData hands the payload on as a string for
 * further parsing.
 */
package com.selderix.yikangdoctor.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * 服务器返回：{"code":1000,"msg":"0|ok","data":[...]}
 */
public class BaseResponse {
	private int code;
	private String msg;
	private JsonElement data;

	public static BaseResponse getBaseResponse(String json) {
		try {
			BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
			if (response != null && response.msg != null) {
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseResponse error = new BaseResponse();
		error.code = -1;
		error.msg = "1|服务器数据错误";
		return error;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		if (data == null || data.isJsonNull()) {
			return "[]";
		}
		// A string payload "abc" returns abc and an array [1] returns "[1]". A missing or null
		// payload returns "[]".
		return data.isJsonPrimitive() ? data.getAsString() : data.toString();
	}
}
