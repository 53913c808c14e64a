/*
 * Builds the EditQuickReply request, version 1.0, and serializes it to JSON. The constructor maps
 * its msg argument to the Content field, then sets the millisecond Uid pair through setUid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 编辑快捷回复
 * 
 */
public class EditQuickReplyRequest extends BaseRequest {
	public String UserID;
	public String ID;
	public String Content;
	public String Type;

	public EditQuickReplyRequest(String userID, String ID, String msg, String type) {
		super("EditQuickReply", "1.0");
		UserID = userID;
		// this. is needed here because the parameter ID hides the field ID. A bare ID = ID would
		// leave the field null.
		this.ID = ID;
		Content = msg;
		Type = type;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "EditQuickReply");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(EditQuickReplyRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// The JSON key is Content, not msg, since Gson uses field names.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
